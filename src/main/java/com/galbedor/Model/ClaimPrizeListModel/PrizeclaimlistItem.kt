/*
 * Holds one prize-claim entry as Gson reads it, mapping keys such as _id, __v and prize_name onto
 * properties.
 */
package com.galbedor.Model.ClaimPrizeListModel

import com.google.gson.annotations.SerializedName

/**
 * prizeLink is typed Any?, so Gson fills it with whatever JSON shape arrives, such as a string,
 * map or list, while createdAt and updatedAt stay raw strings.
 */
data class PrizeclaimlistItem(

	@field:SerializedName("prize_image")
	val prizeImage: String? = null,

	@field:SerializedName("createdAt")
	val createdAt: String? = null,

	@field:SerializedName("discription")
	val discription: String? = null,

	@field:SerializedName("__v")
	val V: Int? = null,

	@field:SerializedName("prizecatagory")
	val prizecatagory: String? = null,

	@field:SerializedName("_id")
	val id: String? = null,

	@field:SerializedName("prize_name")
	val prizeName: String? = null,

	@field:SerializedName("status")
	val status: Int? = null,

	@field:SerializedName("updatedAt")
	val updatedAt: String? = null,

	@field:SerializedName("prize_link")
	val prizeLink: Any? = null
)
