/*
 * Wraps InnerFragmentData entries with a message and a Boolean status, unlike AllVIdeosModel's
 * string status.
 */
package com.dalviVia.myapplication.Fragments.InnerFragments

import java.util.ArrayList

data class InnerFragmentModel(
    var status: Boolean,
    var message: String,
    var data: ArrayList<InnerFragmentData>
)
