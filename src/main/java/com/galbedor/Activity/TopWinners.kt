/*
 * Fetches the top-winners list from the API on each resume and shows it in a RecyclerView, or a
 * no-record view when the list is empty or the server flags an error. onResume first takes audio
 * focus and starts MusicService, then loads the list if the device is online or finishes
 * otherwise. The Retrofit callbacks in getWinnerList swap the header and no-record views and close
 * the dialog box opened before the request. onPause gives up focus, and onAudioFocusChange stops
 * or restarts the service.
 */
package com.galbedor.Activity

import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.galbedor.Adapter.TopWinnersAdapter
import com.galbedor.Api.ApiServices
import com.galbedor.Api.RetrofitClient
import com.galbedor.Model.TopWinnersmodel.TopWinnersModel
import com.galbedor.R
import com.galbedor.Services.MusicService
import com.galbedor.Util.MyDialogBox
import com.galbedor.Util.NetworkUtil
import com.galbedor.Util.ServiceUtil
import com.galbedor.Util.Util

import kotlinx.android.synthetic.main.activity_top_winners.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TopWinners : AppCompatActivity(),AudioManager.OnAudioFocusChangeListener {
    /**
     * Set in onCreate from RetrofitClient.client; getWinnerList uses it only through safe calls,
     * so a null service sends no request.
     */
    var service: ApiServices? = null
    var mAudioManager: AudioManager? = null
    lateinit var dialogBox: MyDialogBox

    override fun onCreate(savedInstanceState: Bundle?) {
        Util.fulscr(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_top_winners)
        service = RetrofitClient.client
        dialogBox = MyDialogBox(this)
        top_winners_back.setOnClickListener {
            Util.vibrate(this)
            finish()
        }

    }
    /**
     * Shows the dialog box, then queues the request; the callbacks run on the main thread, so they
     * touch views directly.
     */
    fun getWinnerList() {
        dialogBox.show()
        val call = service?.getTopWinners()

        call?.enqueue(object : Callback<TopWinnersModel> {

            override fun onResponse(
                call: Call<TopWinnersModel>,
                response: Response<TopWinnersModel>
            ) {
                val data = response.body()
                Log.d("TAG", "winner list......." + data.toString())


                // Only a successful response with a body reaches the error flag; an HTTP error
                // code or empty body shows the generic toast instead.
                if (response.isSuccessful && data != null) {
                    if (!data.error!!) {

                        // An empty list hides the header and shows the no-record view; a non-empty
                        // one gets a new layout manager and adapter on each call, replacing those
                        // from an earlier resume.
                        if (data.data?.size == 0) {
                            winners_no_record.visibility = View.VISIBLE
                            winner_ll_header.visibility = View.GONE



                        } else {
                            winners_no_record.visibility = View.GONE
                            winner_ll_header.visibility = View.VISIBLE
                            rv_top_winner.layoutManager = LinearLayoutManager(this@TopWinners)
                            val adapter = TopWinnersAdapter(this@TopWinners, data.data)
                            rv_top_winner.adapter = adapter

                        }
                    } else {
                        // A server-side error flag shows the no-record view rather than a toast.
                        winners_no_record.visibility = View.VISIBLE
                        winner_ll_header.visibility = View.GONE

                    }

                } else {

                    Util.toast(this@TopWinners, getString(R.string.something_wrong))
                }
                // Reached on every response path, so the dialog closes whichever view or toast was
                // shown.
                if (dialogBox.isShowing) {
                    dialogBox.dismiss()
                }
            }

            // Network or parsing failures close the dialog and show the same message as an
            // unsuccessful response.
            override fun onFailure(call: Call<TopWinnersModel>, t: Throwable) {
                if (dialogBox.isShowing) {
                    dialogBox.dismiss()
                }

                Util.toast(this@TopWinners,getString(R.string.something_wrong))
            }
        })
    }


    override fun onResume() {
        super.onResume()
        mAudioManager = applicationContext.getSystemService(AUDIO_SERVICE) as AudioManager
        val result: Int
        result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O delayed gain is accepted, so a delayed result skips starting music
            // here until onAudioFocusChange receives AUDIOFOCUS_GAIN.
            mAudioManager!!.requestAudioFocus(AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build()).setAcceptsDelayedFocusGain(true).setOnAudioFocusChangeListener(this).build())
        } else {
            mAudioManager!!.requestAudioFocus(
                this,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN
            )
        }

        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Log.d("TAG", "AUDIOFOCUS_REQUEST_GRANTED")
            if (!ServiceUtil.isMyServiceRunning(MusicService::class.java, this)) {

                try {
                    startService(Intent(this, MusicService::class.java))

                } catch (e: Exception) {
                }
            }
        }

        // The list reloads on every resume, including a return from another screen; without a
        // connection the activity finishes.
        if(NetworkUtil.isConnected(this)){
            getWinnerList()
        } else {
            finish()
        }


        top_winner_hf.isSelected =true


    }

    override fun onPause() {
        super.onPause()
        // abandonAudioFocus runs inside the log message and again on the next line, both in the
        // legacy listener form.
        Log.d("TAG", "abondon  " + mAudioManager?.abandonAudioFocus(this))
        mAudioManager?.abandonAudioFocus(this)
    }

    /**
     * Gain stops the service, then restarts it if ServiceUtil reports it stopped; loss and
     * transient loss only stop it, and other values do nothing.
     */
    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                Log.d("TAG", "AUDIOFOCUS_REQUEST_GRANTED$focusChange")
                stopService(Intent(this, MusicService::class.java))
                if (!ServiceUtil.isMyServiceRunning(MusicService::class.java, this)) {

                    try {
                        startService(Intent(this, MusicService::class.java))

                    } catch (e: Exception) {
                    }
                }
            }

            AudioManager.AUDIOFOCUS_LOSS -> {
                Log.d("TAG", "AUDIOFOCUS_LOSS$focusChange")

                try {
                    stopService(Intent(this, MusicService::class.java))

                } catch (e: Exception) {
                }

            }

            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {

                Log.d("TAG", "AUDIOFOCUS_LOSS_TRANSIENT$focusChange")
                try {
                    stopService(Intent(this, MusicService::class.java))

                } catch (e: Exception) {
                }

            }
        }
    }


}
