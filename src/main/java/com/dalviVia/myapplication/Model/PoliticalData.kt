/*
 * Mutable data class holding one news record, with every field kept as a String.
 */
package com.dalviVia.myapplication.Model

/**
 * Generated equality and hashing compare all fourteen properties.
 */
data class PoliticalData(
    var id: String,
    var n_title: String,
    var n_desc: String,
    var n_cate: String,
    var news_url: String,
    var n_featured: String,
    var n_city: String,
    var n_img: String,
    var status: String,
    var created_at: String,
    var updated_at: String,
    var news_type: String,
    var video_thumbnail: String,
    var news_date: String
)
