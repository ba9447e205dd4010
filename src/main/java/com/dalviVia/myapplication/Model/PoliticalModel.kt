/*
 * Response wrapper pairing a status and message with a mutable list of PoliticalData records.
 */
package com.dalviVia.myapplication.Model

import java.util.ArrayList

data class PoliticalModel(
    var status: String,
    var message: String,
    var data: ArrayList<PoliticalData>
)
