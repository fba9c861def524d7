/*
 * Shows a screen whose back button vibrates and closes it. It starts MusicService on every resume
 * and ignores any exception, without requesting audio focus or checking whether the service runs.
 */
package com.galbedor.Activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.galbedor.R
import com.galbedor.Services.MusicService
import com.galbedor.Util.Util
import kotlinx.android.synthetic.main.activity_bogey.*

class BogeyActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Util.fulscr(this)
        setContentView(R.layout.activity_bogey)
        bogey_back.setOnClickListener {
            Util.vibrate(this@BogeyActivity)
            finish()
        }
    }
    // Runs on each return to the screen, so startService may be called while the service is
    // already running.
    override fun onResume() {
        super.onResume()
        try {
            startService(Intent(this, MusicService::class.java))
        } catch (e: Exception) {
        }
    }
}
