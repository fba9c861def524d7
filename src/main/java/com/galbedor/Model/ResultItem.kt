/*
 * One player in UserModel.result, holding nothing but the name.
 */
package com.galbedor.Model

import com.google.gson.annotations.SerializedName

data class ResultItem(

	@field:SerializedName("name")
	val name: String? = null
)
