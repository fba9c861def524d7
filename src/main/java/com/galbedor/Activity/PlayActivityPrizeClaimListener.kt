package com.galbedor.Activity

import android.os.CountDownTimer
import android.speech.tts.TextToSpeech
import android.util.Log
import android.view.View
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.galbedor.R
import com.galbedor.Util.Util

import de.hdodenhof.circleimageview.CircleImageView

import com.github.nkzawa.emitter.Emitter

import org.json.JSONObject

/**
 * Socket listener for prize-claim events. It marks the prize named by "win_type" as won and shows
 * the winner's picture and name.
 */
internal class PlayActivityPrizeClaimListener(private val playActivity: PlayActivity) : Emitter.Listener {
    override fun call(vararg args: Any) {
        // Socket callbacks arrive off the main thread, so all view work is posted to the UI
        // thread. JSONObject.getString throws if "win_type", "user_name" or "profilepic" is
        // missing.
        playActivity.runOnUiThread {
            val json = args[0] as JSONObject
            Log.d("TAG", "" + json.toString())
            val message = json.getString("win_type")
            val name = json.getString("user_name")
            val string = json.getString("profilepic")
            if (message != null) {
                var r1: TextView
                var r2: TextView
                var r3: TextView
                var lf: TextView
                var r4: TextView
                // Each prize can be claimed once; a claimed prize is greyed out and disabled
                when (message) {
                    "e5" -> {
                        r1 = playActivity.findViewById(R.id.early5)
                        // A disabled button means this prize is already claimed, so a repeated
                        // event for it is ignored.
                        if (!r1.isEnabled) return@runOnUiThread
                        // Nothing is updated once the activity is finishing.
                        if (playActivity.isFinishing) return@runOnUiThread
                        // The winner's picture skips both memory and disk caches, so it is fetched
                        // fresh each time. The user drawable shows until it loads.
                        Glide.with(playActivity.applicationContext).load(string)
                                .apply(RequestOptions().fitCenter().centerInside().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.user))
                                .into(playActivity.findViewById(R.id.profile_e5) as CircleImageView)
                        playActivity.findViewById<View>(R.id.profile_e5).visibility = View.VISIBLE
                        playActivity.validClaim("Early Five", name)
                        r1 = playActivity.findViewById(R.id.early5)
                        r1.alpha = 0.5f
                        r1 = playActivity.findViewById(R.id.early5)
                        r1.isClickable = false
                        r1 = playActivity.findViewById(R.id.early5)
                        // Disabling the button last is what makes the isEnabled check reject later
                        // events for this prize.
                        r1.isEnabled = false
                        // Any open dialog is closed once a prize is awarded.
                        if (playActivity.isAlertDialogInitialized && playActivity.alertDialog!!.isShowing) {
                            playActivity.alertDialog!!.dismiss()
                        }
                    }
                    "r1" -> {
                        r1 = playActivity.findViewById(R.id.row1)
                        // Same flow as Early Five. A disabled Row 1 means it is already claimed.
                        if (!r1.isEnabled) return@runOnUiThread
                        if (playActivity.isFinishing) return@runOnUiThread
                        Glide.with(playActivity.applicationContext).load(string)
                                .apply(RequestOptions().fitCenter().centerInside().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.user))
                                .into(playActivity.findViewById(R.id.profile_row1) as CircleImageView)
                        playActivity.findViewById<View>(R.id.profile_row1).visibility = View.VISIBLE
                        playActivity.validClaim("Row 1", name)
                        val r12 = playActivity.findViewById<TextView>(R.id.row1)
                        r12.alpha = 0.5f
                        val r22 = playActivity.findViewById<TextView>(R.id.row1)
                        r22.isClickable = false
                        val r32 = playActivity.findViewById<TextView>(R.id.row1)
                        r32.isEnabled = false
                        if (playActivity.isAlertDialogInitialized && playActivity.alertDialog!!.isShowing) {
                            playActivity.alertDialog!!.dismiss()
                        }
                    }
                    "r2" -> {
                        r2 = playActivity.findViewById(R.id.row2)
                        // Same flow as Early Five, for Row 2.
                        if (!r2.isEnabled) return@runOnUiThread
                        if (playActivity.isFinishing) return@runOnUiThread
                        Glide.with(playActivity.applicationContext).load(string)
                                .apply(RequestOptions().fitCenter().centerInside().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.user))
                                .into(playActivity.findViewById(R.id.profile_row2) as CircleImageView)
                        playActivity.findViewById<View>(R.id.profile_row2).visibility = View.VISIBLE
                        playActivity.validClaim("Row 2", name)
                        r4 = playActivity.findViewById(R.id.row2)
                        r4.alpha = 0.5f
                        r4 = playActivity.findViewById(R.id.row2)
                        r4.isClickable = false
                        r4 = playActivity.findViewById(R.id.row2)
                        r4.isEnabled = false
                        if (playActivity.isAlertDialogInitialized && playActivity.alertDialog!!.isShowing) {
                            playActivity.alertDialog!!.dismiss()
                        }
                    }
                    "r3" -> {
                        r3 = playActivity.findViewById(R.id.row3)
                        // Same flow as Early Five, for Row 3.
                        if (!r3.isEnabled) return@runOnUiThread
                        if (playActivity.isFinishing) return@runOnUiThread
                        Glide.with(playActivity.applicationContext).load(string)
                                .apply(RequestOptions().fitCenter().centerInside().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.user))
                                .into(playActivity.findViewById(R.id.profile_row3) as CircleImageView)
                        playActivity.findViewById<View>(R.id.profile_row3).visibility = View.VISIBLE
                        playActivity.validClaim("Row 3", name)
                        r3 = playActivity.findViewById(R.id.row3)
                        r3.alpha = 0.5f
                        r3 = playActivity.findViewById(R.id.row3)
                        r3.isClickable = false
                        r2 = playActivity.findViewById(R.id.row3)
                        r2.isEnabled = false
                        if (playActivity.isAlertDialogInitialized && playActivity.alertDialog!!.isShowing) {
                            playActivity.alertDialog!!.dismiss()
                        }
                    }
                    "hf" -> {
                        lf = playActivity.findViewById(R.id.housefull)
                        // Same flow as Early Five, for Full House. This prize has no separate
                        // end-of-game handling here.
                        if (!lf.isEnabled) return@runOnUiThread
                        if (playActivity.isFinishing) return@runOnUiThread
                        Glide.with(playActivity.applicationContext).load(string)
                                .apply(RequestOptions().fitCenter().centerInside().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.user))
                                .into(playActivity.findViewById(R.id.profile_housefull) as CircleImageView)
                        playActivity.findViewById<View>(R.id.profile_housefull).visibility = View.VISIBLE
                        playActivity.validClaim("Full House", name)
                        lf = playActivity.findViewById(R.id.housefull)
                        lf.alpha = 0.5f
                        lf = playActivity.findViewById(R.id.housefull)
                        lf.isClickable = false
                        lf = playActivity.findViewById(R.id.housefull)
                        lf.isEnabled = false
                        if (playActivity.isAlertDialogInitialized && playActivity.alertDialog!!.isShowing) {
                            playActivity.alertDialog!!.dismiss()
                        }
                    }
                    "block" -> {
                        Log.d("TAG", "block.." + message.toString())
                        // Claims stay unclickable for the 3 s bogey display. onFinish makes them
                        // clickable again.
                        Util.clickablefalse(playActivity)
                        // The interval equals the duration, so onTick runs once right after
                        // start() and onFinish runs about 3000 ms later.
                        object : CountDownTimer(3000, 3000) {
                            override fun onTick(l: Long) {
                                playActivity.evntoff()
                                (playActivity.findViewById(R.id.claim_text) as TextView).text = "oh ho! it's Bogey"
                                playActivity.findViewById<View>(R.id.ll_claim_main).visibility = View.VISIBLE
                                // Speech plays only when isPlay is set and a TTS engine exists.
                                // QUEUE_FLUSH drops any speech still queued.
                                if (playActivity.isPlay && playActivity.tts != null) {
                                    playActivity.tts!!.speak("Oh No It's Bogey", TextToSpeech.QUEUE_FLUSH, null, null)
                                }
                            }

                            // After the pause, claims are re-enabled before the bogey dialog is
                            // shown.
                            override fun onFinish() {
                                Util.clickabletrue(playActivity)
                                playActivity.alertDialogBogey()
                            }
                        }.start()
                    }
                    else -> Log.d("TAG", ".." + message.toString())
                }
            }
        }
    }
}
