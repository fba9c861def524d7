/*
 * Receives the current-player event and runs CurrentPlayerListRunnable with its arguments on the
 * UI thread.
 */
package com.galbedor.Activity

import com.github.nkzawa.emitter.Emitter

internal class CurrentPlayerListListener(private val activity: PlayActivity) : Emitter.Listener {
    override fun call(vararg args: Any) {
        activity.runOnUiThread(CurrentPlayerListRunnable(activity, args))
    }
}
