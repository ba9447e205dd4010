/*
 * Describes one video category: its mutable string fields plus the list of VideoCateWise_List
 * videos in it.
 */
package com.dalviVia.myapplication.Fragments.InnerFragments

import java.util.ArrayList

data class VideoCateData(var  id:String,var category_name: String, var category_order: String, var name: String,

                         var status: String, var created_at: String, var updated_at: String, var video: ArrayList<VideoCateWise_List>) {

}
