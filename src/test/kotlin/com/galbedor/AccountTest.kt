/*
 * Robolectric tests driving the start and account screens against TestServer: Splash,
 * Authentication, Registration, Settings, Profile, Address and MainActivity. Each test creates
 * fresh users directly over HTTP with post() or user(), then types into and clicks views of the
 * screens and their dialogs. Server answers arrive asynchronously, so the tests wait for toasts or
 * started activities. Session state is checked through SharedPref and server state through
 * users/userdetails. toast() forgets earlier toasts after each match, so a test checks messages
 * strictly in order, and the sign-in properties are cleared after every test.
 */
package com.galbedor

import android.app.Activity
import android.app.Dialog
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.galbedor.Activity.*
import com.galbedor.Util.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.*
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBitmapFactory
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Duration
import javax.imageio.ImageIO

/** A gallery whose items, like the system photo picker's, have no file path (DATA) column. */
class PickerProvider : ContentProvider() {
    override fun onCreate() = true
    /**
     * Every query, whatever the uri or projection, answers one row with only an _id column, so any
     * other column a screen asks for is absent.
     */
    override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) = MatrixCursor(arrayOf("_id")).apply { addRow(arrayOf(1)) }
    override fun getType(uri: Uri): String? = null
    /**
     * Writes are refused: insert returns null, and delete and update report 0 rows.
     */
    override fun insert(uri: Uri, v: ContentValues?): Uri? = null
    override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
}

