package com.galbedor.Model.loginregmodels

import com.google.gson.annotations.SerializedName

/**
 * user is present only when the login succeeded.
 */
data class LoginRegModel(

	@field:SerializedName("error")
	val error: Boolean? = null,

	@field:SerializedName("message")
	val message: String? = null,

	@field:SerializedName("user")
	val user: User? = null
)
