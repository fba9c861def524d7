package com.galbedor.Model.MailModel

import com.google.gson.annotations.SerializedName

/**
 * One query of the user with the admin's reply, which stays null until answered.
 */
data class MailItem(

	@field:SerializedName("query")
	val query: String? = null,

	@field:SerializedName("admin_reply")
	val adminReply: String? = null
)
