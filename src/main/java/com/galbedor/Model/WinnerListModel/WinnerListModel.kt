/*
 * Winner list answer: an error flag plus GamewinnerItem entries under gamewinner.
 */
package com.galbedor.Model.WinnerListModel

import com.google.gson.annotations.SerializedName

data class WinnerListModel(

	@field:SerializedName("error")
	val error: Boolean? = null,

	@field:SerializedName("gamewinner")
	val gamewinner: List<GamewinnerItem>? = null
)
