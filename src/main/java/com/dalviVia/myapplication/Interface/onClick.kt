/*
 * Click callback that passes an item's string id together with its integer position.
 */
package com.dalviVia.myapplication.Interface

interface onClick {
    fun onClicks(id: String, position: Int)
}
