package com.galbedor.Api

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds ApiServices once, on Url.BASE_URL, with Gson for the bodies. Callers reach it either as
 * the client property or through getClient().
 */
object RetrofitClient {
    private var service: ApiServices? = null

    val client: ApiServices?
        @JvmName("client") get() = getClient()

    fun getClient(): ApiServices? {
        if (service == null) {
            service = Retrofit.Builder()
                .baseUrl(Url.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiServices::class.java)
        }
        return service
    }
}
