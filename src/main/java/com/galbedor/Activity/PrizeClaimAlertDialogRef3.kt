package com.galbedor.Activity

import android.app.Dialog

import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * Bound reference to the given activity's alertDialog; get and set cast the receiver to
 * PlayActivity.
 */
internal class PrizeClaimAlertDialogRef3(activity: PlayActivity?) : MutablePropertyReference0Impl(activity, PlayActivity::class.java, "alertDialog", "getAlertDialog()Landroid/app/Dialog;", 0) {
    override fun get(): Any? {
        return (receiver as PlayActivity).alertDialog
    }

    override fun set(value: Any?) {
        (receiver as PlayActivity).alertDialog = value as Dialog
    }
}
