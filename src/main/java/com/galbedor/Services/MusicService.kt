package com.galbedor.Services

import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.IBinder
import android.util.Log

import com.galbedor.R
import com.galbedor.Util.SharedPref
import com.galbedor.Util.*

class MusicService : Service() {
    var mp: MediaPlayer? = null
    override fun onCreate() {
        super.onCreate()
        Log.d("TAG", "onCreate")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d("TAG", "onStartCommand")

        val mContext: Context = applicationContext
        val app_preferences = SharedPref(mContext)
        val sound = app_preferences.SOUND
        // Only the value "1" plays music, in place of any current player, which is stopped and
        // released first. Any other value stops and releases any current player.
        if (sound == "1") {
            mp?.stop()
            mp?.release()
            mp = MediaPlayer.create(this, R.raw.sound)
            mp?.isLooping = true
            mp?.start()
        } else {
            mp?.stop()
            mp?.release()
            // Released players must not be stopped again in onDestroy
            mp = null
        }
        // START_STICKY has the system recreate the service after it is killed, calling this again
        // with a null intent.
        return START_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        // mp is null here when sound was off, so the safe calls skip it.
        mp?.stop()
        mp?.release()
        Log.d("TAG", "onServiceDestroy")
    }

    override fun onTrimMemory(level: Int) {
        // Stops once the app's UI is hidden, so onDestroy releases the player.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            stopSelf()
        }
    }
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}
