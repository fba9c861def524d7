/*
 * Gson maps a JSON response carrying game-win claims into this class.
 */
package com.galbedor.Model.Claim

import com.google.gson.annotations.SerializedName

/**
 * Both the claims list and each item in it may be null.
 */
data class GameWinsModel(

	@field:SerializedName("gamewinsclaims")
	val gamewinsclaims: List<GamewinsclaimsItem?>? = null,

	@field:SerializedName("error")
	val error: Boolean? = null,

	@field:SerializedName("message")
	val message: String? = null
)
