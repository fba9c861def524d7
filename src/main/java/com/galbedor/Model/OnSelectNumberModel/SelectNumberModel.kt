/*
 * Response to selecting a number, carrying a numeric code, tickets, an error flag and a message.
 */
package com.galbedor.Model.OnSelectNumberModel

import com.google.gson.annotations.SerializedName

/**
 * The ticket list is declared with non-null elements, but the list itself may be null.
 */
data class SelectNumberModel(

	@field:SerializedName("response_code")
	val responseCode: Int? = null,

	@field:SerializedName("ticket")
	val ticket: List<TicketItem>? = null,

	@field:SerializedName("error")
	val error: Boolean? = null,

	@field:SerializedName("message")
	val message: String? = null
)
