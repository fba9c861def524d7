/*
 * Gson-mapped payload that holds ticket and board entry lists plus ids, read from snake_case JSON
 * keys.
 */
package com.galbedor.Model.PracticeTicketss

import com.google.gson.annotations.SerializedName

/**
 * A missing announce_time becomes 0, so a missing key looks the same as zero.
 */
data class FreeData(

	@field:SerializedName("ticket")
	val ticket: List<FreeTicketItem>? =null,

	@field:SerializedName("board_id")
	val boardId: String? = null,

	@field:SerializedName("announce_time")
	val announceTime: Int = 0,

	@field:SerializedName("ticket_id")
	val ticketId: String? = null,

	@field:SerializedName("board")
	val board: List<FreeBoardItem>? = null


)
