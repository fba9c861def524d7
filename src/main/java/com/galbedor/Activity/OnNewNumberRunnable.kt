/*
 * Handles a newly drawn number on the UI thread. The countdown timer stops, its text is hidden and
 * withLoop runs. The tag may be spoken, the number is recorded and flagged, and the six
 * recent-number views shift so the newest appears first.
 */
package com.galbedor.Activity

import android.speech.tts.TextToSpeech
import android.util.Log
import android.view.View
import android.widget.TextView

import com.galbedor.R

import org.json.JSONObject

internal class OnNewNumberRunnable(private val activity: PlayActivity, private val args: Array<out Any>) : Runnable {

    override fun run() {
        Log.d("TAG", "number.. " + args[0])
        activity.timer.cancel()
        activity.findViewById<TextView>(R.id.play_screen_countdown).visibility = View.GONE
        activity.withLoop()
        val jsonObject = args[0] as JSONObject
        val boardNumber = jsonObject.getString("number")
        val tag = jsonObject.getString("tag")
        // Speech needs both isPlay and an existing tts engine. QUEUE_FLUSH drops anything still
        // being spoken.
        if (activity.isPlay) {
            if (activity.tts != null) {
                activity.tts!!.speak(tag, TextToSpeech.QUEUE_FLUSH, null, null)
            }
        }
        // Both branches record and flag the number. Autocut can run only once c is nonzero, and
        // the first number just raises c.
        if (activity.c != 0) {
            activity.board_no_list.add(boardNumber)
            activity.setflagboardNumber(boardNumber)
            if (activity.isAutocut) {
                activity.autocut(boardNumber)
            }
        } else {
            activity.board_no_list.add(boardNumber)
            activity.setflagboardNumber(boardNumber)
            activity.c++
        }

        // Shift the recent-number history by one and show the new number first
        activity.findViewById<TextView>(R.id.text_six).text = activity.findViewById<TextView>(R.id.text_five).text
        activity.findViewById<TextView>(R.id.text_five).text = activity.findViewById<TextView>(R.id.text_four).text
        activity.findViewById<TextView>(R.id.text_four).text = activity.findViewById<TextView>(R.id.text_three).text
        activity.findViewById<TextView>(R.id.text_three).text = activity.findViewById<TextView>(R.id.text_two).text
        activity.findViewById<TextView>(R.id.text_two).text = activity.findViewById<TextView>(R.id.text_one).text
        // The number is read from the payload again. If text_one held 12 before, it moves to
        // text_two, and whatever text_six held is lost.
        activity.findViewById<TextView>(R.id.text_one).text = jsonObject.getString("number")
    }

}
