/*
 * Runs a practice ticket game screen. It connects a socket, sends free_play for the stored user,
 * and then reacts to three server events: the ticket, the numbers already called, and each new
 * number. Each new number is flagged on a 90-number board, pushed into a six-slot history and
 * optionally spoken; when isAutocut is true it is also marked on the ticket and reported back with
 * board_input. Claim buttons open a confirm dialog, and a confirmed claim counts marked ticket
 * cells to show a win or a bogey. evntoff removes the listeners and disconnects, and it is called
 * on a bogey, on a double back press and in onDestroy.
 */
package com.galbedor.Activity

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.speech.tts.TextToSpeech
import android.util.Log
import android.view.View
import android.widget.TextView
import android.view.animation.AlphaAnimation
import android.view.animation.Animation

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.github.nkzawa.emitter.Emitter
import com.github.nkzawa.socketio.client.Socket
import com.galbedor.Adapter.BoardAdapter
import com.galbedor.Adapter.PlayerListAdapter
import com.galbedor.Adapter.PracticeNumberBoardAdapter
import com.galbedor.Api.ApiServices
import com.galbedor.Api.RetrofitClient
import com.galbedor.Model.NumberFlagModel
import com.galbedor.Model.PracticeTicketss.FreeTicketItem
import com.galbedor.R
import com.galbedor.Services.MusicService
import com.galbedor.SocketApp.SocketApp
import com.galbedor.Util.MyDialogBox
import com.galbedor.Util.SharedPref
import com.galbedor.Util.Util

import java.util.ArrayList
import java.util.Locale

import kotlinx.android.synthetic.main.activity_practice_game.*

import org.json.JSONObject

class PracticeGame : AppCompatActivity(), TextToSpeech.OnInitListener {

    /**
     * Every number announced so far, in arrival order. free_view_board only opens the board once
     * this list has an entry.
     */
    var board_no_list: MutableList<String> = ArrayList()
    /**
     * One model per number 1 to 90, whose status1 becomes 1 once that number is called. It must
     * stay declared above boardAdp, because getnumflag fills it while boardAdp is being
     * constructed.
     */
    var board_no_list2: MutableList<NumberFlagModel> = ArrayList()
    var player_list: MutableList<String> = ArrayList()
    /**
     * Ticket cells in server order, filled once by free_ticket. claimTicket reads indices 0-8,
     * 9-17 and 18-26 as the three rows, so a row claim needs at least 27 cells.
     */
    var flist: MutableList<FreeTicketItem> = ArrayList()
    /**
     * Back presses counted inside the 3 s window that goBack opens.
     */
    var canGoBack = 0
    var boardAdp: BoardAdapter = BoardAdapter(this, getnumflag())
    var plyradptr: PlayerListAdapter = PlayerListAdapter(this, player_list)
    /**
     * t1 and c1 make sure the ticket and the announced backlog are loaded only on their first
     * event. c marks whether the first live number has arrived yet.
     */
    var t1 = 0
    var c = 0
    var c1 = 0
    var tts: TextToSpeech? = null
    var service: ApiServices? = null
    /**
     * init replaces this instance with one built on the same list, and only that later instance is
     * attached to free_rv_main.
     */
    var numberBoardAdapter = PracticeNumberBoardAdapter(this, flist, "")
    var isPlay = false
    lateinit var dialogBox: MyDialogBox
    var isAutocut = false
    lateinit var alertDialog: Dialog
    lateinit var timer: CountDownTimer
    val anim1 = AlphaAnimation(0.1.toFloat(), 1.toFloat())


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Util.fulscr(this)
        setContentView(R.layout.activity_practice_game)
        dialogBox = MyDialogBox(this)
        // The loading box stays up until free_ticket has parsed a ticket.
        dialogBox.show()

        anim1.repeatMode = Animation.REVERSE
        anim1.repeatCount = Animation.INFINITE
        anim1.duration = 2000

        // The engine binds asynchronously and reports to onInit, which sets the language.
        tts = TextToSpeech(this, this)
        // Held in the companion so every method uses the same socket; the !! throws if the
        // application returns no socket.
        practicesocket = (application as SocketApp).getmSocket()!!
        practicesocket.connect()
        tts?.setSpeechRate(0.7f)
        // Pre-game countdown over 10 s with 1 s ticks. The first tick shows 10000 / 1000 = 10, and
        // later ticks count down. It is assigned before eventsOn registers onNewNumber, which
        // cancels it.
        timer = object : CountDownTimer(10000, 1000) {
            override fun onFinish() {
                practice_screen_countdown.visibility = View.GONE
            }

            override fun onTick(millisUntilFinished: Long) {
                practice_screen_countdown.visibility = View.VISIBLE
                practice_screen_countdown.text = (millisUntilFinished / 1000).toString()
            }
        }
        timer.start()
        service = RetrofitClient.getClient()
        if (practicesocket.connected()) Log.d("TAG", "connected.." + flist.size)
        init()
        eventEmmit()
        eventsOn()

