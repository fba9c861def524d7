/*
 * Gson maps the whole JSON response here: an error flag, a message and two game lists.
 */
package com.galbedor.Model.GameListModel

import com.google.gson.annotations.SerializedName

/**
 * Lists and their elements may each be null.
 */
data class GameListModel(

	@field:SerializedName("buy_game")
	val buyGame: List<BuyGameItem?>? = null,

	@field:SerializedName("error")
	val error: Boolean? = null,

	@field:SerializedName("message")
	val message: String? = null,

	@field:SerializedName("today_games")
	val todayGames: List<TodayGamesItem?>? = null
)
