/*
 * Shows the user's profile from SharedPref values and lets the user change the picture or the
 * name, or log out, each through a Retrofit call on the shared ApiServices client. Every picture
 * source (camera file, gallery item or bundled avatar) ends as JPEG bytes in byteArray, which
 * updateProfile reads for a multipart upload, so byteArray must be set before it runs. The camera
 * path needs photoFile set before capture starts, since onActivityResult reads it back. Audio
 * focus, requested in onResume, given up in onPause and reported to onAudioFocusChange, decides
 * whether MusicService runs.
 */
package com.galbedor.Activity

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.galbedor.Api.ApiServices
import com.galbedor.Api.RetrofitClient
import com.galbedor.Model.CommonModel.CommonModel
import com.galbedor.Model.ProfileUploadModel.ProfileUploadModel
import com.galbedor.R
import com.galbedor.Services.MusicService
import com.galbedor.Util.CustomImageUtil
import com.galbedor.Util.MyDialogBox
import com.galbedor.Util.NetworkUtil
import com.galbedor.Util.SharedPref
import com.galbedor.Util.*
import com.galbedor.Util.ServiceUtil
import com.galbedor.Util.Util
import de.hdodenhof.circleimageview.CircleImageView
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.concurrent.thread
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements OnAudioFocusChangeListener so this same instance is passed to both requestAudioFocus
 * and abandonAudioFocus; the release in onPause only matches the request because both use this
 * object.
 */
class ProfileActivity : AppCompatActivity(), AudioManager.OnAudioFocusChangeListener {


    var imageFilePath: String? = null
    /**
     * Latest encoded picture, overwritten by each picture path; updateProfile reads it with !!, so
     * a picture path must have run before any upload.
     */
    var byteArray : ByteArray ?= null
    lateinit var sharedPref: SharedPref
     var service: ApiServices ?= null
    /**
     * Camera output file from createImageFile, kept as a field because the capture result arrives
     * later in onActivityResult, which decodes this file rather than anything in the result
     * Intent.
     */
    var photoFile: File?= null
    lateinit var dialogBox: MyDialogBox
    /**
     * Assigned anew by each alertDialogEditName() call; the callbacks in editNameRetrofit read it,
     * so that method must only run after the dialog has been built.
     */
    lateinit var alertDialogEditName: Dialog
    /**
     * Obtained in onResume and used in onPause to release focus; null until the first resume.
     */
    var mAudioManager: AudioManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Util.fulscr(this)
        setContentView(R.layout.activity_profile)
        sharedPref = SharedPref(this)
        dialogBox = MyDialogBox(this)
        service = RetrofitClient.client
        // These fields are filled from locally stored values, not fetched here, so they show
        // whatever SharedPref last held.
        findViewById<TextView>(R.id.profile_user_name).setText(sharedPref.USER_NAME)
        findViewById<TextView>(R.id.profile_user_email).setText(sharedPref.USER_EMAIL)
        findViewById<TextView>(R.id.profile_user_mobile).setText(sharedPref.USER_MOB)
        findViewById<TextView>(R.id.profile_user_total_balance).setText(sharedPref.USER_TOTAL_BAL)
        findViewById<TextView>(R.id.profile_user_success_claim).setText(sharedPref.USER_SUCCESS_CLAIM)
        findViewById<TextView>(R.id.profile_user_pending_claim).setText(sharedPref.USER_PENDING_CLAIM)
        findViewById<TextView>(R.id.profile_user_total_claim).setText(sharedPref.USER_TOTAL_CLAIM)
        findViewById<TextView>(R.id.profile_user_total_played).setText(sharedPref.USER_TOTAL_PLAYED)

