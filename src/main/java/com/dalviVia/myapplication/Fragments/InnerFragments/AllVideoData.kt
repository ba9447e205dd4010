/*
 * Holds one video entry entirely as strings, so any numeric id or date must be parsed by the
 * caller.
 */
package com.dalviVia.myapplication.Fragments.InnerFragments

data class AllVideoData(
    var id: String,
    var video_title: String,
    var video_desc: String,
    var video_cate: String,
    var video_url: String,
    var status: String,
    var created_at: String,
    var updated_at: String,
    var type: String,
    var video_thumbnail: String
)
