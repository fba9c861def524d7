package com.galbedor.Activity

import android.util.Log

import org.json.JSONObject

internal class CurrentPlayerListRunnable(private val activity: PlayActivity, private val args: Array<out Any>) : Runnable {

    override fun run() {
        Log.d("TAG", "chat....." + args[0])
        // Cleared first, so the list mirrors only the latest currplay array; an empty array leaves
        // it empty. The adapter is told once the list is rebuilt, empty or not.
        activity.player_list.clear()
        val jsonObject = args[0] as JSONObject

        val jsonArray = jsonObject.getJSONArray("currplay")
        for (i in 0 until jsonArray.length()) {
            val player = jsonArray.getJSONObject(i)
            // Only each entry's profilepic string is kept.
            activity.player_list.add(player.getString("profilepic"))
        }
        activity.plyradptr.notifyDataSetChanged()

    }

}
