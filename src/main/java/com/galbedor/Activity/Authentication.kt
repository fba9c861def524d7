/*
 * Runs the sign-in screen: a mobile-and-password login against the app's REST service, plus
 * Facebook and Google sign-in that pass the provider's profile on to Registration. onCreate
 * fetches the Firebase instance token into newToken, sets up the Retrofit service, the Google
 * client and the Facebook callback manager, and wires every click listener. login sends newToken
 * with the credentials, so a login before the token arrives sends an empty string. Provider
 * results return through onActivityResult, which feeds the Facebook callback manager and routes
 * request code 9001 to the Google handler. Password recovery chains two dialogs, and a single
 * progress dialog, dialogBox, is shown before each network call and dismissed in both of its
 * callbacks.
 */
package com.galbedor.Activity

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.Profile
import com.facebook.appevents.AppEventsLogger
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.FirebaseInstanceId
import com.galbedor.Api.ApiServices
import com.galbedor.Api.RetrofitClient
import com.galbedor.Model.CommonModel.CommonModel
import com.galbedor.Model.OtpModel.OtpModel
import com.galbedor.Model.loginregmodels.LoginRegModel
import com.galbedor.R
import com.galbedor.Services.MusicService
import com.galbedor.Util.MyDialogBox
import com.galbedor.Util.NetworkUtil
import com.galbedor.Util.SharedPref
import com.galbedor.Util.Util

import kotlinx.android.synthetic.main.activity_authentication.*

import java.util.Arrays

import org.json.JSONException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements View.OnClickListener so that the three provider and registration images registered
 * with this in onCreate share one dispatcher, onClick.
 */
class Authentication : AppCompatActivity(), View.OnClickListener {

    /**
     * Context alias for this activity, so that callbacks inside anonymous objects can pass the
     * activity without qualifying this.
     */
    var c : Context = this
    /**
     * Assigned in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var sharedPref : SharedPref

    // permission check
    var permissionsRequired = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private val PERMISSION_CALLBACK_CONSTANT = 100

    /**
     * Holds the OTP dialog built by alertDialog; otpVerifying dismisses it on success and re-shows
     * it on an error reply.
     */
    var alertDialog: AlertDialog? = null

    /**
     * Filled from the OTP field just before otpVerifying runs, which then sends it.
     */
    var otp: String? = ""

    /**
     * Created in onCreate; getGoogle uses its sign-in intent.
     */
    var mGoogleSignInClient : GoogleSignInClient? = null
    /**
     * Created in onCreate before the Facebook login callback is registered, and fed every activity
     * result in onActivityResult.
     */
    var callbackManager : CallbackManager? = null

    /**
     * Recreated on each call to alertDialogForgetPassword(); the forget-password callbacks dismiss
     * it, which works because that request is only started from this dialog's own submit button.
     */
    lateinit var alertDialogForgetPassword: Dialog
    /**
     * Recreated on each call to alertDialogChangePassword(), which forgetPasswordRetrofit opens
     * after a successful request.
     */
    lateinit var alertDialogChangePassword: Dialog

    /**
     * Stays empty until the Firebase success listener fires; login sends whatever value is present
     * at the moment of the click.
     */
    var newToken : String = ""

    /**
     * Every request goes through a safe call, so a null client means no call is enqueued.
     */
    var service: ApiServices? = null
    /**
     * One progress dialog shared by all four network calls; each callback dismisses it only if it
     * is still showing.
     */
    lateinit var dialogBox: MyDialogBox

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Util.fulscr(this)
        setContentView(R.layout.activity_authentication)

        dialogBox = MyDialogBox(c)

        //****************************************  firebase token generate
        FirebaseInstanceId.getInstance().instanceId
            .addOnSuccessListener(this ) { instanceIdResult ->
                newToken = instanceIdResult.token
                Log.e("newToken", newToken)
            }
        //****************************************  firebase token generate (end)


        service = RetrofitClient.getClient()
        sharedPref = SharedPref(this)

