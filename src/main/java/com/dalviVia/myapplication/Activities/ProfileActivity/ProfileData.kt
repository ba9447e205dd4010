/*
 * Holds one user's profile record, with every field, timestamps included, kept as text.
 */
package com.dalviVia.myapplication.Activities.ProfileActivity

data class ProfileData(
    var id : String,
    var name : String,
    var email : String,
    var image : String,
    var email_verified_at : String,
    var created_at : String,
    var updated_at : String
)
