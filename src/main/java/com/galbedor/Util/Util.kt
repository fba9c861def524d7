/*
 * Stateless helpers the screens call: a fullscreen window flag, short toasts, vibration gated by a
 * stored setting, keyboard hiding, clipboard copy, and toggling the play screen's prize buttons.
 * Each acts only on the Context or Activity it is given. The one fixed piece of data is the list
 * of prize button ids, which both toggles share.
 */
package com.galbedor.Util

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Vibrator
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import com.galbedor.Activity.PlayActivity
import com.galbedor.R

object Util {
    fun fulscr(activity: Activity) {
        activity.window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    fun toast(context: Context, msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Vibrates only when the vibration switch in Settings stored "1"; unset counts as off, as the
     * switch shows it.
     */
    fun vibrate(context: Context) {
        if (SharedPref(context).getVIBRATE() == "1") {
            (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(50)
        }
    }

    fun hideSoftKeyboard(activity: Activity) {
        // With no focused view there is no window token to hide from, so it returns without doing
        // anything.
        val view = activity.currentFocus ?: return
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * The five prize buttons of the play screen, made unclickable during a bogey and clickable
     * again after it.
     */
    fun clickablefalse(activity: PlayActivity) {
        for (id in prizeIds) activity.findViewById<View>(id).isClickable = false
    }

    fun clickabletrue(activity: PlayActivity) {
        for (id in prizeIds) activity.findViewById<View>(id).isClickable = true
    }

    /**
     * Both toggles loop over this list, so an id added here is locked and unlocked together with
     * the rest. Each id must exist in PlayActivity's layout, because the found view is used
     * without a null check.
     */
    private val prizeIds = intArrayOf(R.id.early5, R.id.row1, R.id.row2, R.id.row3, R.id.housefull)

    fun copyText(context: Context, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip is plain text labelled "text"; it replaces whatever the clipboard held.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text))
    }
}
