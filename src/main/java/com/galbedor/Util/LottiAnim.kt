/*
 * A non-cancelable dialog with no title and a transparent window background that shows the
 * lottianim layout and closes itself after a timer.
 */
package com.galbedor.Util

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Window

import com.galbedor.R

class LottiAnim(context: Context) : Dialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before setContentView, because requesting a window feature after content
        // is added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.lottianim)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCancelable(false)
        // Dismiss the dialog after two seconds
        object : CountDownTimer(2000, 2000) {
            override fun onTick(l: Long) {
            }

            override fun onFinish() {
                dismiss()
            }
        }.start()
    }
}
