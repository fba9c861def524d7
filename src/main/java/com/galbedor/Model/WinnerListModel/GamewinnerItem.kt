package com.galbedor.Model.WinnerListModel

import com.google.gson.annotations.SerializedName

/**
 * wintype is the prize code: e5, r1, r2, r3 or hf.
 */
data class GamewinnerItem(

	@field:SerializedName("user_id")
	val user_id: String? = null,

	@field:SerializedName("username")
	val username: String? = null,

	@field:SerializedName("wintype")
	val wintype: String? = null,

	@field:SerializedName("profilepic")
	val profilepic: String? = null
)
