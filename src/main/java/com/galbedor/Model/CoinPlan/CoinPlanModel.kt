/*
 * Gson-mapped response holding a nullable list of coin plans and an error flag.
 */
package com.galbedor.Model.CoinPlan

import com.google.gson.annotations.SerializedName

data class CoinPlanModel(

    @SerializedName("data")
    val data: List<DataItem>? = null,

    @SerializedName("error")
    val error: Boolean? = null
)
