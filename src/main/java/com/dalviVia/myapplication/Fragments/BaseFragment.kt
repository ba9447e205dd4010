/*
 * Both public calls go through enqueue, which shows the loader if asked, queues the Retrofit call
 * and sorts the reply by status code. The token-less POST checks the network first and only shows
 * a toast when there is none. The GET is queued without any check. The single progressHUD field
 * holds the loader of the latest call that asked for one.
 */
package com.dalviVia.myapplication.Fragments

import androidx.fragment.app.Fragment

import com.google.gson.JsonObject
import com.dalviVia.myapplication.Activities.Utils.ProgressHUD
import com.dalviVia.myapplication.Activities.Utils.Utility
import com.dalviVia.myapplication.ApiServices.APIClient
import com.dalviVia.myapplication.R

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The fragments' API calls, answered as BaseActivity answers its own: a 200 reply goes to the
 * fragment's getResponse with the type passed to the call, an error shows the server's message,
 * and the loader is dismissed either way. Replies that come after the fragment left its activity
 * are dropped.
 */
abstract class BaseFragment : Fragment() {
    /**
     * This holds the loader of the last call that asked for one. Each reply from a call with a
     * loader dismisses whatever this field holds at that moment.
     */
    private var progressHUD: ProgressHUD? = null

    abstract fun getResponse(apiType: String, respopnse: JsonObject)

    fun hitGetApiWithoutToken(type: String, showLoader: Boolean, url: String) {
        // There is no network check here. Without a network the call fails, and onFailure shows
        // the generic message.
        enqueue(type, showLoader, APIClient.getApi()!!.hitGetApiWithOutToken(APIClient.baseUrl + url))
    }

    fun hitPostApiWithOutTokenJSONParams(
        type: String,
        showLoader: Boolean,
        url: String,
        params: HashMap<String, String>
    ) {
        if (Utility.isNetworkAvailable(context)) {
            enqueue(
                type, showLoader,
                APIClient.getApiWithoutToken()!!.hitPostApiWithOutTokenJSONParams(APIClient.baseUrl + url, params)
            )
        } else {
            Utility.showNetworkToast(context)
        }
    }

    private fun enqueue(type: String, showLoader: Boolean, call: Call<JsonObject?>) {
        // requireContext throws when the fragment is not attached, so calls with a loader must
        // start while the fragment is in its activity.
        if (showLoader) progressHUD =
            ProgressHUD.show(requireContext(), getString(R.string.please_wait), false, false)
        call.enqueue(object : Callback<JsonObject?> {
            override fun onResponse(call: Call<JsonObject?>, response: Response<JsonObject?>) {
                if (showLoader) progressHUD?.dismiss()
                // The loader is dismissed before this check, so it never outlives the reply, even
                // when the reply itself is dropped.
                val context = context ?: return
                val body = response.body()
                // Only 200 reaches getResponse. A 200 with an empty body is ignored, and an
                // exception thrown by the fragment's handler is printed instead of ending the app.
                if (response.code() == 200) {
                    try {
                        if (body != null) getResponse(type, body)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else if (response.code() == 400 || response.code() == 401 || response.code() == 409) {
                    try {
                        Utility.showToast(context, JSONObject(response.errorBody()!!.string()).getString("message"))
                    } catch (e: Exception) {
                        // unreadable error body is ignored
                    }
                } else if (response.code() != 403 && response.code() != 404) {
                    Utility.showToast(context, context.getString(R.string.something_went_wrong))
                }
            }

            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                if (showLoader) progressHUD?.dismiss()
                val context = context ?: return
                Utility.showToast(context, context.getString(R.string.something_went_wrong))
            }
        })
    }
}
