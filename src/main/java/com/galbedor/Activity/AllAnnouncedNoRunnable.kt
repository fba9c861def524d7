/*
 * Applies the board array from the first event argument to PlayActivity, but only while c1 is
 * zero, so later events change nothing. Exceptions thrown inside the try are dropped without a
 * trace.
 */
package com.galbedor.Activity

import android.util.Log

import org.json.JSONObject

internal class AllAnnouncedNoRunnable(private val activity: PlayActivity, private val args: Array<out Any>) : Runnable {
    override fun run() {
        val loginarray = (args[0] as JSONObject).getJSONArray("board")
        try {
            Log.d("TAG", "ann Number" + loginarray)
            // Only mark the already announced numbers once
            if (activity.c1 == 0) {
                activity.c1++
                Log.d("TAG", "when 0 ")
                for (i in 0 until loginarray.length()) {
                    for (model in activity.board_no_list2) {
                        // The match uses equals on the raw JSON element, so num must equal it in
                        // type as well as value.
                        if (model.num == loginarray[i]) {
                            model.status1 = 1
                            activity.boardAdp.notifyDataSetChanged()
                        }
                    }
                    // Every entry is appended as a string, whether it matched or not.
                    activity.board_no_list.add(loginarray[i].toString())
                }
            }
        } catch (e: Exception) {
        }

    }
}
