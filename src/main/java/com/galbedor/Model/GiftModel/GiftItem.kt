/*
 * One gift entry, holding image, name, description text and an integer status. Every field
 * defaults to null, so a JSON key that is absent leaves its field null.
 */
package com.galbedor.Model.GiftModel

import com.google.gson.annotations.SerializedName

data class GiftItem(

	@field:SerializedName("prize_image")
	val prizeImage: String? = null,

	@field:SerializedName("discription")
	val discription: String? = null,

	@field:SerializedName("prize_name")
	val prizeName: String? = null,

	@field:SerializedName("status")
	val status: Int? = null
)
