/*
 * Logs the first value of args when run, with no other effect.
 */
package com.galbedor.Activity

import android.util.Log

internal class PlayActivityUserConnectDisconnectRunnable(private val args: Array<Any?>?) : Runnable {
    override fun run() {
        Log.d("TAG", "user connect disconnect   .. " + args!![0])
    }
}
