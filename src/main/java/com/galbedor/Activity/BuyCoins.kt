/*
 * Lists coin plans fetched from the server and lets the user redeem a coupon code, while pausing
 * and resuming background music as audio focus changes. onCreate wires the back and coupon
 * buttons. onResume requests audio focus and starts MusicService if focus is granted and the
 * service is not already running; it then shows the stored balance and loads the plans, or closes
 * the screen when offline. The coupon dialog passes its code to claimCoupon, and a successful
 * claim updates both the balance saved in SharedPref and the balance text. onPause gives up focus,
 * and onAudioFocusChange stops or restarts the service as focus moves.
 */
package com.galbedor.Activity

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galbedor.Adapter.BuyCoinsAdapter
import com.galbedor.Api.ApiServices
import com.galbedor.Api.RetrofitClient
import com.galbedor.Model.CoinPlan.CoinPlanModel
import com.galbedor.Model.CouponModel.CouponModel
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
 * Implementing the focus listener lets the activity pass itself to both forms of the focus request
 * and to abandonAudioFocus.
 */
class BuyCoins : AppCompatActivity(), AudioManager.OnAudioFocusChangeListener {
    /**
     * Holds the coupon dialog most recently opened; claimCoupon's callbacks dismiss it through
     * this field, so opening the dialog again replaces the reference.
     */
    var myDialog: Dialog? = null
    var service: ApiServices? = null
    /**
     * Loading indicator shown while a request is in flight; every callback dismisses it only if it
     * is still showing.
     */
    lateinit var dialogBox: MyDialogBox
    /**
     * Assigned in onResume; onPause reaches it only through safe calls.
     */
    var mAudioManager: AudioManager? = null

