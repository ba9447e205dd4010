package com.dalviVia.myapplication.Activities.Utils

import android.content.Context
import android.net.ConnectivityManager
import android.widget.Toast

/**
 * Network check and toasts. Fragments pass their nullable context; with none there is no network
 * to use and no toast to show.
 */
object Utility {

    fun isNetworkAvailable(context: Context?): Boolean {
        val manager =
            context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.isConnected == true
    }

    fun showNetworkToast(context: Context?) {
        showToast(context, "Please check your internet connection.")
    }

    fun showToast(context: Context?, message: String) {
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }
}
