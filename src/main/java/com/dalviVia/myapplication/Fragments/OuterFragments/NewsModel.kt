/*
 * Holds the parsed category-list reply: status, message and the categories.
 */
package com.dalviVia.myapplication.Fragments.OuterFragments

data class NewsModel(
    var status: String,
    var message: String,
    var data: ArrayList<NewsData>
)