    lateinit var sharedPref: SharedPref

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Util.fulscr(this)
        setContentView(R.layout.activity_buy_coins)
        // These three are set before any click handler or onResume can run, because claimCoupon
        // and getCoinPlan read service, dialogBox and sharedPref.
        dialogBox = MyDialogBox(this)
        service = RetrofitClient.client
        sharedPref = SharedPref(this@BuyCoins)
        findViewById<View>(R.id.apply_coupon).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Util.vibrate(this@BuyCoins)
                couponDialog()
            }
        })

        findViewById<View>(R.id.buy_coin_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Util.vibrate(this@BuyCoins)
                this@BuyCoins.finish()
            }
        })
    }

    /**
     * for PROMOCODE dialog box
     */
    private fun couponDialog() {
        myDialog = Dialog(this)
        // Back presses and outside touches cannot close the dialog. It closes through the hide
        // link, a successful claim or a failed request, while a server error response leaves it
        // open for another try.
        myDialog!!.setContentView(R.layout.coupon_dialog)
        myDialog!!.getWindow()?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        myDialog!!.setCancelable(false)
        myDialog!!.setCanceledOnTouchOutside(false)
        val proceed = myDialog!!.findViewById<ImageView?>(R.id.dialog_coupon_submit)
        proceed?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Util.vibrate(this@BuyCoins)
                // While offline a tap does nothing and shows no message.
                if (NetworkUtil.isConnected(this@BuyCoins)) {
                    val couponCode =
                        myDialog?.findViewById<EditText?>(R.id.dialog_coupon_code)
                    // The typed code is trimmed before sending, and an empty field is sent as an
                    // empty string.
                    claimCoupon(couponCode?.getText().toString().trim())
                }
            }
        })

        val hideCoupon =
            myDialog!!.findViewById<TextView?>(R.id.ll_hide_coupon)
        hideCoupon?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                myDialog?.dismiss()
            }
        })

        myDialog!!.show()
    }

    private fun claimCoupon(coupen: String) {
        dialogBox.show()
        // The request carries the stored user id and the code; when service is null no call is
        // made.
        val call = service?.claimCoupon(
            sharedPref.USER_ID.toString(),
            coupen
        )

        call?.enqueue(object : Callback<CouponModel> {
            override fun onResponse(
                call: Call<CouponModel>,
                response: Response<CouponModel>
            ) {
                if (dialogBox.isShowing()) dialogBox.dismiss()
                // Only an HTTP success with a parsed body is examined; anything else gets the
                // generic server message.
                if (((response.body() != null) && response.isSuccessful())) {
                    // A true error flag means the server refused the code: its message is shown
                    // and the dialog stays open.
                    if (response.body()!!.error!!) {
                        Util.toast(
                            this@BuyCoins,
                            response.body()!!.message.toString() + ""
                        )
                    } else {
                        Util.toast(
                            this@BuyCoins,
                            response.body()!!.message.toString() + ""
                        )
                        Log.d("TAG", response.body()!!.coins.toString() + "")
                        // The returned coins value becomes the new total, so a response with coins
                        // 150 writes "150" to SharedPref and to the balance text, and onResume
                        // shows it again later.
                        sharedPref.USER_TOTAL_BAL = response.body()!!.coins.toString() + ""
                        findViewById<TextView>(R.id.buy_coins_total_balance).setText(
                            response.body()!!.coins.toString() + ""
                        )
                        myDialog?.dismiss()
                    }
                } else {
                    Util.toast(this@BuyCoins, "No Response from server!")
                }
            }

            // On a network failure the loading box and the coupon dialog both close after the
            // toast.
            override fun onFailure(call: Call<CouponModel>, t: Throwable) {
                if (dialogBox.isShowing()) dialogBox.dismiss()
                Util.toast(
                    this@BuyCoins,
                    "Please Check your connection or try again later!"
                )
                myDialog?.dismiss()
            }
        })

    }

    /** Following Methods are used to get the buy coins list  */
    private fun getCoinPlan() {
        // Called from every onResume, so the list is fetched again and a fresh adapter replaces
        // the old one each time the screen returns.
        dialogBox.show()
        val coinPlan = service?.getCoinPlan()

        coinPlan?.enqueue(object : Callback<CoinPlanModel> {
            override fun onResponse(
                call: Call<CoinPlanModel>,
                response: Response<CoinPlanModel>
            ) {
                val custresponse = response.body()
                Log.d(
                    "TAG",
                    "coin list.......$custresponse"
                )
                if (dialogBox.isShowing()) {
                    dialogBox.dismiss()
                }
                // A false error flag builds a new layout manager and adapter from the returned
                // data list; a true flag only shows "No data found".
                if ((response.isSuccessful() && (custresponse != null))) {
                    if (!custresponse.error!!) {
                        val rvCoins = findViewById<RecyclerView>(R.id.rv_buy_coins)
                        rvCoins.setLayoutManager(LinearLayoutManager(this@BuyCoins))
                        rvCoins.setAdapter(
                            BuyCoinsAdapter(
                                this@BuyCoins,
                                custresponse.data!!
                            )
                        )
                    } else {
                        Util.toast(this@BuyCoins, "No data found")
                    }
                } else {
                    Util.toast(
                        this@BuyCoins,
                        getString(R.string.something_wrong)
                    )
                }
            }

            override fun onFailure(call: Call<CoinPlanModel>, t: Throwable) {
                Util.toast(
                    this@BuyCoins,
                    getString(R.string.something_wrong)
                )
                if (dialogBox.isShowing()) {
                    dialogBox.dismiss()
                }
            }
        })


    }

    override fun onResume() {
        super.onResume()
        // Uses the application context, so the manager does not hold on to this activity.
        mAudioManager = getApplicationContext().getSystemService(AUDIO_SERVICE) as AudioManager

        // Request audio focus for playback
        val result =
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)) mAudioManager!!.requestAudioFocus(
                AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(
                        AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_GAME)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                            .build()
                    )
                    .setAcceptsDelayedFocusGain(true)  // Need to implement onAudioFocusChangeListener
                    .setOnAudioFocusChangeListener(this)
                    .build()
            ) else mAudioManager!!.requestAudioFocus(
                this,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN
            )
        // Music starts here only on an immediate grant; a delayed grant arrives later as
        // AUDIOFOCUS_GAIN in onAudioFocusChange.
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Log.d(
                "TAG",
                "AUDIOFOCUS_REQUEST_GRANTED"
            )
            // Start playback
            if (!ServiceUtil.isMyServiceRunning(MusicService::class.java, this)) {
                try {
                    startService(Intent(this, MusicService::class.java))
                } catch (e: Exception) {
                }
            }
        }
        val currency =
            findViewById<TextView>(R.id.buy_coins_total_balance)
        // The cached balance is shown before the network call, so it appears even if the plan
        // request fails.
        currency.setText(sharedPref.USER_TOTAL_BAL)

        // Without a connection the screen closes instead of showing an empty list.
        if (NetworkUtil.isConnected(this)) {
            getCoinPlan()
        } else {
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        // The log line itself calls abandonAudioFocus and records its result code.
        Log.d(
            "TAG",
            "abondon  " + mAudioManager?.abandonAudioFocus(this)
        )
        mAudioManager?.abandonAudioFocus(this)
    }

    /**
     * Reacts only to gain, transient loss and permanent loss; other changes, such as ducking, fall
     * through with no action.
     */
    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                run {
                    Log.d("TAG", "AUDIOFOCUS_REQUEST_GRANTED" + focusChange)
                    // The service is stopped before the running check, so the start that follows
                    // happens only if that check no longer sees it running.
                    stopService(Intent(this, MusicService::class.java))
                    if (!ServiceUtil.isMyServiceRunning(MusicService::class.java, this)) {
                        // Start playback
                        try {
                            startService(Intent(this, MusicService::class.java))
                        } catch (e: java.lang.Exception) {
                        }
                    }
                }
            }

            // A transient loss stops the service outright rather than pausing it, and any
            // exception from stopService is ignored.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                Log.d(
                    "TAG",
                    "AUDIOFOCUS_LOSS_TRANSIENT" + focusChange
                )
                try {
                    stopService(Intent(this, MusicService::class.java))
                } catch (e: Exception) {
                }
            }

            // A permanent loss also stops the service, and the music starts again only through a
            // later gain or onResume.
            AudioManager.AUDIOFOCUS_LOSS -> {
                Log.d("TAG", "AUDIOFOCUS_LOSS" + focusChange)
                try {
                    stopService(Intent(this, MusicService::class.java))
                } catch (e: Exception) {
                }
            }
        }
    }
}
