/*
 * Shows a 10-second countdown before the practice game, with a pulsing star animation. Each tick
 * writes the remaining seconds into a label; on finish the screen opens PracticeGame and closes
 * itself. The cancel button, back press and onDestroy each cancel the shared countDownTimer, so
 * onFinish cannot launch the game after the screen is left. onResume swaps MusicService for
 * TikTokService and closes the screen when offline; onPause stops TikTokService.
 */
package com.galbedor.Activity

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.galbedor.Api.ApiServices
import com.galbedor.R
import com.galbedor.Services.MusicService
import com.galbedor.Services.TikTokService
import com.galbedor.Util.NetworkUtil
import com.galbedor.Util.ServiceUtil
import com.galbedor.Util.Util

class PracticeGamePrepare : AppCompatActivity() {
    var countDownTimer: CountDownTimer? = null
    var service: ApiServices? = null
    /**
     * Fades between 10% and 60% opacity. onCreate makes it reverse forever with 3-second legs, so
     * one full pulse takes 6 seconds.
     */
    val anim1 = AlphaAnimation(0.1f, 0.6f)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Util.fulscr(this)
        setContentView(R.layout.game_preparing_dialog)
        anim1.repeatMode = Animation.REVERSE
        anim1.repeatCount = Animation.INFINITE
        anim1.duration = 3000
        val img_star = findViewById<ImageView>(R.id.game_prepare_dialog_img_stars)
        img_star.animation = anim1
        withLoop2()
        findViewById<RelativeLayout>(R.id.game_prepare_dialog_rl_cancel).setOnClickListener {
            Util.vibrate(this@PracticeGamePrepare)
            finish()
            // finish() does not stop the timer, so without this cancel onFinish would still start
            // PracticeGame.
            if (countDownTimer != null) {
                countDownTimer!!.cancel()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (!ServiceUtil.isMyServiceRunning(TikTokService::class.java, this)) {
            try {
                stopService(Intent(this, MusicService::class.java))
                startService(Intent(this, TikTokService::class.java))
            } catch (e: Exception) {
            }
        }
        if (!NetworkUtil.isConnected(this)) {
            finish()
        }
    }

    private fun withLoop2() {
        countDownTimer = object : CountDownTimer(10000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division floors, so 9,990 ms left gives 9, shown as "00:00:09".
                val milis = millisUntilFinished / 1000
                val tv = findViewById<TextView>(R.id.game_prepare_dialog_tv_time)
                tv.text = "00:00:0$milis"
            }

            override fun onFinish() {
                startActivity(Intent(this@PracticeGamePrepare, PracticeGame::class.java)
                        .setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION))
                finish()
            }
        }.start()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
    }

    override fun onPause() {
        super.onPause()
        stopService(Intent(this, TikTokService::class.java))
    }

    override fun onDestroy() {
        super.onDestroy()
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
    }
}
