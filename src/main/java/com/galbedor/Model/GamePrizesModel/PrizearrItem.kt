/*
 * One prize entry, holding an image string and a name read from snake_case JSON keys.
 */
package com.galbedor.Model.GamePrizesModel

import com.google.gson.annotations.SerializedName

data class PrizearrItem(

	@field:SerializedName("prize_image")
	val prizeImage: String? = null,

	@field:SerializedName("prize_name")
	val prizeName: String? = null
)
