package com.galbedor.Services

import android.content.Intent
import android.os.Build
import android.util.Log

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.galbedor.Activity.MainActivity

import org.json.JSONException
import org.json.JSONObject

class MyFirebaseMessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String?) {
        super.onNewToken(token)
        Log.e("NEW_TOKEN", token)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        Log.d(TAG, "TAG " + remoteMessage?.data.toString())
        // The null check (!! below) comes after the log so that the log line can still record a
        // null payload.
        // Only data payloads lead to a notification. Messages with an empty data map are logged
        // and ignored.
        if (remoteMessage!!.data.isNotEmpty()) {
            Log.d(TAG, "TAG " + remoteMessage.data.toString())
            try {
                // Any failure while converting or showing the notification is logged and the
                // message is dropped.
                val json = JSONObject(remoteMessage.data)
                sendNotification(json)
            } catch (e: Exception) {
                Log.e(TAG, "Exception: " + e.message)
            }
        }
    }

    /**
     * Needs "title" and "message" keys. If either is missing, JSONException is caught and no
     * notification is shown.
     */
    private fun sendNotification(json: JSONObject) {
        try {
            val title = json.getString("title")
            val message = json.getString("message")
            val manager = MyNotificationManager(applicationContext)
            val intent = Intent(this, MainActivity::class.java)
            // Oreo and later require a notification channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.showNotificationOreo(title, message, intent)
            } else {
                manager.showNotification(title, message, intent)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    companion object {
        private var TAG = "MyFirebaseMsgService"
    }
}
