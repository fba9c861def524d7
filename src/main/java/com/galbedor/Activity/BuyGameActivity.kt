/*
 * Shows two scrollable lists of games from the server, today's games and purchased games, and lets
 * the user open a prize list for a chosen prize type in a popup. onCreate builds the game-info and
 * prize dialogs once and wires the arrow buttons. onResume requests audio focus and starts the
 * music service when focus is granted and the service is not running, then calls getGame if the
 * device is connected or finishes otherwise. getGame and setPrize share one loading box, which
 * every callback path dismisses. onPause gives audio focus back, and focus changes stop or restart
 * the music service.
 */
package com.galbedor.Activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Display
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.galbedor.Adapter.BuyGameListAdapter
import com.galbedor.Adapter.PrizeListAdapter
import com.galbedor.Adapter.PurchasedGameListAdapter
import com.galbedor.Api.ApiServices
import com.galbedor.Api.RetrofitClient
import com.galbedor.Model.GameListModel.BuyGameItem
import com.galbedor.Model.GameListModel.GameListModel
import com.galbedor.Model.GameListModel.TodayGamesItem
import com.galbedor.Model.GamePrizesModel.GamePrizesModel
import com.galbedor.R
import com.galbedor.Services.MusicService
import com.galbedor.Util.MyDialogBox
import com.galbedor.Util.NetworkUtil
import com.galbedor.Util.SharedPref
import com.galbedor.Util.*
import com.galbedor.Util.ServiceUtil
import com.galbedor.Util.Util

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_buy_game.*
import kotlinx.android.synthetic.main.prize_list_dialog.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The activity passes itself as the focus listener both when requesting focus in onResume and when
 * abandoning it in onPause, so onAudioFocusChange receives the focus callbacks for this screen.
 */
class BuyGameActivity : AppCompatActivity(), AudioManager.OnAudioFocusChangeListener {

    lateinit var sharedPref: SharedPref
    lateinit var mydialog: Dialog
    lateinit var prizeDialog: Dialog
    var isToday_game_list: Boolean = false
    var isPurchased_game_list: Boolean = false
    var pos: Int = -1
    var service: ApiServices? = null
    var todays_game_list: List<TodayGamesItem?> = ArrayList()
    var purchased_game_list: List<BuyGameItem?> = ArrayList()
    /**
     * Each layout manager is attached to one list in rvInit, and that list's arrow handler asks
     * the same instance for visible positions, so the two must stay paired.
     */
    val lm: LinearLayoutManager = LinearLayoutManager(this)
    val lm2: LinearLayoutManager = LinearLayoutManager(this)
    /**
     * Fetched again in each onResume and used in onPause to abandon focus; it is null until the
     * first resume.
     */
    var mAudioManager: AudioManager? = null

    /**
     * Shared loading indicator for getGame and setPrize; callbacks check isShowing first, so a box
     * that is already closed is left alone.
     */
    lateinit var dialogBox: MyDialogBox

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Util.fulscr(this)

        sharedPref = SharedPref(this)
        Log.d("TAG", "On create")
        setContentView(R.layout.activity_buy_game)

        dialogBox = MyDialogBox(this)

        // Both dialogs are built here, before any click on a prize label can reach setPrize, which
        // fills and shows prizeDialog.
        alertDialog()
        prizeDialog()
        // The client is assigned before onResume issues the first request through getGame.
        service = RetrofitClient.client
        rvInit()