        // permission check
        if (ActivityCompat.checkSelfPermission(c, permissionsRequired[0])
            != PackageManager.PERMISSION_GRANTED) {
            // Both branches make the same request with code 100, so the permission is requested
            // whenever it is not yet granted, whether or not a rationale would be shown.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[0])) {
                ActivityCompat.requestPermissions(this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT)
            } else {
                ActivityCompat.requestPermissions(this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT)
            }
        }

        /* ************************* google start ***************************** */

        mGoogleSignInClient = GoogleSignIn.getClient(this ,
            GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build())

        /* ************************* google end ***************************** */

        // Initialize Facebook login
        callbackManager = CallbackManager.Factory.create()
        // The SDK is initialised and app events activated after the CallbackManager exists and
        // before the login callback is registered further down.
        FacebookSdk.sdkInitialize(c)
        AppEventsLogger.activateApp(c);

        // These three images share the onClick dispatcher; the login and forget-password controls
        // use their own lambdas.
        imgAuthenticationRegLog.setOnClickListener(this)
        imgAuthenticationFb.setOnClickListener(this)
        imgAuthenticationGoogle.setOnClickListener(this)

        // The login button checks both fields for empty text and calls login only when NetworkUtil
        // reports a connection; otherwise this handler does nothing more.
        imgLogin.setOnClickListener {

            // fetch the token again if it is not available yet
            if(newToken.length == 0){
                // The fetch is asynchronous, so this click's login still sends the current,
                // possibly empty, token; only a later click can use the value that arrives.
                FirebaseInstanceId.getInstance().instanceId
                    .addOnSuccessListener(this ) { instanceIdResult ->
                        newToken = instanceIdResult.token
                        Log.e("newToken", newToken)
                    }
            }

            Log.d("TAG","click!")

            // Mobile is checked first, so with both fields empty only the number message appears.
            if (editTextLoginMobile.text.toString().isEmpty()){
                Util.toast(c, "Please enter valid number")
            }else if (editTextLoginPassword.text.toString().isEmpty()){
                Util.toast(c, "Please enter valid password")
            }else{
                if(NetworkUtil.isConnected(this)) {
                    login()
                }
            }

        }

        //****************************************  keyboard hide
        authentication_layout.setOnClickListener {
            // A tap on the background layout hides the soft keyboard.
            Util.hideSoftKeyboard(this)
        }
        //****************************************  keyboard hide (end)

        LoginManager.getInstance().registerCallback(callbackManager,
            object : FacebookCallback<LoginResult> {
                // A successful Facebook login continues in GetFBData; cancel and error do nothing,
                // so the user stays on this screen.
                override fun onSuccess(loginResult: LoginResult) {
                    GetFBData(loginResult)
                }

                override fun onCancel() {

                }

                override fun onError(error: FacebookException) {

                }
            })

        //****************************************  forgetPassword
        forget_password.setOnClickListener {
            alertDialogForgetPassword()
        }
        //****************************************  forgetPassword (end)

    }

    override fun onResume() {
        super.onResume()

        val intent = Intent(this, MusicService::class.java)
        stopService(intent)
    }

    override fun onClick(view: View?) {
        // A null view gives a null id, which matches no branch.
        when (view?.id) {

            /* ************************* facebook ***************************** */
            R.id.imgAuthenticationFb ->{
                if(NetworkUtil.isConnected(this)) {
                    // Only public_profile is requested; GetFBData sends no email to Registration.
                    LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"))
                }
            }

            /* ************************* google ***************************** */
            R.id.imgAuthenticationGoogle ->{
                if(NetworkUtil.isConnected(this)) {
                    getGoogle()
                }
            }


            /* ************************* registration ***************************** */
            R.id.imgAuthenticationRegLog -> {
                startActivity(Intent(this, Registration::class.java))
            }


        }
    }

    /* ************************* facebook start ***************************** */

    private fun GetFBData(loginResult: LoginResult) {

        // Runs a Graph "me" request and, in its callback, reads first_name, last_name and id; a
        // missing field makes getString throw JSONException, which is caught and logged, so no
        // navigation happens.
        val request: GraphRequest = GraphRequest.newMeRequest(
            loginResult.accessToken
        ) { objects, response ->
            try {

                var firstName = response.jsonObject.getString("first_name")
                var lastName = response.jsonObject.getString("last_name")
                val fid = response.jsonObject.getString("id")

                // Registration opens only when the returned id is non-empty.
                if (fid.isNotEmpty()) {

                    Log.d("TAGprofile", firstName + fid)

                    val intent = Intent(c, Registration::class.java)
                    // The two names are joined with one space, so first_name "A" and last_name "B"
                    // give "A B"; mob is always sent empty and type "fb" marks the source.
                    intent.putExtra("name", "$firstName $lastName")
                    intent.putExtra("mob", "")
                    intent.putExtra("id", "$fid")
                    intent.putExtra("type", "fb")
                    // The picture comes from the current Profile as a 200 by 200 URI, converted to
                    // text for the extra.
                    intent.putExtra("image", "${Profile.getCurrentProfile().getProfilePictureUri(200, 200)}")
                    startActivity(intent)
                }
            } catch (e: JSONException) {

                e.printStackTrace()

            }
        }

        val parameters = Bundle()
        // Of these requested fields, the callback reads only id, first_name and last_name.
        parameters.putString("fields", "id,email,picture.type(large),first_name,last_name,gender,birthday,location")

        request.parameters = parameters
        request.executeAsync()

    }

    /* ************************* facebook end ***************************** */


    /* ************************* google start ***************************** */

    private fun getGoogle() {

        val signInIntent = mGoogleSignInClient?.signInIntent
        // Request code 9001 is what onActivityResult matches to pass the result to
        // handleSignInResult.
        startActivityForResult(signInIntent, 9001)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Every result goes to the Facebook callback manager first, since that SDK's login
        // completes through this same callback; the Google branch runs afterwards.
        if (callbackManager != null) {
            callbackManager!!.onActivityResult(requestCode, resultCode, data)
        }
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 9001) {
            // Extracts the Google account task from the returned intent; it is handled at once.
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        }
    }

    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            // getResult throws ApiException when sign-in failed or was cancelled; the catch only
            // logs the status code, so the user stays here.
            val account = completedTask.getResult(ApiException::class.java)
            updateUI(account)
        } catch (e: ApiException) {

            Log.d("TAG", "signInResult:failed code=" + e.statusCode)
        }
    }

    /**
     * Does nothing for a null account; otherwise opens Registration with the Google profile.
     */
    private fun updateUI(account: GoogleSignInAccount?) {

        Log.d("check","${account?.displayName}")
        if (account != null) {
            val intent = Intent(c, Registration::class.java)
            // Uses the same extra keys as the Facebook path, with type "google" and an extra
            // email; string templates turn a null email or photoUrl into the text "null".
            intent.putExtra("name", account.displayName)
            intent.putExtra("email", "${account.email}")
            intent.putExtra("mob", "")
            intent.putExtra("id", account.id)
            intent.putExtra("type", "google")
            intent.putExtra("image", "${account.photoUrl}")
            Log.d("image","${account.photoUrl}")
            startActivity(intent)
        }
    }
    /* ************************* google end ***************************** */

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // permission check
        if (requestCode == PERMISSION_CALLBACK_CONSTANT) {

            //check if all permissions are granted
            var allgranted = false
            for (i in grantResults.indices) {
                // With the single permission requested, [GRANTED] sets true, [DENIED] breaks at
                // once leaving false, and an empty array, as from an interrupted request, also
                // leaves false.
                allgranted = if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    true
                } else {
                    break
                }
            }

            if (!allgranted) {

                // The permission is asked again only while a rationale should be shown, so once
                // the system stops offering one the loop of requests ends.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissionsRequired[0]) ) {
                    // request the permission again
                    ActivityCompat.requestPermissions(this, permissionsRequired, PERMISSION_CALLBACK_CONSTANT)
                }
            }
        }
    }


    //****************************************  login
    internal fun login() {
        // Shows progress, then sends the trimmed mobile and password together with newToken.
        dialogBox.show()
        Log.d("TAG","login!"+editTextLoginMobile.text.toString())

        val call = service?.login(editTextLoginMobile.text.toString().trim(), editTextLoginPassword.text.toString().trim(), newToken)

        call?.enqueue(object : Callback<LoginRegModel> {
            override fun onResponse(call: Call<LoginRegModel>, response: Response<LoginRegModel>) {

                if (dialogBox.isShowing){
                    dialogBox.dismiss()
                }

                Log.d("TAG","success!"+response.body())

                if (response.isSuccessful && response.body() != null){
                    // Error replies are told apart by message: exact "Verify OTP" opens the OTP
                    // dialog for the trimmed mobile, then substring checks for "block" and
                    // "logged_in" in that order, so a message containing both shows the block
                    // notice; any other message is shown as is.
                    if ((response.body()?.error)!!){
                        if (response.body()?.message.equals("Verify OTP")){

                            alertDialog(editTextLoginMobile.text.toString().trim())
                            Util.toast(c, response.body()?.message.toString())
                        }else if (response.body()?.message?.contains("block")!!){
                            Util.toast(this@Authentication,"You are blocked by admin. Contact My Tamb for issue.")
                        }else if (response.body()?.message?.contains("logged_in")!!){
                            Util.toast(this@Authentication,"Session active on another device. Reset your Password to login.")
                        }
                        else{
                            Util.toast(c, response.body()?.message.toString())
                        }
                    }else{
                        Log.d("TAG","success!")

                        //****************************************  sharedPref save

                        sharedPref.setUSER_ID( response.body()?.user?.id.toString())
                        sharedPref.setUSER_NAME(response.body()?.user?.fullname.toString())
                        sharedPref.setUSER_EMAIL(response.body()?.user?.email.toString())
                        sharedPref.setUSER_MOB(response.body()?.user?.mobileNo.toString())
                        sharedPref.setUSER_PIC(response.body()?.user?.profilePic.toString())
                        sharedPref.setADDRESS_ADDRESS(response.body()?.user?.address.toString())
                        sharedPref.setADDRESS_CITY(response.body()?.user?.city.toString())
                        sharedPref.setADDRESS_STATE(response.body()?.user?.state.toString())
                        sharedPref.setADDRESS_ZIPCODE(response.body()?.user?.zipCode.toString())

                        sharedPref.setREFER_URL(response.body()?.user ?.refer_url.toString())


                        //****************************************  sharedPref save (end)

                        //****************************************  redirect to MAIN
                        startActivity(Intent(this@Authentication, MainActivity::class.java)
                            .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION))
                        // Finishing after starting MainActivity removes this screen from the back
                        // stack, so Back does not return to the login form.
                        finish()
                        //****************************************  redirect to MAIN (end)
                    }
                }else{
                    // Covers non-2xx replies and empty bodies alike.
                    Util.toast(c, "No Response From Server")
                }
            }

            override fun onFailure(call: Call<LoginRegModel>, t: Throwable) {
                if (dialogBox.isShowing){
                    dialogBox.dismiss()
                }
                // Network or parsing failures show only the generic string resource.
                Util.toast(c, getString(R.string.something_wrong))
            }
        })
    }
    //****************************************  login (END)


    //****************************************  forgetPassword
    fun alertDialogForgetPassword(){

        // A new Dialog is built on every tap and replaces the previous field value.
        alertDialogForgetPassword = Dialog(this)
        alertDialogForgetPassword.setContentView(R.layout.alert_dialog_forget_password)
        //transparent background
        alertDialogForgetPassword.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        //this for disable cancel action
        alertDialogForgetPassword.setCanceledOnTouchOutside(false)
        // Back and outside taps are disabled, so only the hide control or a successful request
        // closes it.
        alertDialogForgetPassword.setCancelable(false)

        alertDialogForgetPassword.findViewById<TextView>(R.id.alert_dialog_forget_password_submit).setOnClickListener {

            // The trimmed mobile must be non-empty; the same trimmed text is what gets sent.
            if (alertDialogForgetPassword.findViewById<EditText>(R.id.forget_password_et).text.trim().toString().isEmpty()){

                Util.toast(this, "Enter mobile number.")

            }else{
                //****************************************  call forgetPassword API
                forgetPasswordRetrofit(alertDialogForgetPassword.findViewById
                    <EditText>(R.id.forget_password_et).text.trim().toString())
                //****************************************  call forgetPassword API (end)
            }
        }

        alertDialogForgetPassword.findViewById<TextView>(R.id.ll_hide_forget_password).setOnClickListener {

            alertDialogForgetPassword.dismiss()
        }

        if(!alertDialogForgetPassword.isShowing){
            alertDialogForgetPassword.show()
        }
    }

    /**
     * Requests a reset for the given mobile and, on a successful reply, moves to the
     * change-password step.
     */
    private fun forgetPasswordRetrofit(mobile : String){

        dialogBox.show()

        val call = service?.forgetPassword(mobile)

        call?.enqueue(object : Callback<CommonModel> {

            override fun onResponse(call: Call<CommonModel>, response: Response<CommonModel>) {

                if (dialogBox.isShowing){
                    dialogBox.dismiss()
                }

                Log.d("TAG","success!"+response.body())

                if (response.isSuccessful && response.body() != null){

                    // On an error reply the message is shown and the dialog stays open for another
                    // try.
                    if ((response.body()?.error)!!){

                        Util.toast(c, response.body()?.message.toString())

                    }else{
                        // OTP sent, continue with the change password dialog
                        alertDialogChangePassword(mobile)
                        // The change-password dialog is opened with the same mobile before this
                        // one is dismissed.
                        alertDialogForgetPassword.dismiss()
                        Util.toast(c, response.body()?.message.toString())
                    }
                }else{
                    Util.toast(c, "No Response From Server")
                }
            }

            override fun onFailure(call: Call<CommonModel>, t: Throwable) {

                if (dialogBox.isShowing){
                    dialogBox.dismiss()
                }
                // On failure the dialog is closed, so the user has to tap forget_password again to
                // retry.
                alertDialogForgetPassword.dismiss()
                Util.toast(c, getString(R.string.something_wrong))
            }
        })
    }
    //****************************************  forgetPassword (end)


    //****************************************  changePassword
    fun alertDialogChangePassword(mobile : String){

        // Built fresh for each request; it carries the mobile into changePasswordRetrofit through
        // the submit lambda.
        alertDialogChangePassword = Dialog(this)
        alertDialogChangePassword.setContentView(R.layout.alert_dialog_change_password)
        //transparent background
        alertDialogChangePassword.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        //this for disable cancel action
        alertDialogChangePassword.setCancelable(false)
        alertDialogChangePassword.setCanceledOnTouchOutside(false)

        val display = windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        val width = size.x
        // The dialog takes 60 percent of the screen width: a 1080-pixel display gives 648.0,
        // truncated to 648.
        val dialogWidth = width * 0.6
        alertDialogChangePassword.window?.setLayout(dialogWidth.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)

        alertDialogChangePassword.findViewById<TextView>(R.id.alert_dialog_change_password_submit).setOnClickListener {

            // The OTP is checked before the new password, so with both empty only "Enter OTP." is
            // shown.
            if (alertDialogChangePassword.findViewById<EditText>(R.id.change_password_otp).text.trim().toString().isEmpty()){

                Util.toast(this, "Enter OTP.")

            } else if (alertDialogChangePassword.findViewById<EditText>(R.id.change_password_et).text.trim().toString().isEmpty()){

                Util.toast(this, "Enter new password.")
            }else{

                //****************************************  call changePassword API
                changePasswordRetrofit(mobile,alertDialogChangePassword.findViewById
                    <EditText>(R.id.change_password_otp).text.trim().toString(),
                    alertDialogChangePassword.findViewById
                    <EditText>(R.id.change_password_et).text.trim().toString())
                //****************************************  call changePassword API (end)
            }
        }

        alertDialogChangePassword.findViewById<TextView>(R.id.ll_hide_change_password).setOnClickListener {

            alertDialogChangePassword.dismiss()
        }

        if(!alertDialogChangePassword.isShowing){
            alertDialogChangePassword.show()
        }
    }

    private fun changePasswordRetrofit(mobile : String, otp : String, password : String){

        dialogBox.show()

        // The service takes the password before the OTP, the reverse of this method's own
        // parameter order.
        val call = service?.changePassword(mobile, password, otp)

        call?.enqueue(object : Callback<CommonModel> {

            override fun onResponse(call: Call<CommonModel>, response: Response<CommonModel>) {

                if (dialogBox.isShowing){
                    dialogBox.dismiss()
                }

                Log.d("TAG","success!"+response.body())

                if (response.isSuccessful && response.body() != null){

                    // An error reply keeps the dialog open; success shows the message and closes
                    // it, leaving the user on the login form to sign in with the new password.
                    if ((response.body()?.error)!!){

                        Util.toast(c, response.body()?.message.toString())

                    }else{
                        Util.toast(c, response.body()?.message.toString())
                        alertDialogChangePassword.dismiss()
                    }
                }else{
                    Util.toast(c, "No Response From Server")
                }
            }

            override fun onFailure(call: Call<CommonModel>, t: Throwable) {

                if (dialogBox.isShowing){
                    dialogBox.dismiss()
                }
                // A failure closes the dialog, so the whole recovery flow must start again.
                alertDialogChangePassword.dismiss()
                Util.toast(c, getString(R.string.something_wrong))
            }
        })
    }
    //****************************************  changePassword (end)

    private fun alertDialog(mobile: String) {
        // Builds the OTP dialog that opens when login replies "Verify OTP"; Back cannot cancel it.
        val dialogBuilder = AlertDialog.Builder(this)
        // this for login and signup mobile otp verification
        dialogBuilder.setView(R.layout.otp_dialog)
        dialogBuilder.setCancelable(false)
        alertDialog = dialogBuilder.create()

        alertDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // show() comes before the lookups because the layout given to setView is inflated when the
        // dialog is first shown; with the safe calls, a lookup that finds nothing leaves the
        // button without a listener.
        alertDialog?.show()


        // if AlertDialogs button click perform action
        alertDialog?.findViewById<ImageView>(R.id.dialog_otp_submit)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Without a connection the tap does nothing; otherwise the entered text is stored
                // in otp before the request reads it.
                if (NetworkUtil.isConnected(this@Authentication)) {
                    otp = alertDialog?.findViewById<EditText>(R.id.dialog_otp_otp)?.text.toString()
                    otpVerifying(mobile)
                }
            }
        })
    }

    // for mobile and pass otp verify func with retrofit
    private fun otpVerifying(mobile: String) {
        // Verifies the stored otp for the given mobile; success only closes the dialog, so the
        // user must press login again.
        dialogBox.show()

        val callOtp = service?.otpVerification(otp.toString(), mobile)

        callOtp?.enqueue(object : Callback<OtpModel> {
            override fun onResponse(call: Call<OtpModel>?, response: Response<OtpModel>?) {

                if (dialogBox.isShowing) {
                    dialogBox.dismiss()
                }

                Log.d("TAG1", call.toString())
                Log.d("TAG2", response.toString())
                if (response != null && response.body() != null && response.isSuccessful) {
                    // Success shows the message and dismisses the dialog; an error reply calls
                    // show on the still-open dialog and shows the message, so the user can retry.
                    if (!response.body()?.error!!) {
                        Util.toast(this@Authentication, "" + response.body()?.message)
                        alertDialog?.dismiss()
                    } else {
                        alertDialog?.show()
                        Util.toast(this@Authentication, "" + response.body()?.message)
                    }
                } else {

                    Util.toast(this@Authentication, "No Response from server!")
                }
            }

            override fun onFailure(call: Call<OtpModel>?, t: Throwable?) {

                if (dialogBox.isShowing) {
                    dialogBox.dismiss()
                }
                // Unlike the password dialogs, a failure here leaves the OTP dialog open for
                // another attempt.
                Util.toast(this@Authentication, getString(R.string.something_wrong))

                Log.d("TAG3", "" + t)
            }
        })
    }

}
