/*
 * Shows a web page in a WebView. The page comes from the title and relative url passed in the
 * launching Intent's extras, and a dialog box covers the wait until loading reaches full progress.
 * onResume and onPause tie MusicService to audio focus while the screen is in front. Focus changes
 * arriving in onAudioFocusChange stop or restart the same service, using the audio manager fetched
 * in onResume.
 */
package com.galbedor.Activity

import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.galbedor.Api.Url
import com.galbedor.R
import com.galbedor.Services.MusicService
import com.galbedor.Util.MyDialogBox
import com.galbedor.Util.ServiceUtil
import com.galbedor.Util.Util

import kotlinx.android.synthetic.main.activity_terms_and_condition.*

class TermsAndCondition : AppCompatActivity(),AudioManager.OnAudioFocusChangeListener {
    // Fetched anew on every onResume and null before the first one, so onPause reaches it only
    // through safe calls.
    var mAudioManager: AudioManager? = null
    lateinit var myDialogBox :MyDialogBox

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Util.fulscr(this)
        setContentView(R.layout.activity_terms_and_condition)
         myDialogBox = MyDialogBox(this)
        myDialogBox.show()

        webView.settings.domStorageEnabled = true
        webView.settings.javaScriptEnabled = true

       // The url extra is appended to Url.BASE_URL as text, so a url extra of x.html loads
       // BASE_URL followed by x.html.
       val extra = intent.extras
        val title = extra?.getString("title")
        val url = extra?.getString("url")


       // These are independent ifs, not a chain: a title such as "Game Info" matches both Info and
       // Game and loads the same address twice. Every branch loads the same address and heading
       // image, so the title only decides whether anything loads.
       if (title?.contains("Terms") == true){
           webView.loadUrl(Url.BASE_URL+url.toString())
           Glide.with(this).load(R.drawable.ic_t_c_text).into(
               img_title)
       }
        if (title!!.contains("Privacy")){
            webView.loadUrl(Url.BASE_URL+url.toString())
            Glide.with(this).load(R.drawable.ic_t_c_text).into(
                img_title)
        }
        if (title.contains("Info")){
            webView.loadUrl(Url.BASE_URL+url.toString())
            Glide.with(this).load(R.drawable.ic_t_c_text).into(
                img_title)
        }
        if (title.contains("Game")){
            webView.loadUrl(Url.BASE_URL+url.toString())
            Glide.with(this).load(R.drawable.ic_t_c_text).into(
                img_title)
        }
        if (title.contains("Refund")){
            webView.loadUrl(Url.BASE_URL+url.toString())
            Glide.with(this).load(R.drawable.ic_t_c_text).into(
                img_title)
        }




        terms_and_condition_back.setOnClickListener {
           finish()
        }
        // An empty WebViewClient keeps links the user follows inside this WebView instead of
        // handing them to an outside browser.
        webView.webViewClient = (object : WebViewClient() {
        })
        webView.webChromeClient= (object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // Progress reports several values per load; only 100 closes the dialog, and the
                // isShowing check skips repeated 100 reports.
                if (newProgress==100&&myDialogBox.isShowing){
                    myDialogBox.dismiss()
                }
            }

        })

    }
    override fun onResume() {
        super.onResume()
        mAudioManager = applicationContext.getSystemService(AUDIO_SERVICE) as AudioManager
        val result: Int
        // From Android O the request accepts delayed gain, so the result may be
        // AUDIOFOCUS_REQUEST_DELAYED; music then starts only when onAudioFocusChange later
        // receives AUDIOFOCUS_GAIN.
        result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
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
            // Starts the service only when ServiceUtil says it is not running; any exception from
            // startService is caught and dropped, leaving the page without music.
            if (!ServiceUtil.isMyServiceRunning(MusicService::class.java, this)) {

                try {
                    startService(Intent(this, MusicService::class.java))

                } catch (e: Exception) {
                }
            }
        }
    }



    // The legacy listener form of abandonAudioFocus is used on every version, and the call inside
    // the log message already gives up focus and logs its result code.
    override fun onPause() {
        super.onPause()
        Log.d("TAG", "abondon  " + mAudioManager?.abandonAudioFocus(this))
        mAudioManager?.abandonAudioFocus(this)
    }

    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                Log.d("TAG", "AUDIOFOCUS_REQUEST_GRANTED$focusChange")
                // On regaining focus the service is stopped first, then started again if
                // ServiceUtil reports it not running.
                stopService(Intent(this, MusicService::class.java))
                if (!ServiceUtil.isMyServiceRunning(MusicService::class.java, this)) {

                    try {
                        startService(Intent(this, MusicService::class.java))

                    } catch (e: Exception) {
                    }
                }
            }

            // Permanent and transient loss both only stop the service; other values, such as a
            // loss that allows ducking, do nothing.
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