        buy_game_back.setOnClickListener {
            Util.vibrate(this)
            finish()
        }
    }

    /**
     * Gives each list its own linear layout manager and makes each arrow advance its list by one
     * item per tap. Adapters are not set here; getGame installs them, so a tap reads itemCount
     * from whichever adapter is current at that moment.
     */
    private fun rvInit() {
        rv_game_play_list.setLayoutManager(lm)
        rv_game_purchased_list.setLayoutManager(lm2)

        buy_arrow.setOnClickListener {

            Util.vibrate(this)

            val size = rv_game_play_list.adapter?.itemCount
            // An adapter with itemCount 0 gives compareTo 0, so the tap is ignored.
            if ((size?.compareTo(0) ?: 1) <= 0)
                return@setOnClickListener

            // This holds the last visible position. The scroll target is one
            // past it, so each tap reveals the next row. When nothing is laid out yet this is -1,
            // and the target becomes 0.
            val lastVisibleItem =
                lm.findLastVisibleItemPosition()
            // Example: with 10 items and positions 0 to 3 visible, the guard passes and the list
            // scrolls to position 4.
            if (lastVisibleItem >= size!!)
                return@setOnClickListener
            lm.smoothScrollToPosition(
                rv_game_play_list
                ,
                null,
                (lastVisibleItem + 1)
            )
        }

        purchased_arrow.setOnClickListener {

            Util.vibrate(this)

            // Same stepping as the today's games arrow, applied to the purchased list through lm2.
            val size = rv_game_purchased_list.adapter?.itemCount

            if ((size?.compareTo(0) ?: 1) <= 0)
                return@setOnClickListener

            val lastVisibleItem =
                lm2.findLastVisibleItemPosition()
            if (lastVisibleItem >= size!!)
                return@setOnClickListener
            lm2.smoothScrollToPosition(
                rv_game_purchased_list
                ,
                null,
                (lastVisibleItem + 1)
            )

        }

    }


    /**
     * Requests both lists for the stored user id. When the response succeeds and its error flag is
     * false, both adapters are replaced with new ones built from the returned lists. A failed
     * response or a null body shows a toast. A success with the error flag true leaves the screen
     * unchanged, and the loading box is dismissed in either case.
     */
    fun getGame() {
        dialogBox.show()
        val call = service?.getgame(sharedPref.USER_ID.toString())
        call?.enqueue(object : Callback<GameListModel?> {
            override fun onResponse(
                call: Call<GameListModel?>,
                response: Response<GameListModel?>
            ) {
                val gameListModel = response.body()
                Log.d("TAG", "game list......." + gameListModel.toString())

                if (response.isSuccessful && gameListModel != null) {

                    if (!gameListModel.error!!) {
                        // The fields are replaced as a whole, so each reload builds new adapters
                        // rather than updating the old ones in place.
                        purchased_game_list = gameListModel.buyGame!!
                        todays_game_list = gameListModel.todayGames!!

                        rv_game_purchased_list.adapter = PurchasedGameListAdapter(
                            this@BuyGameActivity,
                            purchased_game_list
                        )

                        rv_game_play_list.adapter = BuyGameListAdapter(
                            this@BuyGameActivity,
                            todays_game_list
                        )

                        // An arrow appears only for more than three items: four purchased games
                        // show the purchased arrow, while three leave its visibility unchanged.
                        if (gameListModel.buyGame?.size ?: 0 > 3)
                            purchased_arrow.visibility = View.VISIBLE
                        if (gameListModel.todayGames?.size ?: 0 > 3) {
                            buy_arrow.visibility = View.VISIBLE
                        }

                        // A null list makes this comparison false, so no_game is hidden rather
                        // than shown.
                        if (gameListModel.todayGames?.size == 0) {
                            no_game.visibility = View.VISIBLE
                        } else {
                            no_game.visibility = View.GONE
                        }

                        if (gameListModel.buyGame?.size == 0) {
                            no_purchased_game.visibility = View.VISIBLE
                        } else {
                            no_purchased_game.visibility = View.GONE
                        }

                    }
                } else {
                    Util.toast(
                        this@BuyGameActivity,
                        getString(R.string.something_wrong)
                    )
                }
                if (dialogBox.isShowing) {
                    dialogBox.dismiss()
                }
            }

            // Network errors and errors in building or reading the call arrive here; the box is
            // dismissed and the same generic message is shown.
            override fun onFailure(
                call: Call<GameListModel?>,
                t: Throwable
            ) {
                if (dialogBox.isShowing) {
                    dialogBox.dismiss()
                }

                Util.toast(
                    this@BuyGameActivity,
                    getString(R.string.something_wrong)
                )

            }

        })
    }

    /**
     * Builds the game-info dialog once, at full width and at the display's full height, and binds
     * each prize label to setPrize with the prize type sent to the server. The three row labels
     * all send "row", so they open the same prize list.
     */
    private fun alertDialog() {
        mydialog = Dialog(this)
        mydialog.setContentView(R.layout.game_info_dialog)
        mydialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        mydialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        val display: Display = windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        val height = size.y * 1
        mydialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, height)



        mydialog.findViewById<TextView>(R.id.game_info_view_prize_e5).setOnClickListener {

            Util.vibrate(this)
            Log.d("TAG", "click...." + pos)
            setPrize("e5")
        }
        mydialog.findViewById<TextView>(R.id.game_info_view_prize_r1).setOnClickListener {

            Util.vibrate(this)
            Log.d("TAG", "click...." + pos)
            setPrize("row")
        }
        mydialog.findViewById<TextView>(R.id.game_info_view_prize_r2).setOnClickListener {

            Util.vibrate(this)
            Log.d("TAG", "click...." + pos)
            setPrize("row")
        }
        mydialog.findViewById<TextView>(R.id.game_info_view_prize_r3).setOnClickListener {

            Util.vibrate(this)
            Log.d("TAG", "click...." + pos)
            setPrize("row")
        }
        mydialog.findViewById<TextView>(R.id.game_info_view_prize_hf).setOnClickListener {

            Util.vibrate(this)
            Log.d("TAG", "click...." + pos)
            setPrize("hf")
        }


        mydialog.findViewById<ImageView>(R.id.game_info_dialog_cancel).setOnClickListener {
            Util.vibrate(this)
            mydialog.dismiss()
        }
    }

    /**
     * Builds the prize popup once. Its list is a three-column grid, so seven prizes fill two full
     * rows plus one item in a third. setPrize supplies a new adapter each time a prize type is
     * chosen.
     */
    private fun prizeDialog() {
        prizeDialog = Dialog(this)
        prizeDialog.setContentView(R.layout.prize_list_dialog)
        prizeDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        prizeDialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        val display: Display =
            windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        val height = size.y * 1
        prizeDialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, height)

        prizeDialog.rv_prize_list.layoutManager = GridLayoutManager(this, 3)
        prizeDialog.findViewById<ImageView>(R.id.prize_dialog_cancel).setOnClickListener {
            Util.vibrate(this)
            prizeDialog.dismiss()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d("TAG", "On destroy")

    }

    /**
     * Fetches the prizes for one prize type. When the response succeeds and its error flag is
     * false, it installs a new adapter over the returned prize array and shows the prize popup.
     * The loading box is dismissed as soon as any response arrives, before the body is checked.
     */
    private fun setPrize(prize_type: String) {
        dialogBox.show()

        val call = service?.getgameprize(prize_type)

        call?.enqueue(object : Callback<GamePrizesModel?> {
            override fun onResponse(
                call: Call<GamePrizesModel?>,
                response: Response<GamePrizesModel?>
            ) {

                val gamePrizesModel = response.body()
                Log.d("TAG", "game list......." + gamePrizesModel.toString())
                if (dialogBox.isShowing) {
                    dialogBox.dismiss()
                }
                if (response.isSuccessful && gamePrizesModel != null) {

                    if (!gamePrizesModel.error!!) {
                        prizeDialog.rv_prize_list.adapter =
                            PrizeListAdapter(this@BuyGameActivity, response.body()?.prizearr)
                        prizeDialog.show()
                    }
                } else {
                    Util.toast(
                        this@BuyGameActivity,
                        getString(R.string.something_wrong)
                    )
                }

            }

            override fun onFailure(
                call: Call<GamePrizesModel?>,
                t: Throwable
            ) {
                if (dialogBox.isShowing) {
                    dialogBox.dismiss()
                }
                Util.toast(
                    this@BuyGameActivity,
                    getString(R.string.something_wrong)
                )
            }

        })
    }

    /**
     * Runs on every return to the foreground, so audio focus is requested and the game lists are
     * reloaded each time, not only at first launch.
     */
    override fun onResume() {
        super.onResume()
        mAudioManager = applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val res: Int

        // From API 26 focus is requested through an AudioFocusRequest with game usage that accepts
        // delayed gain. Older versions use the stream-based call with this activity as listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            res = mAudioManager?.requestAudioFocus(
                AudioFocusRequest.Builder(
                    AudioManager.AUDIOFOCUS_GAIN
                ).setAudioAttributes(
                    AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(
                            AudioAttributes.CONTENT_TYPE_SPEECH
                        ).build()
                ).setAcceptsDelayedFocusGain(true).setOnAudioFocusChangeListener(this).build()
            )!!

        } else {
            res = mAudioManager?.requestAudioFocus(
                this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN
            )!!


        }
        // Music starts here only when focus is granted at once. A delayed grant skips this and
        // depends on onAudioFocusChange receiving AUDIOFOCUS_GAIN later.
        if (res == (AudioManager.AUDIOFOCUS_REQUEST_GRANTED)) {
            Log.d("TAG", "AUDIOFOCUS_REQUEST_GRANTED")

            // startService is called only when the check reports the service stopped. Any
            // exception it throws is swallowed, which leaves music off.
            if (!ServiceUtil.isMyServiceRunning(MusicService::class.java, this)) {
                try {
                    startService(Intent(this, MusicService::class.java))
                } catch (ignored: Exception) {
                }
            }
        }

        // Without a connection the screen closes instead of showing empty lists.
        if (NetworkUtil.isConnected(this)) {
            getGame()
        } else {
            finish()
        }


    }

    /**
     * Gives up focus on every pause, which pairs with the request made in each onResume.
     */
    override fun onPause() {
        super.onPause()
        Log.d("TAG", "abondon  " + mAudioManager?.abandonAudioFocus(this))
        mAudioManager?.abandonAudioFocus(this)
    }

    /**
     * Both transient and permanent loss stop the music service. A gain stops it and then starts it
     * again when the running check reports it stopped. Other focus values, such as ducking, match
     * no branch and do nothing.
     */
    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                // Pause playback
                Log.d("TAG", "AUDIOFOCUS_LOSS_TRANSIENT" + focusChange)
                try {
                    stopService(Intent(this, MusicService::class.java))
                } catch (ignored: Exception) {
                }
            }
            AudioManager.AUDIOFOCUS_LOSS -> {
                // Stop playback
                Log.d("TAG", "AUDIOFOCUS_LOSS" + focusChange)
                try {
                    stopService(Intent(this, MusicService::class.java))
                } catch (ignored: Exception) {
                }
            }
            AudioManager.AUDIOFOCUS_GAIN -> {
                // Resume playback
                Log.d("TAG", "AUDIOFOCUS_REQUEST_GRANTED" + focusChange)
                stopService(Intent(this, MusicService::class.java))
                if (!ServiceUtil.isMyServiceRunning(MusicService::class.java, this@BuyGameActivity)) {
                    try {
                        startService(Intent(this, MusicService::class.java))
                    } catch (ignored: Exception) {
                    }
                }
            }
        }
    }
}
