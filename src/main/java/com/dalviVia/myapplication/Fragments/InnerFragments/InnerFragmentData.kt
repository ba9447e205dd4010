/*
 * Holds one entry's id, dateTime, desc, newsData and type, all as strings.
 */
package com.dalviVia.myapplication.Fragments.InnerFragments

data class InnerFragmentData(
    var id: String,
    var dateTime: String,
    var desc: String,
    var newsData: String,
    var type: String
)
