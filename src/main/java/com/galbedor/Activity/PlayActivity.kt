/*
 * Runs the live game screen, where called numbers, prize claims, chat, autocut and player presence
 * all travel over one socket. onCreate reads the ticket list and announce time from the intent
 * extras, starts the visible countdown and builds the adapters in init. It then sends
 * player_connect, registers the listeners and watches connectivity. Incoming events update the
 * ticket, board and player adapters, and user presence changes can be spoken through TextToSpeech.
 * Outgoing actions are JSON objects keyed by game id: prize claims use the "gamebuy_id" extra, the
 * other emits use "game_id". evntoff must remove the same listener instances that eventsOn added,
 * and it also disconnects the socket.
 */
package com.galbedor.Activity

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.speech.tts.TextToSpeech
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.nkzawa.emitter.Emitter
import com.github.nkzawa.socketio.client.Socket
import com.jesusm.holocircleseekbar.lib.HoloCircleSeekBar
import com.galbedor.Adapter.BoardAdapter
import com.galbedor.Adapter.ChatItemListAdapter
import com.galbedor.Adapter.NumberBoardAdapter
import com.galbedor.Adapter.PlayerListAdapter
import com.galbedor.Api.ApiServices
import com.galbedor.Api.RetrofitClient
import com.galbedor.Model.ChatModel
import com.galbedor.Model.NumberFlagModel
import com.galbedor.Model.Ticketss.TicketItem
import com.galbedor.Model.UserModel
import com.galbedor.R
import com.galbedor.Services.MusicService
import com.galbedor.SocketApp.SocketApp
import com.galbedor.Util.BounceInterpolator
import com.galbedor.Util.MyDialogBox
import com.galbedor.Util.NetworkUtil
import com.galbedor.Util.SharedPref
import com.galbedor.Util.Util

