/*
 * Gson-mapped response envelope: a FreeData payload, an error flag and a message, each null when
 * absent.
 */
package com.galbedor.Model.PracticeTicketss

import com.google.gson.annotations.SerializedName

data class FreeTicket(

	@field:SerializedName("data")
	val data: FreeData? = null,

	@field:SerializedName("error")
	val error: Boolean? = null,

	@field:SerializedName("message")
	val message: String? = null
)
