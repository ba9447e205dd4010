/*
 * Base activity that gives every subclass shared helpers for date formatting, screen navigation,
 * toasts, sign-up and profile form checks, full-screen toggling and Retrofit calls. Each hit
 * method can show one shared ProgressHUD, builds a call from APIClient with APIClient.baseUrl put
 * in front of the relative url, and enqueues it. Every HTTP response goes through getData, which
 * passes a 200 body and the caller's type string to the subclass's getResponse, so one screen can
 * tell its requests apart. Transport failures never reach getData; their onFailure shows a generic
 * toast. The form checks look up views by fixed ids, so they only work in layouts that contain
 * those ids.
 */
package com.dalviVia.myapplication.Activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.gson.JsonObject
import com.dalviVia.myapplication.Activities.Utils.ProgressHUD
import com.dalviVia.myapplication.Activities.Utils.Utility
import com.dalviVia.myapplication.ApiServices.APIClient
import com.dalviVia.myapplication.R

import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.regex.Pattern

import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Subclasses must implement getResponse, the single entry point for every successful API body
 * started from any of the hit methods.
 */
abstract class BaseActivity : AppCompatActivity() {
     /**
      * One loader is shared by every request in flight. It stays null until the first request made
      * with showLoader true.
      */
     internal var progressHUD: ProgressHUD? = null
    /**
     * Day is always two digits and the month is an English abbreviation because of Locale.US, so
     * day 5 prints as 05 before the month and year.
     */
    fun formatDate(date: Date): String {
        return SimpleDateFormat("dd MMM yyyy", Locale.US).format(date)
    }
    /**
     * hh is the 12-hour field and a is the AM/PM marker, so 13:05 prints as 01:05 PM.
     */
    fun getDateTime(date: Date): String {
        return SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.US).format(date)
    }

    /**
     * Parsing uses the device's default locale with a 24-hour hour field. Any parse failure is
     * printed and then turned into a NullPointerException, so this method never returns null.
     */
    fun convertStringToDate(stringDate: String): Date {
        var date: Date? = null
        val df: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        try {
            // The pattern needs the seconds part, so a value that stops after the minutes fails to
            // parse and ends in the exception thrown below.
            date = df.parse(stringDate)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (date != null) {
            return date
        } else {
            throw NullPointerException()
        }
    }

    /**
     * The intent is started from this activity; current is only the Context used to build the
     * intent. Finishing after startActivity takes this screen off the back stack, and
     * overridePendingTransition(0, 0) turns off the switch animation.
     */
    fun navigateToNextScreen(current: Context, next: Class<*>, isFinish: Boolean) {

        startActivity(Intent(current, next))
        if (isFinish) {
            finish()
        }
        overridePendingTransition(0, 0)
    }

    /**
     * Same as the overload above, but every key in bundle is copied into the intent's extras
     * before it starts.
     */
    fun navigateToNextScreen(current: Context, next: Class<*>, bundle: Bundle, isFinish: Boolean) {

        val intent: Intent = Intent(current, next)
        intent.putExtras(bundle)
        startActivity(intent)
        if (isFinish) {
            finish()
        }
        overridePendingTransition(0, 0)
    }

    /**
     * Uses the given context rather than this activity, and shows the message for the short
     * duration.
     */
    fun showToast(context: Context, message: String) {
        val toast: Toast =
            Toast.makeText(context, message, Toast.LENGTH_SHORT)
        toast.show()
    }

    fun hitPostApiWithOutTokenJSONParams(
        type: String,
        showLoader: Boolean,
        url: String,
        params: HashMap<String, String>,

        ) {

        // The connectivity check comes first: when offline, no loader is shown, no call is made,
        // getResponse never runs, and only the fixed text toast appears.
        if(Utility.isNetworkAvailable(this@BaseActivity)) {

        // Only one loader is tracked. A call started while it shows reuses it, so none is left
        // behind; the first call to finish dismisses it.
        if (showLoader && progressHUD?.isShowing != true) progressHUD = ProgressHUD.show(
            this@BaseActivity,
            resources.getString(R.string.please_wait),
            false,
            false
        )
        // url is joined to baseUrl by plain string concatenation with no separator added, so the
        // caller must supply exactly the rest of the path.
        val call: Call<JsonObject?> = APIClient.getApiWithoutToken()!!
            .hitPostApiWithOutTokenJSONParams(APIClient.baseUrl + url, params)
        // enqueue returns at once; Retrofit on Android runs these callbacks on the main thread, so
        // they can touch views and the loader.
        call.enqueue(object : Callback<JsonObject?> {
            override fun onResponse(
                call: Call<JsonObject?>,
                response: Response<JsonObject?>
            ) {
                // Non-success responses go to getData too, which shows the server's message for
                // 400, 401 and 409.
                getData(response, type, showLoader)
            }

            // onFailure covers transport or conversion errors, not HTTP error codes. getData is
            // skipped, so for this type getResponse is never called.
            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                if (showLoader) progressHUD!!.dismiss()
                Toast.makeText(
                    this@BaseActivity,
                    resources.getString(R.string.something_went_wrong),
                    Toast.LENGTH_SHORT
                ).show()
            }
        })
        }else
        {
            Toast.makeText(this@BaseActivity, "Please check your internet connection." , Toast.LENGTH_SHORT).show()

        }

    }

    /**
     * Same flow as the method above, but the call comes from getApi() and the token is passed on
     * to the API method with the params.
     */
    fun hitPostApiWithTokenJSONParams(
        type: String,
        showLoader: Boolean,
        url: String,
        params: HashMap<String, String>,
        token: String
    ) {
        if(Utility.isNetworkAvailable(this@BaseActivity)) {
            if (showLoader && progressHUD?.isShowing != true) progressHUD = ProgressHUD.show(
                this@BaseActivity,
                resources.getString(R.string.please_wait),
                false,
                false
            )
            val call: Call<JsonObject?> =
                APIClient.getApi()!!.hitPostApiWithTokenJSONParams(APIClient.baseUrl + url, token, params)
            call.enqueue(object : Callback<JsonObject?> {
                override fun onResponse(
                    call: Call<JsonObject?>,
                    response: Response<JsonObject?>
                ) {
                    getData(response, type, showLoader)
                }

                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                    if (showLoader) progressHUD!!.dismiss()
                    Toast.makeText(
                        this@BaseActivity,
                        resources.getString(R.string.something_went_wrong),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            })
        }
        else
        {
            Toast.makeText(this@BaseActivity, "Please check your internet connection." , Toast.LENGTH_SHORT).show()

        }
    }

    /**
     * Called only from getData, and only for a 200 response with a non-null body. apiType is the
     * type string the caller gave to the hit method.
     */
    abstract fun getResponse(apiType: String, respopnse: JsonObject)
    fun getData(
        response: Response<JsonObject?>,
        type: String,
        showLoader: Boolean
    ) {
        // isSuccessful covers 200 to 299, but only 200 reaches getResponse. A 201 or 204 matches
        // none of the later codes and ends in the generic toast. A 200 with a null body shows
        // nothing, and the loader is still dismissed below.
        if (response.isSuccessful && response.code()==200) {
            if (response.body() != null) {
                try {
                    // The log line runs only if getResponse returned without throwing. Anything it
                    // throws is caught and printed below, and the loader is still dismissed
                    // afterwards.
                    getResponse(type, response.body()!!)
                    // A Gson body with no message member gives null here, and Kotlin's toString on
                    // null logs the text null instead of throwing.
                    Log.d("sewak",response.body()!!["message"].toString())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else if (response.code() == 400) {
            try {
                // errorBody can be read only once, so it is parsed once. A body that is not JSON
                // or has no message key throws, and no toast appears.
                val jObjError = JSONObject(response.errorBody()!!.string())
                Utility.showToast(this,jObjError.getString("message"))
            } catch (e: Exception) {
                // unreadable error body is ignored
            }
        } else if (response.code() == 401) {
            try {
                val jObjError = JSONObject(response.errorBody()!!.string())
                Utility.showToast(this,jObjError.getString("message"))
            } catch (e: Exception) {
                // unreadable error body is ignored
            }
        } else if (response.code() == 403 || response.code() == 404) {
            // no message is shown for these codes
        } else if (response.code() == 409) {
            try {
                val jObjError = JSONObject(response.errorBody()!!.string())
                Utility.showToast(this,jObjError.getString("message"))
            } catch (e: Exception) {
                // unreadable error body is ignored
            }
        }
        else {
            Toast.makeText(
                this,
                resources.getString(R.string.something_went_wrong),
                Toast.LENGTH_SHORT
            ).show()
        }
        // This runs after every branch, so a loader shown for this request is always closed
        // whatever the code was. A failure while dismissing is only printed.
        try {
            if (showLoader && progressHUD != null && progressHUD!!.isShowing)
                progressHUD!!.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }



    /**
     * Unlike the two POST helpers, this enqueues with no connectivity check, so an offline device
     * reaches onFailure and the generic toast.
     */
    fun hitGetApiWithToken(type: String, showLoader: Boolean, url: String, token: String) {
        if (showLoader && progressHUD?.isShowing != true)
            progressHUD = ProgressHUD.show(
                this,
                resources.getString(R.string.please_wait),
                false,
                false
            )
        val call: Call<JsonObject?> =
            APIClient.getApi()!!.hitGetApiWithToken(APIClient.baseUrl + url, token)
        call.enqueue(object : Callback<JsonObject?> {
            override fun onResponse(
                call: Call<JsonObject?>,
                response: Response<JsonObject?>
            ) {
                getData(response, type, showLoader)
            }

            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                // The null check lets a failure still show the toast even when no loader was ever
                // created.
                if (showLoader && progressHUD != null) progressHUD!!.dismiss()
                Toast.makeText(
                    this@BaseActivity,
                    resources.getString(R.string.something_went_wrong),
                    Toast.LENGTH_SHORT
                ).show()
            }
        })
    }

    /**
     * Same flow as hitGetApiWithToken without a token, but the call still comes from getApi()
     * rather than getApiWithoutToken().
     */
    fun hitGetApiWithOutToken(type: String, showLoader: Boolean, url: String) {
        if (showLoader && progressHUD?.isShowing != true)
            progressHUD = ProgressHUD.show(
                this,
                resources.getString(R.string.please_wait),
                false,
                false
            )
        val call: Call<JsonObject?> =
            APIClient.getApi()!!.hitGetApiWithOutToken(APIClient.baseUrl + url)
        call.enqueue(object : Callback<JsonObject?> {
            override fun onResponse(
                call: Call<JsonObject?>,
                response: Response<JsonObject?>
            ) {
                getData(response, type, showLoader)
            }

            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                if (showLoader && progressHUD != null) progressHUD!!.dismiss()
                Toast.makeText(
                    this@BaseActivity,
                    resources.getString(R.string.something_went_wrong),
                    Toast.LENGTH_SHORT
                ).show()
            }
        })
    }

    /**
     * Sends one file part plus the name body through updateUserProfile; the response is then
     * handled by getData like every other request.
     */
    fun hitMultipartWithTokenWithoutParam(
        type: String,
        showLoader: Boolean,
        url: String,
        media: MultipartBody.Part,
        name : RequestBody,
        token: String
    ) {
        if (showLoader && progressHUD?.isShowing != true)
            progressHUD = ProgressHUD.show(
                this,
                resources.getString(R.string.please_wait),
                false,
                false
            )
        val call: Call<JsonObject?> =
            APIClient.getApi()!!
                .updateUserProfile(APIClient.baseUrl + url, media,
                    name, token)
        call.enqueue(object : Callback<JsonObject?> {
            override fun onResponse(
                call: Call<JsonObject?>,
                response: Response<JsonObject?>
            ) {
                getData(response, type, showLoader)
            }

            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                // The also block runs only after dismiss returns, and logs the failure's message
                // under its own tag.
                if (showLoader) progressHUD!!.dismiss().also {
                    Log.d("Erorr", t.message) }
                Toast.makeText(
                    this@BaseActivity,
                    resources.getString(R.string.something_went_wrong),
                    Toast.LENGTH_SHORT
                ).show()
            }
        })
    }

    /**
     * Same as the method above but with no file part, using updateUserProfileWithoutImage.
     */
    fun hitMultipartWithTokenWithoutImage(
        type: String,
        showLoader: Boolean,
        url: String,
        name : RequestBody,
        token: String
    ) {
        if (showLoader && progressHUD?.isShowing != true)
            progressHUD = ProgressHUD.show(
                this,
                resources.getString(R.string.please_wait),
                false,
                false
            )
        val call: Call<JsonObject?> =
            APIClient.getApi()!!
                .updateUserProfileWithoutImage(APIClient.baseUrl + url,
                    name, token)
        call.enqueue(object : Callback<JsonObject?> {
            override fun onResponse(
                call: Call<JsonObject?>,
                response: Response<JsonObject?>
            ) {
                getData(response, type, showLoader)
            }

            override fun onFailure(call: Call<JsonObject?>, t: Throwable) {
                if (showLoader) progressHUD!!.dismiss()
                Toast.makeText(
                    this@BaseActivity,
                    resources.getString(R.string.something_went_wrong),
                    Toast.LENGTH_SHORT
                ).show()
            }
        })
    }

    /**
     * Kept in the companion so emailValidate can be called without an activity instance, as
     * signUpVadiations does.
     */
    companion object {


 fun emailValidate(email: String): Boolean {
        // The local part allows letters, digits, underscore, hyphen and plus, with optional
        // dot-separated segments. The domain must end in a dot followed by at least two letters,
        // so a domain with no dot, or one ending in a single letter, fails.
        val regex =
            "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@" + "[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$"

        val p = Pattern.compile(regex)

        val m = p.matcher(email)

        // matches() needs the whole string to fit, so trailing spaces fail; callers trim first.
        return m.matches()

        }
    }



    /**
     * Fields are checked in order: name, email present, email valid, password, confirm present,
     * then confirm equal to password. Only the first failure gets an error and false is returned.
     * Email presence is tested without trim, so an email of only spaces passes that test, is
     * trimmed to empty for emailValidate, and gets Enter valid email.
     */
    fun signUpVadiations(): Boolean {
        val etName = findViewById<EditText>(R.id.etName)
        val et_email = findViewById<EditText>(R.id.et_email)
        val etPassword = findViewById<EditText>(R.id.etPassword)
        val et_confirmPass = findViewById<EditText>(R.id.et_confirmPass)
        // This branch runs only when all four fields are empty, and it marks all four at once; any
        // other mix falls to the single checks below.
        if (etName.text.toString().trim() == "" && et_email.text.toString() == "" && etPassword.text.toString().trim() =="" && et_confirmPass.text.toString().trim() == ""){
            etName . error = "Enter your name"
            et_email.error = "Enter your email"
            etPassword.error = "Enter Password"
            et_confirmPass . error = "Enter confirm password"
            return false
        }
        else if (etName.text.toString().trim() == "" ) {
            etName.error = "Enter your name"
            return false
        }
        else if (et_email.text.toString() == ""){
            et_email.error = "Enter your email"
            return false

        }
        else if (!emailValidate(et_email.text.toString().trim())){
            et_email.error = "Enter valid email"
            return false

        }
        else if (etPassword.text.toString().trim() =="") {
            etPassword.error = "Enter Password"
            return false
        }
        else if (et_confirmPass.text.toString().trim() == "") {
            et_confirmPass.error = "Enter confirm password"
            return false
        }
        else if ((et_confirmPass.text.toString()).trim() !=(etPassword.text.toString()).trim()){
            et_confirmPass.error = "Wrong Password"
            return false
        }


        return true
    }

    /**
     * The email field is checked only when the name is also empty. With a non-blank name, the
     * method returns true whatever the email holds, even empty.
     */
    fun profileVadiations(): Boolean {
        val etName = findViewById<EditText>(R.id.etName)
        val et_email = findViewById<EditText>(R.id.et_email)
        if (etName.text.toString().trim() == "" && et_email.text.toString() == ""){
            etName . error = "Enter your name"
            et_email.error = "Enter your email"
            return false
        }
        else if (etName.text.toString().trim() == "" ) {
            etName.error = "Enter your name"
            return false
        }
        return true
    }

    /**
     * Assigning systemUiVisibility replaces every flag that was set before, not just the
     * fullscreen bit. SYSTEM_UI_FLAG_FULLSCREEN hides the status bar, and SYSTEM_UI_FLAG_VISIBLE,
     * which is zero, clears all flags.
     */
    fun enableFullScreen(isEnabled: Boolean) {
        if (isEnabled) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        } else {

            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        }
    }

}
