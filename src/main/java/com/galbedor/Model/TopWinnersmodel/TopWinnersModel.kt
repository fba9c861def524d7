/*
 * Wraps the top-winners response: an error flag and a list whose entries may themselves be null.
 */
package com.galbedor.Model.TopWinnersmodel

import com.google.gson.annotations.SerializedName

data class TopWinnersModel(
    @SerializedName("data") val data: List<DataItem?>? = null,
    @SerializedName("error") val error: Boolean? = null
)
