/*
 * Declares the Retrofit calls the app makes, each taking its endpoint through @Url. A relative
 * path from ApiUrls resolves against APIClient.baseUrl, while a full URL replaces it. Every reply
 * arrives as a Gson JsonObject, and each method returns a Call that runs only when executed or
 * enqueued.
 */
package com.dalviVia.myapplication.ApiServices

import com.google.gson.JsonObject

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Url

interface ApiService {




    /**
     * This form-encoded POST turns each map entry into a name=value field of the body.
     */
    @FormUrlEncoded
    @POST()
    fun hitPostApiWithOutTokenJSONParams(@Url url: String, @FieldMap params: Map<String, String>): Call<JsonObject?>

    @FormUrlEncoded
    @POST()
    fun hitPostApiWithTokenJSONParams(@Url url: String,
                                      @Header("Authorization") Authority: String,
                                      @FieldMap param: Map<String, String>
    ): Call<JsonObject?>



    @GET
    fun hitGetApiWithOutToken(@Url url: String): Call<JsonObject?>


    @GET
    fun hitGetApiWithToken(@Url url: String,
                      @Header("Authorization") Authority: String
    ): Call<JsonObject?>


    @GET
    fun getApiWithOutToken(@Url url: String): Call<JsonObject?>




    /**
     * This multipart POST sends an image part plus a text part named name.
     */
    @Multipart
    @POST
    fun updateUserProfile(@Url url: String,
                                   @Part file: MultipartBody.Part?,
                                   @Part("name") name: RequestBody?,
                                   @Header("Authorization") Authority: String
    ): Call<JsonObject?>



    @Multipart
    @POST
    fun updateUserProfileWithoutImage(@Url url: String,

                          @Part("name") name: RequestBody?,
                          @Header("Authorization") Authority: String
    ): Call<JsonObject?>


}
