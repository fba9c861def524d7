/*
 * Notification list answer: an error flag plus the DataItem entries under the data key.
 */
package com.galbedor.Model.NotificationModel

import com.google.gson.annotations.SerializedName

data class NotificationModel(

	@field:SerializedName("error")
	val error: Boolean? = null,

	@field:SerializedName("data")
	val data: List<DataItem>? = null
)
