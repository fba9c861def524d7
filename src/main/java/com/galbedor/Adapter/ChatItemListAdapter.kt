/*
 * Shows chat messages for PlayActivity in a list, one row per ChatModel, with the sender's name
 * and the message text.
 */
package com.galbedor.Adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.NonNull
import androidx.recyclerview.widget.RecyclerView

import com.galbedor.Activity.PlayActivity
import com.galbedor.Api.ApiServices
import com.galbedor.Api.RetrofitClient
import com.galbedor.Model.ChatModel
import com.galbedor.R

class ChatItemListAdapter(
    val context: PlayActivity,
    val mainlist: List<ChatModel>?,
) :
    RecyclerView.Adapter<ChatItemListAdapter.MyViewHolder>() {
    var service: ApiServices? = null

    init {
        service = RetrofitClient.client
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): MyViewHolder {
        val itemView = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_chat_adptr, viewGroup, false)
        return MyViewHolder(itemView)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(@NonNull holder: MyViewHolder, position: Int) {

        // A null message prints as the text null, because toString is called on the nullable
        // value.
        holder.itemView.findViewById<TextView>(R.id.item_chat_msg).text =
            mainlist?.get(position)?.msg.toString()

       // The name gets a trailing colon and space, so a sender "Host" shows as "Host: " beside the
       // message.
       holder.itemView.findViewById<TextView>(R.id.item_chat_name).text =
            mainlist?.get(position)?.name.toString() + ": "

        holder.itemView.setOnClickListener {

        }
    }

    override fun getItemCount(): Int {
        // The count equals the list's size; the list must be non-null, as the !! throws when it is
        // null.
        return mainlist!!.size
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }
}
