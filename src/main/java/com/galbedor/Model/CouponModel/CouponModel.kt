/*
 * Gson-mapped coupon reply where coins arrives as a string, alongside an error flag and a message.
 */
package com.galbedor.Model.CouponModel

import com.google.gson.annotations.SerializedName

data class CouponModel(

	@SerializedName("error")
	val error: Boolean? = null,

	@SerializedName("coins")
	val coins: String? = null,

	@SerializedName("message")
	val message: String? = null
)