        Log.d("pic",""+sharedPref.USER_PIC)
        // Skipping both the memory and the disk cache makes Glide load USER_PIC fresh each time
        // rather than serve an older copy stored under the same address.
        Glide.with(this).load(sharedPref.USER_PIC).apply(RequestOptions().fitCenter().centerInside().placeholder(R.drawable.user).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)).into(findViewById<CircleImageView>(R.id.profile_user_pic))

        findViewById<LinearLayout>(R.id.profile_ll_settings).setOnClickListener { Util.vibrate(this); finish() }
        // Logout runs only with a network connection; offline taps do nothing.
        findViewById<RelativeLayout>(R.id.profile_ll_logout).setOnClickListener { if(NetworkUtil.isConnected(this)) logout() }

        findViewById<RelativeLayout>(R.id.profile_rl_total_coins).setOnClickListener { Util.vibrate(this); startActivity(Intent(this, BuyCoins::class.java)) }
        findViewById<TextView>(R.id.profile_edit).setOnClickListener { Util.vibrate(this);startActivity(Intent(this, Address::class.java))}

        // Opens a chooser whose choices all lead to one upload: camera and gallery go through
        // onActivityResult, avatars go through setdrawbal_byte.
        findViewById<CircleImageView>(R.id.profile_edit_pic).setOnClickListener {

            Util.vibrate(this)
            val builder = AlertDialog.Builder(this)
            builder.setView(R.layout.dialog_upload_picture)
            val alertDialog = builder.create()
            val window = alertDialog.window
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            alertDialog.show()
            // The dialog is dismissed only when some app can take the photo; otherwise the tap
            // does nothing.
            alertDialog.findViewById<RelativeLayout>(R.id.rl_camera)!!.setOnClickListener {
                    val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // Check that there's an activity that can handle this intent
            if (cameraIntent.resolveActivity(packageManager) != null) {
                // Create the File where the photo should go
                try {
                    photoFile = createImageFile()
                } catch (ex: IOException) {
                    // Error occurred while creating the File
                    Toast.makeText(this, "Error while capturing the photo!", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                // The camera app gets a content URI for photoFile as EXTRA_OUTPUT and writes the
                // full image there. The authority string must match a FileProvider declared for
                // the app, or getUriForFile throws IllegalArgumentException.
                val photoURI = FileProvider.getUriForFile(this@ProfileActivity, "com.galbedor", photoFile!!)
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                // Request code 1000 routes the result to the camera branch of onActivityResult.
                startActivityForResult(cameraIntent, 1000)
                alertDialog.dismiss()
            }
            }
            alertDialog.findViewById<RelativeLayout>(R.id.rl_gallery)!!.setOnClickListener {
                val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                // Request code 2000 routes the picked item's URI to the gallery branch of
                // onActivityResult.
                startActivityForResult(intent, 2000)
                alertDialog.dismiss()
            }
            // Each of the eight avatar images decodes its bundled drawable and hands the Bitmap to
            // setdrawbal_byte, which encodes and uploads it.
            alertDialog.findViewById<ImageView>(R.id.signup_dialog_img1)!!.setOnClickListener {
                setdrawbal_byte(BitmapFactory.decodeResource(resources,R.drawable.avatar1))
                alertDialog.dismiss()
            }
            alertDialog.findViewById<ImageView>(R.id.signup_dialog_img2)!!.setOnClickListener {
                setdrawbal_byte(BitmapFactory.decodeResource(resources,R.drawable.avatar2))
                alertDialog.dismiss()


            }
            alertDialog.findViewById<ImageView>(R.id.signup_dialog_img3)!!.setOnClickListener {
                setdrawbal_byte(BitmapFactory.decodeResource(resources,R.drawable.avatar3))
                alertDialog.dismiss()
            }
            alertDialog.findViewById<ImageView>(R.id.signup_dialog_img4)!!.setOnClickListener {
                setdrawbal_byte(BitmapFactory.decodeResource(resources,R.drawable.avatar4))
                alertDialog.dismiss()
            }
            alertDialog.findViewById<ImageView>(R.id.signup_dialog_img5)!!.setOnClickListener {
                setdrawbal_byte(BitmapFactory.decodeResource(resources,R.drawable.avatar5))
                alertDialog.dismiss()
            }
            alertDialog.findViewById<ImageView>(R.id.signup_dialog_img6)!!.setOnClickListener {
                setdrawbal_byte(BitmapFactory.decodeResource(resources,R.drawable.avatar6))
                alertDialog.dismiss()
            }
            alertDialog.findViewById<ImageView>(R.id.signup_dialog_img7)!!.setOnClickListener {
                setdrawbal_byte(BitmapFactory.decodeResource(resources,R.drawable.avatar7))
                alertDialog.dismiss()
            }
            alertDialog.findViewById<ImageView>(R.id.signup_dialog_img8)!!.setOnClickListener {
                setdrawbal_byte(BitmapFactory.decodeResource(resources,R.drawable.avatar8))
                alertDialog.dismiss()
            }
        }

        findViewById<TextView>(R.id.profile_user_name).setOnClickListener {
            // Tapping the name opens the edit-name dialog.
            alertDialogEditName()
        }

    }

    /**
     * Passes a ready Bitmap through Glide into a 200 by 200 target, so the stored bytes come from
     * the resized copy while the view shows the original simage. On success the bytes are uploaded
     * if online. On failure the error drawable is encoded instead and no upload starts.
     */
    fun setdrawbal_byte(simage: Bitmap) {
        Glide.with(this)
                .asBitmap()
                .apply(RequestOptions().placeholder(R.drawable.avatar1).error(R.drawable.avatar1))
                .load(simage)
                .into(object: SimpleTarget<Bitmap>(200,200) {
                    // Quality 100 keeps the resized avatar nearly lossless; the small target size
                    // already keeps the upload small.
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {

                        Log.d("TAG","dismis")

                        val stream = ByteArrayOutputStream()
                        resource.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                        byteArray = stream.toByteArray()
                        Glide.with(this@ProfileActivity).load(simage).apply(RequestOptions().fitCenter().placeholder(R.drawable.avatar1).error(R.drawable.avatar1)).into(findViewById<CircleImageView>(R.id.profile_user_pic))
                        // When offline the upload is skipped, but byteArray still holds the new
                        // bytes.
                        if(NetworkUtil.isConnected(this@ProfileActivity)) updateProfile()

                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        Log.d("TAG","dismis1")
                        Glide.with(this@ProfileActivity).load(simage).apply(RequestOptions().fitCenter().placeholder(R.drawable.avatar1).error(R.drawable.avatar1)).into(findViewById<CircleImageView>(R.id.signup_user_pic))

                        // Draw the error drawable into a bitmap so it can be uploaded
                        val bitmap: Bitmap = Bitmap.createBitmap(errorDrawable!!.getIntrinsicWidth(), errorDrawable!!.getIntrinsicHeight(), Bitmap.Config.ARGB_8888)
                        val canvas = Canvas(bitmap)
                        // A Drawable draws only inside its bounds, which start empty, so without
                        // setBounds nothing would reach the bitmap. Here the bounds span the whole
                        // bitmap, which is sized to the drawable's intrinsic width and height.
                        errorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight())
                        errorDrawable.draw(canvas)

                        val stream = ByteArrayOutputStream()
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                        byteArray = stream.toByteArray()
                    }



                    // Only defers to the superclass; there is no placeholder handling of its own.
                    override fun onLoadStarted(placeholder: Drawable?) {
                        super.onLoadStarted(placeholder)
                    }

                })
    }

    /**
     * Handles both picture results by request code. A cancelled capture or pick, meaning the
     * result is not RESULT_OK, matches neither branch, and nothing changes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
                // The view shows the full file at once, while the bytes sent are the smaller,
                // upright copy made below.
                Glide.with(this).load(photoFile).apply(RequestOptions().fitCenter()).into(findViewById<CircleImageView>(R.id.profile_user_pic))
                val newFileToSave: File
                val byteArrayOutputStream: ByteArrayOutputStream
                val directory = applicationContext.cacheDir
                newFileToSave = File(directory, "myFile")
                newFileToSave.createNewFile()
                // Reads the EXIF rotation in degrees from the file so the decoded pixels can be
                // turned upright before upload.
                val ei = CustomImageUtil.getExifOrientation(photoFile!!.path)
                val options = BitmapFactory.Options()
                // Decodes at a quarter of each side, one sixteenth of the pixels: a 4000 by 3000
                // photo becomes 1000 by 750.
                options.inSampleSize = 4
                val myBitmap = BitmapFactory.decodeFile(photoFile!!.path, options)
                val rotatedBitmap: Bitmap?
                // ei holds the rotation in degrees
                when (ei) {
                    // For example, a tag of 90 turns the bitmap by 90 degrees. Any value other
                    // than 90, 180 or 270, including 0, leaves the bitmap as decoded.
                    90 -> rotatedBitmap = CustomImageUtil.rotate(myBitmap, 90)

                    180 -> rotatedBitmap = CustomImageUtil.rotate(myBitmap, 180)

                    270 -> rotatedBitmap = CustomImageUtil.rotate(myBitmap, 270)

                    else -> rotatedBitmap = myBitmap
                }
                byteArrayOutputStream = ByteArrayOutputStream()
                // Quality 20 trades image detail for a much smaller upload than the avatar path's
                // quality 100.
                rotatedBitmap!!.compress(Bitmap.CompressFormat.JPEG, 20, byteArrayOutputStream)
                byteArray = byteArrayOutputStream.toByteArray()
                // Unlike the avatar path, this upload starts without a connectivity check.
                updateProfile()
            }
            if (requestCode == 2000 && resultCode == Activity.RESULT_OK) {
                // The MediaStore query and the decode run off the main thread. The view update and
                // the upload are posted back with runOnUiThread, since views and the progress
                // dialog must be touched on the main thread.
                thread {
                    try {
                        val bitmaps: Bitmap?
                        val byteArrayOutputStream: ByteArrayOutputStream
                        val newFileToSave: File
                        val selectedImage = data!!.data
                        // Looks up the item's file path through the DATA column so the file can be
                        // decoded, and its EXIF tag read, by path.
                        val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)
                        val cursor = contentResolver.query(selectedImage!!, filePathColumn, null, null, null)
                        cursor!!.moveToFirst()
                        val columnIndex = cursor.getColumnIndex(filePathColumn[0])
                        val imgDecodableString = cursor.getString(columnIndex)
                        cursor.close()
                        val directory = applicationContext.cacheDir
                        newFileToSave = File(directory, "myFile")
                        newFileToSave.createNewFile()
                        val ei = CustomImageUtil.getExifOrientation(imgDecodableString)
                        val options = BitmapFactory.Options()
                        // Same quarter-size decode and EXIF rotation as the camera branch.
                        options.inSampleSize = 4
                        bitmaps = BitmapFactory.decodeFile(imgDecodableString, options)
                        val rotatedBitmap: Bitmap?
                        when (ei) {
                            90 -> rotatedBitmap = CustomImageUtil.rotate(bitmaps!!, 90)

                            180 -> rotatedBitmap = CustomImageUtil.rotate(bitmaps!!, 180)

                            270 -> rotatedBitmap = CustomImageUtil.rotate(bitmaps!!, 270)

                            else -> rotatedBitmap = bitmaps
                        }
                        byteArrayOutputStream = ByteArrayOutputStream()
                        // Same quality 20 encoding as the camera branch.
                        rotatedBitmap!!.compress(Bitmap.CompressFormat.JPEG, 20, byteArrayOutputStream)
                        byteArray = byteArrayOutputStream.toByteArray()

                        runOnUiThread { Glide.with(this).load(rotatedBitmap).apply(RequestOptions().fitCenter()).into(findViewById<CircleImageView>(R.id.profile_user_pic)); updateProfile() }
                    } catch (ex: Exception) {
                        // A picked item that can't be read, such as one with no file path.
                        runOnUiThread { Toast.makeText(this, "Error while saving the photo!", Toast.LENGTH_LONG).show() }
                    }
                }
            }
        } catch (ex: Exception){
            // The camera branch runs inside this try. The gallery branch runs on its own thread,
            // so it has a catch of its own.
            Toast.makeText(this, "Error while saving the photo!", Toast.LENGTH_LONG).show()
            // Closes the progress dialog in case updateProfile showed it before the failure.
            if (dialogBox.isShowing) dialogBox.dismiss()
        }
    }

    /**
     * Makes a JPEG file in the app's external Pictures folder. The prefix carries a
     * yyyyMMdd_HHmmss timestamp, and createTempFile adds a generated number before ".jpg", so two
     * captures in the same second still get different names. If getExternalFilesDir returns null,
     * createTempFile uses the system temp directory.
     */
    @Throws(IOException::class)
    fun createImageFile(): File? { // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val imageFileName = "IMG_" + timeStamp + "_"
        val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",  /* suffix */
                storageDir /* directory */
        )

        // The absolute path is kept in imageFilePath as well as the File being returned.
        imageFilePath = image.absolutePath
        return image
    }

    /**
     * Shows the progress dialog, then posts user id and mobile as text parts and the picture bytes
     * under form field "profile_pic" with file name "ok.jpg". Both callbacks close the dialog
     * first. A body with error false shows the server's message, and error true shows the generic
     * string. An unsuccessful or empty response shows "No Response from server!".
     */
    fun updateProfile(){
        dialogBox.show()
        val reqUserId = RequestBody.create(MediaType.parse("text/plain"), sharedPref.USER_ID.toString())
        val reqMobile = RequestBody.create(MediaType.parse("text/plain"), sharedPref.USER_MOB.toString())
        val reqProfile = RequestBody.create(MediaType.parse("image/*"), byteArray!!)
        val multiPartProfile = MultipartBody.Part.createFormData("profile_pic","ok.jpg", reqProfile)
        service?.uploadPicture(reqUserId, reqMobile, multiPartProfile)?.enqueue(object : Callback<ProfileUploadModel>{
            override fun onResponse(call: Call<ProfileUploadModel>?, response: Response<ProfileUploadModel>?) {
                if(dialogBox.isShowing) dialogBox.dismiss()
                if(response!!.body() != null && response.isSuccessful){
                    if(!response.body()?.error!!) Toast.makeText(this@ProfileActivity, "" + response.body()!!.message, Toast.LENGTH_SHORT).show()
                    else Toast.makeText(this@ProfileActivity, getString(R.string.something_wrong), Toast.LENGTH_SHORT).show()
                }else
                    Toast.makeText(this@ProfileActivity, "No Response from server!", Toast.LENGTH_SHORT).show()
            }
            override fun onFailure(call: Call<ProfileUploadModel>?, t: Throwable?) {
                if(dialogBox.isShowing) dialogBox.dismiss()
            Util.toast(this@ProfileActivity,getString(R.string.something_wrong))
            }
        })
    }

    private fun logout() {
        dialogBox.show()
        // On a reply with error false, the local session is cleared. The Authentication screen
        // then opens with CLEAR_TASK and NEW_TASK, which clear the existing task, so Back cannot
        // return to this screen.
        service?.logout(sharedPref.USER_ID.toString())?.enqueue(object : Callback<CommonModel>{
            override fun onFailure(call: Call<CommonModel>?, t: Throwable?) {
                if (dialogBox.isShowing) dialogBox.dismiss()
                Util.toast(this@ProfileActivity,getString(R.string.something_wrong))
            }

            override fun onResponse(call: Call<CommonModel>?, response: Response<CommonModel>?) {
                if(dialogBox.isShowing) dialogBox.dismiss()
                if(response?.body() != null && response.isSuccessful){
                    if(!response.body()?.error!!){
                        sharedPref.clearSession()
                        startActivity(Intent(this@ProfileActivity, Authentication::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION))
                        finish()
                    } else{
                        Toast.makeText(this@ProfileActivity, getString(R.string.something_wrong), Toast.LENGTH_SHORT).show()
                    }
                }else{
                    Toast.makeText(this@ProfileActivity, "No Response from server!", Toast.LENGTH_SHORT).show()
                }
            }

        })
    }

    override fun onResume() {
        super.onResume()

        // Focus is requested on every resume and released in onPause, so the music follows this
        // screen's visibility.
        mAudioManager = applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val result: Int
        result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 the request goes through AudioFocusRequest with game usage and delayed
            // gain accepted. A delayed grant does not start the service here; the later
            // AUDIOFOCUS_GAIN in onAudioFocusChange does. Older versions use the stream-based
            // overload.
            mAudioManager?.requestAudioFocus(AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_GAME)
                            .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                            .build())
                    .setAcceptsDelayedFocusGain(true)
                    .setOnAudioFocusChangeListener(this)
                    .build())!!
        } else {
            mAudioManager?.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN)!!
        }
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Log.d("TAG","AUDIOFOCUS_REQUEST_GRANTED")
            // Starting is skipped when MusicService already runs, and any exception from
            // startService is swallowed.
            if(!ServiceUtil.isMyServiceRunning(MusicService::class.java,this@ProfileActivity)) {
                try {
                    startService(Intent(this, MusicService::class.java))
                }catch (e: Exception){ }
            }
        }
        // Without a network connection the screen closes, but only after the audio setup above.
        if(!NetworkUtil.isConnected(this)) finish()
    }

    private fun alertDialogEditName() {

        // A fresh Dialog is built on each tap. It cannot be cancelled by Back or an outside touch,
        // so only the hide control or a successful rename closes it.
        alertDialogEditName = Dialog(this)
        alertDialogEditName.setContentView(R.layout.alert_dialog_change_name)
        alertDialogEditName.window?.setBackgroundDrawable(
                ColorDrawable(Color.TRANSPARENT))
        alertDialogEditName.setCanceledOnTouchOutside(false)
        alertDialogEditName.setCancelable(false)

        val display = windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        val height = size.y * 1
        // The dialog gets half the screen width and the full height: on a 1920 by 1080 display
        // that is 960 wide and 1080 high.
        val width = size.x * 0.5
        alertDialogEditName.window?.setLayout(width.toInt(), height)

        alertDialogEditName.findViewById<TextView>(R.id.alert_dialog_edit_name_submit).setOnClickListener {

            // The text is trimmed first, so input of only spaces counts as empty and stops here.
            val name: String = alertDialogEditName.findViewById<EditText>(R.id.profile_edit_name).text.trim().toString()
            if(name.isEmpty()){
                Util.toast(this@ProfileActivity, "Enter Name")
                return@setOnClickListener
            }
            editNameRetrofit(alertDialogEditName.findViewById<EditText>(R.id.profile_edit_name).text.trim().toString())
        }

        alertDialogEditName.findViewById<TextView>(R.id.ll_hide_edit_name).setOnClickListener {
            alertDialogEditName.dismiss()
        }
        if (!alertDialogEditName.isShowing) {
            alertDialogEditName.show()
        }
    }

    /**
     * Sends the new name with the user id. A server error keeps the name dialog open and shows the
     * server message. Success sets the on-screen name and closes the dialog. A network failure
     * closes both dialogs.
     */
    private fun editNameRetrofit(name: String) {
        dialogBox.show()
        service?.userUpdate(""+name,"${sharedPref.USER_ID}")?.enqueue(object : Callback<CommonModel>{
            override fun onFailure(call: Call<CommonModel>, t: Throwable) {
                if (dialogBox.isShowing) dialogBox.dismiss()
                if (alertDialogEditName.isShowing) alertDialogEditName.dismiss()
            Util.toast(this@ProfileActivity,getString(R.string.something_wrong))
            }

            override fun onResponse(call: Call<CommonModel>, response: Response<CommonModel>) {
                if(dialogBox.isShowing) dialogBox.dismiss()
                Log.d("TAG","success!"+response.body())
                if (response.isSuccessful && response.body() != null) {
                    if (response.body()?.error!!) Util.toast(this@ProfileActivity, response.body()?.message.toString())
                    else {
                        findViewById<TextView>(R.id.profile_user_name).setText(name)
                        alertDialogEditName.dismiss()
                        Util.toast(this@ProfileActivity, response.body()?.message.toString())
                    }
                }else{
                    Util.toast(this@ProfileActivity,"No Response From Server")
                }
            }
        })
    }

    override fun onPause() {
        super.onPause()
        // Releases the focus requested in onResume; the listener passed must be this same object
        // for the release to match.
        Log.d("TAG", "abondon  " + mAudioManager?.abandonAudioFocus(this))
        mAudioManager?.abandonAudioFocus(this)
    }

    /**
     * Reacts to changes in the focus requested in onResume. A transient or full loss stops
     * MusicService, and a gain restarts it. Other changes, such as a transient loss that allows
     * ducking, match no branch and are ignored.
     */
    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                Log.d("TAG", "AUDIOFOCUS_LOSS_TRANSIENT" + focusChange)
                try {
                    // Focus temporarily lost: stop the music
                    stopService(Intent(this, MusicService::class.java))
                }catch (e: Exception){ }
            }

            AudioManager.AUDIOFOCUS_GAIN -> {
                Log.d("TAG", "AUDIOFOCUS_REQUEST_GRANTED" + focusChange)
                // Restart the music service
                stopService(Intent(this, MusicService::class.java))
                if(!ServiceUtil.isMyServiceRunning(MusicService::class.java,this@ProfileActivity)) {
                    try {
                        startService(Intent(this, MusicService::class.java))
                    }catch (e: Exception){ }
                }
            }
            AudioManager.AUDIOFOCUS_LOSS ->{
                    Log.d("TAG", "AUDIOFOCUS_LOSS" + focusChange)
                    try {
                        stopService(Intent(this, MusicService::class.java))
                    }catch (e: Exception){ }

        }
    }
}
}
