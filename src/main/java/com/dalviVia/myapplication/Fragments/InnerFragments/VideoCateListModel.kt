/*
 * Pairs a status and message with a list of VideoCateData categories.
 */
package com.dalviVia.myapplication.Fragments.InnerFragments

import java.util.ArrayList

data class VideoCateListModel(var status:String,var message:String,var data:ArrayList<VideoCateData>) {

}