        // The saved speech setting decides isPlay and the mute icon. The !! throws if the
        // preference comes back null.
        val getPlayingsound: Boolean? = SharedPref(this).getTTS()
        if (getPlayingsound!!) {
            Log.d("TAG", "trueeee")
            free_mute.setImageDrawable(getDrawable(R.drawable.ic_unmute))
            isPlay = true
        } else {
            Log.d("TAG", "falsssss")
            free_mute.setImageDrawable(getDrawable(R.drawable.ic_mute))
            isPlay = false
        }
    }


    /**
     * Asks the server to start a free play session for the saved user id.
     */
    private fun eventEmmit() {
        val j = JSONObject()
        j.put("user_id", SharedPref(this).getUSER_ID())
        practicesocket.emit("free_play", j)
        Log.d("TAG", j.toString())
    }

    private fun eventsOn() {
        practicesocket.on("board_announce_no", onNewNumber)
        practicesocket.on("free_ticket", free_ticket)
        practicesocket.on("all_announced_no", all_announced_no)
    }

    /**
     * Socket callbacks arrive off the main thread, so all view work is posted with runOnUiThread.
     * The payload is a JSONObject with "number" and "tag".
     */
    private val onNewNumber = Emitter.Listener {
        runOnUiThread {
            // Calling onFinish directly hides the countdown at once, and cancel stops any further
            // ticks from showing it again.
            timer.onFinish()
            timer.cancel()
            practice_screen_countdown.visibility = View.GONE
            withLoop()
            Log.d("TAG", "  nummmm .. ${it[0]}")
            val obj = it[0] as JSONObject
            val number = obj.getString("number")
            val TAG = obj.getString("tag")
            Log.d("TAG", "  nummmm .. $number")
            if (isPlay) {
                // The tag is spoken, not the number. QUEUE_FLUSH drops any announcement still
                // playing.
                tts?.speak(TAG, TextToSpeech.QUEUE_FLUSH, null, null)
            }
            // The first live number is only recorded. Later numbers are also auto-marked on the
            // ticket when isAutocut is true.
            if (c != 0) {
                setflagboardNumber(number)
                board_no_list.add(number)

                if (isAutocut)
                    autocut(number)

            } else {
                board_no_list.add(number)
                setflagboardNumber(number)
                c++
            }

            // Shifts the history right by one slot: the text in six is overwritten, and one
            // receives the new number.
            free_text_six.text = free_text_five.text
            free_text_five.text = free_text_four.text
            free_text_four.text = free_text_three.text
            free_text_three.text = free_text_two.text
            free_text_two.text = free_text_one.text
            free_text_one.text = obj.getString("number")
        }

    }

    /**
     * Linear scan of the 90 models comparing num as text. A null or unknown number matches nothing
     * and leaves the board unchanged.
     */
    fun setflagboardNumber(num: String?) {
        for (i in 0 until board_no_list2.size) {
            var t = board_no_list2[i]
            if (t.num.toString().equals(num)) {
                t.status1 = 1
                boardAdp.notifyDataSetChanged()
            }
        }
    }

    /**
     * Drives free_picker from 100 down to 0 over 10 s in 100 ms ticks; for example, 7350 ms left
     * gives 7350 / 100 = 73.0.
     */
    fun withLoop() {
        free_picker.max = 100

        object : CountDownTimer(10000, 100) {
            override fun onTick(millisUntilFinished: Long) {
                Log.d("TAG", "" + millisUntilFinished)
                var t = (millisUntilFinished / 100).toFloat()
                free_picker.setValue(t)

            }

            override fun onFinish() {

            }

        }.start()
    }

    /**
     * Builds flist from the "ticket" array of {position, number, status} objects, only on the
     * first event that parses fully.
     */
    private val free_ticket = Emitter.Listener {
        runOnUiThread {
            Log.d("TAG", "Free Tickets   .. ${it[0]}")
            val j = it[0] as JSONObject
            val j2 = j.getJSONArray("ticket")

            try {
                if (t1 == 0) {

                    for (i in 0 until j2.length()) {
                        val objcts = j2.getJSONObject(i)

                        val position = objcts.getString("position")
                        val number = objcts.getString("number")
                        val status = objcts.getInt("status")

                        flist.add(FreeTicketItem(number, position, status))
                    }
                    for (i in 0 until flist.size) {
                        // A number of "0" marks an empty cell, so it is shown as blank text.
                        if (flist[i].number.equals("0")) {
                            flist[i].number = ""
                        }
                    }
                    numberBoardAdapter.notifyDataSetChanged()
                    if (dialogBox.isShowing) {
                        dialogBox.dismiss()
                    }
                    // t1 only advances after the whole array is read, so a parse error keeps the
                    // loading box up.
                    t1++
                }
            } catch (e: Exception) {
            }
        }

    }

    /**
     * Loads the numbers called before this client joined, from the "board" array. They go on the
     * board and into board_no_list, but not into the history or onto the ticket.
     */
    private val all_announced_no = Emitter.Listener {
        runOnUiThread {
            val j = it[0] as JSONObject
            val j2 = j.getJSONArray("board")

            try {
                if (c1 == 0) {
                    Log.d("TAG", "when 0 ")
                    for (i in 0 until j2.length()) {
                        board_no_list.add(j2.get(i).toString())
                        setflagboardNumber(j2.get(i).toString())
                        boardAdp.notifyDataSetChanged()
                    }
                    c1++
                }
            } catch (e: Exception) {
            }
        }

    }

    private fun init() {

        // With 18 columns, the 90 numbers fill 5 rows.
        val layoutmanager = GridLayoutManager(this, 18)
        rv_free_player.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        free_rv_board.layoutManager = layoutmanager
        free_rv_board.adapter = boardAdp
        rv_free_player.adapter = plyradptr
        numberBoardAdapter = PracticeNumberBoardAdapter(this, flist, "")
        free_rv_main.adapter = numberBoardAdapter

        // Each claim button passes its code (e5, r1, r2, r3, hf) to the confirm dialog, and
        // claimTicket switches on that code.
        free_early5.setOnClickListener {
            Util.vibrate(this)
            alertDialogfxn("e5")
        }
        free_row1.setOnClickListener {
            Util.vibrate(this)
            alertDialogfxn("r1")
        }
        free_row2.setOnClickListener {
            Util.vibrate(this)
            alertDialogfxn("r2")
        }
        free_row3.setOnClickListener {
            Util.vibrate(this)
            alertDialogfxn("r3")
        }
        free_housefull.setOnClickListener {
            Util.vibrate(this)
            alertDialogfxn("hf")
        }
        free_ll_hide_rec.setOnClickListener {
            Util.vibrate(this)
            free_ll_board.visibility = View.GONE
        }
        free_view_board.setOnClickListener {
            Util.vibrate(this)
            if (board_no_list.size > 0) {
                free_ll_board.visibility = View.VISIBLE
            }
        }
        // The toggle is saved, so onCreate restores it on the next launch.
        free_mute.setOnClickListener {
            Util.vibrate(this)
            if (isPlay) {
                isPlay = false
                SharedPref(this).setTTS(false)
                free_mute.setImageDrawable(getDrawable(R.drawable.ic_mute))
            } else {
                isPlay = true
                SharedPref(this).setTTS(true)
                free_mute.setImageDrawable(getDrawable(R.drawable.ic_unmute))
            }
        }
        free_back.setOnClickListener {
            Util.vibrate(this)
            goBack()
        }
    }

    /**
     * Checks a claim against the ticket's status values. A row needs 5 marked cells among its 9,
     * early five needs 5 marked anywhere, and full house needs 15. For example, with row 1 cells
     * 0, 2, 3, 5 and 7 marked, b reaches 5 at i = 7 and the win is shown. With only 4 marked, the
     * check reaches i = 8 and calls invalidClaim.
     */
    private fun claimTicket(claim: String) {
        val userPic = SharedPref(this).getUSER_PIC()
        // b counts the marked cells, n the cells visited so far. A win ends the check at the cell
        // that makes it, so it is shown once.
        var b = 0
        var n = 0
        when (claim) {
            "r1" -> {
                b = 0
                for (i in 0..8) {
                    val res = flist[i].status
                    if (res != null) {
                        if (res == 1)
                            b++
                    }
                    if (b > 4) {
                        Glide.with(this).load(userPic).apply(
                            RequestOptions().fitCenter().centerInside()
                                .placeholder(R.drawable.user)
                        ).into(free_profile_row1)
                        free_profile_row1.visibility = View.VISIBLE
                        validClaim("Row 1")
                        Log.d("TAG", "R1 winner")
                        return
                    } else if (b < 5 && i == 8) {
                        invalidClaim()
                    }
                }
            }
            "r2" -> {
                b = 0
                for (i in 9..17) {
                    val res = flist[i].status
                    if (res != null) {
                        if (res == 1)
                            b++
                    }
                    if (b > 4) {
                        Glide.with(this).load(userPic).apply(
                            RequestOptions().fitCenter().centerInside()
                                .placeholder(R.drawable.user)
                        ).into(free_profile_row2)
                        free_profile_row2.visibility = View.VISIBLE
                        validClaim("Row 2")
                        Log.d("TAG", "R2 winner")
                        return
                    } else if (b < 5 && i == 17) {
                        invalidClaim()
                    }
                }
            }
            "r3" -> {
                b = 0
                for (i in 18..26) {
                    val res = flist[i].status
                    if (res != null) {
                        if (res == 1)
                            b++
                    }
                    if (b > 4) {
                        Glide.with(this).load(userPic).apply(
                            RequestOptions().fitCenter().centerInside()
                                .placeholder(R.drawable.user)
                        ).into(free_profile_row3)
                        free_profile_row3.visibility = View.VISIBLE
                        validClaim("Row 3")
                        Log.d("TAG", "R3 winner")
                        return

                    } else if (b < 5 && i == 26) {
                        invalidClaim()
                    }
                }
            }
            "hf" -> {
                b = 0
                n = 0
                // The bare return exits claimTicket because forEach is inline, while return@s only
                // moves on to the next cell. If flist is empty, neither a win nor a bogey is
                // shown.
                flist.forEach s@{
                    n = n + 1
                    val res = it.status
                    if (res != null) {
                        if (res == 1)
                            b++
                    }
                    if (b > 14) {
                        Glide.with(this).load(userPic).apply(
                            RequestOptions().fitCenter().centerInside()
                                .placeholder(R.drawable.user)
                        ).into(free_profile_housefull)
                        free_profile_housefull.visibility = View.VISIBLE
                        validClaim("Houseful")
                        Log.d("TAG", "hf winner")
                        return
                    } else if (b < 15 && n == flist.size) {
                        invalidClaim()
                    }
                    return@s
                }
            }
            "e5" -> {
                b = 0
                n = 0
                flist.forEach s@{
                    n = n + 1
                    val res = it.status
                    if (res != null) {
                        if (res == 1)
                            b++
                    }
                    if (b > 4) {
                        Glide.with(this).load(userPic).apply(
                            RequestOptions().fitCenter().centerInside()
                                .placeholder(R.drawable.user)
                        ).into(free_profile_e5)
                        free_profile_e5.visibility = View.VISIBLE
                        validClaim("Early five")
                        Log.d("TAG", "early five winner")
                        return
                    } else if (b < 5 && n == flist.size) {
                        invalidClaim()
                        Log.d("TAG", "LOG cc$flist")
                    } else {
                        Log.d("TAG", "LOG else")
                    }
                    return@s
                }
            }
        }
    }

    /**
     * Listeners and the socket are dropped first, so no further numbers arrive while the bogey
     * message is up.
     */
    private fun invalidClaim() {

        evntoff()
        // With an interval equal to the duration, onTick runs once at the start to show and speak
        // the bogey message. onFinish shuts speech down and closes the screen 5 s later.
        object : CountDownTimer(5000, 5000) {
            override fun onFinish() {
                tts?.stop()
                tts?.shutdown()
                finish()
            }

            override fun onTick(millisUntilFinished: Long) {
                if (isPlay)
                    tts?.speak(
                        "Bogey",
                        TextToSpeech.QUEUE_FLUSH,
                        null,
                        null
                    )
                free_claim_text.text = "Bogey! ..Game Over.."
                free_ll_claim_main.visibility = View.VISIBLE
            }

        }.start()
    }

    /**
     * Ticks every second for 5 s, so the text is reset and the speech restarted up to five times.
     * Only a full house closes the screen; for other wins the banner hides and play goes on.
     */
    private fun validClaim(winner: String) {

        object : CountDownTimer(5000, 1000) {
            override fun onFinish() {
                free_ll_claim_main.visibility = View.GONE
                if (winner.equals("Houseful"))
                    finish()
            }

            override fun onTick(p0: Long) {
                if (isPlay)
                    tts?.speak(
                        "You won" + winner,
                        TextToSpeech.QUEUE_FLUSH,
                        null,
                        null
                    )
                free_claim_text.text = "You won $winner"
                free_ll_claim_main.visibility = View.VISIBLE
                if (winner.equals("Houseful"))
                    free_claim_text.text = "You won $winner..Game Over"
            }
        }.start()
    }


    /**
     * Marks every ticket cell that holds the number and reports each cell's position to the
     * server. The !! throws if a matched cell has no position.
     */
    fun autocut(number: String) {
        runOnUiThread {
            Log.d("TAG", "autocut")
            for (i in 0 until flist.size) {
                if (flist[i].number == number) {
                    flist[i].status = 1
                    setflag(flist[i].position!!)
                    numberBoardAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Tells the server a ticket position is marked, tagged with the gamebuy_id extra the screen
     * was started with.
     */
    private fun setflag(s: String) {
        Log.d("TAG", "setflag.." + s)
        val j = JSONObject()
        j.put("game_id", intent?.extras?.getString("gamebuy_id"))
        j.put("positionin", s)
        j.put("status", 1)
        practicesocket.emit("board_input", j)
    }

    /** The language can only be set once the engine is bound, that is here. */
    override fun onInit(status: Int) {
        if (status == TextToSpeech.SUCCESS) {
            Log.d("TAG", "tts success")
            tts?.setLanguage(Locale.forLanguageTag("hin"))
        } else if (status == TextToSpeech.ERROR) {
            Log.d("TAG", "tts error")
        }
    }

    override fun onDestroy() {
        Log.d("TAG", "On destroy")
        super.onDestroy()
        // However the screen closes, its listeners, socket and countdown end with it.
        evntoff()
        timer.cancel()
        if (tts != null) {
            Log.d("TAG", "On destroy tts")
            tts?.stop()
            tts?.shutdown()
        }
    }

    override fun onBackPressed() {
        goBack()
    }

    /**
     * Needs two presses inside 3 s to leave. For example, a press at 0 s shows the toast and a
     * press at 2 s closes the screen. Because the first press's reset runs at 3 s, a second press
     * at 4 s only shows the toast again.
     */
    private fun goBack() {
        canGoBack += 1
        val h = Handler()
        if (canGoBack == 1)
            Util.toast(this, "Press again to exit")

        if (canGoBack == 2) {
            evntoff()
            if (tts != null) {
                tts?.stop()
                tts?.shutdown()
            }
            finish()
        }

        // Every press posts its own reset, which clears the count 3 s after that press.
        h.postDelayed(
            {
                canGoBack = 0
            }, 3000
        )
    }

    /**
     * Undoes exactly the three listeners that eventsOn registers, then closes the connection.
     */
    private fun evntoff() {
        practicesocket.off("board_announce_no", onNewNumber)
        practicesocket.off("all_announced_no", all_announced_no)
        practicesocket.off("free_ticket", free_ticket)
        practicesocket.disconnect()
    }


    /**
     * Builds a new confirm dialog on each click and replaces alertDialog. Back cannot dismiss it,
     * but a touch outside can. Yes runs the claim before closing.
     */
    fun alertDialogfxn(s: String) {
        alertDialog = Dialog(this)
        alertDialog.setContentView(com.galbedor.R.layout.alert_dialog)
        alertDialog.setCancelable(false)
        alertDialog.setCanceledOnTouchOutside(true)
        val window = alertDialog.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog.findViewById<TextView>(com.galbedor.R.id.alert_dialog_yes)
            .setOnClickListener {
                Util.vibrate(this)
                claimTicket(s)
                alertDialog.dismiss()
            }
        alertDialog.findViewById<TextView>(R.id.alert_dialog_no).setOnClickListener {
            Util.vibrate(this)
            alertDialog.dismiss()

        }
        if (!alertDialog.isShowing) alertDialog.show()
    }

    /**
     * Runs during field initialisation and appends numbers 1 to 90 with status 0. It returns the
     * same list, so boardAdp and setflagboardNumber share one set of models; a second call would
     * add duplicates.
     */
    fun getnumflag(): MutableList<NumberFlagModel> {


        for (i in 1..90) {

            val model = NumberFlagModel(0, i)
            board_no_list2.add(model)

        }

        return board_no_list2
    }

    override fun onResume() {
        super.onResume()
        // Background music is stopped each time this screen comes to the front.
        stopService(Intent(this, MusicService::class.java))
    }

    companion object {
        /**
         * Static, so the socket is shared by every instance of this screen and lives past any one
         * of them.
         */
        lateinit var practicesocket: Socket
    }
}
