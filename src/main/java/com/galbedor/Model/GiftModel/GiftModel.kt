/*
 * Gson parses a gift response into this: three GiftItem lists under the keys e5, row and hf, plus
 * an error flag and a message.
 */
package com.galbedor.Model.GiftModel

import com.google.gson.annotations.SerializedName

data class GiftModel(

	@field:SerializedName("e5")
	val e5: List<GiftItem>? = null,

	@field:SerializedName("row")
	val row: List<GiftItem>? = null,

	@field:SerializedName("error")
	val error: Boolean? = null,

	@field:SerializedName("message")
	val message: String? = null,

	@field:SerializedName("hf")
	val hf: List<GiftItem>? = null
)
