/*
 * Answer to a profile upload: error flag and server message, null when absent.
 */
package com.galbedor.Model.ProfileUploadModel

import com.google.gson.annotations.SerializedName

data class ProfileUploadModel(

	@field:SerializedName("error")
	val error: Boolean? = null,

	@field:SerializedName("message")
	val message: String? = null
)
