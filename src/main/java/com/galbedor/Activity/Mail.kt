/*
 * Shows the stored user's mail in a vertical list fetched from the server, with audio-focus
 * handling around the background music service. onCreate only wires the back button, the progress
 * dialog and the API client. Each onResume requests focus and starts MusicService when focus is
 * granted and the service is not running. It then fetches mail for the user id or closes the
 * screen without a connection. The response either fills the list through MailAdapter or shows the
 * no-record text.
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
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galbedor.Adapter.MailAdapter
import com.galbedor.Api.ApiServices
import com.galbedor.Api.RetrofitClient
import com.galbedor.Model.MailModel.MailModel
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

class Mail : AppCompatActivity(), AudioManager.OnAudioFocusChangeListener{
    var service: ApiServices? = null
    lateinit var dialogBox: MyDialogBox
    var mAudioManager: AudioManager? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Util.fulscr(this)
        setContentView(R.layout.activity_mail)

        findViewById<ImageView>(R.id.mail_back).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                Util.vibrate(this@Mail)
                finish()
            }
        })
        // Both are set in onCreate, before any onResume, which getMailList depends on since it
        // uses them.
        dialogBox = MyDialogBox(this)
        service = RetrofitClient.client

    }

    /**
     * Shows the progress dialog, then enqueues the mail request for the current user; callbacks
     * run on the main thread and each outcome dismisses the dialog.
     */
    private fun getMailList() {
        dialogBox.show()
        var call:Call<MailModel>?=null
        if (service!=null){
            // USER_ID is read from SharedPref on each call, and a missing id throws through !!.
            var userid = SharedPref(this).USER_ID!!
           call =  service!!.getMail(userid)
        }

        if (call != null) {
            call.enqueue(object : Callback<MailModel?> {
                override fun onResponse(call: Call<MailModel?>, response: Response<MailModel?>) {
                    val res: MailModel? = response.body()
                    Log.d("TAG", "mail list......." + res.toString())

                    // The dialog is dismissed before the error flag is read, so it closes even
                    // when a missing flag throws just below.
                    if (response.isSuccessful && res!=null) {
                        if (dialogBox.isShowing)
                            dialogBox.dismiss()

                        val error: Boolean = res.error ?: throw NullPointerException()
                        // error false needs a non-null mail list; error true is read as no mail
                        // and shows the no-record text rather than a toast.
                        if (!error) {
                            val mRecyclerView = findViewById<RecyclerView>(R.id.rv_mail)
                            // The layout manager is set here, not in onCreate, so it is replaced
                            // with the adapter on every successful fetch.
                            mRecyclerView.layoutManager = LinearLayoutManager(this@Mail)
                            mRecyclerView.adapter = MailAdapter(this@Mail, res.mail!!)
                            findViewById<TextView>(R.id.mail_no_record).visibility = View.GONE
                        }else
                            findViewById<TextView>(R.id.mail_no_record).visibility = View.VISIBLE

                    }
                    else {
                        // A failed HTTP status or empty body shows the generic error toast and
                        // leaves any earlier list in place.
                        if (dialogBox.isShowing)
                            dialogBox.dismiss()
                        Util.toast(this@Mail,getString(R.string.something_wrong))
                    }

                }

                override fun onFailure(call: Call<MailModel?>?, t: Throwable?) {
                    if (dialogBox.isShowing)
                        dialogBox.dismiss()
                    Util.toast(this@Mail, getString(R.string.something_wrong))
                }
            })
        }
    }

    /**
     * Runs on every return to the screen, so focus is requested and mail is fetched again each
     * time.
     */
    override fun onResume() {
        super.onResume()
        mAudioManager = applicationContext.getSystemService(AUDIO_SERVICE) as AudioManager
        val result: Int
        // API 26 and later use an AudioFocusRequest that accepts delayed gain, so a delayed result
        // is not counted as granted and the later gain reaches onAudioFocusChange; older versions
        // use the stream-based request.
        result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mAudioManager?.requestAudioFocus(
                AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).setAudioAttributes(
                    AudioAttributes.Builder().setUsage(
                        AudioAttributes.USAGE_GAME
                    ).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build()
                )
                    .setAcceptsDelayedFocusGain(true)
                    .setOnAudioFocusChangeListener(this)
                    .build()
            )!!
        } else mAudioManager?.requestAudioFocus(
            this,
            AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN
        )!!
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Log.d("TAG","AUDIOFOCUS_REQUEST_GRANTED")
            if (!ServiceUtil.isMyServiceRunning(MusicService::class.java,this)) {
                try {
                    startService(Intent(this, MusicService::class.java))
                }catch (e:Exception){}
            }
        }
        // Focus and the music service are set up before this check, so the screen may finish with
        // the service already started.
        if (NetworkUtil.isConnected(this@Mail))
            getMailList()
        else
            finish()
    }
    /**
     * Releases focus on each pause, pairing with the request in onResume.
     */
    override fun onPause() {
        super.onPause()
        Log.d("TAG","abondon  "+mAudioManager?.abandonAudioFocus(this))
        mAudioManager?.abandonAudioFocus(this)
    }
    /**
     * Gain stops the music service and starts it again if the running check no longer finds it;
     * both kinds of loss stop it; other changes are ignored.
     */
    override fun onAudioFocusChange(focusChange: Int) {

        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                Log.d("TAG","AUDIOFOCUS_REQUEST_GRANTED$focusChange")
                stopService(Intent(this, MusicService::class.java))
                if (!ServiceUtil.isMyServiceRunning(MusicService::class.java, this))
                    try {
                        startService(Intent(this, MusicService::class.java))
                    }catch (e: Exception) {}
            }
            AudioManager.AUDIOFOCUS_LOSS -> {
                Log.d("TAG","AUDIOFOCUS_LOSS$focusChange")
                try {
                    stopService(Intent(this, MusicService::class.java))
                }catch (e: Exception) {}
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                Log.d("TAG","AUDIOFOCUS_LOSS_TRANSIENT$focusChange")
                try {
                    stopService(Intent(this, MusicService::class.java))
                }catch (e: Exception) {}
            }
            else -> {
            }
        }
    }
}
