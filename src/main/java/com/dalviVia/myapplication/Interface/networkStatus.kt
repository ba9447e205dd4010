/*
 * Callback contract that hands an implementer a network state as a plain string.
 */
package com.dalviVia.myapplication.Interface

interface networkStatus {
    fun getNetworkState(status: String)
}
