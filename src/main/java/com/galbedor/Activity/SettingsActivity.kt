/*
 * Shows the settings screen: two switches for the stored SOUND and VIBRATE flags, four rows that
 * open TermsAndCondition with different extras, and a logout that calls the server and then clears
 * the session. onCreate must create sharedPref before setSwitch, which reads it. setSwitch also
 * runs before any listener is attached, so restoring the stored state writes nothing and does not
 * touch MusicService. The sound switch and onResume both start MusicService. Logout shows
 * dialogBox, and both callback paths dismiss it.
 */
package com.galbedor.Activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.CompoundButton
import android.widget.Toast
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
import kotlinx.android.synthetic.main.activity_setting.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Each click handler calls Util.vibrate before acting, so every press gives the same feedback.
 */
class SettingsActivity : AppCompatActivity() {
    /**
     * Stays null until onCreate assigns it, which is why logout reaches it with safe calls.
     */
    var service: ApiServices? = null
    var c: Context = this@SettingsActivity
    lateinit var sharedPref: SharedPref
    lateinit var dialogBox: MyDialogBox

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Util.fulscr(this@SettingsActivity)
        setContentView(R.layout.activity_setting)
        val context = this@SettingsActivity
        dialogBox = MyDialogBox(context)
        // Created once here and reused for every logout request from this screen.
        service = RetrofitClient.getClient()
        sharedPref = SharedPref(context)
        setSwitch()


        settings_back.setOnClickListener {
            Util.vibrate(this@SettingsActivity)
            finish()
        }

        // The handler is attached after setSwitch, so it only reacts to changes the user makes.
        settings_sound.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(
                buttonView: CompoundButton,
                isChecked: Boolean
            ) {
                Util.vibrate(this@SettingsActivity)
                if (isChecked) {
                    // The flag is stored as the string "1" or "0", not as a Boolean, and setSwitch
                    // compares against "1".
                    sharedPref.setSOUND("1")
                    // Any running MusicService is stopped first, so turning sound on restarts it
                    // rather than leaving the old instance running.
                    stopService(Intent(this@SettingsActivity, MusicService::class.java))
                    // Start errors are caught and ignored, so the switch still shows on and SOUND
                    // stays "1" even if the service does not start.
                    if (!ServiceUtil.isMyServiceRunning(MusicService::class.java, this@SettingsActivity)) {
                        try {
                            startService(Intent(this@SettingsActivity, MusicService::class.java))
                        } catch (e: Exception) {
                        }
                    }
                } else {
                    sharedPref.setSOUND("0")
                    try {
                        stopService(Intent(this@SettingsActivity, MusicService::class.java))
                    } catch (e: Exception) {
                    }
                }
            }
        })

        settings_vibration.setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(
                buttonView: CompoundButton,
                isChecked: Boolean
            ) {
                Util.vibrate(this@SettingsActivity)
                if (isChecked) {
                    // Only the stored flag changes here; nothing else on this screen reads VIBRATE
                    // after setSwitch.
                    sharedPref.setVIBRATE("1")
                } else {
                    sharedPref.setVIBRATE("0")
                }
            }
        })

        // All four document rows open the same TermsAndCondition screen and differ only in the
        // "title" and "url" extras, for example "Refund" and "refund".
        settings_terms_and_condition.setOnClickListener {
            Util.vibrate(this@SettingsActivity)
            startActivity(
                Intent(this@SettingsActivity, TermsAndCondition::class.java)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("title","Terms & Conditions")
                    .putExtra("url","termsandconditions")
            )
        }

        settings_policy_and_privacy.setOnClickListener {
            Util.vibrate(this@SettingsActivity)
            startActivity(
                Intent(this@SettingsActivity, TermsAndCondition::class.java)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("title","Privacy Policy")
                    .putExtra("url","privacypolicy")
            )
        }

        settings_Refund.setOnClickListener {
            Util.vibrate(this@SettingsActivity)
            startActivity(
                Intent(this@SettingsActivity, TermsAndCondition::class.java)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("title","Refund")
                    .putExtra("url","refund")
            )
        }

        settings_game_tutorial.setOnClickListener {
            Util.vibrate(this@SettingsActivity)
            startActivity(
                Intent(this@SettingsActivity, TermsAndCondition::class.java)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("title","Game Tutorials")
                    .putExtra("url","gametutorial")
            )
        }



        settings_logout.setOnClickListener {
            Util.vibrate(this@SettingsActivity)
            // With no connection the tap only vibrates; no request is sent and no message is
            // shown.
            if (NetworkUtil.isConnected(this@SettingsActivity)) {
                logout()
            }
        }
    }

    private fun setSwitch() {
        // Any stored value other than "1" leaves the switch off, so a missing or unexpected value
        // reads as off.
        if (sharedPref.VIBRATE.equals("1")) {
            settings_vibration.isChecked = true
        } else {
            settings_vibration.isChecked = false
        }

        if (sharedPref.SOUND.equals("1")) {
            settings_sound.isChecked = true
        } else {
            settings_sound.isChecked = false
        }
    }

    override fun onResume() {
        super.onResume()
        // This check does not read SOUND, so returning to this screen starts MusicService whenever
        // it is not running.
        if (!ServiceUtil.isMyServiceRunning(MusicService::class.java,this@SettingsActivity)) {
            try {
                startService(Intent(this@SettingsActivity, MusicService::class.java))
            } catch (e: java.lang.Exception) {
            }
        }
    }

    private fun logout(){

        dialogBox.show()
        // The request sends USER_ID converted to a string, so a null USER_ID is sent as the text
        // "null".
        val call: Call<CommonModel>? = service?.logout(sharedPref.USER_ID.toString())
        call?.enqueue(
            object :
                Callback<CommonModel>{
                override fun onResponse(call: Call<CommonModel>?, response: Response<CommonModel>?) {
                    if (dialogBox.isShowing) dialogBox.dismiss()
                    // The body must be non-null and the HTTP status successful; any other result
                    // gives the "No Response from server!" toast.
                    if (response?.body()!=null && response.isSuccessful){
                        // A server reply with error set to true is treated as a failed logout, and
                        // the session is kept.
                        if (response.body()?.error!!){
                            Toast.makeText(this@SettingsActivity,getString(R.string.something_wrong),Toast.LENGTH_SHORT).show()
                        }else{
                            sharedPref.clearSession()
                            // CLEAR_TASK together with NEW_TASK clears the existing task before
                            // Authentication opens, so Back cannot return to a logged-in screen.
                            startActivity(
                                Intent(
                                    this@SettingsActivity,
                                    Authentication::class.java
                                )
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION)
                            )
                            finish()
                        }
                    }else{
                        Toast.makeText(this@SettingsActivity,"No Response from server!",Toast.LENGTH_SHORT).show()
                    }
                }

                // Network failures show the same something_wrong message as a reply with error
                // set, but through Util.toast.
                override fun onFailure(call: Call<CommonModel>?, t: Throwable?) {
                    if (dialogBox.isShowing) dialogBox.dismiss()
                    Util.toast(this@SettingsActivity,getString(R.string.something_wrong))
                }
            })
    }
}
