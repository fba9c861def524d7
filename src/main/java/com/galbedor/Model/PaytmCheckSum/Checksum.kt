/*
 * Carries the Paytm payment parameters together with their checksum hash, each read by Gson from
 * an upper-case JSON key.
 */
package com.galbedor.Model.PaytmCheckSum

import com.google.gson.annotations.SerializedName

/**
 * Every field is a nullable String defaulting to null, so a key missing from the JSON leaves its
 * field null; even the amount arrives as text.
 */
data class Checksum(

    @SerializedName("CUST_ID")
    val cUSTID: String? = null,

    @SerializedName("MOBILE_NO")
    val mOBILENO: String? = null,

    @SerializedName("CHANNEL_ID")
    val cHANNELID: String? = null,

    @SerializedName("ORDER_ID")
    val oRDERID: String? = null,

    @SerializedName("TXN_AMOUNT")
    val tXNAMOUNT: String? = null,

    @SerializedName("CALLBACK_URL")
    val cALLBACKURL: String? = null,

    @SerializedName("MID")
    val mID: String? = null,

    @SerializedName("INDUSTRY_TYPE_ID")
    val iNDUSTRYTYPEID: String? = null,

    @SerializedName("EMAIL")
    val eMAIL: String? = null,

    @SerializedName("CHECKSUMHASH")
    val cHECKSUMHASH: String? = null,

    @SerializedName("WEBSITE")
    val wEBSITE: String? = null
)
