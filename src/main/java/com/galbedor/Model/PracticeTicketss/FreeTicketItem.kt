/*
 * Gson-mapped ticket entry with string number and position; number and status stay mutable after
 * parsing.
 */
package com.galbedor.Model.PracticeTicketss

import com.google.gson.annotations.SerializedName

data class FreeTicketItem(

	@field:SerializedName("number")
	var number: String? = null,

	@field:SerializedName("position")
	val position: String? = null,

	@field:SerializedName("status")
	var status: Int? = null


)
