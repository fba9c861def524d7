/*
 * The account fields a login answer carries under user, named as the server names them. Gson fills
 * these nullable properties, and any key missing from the JSON stays null. refer_url keeps its
 * snake-case name in Kotlin.
 */
package com.galbedor.Model.loginregmodels

import com.google.gson.annotations.SerializedName

data class User(

	@field:SerializedName("id")
	val id: String? = null,

	@field:SerializedName("fullname")
	val fullname: String? = null,

	@field:SerializedName("email")
	val email: String? = null,

	@field:SerializedName("mobile_no")
	val mobileNo: String? = null,

	@field:SerializedName("profile_pic")
	val profilePic: String? = null,

	@field:SerializedName("address")
	val address: String? = null,

	@field:SerializedName("city")
	val city: String? = null,

	@field:SerializedName("state")
	val state: String? = null,

	@field:SerializedName("zip_code")
	val zipCode: String? = null,

	@field:SerializedName("refer_url")
	val refer_url: String? = null
)
