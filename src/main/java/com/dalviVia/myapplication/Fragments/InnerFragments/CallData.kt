/*
 * Holds one call's number, type, date, time, duration and dir, all as strings.
 */
package com.dalviVia.myapplication.Fragments.InnerFragments

data class CallData(
    var number: String,
    var callType: String,
    var callDate: String,
    var callDayTime: String,
    var callDuration: String,
    var dir: String
)
