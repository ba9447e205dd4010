/*
 * Holds one news category record, with every field kept as a String.
 */
package com.dalviVia.myapplication.Fragments.OuterFragments

data class NewsData(
    var id:String,
    var category_name:String,
    var category_order:String,
    var status:String,
    var created_at:String,
    var updated_at:String)
