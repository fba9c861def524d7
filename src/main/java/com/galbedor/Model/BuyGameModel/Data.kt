/*
 * Purchase details carried in BuyGameModel's data field; Gson leaves any absent key null.
 */
package com.galbedor.Model.BuyGameModel

import com.google.gson.annotations.SerializedName

/**
 * Keys are matched exactly as written, including the capitalised Board_id.
 */
data class Data(
	@field:SerializedName("createdAt")
	val createdAt: String? = null,

	@field:SerializedName("gamebuyid")
	val gamebuyid: String? = null,

	@field:SerializedName("Board_id")
	val boardId: String? = null,

	@field:SerializedName("ticket_id")
	val ticketId: String? = null,

	@field:SerializedName("playtime")
	val playtime: String? = null,

	@field:SerializedName("status")
	val status: Int? = null
)
