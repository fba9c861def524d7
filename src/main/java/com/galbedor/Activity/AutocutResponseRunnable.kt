/*
 * Handles the server's autocut reply on the UI thread. The payload's error flag is stored in
 * isAutocut, and an insufficient-balance message shows a toast. When the flag is true, the
 * animation on the autocut image is cleared.
 */
package com.galbedor.Activity

import android.util.Log
import android.widget.ImageView

import com.galbedor.R
import com.galbedor.Util.Util

import org.json.JSONObject

internal class AutocutResponseRunnable(private val activity: PlayActivity, private val args: Array<out Any>) : Runnable {
    override fun run() {
        Log.d("TAG", "autocut_response....." + args[0])
        val jsonObject = args[0] as JSONObject
        activity.isAutocut = jsonObject.getBoolean("error")
        val message = jsonObject.getString("message")
        if (message == "insufficient balance") {
            Util.toast(activity, "Insufficient Balance")
        }
        if (activity.isAutocut) {
            val autocut_anim = activity.findViewById<ImageView>(R.id.autocut_anim)
            autocut_anim.animation = null
        }
    }
}