import java.util.Locale

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PlayActivity : AppCompatActivity(), TextToSpeech.OnInitListener {
    /**
     * Registered at the end of onCreate and unregistered in onDestroy only if it was set.
     */
    var broadcastReceiver: BroadcastReceiver? = null
    /**
     * Reset to zero, with the badge text, whenever the chat button toggles the panel.
     */
    var chatCount = 0
    /**
     * Mirrors the stored speech preference. It gates the connect/disconnect announcements, and the
     * mute button flips and persists it.
     */
    var isPlay = false
    /**
     * While true, the autocut button shows a toast instead of the confirmation dialog.
     */
    var isAutocut = false
    lateinit var alertDialog: Dialog
    /**
     * Lets callers test the lateinit dialog first, since reading it before alertDialog2 assigns it
     * throws.
     */
    val isAlertDialogInitialized get() = ::alertDialog.isInitialized
    lateinit var alertDialogAutocut: Dialog
    lateinit var alertDialogNetwork: Dialog
    lateinit var alertDialogBogey: Dialog
    /**
     * Counts down ann_time milliseconds in one-second ticks to drive the on-screen countdown.
     */
    lateinit var timer: CountDownTimer
    /**
     * Back presses within the current three-second window; a value of 2 closes the screen.
     */
    var canGoBack = 0
    /**
     * Milliseconds, from the "announce_time" extra, defaulting to 0. Both the countdown timer and
     * withLoop use it as their total length.
     */
    var ann_time = 0
    lateinit var dialogBox: MyDialogBox
    var service: ApiServices? = null
    var c = 0
    var c1 = 0
    /**
     * Assigned in onCreate and again in init from the same extra. autocut changes the status of
     * its items in place.
     */
    lateinit var flist: List<TicketItem>
    var lm = LinearLayoutManager(this)
    /**
     * Must stay declared above boardAdp: Kotlin runs property initializers in order, and
     * boardAdp's initializer calls getnumflag, which appends to this list. getnumflag returns this
     * same list, so the board adapter and setflagboardNumber work on the same 90 objects.
     */
    var board_no_list2: MutableList<NumberFlagModel> = ArrayList()
    var chatList: MutableList<ChatModel> = ArrayList()
    /**
     * Only its size is read here: the board panel opens only when it is non-empty.
     */
    var board_no_list: MutableList<String> = ArrayList()
    /**
     * Backing list of plyradptr. board_input_response clears and refills it, then notifies the
     * adapter.
     */
    var player_list: MutableList<String> = ArrayList()
    /**
     * Assigned in init. autocut calls notifyDataSetChanged on it, so autocut must not run before
     * init.
     */
    lateinit var numberBoardAdapter: NumberBoardAdapter
    var boardAdp = BoardAdapter(this, getnumflag())
    var chatAdp = ChatItemListAdapter(this, chatList)
    var plyradptr = PlayerListAdapter(this, player_list)
    /**
     * Configured in onCreate to fade between 0.1 and 1.0 alpha over 2 s, reversing forever.
     */
    val anim1 = AlphaAnimation(0.1f, 1.0f)
    /**
     * Created in onCreate. It is stopped and shut down on lost connection, on a confirmed back and
     * in onDestroy, and it is not recreated afterwards.
     */
    var tts: TextToSpeech? = null
    /** The language can only be set once the engine is bound, that is here. */
    override fun onInit(status: Int) {
        // Only SUCCESS sets the language. ERROR is just logged and any other status is ignored.
        if (status == TextToSpeech.SUCCESS) {
            Log.d("TAG", "tts success")
            tts?.setLanguage(Locale.forLanguageTag("hin"))
        } else if (status == TextToSpeech.ERROR) {
            Log.d("TAG", "tts error")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Util.fulscr(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_play)
        dialogBox = MyDialogBox(this)
        anim1.setRepeatMode(Animation.REVERSE)
        anim1.repeatCount = Animation.INFINITE
        anim1.setDuration(2000)
        val myAnim = AnimationUtils.loadAnimation(this, R.anim.bounce)
        // Use custom animation interpolator to achieve the bounce effect
        val interpolator = BounceInterpolator(0.2, 7.0)
        myAnim.setInterpolator(interpolator)
        // Animate the button
        findViewById<ImageView>(R.id.autocut_anim).startAnimation(myAnim)
        // getTTS is nullable here, and the !! throws if no value comes back.
        val mutePref = SharedPref(this).getTTS()
        if (mutePref!!) {
            Log.d("TAG", "trueeee")
            findViewById<ImageView>(R.id.mute).setImageDrawable(getDrawable(R.drawable.ic_unmute))
            isPlay = true
        } else {
            Log.d("TAG", "falsssss")
            findViewById<ImageView>(R.id.mute).setImageDrawable(getDrawable(R.drawable.ic_mute))
            isPlay = false
        }
        // The engine binds asynchronously: onInit runs later, so the speech rate below is set
        // before the language.
        tts = TextToSpeech(this, this)
        // Stored in the companion field, so every instance of this activity shares it. The !!
        // throws if the application holds no socket.
        socket = (application as SocketApp).getmSocket()!!
        findViewById<View>(R.id.back).setOnClickListener {
            goBack()
            Util.vibrate(this)
        }
        if (tts != null) {
            tts!!.setSpeechRate(0.8f)
        }
        service = RetrofitClient.client
        // The activity must be started with extras, otherwise the !! throws. The value is read as
        // milliseconds.
        ann_time = intent.extras!!.getInt("announce_time", 0)
        flist = intent.extras!!.getParcelableArrayList<TicketItem>("flist")!!
        Log.d("TAG", "$ann_time..annn..${intent.extras!!.getInt("announce_time", 0)}")
        // Integer division shows whole seconds: 4300 ms left displays "4".
        timer = object : CountDownTimer(ann_time.toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                findViewById<TextView>(R.id.play_screen_countdown).visibility = View.VISIBLE
                findViewById<TextView>(R.id.play_screen_countdown).text =
                    (millisUntilFinished / 1000).toString()
            }

            override fun onFinish() {
                findViewById<TextView>(R.id.play_screen_countdown).visibility = View.GONE
            }
        }.start()
        if (socket.connected()) {
            Log.d("TAG", "connected..${flist.size}")
        }
        // init runs first so numberBoardAdapter and the other adapters exist before any registered
        // listener can touch them.
        init()
        eventEmmit()
        eventsOn()
        // A lost connection runs evntoff, which removes the listeners and disconnects. On
        // reconnect both player_connect and the listeners are therefore sent and added again, but
        // only if the socket is not already connected and the listeners are gone: while the socket
        // still connects, those of onCreate are in place.
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (NetworkUtil.isConnected(this@PlayActivity)) {
                    // A connected socket needs nothing. Otherwise it reconnects, and the presence
                    // of onNewNumber stands in for the whole listener set.
                    if (!socket.connected()) {
                        socket.connect()
                        if (!socket.listeners("board_announce_no").contains(onNewNumber)) {
                            eventEmmit()
                            eventsOn()
                        }
                    }
                    Log.d("TAG", "internet")
                } else {
                    // On loss, speech is shut down, the listeners are dropped and the socket
                    // disconnects before the blocking network dialog opens.
                    if (tts != null) {
                        tts!!.stop()
                        tts!!.shutdown()
                    }
                    evntoff()
                    val msg = getString(R.string.connection_lost_dialog)
                    alertDialogNetwork(msg)
                }
            }
        }
        // CONNECTIVITY_ACTION is a sticky broadcast, so onReceive also runs once right after
        // registration with the current state. When online with a connected socket, that first
        // pass only logs.
        registerReceiver(broadcastReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    private fun init() {
        // 18 columns lay out the 90 board numbers as 5 rows.
        val gm = GridLayoutManager(this, 18)
        findViewById<RecyclerView>(R.id.rv_player).layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        // At this point chatList is empty, so this scrolls to position 0.
        lm.scrollToPosition(chatList.size)
        lm.setSmoothScrollbarEnabled(true)
        findViewById<RecyclerView>(R.id.rv_chat).layoutManager = lm
        findViewById<RecyclerView>(R.id.rv_board).layoutManager = gm
        findViewById<RecyclerView>(R.id.rv_board).adapter = boardAdp
        findViewById<RecyclerView>(R.id.rv_player).adapter = plyradptr
        findViewById<RecyclerView>(R.id.rv_chat).adapter = chatAdp
        flist = intent.extras!!.getParcelableArrayList<TicketItem>("flist")!!
        // Nullable here. The ticket adapter receives the "gamebuy_id" extra, the same id that
        // claimTicket sends.
        val ticket_id = intent?.extras?.getString("gamebuy_id")
        numberBoardAdapter = NumberBoardAdapter(this, flist, ticket_id)
        findViewById<RecyclerView>(R.id.rv_main).adapter = numberBoardAdapter
        // Each prize button passes its short code (e5, r1, r2, r3, hf) through the confirm dialog
        // to claimTicket as prize_type.
        findViewById<TextView>(R.id.early5).setOnClickListener { alertDialog2("e5") }
        findViewById<TextView>(R.id.row1).setOnClickListener { alertDialog2("r1") }
        findViewById<TextView>(R.id.row2).setOnClickListener { alertDialog2("r2") }
        findViewById<TextView>(R.id.row3).setOnClickListener { alertDialog2("r3") }
        findViewById<TextView>(R.id.housefull).setOnClickListener { alertDialog2("hf") }
        findViewById<View>(R.id.ll_hide_rec).setOnClickListener { findViewById<View>(R.id.ll_board).visibility = View.GONE }
        findViewById<View>(R.id.view_board).setOnClickListener {
            if (board_no_list.size > 0) {
                findViewById<View>(R.id.ll_board).visibility = View.VISIBLE
            }
        }
        // Opening or closing the chat counts as reading it, so the unread count and badge reset
        // either way.
        findViewById<View>(R.id.chat).setOnClickListener {
            chatCount = 0
            findViewById<TextView>(R.id.chat_badge_txt).text = "0"
            val enter = AnimationUtils.loadAnimation(this, R.anim.enter)
            val exit = AnimationUtils.loadAnimation(this, R.anim.exit)
            if (findViewById<View>(R.id.ll_chatbox).visibility == View.GONE) {
                findViewById<View>(R.id.ll_chatbox).visibility = View.VISIBLE
                findViewById<View>(R.id.ll_chatbox).animation = enter
            } else {
                findViewById<View>(R.id.ll_chatbox).animation = exit
                findViewById<View>(R.id.ll_chatbox).visibility = View.GONE
            }
        }
        findViewById<View>(R.id.chat_dialog_cancel).setOnClickListener {
            Util.hideSoftKeyboard(this)
            if (findViewById<View>(R.id.ll_chatbox).visibility == View.VISIBLE) {
                val exit = AnimationUtils.loadAnimation(this, R.anim.exit)
                findViewById<View>(R.id.ll_chatbox).animation = exit
                findViewById<View>(R.id.ll_chatbox).visibility = View.GONE
            }
        }
        // Flips speech on or off and stores the choice so the next onCreate restores it.
        findViewById<View>(R.id.mute).setOnClickListener {
            if (isPlay) {
                isPlay = false
                val shared = SharedPref(this)
                shared.setTTS(false)
                findViewById<ImageView>(R.id.mute).setImageDrawable(getDrawable(R.drawable.ic_mute))
            } else {
                isPlay = true
                val shared = SharedPref(this)
                shared.setTTS(true)
                findViewById<ImageView>(R.id.mute).setImageDrawable(getDrawable(R.drawable.ic_unmute))
            }
        }
        // Whitespace-only input is ignored, so blank messages are never emitted.
        findViewById<View>(R.id.chat_dialog_ll_send).setOnClickListener {
            if (!findViewById<EditText>(R.id.chat_dialog_et_msg).text.toString()
                    .isBlank()
            ) {
                sendmsg()
            }
        }
        // DONE is consumed even when the text is blank. Other IME actions return false and keep
        // their default handling.
        findViewById<EditText>(R.id.chat_dialog_et_msg).setOnEditorActionListener(TextView.OnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (!findViewById<EditText>(R.id.chat_dialog_et_msg).text.toString()
                        .isBlank()
                ) {
                    sendmsg()
                }
                return@OnEditorActionListener true
            }
            false
        })
        findViewById<ImageView>(R.id.autocut_anim).setOnClickListener(View.OnClickListener {
            if (!isAutocut) {
                alertDialogAutocut()
            } else {
                Util.toast(this, "Autocut already enabled.")
            }
        })
        // Tapping the background hides the keyboard and closes an open chat panel with the exit
        // animation.
        findViewById<RelativeLayout>(R.id.playactivity_layou).setOnClickListener {
            Util.hideSoftKeyboard(this)
            if (findViewById<View>(R.id.ll_chatbox).visibility == View.VISIBLE) {
                val exit = AnimationUtils.loadAnimation(this, R.anim.exit)
                findViewById<View>(R.id.ll_chatbox).animation = exit
                findViewById<View>(R.id.ll_chatbox).visibility = View.GONE
            }
        }
    }

    /**
     * These listener objects are created once per activity and hold it. eventsOn and evntoff both
     * use these same instances, so off removes exactly what on added.
     */
    private val prize_claim_response: Emitter.Listener = PlayActivityPrizeClaimListener(this)
    private val Current_Plyaer_list: Emitter.Listener = CurrentPlayerListListener(this)
    private val ChatBox: Emitter.Listener = ChatBoxListener(this)
    private val autocut_response: Emitter.Listener = AutocutResponseListener(this)
    private val all_announced_no: Emitter.Listener = AllAnnouncedNoListener(this)
    /**
     * Expects a JSONObject with "status" and "username". Only "connect", in any case, counts as a
     * connect, and every other status is shown as a disconnect. A missing key throws, because this
     * listener catches nothing.
     */
    private val user_connect_disconnect: Emitter.Listener = Emitter.Listener {
        runOnUiThread {
            val j = it[0] as JSONObject
            val ss = j["status"].toString()
            val ss1 = j["username"].toString()
            Log.d("TAG", j.toString())
            val view = findViewById<View>(R.id.ll_user_disconnect_connect)
            val tv = findViewById<TextView>(R.id.user_disconnect_connect_txt)
            if (ss.equals("connect", ignoreCase = true)) {
                view.background = getDrawable(R.drawable.ll_user_disconnect_connect)
                tv.text = "$ss1 connected"
                if (isPlay) {
                    if (tts != null) {
                        // QUEUE_FLUSH drops any speech still queued and speaks, for example,
                        // "alice connect".
                        tts!!.speak("$ss1 $ss", TextToSpeech.QUEUE_FLUSH, null, "bookNo")
                    }
                }
            } else {
                view.background = getDrawable(R.drawable.ll_user_disconnect)
                tv.text = "$ss1 disconnected"
                if (isPlay) {
                    if (tts != null) {
                        tts!!.speak("$ss1 $ss", TextToSpeech.QUEUE_FLUSH, null, "bookNo")
                    }
                }
            }
            view.visibility = View.VISIBLE
            // The no-argument Handler takes this thread's looper. Inside runOnUiThread that is the
            // main looper, so the banner hides 3 s later on the UI thread.
            Handler().postDelayed({ view.visibility = View.GONE }, 3000)
        }
    }
    private val onNewNumber: Emitter.Listener = OnNewNumberListener(this)
    /**
     * Re-parses the payload's "result" field as a JSON object and posts it to saveboardnumber. The
     * returned users' names then replace the player strip. Parse errors are swallowed silently.
     */
    private val board_input_response: Emitter.Listener = Emitter.Listener {
        runOnUiThread {
            val msg = it[0] as JSONObject
            try {
                val jobj = JSONObject(msg.get("result").toString())
                Log.d("boardinput", jobj.toString())
                service!!.saveboardnumber(jobj.toString())
                    ?.enqueue(object : Callback<UserModel?> {
                        override fun onResponse(
                            call: Call<UserModel?>,
                            response: Response<UserModel?>,
                        ) {
                            // An empty result leaves the current player list unchanged, and a
                            // failed call is only logged.
                            if (response.isSuccessful) {
                                if (response.body()!!.result!!.size > 0) {
                                    Log.d(
                                        "boardInput",
                                        response.body()!!.result.toString()
                                    )
                                    player_list.clear()
                                    var i = 0
                                    while (i < response.body()!!.result!!.size) {
                                        player_list.add(response.body()!!.result!![i].name.toString())
                                        Log.d(
                                            "boardInput", (response.body()!!.result!![i]
                                                .name.toString()
                                                    + c)
                                        )
                                        i++
                                    }
                                    plyradptr.notifyDataSetChanged()
                                }
                            }
                        }

                        override fun onFailure(call: Call<UserModel?>, t: Throwable) {
                            Log.d("TAG", t.toString())
                        }
                    })
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Every name here has a matching off in evntoff, and the two must be changed together.
     */
    private fun eventsOn() {
        socket.on("board_announce_no", onNewNumber)
        socket.on("board_input_response", board_input_response)
        socket.on("prize_claim_response", prize_claim_response)
        socket.on("all_announced_no", all_announced_no)
        socket.on("user_connect_disconnect", user_connect_disconnect)
        socket.on("chat_box", ChatBox)
        socket.on("auto_cut_response", autocut_response)
        socket.on("currentplayerslist", Current_Plyaer_list)
    }

    /**
     * Also disconnects the shared socket, so the onReceive path in onCreate must connect again
     * before events flow.
     */
    fun evntoff() {
        socket.off("board_announce_no", onNewNumber)
        socket.off("board_input_response", board_input_response)
        socket.off("prize_claim_response", prize_claim_response)
        socket.off("all_announced_no", all_announced_no)
        socket.off("user_connect_disconnect", user_connect_disconnect)
        socket.off("chat_box", ChatBox)
        socket.off("auto_cut_response", autocut_response)
        socket.off("currentplayerslist", Current_Plyaer_list)
        socket.disconnect()
    }

    /**
     * The "game_id" key carries the "gamebuy_id" extra, unlike eventEmmit and sendmsg.
     */
    fun claimTicket(claim: String) {
        val `object` = JSONObject()
        `object`.put("game_id", intent.extras!!.getString("gamebuy_id"))
        `object`.put("prize_type", claim)
        socket.emit("prize_claim", `object`)
        Log.d("TAG", "claim$claim")
    }

    /**
     * The picker runs from 100 down to 0 in 100 ms ticks. With ann_time 10000 the divisor is 100,
     * so 7500 ms left gives 75.
     */
    fun withLoop() {
        val picker = findViewById<HoloCircleSeekBar>(R.id.picker)
        picker.setMax(100)
        object : CountDownTimer(ann_time.toLong(), (100).toLong()) {
            override fun onTick(millisUntilFinished: Long) {
                val dd = (millisUntilFinished / (ann_time / 100)).toFloat()
                findViewById<HoloCircleSeekBar>(R.id.picker).setValue(dd)
            }

            override fun onFinish() {}
        }.start()
    }

    /**
     * Shows "<name> won <prize>" for 5 s. A prize equal to the exact text "Full House" also shows
     * the countdown, and at the end it opens WinnerList with the "game_id" extra and closes this
     * screen.
     */
    fun validClaim(prize: String, name: String) {
        object : CountDownTimer((5 * 1000).toLong(), (1 * 1000).toLong()) {
            override fun onTick(millisUntilFinished: Long) {
                val winner = "$name won $prize"
                findViewById<TextView>(R.id.claim_text).text = winner
                findViewById<View>(R.id.ll_claim_main).visibility = View.VISIBLE
                if (prize == "Full House") {
                    findViewById<TextView>(R.id.claim_text).text = winner
                    findViewById<TextView>(R.id.play_screen_countdown).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.play_screen_countdown).text =
                        (millisUntilFinished / 1000).toString()
                }
            }

            override fun onFinish() {
                findViewById<View>(R.id.ll_claim_main).visibility = View.GONE
                if (prize == "Full House") {
                    val winnerIntent = Intent(this@PlayActivity, WinnerList::class.java)
                    winnerIntent.putExtra("game_id", intent?.extras?.getString("game_id"))
                    startActivity(winnerIntent)
                    finish()
                }
            }
        }.start()
    }

    /**
     * Joins the game room with the game id and announce time. The receiver sends it again after a
     * reconnect.
     */
    private fun eventEmmit() {
        val `object` = JSONObject()
        `object`.put("game_id", intent?.extras?.getString("game_id"))
        `object`.put("ann_time", ann_time)
        socket.emit("player_connect", `object`)
        Log.d("TAG", `object`.toString())
    }

    /**
     * The only caller in this class passes true, from the autocut confirmation dialog.
     */
    private fun autocutEmmit(flag: Boolean) {
        val `object` = JSONObject()
        `object`.put("game_id", intent?.extras?.getString("game_id"))
        `object`.put("user_id", SharedPref(this).getUSER_ID())
        `object`.put("status", flag)
        socket.emit("auto_cut", `object`)
        Log.d("TAG", `object`.toString())
    }

    /**
     * The sender name comes from SharedPref, and the input field is cleared once the message is
     * emitted.
     */
    private fun sendmsg() {
        val `object` = JSONObject()
        `object`.put("game_id", intent?.extras?.getString("game_id"))
        `object`.put("name", SharedPref(this).getUSER_NAME())
        `object`.put(
            "msg",
            findViewById<EditText>(R.id.chat_dialog_et_msg).text.toString()
        )
        socket.emit("send_msg", `object`)
        findViewById<EditText>(R.id.chat_dialog_et_msg).setText("")
        Log.d("TAG", `object`.toString())
    }

    /**
     * Marks every ticket cell whose number equals autocutNo as status 1, on the UI thread. The
     * adapter is refreshed once per match.
     */
    fun autocut(autocutNo: String) {
        runOnUiThread {
            Log.d("TAG", "autocut")
            for (i in 0 until flist.size) {
                if (flist.get(i).number.equals(autocutNo)) {
                    flist.get(i).status = 1
                    numberBoardAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    private fun setflag(no: String) {
        Log.d("TAG", "setflag..$no")
        val obj = JSONObject()
        obj.put("game_id", intent?.extras?.getString("gamebuy_id"))
        obj.put("positionin", no)
        obj.put("status", 1)
        socket.emit("board_input", obj)
    }

    /**
     * Also runs after goBack has already called evntoff and shut down the engine.
     */
    override fun onDestroy() {
        Log.d("TAG", "On destroy")
        super.onDestroy()
        evntoff()
        if (tts != null) {
            tts!!.stop()
            tts!!.shutdown()
        }
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver)
        }
    }

    override fun onResume() {
        super.onResume()
        // Stops the background music service whenever the game screen comes to the front. The
        // connection checks below only log.
        stopService(Intent(this@PlayActivity, MusicService::class.java))
        Log.d("TAG", "On resume")
        if (!socket.connected()) {
            Log.d("TAG", "on resume  not connect")
        } else if (socket.connected()) {
            Log.d("TAG", "resume connected")
        }
    }

    /**
     * A new Dialog is built on each call, and only the Yes button sends the claim code s.
     */
    fun alertDialog2(s: String) {
        alertDialog = Dialog(this)
        alertDialog.setContentView(R.layout.alert_dialog)
        alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog.findViewById<View>(R.id.alert_dialog_yes)
            .setOnClickListener { v: View? ->
                claimTicket(s)
                alertDialog.dismiss()
            }
        alertDialog.findViewById<View>(R.id.alert_dialog_no)
            .setOnClickListener { v: View? -> alertDialog.dismiss() }
        if (!alertDialog.isShowing) {
            alertDialog.show()
        }
    }

    /**
     * Confirming sends auto_cut with status true.
     */
    fun alertDialogAutocut() {
        alertDialogAutocut = Dialog(this)
        alertDialogAutocut.setContentView(R.layout.alert_dialog_autocut)
        alertDialogAutocut.window
            ?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialogAutocut.findViewById<View>(R.id.alert_dialog_auto_cut_yes)
            .setOnClickListener { v: View? ->
                autocutEmmit(true)
                alertDialogAutocut.dismiss()
            }
        alertDialogAutocut.findViewById<View>(R.id.alert_dialog_auto_cut_no)
            .setOnClickListener { v: View? -> alertDialogAutocut.dismiss() }
        if (!alertDialogAutocut.isShowing) {
            alertDialogAutocut.show()
        }
    }

    fun alertDialogNetwork(s: String) {
        // A second lost-connection broadcast leaves the dialog already showing as it is (before
        // the first, the lateinit field is unset and reading it throws).
        if (runCatching { alertDialogNetwork.isShowing }.getOrDefault(false)) return
        alertDialogNetwork = Dialog(this)
        alertDialogNetwork.setContentView(R.layout.alert_dialog_network)
        alertDialogNetwork.window
            ?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val tv = alertDialogNetwork.findViewById<TextView>(R.id.alert_dialog_network_text)
        tv.text = s
        // Not cancelable by back or an outside tap, so OK is the only exit, and it closes the
        // activity.
        alertDialogNetwork.setCancelable(false)
        alertDialogNetwork.setCanceledOnTouchOutside(false)
        alertDialogNetwork.findViewById<TextView>(R.id.alert_dialog_network_ok)
            .setOnClickListener {
                alertDialogNetwork.dismiss()
                finish()
            }
        if (!alertDialogNetwork.isShowing) {
            alertDialogNetwork.show()
        }
    }

    /**
     * Not cancelable either: its OK button dismisses it and closes the activity.
     */
    fun alertDialogBogey() {
        alertDialogBogey = Dialog(this)
        alertDialogBogey.setContentView(R.layout.alert_dialog_bogey)
        alertDialogBogey.window
            ?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialogBogey.setCancelable(false)
        alertDialogBogey.setCanceledOnTouchOutside(false)
        alertDialogBogey.findViewById<TextView>(R.id.alert_dialog_bogey_ok)
            .setOnClickListener {
                alertDialogBogey.dismiss()
                finish()
            }
        if (!alertDialogBogey.isShowing) {
            alertDialogBogey.show()
        }
    }

    /**
     * Compares each entry's num as text with number, so "45" marks the entry for 45. The values 1
     * to 90 are unique, so at most one entry changes.
     */
    fun setflagboardNumber(number: String) {
        for (i in board_no_list2) {
            if (i.num.toString() == number) {
                i.status1 = 1
                boardAdp.notifyDataSetChanged()
            }
        }
    }

    /**
     * Appends 90 entries for 1 to 90 to the shared list and returns that list. A second call would
     * append another 90, so it runs only from the boardAdp initializer.
     */
    fun getnumflag(): MutableList<NumberFlagModel> {
        for (i in 1..90) {
            val nflm = NumberFlagModel(0, i)
            board_no_list2.add(nflm)
        }
        return board_no_list2
    }

    override fun onBackPressed() {
        goBack()
    }

    /**
     * The first press shows a toast, and a second press within 3 s removes the listeners, stops
     * speech and finishes. Each press posts its own reset, so presses at 0 s and 3.5 s both count
     * as first presses.
     */
    fun goBack() {
        canGoBack += 1
        val handler = Handler()
        if (canGoBack == 1) {
            Util.toast(this, "Press again to exit")
        }
        if (canGoBack == 2) {
            evntoff()
            if (tts != null) {
                tts!!.stop()
                tts!!.shutdown()
            }
            finish()
        }

        handler.postDelayed({ canGoBack = 0 }, (3000).toLong())
    }

    companion object {
        /**
         * Set in onCreate from the application. Reading it before any onCreate has run throws.
         */
        lateinit var socket: Socket
    }
}
