/*
 * Exercises buying coins and games, the pre-game countdown, live and practice play and prize
 * claims against TestServer. The app's shared SocketApp socket is on one side, and Player, a
 * separate socket.io client, acts as the rival. The companion's helpers seed users, payments and
 * tickets over plain HTTP. Won plays game G3 to its end in the background once it is first
 * touched, and the tests needing its results block on Won.ready. Each test sets a session with
 * login, opens screens with Robolectric and waits with until or sleepUntil for answers that arrive
 * off the main thread. After each test, offline disconnects the app socket and clears the Paytm
 * test answer so that neither carries into the next test.
 */
package com.galbedor

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Paint
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galbedor.Activity.*
import com.galbedor.Adapter.BuyGameListAdapter
import com.galbedor.Adapter.PurchasedGameListAdapter
import com.galbedor.Services.TikTokService
import com.galbedor.SocketApp.SocketApp
import com.galbedor.Util.*
import com.github.nkzawa.socketio.client.IO
import com.github.nkzawa.socketio.client.Socket
import com.paytm.pgsdk.PaytmPGService
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.BeforeClass
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Duration
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Coin and game jobs against the stand-in server, with a socket player as the other player.
 * Run by name, so the claim screen, waiting on the server's delivery steps, comes last.
 */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class GameTest {
    companion object {
        @BeforeClass @JvmStatic
        fun server() {
            // Reading TestServer.url brings the server up. Touching Won.ready initialises Won,
            // which starts G3's background game so it can play while the earlier tests run.
            TestServer.url
            Won.ready
        }

        /**
         * doOutput turns the request into a POST with an URL-encoded form body. Each value goes
         * through string templating, so a null is sent as "null". The reply is read whole and
         * parsed as JSON.
         */
        fun post(path: String, vararg kv: Pair<String, Any?>): JSONObject {
            val c = URL(TestServer.url + path).openConnection() as HttpURLConnection
            c.doOutput = true
            c.outputStream.use { o -> o.write(kv.joinToString("&") { it.first + "=" + URLEncoder.encode("${it.second}", "UTF-8") }.toByteArray()) }
            return JSONObject(c.inputStream.reader().readText())
        }

        /**
         * Ten digits: "6" and nine random ones. This makes repeated registrations unlikely to
         * reuse a number.
         */
        fun user(name: String): String = post("users/register", "fullname" to name, "email" to "p@x.in",
            "mobile_no" to "6${(100000000..999999999).random()}", "password" to "pw").getJSONObject("user").getString("id")

        /** A paid order for a coin plan, as the payment gateway and server complete it. */
        fun pay(uid: String, plan: String, amount: Int) {
            // Creates an order and checksum, then verifies them unchanged as a completed gateway
            // payment would. The server then credits the plan's coins.
            val o = post("generate_checksum", "CUST_ID" to uid, "TXN_AMOUNT" to amount).getJSONObject("checksum")
            post("verify_txn", "MID" to o["MID"], "ORDERID" to o["ORDER_ID"], "CHECKSUMHASH" to o["CHECKSUMHASH"], "coin_plan_id" to plan, "user_id" to uid)
        }

        /**
         * Buying returns the gamebuyid, which the tests pass wherever a "game_id" key names a
         * player's ticket.
         */
        fun buy(uid: String, game: String): String =
            post("game/buynewgame", "game_id" to game, "user_id" to uid).getJSONObject("data").getString("gamebuyid")

        /**
         * The ticket's 27 cells; tests read each cell's number and status by position.
         */
        fun ticket(buy: String): JSONArray = post("game/getgame", "gamebuy_id" to buy).getJSONObject("data").getJSONArray("ticket")

        /**
         * Polls f every 50 ms on the calling thread and throws "timed out" after s seconds. It
         * does not drive the main looper, so it can run from Won's background task.
         */
        fun sleepUntil(s: Int = 60, f: () -> Boolean) {
            val end = System.currentTimeMillis() + s * 1000L
            while (!f()) {
                check(System.currentTimeMillis() < end) { "timed out" }
                Thread.sleep(50)
            }
        }
    }

    /** The other player: a plain socket.io client holding a ticket. */
    class Player(uid: String, val buy: String) {
        /**
         * Socket callbacks add entries from their own thread while tests read them, hence a
         * concurrent queue.
         */
        val got = ConcurrentLinkedQueue<Pair<String, JSONObject>>()
        /**
         * forceNew gives this player its own connection, separate from the app's socket.
         */
        val s: Socket = IO.socket(TestServer.url, IO.Options().apply { forceNew = true })

        init {
            // Listeners are set before connecting so no early announcement is missed. Each event's
            // first argument is kept with its name.
            for (e in listOf("board_announce_no", "prize_claim_response", "chat_box")) s.on(e) { got.add(e to it[0] as JSONObject) }
            s.connect()
            // Joins with the ticket's buy id under "game_id", as the app sends it.
            emit("new_player", "user_id" to uid, "game_id" to buy)
        }

        fun emit(e: String, vararg kv: Pair<String, Any?>) { s.emit(e, JSONObject(mapOf(*kv))) }
        fun all(e: String) = got.filter { it.first == e }.map { it.second }
        /**
         * Announced numbers, in the order they arrived.
         */
        fun nums() = all("board_announce_no").map { it.getInt("number") }
    }

    /** G3 played to its end by two ticket holders: W won e5 and r1, C won r2 and r3 and redeemed r3. */
    object Won {
        val w = user("Wendy Winner")
        val c = user("Carl Claimer")
        /**
         * Runs once on the common pool. Tests call ready.get() to wait for it and to see any
         * failure it hit.
         */
        val ready: CompletableFuture<Void> = CompletableFuture.runAsync {
            val bw = buy(w, "G3")
            val bc = buy(c, "G3")
            val p = Player(w, bw)
            // Waits, up to the default 60 s, until all 90 numbers have been announced.
            sleepUntil { p.nums().size == 90 }
            // Marks all 27 positions on both tickets through W's socket, so every claim below is
            // backed by marks.
            for (b in listOf(bw, bc)) for (i in 0..26) p.emit("board_input", "game_id" to b, "positionin" to i, "status" to 1)
            // Sends four claims, two from each player's ticket; the next line waits for all four
            // responses.
            for ((b, t) in listOf(bw to "e5", bw to "r1", bc to "r2", bc to "r3")) p.emit("prize_claim", "game_id" to b, "prize_type" to t)
            sleepUntil { p.all("prize_claim_response").size == 4 }
            p.s.disconnect()
            // C's address is set on the server before redeeming, since redemption needs one.
            post("users/update_address", "user_id" to c, "address_address" to "1 Main Road", "address_city" to "Pune",
                "address_state" to "MH", "address_zip_code" to "411001")
            // Redeems C's r3 win for prize PR4 on the server.
            post("users/gameclaim", "game_id" to "G3", "user_id" to c, "prize_id" to "PR4", "win_type" to "r3")
        }
    }

    val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * The app-wide socket that the game screens use; !! fails the test if the app holds none.
     */
    val socket: Socket get() = (app as SocketApp).getmSocket()!!

    @Before
    fun media() = ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }

    @After
    fun offline() {
        // off() removes every listener, so the next test's screens start without stale handlers.
        socket.off()
        socket.disconnect()
        PaytmPGService.testResponse = null
    }

    /**
     * Sets only the local session, with a shown balance of "100" whatever the server holds.
     */
    fun login(id: String, name: String) = SharedPref(app).run {
        USER_ID = id; USER_NAME = name; USER_TOTAL_BAL = "100"; USER_MOB = "6000000000"; USER_EMAIL = "p@x.in"
    }

    fun until(s: Int = 10, f: () -> Boolean) = TestServer.waitFor(s, f)
    /**
     * Advances main-looper time by ms, running the delayed tasks that fall due, such as countdowns
     * and banners.
     */
    fun pass(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    fun toast(): String? = ShadowToast.getTextOfLatestToast()
    fun <T : Activity> open(c: Class<T>, i: Intent = Intent(app, c)): T = Robolectric.buildActivity(c, i).setup().get()
    fun started(): Intent? = shadowOf(app).nextStartedActivity
    @Suppress("UNCHECKED_CAST")
    fun next(): Activity = started()!!.let { open(Class.forName(it.component!!.className) as Class<Activity>, it) }
    fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    fun dialogClick(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()

    /** The i-th row of a list, laid out as a tall screen would show it. */
    fun row(rv: RecyclerView, i: Int): View {
        // A 6000 pixel height leaves room for all 27 ticket cells.
        // findViewHolderForAdapterPosition returns null for a position not laid out, and the !!
        // then fails the test.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 6000)
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * -1 when the adapter is not set yet, so waits such as "== 2" or "> 0" keep waiting.
     */
    fun count(a: Activity, id: Int) = a.findViewById<RecyclerView>(id).adapter?.itemCount ?: -1

    /** GamePrepare opened from the purchased list; "4" (running) opens the play screen at once. */
    fun prepare(buy: String, game: String, status: String) = open(GamePrepare::class.java, toPrepare(buy, game, status))
    /**
     * The status is passed as a string; "1" shows the countdown and "4" goes straight to play.
     */
    fun toPrepare(buy: String, game: String, status: String) =
        Intent(app, GamePrepare::class.java).putExtra("gamebuy_id", buy).putExtra("status", status).putExtra("game_id", game)

    /** A PlayActivity on a G4 ticket (that game never starts), the socket connected as GamePrepare leaves it. */
    fun playG4(uid: String, name: String): PlayActivity {
        login(uid, name)
        val b = buy(uid, "G4")
        // The socket is connected first because GamePrepare hands over a connected socket to the
        // play screen.
        socket.connect()
        until { socket.connected() }
        prepare(b, "G4", "4")
        // Peeks without consuming, so next() can pop and create the play screen.
        until { shadowOf(app).peekNextStartedActivity() != null }
        return next() as PlayActivity
    }

    /**
     * Every claim goes through the confirmation dialog's yes button.
     */
    fun claim(a: PlayActivity, id: Int) {
        a.findViewById<View>(id).performClick()
        dialogClick(R.id.alert_dialog_yes)
    }

    @Test
    fun buyCoins() {
        val u = user("Coin Buyer")
        login(u, "Coin Buyer")
        val a = open(BuyCoins::class.java)
        // Waits for the two coin plans to load.
        until { count(a, R.id.rv_buy_coins) == 2 }
        val rv = a.findViewById<RecyclerView>(R.id.rv_buy_coins)
        assertEquals("550 Coins", (row(rv, 1).findViewById<TextView>(R.id.item_coin_coins)).text)
        // With no gateway test answer set, the purchase fails and shows the failure toast for the
        // 100-coin plan in row 0.
        row(rv, 0).findViewById<View>(R.id.item_coin_buy).performClick()
        until { toast() == "Sorry, the order for the purchase of 100 coins could not be completed." }
        // Paid purchases on the same visit, the first refused by the server: the shown balance follows the server's.
        for ((plan, checksum, message) in listOf(Triple(0, "forged", "Transaction could not be verified"),
                Triple(0, null, "100 coins added to your balance"), Triple(1, null, "550 coins added to your balance"))) {
            // The gateway's answer echoes the order's parameters. A non-null checksum replaces the
            // real one, so the server's verification fails.
            PaytmPGService.testResponse = java.util.function.Function { p ->
                Bundle().apply { putString("MID", p["MID"]); putString("ORDERID", p["ORDER_ID"]); putString("CHECKSUMHASH", checksum ?: p["CHECKSUMHASH"]) }
            }
            row(rv, plan).findViewById<View>(R.id.item_coin_buy).performClick()
            until { toast() == message }
            // After every attempt, including the refused one, the shown balance must equal the
            // server's.
            val balance = post("users/userdetails", "user_id" to u).getJSONObject("data").getInt("balance_coins")
            assertEquals("$balance", text(a, R.id.buy_coins_total_balance))
        }
        // A new user's starting balance plus 100 plus 550 comes to 750; the forged payment adds
        // nothing.
        assertEquals("750", SharedPref(app).USER_TOTAL_BAL)
    }

    @Test
    fun buyGame() {
        val u = user("Game Buyer")
        login(u, "Game Buyer")
        val a = open(BuyGameActivity::class.java)
        // Once games are listed, the purchased section still shows its empty view.
        until { count(a, R.id.rv_game_play_list) > 0 }
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.no_purchased_game).visibility)
        val rv = a.findViewById<RecyclerView>(R.id.rv_game_play_list)
        // Finds G4 by id rather than by position, since the order is the server's.
        val g4 = (rv.adapter as BuyGameListAdapter).mainlist!!.indexOfFirst { it?.gameId == "G4" }
        row(rv, g4).findViewById<View>(R.id.ll_item_buy_game_info).performClick()
        assertTrue(a.mydialog.isShowing)
        assertEquals("Night Housie", a.mydialog.findViewById<TextView>(R.id.game_info_name).text)
        for ((id, n) in listOf(R.id.game_info_view_prize_e5 to 1, R.id.game_info_view_prize_r2 to 2, R.id.game_info_view_prize_hf to 2)) {
            // Dismissed first so the wait below sees the dialog reopened for this prize type, not
            // one still showing from the previous type.
            a.prizeDialog.dismiss()
            a.mydialog.findViewById<View>(id).performClick()
            until { a.prizeDialog.isShowing }
            assertEquals(n, a.prizeDialog.findViewById<RecyclerView>(R.id.rv_prize_list).adapter!!.itemCount)
        }
        row(rv, g4).findViewById<View>(R.id.ll_item_buy_game).performClick()
        // A new user's balance does not cover the game.
        until { toast() == "Insufficient balance, buy coins to play" }
        pay(u, "P2", 499)
        row(rv, g4).findViewById<View>(R.id.ll_item_buy_game).performClick()
        // After paying, the same button buys the ticket, and the purchased list gains its one row.
        until { count(a, R.id.rv_game_purchased_list) == 1 }
        val bought = a.findViewById<RecyclerView>(R.id.rv_game_purchased_list).adapter as PurchasedGameListAdapter
        assertEquals("Night Housie", bought.mainlist!![0]!!.gameName)
        assertEquals(View.GONE, a.findViewById<View>(R.id.no_purchased_game).visibility)
    }

    // The countdown to play
    @Test
    fun joinGame() {
        val u = user("Early Joiner")
        val late = user("Late Joiner")
        val b = buy(u, "G1")
        val bl = buy(late, "G1")
        login(u, "Early Joiner")
        // Status "1" shows the countdown screen and starts the tick-tock service.
        val prep = prepare(b, "G1", "1")
        // the waiting screen's tick-tock: a second start plays in place of the first player
        val tick = Robolectric.buildService(TikTokService::class.java, shadowOf(app).nextStartedService).create()
        val first = tick.startCommand(0, 1).get().mp!!
        tick.startCommand(0, 2)
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).state)
        assertTrue(tick.get().mp!!.isPlaying)
        // "connected" twice, with no offline between: still one listener, one play screen
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        until { text(prep, R.id.game_prepare_dialog_tv_time).startsWith("Game starts in") }
        until { text(prep, R.id.game_prepare_dialog_tv_time) == "Game starts" }
        // Showing "Game starts" alone starts nothing; the play screen opens one second of looper
        // time later.
        assertNull(started())
        pass(1000)
        val i = started()!!
        // No second PlayActivity was started by the duplicate broadcast.
        assertNull(started())
        assertEquals(PlayActivity::class.java.name, i.component!!.className)
        // The play screen receives the ticket's buy id, the game id and an announce_time of 300.
        assertEquals(listOf(b, "G1", 300), listOf(i.getStringExtra("gamebuy_id"), i.getStringExtra("game_id"), i.getIntExtra("announce_time", 0)))
        val cells = i.getParcelableArrayListExtra<com.galbedor.Model.Ticketss.TicketItem>("flist")!!
        assertEquals(27, cells.size)
        // 27 cells, 12 of them blank: three rows with four blanks each.
        assertEquals(12, cells.count { it.number == "" })
        assertTrue(prep.isFinishing)
        login(late, "Late Joiner")
        // A ticket opened with status "4" finishes GamePrepare and goes straight to play.
        val prep2 = prepare(bl, "G1", "4")
        until { prep2.isFinishing }
        assertEquals(bl, started()!!.getStringExtra("gamebuy_id"))
    }

    // With two players, and autocut marking
    @Test
    fun livePlay() {
        val u = user("Asha Player")
        val r = user("Bala Rival")
        val b = buy(u, "G2")
        val br = buy(r, "G2")
        login(u, "Asha Player")
        val prep = prepare(b, "G2", "1")
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        until { text(prep, R.id.game_prepare_dialog_tv_time).startsWith("Game starts in") }
        // The rival joins only after the countdown has started.
        val rival = Player(r, br)
        until { text(prep, R.id.game_prepare_dialog_tv_time) == "Game starts" }
        pass(1000)
        val a = next() as PlayActivity
        rival.emit("player_connect", "game_id" to rival.buy)
        // Both players are listed, and the rival's connection is announced by name.
        until { a.player_list.size == 2 && text(a, R.id.user_disconnect_connect_txt) == "Bala Rival connected" }

        // marking: a blank cell does nothing, a numbered one is struck and saved on the server
        val rv = a.findViewById<RecyclerView>(R.id.rv_main)
        val blank = a.flist.indexOfFirst { it.number == "" }
        val num = a.flist.indexOfFirst { it.number != "" }
        // The blank cell is tapped before the numbered one, so the blank's status is checked after
        // a real tap.
        row(rv, blank).performClick()
        row(rv, num).performClick()
        assertNotEquals(1, a.flist[blank].status)
        assertEquals(1, a.flist[num].status)
        assertEquals(Paint.STRIKE_THRU_TEXT_FLAG, row(rv, num).findViewById<TextView>(R.id.item_adptr_txt).paintFlags)
        // The mark reaches the server, at the same position on the stored ticket.
        until { ticket(b).getJSONObject(num).getInt("status") == 1 }

        // auto-cut after the first number: later numbers on the ticket are marked by themselves
        until { a.c > 0 }
        a.findViewById<View>(R.id.autocut_anim).performClick()
        dialogClick(R.id.alert_dialog_auto_cut_yes)
        until { a.isAutocut }
        // Numbers announced after this point are expected to be marked by auto-cut, as checked
        // below.
        val from = a.board_no_list.size

        // chat from both players
        a.findViewById<EditText>(R.id.chat_dialog_et_msg).setText("hello all")
        a.findViewById<View>(R.id.chat_dialog_ll_send).performClick()
        rival.emit("send_msg", "game_id" to "G2", "name" to "Bala Rival", "msg" to "hi Asha")
        until { a.chatList.size == 2 }
        // Chat names are cut to six characters plus "...": "Bala Rival" becomes "Bala R...".
        assertEquals("Bala R...", a.chatList.last().name)
        assertEquals("2", text(a, R.id.chat_badge_txt))
        // Both messages, this player's and the rival's, reached the rival too.
        until { rival.all("chat_box").size == 2 }

        // the rival's early five arrives before this player opened any claim dialog
        val theirs = ticket(rival.buy)
        // Waits up to 20 s until at least five of the rival's ticket numbers are announced. It
        // then marks every announced one and claims Early Five.
        until(20) { (0..26).count { rival.nums().contains(theirs.getJSONObject(it).getInt("number")) } >= 5 }
        for (i in 0..26) if (rival.nums().contains(theirs.getJSONObject(i).getInt("number"))) rival.emit("board_input", "game_id" to rival.buy, "positionin" to i, "status" to 1)
        rival.emit("prize_claim", "game_id" to rival.buy, "prize_type" to "e5")
        until { text(a, R.id.claim_text) == "Bala Rival won Early Five" }
        // Once anyone wins Early Five, this player's button is disabled.
        assertFalse(a.findViewById<View>(R.id.early5).isEnabled)
        pass(5000) // a won prize's banner runs out before the next claim, so it can't cover that one's

        // every number announced: spoken, on the board, the last six in the history
        // (a number can arrive both live and in the joining list, so distinct numbers are counted)
        until(40) { a.board_no_list.toSet().size == 90 }
        assertNotNull(shadowOf(a.tts).lastSpokenText)
        // All 90 cells on the board are shown as called.
        assertEquals(90, a.board_no_list2.count { it.status1 == 1 })
        // The six history views show the last six numbers, newest first.
        assertEquals(a.board_no_list.takeLast(6).reversed(), listOf(R.id.text_one, R.id.text_two, R.id.text_three, R.id.text_four, R.id.text_five, R.id.text_six).map { text(a, it) })
        // Every ticket number announced after auto-cut was switched on is marked without a tap.
        for (i in a.flist.indices) if (a.flist[i].number in a.board_no_list.drop(from)) assertEquals(1, a.flist[i].status)

        // this player's row and full house, shown to the rival too
        for (i in a.flist.indices) if (a.flist[i].number != "" && a.flist[i].status != 1) row(rv, i).performClick()
        claim(a, R.id.row1)
        until { text(a, R.id.claim_text) == "Asha Player won Row 1" }
        pass(5000)
        until { rival.all("prize_claim_response").any { it.getString("user_name") == "Asha Player" } }
        rival.s.disconnect()
        until { text(a, R.id.user_disconnect_connect_txt) == "Bala Rival disconnected" }
        claim(a, R.id.housefull)
        until { text(a, R.id.claim_text) == "Asha Player won Full House" }
        pass(5000)
        // After Full House and its banner, the winner list opens for G2.
        val w = started()!!
        assertEquals(WinnerList::class.java.name, w.component!!.className)
        assertEquals("G2", w.getStringExtra("game_id"))
    }

    @Test
    fun winnerList() {
        // Blocks until Won's game and claims are done.
        Won.ready.get()
        login(Won.w, "Wendy Winner")
        val a = open(WinnerList::class.java, Intent(app, WinnerList::class.java).putExtra("game_id", "G3"))
        until { count(a, R.id.rv_winner_list) == 4 }
        val rv = a.findViewById<RecyclerView>(R.id.rv_winner_list)
        // W's two wins show as "YOU", and C's show by first name.
        assertEquals(listOf("YOU", "YOU", "Carl", "Carl"), (0..3).map { row(rv, it).findViewById<TextView>(R.id.item_winner_name).text.toString() })
        assertNull(started())
        // The winner list moves on to Claim after five seconds, and only once.
        pass(5000)
        assertEquals(Claim::class.java.name, started()!!.component!!.className)
        assertNull(started())
    }

    @Test
    fun winningsClaimed() {
        Won.ready.get()
        login(Won.c, "Carl Claimer")
        // The controller is kept to resume the screen later and reload it.
        val ctl = Robolectric.buildActivity(Claim::class.java).setup()
        val a = ctl.get()
        // C's two wins: row 2, still to claim, and row 3, already redeemed by Won.
        until { count(a, R.id.rv_claim) == 2 }
        val rv = a.findViewById<RecyclerView>(R.id.rv_claim)
        fun status(i: Int) = row(rv, i).findViewById<TextView>(R.id.item_claim_status)
        assertEquals("Row 2", row(rv, 0).findViewById<TextView>(R.id.item_claim_win_type).text)
        assertEquals("claim", status(0).text)
        status(0).performClick()
        until { a.prizeDialog.isShowing }
        val prizes = a.prizeDialog.findViewById<RecyclerView>(R.id.rv_claim_prize_list)
        assertEquals(2, prizes.adapter!!.itemCount)
        row(prizes, 0).performClick()
        dialogClick(R.id.prize_view_redeem)
        // This login set no local address, so redeeming is refused and the Address screen opens.
        // The local copy is checked, not the one on the server.
        assertEquals("Please add your address and try again", toast())
        assertEquals(Address::class.java.name, started()!!.component!!.className)
        SharedPref(app).run { ADDRESS_ADDRESS = "1 Main Road"; ADDRESS_CITY = "Pune"; ADDRESS_STATE = "MH"; ADDRESS_ZIPCODE = "411001" }
        row(prizes, 0).performClick()
        dialogClick(R.id.prize_view_redeem)
        until { toast() == "Claim for Power bank sent" }
        until { status(0).text == "Processing" }

        // the redeemed row 3 prize reaches "confirm delivery" on the server's delivery steps
        sleepUntil(240) { post("users/gamewins", "user_id" to Won.c).getJSONArray("gamewinsclaims").getJSONObject(1).getInt("status") == 5 }
        ctl.pause().resume()
        until { status(1).text == "confirm delivery" }
        status(1).performClick()
        dialogClick(R.id.alert_dialog_delivery_yes)
        until { toast() == "Thanks, delivery confirmed" }
        until { status(1).text == "Delivered" }
    }

    @Test
    fun practice() {
        login("practice1", "Practice Player")
        val prep = open(PracticeGamePrepare::class.java)
        // The countdown starts below ten seconds, and no game has started yet.
        assertTrue(text(prep, R.id.game_prepare_dialog_tv_time).startsWith("00:00:0"))
        assertNull(started())
        // Ten seconds of looper time end the countdown and open PracticeGame.
        pass(10000)
        val g = next() as PracticeGame
        until { g.flist.size == 27 }
        assertEquals(12, g.flist.count { it.number == "" })
        // Waits until five ticket numbers have been called, since practice counts only called
        // numbers as marks.
        until(20) { g.flist.count { it.number in g.board_no_list } >= 5 }
        val rv = g.findViewById<RecyclerView>(R.id.free_rv_main)
        val hit = g.flist.indices.filter { g.flist[it].number in g.board_no_list }.take(5)
        for (i in hit) row(rv, i).performClick()
        assertTrue(hit.all { g.flist[it].status == 1 })
        g.findViewById<View>(R.id.free_early5).performClick()
        dialogClick(R.id.alert_dialog_yes)
        until { text(g, R.id.free_claim_text) == "You won Early five" }
        // The win is spoken exactly once.
        assertEquals(1, shadowOf(g.tts).spokenTextList.count { it.startsWith("You won") })
        pass(5000)
        // a row short of five marks is a bogey, and the game is over
        val short = (0..2).first { r -> (0..8).count { g.flist[r * 9 + it].status == 1 } < 5 }
        g.findViewById<View>(listOf(R.id.free_row1, R.id.free_row2, R.id.free_row3)[short]).performClick()
        dialogClick(R.id.alert_dialog_yes)
        until { text(g, R.id.free_claim_text) == "Bogey! ..Game Over.." }
        pass(5000)
        // A bogey ends the practice game; the screen finishes after the banner.
        assertTrue(g.isFinishing)
    }

    // A claim's validity: a claim the ticket doesn't hold is a bogey; practice counts announced marks only
    @Test
    fun claimValidity() {
        val u = user("Bogey Maker")
        pay(u, "P2", 499)
        val a = playG4(u, "Bogey Maker")
        // G4 never starts, so nothing is announced and any Early Five claim is a bogey.
        claim(a, R.id.early5)
        until { text(a, R.id.claim_text) == "oh ho! it's Bogey" }
        // The bogey dialog's OK then closes the play screen.
        pass(3000)
        dialogClick(R.id.alert_dialog_bogey_ok)
        assertTrue(a.isFinishing)

        val g = open(PracticeGame::class.java)
        until(20) { g.flist.count { it.number in g.board_no_list } >= 4 }
        val rv = g.findViewById<RecyclerView>(R.id.free_rv_main)
        val unseen = g.flist.indexOfFirst { it.number != "" && it.number !in g.board_no_list }
        // Taps four called numbers and one not yet called, five struck cells in all.
        for (i in g.flist.indices.filter { g.flist[it].number in g.board_no_list }.take(4) + unseen) row(rv, i).performClick()
        assertEquals(Paint.STRIKE_THRU_TEXT_FLAG, row(rv, unseen).findViewById<TextView>(R.id.item_adptr_txt).paintFlags)
        // The uncalled number is struck on screen but not marked, so Early Five counts only four
        // and is a bogey.
        assertNotEquals(1, g.flist[unseen].status)
        g.findViewById<View>(R.id.free_early5).performClick()
        dialogClick(R.id.alert_dialog_yes)
        until { text(g, R.id.free_claim_text) == "Bogey! ..Game Over.." }
    }

    // Auto-cut is on only when the server turns it on: too little balance leaves it off
    @Test
    fun autocutRules() {
        val poor = user("Poor Player")
        // Four small payments still leave too little for auto-cut, and the server refuses it.
        repeat(4) { pay(poor, "P1", 99) }
        val a = playG4(poor, "Poor Player")
        a.findViewById<View>(R.id.autocut_anim).performClick()
        dialogClick(R.id.alert_dialog_auto_cut_yes)
        until { toast() == "Insufficient Balance" }
        assertFalse(a.isAutocut)
        // Two back presses leave this play screen before the second user's.
        a.onBackPressed()
        a.onBackPressed()

        val rich = user("Rich Player")
        pay(rich, "P2", 499)
        val b = playG4(rich, "Rich Player")
        b.findViewById<View>(R.id.autocut_anim).performClick()
        dialogClick(R.id.alert_dialog_auto_cut_yes)
        until { b.isAutocut }
        b.findViewById<View>(R.id.autocut_anim).performClick()
        // A second enable is answered locally, without another request.
        assertEquals("Autocut already enabled.", toast())
        // The server's balance once the payment, the ticket and auto-cut have been applied.
        assertEquals(140, post("users/userdetails", "user_id" to rich).getJSONObject("data").getInt("balance_coins"))
    }

    // Ticket blanks: four a row after GamePrepare, and tapping them marks nothing
    @Test
    fun ticketBlanks() {
        val u = user("Blank Tapper")
        pay(u, "P2", 499)
        val a = playG4(u, "Blank Tapper")
        // After GamePrepare, each row of nine has exactly four blanks.
        assertEquals(listOf(4, 4, 4), (0..2).map { r -> (0..8).count { a.flist[r * 9 + it].number == "" } })
        val rv = a.findViewById<RecyclerView>(R.id.rv_main)
        val blanks = a.flist.indices.filter { a.flist[it].number == "" }
        for (i in blanks) row(rv, i).performClick()
        assertTrue(blanks.all { a.flist[it].status != 1 && row(rv, it).findViewById<TextView>(R.id.item_adptr_txt).paintFlags and Paint.STRIKE_THRU_TEXT_FLAG == 0 })
        val marked = a.flist.indexOfFirst { it.number != "" }
        row(rv, marked).performClick()
        // The server's ticket holds exactly the one tapped numbered cell as marked; no tapped
        // blank is among them.
        until { ticket(a.intent.getStringExtra("gamebuy_id")!!).let { t -> (0..26).filter { t.getJSONObject(it).getInt("status") == 1 } } == listOf(marked) }
    }

    // Connectivity during play: the broadcast a play screen gets while its socket still connects adds no second
    // listener; a rival's leaving empties the players shown; lost connection -> dialog, and OK leaves the game
    @Test
    fun lostConnection() {
        val u = user("Lost Player")
        pay(u, "P2", 499)
        login(u, "Lost Player")
        // The controller is kept so GamePrepare can be destroyed after play opens, as leaving it
        // would.
        val prep = Robolectric.buildActivity(GamePrepare::class.java, toPrepare(buy(u, "G4"), "G4", "4")).setup()
        until { shadowOf(app).peekNextStartedActivity() != null }
        val a = next() as PlayActivity
        prep.pause().stop().destroy()
        // Arrives while the play screen's socket is still connecting.
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        until { socket.connected() }
        a.findViewById<EditText>(R.id.chat_dialog_et_msg).setText("anyone here?")
        a.findViewById<View>(R.id.chat_dialog_ll_send).performClick()
        until { a.chatList.isNotEmpty() }
        // Real time for any duplicate socket reply to arrive, then pass(0) runs what the main
        // looper has queued. One message must still give one chat entry.
        Thread.sleep(500)
        pass(0)
        assertEquals(1, a.chatList.size)

        Won.ready.get()
        // A user holding a G3 buy, which the server knows from the finished game.
        val rival = Player(user("Gone Rival"), "G3") // known to the server from a game that is over
        rival.emit("player_connect", "game_id" to "G4")
        until { a.player_list.size == 1 }
        val players = a.findViewById<RecyclerView>(R.id.rv_player)
        // Lets the player list lay out before its children are counted.
        pass(100)
        assertEquals(1, players.childCount)
        rival.s.disconnect()
        until { a.player_list.isEmpty() }
        pass(100)
        assertEquals(0, players.childCount)

        // With no active network, the connectivity broadcast must raise the connection-lost
        // dialog.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        until { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(app.getString(R.string.connection_lost_dialog), (ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.alert_dialog_network_text)).text)
        dialogClick(R.id.alert_dialog_network_ok)
        assertTrue(a.isFinishing)
        // Leaving through OK also disconnects the shared socket.
        until { !socket.connected() }
    }

    // The practice countdown, cancelled, starts no game; a practice game the system closes lets go of the socket
    @Test
    fun countdownCancel() {
        val prep = open(PracticeGamePrepare::class.java)
        // Four seconds into the ten-second countdown, cancel is pressed.
        pass(4000)
        prep.findViewById<View>(R.id.game_prepare_dialog_rl_cancel).performClick()
        // Passing beyond the original ten seconds shows that the cancelled countdown starts no
        // game.
        pass(7000)
        assertTrue(prep.isFinishing)
        assertNull(started())
        val game = Robolectric.buildActivity(PracticeGame::class.java).setup()
        until { game.get().flist.size == 27 }
        // Destroying the practice game removes its number listener and disconnects the shared
        // socket.
        game.pause().stop().destroy()
        assertFalse(socket.hasListeners("board_announce_no"))
        until { !socket.connected() }
    }
}
