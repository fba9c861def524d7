/*
 * Top-level response carrying a list of offer entries and an error flag.
 */
package com.galbedor.Model.OfferModel

import com.google.gson.annotations.SerializedName

/**
 * Both the list and each of its items may be null.
 */
data class OfferModel(

	@field:SerializedName("offer")
	val offer: List<OfferItem?>? = null,

	@field:SerializedName("error")
	val error: Boolean? = null
)
