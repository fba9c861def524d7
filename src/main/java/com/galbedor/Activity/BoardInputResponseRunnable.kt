/*
 * Logs the first argument of a flag-setting response and does nothing else.
 */
package com.galbedor.Activity

import android.util.Log

internal class BoardInputResponseRunnable(private val args: Array<out Any>) : Runnable {

    override fun run() {
        Log.d("TAG", "set_flag_response" + args[0])
    }
}
