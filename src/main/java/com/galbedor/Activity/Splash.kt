/*
 * Shows an animated splash image and, after a fixed delay, opens Authentication or MainActivity
 * depending on whether a USER_ID is stored. The delayed task is posted on handler, and onDestroy
 * clears that same handler. Either way the splash then finishes, so it is not left behind the next
 * screen. hashkey is separate from this flow and logs a Base64 digest of each signing certificate.
 */
package com.galbedor.Activity

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.util.Base64
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.galbedor.R
import com.galbedor.Util.SharedPref
import com.galbedor.Util.*
import com.galbedor.Util.Util
import kotlinx.android.synthetic.main.activity_splash.*
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class Splash : AppCompatActivity() {
    lateinit var sharedPref: SharedPref
    /**
     * A Handler built with no arguments uses the looper of the thread that creates the activity.
     * Both posting and removal go through this one instance, so onDestroy can cancel the pending
     * run.
     */
    val handler = Handler()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Util.fulscr(this@Splash)
        setContentView(R.layout.activity_splash)
        sharedPref = SharedPref(this@Splash)

        // DiskCacheStrategy.ALL lets Glide cache the GIF on disk so it can be reused on later
        // launches.
        Glide.with(this)
            .asGif()
            .load(R.drawable.gifn)
            .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
            .into(splash_img)
        // The 4500 ms delay runs regardless of load state, unless the splash is left first. An
        // empty USER_ID means no session, which routes to Authentication.
        handler.postDelayed(object : Runnable {
            override fun run() {
                if (sharedPref.USER_ID?.length!! == 0) {
                    Log.d("TAG", "splash else")
                    startActivity(Intent(this@Splash, Authentication::class.java))
                } else {
                    Log.d("TAG", "splash if")
                    startActivity(Intent(this@Splash, MainActivity::class.java))
                }
                // Finishing after starting the next screen means Back from that screen does not
                // return to the splash.
                finish()
            }
        }, 4500)
    }

    override fun onDestroy() {
        super.onDestroy()
        // A splash left with Back during the delay opens no next screen.
        handler.removeCallbacksAndMessages(null)
    }


    fun hashkey() {
        try {
            val info = packageManager.getPackageInfo(
                "com.galbedor", PackageManager.GET_SIGNATURES
            )
            for (signature in info.signatures) {
                // A new digest is created for each signature, so one certificate's bytes never mix
                // into another's hash.
                val md = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                // Base64.DEFAULT adds a trailing line break to the logged string.
                Log.d("KeyHash1:", Base64.encodeToString(md.digest(), Base64.DEFAULT))
            }
        } catch (e: PackageManager.NameNotFoundException) {
        } catch (e: NoSuchAlgorithmException) {
        }
    }

}
