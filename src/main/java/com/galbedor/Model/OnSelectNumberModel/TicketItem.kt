/*
 * One ticket entry, holding its number, a position string and an integer status.
 */
package com.galbedor.Model.OnSelectNumberModel

import com.google.gson.annotations.SerializedName

/**
 * All three fields default to null when a key is missing.
 */
data class TicketItem(

	@field:SerializedName("number")
	val number: Int? = null,

	@field:SerializedName("position")
	val position: String? = null,

	@field:SerializedName("status")
	val status: Int? = null
)
