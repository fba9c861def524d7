/*
 * Adds an incoming chat message to PlayActivity's chat list on the UI thread. While the chat panel
 * is hidden, the unread count goes up. The payload must hold msg and name strings. After the list
 * changes, the adapter is refreshed and the list is moved to the last message.
 */
package com.galbedor.Activity

import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galbedor.Model.ChatModel
import com.galbedor.R

import org.json.JSONObject

internal class ChatBoxRunnable(private val activity: PlayActivity, private val args: Array<out Any>) : Runnable {

    override fun run() {
        Log.d("TAG", "chat....." + args[0])
        val llChatBox = activity.findViewById<LinearLayout>(R.id.ll_chatbox)
        // Count unread messages while the chat panel is hidden
        if (llChatBox.visibility == View.GONE) {
            activity.chatCount++
        }
        val jsonObject = args[0] as JSONObject

        val msg = jsonObject.getString("msg")
        var chatname = jsonObject.getString("name").toString()
        // A name longer than five characters keeps its first six characters plus "...". For
        // example, "Jonathan" becomes "Jonath...", and a six-character name such as "Robert"
        // becomes "Robert...".
        if (chatname.length > 5) {
            // Shorten long sender names
            chatname = chatname.replace(chatname, chatname.substring(0, 6) + "...")
            activity.chatList.add(ChatModel(msg, chatname))
        } else {
            activity.chatList.add(ChatModel(msg, chatname))
        }
        val tvBadge = activity.findViewById<TextView>(R.id.chat_badge_txt)
        // The badge shows the running count, which this code only ever increases.
        tvBadge.text = activity.chatCount.toString()

        // Scrolls to the last message before and after the refresh so the newest stays in view.
        activity.lm.scrollToPosition(activity.chatList.size - 1)
        activity.chatAdp.notifyDataSetChanged()
        activity.lm.scrollToPosition(activity.chatList.size - 1)
        // Also animates the RecyclerView to the newest message.
        activity.lm.smoothScrollToPosition(activity.findViewById<RecyclerView>(R.id.rv_chat), null, activity.chatList.size - 1)
    }

}
