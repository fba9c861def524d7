package com.galbedor.Model

import com.google.gson.annotations.SerializedName

/**
 * The players of a game, as returned after each board input.
 */
data class UserModel(

	@field:SerializedName("result")
	val result: List<ResultItem>? = null
)
