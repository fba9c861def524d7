package com.galbedor.Services

import android.app.Service
import android.content.Intent
import android.media.MediaPlayer
import android.os.IBinder
import android.util.Log

import com.galbedor.R

class TikTokService : Service() {
    var mp: MediaPlayer? = null
    override fun onCreate() {
        super.onCreate()
        Log.d("TAG", "onCreate")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d("TAG", "onStartCommand")

        // Always plays the tiktok sound and ignores the sound preference. Each start command
        // creates a new looping player in place of the previous one, which is stopped and released.
        mp?.stop()
        mp?.release()
        mp = MediaPlayer.create(this, R.raw.tiktok)
        mp?.isLooping = true
        mp?.start()

        // START_STICKY has the system restart the service after it is killed.
        return START_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        mp?.stop()
        mp?.release()
        Log.d("TAG", "onServiceDestroy")
    }

    override fun onTrimMemory(level: Int) {
        // Hiding the UI stops the service, and onDestroy then releases the player.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            stopSelf()
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}
