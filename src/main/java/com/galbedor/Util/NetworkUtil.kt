/*
 * Checks whether the device's active network is connected, using the older activeNetworkInfo API.
 * getConnectivityStatus turns that into 1 or 0, and the two public methods map it to a Boolean;
 * isConnected also shows a toast when offline.
 */
package com.galbedor.Util

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtil {
    private const val TYPE_NOT_CONNECTED = 0
    private var TYPE_CONNECTED = 1


    private fun getConnectivityStatus(context: Context): Int {
        val cm = context
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // This is null when there is no default network, which counts as not connected.
        val activeNetwork = cm.activeNetworkInfo
        if (activeNetwork != null && activeNetwork!!.isConnected)
            return TYPE_CONNECTED
        return TYPE_NOT_CONNECTED
    }

    fun isConnected(context: Context): Boolean {
        val status = NetworkUtil.getConnectivityStatus(context)
        if (status == NetworkUtil.TYPE_CONNECTED) {
            return true
        } else if (status == TYPE_NOT_CONNECTED) {
            Util.toast(context, "Not connected to Internet")
        }
        return false
    }

    /**
     * Gives the same answer as isConnected but shows no toast.
     */
    fun isConnectedBroadCast(context: Context): Boolean {
        val status = NetworkUtil.getConnectivityStatus(context)
        if (status == NetworkUtil.TYPE_CONNECTED) {
            return true
        } else if (status == TYPE_NOT_CONNECTED) {

        }
        return false
    }
}
