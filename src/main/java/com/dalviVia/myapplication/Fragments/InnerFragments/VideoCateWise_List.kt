/*
 * Describes one video in a category, keeping every field as a string and nesting its SubVideosData
 * entries.
 */
package com.dalviVia.myapplication.Fragments.InnerFragments

import java.util.ArrayList

/**
 * As a data class, equality covers every field, including the SubVideos list.
 */
data class VideoCateWise_List(var id:String,var video_title:String,var video_desc:String,var video_cate:String,

                              var video_url:String,var status:String,var created_at:String,var updated_at:String,

                              var type:String,var video_thumbnail:String, var SubVideos:ArrayList<SubVideosData>) {

}
