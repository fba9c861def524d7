/*
 * Drives the app's dashboard and information screens under Robolectric against TestServer. Each
 * test first seeds server data with direct HTTP posts and stores a fresh user's session the way
 * the login screen does. It then opens an activity, which fires its own network requests, and
 * waits through TestServer.waitFor until the loading dialog hides or an expected toast appears.
 * Screens a click starts are read from the shadow's started-intent queue with next, and follow
 * creates them from that intent. Lists are given a layout pass by rows so their child views exist
 * to inspect.
 */
package com.galbedor

import android.app.Activity
import android.app.NotificationManager
import android.content.ClipboardManager
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.os.Vibrator
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galbedor.Activity.*
import com.galbedor.Api.Url
import com.galbedor.Services.MusicService
import com.galbedor.Util.SharedPref
import com.google.android.material.tabs.TabLayout
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowProcess
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Dashboard and information jobs, run from the app's screens against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class DashboardTest {
    /**
     * A getter rather than a stored value, so each access returns the application of the test
     * currently running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Sends the pairs as a form-encoded POST to TestServer.url plus path and blocks until the
     * reply arrives. The whole body is parsed as one JSON object, so a reply that is not JSON
     * fails the test. use closes the response afterwards.
     */
    private fun post(path: String, vararg f: Pair<String, String>): JSONObject {
        val body = FormBody.Builder().apply { f.forEach { add(it.first, it.second) } }.build()
        return OkHttpClient().newCall(Request.Builder().url(TestServer.url + path).post(body).build()).execute()
            .use { JSONObject(it.body()!!.string()) }
    }

    /** A new verified user on the stand-in server, its session stored as the login screen stores it. */
    private fun login(name: String = "Asha Rao"): String {
        // Builds a ten-digit number that differs per call: "8" plus nanoTime's last nine digits,
        // left-padded with '1'. For example, a remainder of 12345 gives "8111112345". Each login
        // therefore registers a new user, and tests do not share balances, mails or notifications.
        val mob = "8" + (System.nanoTime() % 1_000_000_000).toString().padStart(9, '1')
        // Registration, OTP verification and login must run in this order for the login to return
        // the user object read below.
        post("users/register", "fullname" to name, "email" to "a@b.in", "mobile_no" to mob, "password" to "pw1")
        // Answers with the OTP that TestServer reports for this number, standing in for the user
        // typing the SMS code.
        post("verification", "otp" to TestServer.otp(mob), "mobile_no" to mob)
        val u = post("users/login", "mobile_no" to mob, "password" to "pw1", "token" to "").getJSONObject("user")
        // Copies the login reply's fields into SharedPref, where the screens read the session. The
        // address fields come from the user as registered, so they hold whatever the server
        // returned at login.
        SharedPref(app).apply {
            setUSER_ID(u.getString("id")); setUSER_NAME(u.getString("fullname")); setUSER_EMAIL(u.getString("email"))
            setUSER_MOB(u.getString("mobile_no")); setUSER_PIC(u.getString("profile_pic")); setREFER_URL(u.getString("refer_url"))
            setADDRESS_ADDRESS(u.getString("address")); setADDRESS_CITY(u.getString("city"))
            setADDRESS_STATE(u.getString("state")); setADDRESS_ZIPCODE(u.getString("zip_code"))
        }
        // The server id is returned so tests can seed coupons, queries or tickets for this same
        // user.
        return u.getString("id")
    }

    /**
     * setup() runs create, start, postCreate, resume and visible, so the returned activity has
     * already sent its onCreate requests.
     */
    private fun <T : Activity> open(c: Class<T>, intent: Intent = Intent(app, c)): T =
        Robolectric.buildActivity(c, intent).setup().get()

    /** The screen the activity started, created from its intent as the host would. */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> Activity.follow(): T = next().let { open(Class.forName(it.component!!.className) as Class<T>, it) }

    /** The dashboard once its user details have arrived. */
    private fun dashboard(): MainActivity = open(MainActivity::class.java).also { m -> TestServer.waitFor { !m.dialogBox.isShowing } }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * performClick returns true only when a click listener ran, so a tile with no handler fails
     * here rather than silently starting nothing.
     */
    private fun click(v: View) = assertTrue(v.performClick())
    /**
     * Pops the oldest intent the activity started. Each call consumes one, so successive calls see
     * successive screens.
     */
    private fun Activity.next(): Intent = shadowOf(this).nextStartedActivity
    private fun toast() = ShadowToast.getTextOfLatestToast()
    /** Clicks [v] and waits for the toast [text] that the answer brings. */
    private fun submit(v: View, text: String) {
        // Cleared first so a matching toast from an earlier step cannot satisfy the wait below.
        ShadowToast.reset()
        click(v)
        // The toast appears only once the server's answer is handled, which is why this waits
        // rather than checking at once.
        TestServer.waitFor { toast() == text }
    }
    private fun dialog() = ShadowDialog.getLatestDialog()

    /** Rows of a list once laid out, as the screen shows them. */
    private fun rows(rv: RecyclerView): List<View> {
        // Forces a 1080 by 4000 pixel measure and layout so the RecyclerView binds and attaches
        // rows; without a layout pass childCount stays 0. Only rows fitting in those 4000 pixels
        // are returned.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /**
     * Walks the view tree depth first and collects the text of every TextView, including nested
     * groups. This lets a test find a message such as a snackbar anywhere in the window.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    // User details -> balance, counts, first name, stored stats; every tile opens its screen; double back exits.
    @Test
    fun dashboardShowsUserDetailsAndOpensEveryTile() {
        // The three-word name checks that the dashboard shows only the first word, "Asha".
        val id = login("Asha Devi Rao")
        // The coupon adds 50 coins and one "Coupon applied" notification; the two help queries
        // below become two mails.
        post("users/claimcoupon", "user_id" to id, "coupon_code" to "WELCOME50")
        post("users/userhelp", "user_id" to id, "query" to "one")
        post("users/userhelp", "user_id" to id, "query" to "two")
        val m = dashboard()
        // Values are matched in order: balance 150, two notifications (the welcome one and the
        // coupon one, as notificationsListed lists), two mails and the first name.
        assertEquals(listOf("150", "2", "2", "Asha"), listOf(R.id.tv_total_balance, R.id.main_txt_notification,
            R.id.main_txt_mail, R.id.tv_username).map { m.text(it) })
        val p = SharedPref(app)
        // The dashboard stores the user's stats in SharedPref. A fresh user has played nothing, so
        // everything except the balance is "0".
        assertEquals(listOf("150", "0", "0", "0", "0", "0", "0"), listOf(p.getUSER_TOTAL_BAL(), p.getUSER_TOTAL_WIN(),
            p.getUSER_TOTAL_PLAYED(), p.getUSER_TOTAL_LOST(), p.getUSER_TOTAL_CLAIM(), p.getUSER_SUCCESS_CLAIM(), p.getUSER_PENDING_CLAIM()))
        // Once the details have loaded, no dialog may remain on screen, neither the loading one
        // nor a prompt.
        assertFalse(ShadowDialog.getShownDialogs().any { it.isShowing })
        val tiles = mapOf(R.id.rlDashboardProfile to ProfileActivity::class, R.id.rl_add_coins to BuyCoins::class,
            R.id.rl_todaygame to TodayBigGameActivity::class, R.id.rl_offers to Offers::class, R.id.ll_settigs to SettingsActivity::class,
            R.id.ll_top_winnwer to TopWinners::class, R.id.ll_gift to Gift::class, R.id.rl_notification to Notification::class,
            R.id.ll_claim_main to Claim::class, R.id.ll_practice_game to PracticeGamePrepare::class, R.id.ll_mail to Mail::class,
            R.id.ll_play_real to BuyGameActivity::class)
        // next() consumes each started intent, so every tile is checked against the screen its own
        // click started.
        for ((tile, screen) in tiles) {
            click(m.findViewById(tile))
            assertEquals(screen.java.name, m.next().component!!.className)
        }
        // The first back press only warns and keeps the activity open; the second, right after it,
        // finishes it.
        m.onBackPressed()
        assertEquals("Press again to exit", toast())
        assertFalse(m.isFinishing)
        m.onBackPressed()
        assertTrue(m.isFinishing)
    }

    // A server version other than the app's opens the maintenance countdown, then the update prompt;
    // an invalid zip code (isvalid == 1) asks for the address, whose stored copy is left as it was.
    @Test
    fun maintenanceCountdownAndInvalidAddress() {
        val id = login()
        // The server answers this five-digit zip as invalid, which makes the dashboard raise the
        // invalid-address dialog.
        post("users/update_address", "user_id" to id, "address_address" to "1 Main St", "address_city" to "Pune",
            "address_state" to "MH", "address_zip_code" to "41100")
        // Sets the installed versionCode to 2 so that it differs from the version the server
        // reports, which makes the dashboard show the version dialog.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).longVersionCode = 2
        val m = dashboard()
        // At this point the latest dialog is the address one; the version dialog is picked out
        // separately below.
        val address = dialog()
        // Picks the version dialog by its remaining-time view; single fails if none or several
        // dialogs carry it.
        val version = ShadowDialog.getShownDialogs().single { it.findViewById<View>(R.id.remtime) != null }
        // Advances two seconds of main-looper time so the countdown has ticked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals("Server under Maintainance", (version.findViewById<TextView>(R.id.alert_dialog_version_heading)).text)
        // The countdown starts at one hour, so after two seconds it reads 00:59:5x while the OK
        // row stays hidden.
        assertTrue(version.findViewById<TextView>(R.id.remtime).text.matches(Regex("00:59:5\\d")))
        assertEquals(View.GONE, version.findViewById<View>(R.id.ll_version_ok).visibility)
        // Running out the full hour switches the dialog from maintenance to the update prompt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3600))
        assertEquals("New Update Available", (version.findViewById<TextView>(R.id.alert_dialog_version_heading)).text)
        click(version.findViewById(R.id.alert_dialog_version_ok))
        // OK opens the market details page for the app and then kills the process, which
        // ShadowProcess records.
        assertEquals(Uri.parse("market://details?id=com.galbedor"), m.next().data)
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()))
        click(address.findViewById(R.id.alert_dialog_invalid_address_ok))
        assertEquals(Address::class.java.name, m.next().component!!.className)
        // The address set on the server after login is not written back to SharedPref by this
        // flow. The stored zip is therefore still the empty value login saved for this new user.
        assertEquals("", SharedPref(app).getADDRESS_ZIPCODE())
    }

    // A blocked user is told so and logged out to the login screen.
    @Test
    fun blockedUserIsLoggedOut() {
        // Evaluated only so that TestServer is up before the activity's request. This test skips
        // login and uses a fixed id instead.
        TestServer.url
        // "U1" is an id the server answers as blocked.
        SharedPref(app).setUSER_ID("U1")
        val m = open(MainActivity::class.java)
        // The activity finishes only after the server's answer, so the test waits for that.
        TestServer.waitFor { m.isFinishing }
        assertTrue(ShadowToast.showedToast("You are blocked by admin. Contact My tamb for issue."))
        assertEquals(Authentication::class.java.name, m.next().component!!.className)
        // Logging out clears the stored user id, so the next launch goes to Authentication.
        assertEquals("", SharedPref(app).getUSER_ID())
    }

    // A coupon on the dashboard and on Buy Coins -> new balance shown and stored; a bad code -> server message.
    @Test
    fun couponRaisesBalance() {
        login()
        val m = dashboard()
        // Opens the coupon dialog from button, types code, submits it and waits for the answer's
        // toast. It returns the dialog so callers can check whether it closed.
        fun coupon(a: Activity, button: Int, code: String, answer: String): android.app.Dialog {
            click(a.findViewById(button))
            val d = dialog()
            d.findViewById<EditText>(R.id.dialog_coupon_code).setText(code)
            submit(d.findViewById(R.id.dialog_coupon_submit), answer)
            return d
        }
        // A rejected code leaves the dialog open for another try.
        assertTrue(coupon(m, R.id.apply_coupon_dashboard, "NOPE", "Invalid coupon code").isShowing)
        // Spaces and lower case still match WELCOME50, and success closes the dialog.
        assertFalse(coupon(m, R.id.apply_coupon_dashboard, " welcome50 ", "50 coins added").isShowing)
        assertEquals("150", m.text(R.id.tv_total_balance))
        assertEquals("150", SharedPref(app).getUSER_TOTAL_BAL())
        // A second login registers a new user, so the same coupon can be applied again, this time
        // from Buy Coins.
        login()
        val b = open(BuyCoins::class.java).also { b -> TestServer.waitFor { !b.dialogBox.isShowing } }
        assertFalse(coupon(b, R.id.apply_coupon, "WELCOME50", "50 coins added").isShowing)
        assertEquals("150", b.text(R.id.buy_coins_total_balance))
        assertEquals("150", SharedPref(app).getUSER_TOTAL_BAL())
    }

    // An empty query is refused; sent queries get the server's message and show in Mail.
    @Test
    fun helpQueryShowsInMail() {
        login()
        val m = dashboard()
        // The blank entry is tried first; only it should keep the dialog open, and it sends
        // nothing to the server.
        for (q in listOf("  ", "Where is my prize?", "How do I play?")) {
            click(m.findViewById(R.id.ll_help))
            val d = dialog()
            d.findViewById<TextView>(R.id.support_query).text = q
            submit(d.findViewById(R.id.dialog_help_submit), if (q.isBlank()) "Query is Empty" else "Your query has been sent")
            // The dialog stays open exactly when the query was blank.
            assertEquals(q.isBlank(), d.isShowing)
        }
        click(m.findViewById(R.id.ll_mail))
        // follow creates the Mail screen from the intent the tile started, then waits for its list
        // to load.
        val mail = m.follow<Mail>().also { a -> TestServer.waitFor { !a.dialogBox.isShowing } }
        // Mail lists the newest query first, so the second query sent is the first row.
        assertEquals(listOf("How do I play?", "Where is my prize?"), rows(mail.findViewById(R.id.rv_mail)).map { it.findViewById<TextView>(R.id.mail_query).text.toString() })
    }

    // Invite & earn shares the refer URL through a chooser; YouTube views the channel.
    @Test
    fun inviteAndYoutube() {
        login()
        val m = dashboard()
        click(m.findViewById(R.id.rlDashboardInviteEarn))
        val chooser = m.next()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The refer URL must sit on its own line within the shared text.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("\n" + SharedPref(app).getREFER_URL() + "\n"))
        click(m.findViewById(R.id.ll_youtube))
        val view = m.next()
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(Uri.parse(Url.YOUTUBE_URL), view.data)
    }

    // Gifts in three tabs (full house, row, early five); a tap opens the gift's dialog.
    @Test
    fun giftTabsAndDialog() {
        login()
        val g = open(Gift::class.java).also { a -> TestServer.waitFor { !a.dialogBox.isShowing } }
        val rv = g.findViewById<RecyclerView>(R.id.rv_gift)
        val tabs = g.findViewById<TabLayout>(R.id.tab_layout)
        fun names() = rows(rv).map { it.findViewById<TextView>(R.id.item_prize_name).text.toString() }.sorted()
        // Sorted because only membership per tab is checked, not the server's order.
        assertEquals(listOf("Headphones", "Smart watch"), names())
        // Each tab select swaps the list's contents without reloading the screen.
        tabs.getTabAt(1)!!.select()
        assertEquals(listOf("Coffee mug", "Power bank"), names())
        tabs.getTabAt(2)!!.select()
        assertEquals(listOf("Pen set"), names())
        tabs.getTabAt(0)!!.select()
        // Row 1 of the first tab is used so the check does not depend on the first row.
        val row = rows(rv)[1]
        click(row)
        // The dialog's title must be the tapped gift's name.
        assertEquals(row.findViewById<TextView>(R.id.item_prize_name).text, dialog().findViewById<TextView>(R.id.prize_view_title).text)
        assertTrue(dialog().isShowing)
    }

    // No mail -> "no record"; the user's queries with the admin's replies; a tap opens the dialog.
    @Test
    fun mailListsQueriesWithReplies() {
        val id = login("Ravi Kumar")
        // The controller is kept so the same activity can be paused and resumed later.
        val c = Robolectric.buildActivity(Mail::class.java).setup()
        TestServer.waitFor { !c.get().dialogBox.isShowing }
        // A new user has no queries, so the empty-state view is shown.
        assertEquals(View.VISIBLE, c.get().findViewById<View>(R.id.mail_no_record).visibility)
        post("users/userhelp", "user_id" to id, "query" to "first")
        post("users/userhelp", "user_id" to id, "query" to "second")
        // Pausing and resuming makes the screen fetch again, which picks up the two queries posted
        // while it was open.
        val mail = c.pause().resume().get().also { a -> TestServer.waitFor { !a.dialogBox.isShowing } }
        assertEquals(View.GONE, mail.findViewById<View>(R.id.mail_no_record).visibility)
        val r = rows(mail.findViewById(R.id.rv_mail))
        // Newest first, so "first" is row 1.
        assertEquals(listOf("second", "first"), r.map { it.findViewById<TextView>(R.id.mail_query).text.toString() })
        // The server's reply names the user and numbers the query, #1 for the user's first query.
        val reply = "Hello Ravi Kumar, we got your query #1 and will answer within a day."
        assertEquals(reply, r[1].findViewById<TextView>(R.id.mail_answer).text.toString())
        click(r[1])
        // Tapping a row shows its query as the title and the reply as the body.
        assertEquals(listOf("first", reply), listOf(R.id.mail_title, R.id.mail_txt).map { dialog().findViewById<TextView>(it).text.toString() })
    }

    // The user's notifications, newest first.
    @Test
    fun notificationsListed() {
        val id = login()
        post("users/claimcoupon", "user_id" to id, "coupon_code" to "WELCOME50")
        val n = open(Notification::class.java).also { a -> TestServer.waitFor { !a.dialogBox.isShowing } }
        // Newest first: the coupon notification comes before the welcome one.
        assertEquals(listOf("Coupon applied", "Welcome"), rows(n.findViewById(R.id.rv_notification)).map { it.findViewById<TextView>(R.id.notification_title).text.toString() })
    }

    // Offers listed; a tap copies the coupon code.
    @Test
    fun offerTapCopiesCode() {
        login()
        val o = open(Offers::class.java).also { a -> TestServer.waitFor { !a.dialogBox.isShowing } }
        val r = rows(o.findViewById(R.id.rv_offer))
        // Order is the server's.
        assertEquals(listOf("WELCOME50", "HOUSIE20"), r.map { it.findViewById<TextView>(R.id.item_offer_coupon).text.toString() })
        click(r[1])
        // The tapped offer's code is placed on the system clipboard and confirmed by a toast.
        assertEquals("HOUSIE20", app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
        assertEquals("Coupon code copied", toast())
    }

    // Top winners listed; the user's own row shows "YOU".
    @Test
    fun topWinnersShowUserAsYou() {
        // A second registered user ensures the list has someone other than the current user.
        login("Other Player")
        val id = login("Mira Top")
        // Tickets make the user rank above players who have none.
        val games = post("game/gamelist", "user_id" to id).getJSONArray("today_games")
        // Buys a ticket in every one of today's games, using the game ids returned by the game
        // list.
        for (i in 0 until games.length()) post("game/buynewgame", "game_id" to games.getJSONObject(i).getString("game_id"), "user_id" to id)
        val t = open(TopWinners::class.java).also { a -> TestServer.waitFor { !a.dialogBox.isShowing } }
        val names = rows(t.findViewById(R.id.rv_top_winner)).map { it.findViewById<TextView>(R.id.item_winner_name).text.toString() }
        // The current user appears exactly once, under "YOU", and never under their own name.
        assertEquals(1, names.count { it == "YOU" })
        assertTrue(names.size > 1 && "Mira Top" !in names)
    }

    // The sound switch governs MusicService, the vibration switch every tap's vibration; both kept; the pages load.
    @Test
    fun settingsSwitchesAndPages() {
        login()
        // ShadowMediaPlayer needs media info for a data source before it can play, so every source
        // is given default info.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() }
        val vibrator = shadowOf(app.getSystemService(Vibrator::class.java))
        var s = open(SettingsActivity::class.java)
        val sound = s.findViewById<Switch>(R.id.settings_sound)
        val vibration = s.findViewById<Switch>(R.id.settings_vibration)
        // A fresh SharedPref has the sound on and vibration off.
        assertTrue(sound.isChecked && !vibration.isChecked)
        // Pops the next started service intent, runs MusicService's create and start command with
        // it, and returns the service's player. If no start was recorded, the intent is null and
        // the player it returns is checked to be null.
        fun music() = shadowOf(app).nextStartedService.let { Robolectric.buildService(MusicService::class.java, it).create().startCommand(0, 1).get().mp }
        assertTrue(music()!!.isPlaying)
        // Turning sound off stops MusicService.
        sound.performClick()
        assertEquals(MusicService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        // Reopening with the sound off must not start music.
        s = open(SettingsActivity::class.java)
        assertNull(music())
        s.findViewById<Switch>(R.id.settings_sound).performClick()
        assertTrue(music()!!.isPlaying)
        // a second start, as a screen gives a running service, plays in place of the first player
        val service = Robolectric.buildService(MusicService::class.java).create()
        val first = service.startCommand(0, 1).get().mp!!
        service.startCommand(0, 2)
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).state)
        assertTrue(service.get().mp!!.isPlaying)
        val pages = mapOf(R.id.settings_terms_and_condition to "termsandconditions", R.id.settings_policy_and_privacy to "privacypolicy",
            R.id.settings_Refund to "refund", R.id.settings_game_tutorial to "gametutorial")
        // Each link starts TermsAndCondition, whose WebView must load TestServer.url plus that
        // page's path.
        for ((link, page) in pages) {
            click(s.findViewById(link))
            val w = s.follow<TermsAndCondition>().findViewById<WebView>(R.id.webView)
            assertEquals(TestServer.url + page, shadowOf(w).lastLoadedUrl)
        }
        // No tap so far has vibrated, because vibration was off.
        assertEquals(0L, vibrator.milliseconds)
        s.findViewById<Switch>(R.id.settings_vibration).performClick()
        click(s.findViewById(R.id.settings_back))
        // With vibration on, the very next tap vibrates for 50 ms.
        assertEquals(50L, vibrator.milliseconds)
        s = open(SettingsActivity::class.java)
        assertTrue(s.findViewById<Switch>(R.id.settings_sound).isChecked && s.findViewById<Switch>(R.id.settings_vibration).isChecked)
        // Both switches are stored as "1" and are read back when Settings reopens.
        assertEquals(listOf("1", "1"), SharedPref(app).let { listOf(it.getSOUND(), it.getVIBRATE()) })
    }

    // Today's big game and the bogey screen open and close.
    @Test
    fun bigGameAndBogeyScreens() {
        login()
        val m = dashboard()
        click(m.findViewById(R.id.rl_todaygame))
        // The big-game screen is created from the tile's intent; its back button finishes it.
        val big = m.follow<TodayBigGameActivity>()
        click(big.findViewById(R.id.big_game_back))
        assertTrue(big.isFinishing)
        val bogey = open(BogeyActivity::class.java)
        click(bogey.findViewById(R.id.bogey_back))
        assertTrue(bogey.isFinishing)
    }

    // A push message with title and message -> a notification that opens the dashboard; one without a message -> none.
    @Test
    fun pushMessageBecomesNotification() {
        // Finds the app's messaging service through the manifest's MESSAGING_EVENT filter; single
        // fails if there is not exactly one.
        val info = app.packageManager.queryIntentServices(Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0).single()
        @Suppress("UNCHECKED_CAST")
        val fcm = Robolectric.buildService(Class.forName(info.serviceInfo.name) as Class<FirebaseMessagingService>).create().get()
        val nm = shadowOf(app.getSystemService(NotificationManager::class.java))
        for (t in listOf("Game at 9", "Coins added")) {
            fcm.onMessageReceived(RemoteMessage(mapOf("title" to t, "message" to "$t!")))
            // Lets posted main-thread work run before the next message is delivered.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
        // A message with no "message" entry must not add a notification, so exactly the two
        // earlier ones remain.
        fcm.onMessageReceived(RemoteMessage(mapOf("title" to "No message")))
        val all = nm.allNotifications
        assertEquals(setOf("Game at 9!", "Coins added!"), all.map { it.extras.getString(android.app.Notification.EXTRA_TEXT) }.toSet())
        assertEquals(setOf("Game at 9", "Coins added"), all.map { it.extras.getString(android.app.Notification.EXTRA_TITLE) }.toSet())
        // Tapping the second notification opens the dashboard.
        assertEquals(MainActivity::class.java.name, shadowOf(all[1].contentIntent).savedIntent.component!!.className)
    }

    // Losing the connection shows "No Internet Connection", getting it back "Connected".
    @Test
    fun connectivitySnackbar() {
        login()
        val action = "android.net.conn.CONNECTIVITY_CHANGE"
        // A sticky broadcast is delivered to a receiver as soon as it registers, so the
        // dashboard's receiver gets the connected state on opening. That initial delivery must not
        // show "Connected".
        app.sendStickyBroadcast(Intent(action))
        val m = dashboard()
        // The current connected network info is kept so it can be restored later.
        val online = app.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        val cm = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // Fails unless exactly one receiver registered for the action.
        val receiver = shadowOf(app).registeredReceivers.single { it.intentFilter.hasAction(action) }.broadcastReceiver
        fun change(info: android.net.NetworkInfo?): List<String> {
            cm.setActiveNetworkInfo(info)
            // Delivered with the registering screen as its context, as a device does.
            receiver.onReceive(m, Intent(action))
            // Runs the posted work so the snackbar is in the window before its text is read.
            shadowOf(Looper.getMainLooper()).idle()
            return texts(m.window.decorView)
        }
        assertFalse("Connected" in texts(m.window.decorView))
        assertTrue("No Internet Connection" in change(null))
        assertTrue("Connected" in change(online))
    }
}
