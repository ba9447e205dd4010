/*
 * Pairs a list row view type with an optional sub-video entry.
 */
package com.dalviVia.myapplication.Fragments.InnerFragments

data class SubVideoAddData(
    var view_type: Int,
    var model: SubVideosData? = null
)
