/*
 * One buy_game entry read by Gson into GameListModel; it has the TodayGamesItem keys plus
 * gamebuy_id and status.
 */
package com.galbedor.Model.GameListModel

import com.google.gson.annotations.SerializedName

/**
 * All properties default to null, so any key missing from the JSON stays null.
 */
data class BuyGameItem(

    @field:SerializedName("game_name")
    val gameName: String? = null,

    @field:SerializedName("start_time")
    val startTime: String? = null,

    @field:SerializedName("gamebuy_id")
    val gamebuyId: String? = null,

    @field:SerializedName("ticket_price")
    val ticketPrice: Int? = null,

    @field:SerializedName("time_to_rejoin")
    val timeToRejoin: Int? = null,

    @field:SerializedName("session")
    val session: Int? = null,

    @field:SerializedName("game_id")
    val gameId: String? = null,

    @field:SerializedName("status")
    val status: Int? = null
)
