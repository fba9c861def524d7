/*
 * Shows a short snackbar on each connectivity broadcast: a no-connection message whenever
 * NetworkUtil reports no connection, and a connected message on connected broadcasts after the
 * first one this instance receives.
 */
package com.galbedor.Receiver

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.google.android.material.snackbar.Snackbar
import com.galbedor.Util.NetworkUtil

class NetworkChangeCheckReceiver : BroadcastReceiver() {
    private var firstTime = false
    override fun onReceive(context: Context, intent: Intent) {
        if (!NetworkUtil.isConnectedBroadCast(context)) {
            // The cast to Activity requires registering this receiver with an activity context.
            val mySnackbar = Snackbar.make((context as Activity).findViewById(android.R.id.content), "No Internet Connection", Snackbar.LENGTH_SHORT)
            mySnackbar.show()
        } else {
            if (firstTime) {
                val mySnackBar = Snackbar.make((context as Activity).findViewById(android.R.id.content), "Connected", Snackbar.LENGTH_SHORT)
                mySnackBar.show()
            }
            firstTime = true
        }
    }
}
