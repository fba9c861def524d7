package com.galbedor.Model.UserDetails

import com.google.gson.annotations.SerializedName

/**
 * remtime is the time left until the server's maintenance ends, in seconds.
 */
data class UserDetailModel(

    @SerializedName("error")
    val error: Boolean? = null,

    @SerializedName("data")
    val data: Data? = null,

    @SerializedName("user_status")
    val userStatus: String? = null,

    @SerializedName("version")
    val version: String? = null,

    @SerializedName("remtime")
    val remtime: Long? = null,

    @SerializedName("app_link")
    val appLink: String? = null
)
