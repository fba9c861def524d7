/*
 * Walks the app's chain of activity launches under Robolectric, from the launcher entry until an
 * activity starts nothing else, then draws the last one's window into a PNG.
 */
package com.galbedor

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The host's part of the app's start (README: `mvn test -Dtest=StartApp`): starts the stand-in
 * server, launches the manifest's launcher activity, lets the splash delay pass, and saves the
 * screen it reached as target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    companion object {
        /**
         * Touching the lazy url starts the server and sets galbedor.base_url before any activity
         * is built, so the app sees that address.
         */
        @BeforeClass @JvmStatic
        fun server() { TestServer.url }
    }

    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
        // The first matching launcher activity is named explicitly; an empty query result throws
        // here.
        var intent: Intent? = launcher.setClassName(context, context.packageManager.queryIntentActivities(launcher, 0)[0].activityInfo.name)
        var activity: android.app.Activity? = null
        while (intent?.component != null) {
            activity = Robolectric.buildActivity(Class.forName(intent!!.component!!.className) as Class<android.app.Activity>, intent).setup().get()
            // Idling 4.5 seconds of looper time lets the splash delay fire its next launch.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500))
            // A null next intent ends the loop, leaving activity as the last screen reached.
            intent = shadowOf(activity).nextStartedActivity
        }
        TestServer.waitFor { true }
        val view = activity!!.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Showing: ${activity.javaClass.name} (target/start.png)")
    }
}
