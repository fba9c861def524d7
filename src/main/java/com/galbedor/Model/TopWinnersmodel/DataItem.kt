/*
 * Holds one entry of the top-winners response as Gson maps it, with each property bound to its
 * JSON key by @SerializedName. Every property is nullable, so a key missing from the JSON leaves
 * that property null instead of failing.
 */
package com.galbedor.Model.TopWinnersmodel

import com.google.gson.annotations.SerializedName

/**
 * mobileNo is a Long because a ten-digit number such as 9876543210 would overflow Int.
 */
data class DataItem(
    @SerializedName("game_played") val gamePlayed: Int? = null,
    @SerializedName("r1_wins") val r1Wins: Int? = null,
    @SerializedName("country") val country: String? = null,
    @SerializedName("address") val address: String? = null,
    @SerializedName("city") val city: String? = null,
    @SerializedName("total_wins") val totalWins: Int? = null,
    @SerializedName("mobile_no") val mobileNo: Long? = null,
    @SerializedName("profile_pic") val profilePic: String? = null,
    @SerializedName("r3_wins") val r3Wins: Int? = null,
    @SerializedName("hf_wins") val hfWins: Int? = null,
    @SerializedName("createdAt") val createdAt: String? = null,
    @SerializedName("fullname") val fullname: String? = null,
    @SerializedName("r2_wins") val r2Wins: Int? = null,
    @SerializedName("email") val email: String? = null,
    @SerializedName("e5_wins") val e5Wins: Int? = null
)
