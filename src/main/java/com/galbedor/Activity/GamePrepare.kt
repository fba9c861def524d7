/*
 * Shows a waiting screen for a bought game, loads the player's tickets over Retrofit and follows
 * the game countdown over a shared Socket.IO connection until play begins. A connectivity receiver
 * connects the socket, emits "new_player" and subscribes to "game_countdown", and each countdown
 * message is written to the time label. PlayActivity is opened by whichever arrives second, the
 * "Game starts" message or the ticket response, because each checks the other's result through
 * flist and the label text. Cancel, back and destroy remove the listener or drop the connection,
 * while resume and pause swap the background services.
 */
package com.galbedor.Activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.github.nkzawa.emitter.Emitter
import com.github.nkzawa.socketio.client.Socket
import com.galbedor.Api.ApiServices
import com.galbedor.Api.RetrofitClient
import com.galbedor.Model.Ticketss.Ticket
import com.galbedor.Model.Ticketss.TicketItem
import com.galbedor.R
import com.galbedor.Services.MusicService
import com.galbedor.Services.TikTokService
import com.galbedor.SocketApp.SocketApp
import com.galbedor.Util.NetworkUtil
import com.galbedor.Util.SharedPref
import com.galbedor.Util.*
import com.galbedor.Util.ServiceUtil
import com.galbedor.Util.Util

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GamePrepare : AppCompatActivity() {
    var service: ApiServices? = null
    var broadcastReceiver: BroadcastReceiver? = null
    /**
     * Set only by a successful, non-empty ticket response; until then it is uninitialised and
     * reading it throws.
     */
    lateinit var flist: List<TicketItem>
    /**
     * Pulses the star image between 10% and 60% opacity, reversing every 3000 ms without end.
     */
    val anim1 = AlphaAnimation(0.1f, 0.6f)

    companion object {
        // Kept in the companion, so every instance of this screen, and any code reading
        // GamePrepare.socket, uses the one socket taken from SocketApp in onCreate.
        lateinit var socket: Socket
    }
    /**
     * Overwritten from the ticket response and forwarded to PlayActivity; stays 0 if no response
     * set it.
     */
    var announce_time=0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Util.fulscr(this)
        setContentView(R.layout.game_preparing_dialog)
        registerReceiver(broadcastReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        anim1.repeatMode = Animation.REVERSE
        anim1.repeatCount = Animation.INFINITE
        anim1.setDuration(3000)
        val iv_star: ImageView = findViewById(R.id.game_prepare_dialog_img_stars)
        iv_star.animation = anim1
        // The non-null assertion throws if the application has no socket to give.
        socket = (application as SocketApp).getmSocket()!!

        service = RetrofitClient.getClient();


        // The request runs asynchronously, so the tickets usually arrive after the receiver below
        // has already connected.
        getTicket(intent?.extras?.getString("gamebuy_id"))
        Log.d("TAG", "" + intent?.extras?.getString("status"))
        if (intent?.extras?.getString("status")=="4"){
            Log.d("TAG", "" + intent?.extras?.getString("status"))
        }



        findViewById<RelativeLayout>(R.id.game_prepare_dialog_rl_cancel).setOnClickListener {

            finish()
            Util.vibrate(this)
            // Drops the shared socket right after finishing but leaves the countdown listener
            // attached; onDestroy removes it.
            socket.disconnect()
        }





        broadcastReceiver = object : BroadcastReceiver() {

            // CONNECTIVITY_ACTION is sticky, so this also runs once on registration with the
            // current state. When online it connects, announces the player and listens for the
            // countdown, once until an offline state; when offline it drops the listener and
            // disconnects.
            override fun onReceive(context: Context?, intent: Intent?) {
                if (NetworkUtil.isConnected(this@GamePrepare)) {
                    socket.connect()
                    // onGame_countdown is one stored listener object, so this check stops a
                    // repeated connectivity broadcast from emitting "new_player" twice or
                    // attaching a second handler.
                    if (!socket.listeners("game_countdown").contains(onGame_countdown)) {
                        eventEmmit()
                        eventsOn()
                    }
                    Log.d("TAG", "intenet")

                } else {
                    evntoff()
                    socket.disconnect()
                    Log.d("TAG", "no intenet")

                }

            }

        }
        registerReceiver(broadcastReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))


    }

    private fun eventsOn() {
        socket.on("game_countdown", onGame_countdown)
    }

    private fun eventEmmit() {

        val jsonObject = JSONObject()
        // The game_id field is filled from the "gamebuy_id" extra, not the "game_id" extra, while
        // the user id and name come from SharedPref.
        jsonObject.put("user_id", SharedPref(this).USER_ID)
        jsonObject.put("user_name", SharedPref(this).USER_NAME)
        jsonObject.put("game_id", intent?.extras?.getString("gamebuy_id"))
        socket.emit("new_player", jsonObject)
        Log.d("TAG", jsonObject.toString())
    }

    private val onGame_countdown = Emitter.Listener {
        // Socket listener callbacks arrive on the socket's own thread, so all view access is
        // posted to the UI thread.
        runOnUiThread {
            Log.d("TAG", "on countdown   .. " + it[0])

            // Expects the first argument to be a JSON object with a "message" string; any other
            // shape throws here, outside the try below.
            val data = it[0] as JSONObject
            val countdownTime = data.getString("message")

                val tvCountdown: TextView = findViewById(R.id.game_prepare_dialog_tv_time)
                // The raw message, a number or "Game starts", is shown as it is, and getTicket
                // reads this label back.
                tvCountdown.text = countdownTime
                try {
                    if (countdownTime == "Game starts") {

                        // flist is set only by a successful ticket response; if it has not arrived
                        // yet, reading it throws and the catch below skips the launch, which the
                        // ticket response then makes.
                        if (flist.size > 0){
                            // The launch waits 1000 ms, so "Game starts" stays visible for a
                            // second; the extras match those sent from the ticket response.
                            Handler().postDelayed({
                                startActivity(Intent(this, PlayActivity::class.java)
                                    .putParcelableArrayListExtra("flist", flist as ArrayList<out TicketItem>?)
                                    .putExtra("game_id",intent?.extras?.getString("game_id"))
                                    .putExtra("gamebuy_id",intent?.extras?.getString("gamebuy_id"))
                                    .putExtra("announce_time",announce_time))
                                finish()
                            }, 1000)

                        }

                    }
                }catch (e:Exception){

                }

        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the receiver and detaches the countdown listener, but does not disconnect
        // the socket here.
        broadcastReceiver?.let { unregisterReceiver(it) }
        evntoff()
    }

    private fun evntoff() {
        socket.off("game_countdown", onGame_countdown)

    }


    fun getTicket(gamebuy_id:String?) {

        // A null id is sent as the text "null" through toString, and a null service skips the
        // request.
        val call = service?.getTicket(gamebuy_id.toString())

        call?.enqueue(object : Callback<Ticket> {

            override fun onFailure(call: Call<Ticket>, t: Throwable) {

                Util.toast(this@GamePrepare, getString(R.string.something_wrong))

            }

            override fun onResponse(call: Call<Ticket>, response: Response<Ticket>) {

                val models = response.body()
                Log.d("TAG", "ticket" + models)
                // An unsuccessful HTTP status or an empty body falls through with no message and
                // the screen keeps waiting.
                if (response.isSuccessful && models != null) {
                    // error is asserted non-null, so a body without it throws.
                    if (!models.error!!) {

                        // Both data and announceTime are asserted non-null.
                        this@GamePrepare.announce_time= models.data?.announceTime!!

                        // An empty ticket list leaves flist unset and the screen waiting; a later
                        // "Game starts" then throws and is caught.
                        if (models.data.ticket!!.size > 0) {
                            flist = models.data.ticket

                            for (i in flist.indices) {
                                // Ticket numbers of "0" are blanked in place before the list is
                                // passed on.
                                if (flist[i].number == "0") {
                                    flist[i].number = ""
                                }
                            }
                            // Status "4", or a "Game starts" that came before the tickets, opens
                            // the play screen as soon as the tickets load.
                            if (intent?.extras?.getString("status")=="4" || findViewById<TextView>(R.id.game_prepare_dialog_tv_time).text.toString() == "Game starts") {
                                if (flist.size > 0) {
                                    startActivity(Intent(this@GamePrepare, PlayActivity::class.java)
                                        .putParcelableArrayListExtra("flist", flist as ArrayList<out TicketItem>?)
                                        .putExtra("game_id",intent?.extras?.getString("game_id"))
                                        .putExtra("gamebuy_id",intent?.extras?.getString("gamebuy_id"))
                                        .putExtra("announce_time",announce_time))
                                    finish()

                                }

                            }


                        }


                    } else {
                        // With error set, the server message is shown and the screen closes.
                        Util.toast(this@GamePrepare, models.message.toString())
                        finish()
                    }
                }
            }

        })
    }

    override fun onBackPressed() {
        super.onBackPressed()

        // super has already finished the activity; the shared socket is then disconnected, as with
        // Cancel.
        socket.disconnect()
    }


    override fun onResume() {
        super.onResume()
        // While this screen is visible, MusicService is stopped and TikTokService is started if
        // not already running; exceptions from either call are ignored.
        if (!ServiceUtil.isMyServiceRunning(TikTokService::class.java, this)) {

            try {
                stopService(Intent(this, MusicService::class.java))

                startService(Intent(this, TikTokService::class.java))


            } catch (e: Exception) {
            }
        }
    }
    override fun onPause() {
        super.onPause()
        // TikTokService stops on every pause, and MusicService is not restarted here.
        stopService(Intent(this, TikTokService::class.java))

    }
}
