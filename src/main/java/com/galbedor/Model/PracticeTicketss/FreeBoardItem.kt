/*
 * Gson-mapped board entry that pairs a number with its position, both nullable.
 */
package com.galbedor.Model.PracticeTicketss

import com.google.gson.annotations.SerializedName

data class FreeBoardItem(

	@field:SerializedName("number")
	val number: Int? = null,

	@field:SerializedName("position")
	val position: Int? = null
)
