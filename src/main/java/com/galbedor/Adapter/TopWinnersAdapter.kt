/*
 * Binds leaderboard entries into rows of item_winners_adptr, one row per DataItem in mainlist.
 * onCreateViewHolder inflates a row, and onBindViewHolder looks up each child view by id on every
 * bind and fills it from the item at that position. The row whose mobile number matches the number
 * held in SharedPref is relabelled "YOU" and gets the highlight text color and background, while
 * every other row shows the full name. Each row also gets a profile picture loaded through Glide
 * and five win counts written as text.
 */
package com.galbedor.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.galbedor.Api.ApiServices
import com.galbedor.Api.RetrofitClient
import com.galbedor.Model.TopWinnersmodel.DataItem
import com.galbedor.R
import com.galbedor.Util.SharedPref
import com.galbedor.Util.*

import de.hdodenhof.circleimageview.CircleImageView

class TopWinnersAdapter(
    val context: Context,
    val mainlist: List<DataItem?>?,

    ) : RecyclerView.Adapter<TopWinnersAdapter.MyViewHolder>() {


    var service: ApiServices? = RetrofitClient.getClient()

    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view)


    /**
     * Inflates with attachToRoot false so RecyclerView can attach the row itself; viewType is not
     * read here, even though getItemViewType returns the position.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_winners_adptr, parent, false)
        return MyViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        // Requires mainlist to be non-null, because the !! throws a NullPointerException before
        // any row is bound.
        return mainlist!!.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {


        // Both sides are compared as strings, and the template turns a null item or a null mobile
        // number into the text "null".
        if ("${mainlist?.get(position)?.mobileNo}" == SharedPref(context).USER_MOB) {
            holder.itemView.findViewById<TextView>(R.id.item_winner_name)
                .text = "YOU"

            holder.itemView.findViewById<TextView>(R.id.item_winner_name).setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.namecolor
                )
            )
            holder.itemView.findViewById<LinearLayout>(R.id.topwinner_ll).background =
                ContextCompat.getDrawable(
                    context,
                    R.drawable.top_winner_bg
                )
        } else {
            holder.itemView.findViewById<TextView>(R.id.item_winner_name)
                .text = "${mainlist?.get(position)?.fullname}"

        }




        // Memory and disk caching are both turned off, so every bind fetches the picture again,
        // and the user drawable shows until it arrives.
        Glide.with(context)
            .load("${mainlist?.get(position)?.profilePic}")
            .apply(
                RequestOptions()
                    .fitCenter()
                    .centerInside()
                    .placeholder(R.drawable.user)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
            )
            .into(holder.itemView.findViewById<CircleImageView>(R.id.item_winner_profile))

        // Each win count goes through a string template, so whatever type the field has ends up as
        // its text form.
        holder.itemView.findViewById<TextView>(R.id.item_winner_r1)
            .text = "${mainlist?.get(position)?.r1Wins}"


        holder.itemView.findViewById<TextView>(R.id.item_winner_r2)
            .text = "${mainlist?.get(position)?.r2Wins}"


        holder.itemView.findViewById<TextView>(R.id.item_winner_r3)
            .text = "${mainlist?.get(position)?.r3Wins}"


        holder.itemView.findViewById<TextView>(R.id.item_winner_e5)
            .text = "${mainlist?.get(position)?.e5Wins}"


        holder.itemView.findViewById<TextView>(R.id.item_winner_hf)
            .text = "${mainlist?.get(position)?.hfWins}"



        holder.itemView.setOnClickListener {
        }

    }


    // Every position gets its own view type, so holders are only reused for the same row
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
