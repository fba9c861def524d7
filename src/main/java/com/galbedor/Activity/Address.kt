/*
 * Lets the user edit a postal address that is prefilled from SharedPref, checks that no field is
 * blank, and sends the values through updateAddress. The trimmed values are written back to
 * SharedPref only when the server reports no error. onCreate sets service, dialogBox and
 * sharedPref before any click listener can run, and the listeners use them. While the screen is
 * visible, onResume requests audio focus and onPause abandons it. onAudioFocusChange starts or
 * stops MusicService as focus is gained or lost.
 */
package com.galbedor.Activity

import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.galbedor.Api.ApiServices
import com.galbedor.Api.RetrofitClient
import com.galbedor.Model.CommonModel.CommonModel
import com.galbedor.R
import com.galbedor.Services.MusicService
import com.galbedor.Util.MyDialogBox
import com.galbedor.Util.NetworkUtil
import com.galbedor.Util.SharedPref
import com.galbedor.Util.*
import com.galbedor.Util.ServiceUtil
import com.galbedor.Util.Util
import kotlinx.android.synthetic.main.activity_address.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Address : AppCompatActivity(), AudioManager.OnAudioFocusChangeListener {

    /**
     * Set in onCreate and only used through safe calls, so a null client means no request is made.
     */
    var service : ApiServices? = null
    lateinit var dialogBox: MyDialogBox
    lateinit var sharedPref: SharedPref

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Util.fulscr(this)
        setContentView(R.layout.activity_address)

        dialogBox = MyDialogBox(this@Address)
        service = RetrofitClient.getClient()
        sharedPref = SharedPref(this@Address)

        address_back.setOnClickListener {
            Util.vibrate(this@Address)
            finish()
        }

        // Each field is filled with the stored value's string form, so it shows the last address
        // saved by a successful submit.
        address_address.setText(sharedPref.ADDRESS_ADDRESS.toString())
        address_city.setText(sharedPref.ADDRESS_CITY.toString())
        address_zip_code.setText(sharedPref.ADDRESS_ZIPCODE.toString())
        address_state.setText(sharedPref.ADDRESS_STATE.toString())

        address_submit.setOnClickListener {
            Util.vibrate(this@Address)
            val address_txt = address_address.text.toString()
            // Fields are checked in the order address, city, state, zip. Input is trimmed before
            // the check, so "   " counts as empty. The first blank field shows its toast and ends
            // the click.
            if (TextUtils.isEmpty(address_txt.trim())) {
                Util.toast(this@Address,"Please Enter address.")
            } else {
                val city_txt = address_city.text.toString()
                if (TextUtils.isEmpty(city_txt.trim())) {
                    Util.toast(this@Address,"Please Enter City.")
                } else {
                    val state_txt = address_state.text.toString()
                    if (TextUtils.isEmpty(state_txt.trim())) {
                        Util.toast(this@Address,"Please Enter State.")
                    } else {
                        val zip_txt = address_zip_code.text.toString()
                        if (TextUtils.isEmpty(zip_txt.trim())) {
                            Util.toast(this@Address,"Please Enter Zip Code.")
                        } else {
                            // The request is sent only when isConnected returns true. Otherwise
                            // the click ends here with no further action in this method.
                            if (NetworkUtil.isConnected(this@Address))
                            setAddress()
                        }
                    }
                }
            }
        }

        address_layout.setOnClickListener {
            Util.hideSoftKeyboard(this@Address)
        }
    }

    private fun setAddress() {
        // The progress dialog stays up until a callback runs, and both onResponse and onFailure
        // dismiss it if it is showing.
        dialogBox.show()

        // Values are read again from the fields and trimmed rather than reused from the validation
        // step.
        var addressCall = service?.updateAddress(sharedPref.USER_ID.toString(), address_address.text.toString().trim(),address_city.text.toString().trim(),address_state.text.toString().trim(),address_zip_code.text.toString().trim())

        addressCall?.enqueue(object : Callback<CommonModel> {

            override fun onResponse(call: Call<CommonModel>, response: Response<CommonModel?>) {
                var data = response.body()
                Log.d("TAG", "address .......${data?.toString()}")
                // Success needs both an HTTP success code and a parsed body. A body whose error
                // flag is false is then treated as accepted.
                if (response.isSuccessful && data != null) {
                    if (!data.error!!){
                        // Trimmed as they were sent.
                        sharedPref.ADDRESS_ADDRESS = address_address.text.toString().trim()
                        sharedPref.ADDRESS_CITY = address_city.text.toString().trim()
                        sharedPref.ADDRESS_STATE = address_state.text.toString().trim()
                        sharedPref.ADDRESS_ZIPCODE = address_zip_code.text.toString().trim()
                        Util.toast(this@Address,data.message.toString())
                        // The screen closes only on accepted updates, so after any error the user
                        // stays on the form and can submit again.
                        finish()
                    } else {
                        Util.toast(this@Address,getString(R.string.something_wrong))
                    }
                } else {
                    Util.toast(this@Address,getString(R.string.something_wrong))
                }
                if (dialogBox.isShowing)dialogBox.dismiss()
            }

            override fun onFailure(call: Call<CommonModel>, t: Throwable) {
                if (dialogBox.isShowing)dialogBox.dismiss()
                Util.toast(this@Address,getString(R.string.something_wrong))
            }
        })
    }

    /**
     * Assigned in each onResume and used by onPause to release focus.
     */
    var mAudioManager: AudioManager? = null
    override fun onResume() {
        super.onResume()
        var result:Int?
        mAudioManager = applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // On API 26 and up, the request goes through AudioFocusRequest with game usage and accepts
        // delayed gain. Below that, the stream-based call is used. Both register this activity as
        // the focus listener.
        result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mAudioManager?.requestAudioFocus(
                AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build())
                    .setAcceptsDelayedFocusGain(true)
                    .setOnAudioFocusChangeListener(this).build());
        } else {
            // Request audio focus for playback below API 26
            mAudioManager?.requestAudioFocus(this,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }

        // MusicService is started here only on an immediate grant and only if it is not already
        // running. Exceptions from startService are ignored.
        if (result!! == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Log.d("TAG","AUDIOFOCUS_REQUEST_GRANTED")
            if (!ServiceUtil.isMyServiceRunning(MusicService::class.java, this))
                try {
                    startService(Intent(this, MusicService::class.java))
                } catch (e: Exception) {
                }
        }
    }

    /**
     * Focus is released on every pause, so each onResume makes a fresh request.
     */
    override fun onPause() {
        super.onPause()
        Log.d("TAG", "abondon  ${mAudioManager?.abandonAudioFocus(this)}")
        mAudioManager?.abandonAudioFocus(this)
    }

    /**
     * Receives focus changes for the request made in onResume, including a delayed grant, which
     * arrives here as AUDIOFOCUS_GAIN.
     */
    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                Log.d("TAG","AUDIOFOCUS_REQUEST_GRANTED"+focusChange)
                // Stopping first makes the running check below normally false, so the service is
                // started again whenever focus returns.
                stopService(Intent(this, MusicService::class.java))
                if (!ServiceUtil.isMyServiceRunning(MusicService::class.java, this))
                    try {
                        startService(Intent(this, MusicService::class.java))
                    } catch (e: Exception) {
                    }
            }
            // Permanent loss stops the service. It is only started again on a later gain or a new
            // grant in onResume.
            AudioManager.AUDIOFOCUS_LOSS -> {
                Log.d("TAG", "AUDIOFOCUS_LOSS" + focusChange);
                try {
                    stopService(Intent(this, MusicService::class.java))
                } catch (e: Exception) {
                }
            }
            // Transient loss is handled the same as permanent loss, by stopping the service rather
            // than pausing it.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                Log.d("TAG", "AUDIOFOCUS_LOSS_TRANSIENT" + focusChange);
                try {
                    stopService(Intent(this, MusicService::class.java))
                } catch (e: Exception) {
                }
            }
        }
    }

}
