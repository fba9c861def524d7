/*
 * Holds one offer entry that Gson fills from the JSON keys given in the field annotations.
 */
package com.galbedor.Model.OfferModel

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable with a null default, so callers must null-check each value before use.
 */
data class OfferItem(

    @field:SerializedName("offer_used")
    val offerUsed: Int? = null,

    @field:SerializedName("name")
    val name: String? = null,

    @field:SerializedName("details")
    val details: String? = null,

    @field:SerializedName("validity")
    val validity: String? = null,

    @field:SerializedName("coupon_code")
    val coupon_code: String? = null,

    @field:SerializedName("max_used")
    val maxUsed: Int? = null
)
