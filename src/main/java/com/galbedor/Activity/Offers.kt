/*
 * Lists the current offers fetched from the server and keeps the background music service in step
 * with audio focus while the screen is visible. onCreate builds the dialog and Retrofit client and
 * wires the back button. onResume requests audio focus and starts MusicService if focus is granted
 * and the service is not running; it then loads the offers, or finishes when offline. The fetch
 * shows the progress dialog and closes it in both callbacks after the screen has been updated.
 * System focus changes stop or restart the service, and onPause releases focus.
 */
package com.galbedor.Activity

import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galbedor.Adapter.OfferAdapter
import com.galbedor.Api.ApiServices
import com.galbedor.Api.RetrofitClient
import com.galbedor.Model.OfferModel.OfferModel
import com.galbedor.R
import com.galbedor.Services.MusicService
import com.galbedor.Util.MyDialogBox
import com.galbedor.Util.NetworkUtil
import com.galbedor.Util.ServiceUtil
import com.galbedor.Util.Util
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Offers : AppCompatActivity(), AudioManager.OnAudioFocusChangeListener {

    /**
     * Retrofit API assigned in onCreate before any resume can trigger a fetch.
     */
    var service: ApiServices? = null
    lateinit var dialogBox: MyDialogBox
    /**
     * Looked up on each resume and used by onPause to release focus; it stays null until the first
     * resume.
     */
    var mAudioManager: AudioManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Util.fulscr(this)
        setContentView(R.layout.activity_offers)
        dialogBox = MyDialogBox(this)
        service = RetrofitClient.getClient()
        findViewById<ImageView>(R.id.offer_back).setOnClickListener {
            Util.vibrate(this@Offers)
            this@Offers.finish()
        }
    }

    /**
     * Requests the offer list with no user parameter. With error false the empty label is hidden
     * and a new adapter is built from data.offer. With error true only the empty label is shown. A
     * failed HTTP status or empty body raises a toast instead.
     */
    private fun getOfferList() {
        dialogBox.show()
        val call = service?.getOffer()
        call?.enqueue(object : Callback<OfferModel> {
            override fun onResponse(call: Call<OfferModel>, response: Response<OfferModel>) {
                val data = response.body()
                if (response.isSuccessful && data != null) {
                    // Emptiness or a server-side failure is signalled by this flag, not by the
                    // HTTP status.
                    if (!data.error!!) {
                        findViewById<TextView>(R.id.offer_no_record).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.rv_offer).layoutManager = LinearLayoutManager(this@Offers)
                        findViewById<RecyclerView>(R.id.rv_offer).adapter = OfferAdapter(this@Offers, data.offer)
                    } else findViewById<TextView>(R.id.offer_no_record).visibility = View.VISIBLE
                } else {
                    Util.toast(this@Offers, getString(R.string.something_wrong))
                }
                // Here the dialog is closed last, after the list or message has been updated.
                if (dialogBox.isShowing) {
                    dialogBox.dismiss()
                }
            }

            // On a transport or parsing failure the toast is shown first, then the dialog is
            // closed; any list already shown stays.
            override fun onFailure(call: Call<OfferModel>, t: Throwable) {
                Util.toast(this@Offers, getString(R.string.something_wrong))
                if (dialogBox.isShowing) {
                    dialogBox.dismiss()
                }
            }
        })

    }

    /**
     * Each return to the screen requests focus again and reloads the offers, so the list matches
     * the server at resume time.
     */
    override fun onResume() {
        super.onResume()

        mAudioManager = applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager

        //check Audio focus to play music
        val result: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and later focus is requested with game usage attributes and delayed gain
            // allowed. A delayed grant is not equal to granted, so the service start waits for
            // onAudioFocusChange.
            mAudioManager!!.requestAudioFocus(AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_GAME)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                            .build())
                    .setAcceptsDelayedFocusGain(true)
                    .setOnAudioFocusChangeListener(this)
                    .build())
        } else {
            // Before API 26 the listener-based request on the music stream is used.
            mAudioManager!!.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        }

        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Log.d("TAG", "AUDIOFOCUS_REQUEST_GRANTED")
            // The running check keeps repeated resumes from starting the service again, and any
            // exception from startService is caught and ignored.
            if (!ServiceUtil.isMyServiceRunning(MusicService::class.java, this))
                try {
                    startService(Intent(this, MusicService::class.java))
                } catch (e: Exception) {
                }
        }

        // When offline the screen closes instead of fetching.
        if (NetworkUtil.isConnected(this)) {
            getOfferList();
        } else {
            finish();
        }
    }

    /**
     * Releasing focus on pause pairs with the request in onResume, so the listener stops receiving
     * changes while the screen is hidden.
     */
    override fun onPause() {
        super.onPause()
        Log.d("TAG", "abondon  " + mAudioManager?.abandonAudioFocus(this))
        mAudioManager?.abandonAudioFocus(this)
    }

    /**
     * GAIN restarts the music service by stopping and then starting it. LOSS and LOSS_TRANSIENT
     * stop it. Any other change, such as ducking, falls through with no action.
     */
    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                Log.d("TAG", "AUDIOFOCUS_REQUEST_GRANTED" + focusChange)
                // restart the music service on regaining focus
                stopService(Intent(this, MusicService::class.java))
                if (!ServiceUtil.isMyServiceRunning(MusicService::class.java, this))
                    try {
                        startService(Intent(this, MusicService::class.java))
                    } catch (e: Exception) {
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