/** Start and account run from the app's screens against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * The credentials user() created, kept so a test can log in and compare stored prefs.
     */
    class U(val id: String, val mob: String, val pw: String, val name: String)

    companion object {
        /**
         * The first mobile is random between 7000000000 and 7899999999, then grows by one per
         * user. For example, nextInt giving 123 yields 7000000123, then 7000000124, so numbers
         * never repeat within a run.
         */
        private var mob = 7000000000L + java.util.Random().nextInt(900000000)

        @BeforeClass @JvmStatic
        fun server() { TestServer.url }
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private val pref get() = SharedPref(app)
    /**
     * Post-increment: returns the current number and advances it for the next call.
     */
    private fun mobile() = (mob++).toString()

    /**
     * Clears all eight sign-in properties after each test. The Facebook and Google tests first
     * click with none set and expect no screen, so a leftover would break them.
     */
    @After
    fun signOutStubs() = listOf("facebook.id", "facebook.first_name", "facebook.last_name", "facebook.picture",
        "google.id", "google.name", "google.email", "google.photo").forEach { System.clearProperty("stub.$it") }

    /** POSTs a form to the stand-in server and returns its JSON answer. */
    private fun post(path: String, vararg f: Pair<String, String>): JSONObject {
        val c = URL(TestServer.url + path).openConnection() as HttpURLConnection
        c.doOutput = true
        // Values are URL-encoded and keys are sent as written, so ("otp" to "12 34") becomes
        // otp=12+34.
        c.outputStream.use { o -> o.write(f.joinToString("&") { it.first + "=" + URLEncoder.encode(it.second, "UTF-8") }.toByteArray()) }
        // An HTTP error status makes inputStream throw, which fails the calling test.
        return JSONObject(c.inputStream.bufferedReader().readText())
    }

    /** A new user on the server, registered with the picture [pic] when one is given, its mobile verified unless [verify] is false. */
    private fun user(name: String = "Asha Rao", verify: Boolean = true, pic: ByteArray? = null): U {
        val m = mobile()
        val f = listOf("fullname" to name, "email" to "a$m@example.com", "mobile_no" to m, "password" to "pw$m")
        val answer = if (pic == null) post("users/register", *f.toTypedArray()) else {
            // The picture path sends the same fields as a multipart form, plus the bytes as a
            // profile_pic part named pic.jpg.
            val form = f.fold(MultipartBody.Builder().setType(MultipartBody.FORM)) { b, p -> b.addFormDataPart(p.first, p.second) }
                .addFormDataPart("profile_pic", "pic.jpg", RequestBody.create(MediaType.parse("image/jpeg"), pic)).build()
            JSONObject(OkHttpClient().newCall(Request.Builder().url(TestServer.url + "users/register").post(form).build()).execute().body()!!.string())
        }
        // getJSONObject throws when the answer has no user, so a refused registration fails the
        // test here.
        val id = answer.getJSONObject("user").getString("id")
        // Verifies with the OTP TestServer reports for that mobile; with verify=false the account
        // stays unverified for the OTP-on-login test.
        if (verify) post("verification", "otp" to TestServer.otp(m), "mobile_no" to m)
        return U(id, m, "pw$m", name)
    }

    /**
     * The server's data object for the user, used to confirm edits reached the server rather than
     * only the screen.
     */
    private fun details(u: U) = post("users/userdetails", "user_id" to u.id).getJSONObject("data")

    /**
     * Stores the user in the prefs as a login would, without going through the login screen, and
     * returns it.
     */
    private fun session(u: U) = u.also { pref.USER_ID = u.id; pref.USER_MOB = u.mob; pref.USER_NAME = u.name }

    /**
     * setup() takes the activity through create, start and resume until visible, so its views can
     * be clicked at once.
     */
    private fun <T : Activity> open(cls: Class<T>, i: Intent = Intent(app, cls)): T = Robolectric.buildActivity(cls, i).setup().get()

    /** The next screen of this app [a] started (a permission request is none). */
    private fun opened(a: Activity) = generateSequence { shadowOf(a).nextStartedActivity }.firstOrNull { it.component != null }

    /** The next screen [a] starts, waiting for network answers. */
    private fun next(a: Activity): Intent {
        var i: Intent? = null
        // The intent is captured inside the condition, because opened() consumes it and a second
        // call would miss it.
        TestServer.waitFor { opened(a)?.also { i = it } != null }
        return i!!
    }

    /**
     * The explicit target's class name, null for an implicit intent.
     */
    private fun Intent.cls() = component?.className

    /** Waits for the toast [text], then forgets the toasts shown so far. */
    private fun toast(text: String) {
        // waitFor can throw on timeout; runCatching lets the assert below fail instead, with the
        // last toast in its message.
        runCatching { TestServer.waitFor { ShadowToast.showedToast(text) } }
        assertTrue("no toast \"$text\", last: ${ShadowToast.getTextOfLatestToast()}", ShadowToast.showedToast(text))
        // Resetting means a second check of the same text needs a newly shown toast.
        ShadowToast.reset()
    }

    /**
     * Views are found from the decor view, so lookups cover the whole window; type() sets text
     * directly without key events.
     */
    private val Activity.v: View get() = window.decorView
    private val Dialog.v: View get() = window!!.decorView
    private fun View.type(id: Int, s: String) = findViewById<EditText>(id).setText(s)
    private fun View.click(id: Int) = findViewById<View>(id).performClick()
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Every call opens a new Authentication screen and returns it, so next() and alertDialog apply
     * to that attempt only.
     */
    private fun login(m: String, pw: String) = open(Authentication::class.java).apply {
        v.type(R.id.editTextLoginMobile, m); v.type(R.id.editTextLoginPassword, pw); v.click(R.id.imgLogin)
    }

    /** Opens the picture dialog with [button] of [a], chooses [choice], and returns the screen's request for [action]. */
    private fun request(a: Activity, button: Int, choice: Int, action: String): Intent {
        a.v.click(button)
        ShadowDialog.getLatestDialog().v.click(choice)
        // first() throws when no started-for-result intent carries the action, failing the test.
        return generateSequence { shadowOf(a).nextStartedActivityForResult }.first { it.intent.action == action }.intent
    }

    /** Picks a gallery item that has no file path: the photo can't be saved, and the picture stays. */
    private fun pickPathless(a: Activity, button: Int) {
        Robolectric.buildContentProvider(PickerProvider::class.java).create("picker")
        ShadowBitmapFactory.setAllowInvalidImageData(false) // as on a device, no file decodes to no bitmap
        shadowOf(a).receiveResult(request(a, button, R.id.rl_gallery, Intent.ACTION_PICK), Activity.RESULT_OK, Intent().setData(Uri.parse("content://picker/1")))
        toast("Error while saving the photo!")
    }

    private fun afterSplash(): String? {
        val s = open(Splash::class.java)
        // Advances the main looper clock 4500 ms, past the splash's delayed start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500))
        return shadowOf(s).nextStartedActivity?.cls()
    }

    @Test
    fun splashRoutesBySession() {
        assertTrue(app is com.galbedor.SocketApp.SocketApp)
        // Empty prefs route to Authentication, and a stored USER_ID routes to MainActivity.
        assertEquals(Authentication::class.java.name, afterSplash())
        pref.USER_ID = "U1"
        assertEquals(MainActivity::class.java.name, afterSplash())
        // Back during the delay leaves the app: no screen opens after it.
        val left = Robolectric.buildActivity(Splash::class.java).setup()
        left.get().onBackPressed()
        // The screen is destroyed before the clock advances, so the check covers a delayed start
        // after the screen is gone.
        left.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500))
        assertNull(shadowOf(left.get()).nextStartedActivity)
    }

    @Test
    fun logInStoresSession() {
        val u = user("Kiran Das")
        val a = login(u.mob, u.pw)
        assertEquals(MainActivity::class.java.name, next(a).cls())
        // A login stores exactly the id, mobile and name the server registered.
        assertEquals(listOf(u.id, u.mob, u.name), listOf(pref.USER_ID, pref.USER_MOB, pref.USER_NAME))
        assertTrue(a.isFinishing)
    }

    // Empty fields, the server's refusals, and the OTP dialog for an unverified mobile
    @Test
    fun logInRefusals() {
        // Empty fields are refused before any request, first the mobile and then the password.
        login("", "x"); toast("Please enter valid number")
        login("9000000002", ""); toast("Please enter valid password")
        // The server's blocked message for this pair reaches the user word for word.
        login("9000000001", "blocked1"); toast("You are blocked by admin. Contact My Tamb for issue.")
        val u = user()
        login(u.mob, "nope"); toast("Wrong password")
        // A direct login from another token leaves an active session elsewhere, so the app's own
        // login is refused.
        post("users/login", "mobile_no" to u.mob, "password" to u.pw, "token" to "other-device")
        login(u.mob, u.pw); toast("Session active on another device. Reset your Password to login.")
        val n = user(verify = false)
        // An unverified mobile gets the OTP dialog instead of the dashboard.
        val a = login(n.mob, n.pw); toast("Verify OTP")
        val d = a.alertDialog!!
        // A wrong OTP keeps the dialog up; the right one closes it.
        d.v.type(R.id.dialog_otp_otp, "000000"); d.v.click(R.id.dialog_otp_submit); toast("Invalid OTP")
        assertTrue(d.isShowing)
        d.v.type(R.id.dialog_otp_otp, TestServer.otp(n.mob)); d.v.click(R.id.dialog_otp_submit); toast("Mobile number verified")
        assertFalse(d.isShowing)
        // The login fields keep their text, so clicking login again succeeds once verified.
        a.v.click(R.id.imgLogin)
        assertEquals(MainActivity::class.java.name, next(a).cls())
    }

    @Test
    fun forgotPasswordSetsNewOne() {
        val u = user()
        val a = open(Authentication::class.java)
        a.v.click(R.id.forget_password)
        val f = a.alertDialogForgetPassword
        // Refusal order: empty mobile, unknown mobile, then a registered one sends the OTP.
        f.v.click(R.id.alert_dialog_forget_password_submit); toast("Enter mobile number.")
        f.v.type(R.id.forget_password_et, mobile()); f.v.click(R.id.alert_dialog_forget_password_submit); toast("Mobile number not registered")
        f.v.type(R.id.forget_password_et, u.mob); f.v.click(R.id.alert_dialog_forget_password_submit); toast("OTP sent to your mobile number")
        assertFalse(f.isShowing)
        // After the OTP is sent, the forget dialog closes and the change dialog takes the OTP and
        // the new password together.
        val c = a.alertDialogChangePassword
        c.v.type(R.id.change_password_otp, "000000"); c.v.type(R.id.change_password_et, "fresh1")
        c.v.click(R.id.alert_dialog_change_password_submit); toast("Invalid OTP")
        c.v.type(R.id.change_password_otp, TestServer.otp(u.mob)); c.v.click(R.id.alert_dialog_change_password_submit)
        toast("Password changed, log in with the new password")
        assertFalse(c.isShowing)
        // Only the new password logs in afterwards.
        assertEquals(MainActivity::class.java.name, next(login(u.mob, "fresh1")).cls())
    }

    @Test
    fun facebookSignInOpensRegistration() {
        val a = open(Authentication::class.java)
        a.v.click(R.id.imgAuthenticationFb)
        // With no sign-in properties set, the click opens no screen.
        assertNull(opened(a))
        System.setProperty("stub.facebook.id", "fb42"); System.setProperty("stub.facebook.first_name", "Ravi")
        System.setProperty("stub.facebook.last_name", "Kumar"); System.setProperty("stub.facebook.picture", TestServer.url + "uploads/fb42.jpg")
        a.v.click(R.id.imgAuthenticationFb)
        val i = next(a)
        assertEquals(Registration::class.java.name, i.cls())
        // First and last names join with one space: "Ravi" and "Kumar" give "Ravi Kumar".
        assertEquals(listOf("Ravi Kumar", "fb42", TestServer.url + "uploads/fb42.jpg"), listOf("name", "id", "image").map { i.getStringExtra(it) })
        assertEquals("Ravi Kumar", open(Registration::class.java, i).v.text(R.id.signup_name))
    }

    @Test
    fun googleSignInOpensRegistration() {
        val a = open(Authentication::class.java)
        val signIn = {
            a.v.click(R.id.imgAuthenticationGoogle)
            val request = generateSequence { shadowOf(a).nextStartedActivityForResult }.first { it.intent.action == "stub.google.SIGN_IN" }
            shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, Intent())
        }
        signIn()
        assertNull(opened(a))
        System.setProperty("stub.google.id", "g7"); System.setProperty("stub.google.name", "Lata Shah")
        System.setProperty("stub.google.email", "lata@example.com"); System.setProperty("stub.google.photo", TestServer.url + "uploads/g7.jpg")
        signIn()
        val i = next(a)
        assertEquals(Registration::class.java.name, i.cls())
        assertEquals(listOf("Lata Shah", "lata@example.com", "g7", TestServer.url + "uploads/g7.jpg"),
            listOf("name", "email", "id", "image").map { i.getStringExtra(it) })
        val r = open(Registration::class.java, i)
        // Registration prefills both the name and the email from the extras.
        assertEquals(listOf("Lata Shah", "lata@example.com"), listOf(r.v.text(R.id.signup_name), r.v.text(R.id.signup_email)))
    }

    private fun register(r: Registration, name: String, email: String, m: String, pw: String, again: String) {
        r.v.type(R.id.signup_name, name); r.v.type(R.id.signup_email, email); r.v.type(R.id.signup_mobile, m)
        r.v.type(R.id.signup_passwod, pw); r.v.type(R.id.signup_confirm_passwod, again); r.v.click(R.id.signup_signup)
    }

    @Test
    fun registerWithAvatarAndOtp() {
        val a = open(Authentication::class.java)
        a.v.click(R.id.imgAuthenticationRegLog)
        val r = open(Registration::class.java, next(a))
        // Registration loads a starting picture asynchronously, so the test waits for byteArray
        // first.
        TestServer.waitFor { r.byteArray != null }
        val shown = r.byteArray
        r.v.click(R.id.signup_edit_pic)
        ShadowDialog.getLatestDialog().v.click(R.id.signup_dialog_img3)
        // Choosing another avatar replaces the array object itself, which is why identity (!==) is
        // compared.
        TestServer.waitFor { r.byteArray !== shown }
        val avatar = r.byteArray
        pickPathless(r, R.id.signup_edit_pic)
        // After the pathless pick the picture still holds the very same array.
        assertSame(avatar, r.byteArray)
        val m = mobile()
        register(r, "Meera Iyer", "meera$m@example.com", m, "pw1", "pw1"); toast("Verify OTP")
        val d = r.alertDialog!!
        d.v.type(R.id.dialog_otp_otp, "000000"); d.v.click(R.id.dialog_otp_submit); toast("Invalid OTP")
        // A wrong OTP keeps Registration open; the right one finishes it.
        assertFalse(r.isFinishing)
        d.v.type(R.id.dialog_otp_otp, TestServer.otp(m)); d.v.click(R.id.dialog_otp_submit); toast("Mobile number verified")
        assertTrue(r.isFinishing)
        assertEquals(MainActivity::class.java.name, next(login(m, "pw1")).cls())
        assertEquals("Meera Iyer", pref.USER_NAME)
        assertTrue(pref.USER_PIC!!.startsWith(TestServer.url + "uploads/"))
        // The picture the server stored equals, byte for byte, the avatar chosen before
        // registering.
        assertArrayEquals(avatar, URL(pref.USER_PIC).readBytes())
    }

    // The fields Registration refuses, and a mobile already registered
    @Test
    fun registrationRefusals() {
        val r = open(Registration::class.java)
        val m = mobile()
        // Checks run in this order: name, email, contact number, then password match.
        register(r, "", "x@example.com", m, "p", "p"); toast("Please enter valid Name")
        register(r, "Om", "not-an-email", m, "p", "p"); toast("Please enter valid email")
        // A ten-digit number and a five-digit one are both refused as contact numbers.
        register(r, "Om", "om@example.com", "5123456789", "p", "p"); toast("Please enter valid Contact Number!")
        register(r, "Om", "om@example.com", "98765", "p", "p"); toast("Please enter valid Contact Number!")
        register(r, "Om", "om@example.com", m, "p", "q"); toast("Password doesn't match")
        TestServer.waitFor { r.byteArray != null }
        // The wait above ensures the request is sent; a mobile already on the server is refused
        // with no OTP dialog created.
        register(r, "Om", "om@example.com", user().mob, "p", "p"); toast("Mobile number already registered")
        assertNull(r.alertDialog)
    }

    // Settings, Profile, and a blocked user on the dashboard
    @Test
    fun logOutClearsSession() {
        // Both logout buttons get a fresh session, must open Authentication and must leave USER_ID
        // empty.
        for ((cls, button) in listOf(SettingsActivity::class.java to R.id.settings_logout, ProfileActivity::class.java to R.id.profile_ll_logout)) {
            session(user())
            val s = open(cls)
            s.v.click(button)
            assertEquals(Authentication::class.java.name, next(s).cls())
            assertEquals("", pref.USER_ID)
        }
        pref.USER_ID = "U1"
        val m = open(MainActivity::class.java)
        // The dashboard's blocked toast for "U1" must match exactly, including "My tamb".
        toast("You are blocked by admin. Contact My tamb for issue.")
        assertEquals(Authentication::class.java.name, next(m).cls())
        assertEquals("", pref.USER_ID)
    }

    @Test
    fun profileEditsNameAndPicture() {
        // The registration picture here is plain text bytes, only so the account has a stored
        // picture.
        val u = user("Old Name", pic = "registration picture".toByteArray())
        assertEquals(MainActivity::class.java.name, next(login(u.mob, u.pw)).cls())
        // The profile shows these three stored values unchanged, next to the login's name and
        // mobile.
        pref.USER_TOTAL_BAL = "120"; pref.USER_TOTAL_PLAYED = "4"; pref.USER_PENDING_CLAIM = "1"
        val p = open(ProfileActivity::class.java)
        assertEquals(listOf("Old Name", u.mob, "120", "4", "1"), listOf(R.id.profile_user_name, R.id.profile_user_mobile,
            R.id.profile_user_total_balance, R.id.profile_user_total_played, R.id.profile_user_pending_claim).map { p.v.text(it) })
        p.v.click(R.id.profile_user_name)
        val d = p.alertDialogEditName
        // A name of two spaces counts as empty.
        d.v.type(R.id.profile_edit_name, "  "); d.v.click(R.id.alert_dialog_edit_name_submit); toast("Enter Name")
        d.v.type(R.id.profile_edit_name, "New Name"); d.v.click(R.id.alert_dialog_edit_name_submit); toast("Profile updated")
        assertEquals("New Name", p.v.text(R.id.profile_user_name))
        // The new name reaches the server as well as the screen.
        assertEquals("New Name", details(u).getString("fullname"))
        p.v.click(R.id.profile_edit_pic)
        ShadowDialog.getLatestDialog().v.click(R.id.signup_dialog_img5)
        toast("Profile picture updated")
        // The uploaded picture is the screen's current byteArray.
        assertArrayEquals(p.byteArray, URL(pref.USER_PIC).readBytes())
        val avatar = p.byteArray
        pickPathless(p, R.id.profile_edit_pic)
        assertSame(avatar, p.byteArray)
        // A camera photo is uploaded at a quarter of its size.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera"; name = "camera.Capture" } })
        val shot = request(p, R.id.profile_edit_pic, R.id.rl_camera, MediaStore.ACTION_IMAGE_CAPTURE)
        // The test itself writes an 800×600 JPEG into the file the capture request points at, then
        // reports success.
        ImageIO.write(java.awt.image.BufferedImage(800, 600, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", p.photoFile)
        shadowOf(p).receiveResult(shot, Activity.RESULT_OK, null)
        toast("Profile picture updated")
        // 800 px wide becomes 200 px.
        assertEquals(200, ImageIO.read(URL(pref.USER_PIC)).width)
    }

    @Test
    fun addressPrefilledEditedSaved() {
        val u = session(user())
        // The address screen prefills its four fields from these prefs.
        pref.ADDRESS_ADDRESS = "12 Lake Road"; pref.ADDRESS_CITY = "Pune"; pref.ADDRESS_STATE = "MH"; pref.ADDRESS_ZIPCODE = "411001"
        val a = open(Address::class.java)
        val fields = listOf(R.id.address_address to "address.", R.id.address_city to "City.", R.id.address_state to "State.", R.id.address_zip_code to "Zip Code.")
        assertEquals(listOf("12 Lake Road", "Pune", "MH", "411001"), fields.map { a.v.text(it.first) })
        for ((id, word) in fields) {
            val was = a.v.text(id)
            // Each field blanked to a single space is refused with its own word, then restored so
            // the next check isolates one field.
            a.v.type(id, " "); a.v.click(R.id.address_submit); toast("Please Enter $word")
            a.v.type(id, was)
        }
        a.v.type(R.id.address_city, "Mumbai"); a.v.type(R.id.address_zip_code, "400001"); a.v.click(R.id.address_submit)
        toast("Address updated")
        assertTrue(a.isFinishing)
        assertEquals(listOf("12 Lake Road", "Mumbai", "MH", "400001"), listOf(pref.ADDRESS_ADDRESS, pref.ADDRESS_CITY, pref.ADDRESS_STATE, pref.ADDRESS_ZIPCODE))
        val d = details(u)
        // Unchanged fields are sent back as they were, so the server ends with all four values.
        assertEquals(listOf("12 Lake Road", "Mumbai", "MH", "400001"), listOf("address", "city", "state", "zip_code").map { d.getString(it) })
    }
}
