package com.dalviVia.myapplication.Activities.Utils

import android.content.Context
import android.content.SharedPreferences

/**
 * Keeps the login status and the API token in SharedPreferences. Every screen calls init(context)
 * before getInstance().
 */
class PreferencesService private constructor(context: Context) {

    private val preferences: SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    /**
     * The token the server issued at login or sign-up; empty when logged out.
     */
    val getToken: String
        get() = preferences.getString(USER_TOKEN, "")!!

    fun saveUserLoginStatus(isLoggedIn: Boolean) {
        preferences.edit().putBoolean(USER_LOGIN_STATUS, isLoggedIn).apply()
    }

    fun saveUserToken(token: String) {
        preferences.edit().putString(USER_TOKEN, token).apply()
    }

    fun clearPreference() {
        preferences.edit().clear().apply()
    }

    companion object {
        private const val PREFERENCES_NAME = "user_preferences"
        private const val USER_LOGIN_STATUS = "user_login_status"
        private const val USER_TOKEN = "user_token"
        private var instance: PreferencesService? = null

        fun init(context: Context) {
            instance = PreferencesService(context)
        }

        fun getInstance(): PreferencesService {
            return instance!!
        }
    }
}
