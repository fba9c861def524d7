/*
 * Gson parses a prize-list response into this: a list of prize items plus an error flag and a
 * message, and any of these can be null.
 */
package com.galbedor.Model.GamePrizesModel

import com.google.gson.annotations.SerializedName

data class GamePrizesModel(

	@field:SerializedName("prizearr")
	val prizearr: List<PrizearrItem>? = null,

	@field:SerializedName("error")
	val error: Boolean? = null,

	@field:SerializedName("message")
	val message: String? = null
)
