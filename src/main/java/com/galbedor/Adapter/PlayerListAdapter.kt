/*
 * Shows a list of player pictures. Glide loads each string in the list into item_player_img and
 * shows the user drawable until the image arrives.
 */
package com.galbedor.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.galbedor.R

class PlayerListAdapter(
    val context: Context,
    val mainlist: List<String>
) : RecyclerView.Adapter<PlayerListAdapter.MyViewHolder>() {

    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    }

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): PlayerListAdapter.MyViewHolder {
        val itemView =
            LayoutInflater.from(p0.context).inflate(R.layout.player_item_adptr, p0, false)

        return MyViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return mainlist.size
    }

    override fun onBindViewHolder(holder: PlayerListAdapter.MyViewHolder, position: Int) {
        // Memory and disk caching are both off, so every bind, including a rebind after scrolling,
        // loads the image again from its source.
        Glide.with(context)
            .load(mainlist[position])
            .apply(
                RequestOptions()
                    .fitCenter()
                    .centerInside()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.user)
            )
            .into(holder.itemView.findViewById<ImageView>(R.id.item_player_img))


    }


    /**
     * Returning the position gives every row its own view type, so RecyclerView never reuses one
     * row's holder for a different position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

}
