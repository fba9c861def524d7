package com.galbedor.Util

import android.content.Context
import android.media.MediaPlayer

import com.galbedor.R

object Mp {
    var med = MediaPlayer()
     /**
      * Each call releases the previous player and replaces med with a newly created one.
      */
     fun playClick(c: Context){
        med.release()
        med = MediaPlayer.create(c, R.raw.clicks)
        med.start()
    }
    fun playTicketClick(c: Context){
        med.release()
        med = MediaPlayer.create(c, R.raw.ticket_click)
        med.start()
    }
}
