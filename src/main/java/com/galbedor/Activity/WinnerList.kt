/*
 * Shows the winners of one game, read by the game_id extra of the launching Intent, and plays
 * background music while the screen is in front. onResume asks for audio focus, starts
 * MusicService if focus is granted, and fetches the list when the network is connected. A
 * successful fetch fills the RecyclerView and, if the stored user is among the winners, starts the
 * claim timer that opens Claim. onAudioFocusChange starts or stops the music as focus comes and
 * goes, and onPause releases focus and cancels the timer.
 */
package com.galbedor.Activity

import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.galbedor.Adapter.WinnerListAdapter
import com.galbedor.Api.ApiServices
import com.galbedor.Api.RetrofitClient
import com.galbedor.Model.WinnerListModel.WinnerListModel
import com.galbedor.R
import com.galbedor.Services.MusicService
import com.galbedor.Util.MyDialogBox
import com.galbedor.Util.NetworkUtil
import com.galbedor.Util.SharedPref
import com.galbedor.Util.*
import com.galbedor.Util.ServiceUtil
import com.galbedor.Util.Util
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implementing the focus listener lets the same object be passed to both focus request forms and
 * to abandonAudioFocus.
 */
class WinnerList : AppCompatActivity(), AudioManager.OnAudioFocusChangeListener {
    /**
     * Set only in onResume, so it is null before the first resume; onPause reaches it through safe
     * calls.
     */
    var mAudioManager: AudioManager? = null
    lateinit var dialogBox: MyDialogBox
    var service: ApiServices? = null
    /**
     * Holds the pending claim wait so onPause and a repeated goToClaim can cancel it; stays null
     * until a winner matches.
     */
    var claimTimer: CountDownTimer? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Util.fulscr(this)
        setContentView(R.layout.activity_winner_list)
        dialogBox = MyDialogBox(this)
        service = RetrofitClient.getClient()

        // The launching Intent must carry extras, or this line throws; getWinnerList reads game_id
        // again from the same extras.
        Log.d("TAG", "" + intent.extras!!.getString("game_id"));

        findViewById<ImageView>(R.id.winner_back).setOnClickListener {
            finish()
        }
    }

    /**
     * Shows the dialog, then sends the request; each callback path ends by dismissing it. Runs on
     * every resume while connected, so the list is fetched again each time.
     */
    private fun getWinnerList() {
        dialogBox.show();

        service?.getwinnerlist(intent.extras!!.getString("game_id"))?.enqueue(
            object : Callback<WinnerListModel> {
                override fun onResponse(
                    call: Call<WinnerListModel>,
                    response: Response<WinnerListModel>
                ) {
                    // The body is null for a failed HTTP response, which leads to the error toast
                    // below.
                    val model: WinnerListModel? = response.body()
                    Log.d("TAG", "win list......." + model.toString())
                    if (response.isSuccessful && model != null) {
                        // The error flag must be present, or this throws. When it is true, no list
                        // and no toast are shown; only the dialog is closed.
                        if (!model.error!!) {
                            // A new adapter replaces the old one on each successful fetch.
                            findViewById<RecyclerView>(R.id.rv_winner_list).adapter =
                                WinnerListAdapter(this@WinnerList, model.gamewinner)
                            // The first entry whose user_id exactly matches the stored USER_ID
                            // (case-sensitive) calls goToClaim. A null user_id never matches.
                            for (item in model.gamewinner!!) {
                                if (SharedPref(this@WinnerList).USER_ID.equals(
                                        item?.user_id,
                                        false
                                    )
                                ) {
                                    goToClaim()
                                    break
                                }
                            }
                        }
                    } else {
                        Util.toast(this@WinnerList, this@WinnerList.getString(R.string.something_wrong))
                    }
                    if (dialogBox.isShowing) {
                        dialogBox.dismiss()
                    }
                }

                override fun onFailure(call: Call<WinnerListModel>, t: Throwable) {
                    Util.toast(this@WinnerList, this@WinnerList.getString(R.string.something_wrong))
                    if (dialogBox.isShowing) {
                        dialogBox.dismiss()
                    }
                }

            });
    }

    override fun onResume() {
        super.onResume()

        mAudioManager = applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        var result = 0;
        // API 26 and up use an AudioFocusRequest with game usage and music content; older versions
        // use the stream-based request. Both register this activity as the listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Because delayed gain is accepted, this may return a delayed result rather than
            // granted; the music then starts only when onAudioFocusChange receives
            // AUDIOFOCUS_GAIN.
            result = mAudioManager?.requestAudioFocus(
                AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).setAudioAttributes(
                    AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build()
                ).setAcceptsDelayedFocusGain(true).setOnAudioFocusChangeListener(this)
                    .build()
            )!!

        } else {
            @Suppress("DEPRECATION")
            result = mAudioManager?.requestAudioFocus(
                this,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN
            )!!
        }
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Log.d("TAG", "AUDIOFOCUS_REQUEST_GRANTED")
            // The running check keeps a second start request from reaching a service that is
            // already playing.
            if (!ServiceUtil.isMyServiceRunning(MusicService::class.java, this)) {
                try {
                    startService(Intent(this, MusicService::class.java))
                } catch (e: Exception) {

                }
            }
        }

        // When offline, nothing is fetched and no message is shown; the RecyclerView keeps
        // whatever it held before.
        if (NetworkUtil.isConnected(this)) {
            getWinnerList()
        }
    }

    fun goToClaim() {
        // Waits 5000 ms in total; the 1000 ms ticks do nothing. On finish it opens Claim and
        // closes this screen. One wait at a time, and only while the screen is in front: onPause
        // cancels it and the list fetched on resume starts it again.
        claimTimer?.cancel()
        // Total 5000 ms, ticking every 1000 ms, so onFinish runs once about five seconds after
        // start.
        claimTimer = object : CountDownTimer(5000, 1000) {
            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {
                startActivity(Intent(this@WinnerList, Claim::class.java))
                finish()
            }

        }.start();
    }

    override fun onPause() {
        super.onPause()
        // Cancelling here keeps Claim from opening after the user has left this screen.
        claimTimer?.cancel()
        // Releases the focus held for this listener; the music service is not stopped here.
        Log.d("TAG", "abondon  " + mAudioManager?.abandonAudioFocus(this))
        mAudioManager?.abandonAudioFocus(this)
    }

    /**
     * GAIN restarts the music if it is not running. Full and transient loss both stop it. Any
     * other change, such as a duckable loss, falls through with no action.
     */
    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                Log.d("TAG", "AUDIOFOCUS_REQUEST_GRANTED" + focusChange)
                if (!ServiceUtil.isMyServiceRunning(MusicService::class.java, this)) {
                    try {
                        startService(Intent(this, MusicService::class.java))
                    } catch (e: Exception) {

                    }
                }
            }
            AudioManager.AUDIOFOCUS_LOSS -> {
                Log.d("TAG", "AUDIOFOCUS_LOSS" + focusChange)
                try {
                    stopService(Intent(this, MusicService::class.java))
                } catch (e: Exception) {

                }
            }

            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                Log.d("TAG", "AUDIOFOCUS_LOSS_TRANSIENT" + focusChange)
                try {
                    stopService(Intent(this, MusicService::class.java))
                } catch (e: Exception) {

                }
            }

        }
    }
}
