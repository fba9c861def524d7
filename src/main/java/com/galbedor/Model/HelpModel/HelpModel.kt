/*
 * Gson shape of an answer holding only an error flag and a message.
 */
package com.galbedor.Model.HelpModel

import com.google.gson.annotations.SerializedName

data class HelpModel(

	@field:SerializedName("error")
	val error: Boolean? = null,

	@field:SerializedName("message")
	val message: String? = null
)
