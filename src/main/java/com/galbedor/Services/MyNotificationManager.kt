/*
 * Posts a notification with a title, a big-text message and a tap action that opens the given
 * intent. It does this in one of two ways: it creates a high-importance channel on API 26 and up,
 * or it uses NotificationCompat on older releases. Both share one pending-intent request code and
 * take the notification ID from the current time. As a result, calls in different milliseconds add
 * separate notifications rather than replacing one another.
 */
package com.galbedor.Services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.galbedor.R

import java.util.Calendar

class MyNotificationManager(private val context: Context) {

    fun showNotificationOreo(title: String, message: String, intent: Intent) {
        // This check repeats the caller's check, so on older releases the method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The request code is the same on every call and FLAG_UPDATE_CURRENT is set, so a
            // later intent that differs only in extras replaces the extras seen by earlier
            // notifications.
            val pendingIntent = PendingIntent.getActivity(context, requestID, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val id = context.getString(R.string.notification_channel)
            val description = "Tambola"
            val importance = NotificationManager.IMPORTANCE_HIGH
            val mChannel = NotificationChannel(id, description, importance)
            mChannel.enableLights(true)
            mChannel.lightColor = Color.GREEN
            mChannel.enableVibration(true)
            mChannel.canShowBadge()
            mChannel.setShowBadge(true)
            mChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            mChannel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
            // This runs on every call, but a channel that already exists keeps its light,
            // vibration and badge settings.
            notificationManager.createNotificationChannel(mChannel)
            val notification = Notification.Builder(context, id)
                    .setSmallIcon(R.drawable.ic_notific_launcher)
                    .setColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))
                    .setTicker(title)
                    .setWhen(0)
                    .setStyle(Notification.BigTextStyle().bigText(message))
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setContentTitle(title)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.large_notification))
                    .setContentText(message)
                    .build()
            val calendar = Calendar.getInstance()
            // Converting to Int keeps only the low 32 bits, so 4,294,967,297 ms gives ID 1 and
            // some IDs are negative.
            val notificationID = calendar.timeInMillis.toInt()
            notificationManager.notify(notificationID, notification)
        }
    }

    fun showNotification(title: String, message: String, intent: Intent) {
        val pendingIntent = PendingIntent.getActivity(context, requestID, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // This is the string's resource number, not its text, so the channel ID below is that
        // number written in decimal.
        val NOTIFICATION_CHANNEL_ID1 = R.string.notification_channel
        // The later setLights call replaces this one, so the lights use 4000 ms on and 1000 ms
        // off.
        val notificationBuilder = NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID1.toString())
                .setSmallIcon(R.drawable.ic_notific_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.large_notification))
                .setContentTitle(title)
                .setContentText(message)
                .setLights(Color.GREEN, 500, 500)
                .setStyle(NotificationCompat.BigTextStyle().bigText(message))
                .setColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND or Notification.DEFAULT_VIBRATE)
                .setLights(Color.GREEN, 4000, 1000)
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX)
        notificationBuilder.build().flags = notificationBuilder.build().flags or Notification.FLAG_AUTO_CANCEL
        val notification = notificationBuilder.build()
        val calendar = Calendar.getInstance()
        val notificationID = calendar.timeInMillis.toInt()
        notificationManager.notify(notificationID, notification)
    }

    companion object {
        /**
         * It is never changed, so every pending intent from this class uses request code 234.
         */
        private var requestID = 234
    }
}
