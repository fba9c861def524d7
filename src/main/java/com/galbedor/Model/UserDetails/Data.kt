/*
 * Holds one user's profile and game statistics as read from JSON by Gson, with each property bound
 * to a snake_case key through @SerializedName so the Kotlin names can differ from the wire names.
 * Almost every property is nullable and defaults to null, so a missing key reads as null.
 */
package com.galbedor.Model.UserDetails

import com.google.gson.annotations.SerializedName

/**
 * Because every constructor parameter has a default, Kotlin also generates a no-argument
 * constructor, so a key absent from the JSON keeps its default here. That means userNotification
 * and userMail read as 0 rather than null, and the other properties read as null.
 */
data class Data(

    @SerializedName("game_played")
    val gamePlayed: Int? = null,

    @SerializedName("r1_wins")
    val r1Wins: Int? = null,

    @SerializedName("country")
    val country: String? = null,

    @SerializedName("balance_coins")
    val balanceCoins: Int? = null,

    @SerializedName("city")
    val city: String? = null,

    @SerializedName("total_wins")
    val totalWins: Int? = null,

    @SerializedName("mobile_no")
    val mobileNo: Long? = null,

    @SerializedName("user_notification")
    val userNotification: Int = 0,

    @SerializedName("isvalid")
    val isvalid: Int? = null,

    @SerializedName("total_claims")
    val totalClaims: Int? = null,

    @SerializedName("total_success_claim")
    val totalSuccessClaim: Int? = null,

    @SerializedName("zip_code")
    val zipCode: String? = null,

    @SerializedName("user_mail")
    val userMail: Int  = 0,

    @SerializedName("total_used_coins")
    val totalUsedCoins: Int? = null,

    @SerializedName("state")
    val state: String? = null,

    @SerializedName("email")
    val email: String? = null,

    @SerializedName("address")
    val address: String? = null,

    @SerializedName("profile_pic")
    val profilePic: String? = null,

    @SerializedName("r3_wins")
    val r3Wins: Int? = null,

    @SerializedName("total_pur_coins")
    val totalPurCoins: Int? = null,

    @SerializedName("hf_wins")
    val hfWins: Int? = null,

    @SerializedName("user_id")
    val userId: String? = null,

    @SerializedName("fullname")
    val fullname: String? = null,

    @SerializedName("r2_wins")
    val r2Wins: Int? = null,

    @SerializedName("e5_wins")
    val e5Wins: Int? = null

)
