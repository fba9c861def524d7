/*
 * Holds a Gson-parsed Otp reply: numeric response code, error flag and message.
 */
package com.galbedor.Model.OtpModel

import com.google.gson.annotations.SerializedName

data class OtpModel(

    @SerializedName("response_code")
    val responseCode: Int? = null,

    @SerializedName("error")
    val error: Boolean? = null,

    @SerializedName("message")
    val message: String? = null
)
