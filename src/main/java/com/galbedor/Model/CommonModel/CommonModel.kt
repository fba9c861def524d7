/*
 * Gson-mapped generic reply carrying an error flag and a message.
 */
package com.galbedor.Model.CommonModel

import com.google.gson.annotations.SerializedName

data class CommonModel(

	@SerializedName("error")
	val error: Boolean? = null,

	@SerializedName("message")
	val message: String? = null
)
