/*
 * Lazily builds one Retrofit with a Gson converter and gives the same instance to every caller, so
 * base URLs passed after the first are ignored.
 */
package com.dalsadex.dx.weeanatv.util

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {
    private var retrofit: Retrofit? = null

    /**
     * Built once, for the first base URL asked for.
     */
    fun getClient(baseUrl: String): Retrofit? {
        if (retrofit == null) {
            // build throws if baseUrl does not end in '/'.
            retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }
        return retrofit
    }
}
