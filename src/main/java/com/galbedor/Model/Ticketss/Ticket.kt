/*
 * Ticket answer wrapping Data (cells and announce_time) with an error flag and message.
 */
package com.galbedor.Model.Ticketss

import com.google.gson.annotations.SerializedName

data class Ticket(

	@field:SerializedName("data")
	val data: Data? = null,

	@field:SerializedName("error")
	val error: Boolean? = null,

	@field:SerializedName("message")
	val message: String? = null
)
