/*
 * Shows a three-column grid of gift items fetched from the server, split into three lists that a
 * tab bar switches between, while holding audio focus for the background music service. Each
 * onResume requests audio focus and starts MusicService if focus is granted and the service is not
 * already running. It then either fetches the gift lists or closes the screen when there is no
 * network. The fetch fills hfList, rowList and e5List and shows hfList; selecting tab 0, 1 or 2
 * afterwards shuffles the matching list and puts it in a new GiftAdapter.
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

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout
import com.galbedor.Adapter.GiftAdapter
import com.galbedor.Api.ApiServices
import com.galbedor.Api.RetrofitClient
import com.galbedor.Model.GiftModel.GiftItem
import com.galbedor.Model.GiftModel.GiftModel
import com.galbedor.R
import com.galbedor.Services.MusicService
import com.galbedor.Util.MyDialogBox
import com.galbedor.Util.NetworkUtil
import com.galbedor.Util.ServiceUtil
import com.galbedor.Util.Util

import java.util.ArrayList
import java.util.Collections

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Gift : AppCompatActivity() , AudioManager.OnAudioFocusChangeListener{
    var service: ApiServices? = null
    lateinit var  dialogBox: MyDialogBox
    /**
     * The three lists start empty and are replaced wholesale by a successful fetch, so a tab
     * selected before the response arrives shows an empty grid.
     */
    var hfList:List<GiftItem> = ArrayList()
    var rowList:List<GiftItem> = ArrayList()
    var e5List:List<GiftItem> = ArrayList()
    var mAudioManager: AudioManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Util.fulscr(this)
        setContentView(R.layout.activity_gift)
        dialogBox = MyDialogBox(this)
        service = RetrofitClient.client

        val mRecyclerView = findViewById<RecyclerView>(R.id.rv_gift)
        // Three items per row; the adapter is attached later, once data arrives or a tab is
        // picked.
        mRecyclerView.layoutManager = GridLayoutManager(this,3)

        findViewById<ImageView>(R.id.gift_back).setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                Util.vibrate(this@Gift)
                finish()
            }
        })
        val tabLayout =findViewById<TabLayout>(R.id.tab_layout)
        // Only onTabSelected acts: tapping the tab already selected goes to the empty
        // onTabReselected, so the list is neither reshuffled nor reloaded, and positions other
        // than 0 to 2 change nothing.
        tabLayout.addOnTabSelectedListener(object :TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val pos: Int? = tab?.getPosition()
                if (pos == 0) {
                    // Collections.shuffle reorders the stored list itself, so switching away and
                    // back shows a new order that stays until the next shuffle or fetch.
                    Collections.shuffle(hfList)
                    Log.d("TAG",hfList.toString())
                    val mRecyclerView = findViewById<RecyclerView>(R.id.rv_gift)
                    mRecyclerView.adapter = GiftAdapter(this@Gift, hfList)
                }
                else if (pos == 1) {
                    Collections.shuffle(rowList)
                    Log.d("TAG",rowList.toString())
                    val mRecyclerView = findViewById<RecyclerView>(R.id.rv_gift)
                    mRecyclerView.adapter = GiftAdapter(this@Gift, rowList)
                }
                else if (pos == 2) {
                    Collections.shuffle(e5List)
                    Log.d("TAG",e5List.toString())
                    val mRecyclerView = findViewById<RecyclerView>(R.id.rv_gift)
                    mRecyclerView.adapter = GiftAdapter(this@Gift, e5List)
                }

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

        })


    }

    /**
     * Shows the progress dialog, then enqueues the request so the callbacks run on the main
     * thread, where the views can be touched; both the response and failure paths dismiss the
     * dialog.
     */
    private fun getGiftList() {
        dialogBox.show()
        val call: Call<GiftModel>? = service?.getGift()

        if (call != null) {
            call.enqueue(object : Callback<GiftModel?> {
                override fun onResponse(call: Call<GiftModel?>, response: Response<GiftModel?>) {
                    val res: GiftModel? = response.body()
                    Log.d("TAG", "gift list......." + res.toString())

                    if (response.isSuccessful && res!=null) {
                        // A body without an error flag throws NullPointerException inside the
                        // callback; a true flag leaves the lists and grid unchanged and shows no
                        // message.
                        val error: Boolean = res.error ?: throw NullPointerException()
                        if (!error) {
                            // When error is false all three lists must be present, otherwise !!
                            // throws.
                            hfList = res.hf!!
                            rowList = res.row!!
                            e5List = res.e5!!

                            val mRecyclerView = findViewById<RecyclerView>(R.id.rv_gift)
                            // hfList is shown here without shuffling; its order changes only when
                            // tab 0 is selected again after another tab.
                            mRecyclerView.adapter = GiftAdapter(this@Gift, hfList)
                        }
                    }
                    else
                        Util.toast(this@Gift,getString(R.string.something_wrong))

                    if (dialogBox.isShowing)
                        dialogBox.dismiss()
                }
                override fun onFailure(call: Call<GiftModel?>?, t: Throwable?) {
                    if (dialogBox.isShowing)
                        dialogBox.dismiss()
                    Util.toast(this@Gift, getString(R.string.something_wrong))
                }
            })
        }
    }

    /**
     * Runs on every return to the screen, so focus is requested and the lists are fetched again
     * each time, and a successful fetch resets the grid to hfList.
     */
    override fun onResume() {
        super.onResume()
        mAudioManager = getApplicationContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val result: Int
        // API 26 and later need an AudioFocusRequest; because delayed gain is accepted, the result
        // can be AUDIOFOCUS_REQUEST_DELAYED, which is not counted as granted below, and the later
        // gain arrives through onAudioFocusChange.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            result = mAudioManager?.requestAudioFocus(
                AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).setAudioAttributes(
                    AudioAttributes.Builder().setUsage(
                        AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build())
                    .setAcceptsDelayedFocusGain(true)
                    .setOnAudioFocusChangeListener(this)
                    .build()
            )!!
        } else
            result = mAudioManager?.requestAudioFocus(
                this,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN
            )!!
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Log.d("TAG","AUDIOFOCUS_REQUEST_GRANTED")
            // The running check avoids a second start; any exception from startService is
            // swallowed.
            if (!ServiceUtil.isMyServiceRunning(MusicService::class.java,this)) {
                try {
                    startService(Intent(this, MusicService::class.java))
                }catch (e:Exception){}
            }
        }
        // Audio focus is handled before this check, so without a connection the screen finishes
        // with the music service possibly already started.
        if (NetworkUtil.isConnected(this@Gift)) {
            getGiftList()
        }
        else
            finish()
    }

    override fun onPause() {
        super.onPause()
        // Focus is given back on every pause, pairing with the request made in onResume.
        Log.d("TAG","abondon  "+mAudioManager?.abandonAudioFocus(this))
        mAudioManager?.abandonAudioFocus(this)
    }

    /**
     * Gain restarts the service: it is stopped, then started again unless the running check still
     * finds it. Permanent and transient loss both stop it; other changes, such as a loss that
     * allows ducking, are ignored.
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
