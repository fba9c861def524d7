/*
 * Shows the signed-in user's notifications in a list and ties background music to audio focus
 * while the screen is in front. Each resume asks the system for audio focus and starts
 * MusicService when focus is granted and the service is not already running. Then, if the device
 * is online, it fetches the list through the Retrofit service and fills the RecyclerView; offline,
 * the screen closes. Later focus changes stop or restart the music service, and pausing gives
 * focus back, so every resume begins a fresh request. The progress dialog opened before each fetch
 * is closed on every response and on failure.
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
import com.galbedor.Adapter.NotificationAdapter
import com.galbedor.Api.ApiServices
import com.galbedor.Api.RetrofitClient
import com.galbedor.Model.NotificationModel.NotificationModel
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

class Notification : AppCompatActivity(), AudioManager.OnAudioFocusChangeListener {

    /**
     * Retrofit API assigned in onCreate, which always runs before the first onResume and so before
     * any fetch.
     */
    var service: ApiServices? = null
    /**
     * Progress dialog created in onCreate and shown for the length of each notification request.
     */
    lateinit var dialogBox: MyDialogBox

    /**
     * Looked up again on every resume and used in onPause to release focus; it is null until the
     * first resume.
     */
    var mAudioManager: AudioManager? = null;


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Util.fulscr(this)
        setContentView(R.layout.activity_notification)

        dialogBox = MyDialogBox(this)
        findViewById<ImageView>(R.id.notification_back).setOnClickListener {
            Util.vibrate(this@Notification)
            finish()
        }
        service = RetrofitClient.getClient()
    }

    /**
     * Sends the user id stored in SharedPref to the notifications endpoint and handles the reply
     * in an asynchronous callback. A false error flag binds the list and hides the empty label. A
     * true flag shows the label and leaves any earlier adapter in place. An HTTP error or missing
     * body only shows a toast.
     */
    fun getNotificationList() {
        dialogBox.show()
        val call=service?.getNotifications(SharedPref(this).USER_ID!!)
        call?.enqueue(object : Callback<NotificationModel> {
            override fun onResponse(call: Call<NotificationModel>, response: Response<NotificationModel>) {
                // The dialog is closed before the body is read, so it goes away on every response
                // path.
                if (dialogBox.isShowing) {
                    dialogBox.dismiss()
                }
                val data= response.body()
                Log.d("TAG", "notification list......." + data.toString())
                if (response.isSuccessful && data!=null) {
                    // The server reports an empty or failed list through this flag rather than
                    // through the HTTP status.
                    if (!data.error!!) {
                        findViewById<RecyclerView>(R.id.rv_notification).layoutManager = LinearLayoutManager(this@Notification)
                       findViewById<RecyclerView>(R.id.rv_notification).adapter = NotificationAdapter(this@Notification, data.data!!)
                        findViewById<TextView>(R.id.notification_no_record).visibility = View.GONE
                    }else findViewById<TextView>(R.id.notification_no_record).visibility = View.VISIBLE

                } else {
                    Util.toast(this@Notification, getString(R.string.something_wrong))
                }
            }

            // On a network or parsing failure the dialog is closed and a generic message is shown;
            // the list on screen is left as it was.
            override fun onFailure(call: Call<NotificationModel>, t: Throwable) {
                if (dialogBox.isShowing) {
                    dialogBox.dismiss()
                }
                Util.toast(this@Notification, getString(R.string.something_wrong))
            }
        })
    }

    /**
     * Runs on first display and on every return to the screen, so focus is requested and the list
     * is reloaded each time.
     */
    override fun onResume() {
        super.onResume()
        mAudioManager = applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager

        //check Audio focus to play music
        val result: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // API 26 and later need an AudioFocusRequest. Because delayed gain is accepted, the
            // request can return a delayed result instead of granted. In that case nothing starts
            // here, and the gain arrives later through onAudioFocusChange.
            mAudioManager!!.requestAudioFocus(AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_GAME)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                            .build())
                    .setAcceptsDelayedFocusGain(true)
                    .setOnAudioFocusChangeListener(this)
                    .build())
        } else {
            // Older versions use the listener-based call on the music stream.
            mAudioManager!!.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        }

        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Log.d("TAG", "AUDIOFOCUS_REQUEST_GRANTED")
            // The running check keeps repeated resumes from starting the service twice. Exceptions
            // from startService are swallowed, so a failed start leaves the screen working without
            // music.
            if (!ServiceUtil.isMyServiceRunning(MusicService::class.java, this))
                try {
                    startService(Intent(this, MusicService::class.java))
                } catch (e: Exception) {
                }
        }

        // The list is fetched only with a connection; without one the activity finishes instead of
        // showing an empty screen.
        if (NetworkUtil.isConnected(this)) {
            getNotificationList();
        } else {
            finish();
        }
    }
    /**
     * Handles later focus changes for the listener registered in onResume. Gain stops and then
     * restarts the music service, and both permanent and transient loss stop it. Other values,
     * such as loss with ducking, match no branch and leave the music playing.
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

    /**
     * Releases focus each time the screen leaves the foreground, pairing with the request made in
     * onResume.
     */
    override fun onPause() {
        super.onPause()
        Log.d("TAG", "abondon  " + mAudioManager?.abandonAudioFocus(this))
        mAudioManager?.abandonAudioFocus(this)
    }

}
