/*
 * Shows a fixed full-screen layout with no data loading; its only behavior is the back control,
 * which finishes the activity.
 */
package com.galbedor.Activity

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.galbedor.R
import com.galbedor.Util.Util

import kotlinx.android.synthetic.main.activity_today_big_game.*

class TodayBigGameActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Util.fulscr(this)
        setContentView(R.layout.activity_today_big_game)
        big_game_back.setOnClickListener {
            finish()
        }
    }
}
