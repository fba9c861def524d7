/*
 * Reports whether a service whose fully qualified class name matches serviceClass is in the
 * ActivityManager's running-services list.
 */
package com.galbedor.Util

import android.app.ActivityManager
import android.content.Context

object ServiceUtil {
    fun isMyServiceRunning(serviceClass: Class<*>, c: Context): Boolean {
        val manager = c.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        for (service in manager!!.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.name == service.service!!.className) {
                return true
            }
        }
        return false
    }
}
