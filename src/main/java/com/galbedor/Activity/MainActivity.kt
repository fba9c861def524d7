/*
 * Runs the home dashboard screen. onCreate wires each tile to open another screen or a dialog, and
 * onResume takes audio focus, starts background music and refreshes the user's profile from the
 * server. The reply to getDetails fills the balance and badge counts and writes totals, claims and
 * address into SharedPref. It can also trigger the block logout, the update or maintenance dialog,
 * or the invalid-address dialog. Help queries, coupon codes and logout go through the same
 * ApiServices client, with the shared dialogBox shown while a call is in flight and dismissed
 * first in each callback. Focus taken in onResume is abandoned in onPause; the network receiver,
 * speech engine and countdown are released in onDestroy.
 */
package com.galbedor.Activity

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Process
import android.speech.tts.TextToSpeech
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.RotateAnimation
import android.view.animation.ScaleAnimation
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.textfield.TextInputEditText
import com.galbedor.Api.ApiServices
import com.galbedor.Api.RetrofitClient
import com.galbedor.Api.Url
import com.galbedor.Model.CommonModel.CommonModel
import com.galbedor.Model.CouponModel.CouponModel
import com.galbedor.Model.HelpModel.HelpModel
import com.galbedor.Model.UserDetails.UserDetailModel
import com.galbedor.R
import com.galbedor.Receiver.NetworkChangeCheckReceiver
import com.galbedor.Services.MusicService
import com.galbedor.Util.MyDialogBox
import com.galbedor.Util.NetworkUtil
import com.galbedor.Util.SharedPref
import com.galbedor.Util.*
import com.galbedor.Util.ServiceUtil.isMyServiceRunning
import com.galbedor.Util.Util
import com.galbedor.Util.Util.toast
import com.galbedor.Util.Util.vibrate

import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_main.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements TextToSpeech.OnInitListener so onInit gets the speech engine's start-up status, and
 * OnAudioFocusChangeListener so onAudioFocusChange gets focus changes for both request forms made
 * in onResume.
 */
