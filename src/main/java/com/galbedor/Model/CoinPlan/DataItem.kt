/*
 * Gson binds one coin plan from JSON, with SerializedName mapping keys such as plan_name and _id
 * onto Kotlin property names.
 */
package com.galbedor.Model.CoinPlan

import com.google.gson.annotations.SerializedName

/**
 * The coins, discount and value fields are non-null Ints defaulting to 0, so a missing key reads
 * as zero, while the other fields stay null.
 */
data class DataItem(

    @SerializedName("createdAt")
    val createdAt: String? = null,

    @SerializedName("coins")
    val coins: Int = 0,

    @SerializedName("__v")
    val V: Int? = null,

    @SerializedName("discount")
    val discount: Int = 0,

    @SerializedName("_id")
    val id: String? = null,

    @SerializedName("value")
    val value: Int = 0,

    @SerializedName("plan_name")
    val planName: String? = null,

    @SerializedName("updatedAt")
    val updatedAt: String? = null
)
