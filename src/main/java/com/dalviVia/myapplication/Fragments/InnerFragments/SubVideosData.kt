/*
 * Holds one sub-video record with its title, description, category, URL, parent, thumbnail, status
 * and timestamps, all as strings.
 */
package com.dalviVia.myapplication.Fragments.InnerFragments

data class SubVideosData(
    var id: String,
    var subvideo_title: String,
    var subvideo_desc: String,
    var subvideo_cate: String,
    var subvideo_url: String,
    var subvideo_parent: String,
    var sub_video_thumbnail: String,
    var status: String,
    var created_at: String,
    var updated_at: String
)