class MainActivity : AppCompatActivity(), TextToSpeech.OnInitListener,
    AudioManager.OnAudioFocusChangeListener {
    /**
     * The activity itself as a Context, used where helpers or callbacks take a plain Context.
     */
    var c: Context = this
    var tts: TextToSpeech? = null
    lateinit var mydialog: Dialog
    lateinit var mydialogVersion: Dialog
    /**
     * Counts back presses inside the 2500 ms window kept by goBack: a value of 1 shows the exit
     * hint and 2 finishes the screen.
     */
    var canGoBack = 0
    /**
     * Maintenance countdown started by alertDialogVersion. It is cancelled in onResume before a
     * fresh profile fetch can start another, and again in onDestroy.
     */
    var timer: CountDownTimer? = null
    /**
     * Coupon dialog, created anew on each couponDialog call and closed from claimCoupon's
     * callbacks.
     */
    var myDialog: Dialog? = null
    /**
     * Pulse built in onCreate and attached by getDetails to the notification and mail badges while
     * their counts are above zero.
     */
    lateinit var animzoom: ScaleAnimation
    lateinit var rotate: RotateAnimation
    /**
     * Set in onResume and read in onPause to give back the focus taken there.
     */
    var mAudioManager: AudioManager? = null
    /**
     * Registered in onCreate and unregistered in onDestroy, so it listens only while this screen
     * exists.
     */
    var broadcastReceiver: NetworkChangeCheckReceiver = NetworkChangeCheckReceiver()
    var service: ApiServices? = null
    /**
     * Shared dialog shown by getDetails, logout and claimCoupon while a request runs; every
     * callback dismisses it only if it is still showing.
     */
    lateinit var dialogBox: MyDialogBox
    lateinit var sharedPref: SharedPref
    /**
     * Builds the views, animations and speech engine once and attaches a click handler to each
     * tile. Data loading is left to onResume, so it repeats every time the user returns to this
     * screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Util.fulscr(this)
        setContentView(R.layout.activity_main)
        sharedPref = SharedPref(c)
        registerReceiver(
            broadcastReceiver,
            IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
        )
        Glide.with(this)
            .asGif()
            .load(R.drawable.gift_gif)
            .into(findViewById(R.id.giff))
        // The six-float constructor takes absolute pivot coordinates, so the scale centres on the
        // point 50 px right of and 50 px below the view's top-left corner, growing from 80% to
        // 110% of its size.
        animzoom = ScaleAnimation(
            0.8f,
            1.1f,
            0.8f,
            1.1f,
            50F,
            50F
        )
        // 1500 ms in each direction with REVERSE and INFINITE: 0.8 to 1.1 and back to 0.8 gives a
        // 3 s pulse that repeats until the view's animation is cleared.
        animzoom.duration = 1500
        animzoom.repeatCount = Animation.INFINITE
        animzoom.repeatMode = Animation.REVERSE
        rotate = RotateAnimation(0f, 360f, 100f, 100f)
        rotate.duration = 1500
        rotate.repeatCount = Animation.INFINITE
        rotate.repeatMode = Animation.REVERSE
        dialogBox = MyDialogBox(c)
        // The engine starts asynchronously; the language on the next line is set before onInit
        // reports, and onInit sets it again once the engine is ready.
        tts = TextToSpeech(c, this)
        tts?.language = Locale.US
        service = RetrofitClient.client
        // Every tile handler vibrates first, then launches its screen; most pass
        // FLAG_ACTIVITY_NO_ANIMATION so the switch has no transition.
        rlDashboardProfile.setOnClickListener {
            vibrate(this)
            startActivity(
                Intent(this@MainActivity, ProfileActivity::class.java)
                    .setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            )
        }
        rl_add_coins.setOnClickListener {
            vibrate(this)
            startActivity(
                Intent(
                    this@MainActivity,
                    BuyCoins::class.java
                ).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            )
        }
        rl_todaygame.setOnClickListener {
            vibrate(this)
            startActivity(
                Intent(
                    this@MainActivity,
                    TodayBigGameActivity::class.java
                ).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            )
        }
        rl_offers.setOnClickListener {
            vibrate(this)
            startActivity(
                Intent(this@MainActivity, Offers::class.java).setFlags(
                    Intent.FLAG_ACTIVITY_NO_ANIMATION
                )
            )
        }
        ll_settigs.setOnClickListener {
            vibrate(this)
            startActivity(
                Intent(
                    this@MainActivity,
                    SettingsActivity::class.java
                ).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            )
        }
        ll_top_winnwer.setOnClickListener {
            vibrate(this)
            startActivity(
                Intent(
                    this@MainActivity,
                    TopWinners::class.java
                ).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            )
        }
        ll_gift.setOnClickListener {
            vibrate(this)
            startActivity(
                Intent(
                    this@MainActivity,
                    Gift::class.java
                ).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
        }
        rl_notification.setOnClickListener {
            vibrate(this)
            startActivity(
                Intent(
                    this@MainActivity,
                    Notification::class.java
                ).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
        ll_claim_main.setOnClickListener {
            vibrate(this)
            startActivity(
                Intent(
                    this@MainActivity,
                    Claim::class.java
                ).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            )
        }

        ll_practice_game.setOnClickListener {
            vibrate(this)
            startActivity(
                Intent(
                    this@MainActivity,
                    PracticeGamePrepare::class.java
                ).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            )
        }
        ll_mail.setOnClickListener {
            vibrate(this)
            startActivity(
                Intent(
                    this@MainActivity,
                    Mail::class.java
                ).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            )
        }
        // Opens the help dialog instead of a screen; the query is sent from the dialog's own
        // submit button.
        ll_help.setOnClickListener {
            vibrate(this)
            alertDialog2()
        }

        // The zoom-in on the play button is started once here, not on every resume.
        val animation = AnimationUtils.loadAnimation(c, R.anim.zoomin)
        ll_play_real.startAnimation(animation)
        ll_play_real.setOnClickListener {
            vibrate(this)
            startActivity(
                Intent(this, BuyGameActivity::class.java).setFlags(
                    Intent.FLAG_ACTIVITY_NO_ANIMATION
                )
            )
        }
        ll_youtube.setOnClickListener {
            // Nothing happens offline. The YouTube app is tried first; if no activity matches that
            // package, ActivityNotFoundException sends the same link to any app that can view it.
            if (NetworkUtil.isConnected(this)) {

                try {
                    vibrate(this)
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.setPackage("com.google.android.youtube")
                    intent.data = Uri.parse(Url.YOUTUBE_URL)
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(Url.YOUTUBE_URL)
                    startActivity(intent)
                }
            }
        }

        rlDashboardInviteEarn.setOnClickListener {
            vibrate(this)
            try {
                // Shares plain text made of a fixed line plus the referral link stored in
                // SharedPref, through the system chooser.
                val sharingIntent = Intent(Intent.ACTION_SEND)
                sharingIntent.type = "text/plain"
                val shareSub = "My Tamb"
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub)
                sharingIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    "Let me recommend you this awesome game."
                            + "\n"
                            + sharedPref!!.REFER_URL
                            + "\n"
                )
                // Any exception from building or starting the chooser is swallowed, so the tap
                // simply does nothing.
                startActivity(Intent.createChooser(sharingIntent, "choose one"))
            } catch (e: Exception) {
            }
        }
        // Opens the coupon dialog; the code is sent from that dialog's submit button.
        apply_coupon_dashboard.setOnClickListener {
            vibrate(this)
            couponDialog()
        }
    }

    /**
     * Runs on every return to the screen. It requests audio focus, may start MusicService,
     * refreshes the profile when online, and redraws the name and picture from SharedPref.
     */
    override fun onResume() {
        super.onResume()
        // Stops a countdown left over from an earlier maintenance dialog before getDetails below
        // may open a new one.
        timer?.cancel()
        mAudioManager = applicationContext.getSystemService(AUDIO_SERVICE) as AudioManager

        // From API 26 focus is requested with an AudioFocusRequest that accepts delayed gain. The
        // result can then be AUDIOFOCUS_REQUEST_DELAYED, which neither branch below handles, so in
        // that case music starts only through onAudioFocusChange.
        val  focusGranted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val mPlaybackAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                .build()

            val   mAudioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(mPlaybackAttributes)
                .setAcceptsDelayedFocusGain(true)
                .setOnAudioFocusChangeListener(this)
                .build()
            mAudioManager?.requestAudioFocus(mAudioFocusRequest)
        } else {
            // Before API 26 the older listener-based request is used on the music stream, with the
            // same gain type.
            mAudioManager?.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        }
        // Only a granted result starts MusicService here, and only when isMyServiceRunning reports
        // it is not already running, which guards against a second start on each resume.
        when (focusGranted) {
            AudioManager.AUDIOFOCUS_REQUEST_FAILED ->  {
            }
            AudioManager.AUDIOFOCUS_REQUEST_GRANTED -> {
                Log.d("TAG", "AUDIOFOCUS_REQUEST_GRANTED")
                if (!isMyServiceRunning(
                        MusicService::class.java, c
                    )
                ) {
                    try {
                        startService(
                            Intent(
                                this,
                                MusicService::class.java
                            )
                        )
                    } catch (e: Exception) {
                    }
                }
            }
        }
        // The profile refresh is skipped offline, leaving the values already stored in SharedPref
        // on screen.
        if (NetworkUtil.isConnected(this)) {
            getDetails(sharedPref!!.USER_ID!!)
        }
        // Shows only the first word of the stored name: for "first last", indexOf gives 5 and
        // substring(0, 5) is "first". With no space, indexOf is -1, substring throws, and the
        // catch shows the whole name; a null name also ends up in the catch through !!.
        try {
            val userName = sharedPref!!.USER_NAME
            val nameIndex = userName!!.indexOf(' ')
            findViewById<TextView>(R.id.tv_username).text = userName.substring(0, nameIndex)
        }
        catch (e:Exception){
            findViewById<TextView>(R.id.tv_username).text = sharedPref!!.USER_NAME
        }
        // Memory and disk caches are both skipped, so the picture is fetched again on every resume
        // and a changed profile photo shows at once; the user drawable is shown while it loads.
        Glide.with(this).load(sharedPref!!.USER_PIC)
            .apply(
                RequestOptions()
                    .fitCenter().centerInside()
                    .placeholder(R.drawable.user).skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
            )
            .into(findViewById(R.id.activity_main_profilepic))
    }


    /**
     * Fetches the user's record and spreads it over the screen and SharedPref. Other screens read
     * the totals it stores, so those values are only as fresh as the last successful call.
     */
    private fun getDetails(userId: String) {
        dialogBox.show()
        service?.getUserDetails(userId)?.enqueue(object : Callback<UserDetailModel> {
            override fun onResponse(
                call: Call<UserDetailModel>,
                response: Response<UserDetailModel>
            ) {
                if (dialogBox.isShowing) {
                    dialogBox.dismiss()
                }
                val responseBody = response.body()
                Log.d("TAG", "user details" + responseBody.toString())
                // Only an HTTP success with a body and error == false changes anything; every
                // other outcome just shows the generic error toast and leaves stored values
                // untouched.
                if (response.isSuccessful && responseBody != null) {
                    if (responseBody.error == false) {
                        tv_total_balance.text =
                            responseBody.data?.balanceCoins.toString() + ""
                        main_txt_notification!!.text =
                            responseBody.data?.userNotification.toString() + ""
                        main_txt_mail.text = "" + responseBody.data?.userMail
                        // Each badge pulses with animzoom only while its count is above zero;
                        // setting null clears a pulse left from an earlier refresh.
                        if (responseBody.data!!.userNotification!! > 0) {
                            ll_notif_text.setAnimation(animzoom)
                        } else {
                            ll_notif_text.setAnimation(null)
                        }
                        if (responseBody.data!!.userMail > 0) {
                            ll_mail_text.setAnimation(animzoom)
                        } else {
                            ll_mail_text.setAnimation(null)
                        }
                        sharedPref!!.USER_TOTAL_BAL = responseBody.data!!.balanceCoins.toString()
                        // Total wins are the sum of the five win counters, e.g. 3 + 2 + 1 + 0 + 4
                        // = 10.
                        val totalWin =
                            responseBody.data!!.r1Wins!! + responseBody.data!!.r2Wins!! + responseBody.data!!.r3Wins!! + responseBody.data!!.hfWins!! + responseBody.data!!.e5Wins!!
                        sharedPref!!.USER_TOTAL_WIN = "" + totalWin
                        sharedPref!!.USER_TOTAL_PLAYED = responseBody.data!!.gamePlayed.toString()
                        // The fresh full name is stored before the first-word split below, so the
                        // header shows the server's name rather than the one read in onResume.
                        sharedPref!!.USER_NAME = responseBody.data!!.fullname.toString()
                        try {
                            Log.d("TRY", "TRY")
                            val userName = sharedPref!!.USER_NAME.toString()
                            val nameIndex = userName.indexOf(' ')
                            findViewById<TextView>(R.id.tv_username).text = userName.substring(0, nameIndex)
                        }
                        catch (e:Exception){
                            Log.d("CATCH", "CATCH")
                            findViewById<TextView>(R.id.tv_username).text = sharedPref!!.USER_NAME
                        }
                        // Losses are derived as gamePlayed × 5 − totalWin, e.g. 8 games and 10
                        // wins give 40 − 10 = 30; a null gamePlayed stores the text "null".
                        sharedPref!!.USER_TOTAL_LOST =
                            responseBody.data!!.gamePlayed?.let { it * 5 - totalWin }.toString()
                        val totalCompletedClaims = responseBody.data!!.totalSuccessClaim
                        val  totalClaims = responseBody.data!!.totalClaims
                        // Pending claims are total minus completed, e.g. 7 − 5 = 2. If either is
                        // null the result stays null and, like the other two values, is saved as
                        // the text "null".
                        val  pendingClaims =
                            if (totalCompletedClaims != null && totalClaims != null) totalClaims - totalCompletedClaims else null
                        sharedPref!!.USER_SUCCESS_CLAIM = totalCompletedClaims.toString()
                        sharedPref!!.USER_TOTAL_CLAIM = totalClaims.toString()
                        sharedPref!!.USER_PENDING_CLAIM = pendingClaims.toString()
                        // If any step in this try throws, the rest of it is skipped together,
                        // including the block check and the update dialog; the address handling
                        // after it still runs.
                        try {
                            val packageInfo =
                                packageManager.getPackageInfo(packageName, 0)
                            var version = ""
                            // longVersionCode exists only from API 28; older devices use
                            // versionCode. Either way the number becomes text so it can be
                            // compared with the server's version string.
                            version = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                packageInfo.longVersionCode.toString()
                            } else {
                                packageInfo.versionCode.toString()
                            }
                            // A blocked account is told so and, when online, logged out through
                            // logout, which clears the session and returns to Authentication.
                            if(responseBody.userStatus== "block"){
                                toast(this@MainActivity,"You are blocked by admin. Contact My tamb for issue.")
                                if(NetworkUtil.isConnected(this@MainActivity)) {
                                    logout()
                                }
                            }
                            // Any difference in the text opens the dialog, not only a higher
                            // server number; when the reply has no remtime, nothing is shown.
                            if (version != responseBody.version) {
                                responseBody.remtime?.let {
                                    alertDialogVersion(
                                        it,
                                        responseBody.appLink
                                    )
                                }
                            }
                        } catch (e: Exception) {
                        }
                        // isvalid == 1 opens the invalid-address dialog and leaves the locally
                        // stored address as it is. Any other value copies the server's address,
                        // zip code, state and city into SharedPref.
                        if (responseBody.data!!.isvalid == 1) {
                            alertDialogInvalidAddress()
                        } else {
                            sharedPref!!.ADDRESS_ADDRESS = responseBody.data!!.address.toString()
                            sharedPref!!.ADDRESS_ZIPCODE = responseBody.data!!.zipCode.toString()
                            sharedPref!!.ADDRESS_STATE = responseBody.data!!.state.toString()
                            sharedPref!!.ADDRESS_CITY = responseBody.data!!.city.toString()
                        }
                    } else {
                        toast(this@MainActivity, getString(R.string.something_wrong))
                    }
                } else {
                    toast(this@MainActivity, getString(R.string.something_wrong))
                }
            }

            // A network failure closes the shared dialog and shows the generic error; nothing
            // stored or shown is changed.
            override fun onFailure(call: Call<UserDetailModel>, t: Throwable) {
                if (dialogBox.isShowing) {
                    dialogBox.dismiss()
                }
                toast(this@MainActivity, getString(R.string.something_wrong))

            }
        })
    }


    /**
     * Builds a new help dialog on each call and keeps it in mydialog so sendQuery's callback can
     * close it.
     */
    private fun alertDialog2() {
        mydialog = Dialog(this)
        mydialog.setContentView(R.layout.help_dialog)
        mydialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // With resize mode, an open keyboard shrinks the dialog instead of covering the query
        // field.
        mydialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        val display = windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        // The height is 96% of the display height at full width, e.g. 2000 px gives 1920 px.
        val height = (size.y * 0.96).toInt()
        mydialog.window?.setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, height)
        mydialog.show()
        val submit = mydialog.findViewById<ImageView>(R.id.dialog_help_submit)
        submit.setOnClickListener {
            vibrate(this)
            val input = mydialog.findViewById<TextInputEditText>(R.id.support_query)
            val query = input.text.toString()
            // Whitespace-only input is rejected with a toast and taps while offline do nothing;
            // the text is sent untrimmed.
            if (query.trim().isEmpty()) {
                toast(this, "Query is Empty")
                return@setOnClickListener
            }
            if (NetworkUtil.isConnected(this)) {
                sendQuery(mydialog.findViewById<TextInputEditText>(R.id.support_query).text.toString())
            }
        }
        val cancel = mydialog.findViewById<ImageView>(R.id.help_dialog_cancel)
        cancel.setOnClickListener {
            vibrate(this)
            mydialog.dismiss()
        }
    }

    /**
     * remtime is in seconds. At zero or below, the update is available now and the OK row shows at
     * once. Above zero, the dialog reads as maintenance and a countdown runs until the OK row
     * appears.
     */
    private fun alertDialogVersion(remtime: Long, appLink: String?) {
        mydialogVersion = Dialog(this)
        mydialogVersion.setContentView(R.layout.alert_dialog_version_check)
        mydialogVersion.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Back and outside taps cannot close it; the only way out is OK, which ends the process.
        mydialogVersion.setCancelable(false)
        mydialogVersion.setCanceledOnTouchOutside(false)
        mydialogVersion.show()
        if (remtime <= 0) {
            mydialogVersion.findViewById<LinearLayout>(R.id.ll_version_ok).visibility =
                View.VISIBLE
            mydialogVersion.findViewById<TextView>(R.id.alert_dialog_version_heading).text =
                "New Update Available"
        } else {
            mydialogVersion.findViewById<TextView>(R.id.remtime).visibility = View.VISIBLE
            mydialogVersion.findViewById<TextView>(R.id.alert_dialog_version_heading).text =
                "Server under Maintainance"
            // Counts remtime seconds down in 1 s ticks, e.g. remtime 3725 starts at 3 725 000 ms
            // and first shows 01:02:05.
            timer = object : CountDownTimer(remtime * 1000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // Hours are not wrapped, while minutes and seconds are taken modulo 60, so 90
                    // 000 s shows 25:00:00.
                    val hms = String.format(
                        "%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(
                            millisUntilFinished
                        ), TimeUnit.MILLISECONDS.toMinutes(
                            millisUntilFinished
                        ) % TimeUnit.HOURS.toMinutes(1), TimeUnit.MILLISECONDS.toSeconds(
                            millisUntilFinished
                        ) % TimeUnit.MINUTES.toSeconds(1)
                    )
                    mydialogVersion.findViewById<TextView>(R.id.remtime).text = "" + hms
                    // The OK button is revealed by the tick whose remainder formats to 00:00:00,
                    // meaning under one second is left, or by onFinish where no such tick came.
                    if (hms == "00:00:00") {
                        mydialogVersion.findViewById<TextView>(R.id.remtime).visibility =
                            View.GONE
                        mydialogVersion.findViewById<LinearLayout>(R.id.ll_version_ok).visibility =
                            View.VISIBLE
                        mydialogVersion.findViewById<TextView>(R.id.alert_dialog_version_heading).text =
                            "New Update Available"
                    }
                    Log.d("TAG", "" + hms)
                }

                override fun onFinish() {
                    Log.d("TAG", "" + remtime)
                    onTick(0)
                }
            }.start()
        }
        // Opens appLink when online, then dismisses the dialog and kills the process whether or
        // not the link opened, so the app comes back only through a fresh start.
        mydialogVersion.findViewById<TextView>(R.id.alert_dialog_version_ok)
            .setOnClickListener {
                vibrate(this)
                if (NetworkUtil.isConnected(this)) {
                    try {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(appLink)
                        startActivity(intent)
                    } catch (ex: Exception) {
                        toast(this, "No App found")
                    }
                }
                mydialogVersion.dismiss()
                Process.killProcess(Process.myPid())
            }
    }

    /**
     * Posts the query with the stored user id. Any reply closes the help dialog and toasts the
     * server's message, whether error is true or false. On a network failure the dialog stays open
     * with its text, so the query can be sent again.
     */
    private fun sendQuery(query: String) {
        service?.sendQuery(query, sharedPref!!.USER_ID.toString())
            ?.enqueue(object : Callback<HelpModel> {
                override fun onResponse(call: Call<HelpModel>, response: Response<HelpModel>) {
                    if (dialogBox.isShowing) {
                        dialogBox.dismiss()
                    }
                    mydialog.dismiss()
                    Log.d("TAG", "success!" + response.body())
                    if (response.isSuccessful && response.body() != null) {
                        if (response.body()!!.error!!) {
                            toast(c, response.body()!!.message.toString())
                        } else {
                            toast(c, response.body()!!.message.toString())
                        }
                    } else {
                        toast(this@MainActivity.c, "No Response From Server")
                    }
                }

                override fun onFailure(call: Call<HelpModel>, t: Throwable) {
                    if (dialogBox.isShowing) {
                        dialogBox.dismiss()
                    }
                    toast(this@MainActivity, getString(R.string.something_wrong))

                }
            })
    }



    /**
     * Back presses go through goBack's two-press rule instead of closing the screen at once.
     */
    public override fun onBackPressed() {
        Log.d("TAG", "back")
        goBack()
    }

    /**
     * On SUCCESS the language is switched to the Hindi tag, replacing the US locale set in
     * onCreate. On ERROR only a log line is written and tts is kept.
     */
    override fun onInit(status: Int) {
        if (status == TextToSpeech.SUCCESS) {
            Log.d("TAG", "tts success")
            tts?.language = Locale.forLanguageTag("hi")
        } else if (status == TextToSpeech.ERROR) {
            Log.d("TAG", "tts error")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with registerReceiver in onCreate; the speech engine, the maintenance countdown
        // and its dialog end with the screen too.
        unregisterReceiver(broadcastReceiver)
        tts?.shutdown()
        timer?.cancel()
        // mydialogVersion is lateinit and assigned only once alertDialogVersion has run, so it is
        // checked first; reading it before assignment would throw.
        if (::mydialogVersion.isInitialized) mydialogVersion.dismiss()
    }

    /**
     * Each press raises canGoBack and posts a reset to 0 after 2500 ms on a Handler for the
     * calling thread's looper. A press at 0 s shows the hint; a second press before that reset,
     * e.g. at 1.5 s, reaches 2 and finishes. A second press at 3 s finds the counter reset and
     * shows the hint again.
     */
    private fun goBack() {
        canGoBack++
        val handler = Handler()
        if (canGoBack == 1) {
            toast(this,"Press again to exit")
        }
        if (canGoBack == 2) {
            finish()
        }
        handler.postDelayed(
            { canGoBack = 0 }, 2500
        )
    }



    /**
     * Gives back the focus taken in onResume, so focus changes stop arriving while the screen is
     * in the background; onResume asks again on return.
     */
    override fun onPause() {
        super.onPause()
        Log.d("TAG", "abondon  " + mAudioManager?.abandonAudioFocus(this))
        mAudioManager?.abandonAudioFocus(this)
    }

    /**
     * Sends the stored user id. Only a successful reply with error false clears the session, opens
     * Authentication in a new task that replaces the existing one, and finishes this screen. Any
     * other outcome leaves the session and screen as they are and shows a toast.
     */
    private fun logout() {
        dialogBox.show()
        service?.logout(sharedPref!!.USER_ID.toString())?.enqueue(object : Callback<CommonModel> {
            override fun onResponse(call: Call<CommonModel>?, response: Response<CommonModel>?) {
                if (dialogBox.isShowing) {
                    dialogBox.dismiss()
                }
                if (response != null && response.body() != null && response.isSuccessful) {
                    if (!response.body()!!.error!!) {
                        sharedPref!!.clearSession()
                        startActivity(
                            Intent(
                                this@MainActivity,
                                Authentication::class.java
                            ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        )
                        Toast.makeText(
                            this@MainActivity,
                            "" + response.body()!!.message,
                            Toast.LENGTH_SHORT
                        ).show()
                        finish()
                    } else {
                        Toast.makeText(
                            this@MainActivity,
                            getString(R.string.something_wrong),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    Toast.makeText(
                        this@MainActivity,
                        "No Response from server!",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            override fun onFailure(call: Call<CommonModel>?, t: Throwable?) {
                if (dialogBox.isShowing) {
                    dialogBox.dismiss()
                }
                toast(this@MainActivity, getString(R.string.something_wrong))
            }
        })
    }


    /**
     * The dialog cannot be cancelled by back or outside taps; it closes through ll_hide_coupon or
     * from claimCoupon's callbacks. Submit sends the trimmed code and is ignored while offline.
     */
    private fun couponDialog() {
        myDialog = Dialog(this)
        myDialog!!.setContentView(R.layout.coupon_dialog)
        myDialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        myDialog!!.setCancelable(false)
        myDialog!!.setCanceledOnTouchOutside(false)
        myDialog!!.findViewById<ImageView>(R.id.dialog_coupon_submit).setOnClickListener {
            vibrate(this)
            if (NetworkUtil.isConnected(this)) {
                claimCoupon(myDialog?.findViewById<EditText>(R.id.dialog_coupon_code)?.text.toString().trim())
            }
        }
        myDialog!!.findViewById<TextView>(R.id.ll_hide_coupon).setOnClickListener {
            myDialog?.dismiss()
        }
        myDialog!!.show()
    }


    /**
     * On success the server's coins value becomes both the stored and the shown balance, and the
     * coupon dialog closes. A server-side error toasts its message and keeps the dialog open so
     * another code can be tried; a network failure closes it.
     */
    private fun claimCoupon(coupon: String) {
        dialogBox.show()
        service?.claimCoupon(sharedPref!!.USER_ID.toString(), coupon)
            ?.enqueue(object : Callback<CouponModel> {
                override fun onResponse(
                    call: Call<CouponModel>?,
                    response: Response<CouponModel>?
                ) {
                    if (dialogBox.isShowing) {
                        dialogBox.dismiss()
                    }
                    if (response != null && response.body() != null && response.isSuccessful) {
                        if (!response.body()!!.error!!) {
                            toast(this@MainActivity, "" + response.body()!!.message)
                            Log.d("TAG", "" + response.body()!!.coins)
                            sharedPref!!.USER_TOTAL_BAL = response.body()!!.coins.toString()
                            findViewById<TextView>(R.id.tv_total_balance).text =
                                response.body()!!.coins.toString()
                            myDialog?.dismiss()
                        } else {
                            toast(this@MainActivity, "" + response.body()!!.message)
                        }
                    } else {
                        toast(this@MainActivity, "No Response from server!")
                    }
                }

                override fun onFailure(call: Call<CouponModel>?, t: Throwable?) {
                    if (dialogBox.isShowing) {
                        dialogBox.dismiss()
                    }
                    toast(this@MainActivity, "Please Check your connection or try again later!")
                    myDialog?.dismiss()
                }
            })
    }




    /**
     * A notice that cannot be cancelled by back or outside taps. Its OK button opens Address when
     * online, and the dialog closes either way.
     */
    private fun alertDialogInvalidAddress() {
        val invalidAddressDialog = Dialog(this) // its own: a running maintenance countdown keeps the field
        invalidAddressDialog.setContentView(R.layout.alert_dialog_invalid_address)
        invalidAddressDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        invalidAddressDialog.setCancelable(false)
        invalidAddressDialog.setCanceledOnTouchOutside(false)
        invalidAddressDialog.show()
        invalidAddressDialog.findViewById<TextView>(R.id.alert_dialog_invalid_address_ok)
            .setOnClickListener {
                vibrate(this)
                if (NetworkUtil.isConnected(this)) {
                    try {
                        startActivity(Intent(this@MainActivity, Address::class.java))
                    } catch (e: Exception) {
                    }
                }
                invalidAddressDialog.dismiss()
            }
    }

    /**
     * Handles focus changes for both request forms in onResume. A change equal to
     * AUDIOFOCUS_REQUEST_GRANTED restarts MusicService: it is stopped first, then started if
     * isMyServiceRunning reports none. Permanent and transient losses stop it, and the duck case
     * leaves it running.
     */
    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_REQUEST_GRANTED -> {
                Log.d("TAG", "AUDIOFOCUS_REQUEST_GRANTED$focusChange")
                stopService(Intent(this, MusicService::class.java))
                if (!isMyServiceRunning(
                        MusicService::class.java, c
                    )
                ) {
                    try {
                        startService(
                            Intent(
                                this,
                                MusicService::class.java
                            )
                        )
                    } catch (e: Exception) {
                    }
                }
            }
            AudioManager.AUDIOFOCUS_LOSS -> {
                Log.d("TAG", "AUDIOFOCUS_LOSS$focusChange")
                try {
                    stopService(
                        Intent(
                            this,
                            MusicService::class.java
                        )
                    )
                } catch (e: Exception) {
                }
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                Log.d("TAG", "AUDIOFOCUS_LOSS_TRANSIENT$focusChange")
                try {
                    stopService(
                        Intent(
                            this,
                            MusicService::class.java
                        )
                    )
                } catch (e: Exception) {
                }
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
            }
        }
    }
}
