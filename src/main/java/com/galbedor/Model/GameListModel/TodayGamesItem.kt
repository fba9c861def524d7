/*
 * One today_games entry of GameListModel; BuyGameItem has these keys plus gamebuy_id and status.
 */
package com.galbedor.Model.GameListModel

import com.google.gson.annotations.SerializedName

/**
 * start_time stays a raw string, and a key absent from the JSON leaves its property null.
 */
data class TodayGamesItem (

    @field:SerializedName("game_name")
    val gameName: String? = null,

    @field:SerializedName("start_time")
    val startTime: String? = null,

    @field:SerializedName("ticket_price")
    val ticketPrice: Int? = null,

    @field:SerializedName("time_to_rejoin")
    val timeToRejoin: Int? = null,

    @field:SerializedName("session")
    val session: Int? = null,

    @field:SerializedName("game_id")
    val gameId: String? = null
)
