/*
 * Handles prize-claim events from a socket emitter by updating the PlayActivity screen on its UI
 * thread. Each event is a JSON object whose win_type picks one of five prize buttons or a bogey
 * path. For a prize, the winner's picture is loaded into the matching circular image, the claim
 * goes to validClaim, and the button is dimmed and disabled, so a repeat event for that prize
 * returns early. The "block" case disables clicks for three seconds and shows and optionally
 * speaks a bogey message. It then restores clicks and shows the bogey dialog.
 */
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
 * Every view lookup and state read goes through the held activity, so the listener acts on
 * whatever layout and fields that activity has at the time the posted block runs.
 */
internal class PlayActivityPrizeClaimListener(private val playActivity: PlayActivity) : Emitter.Listener {
    override fun call(vararg args: Any) {
        // Views may only be changed on the UI thread, so the whole body is posted there and runs
        // later, in order with other posted work.
        playActivity.runOnUiThread {
            // Only the first argument is read. A payload that is not a JSONObject throws
            // ClassCastException, and a missing key makes getString throw JSONException, both
            // inside the posted block.
            val json = args[0] as JSONObject
            Log.d("TAG", "" + json.toString())
            // All three keys are read before the branch, so even a "block" event must carry
            // user_name and profilepic or getString throws before the bogey path is reached.
            val winType = json.getString("win_type")
            val name = json.getString("user_name")
            val profilePic = json.getString("profilepic")
            if (winType != null) {
                // Each prize can be claimed once; a claimed prize is greyed out and disabled
                when (winType) {
                    "e5" -> {
                        val claimButton = playActivity.findViewById<TextView>(R.id.early5)
                        // The button's enabled state is the "already claimed" flag: a second e5
                        // event finds it disabled and returns without reloading the picture or
                        // calling validClaim again.
                        if (!claimButton.isEnabled) return@runOnUiThread
                        // Skips all work once the activity is finishing, so no image load or
                        // dialog call starts on a screen that is being torn down.
                        if (playActivity.isFinishing) return@runOnUiThread
                        // Memory and disk caching are both off, so each claim fetches the picture
                        // again; the user drawable shows until the load completes.
                        Glide.with(playActivity.applicationContext).load(profilePic)
                                .apply(RequestOptions().fitCenter().centerInside().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.user))
                                .into(playActivity.findViewById<CircleImageView>(R.id.profile_e5))
                        playActivity.findViewById<View>(R.id.profile_e5).visibility = View.VISIBLE
                        // Passes the readable prize label and the winner's name to the activity;
                        // the label differs per branch.
                        playActivity.validClaim("Early Five", name)
                        // Half opacity plus both disabled flags mark the prize as taken; isEnabled
                        // = false is what the guard above checks on the next event.
                        claimButton.alpha = 0.5f
                        claimButton.isClickable = false
                        claimButton.isEnabled = false
                        // isAlertDialogInitialized is checked first so alertDialog is only read
                        // after it has been assigned; an open dialog is closed once this prize is
                        // taken.
                        if (playActivity.isAlertDialogInitialized && playActivity.alertDialog.isShowing) {
                            playActivity.alertDialog.dismiss()
                        }
                    }
                    "r1" -> {
                        // The r1, r2, r3 and hf branches repeat the e5 steps, each with its own
                        // button, image view and label, so a change to one branch has to be made
                        // in all five.
                        val claimButton = playActivity.findViewById<TextView>(R.id.row1)
                        if (!claimButton.isEnabled) return@runOnUiThread
                        if (playActivity.isFinishing) return@runOnUiThread
                        Glide.with(playActivity.applicationContext).load(profilePic)
                                .apply(RequestOptions().fitCenter().centerInside().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.user))
                                .into(playActivity.findViewById<CircleImageView>(R.id.profile_row1))
                        playActivity.findViewById<View>(R.id.profile_row1).visibility = View.VISIBLE
                        playActivity.validClaim("Row 1", name)
                        claimButton.alpha = 0.5f
                        claimButton.isClickable = false
                        claimButton.isEnabled = false
                        if (playActivity.isAlertDialogInitialized && playActivity.alertDialog.isShowing) {
                            playActivity.alertDialog.dismiss()
                        }
                    }
                    "r2" -> {
                        val claimButton = playActivity.findViewById<TextView>(R.id.row2)
                        if (!claimButton.isEnabled) return@runOnUiThread
                        if (playActivity.isFinishing) return@runOnUiThread
                        Glide.with(playActivity.applicationContext).load(profilePic)
                                .apply(RequestOptions().fitCenter().centerInside().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.user))
                                .into(playActivity.findViewById<CircleImageView>(R.id.profile_row2))
                        playActivity.findViewById<View>(R.id.profile_row2).visibility = View.VISIBLE
                        playActivity.validClaim("Row 2", name)
                        claimButton.alpha = 0.5f
                        claimButton.isClickable = false
                        claimButton.isEnabled = false
                        if (playActivity.isAlertDialogInitialized && playActivity.alertDialog.isShowing) {
                            playActivity.alertDialog.dismiss()
                        }
                    }
                    "r3" -> {
                        val claimButton = playActivity.findViewById<TextView>(R.id.row3)
                        if (!claimButton.isEnabled) return@runOnUiThread
                        if (playActivity.isFinishing) return@runOnUiThread
                        Glide.with(playActivity.applicationContext).load(profilePic)
                                .apply(RequestOptions().fitCenter().centerInside().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.user))
                                .into(playActivity.findViewById<CircleImageView>(R.id.profile_row3))
                        playActivity.findViewById<View>(R.id.profile_row3).visibility = View.VISIBLE
                        playActivity.validClaim("Row 3", name)
                        claimButton.alpha = 0.5f
                        claimButton.isClickable = false
                        claimButton.isEnabled = false
                        if (playActivity.isAlertDialogInitialized && playActivity.alertDialog.isShowing) {
                            playActivity.alertDialog.dismiss()
                        }
                    }
                    "hf" -> {
                        val claimButton = playActivity.findViewById<TextView>(R.id.housefull)
                        if (!claimButton.isEnabled) return@runOnUiThread
                        if (playActivity.isFinishing) return@runOnUiThread
                        Glide.with(playActivity.applicationContext).load(profilePic)
                                .apply(RequestOptions().fitCenter().centerInside().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.user))
                                .into(playActivity.findViewById<CircleImageView>(R.id.profile_housefull))
                        playActivity.findViewById<View>(R.id.profile_housefull).visibility = View.VISIBLE
                        playActivity.validClaim("Full House", name)
                        claimButton.alpha = 0.5f
                        claimButton.isClickable = false
                        claimButton.isEnabled = false
                        if (playActivity.isAlertDialogInitialized && playActivity.alertDialog.isShowing) {
                            playActivity.alertDialog.dismiss()
                        }
                    }
                    "block" -> {
                        Log.d("TAG", "block.." + winType)
                        // Clicks stay off from here until onFinish calls clickabletrue about three
                        // seconds later.
                        Util.clickablefalse(playActivity)
                        // With the interval equal to the total, onTick runs once right at start
                        // and onFinish about 3,000 ms later, so the message shows for those three
                        // seconds.
                        object : CountDownTimer(3000, 3000) {
                            override fun onTick(l: Long) {
                                playActivity.evntoff()
                                playActivity.findViewById<TextView>(R.id.claim_text).text = "oh ho! it's Bogey"
                                playActivity.findViewById<View>(R.id.ll_claim_main).visibility = View.VISIBLE
                                // Speaks only when isPlay is set and a TextToSpeech instance
                                // exists; QUEUE_FLUSH drops any queued speech so this line plays
                                // at once.
                                if (playActivity.isPlay && playActivity.tts != null) {
                                    playActivity.tts!!.speak("Oh No It's Bogey", TextToSpeech.QUEUE_FLUSH, null, null)
                                }
                            }

                            // Clicks are restored before the bogey dialog is shown.
                            override fun onFinish() {
                                Util.clickabletrue(playActivity)
                                playActivity.alertDialogBogey()
                            }
                        }.start()
                    }
                    else -> Log.d("TAG", ".." + winType)
                }
            }
        }
    }
}
