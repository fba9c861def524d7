/*
 * Wraps a parsed Checksum with an error flag; both stay null when their keys are absent.
 */
package com.galbedor.Model.PaytmCheckSum

import com.google.gson.annotations.SerializedName

data class PaytmChecksumModel(

    @SerializedName("checksum")
    val checksum: Checksum? = null,

    @SerializedName("error")
    val error: Boolean? = null
)
