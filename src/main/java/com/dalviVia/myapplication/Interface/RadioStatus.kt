/*
 * Callback contract through which an implementer receives a status as a string.
 */
package com.dalviVia.myapplication.Interface

interface RadioStatus {
    fun setStatus(status: String)
}
