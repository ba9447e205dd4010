/*
 * Runs one screen in two modes chosen by the "type" extra: "signUp" shows the registration fields,
 * and "profile" loads the stored user, shows them and lets the name and picture be changed.
 * onCreate builds the layout, asks Firebase for an instance token in the background, wires clicks
 * and applies the mode. onClick validates input and calls the BaseActivity request helpers with a
 * tag string such as "register", "user" or "update-profile", and the same tags arrive as apiType
 * in getResponse. A picture chosen in the crop screen is kept in file between onActivityResult and
 * the update click.
 */
package com.dalviVia.myapplication.Activities.ProfileActivity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.view.WindowManager

import com.bumptech.glide.Glide
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.theartofdev.edmodo.cropper.CropImage
import com.dalviVia.myapplication.Activities.BaseActivity
import com.dalviVia.myapplication.Activities.ChangePasswordAcitivty.ChangePasswordAcitivty
import com.dalviVia.myapplication.Activities.HomeActivity.HomeActivity
import com.dalviVia.myapplication.Activities.LoginActivity.LoginActivity
import com.dalviVia.myapplication.Activities.Utils.PreferencesService
import com.dalviVia.myapplication.Activities.Utils.Utility
import com.dalviVia.myapplication.R

import kotlinx.android.synthetic.main.activity_profile.*

