/*
 * Builds the Retrofit-backed AdComponent service that other code reads from apiService, which
 * stays null until initialize has run.
 */
package com.cydelor.baseevent

import com.cydelor.AdComponent
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ApiClient {

    private object SingletonHolder {
        val instance: ApiClient = ApiClient()
    }

    companion object {
        // Creates the shared instance when the class is first loaded
        private val instance: ApiClient = SingletonHolder.instance
        private var baseUrl = ""
        var apiService: AdComponent? = null
            private set

        /**
         * Each call builds a new OkHttp client with a 30-second connect timeout and replaces
         * apiService, so callers holding an older reference keep using the old base URL.
         */
        fun initialize(host: String) {
            baseUrl = host
            val client = OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .build()
            val retrofit = Retrofit.Builder()
                .client(client)
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
            apiService = retrofit.create(AdComponent::class.java)
        }
    }
}
