/*
 * One notification as sent by the server: title, body text, and createdAt kept as an unparsed
 * string.
 */
package com.galbedor.Model.NotificationModel

import com.google.gson.annotations.SerializedName

data class DataItem(

	@field:SerializedName("title")
	val title: String? = null,

	@field:SerializedName("notification_body")
	val notificationBody: String? = null,

	@field:SerializedName("createdAt")
	val createdAt: String? = null
)
