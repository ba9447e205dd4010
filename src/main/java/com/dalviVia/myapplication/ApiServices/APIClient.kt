/*
 * Builds one Retrofit ApiService on first use and hands back the same instance afterwards. Both
 * getters fill and read the shared apiService field with identical settings, so whichever runs
 * first creates it and the other returns that object. Once it exists, later changes to baseUrl
 * have no effect.
 */
package com.dalviVia.myapplication.ApiServices

import com.google.gson.GsonBuilder

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object APIClient{

    /**
     * Retrofit requires a base URL that ends in a slash; a relative path such as login resolves to
     * this base followed by login.
     */
    var baseUrl="https://mediaportal.example/public/api/"

    private var apiService: ApiService? = null

    fun getApi(): ApiService ?{
        if (apiService == null) {
            val logging = HttpLoggingInterceptor()
            // BASIC logs only the request and response lines, so no header or body (passwords,
            // tokens, user data) reaches the log.
            logging.level = HttpLoggingInterceptor.Level.BASIC
            // Connecting times out after 100 seconds and reading or writing after 120, so a
            // stalled call can wait about two minutes per phase before failing.
            val httpClient = OkHttpClient.Builder()
                .connectTimeout(100, TimeUnit.SECONDS)
            httpClient.addInterceptor(logging)
            httpClient.readTimeout(120, TimeUnit.SECONDS)
            httpClient.writeTimeout(120, TimeUnit.SECONDS)
            val client = httpClient.build()
            // Lenient parsing lets Gson accept some JSON that strict mode rejects.
            val gson = GsonBuilder()
                .setLenient()
                .create()
            val retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(
                    GsonConverterFactory.create(gson)
                )
                .build()
            apiService = retrofit.create(ApiService::class.java)
        }
        return apiService;
    }


    /**
     * Builds the same client as getApi and shares its field; any token is passed per call through
     * ApiService's Authorization parameters, not set here.
     */
    fun getApiWithoutToken(): ApiService ?{
        if (apiService == null) {
            val logging = HttpLoggingInterceptor()
            logging.level = HttpLoggingInterceptor.Level.BASIC
            val httpClient = OkHttpClient.Builder()
                .connectTimeout(100, TimeUnit.SECONDS)
            httpClient.addInterceptor(logging)
            httpClient.readTimeout(120, TimeUnit.SECONDS)
            httpClient.writeTimeout(120, TimeUnit.SECONDS)
            val client = httpClient.build()
            val gson = GsonBuilder()
                .setLenient()
                .create()
            val retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(
                    GsonConverterFactory.create(gson)
                )
                .build()
            apiService = retrofit.create(ApiService::class.java)
        }
        return apiService;
    }


}
