/*
 * Wraps a profile record with the status and message that come with it.
 */
package com.dalviVia.myapplication.Activities.ProfileActivity

data class ProfileModel(
    var status : String,
    var message : String,
    var data : ProfileData
)
