/*
 * Holds the Gson-parsed prize-claim list response: an error flag, a message, and a nullable list
 * of nullable items.
 */
package com.galbedor.Model.ClaimPrizeListModel

import com.google.gson.annotations.SerializedName

data class ClaimPrizeListModel(

	@field:SerializedName("error")
	val error: Boolean? = null,

	@field:SerializedName("message")
	val message: String? = null,

	@field:SerializedName("prizeclaimlist")
	val prizeclaimlist: List<PrizeclaimlistItem?>? = null
)
