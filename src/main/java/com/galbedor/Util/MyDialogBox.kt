package com.galbedor.Util

import android.app.Dialog
import android.content.Context
import android.view.Window

import com.galbedor.R

/**
 * The loading dialog the screens show while a request is running and dismiss when it ends.
 */
class MyDialogBox(context: Context) : Dialog(context) {
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.my_dialog_box)
    }
}
