/*
 * Holds a name, email and password as mutable properties.
 */
package com.dalviVia.myapplication.Activities.LoginActivity

data class LoginData(var name:String, var email:String, var password:String)
