/*
 * Holds one game-win claim entry as Gson reads it from JSON, with snake_case keys mapped onto
 * camelCase properties.
 */
package com.galbedor.Model.Claim

import com.google.gson.annotations.SerializedName

/**
 * Ticket price and status are parsed as integers, identifiers stay strings, and every field is
 * nullable.
 */
data class GamewinsclaimsItem(

	@field:SerializedName("game_name")
	val gameName: String? = null,

	@field:SerializedName("user_id")
	val userId: String? = null,

	@field:SerializedName("ticket_price")
	val ticketPrice: Int? = null,

	@field:SerializedName("claim_id")
	val claimId: String? = null,

	@field:SerializedName("win_type")
	val winType: String? = null,

	@field:SerializedName("game_id")
	val gameId: String? = null,

	@field:SerializedName("status")
	val status: Int? = null
)
