package com.galbedor.Api

import android.os.Handler
import android.os.Looper
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds ApiServices once, on Url.BASE_URL, with Gson for the bodies and answers delivered on the
 * main thread (as Retrofit does on a device; a host it can't tell apart needs it said). Callers
 * reach it either as the client property or through getClient().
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
                .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
                .build()
                .create(ApiServices::class.java)
        }
        return service
    }
}
