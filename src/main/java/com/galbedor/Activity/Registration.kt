/*
 * Runs the sign-up screen: it pre-fills name, email and mobile from the launching intent, loads
 * the passed image as the first profile picture, and lets the user replace it with a bundled
 * avatar, a camera shot or a gallery pick. Every picture path ends by writing JPEG bytes into
 * byteArray, which is the only picture data the form submission reads. A tap on the sign-up button
 * validates the fields in order and sends a multipart registration request through the Retrofit
 * service. A successful response opens a non-cancelable OTP dialog, and a verified OTP finishes
 * the activity.
 */
package com.galbedor.Activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.util.Patterns
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.galbedor.Api.ApiServices
import com.galbedor.Api.RetrofitClient
import com.galbedor.Model.OtpModel.OtpModel
import com.galbedor.Model.loginregmodels.LoginRegModel
import com.galbedor.R
import com.galbedor.Services.MusicService
import com.galbedor.Util.CustomImageUtil
import com.galbedor.Util.MyDialogBox
import com.galbedor.Util.NetworkUtil
import com.galbedor.Util.SharedPref
import com.galbedor.Util.Util

import kotlinx.android.synthetic.main.activity_registration.*

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random

import kotlin.concurrent.thread

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as its own click listener only for the sign-up button; the picture controls use lambdas
 * instead.
 */
