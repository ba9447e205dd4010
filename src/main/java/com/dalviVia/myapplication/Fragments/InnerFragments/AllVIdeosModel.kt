/*
 * Bundles a string status and message with a mutable list of AllVideoData entries.
 */
package com.dalviVia.myapplication.Fragments.InnerFragments

import java.util.ArrayList

data class AllVIdeosModel(
    var status: String,
    var message: String,
    var data: ArrayList<AllVideoData>
)