import java.io.File
import java.util.HashMap

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class ProfileActivity : BaseActivity(),View.OnClickListener {
    var filePath = ""
    /**
     * Set from the crop result's path in onActivityResult. The update click sends it as the image
     * part when it is non-null and sends an empty part otherwise.
     */
    var file: File? = null
    /**
     * Holds the Firebase instance token once the callback in onCreate succeeds. Until then it is
     * empty, and the sign-up click sends whatever value it holds as device_token.
     */
    var android_id = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_profile)
        // Initialised before any of the PreferencesService.getInstance() calls in this class run.
        PreferencesService.init(this)
        // The listener fires later and asynchronously. On failure it only logs, so android_id
        // keeps its current value.
        FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                Log.d("autoToken", "getInstanceId failed", task.exception)
                return@addOnCompleteListener
            }
            val token = task.result!!.token
            Log.d("fire base token", token)
            android_id = token


        }

        // Logged before the token callback has necessarily run, so this can print the empty
        // initial value.
        Log.d("deviceToken",android_id)
        onclickListner()
        getIntents()
    }

    /**
     * Registers this activity for six views. onClick then tells them apart by comparing
     * references.
     */
    private fun onclickListner() {
        backBtn.setOnClickListener(this)
        iv_ChngeProPic.setOnClickListener(this)
        tv_logoutBtn.setOnClickListener(this)
        signUpBtn.setOnClickListener(this)
        updateProfileBtn.setOnClickListener(this)
        tv_changePasswordBtn.setOnClickListener(this)

    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Passing 0, 0 turns off the transition animation when leaving.
        overridePendingTransition(0, 0)
    }

    /**
     * Any other "type" value, including a missing extra, leaves the layout's default visibilities
     * and fetches nothing.
     */
    private fun getIntents() {
        val signUp = intent.getStringExtra("type")
        if (signUp == "signUp") {
            signUpBtn.visibility = View.VISIBLE
            iv_vPunjabLogo.visibility = View.VISIBLE
            vpPunjabiTxt.visibility = View.VISIBLE
            tv_signUpTxt.visibility = View.VISIBLE
            etPassword.visibility = View.VISIBLE
            et_confirmPass.visibility = View.VISIBLE

            profImgLyt.visibility = View.GONE
            updateProfileBtn.visibility = View.GONE
            tv_logoutBtn.visibility = View.GONE
            tv_changePasswordBtn.visibility = View.GONE
            // The email field stays editable only in sign-up mode. In profile mode it is locked
            // and filled from the "user" response.
            et_email.isClickable = true
            et_email.isEnabled = true
            et_email.isFocusable = true


        } else if (signUp == "profile") {
            tv_logoutBtn.visibility = View.VISIBLE
            profImgLyt.visibility = View.VISIBLE
            updateProfileBtn.visibility = View.VISIBLE
            signUpBtn.visibility = View.GONE
            iv_vPunjabLogo.visibility = View.GONE
            vpPunjabiTxt.visibility = View.GONE
            tv_signUpTxt.visibility = View.GONE
            etPassword.visibility = View.GONE
            et_confirmPass.visibility = View.GONE
            tv_changePasswordBtn.visibility = View.VISIBLE


            et_email.isClickable = false
            et_email.isFocusable = false
            et_email.isEnabled = false

            // The server is only queried for profile data in profile mode.
            getProfileData()
        }

    }

    /**
     * Produces a square 1:1 JPEG at quality 40. Request code 203 must match the check in
     * onActivityResult.
     */
    private fun attachImg() {
        CropImage.activity()
            .setOutputCompressFormat(Bitmap.CompressFormat.JPEG)
            .setAspectRatio(1, 1)
            .setOutputCompressQuality(40)
            .getIntent(this@ProfileActivity)
            .let {
                startActivityForResult(it, 203)
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 203) {
            // The crop result is read before resultCode is checked, but it is only used when the
            // result is RESULT_OK.
            val result = CropImage.getActivityResult(data)
            if (resultCode == Activity.RESULT_OK) {
                val resultUri: Uri? = result.uri
                if (resultUri != null) {
                    // The URI's path becomes a File for the later multipart upload, while the
                    // preview below is decoded through the content resolver.
                    file = File(resultUri.path)
                    // Below API 28 the MediaStore bitmap loader is used. From Android P on,
                    // ImageDecoder decodes the same URI.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                        val bitmap = MediaStore.Images.Media.getBitmap(contentResolver, resultUri)
                        iv_profPic.setImageBitmap(bitmap)
                    } else {
                        val source = ImageDecoder.createSource(this@ProfileActivity.contentResolver, resultUri)
                        val bitmap = ImageDecoder.decodeBitmap(source)
                        iv_profPic.setImageBitmap(bitmap)
                    }
                }
            }
        }
    }

    override fun onClick(v: View?) {
        if (backBtn == v) {
            onBackPressed()

        }
        if (iv_ChngeProPic == v) {
            attachImg()

        }
        if (tv_logoutBtn == v) {
            // Clears the stored preferences, including the token, then opens login. finish() drops
            // this screen from the back stack.
            PreferencesService.getInstance().clearPreference()
            navigateToNextScreen(this, LoginActivity::class.java, false)
            finish()

        }
        if (signUpBtn == v) {
            // Sign-up sends trimmed name, email and password, plus the current device token.
            if (signUpVadiations())
            {
                val hashMap = HashMap<String, String>()
                hashMap.put("name", etName.text.toString().trim())
                hashMap.put("email", et_email.text.toString().trim())
                hashMap.put("password", etPassword.text.toString().trim())
                hashMap.put("device_token", android_id)
                setSignUpData(hashMap)
            }
        }

        if (updateProfileBtn == v) {
            if (profileVadiations()){
                // With a picture, the part is named "user_image" and carries the file's own name.
                // The name field is sent as text/plain without trimming.
                if (file != null) {
                    val requestFile: RequestBody =
                        RequestBody.create(MediaType.parse("user_image"), file!!)
                    val body: MultipartBody.Part =
                        MultipartBody.Part.createFormData(
                            "user_image",
                            file!!.getName(),
                            requestFile
                        )
                    val fName: RequestBody =
                        RequestBody.create(MediaType.parse("text/plain"), etName.text.toString())
                    UpdateProfileData(body, fName)
                } else {
                    // No image chosen: send an empty image part
                    val fName: RequestBody =
                        RequestBody.create(MediaType.parse("text/plain"), etName.text.toString())
                    val body: RequestBody = RequestBody.create(MediaType.parse("text/plain"), "")
                    UpdateProfileData(
                        MultipartBody.Part.createFormData("user_image", "", body),
                        fName
                    )
                }
            }
        }

        if (tv_changePasswordBtn == v)
        {
            navigateToNextScreen(this, ChangePasswordAcitivty::class.java, false)

        }
    }

    /**
     * The token saved by the register branch of getResponse is sent as a Bearer header.
     */
    private fun getProfileData() {
        hitGetApiWithToken("user", true, "user", "Bearer " + PreferencesService.getInstance().getToken)

    }

    private fun setSignUpData(hashMap: HashMap<String, String>) {
        hitPostApiWithOutTokenJSONParams("register", true, "register", hashMap)


    }

    /**
     * Sends the image part and the name together with the Bearer token, under the "update-profile"
     * tag.
     */
    private fun UpdateProfileData(image: MultipartBody.Part, fName: RequestBody) {
        hitMultipartWithTokenWithoutParam(
            "update-profile",
            true,
            "update-profile",
            image,
            fName,
            "Bearer " + PreferencesService.getInstance().getToken
        )


    }

    /**
     * Dispatches on apiType, ignoring case. An unknown tag is ignored.
     */
    override fun getResponse(apiType: String, respopnse: JsonObject) {
        if (apiType.equals("register", true)) {
            var status = respopnse.get("status")
            // For "register", status must read exactly "true" as a string. Anything else shows the
            // server's message.
            if (status.getAsString().equals("true")) {

                PreferencesService.getInstance().saveUserLoginStatus(true)
                // Storing the token here lets later "user" and "update-profile" calls build their
                // Bearer header.
                PreferencesService.getInstance().saveUserToken(respopnse.get("token").asString)
                val bundle = Bundle()
                bundle.putString("loginType", "loggedIn")
                navigateToNextScreen(this, HomeActivity::class.java, bundle, true)
            } else {
                Utility.showToast(this, respopnse.get("message").getAsString())
            }

        } else if (apiType.equals("user", true)) {

            var status = respopnse.get("status")
            if (status.getAsString().equals("true")) {
                // Maps the whole response onto ProfileModel and keeps only its data object.
                val profiledata = Gson().fromJson(respopnse, ProfileModel::class.java).data
                etName.setText(profiledata.name)
                et_email.setText(profiledata.email)
                // An empty image string shows the bundled placeholder. Any other value is loaded
                // by Glide into the same view.
                if (profiledata.image!= "") {
                    Glide.with(this).load(profiledata.image).into(iv_profPic)
                } else {
                    iv_profPic.setImageResource(R.drawable.profile_big_icon)
                }
            }
            else{
                // A failed fetch is only logged, so the fields keep whatever they held.
                Log.d("aaaaa",respopnse.get("status").getAsString())
            }
        }
        else if (apiType.equals("update-profile", true)) {
            // Gson's asBoolean accepts a JSON true and also the string "true" in any case.
            if (respopnse.get("status").asBoolean) {
                Utility.showToast(this, respopnse.get("message").getAsString())
                val bundle = Bundle()
                bundle.putString("type", "profile")
                // Reopens this screen in profile mode so the updated data is fetched again,
                // passing the same final flag as the register branch.
                navigateToNextScreen(this,ProfileActivity::class.java , bundle,true)
            } else {

                Utility.showToast(this, respopnse.get("message").getAsString())

            }
        }

    }
}
