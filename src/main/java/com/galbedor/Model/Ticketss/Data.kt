package com.galbedor.Model.Ticketss

import com.google.gson.annotations.SerializedName

/**
 * A missing announce_time reads as 0, never null.
 */
data class Data(

	@field:SerializedName("ticket")
	val ticket: List<TicketItem>? = null,

	@field:SerializedName("announce_time")
	val announceTime: Int = 0
)
