/*
 * Answer listing the user's queries as MailItem entries, with an error flag.
 */
package com.galbedor.Model.MailModel

import com.google.gson.annotations.SerializedName

data class MailModel(

	@field:SerializedName("error")
	val error: Boolean? = null,

	@field:SerializedName("mail")
	val mail: List<MailItem>? = null
)