class Registration : AppCompatActivity(), View.OnClickListener {
    /**
     * Shared progress dialog, shown during image loading and both network calls; each callback
     * checks isShowing before dismissing.
     */
    lateinit var dialogBox: MyDialogBox
    /**
     * Captured at construction, so it is the activity itself and can be used by toast calls inside
     * callbacks.
     */
    var c: Context =this
    /**
     * Assigned in onCreate and used by both registration and otpVerifying; the safe calls mean a
     * null service skips the request without showing the progress dialog.
     */
    var service: ApiServices?=null
    var serviceauth: ApiServices?=null
    /**
     * These hold the raw extras; only name, email, mob and image reach the UI, and they only
     * pre-fill fields the user can still edit.
     */
    var sname: String? = ""
    var semail: String? = ""
    var smob: String? = ""
    var stype: String? = ""
    var sid: String? = ""
    var simage: String? = ""
    var alertDialog: AlertDialog? =null
    /**
     * Filled from the OTP field right before otpVerifying runs, so it always holds the latest
     * entry.
     */
    var otp: String? = ""
    lateinit var sharedPref: SharedPref
    /**
     * JPEG bytes of the currently chosen picture, uploaded as profile_pic; setbyte,
     * setdrawbal_byte and onActivityResult all overwrite it, so the last picture to finish
     * processing wins.
     */
    var byteArray: ByteArray?=null
    /**
     * Set by createImageFile to the path of the newest camera target file.
     */
    var imageFilePath: String? = null
    var compressedfilefront: File? = null
    /**
     * Target file for the camera app's full-size output; onActivityResult reads it for request
     * code 1000.
     */
    var photoFile: File? = null
    /**
     * The Retrofit client must be created before any click can reach registration or otpVerifying.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Util.fulscr(this)
        setContentView(R.layout.activity_registration)
        dialogBox= MyDialogBox(this)
        sharedPref= SharedPref(this)
        service= RetrofitClient.getClient()
        // Missing extras leave the fields null, and setText(null) shows an empty field.
        val extras = intent.extras
        stype = extras?.getString("type")
        sname = extras?.getString("name","")
        semail = extras?.getString("email","")
        sid = extras?.getString("id","")
        smob = extras?.getString("mob","")
        simage = extras?.getString("image","")
        signup_name.setText(sname)
        signup_email.setText(semail)
        signup_mobile.setText(smob)
        // Starts the asynchronous load that gives byteArray its first value; until it completes,
        // byteArray is still null.
        setbyte(simage)
        signup_signup.setOnClickListener(this)
        // Each tap builds a new picture-choice dialog, so listeners are attached to fresh views
        // every time.
        signup_edit_pic.setOnClickListener {
            Util.vibrate(this)
            val builder = androidx.appcompat.app.AlertDialog.Builder(this)
            builder.setView(R.layout.dialog_upload_picture)
            val dialog: androidx.appcompat.app.AlertDialog = builder.create()
            // The transparent window background lets the custom layout's own shape show instead of
            // the default dialog frame.
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            // The views are looked up only after show(), because the dialog inflates its content
            // view when it is shown.
            dialog.show()
            // The dialog is dismissed only once the camera intent starts; if no camera app
            // resolves, or file creation fails, it stays open.
            dialog.findViewById<RelativeLayout>(R.id.rl_camera)!!.setOnClickListener {
                val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

                // Ensure that there's a camera activity to handle the intent
                if (takePictureIntent.resolveActivity(packageManager) != null) {
                    // Create the File where the photo should go
                    try {
                        // The file must exist before the intent fires, because the camera app
                        // writes straight into it through the URI.
                        photoFile = createImageFile()
                        // The authority string must match the FileProvider declared for the app,
                        // or getUriForFile throws IllegalArgumentException.
                        val photoURI: Uri = FileProvider.getUriForFile(
                            this,
                            "com.galbedor",
                            photoFile!!
                        )
                        // With EXTRA_OUTPUT the camera writes the full image to photoFile, and the
                        // result intent carries no thumbnail to read.
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                        // Request code 1000 is the camera branch in onActivityResult.
                        startActivityForResult(takePictureIntent, 1000)
                    } catch (ex: IOException) {
                        // The return leaves the picture dialog open so the user can pick another
                        // source.
                        Toast.makeText(
                            this,
                            "Error while capturing the photo!",
                            Toast.LENGTH_SHORT
                        ).show()
                        return@setOnClickListener
                    }
                    dialog.dismiss()
                }


            }
            // Request code 2000 is the gallery branch; a missing picker app throws from
            // startActivityForResult and lands in the catch.
            dialog.findViewById<RelativeLayout>(R.id.rl_gallery)!!.setOnClickListener {
                try {
                    val pickIntent = Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                    startActivityForResult(
                        pickIntent, 2000
                    )
                    dialog.dismiss()
                } catch (e: Exception) {
                    dialog.dismiss()
                    Util.toast(this, "No App found to perform this action.")

                }

            }
            // The eight avatar tiles each decode a bundled drawable and pass it to
            // setdrawbal_byte, which updates both the preview and byteArray.
            dialog.findViewById<ImageView>(R.id.signup_dialog_img1)!!.setOnClickListener {
                val icon = BitmapFactory.decodeResource(this.resources, R.drawable.avatar1)
                setdrawbal_byte(icon)
                dialog.dismiss()
            }
            dialog.findViewById<ImageView>(R.id.signup_dialog_img2)!!.setOnClickListener {
                val icon = BitmapFactory.decodeResource(this.resources, R.drawable.avatar2)
                setdrawbal_byte(icon)
                dialog.dismiss()
            }
            dialog.findViewById<ImageView>(R.id.signup_dialog_img3)!!.setOnClickListener {
                val icon = BitmapFactory.decodeResource(this.resources, R.drawable.avatar3)
                setdrawbal_byte(icon)


                dialog.dismiss()
            }
            dialog.findViewById<ImageView>(R.id.signup_dialog_img4)!!.setOnClickListener {
                val icon = BitmapFactory.decodeResource(this.resources, R.drawable.avatar4)
                setdrawbal_byte(icon)
                dialog.dismiss()
            }
            dialog.findViewById<ImageView>(R.id.signup_dialog_img5)!!.setOnClickListener {
                val icon = BitmapFactory.decodeResource(this.resources, R.drawable.avatar5)
                setdrawbal_byte(icon)
                dialog.dismiss()
            }
            dialog.findViewById<ImageView>(R.id.signup_dialog_img6)!!.setOnClickListener {
                val icon = BitmapFactory.decodeResource(this.resources, R.drawable.avatar6)
                setdrawbal_byte(icon)
                dialog.dismiss()
            }
            dialog.findViewById<ImageView>(R.id.signup_dialog_img7)!!.setOnClickListener {
                val icon = BitmapFactory.decodeResource(this.resources, R.drawable.avatar7)
                setdrawbal_byte(icon)
                dialog.dismiss()
            }
            dialog.findViewById<ImageView>(R.id.signup_dialog_img8)!!.setOnClickListener {
                val icon = BitmapFactory.decodeResource(this.resources, R.drawable.avatar8)
                setdrawbal_byte(icon)
                dialog.dismiss()
            }
        }
    }

    /**
     * Converts an in-memory avatar bitmap to upload bytes: the first Glide request produces a
     * bitmap sized for 200x200 and compresses it, and a second request shows the same source in
     * signup_user_pic. Unlike setbyte, it shows no progress dialog.
     */
    fun setdrawbal_byte(image: Bitmap) {
        Glide
            .with(this)
            .asBitmap()
            .apply(
                RequestOptions()
                    .placeholder(R.drawable.avatar1)
                    .error(R.drawable.avatar1)
            )
            .load(image)
            .into(object : SimpleTarget<Bitmap?>(200, 200) {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap?>?
                ) {
                    Log.d("TAG", "dismis")

                    val stream = ByteArrayOutputStream()
                    // Quality 100 keeps the avatar at the highest JPEG quality, unlike camera and
                    // gallery pictures, which use 20.
                    resource.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                    byteArray = stream.toByteArray()

                    // The preview is loaded only after the bytes are stored, so the image on
                    // screen and the upload match.
                    Glide
                        .with(this@Registration)
                        .load(image)

                        .apply(
                            RequestOptions().fitCenter()
                                .placeholder(R.drawable.avatar1)
                                .error(R.drawable.avatar1)
                        )
                        .into(signup_user_pic)
                }

                // On failure the error drawable (avatar1, from the options) is shown and also
                // rasterized at its intrinsic size, so byteArray still gets a picture.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    Log.d("TAG", "dismis1")

                    Glide
                        .with(this@Registration)
                        .load(image)
                        .apply(
                            RequestOptions()
                                .fitCenter()
                                .placeholder(R.drawable.avatar1)
                                .error(R.drawable.avatar1)
                        )
                        .into(signup_user_pic)
                    // Drawing the drawable onto a bitmap-backed Canvas is the way to turn a
                    // Drawable into encodable pixels.
                    val bitmap: Bitmap = Bitmap.createBitmap(
                        errorDrawable!!.getIntrinsicWidth(),
                        errorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888
                    )
                    val canvas = Canvas(bitmap)
                    errorDrawable.setBounds(0, 0, canvas.width, canvas.height)
                    errorDrawable.draw(canvas)

                    val stream = ByteArrayOutputStream()
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                    byteArray = stream.toByteArray()

                }
            })
    }

    /**
     * Pool of bundled avatars that setbyte draws from for its placeholder and error image.
     */
    var imageArray = intArrayOf(
        R.drawable.avatar1, R.drawable.avatar2,
        R.drawable.avatar3, R.drawable.avatar4, R.drawable.avatar5,
        R.drawable.avatar6, R.drawable.avatar7, R.drawable.avatar8
    )

    /**
     * Loads the picture passed in the intent as the initial profile image, with the same two-step
     * pattern as setdrawbal_byte. It also shows dialogBox from onLoadStarted until the load ends,
     * and uses a random avatar as the fallback.
     */
    private fun setbyte(image: String?) {

        // nextInt(8) gives an index from 0 to 7; it is picked once per call, so the placeholder
        // and error image are the same avatar.
        val randomNumber = Random().nextInt(imageArray.size)
        Glide
            .with(this)
            .asBitmap()
            .apply(
                RequestOptions()
                    .placeholder(R.drawable.avatar1)
                    .error(R.drawable.avatar1)
            )
            .load(image)
            .into(object : SimpleTarget<Bitmap?>(200, 200) {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap?>?
                ) {
                    // Both outcomes close the progress dialog opened in onLoadStarted.
                    if(dialogBox.isShowing)
                        dialogBox.dismiss()
                    Log.d("TAG", "dismis")

                    val stream = ByteArrayOutputStream()
                    resource.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                    byteArray = stream.toByteArray()

                    // The display request repeats the load with fitCenter so the full picture fits
                    // the ImageView, while the byte copy above keeps the 200x200 target size.
                    Glide
                        .with(this@Registration)
                        .load(image)

                        .apply(
                            RequestOptions().fitCenter()
                                .placeholder(imageArray.get(randomNumber))
                                .error(imageArray.get(randomNumber))
                        )
                        .into(signup_user_pic)
                }

                // The failure path shows the random avatar, but the bytes come from errorDrawable,
                // which follows this request's error option of avatar1, so the upload and the
                // preview can differ.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    if(dialogBox.isShowing)
                        dialogBox.dismiss()
                    Log.d("TAG", "dismis1")

                    Glide
                        .with(this@Registration)
                        .load(image)
                        .apply(
                            RequestOptions()
                                .fitCenter()
                                .placeholder(imageArray.get(randomNumber))
                                .error(imageArray.get(randomNumber))
                        )
                        .into(signup_user_pic)
                    val bitmap: Bitmap = Bitmap.createBitmap(
                        errorDrawable!!.getIntrinsicWidth(),
                        errorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888
                    )
                    val canvas = Canvas(bitmap)
                    errorDrawable.setBounds(0, 0, canvas.width, canvas.height)
                    errorDrawable.draw(canvas)

                    val stream = ByteArrayOutputStream()
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                    byteArray = stream.toByteArray()
                }

                // Glide calls this when the request starts, which makes the progress dialog cover
                // the remote load.
                override fun onLoadStarted(placeholder: Drawable?) {
                    super.onLoadStarted(placeholder)
                    dialogBox.show()
                }
            })
    }

    /**
     * Turns a camera or gallery result into a preview and into byteArray. Both branches decode
     * with inSampleSize 4, rotate by EXIF degrees and recompress at JPEG quality 20.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The try covers only work done on the main thread; the gallery branch's thread body runs
        // after this method has returned.
        try {
            // The first Glide call shows the file as written, while the bytes below come from a
            // separately decoded and rotated bitmap.
            if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
                Glide.with(this)
                    .load(photoFile)
                    .apply(RequestOptions().fitCenter())
                    .into(signup_user_pic)

                val cacheDir = applicationContext.cacheDir
                val f = File(cacheDir, "myFile")
                f.createNewFile()
                // orientation is given in degrees
                val exif = CustomImageUtil.getExifOrientation(photoFile?.path.toString())
                val options: BitmapFactory.Options = BitmapFactory.Options()
                // A sample size of 4 decodes a quarter of the width and height; a 4000x3000 photo
                // becomes 1000x750, one sixteenth of the pixels.
                options.inSampleSize = 4
                var bitmap = BitmapFactory.decodeFile(photoFile!!.path, options)
                // Only 90, 180 and 270 trigger a rotation; any other value from getExifOrientation
                // leaves the bitmap as decoded.
                when (exif) {
                    90 -> bitmap = CustomImageUtil.rotate(bitmap, 90)
                    180 -> bitmap = CustomImageUtil.rotate(bitmap, 180)
                    270 -> bitmap = CustomImageUtil.rotate(bitmap, 270)
                }
                val stream = ByteArrayOutputStream()
                // Quality 20 keeps the upload small.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 20, stream)
                byteArray = stream.toByteArray()
            }

            // Runs on a worker thread, so the content query and decoding stay off the main thread.
            if (requestCode == 2000 && resultCode == Activity.RESULT_OK) {
                var bitmap: Bitmap? = null
                // Both the toast and the Glide preview are sent back through runOnUiThread, since
                // views and toasts need the main thread.
                thread {
                    val selectedImageUri = data!!.data
                    // Reads the file path from the MediaStore DATA column. If the query returns no
                    // cursor, no row or no such column, imagePath stays null.
                    val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)
                    val loader = contentResolver.query(selectedImageUri, filePathColumn, null, null, null)
                    var imagePath: String? = null
                    val column = loader?.getColumnIndex(filePathColumn[0]) ?: -1
                    if (loader != null && loader.moveToFirst() && column >= 0) {
                        imagePath = loader.getString(column)
                    }
                    loader?.close()
                    val cacheDir = applicationContext.cacheDir
                    val f = File(cacheDir, "myFile")
                    f.createNewFile()
                    // orientation is given in degrees
                    val exif = CustomImageUtil.getExifOrientation(imagePath.toString())
                    val options: BitmapFactory.Options = BitmapFactory.Options()
                    options.inSampleSize = 4
                    // decodeFile returns null for a null or unreadable path, which the null check
                    // below catches.
                    bitmap = BitmapFactory.decodeFile(imagePath, options)
                    when (exif) {
                        90 -> bitmap = CustomImageUtil.rotate(bitmap, 90)
                        180 -> bitmap = CustomImageUtil.rotate(bitmap, 180)
                        270 -> bitmap = CustomImageUtil.rotate(bitmap, 270)
                    }
                    // A picture that can't be read keeps the one chosen before.
                    if (bitmap == null) {
                        runOnUiThread { Toast.makeText(this, "Error while saving the photo!", Toast.LENGTH_LONG).show() }
                        return@thread
                    }
                    // The bytes are stored before the preview is posted, so byteArray already
                    // holds the new picture when it appears.
                    val stream = ByteArrayOutputStream()
                    bitmap?.compress(Bitmap.CompressFormat.JPEG, 20, stream)
                    byteArray = stream.toByteArray()

                    runOnUiThread {
                        Glide.with(this).load(bitmap).apply(
                            RequestOptions().fitCenter()
                        )
                            .into(signup_user_pic)
                    }
                }
            }

        } catch (e: Exception) {
            Toast.makeText(
                this,
                "Error while saving the photo!",
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Checks the fields in order and stops at the first invalid one with a toast, so only one
     * message shows per tap.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.signup_signup -> {
                val name = signup_name.text.toString()
                if (name.isEmpty()) {
                    Util.toast(c, "Please enter valid Name")
                    return
                }
                val email = signup_email.text.toString()
                if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    Util.toast(c, "Please enter valid email")
                    return
                }
                val mob = signup_mobile.text.toString()
                // Needs at least 10 characters and a first character of '6' or higher:
                // "9876543210" passes, while "5876543210" and "987654321" fail; longer input is
                // not rejected.
                if (mob.isEmpty() || mob[0].toString() == "" || mob.length < 10 || mob[0] < '6') {
                    Util.toast(c, "Please enter valid Contact Number!")
                    return
                }
                val password = signup_passwod.text.toString()
                if (password.isEmpty()) {
                    Util.toast(c, "Please enter valid Password")
                    return
                }
                val cnfpassword = signup_confirm_passwod.text.toString()
                // Both passwords are trimmed before comparing, so "abc " and "abc" match.
                if (password.trim() != cnfpassword.trim()) {
                    Util.toast(c, "Password doesn't match")
                    return
                }
                // When not connected, registration is not called from this handler.
                if (NetworkUtil.isConnected(this)) {
                    registration(byteArray)
                }
            }
        }
    }

    /**
     * Builds a multipart request of four text parts plus the picture, and shows dialogBox until
     * either callback dismisses it. A non-error response opens the OTP dialog for the trimmed
     * mobile number.
     */
    private fun registration(byteArray: ByteArray?) {
        Log.d("TAG","" + byteArray)

        // Each text field is sent trimmed as its own text/plain part, read from the views again
        // rather than from the validated locals.
        val reqName = RequestBody.create(MediaType.parse("text/plain"), (signup_name.text.toString()).trim())
        val reqEmail = RequestBody.create(MediaType.parse("text/plain"), (signup_email.text.toString()).trim())
        val reqMobile = RequestBody.create(MediaType.parse("text/plain"), (signup_mobile.text.toString()).trim())
        // The password part comes from the confirm field, which equals the first field after
        // trimming.
        val reqPassword = RequestBody.create(MediaType.parse("text/plain"), (signup_confirm_passwod.text.toString()).trim())
        // byteArray must already be set by one of the picture paths; the !! throws if it is still
        // null.
        val requestBody = RequestBody.create(MediaType.parse("image/*"), byteArray!!)
        // The file name comes from the mobile number: mobile "9876543210" uploads as
        // "9876543210.jpg" under the field profile_pic.
        val uploadedFile = MultipartBody.Part.createFormData("profile_pic",(signup_mobile.text.toString()).trim()+".jpg", requestBody)
        dialogBox.show()
        val call= service?.registration(reqName,reqEmail,reqMobile,reqPassword,uploadedFile)
        call?.enqueue(object : Callback<LoginRegModel>{
            override fun onResponse(call: Call<LoginRegModel>, response: Response<LoginRegModel>) {
                Log.d("TAG", "succes" + response.body())
                // Only a 2xx response with a parsed body reaches the error check; anything else
                // shows the generic message.
                if (response.isSuccessful && response.body() != null) {
                    // When error is false, both branches open the OTP dialog; only the "Verify
                    // OTP" message is also shown as a toast.
                    if (response.body()!!.error!!.not()){
                        if (response.body()?.message.equals("Verify OTP")){
                            Util.toast(c,response.body()?.message.toString())
                            var number= signup_mobile.text.toString().trim()
                            alertDialog(number)
                        }
                        else{
                            var number= signup_mobile.text.toString().trim()
                            alertDialog(number)
                        }
                    }
                    else{
                        // When error is true, the server's message is shown and the form stays
                        // open for another try.
                        Util.toast(c,response.body()?.message.toString())
                    }

                } else {
                    Util.toast(c,getString(R.string.something_wrong))
                }
                // The dismiss runs after the OTP dialog opens, so the progress dialog closes in
                // every onResponse outcome.
                if(dialogBox.isShowing)
                    dialogBox.dismiss()
            }
            override fun onFailure(call: Call<LoginRegModel>, t: Throwable) {
                Util.toast(c,getString(R.string.something_wrong))
                if(dialogBox.isShowing)
                    dialogBox.dismiss()
            }

        })
    }

    /**
     * Shows a non-cancelable dialog that collects the OTP; submit passes the same mobile number
     * from registration on to otpVerifying.
     */
    private fun alertDialog(mobileno: String) {
        val builder = AlertDialog.Builder(this)
        builder.setView(R.layout.otp_dialog)
        builder.setCancelable(false)
        // The dialog is kept in a field so otpVerifying can dismiss it on success or show it again
        // on failure.
        alertDialog = builder.create()
        alertDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog?.show()
        // Views are looked up after show(), once the dialog's content view exists.
        var btnreply = alertDialog?.findViewById<ImageView>(R.id.dialog_otp_submit)

        btnreply?.setOnClickListener(View.OnClickListener {
            if (NetworkUtil.isConnected(this)) {
                // Reads the OTP at tap time, so each submit sends whatever is currently typed.
                otp = alertDialog?.findViewById<EditText>(R.id.dialog_otp_otp)?.text.toString()
                otpVerifying(mobileno)
            }

        })
    }

    /**
     * Sends the stored otp and the mobile number for verification; success closes the OTP dialog
     * and finishes the activity, and any other outcome leaves the user on this screen.
     */
    private fun otpVerifying(smobileno: String) {
       dialogBox.show()
        val call= service?.otpVerification(otp.toString(),smobileno)
        call?.enqueue(object : Callback<OtpModel> {
            override fun onResponse(call: Call<OtpModel>?, response: Response<OtpModel>?) {
                if(dialogBox.isShowing)
                    dialogBox.dismiss()
                Log.d("TAG1", call.toString())
                Log.d("TAG2", response.toString())
                if (response != null && response.body() != null && response.isSuccessful) {
                    // If error is false, the server's message is shown before finish() returns to
                    // the previous screen.
                    if (response.body()!!.error!!.not()) {
                        Util.toast(this@Registration,""+response.body()?.message)
                        alertDialog?.dismiss()
                        finish()
                    } else {
                        // When verification fails, the dialog is shown again with the server's
                        // message so the user can retry.
                        alertDialog?.show()
                        Util.toast(this@Registration,""+response.body()?.message)
                    }
                } else {
                    // A null body or non-2xx status gets this fixed message instead of the server
                    // text.
                    Util.toast(this@Registration,"No Response from server!")
                }
            }
            // A network failure dismisses only the progress dialog; the OTP dialog stays open for
            // another submit.
            override fun onFailure(call: Call<OtpModel>?, t: Throwable?) {
                if(dialogBox.isShowing)
                    dialogBox.dismiss()
                Util.toast(this@Registration,getString(R.string.something_wrong))
                Log.d("TAG3", t.toString())
            }
        }) }
    /**
     * Creates the empty file the camera app writes into: the name is "IMG_", a yyyyMMdd_HHmmss
     * timestamp and "_", then createTempFile's own random digits and ".jpg", so taps in the same
     * second still get distinct files. The directory is the app's external Pictures folder, and
     * createTempFile falls back to the system temp directory when that is null.
     */
    @Throws(IOException::class)
    fun createImageFile(): File? { // Create an image file name
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val imageFileName = "IMG_" + timeStamp + "_"
        val storageDir: File? = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val image = File.createTempFile(
            imageFileName,  /* prefix */
            ".jpg",  /* suffix */
            storageDir /* directory */
        )

        imageFilePath = image.absolutePath
        return image
    }
    override fun onResume() {
        super.onResume()
        // Each return to the foreground, including after the camera or gallery, stops
        // MusicService.
        stopService(Intent(this, MusicService::class.java))
    }

}
