/*
 * Fills item_winner_list rows from GamewinnerItem entries, showing a name, a win type and a
 * profile picture for each. onBindViewHolder looks up the child views by id on every bind and
 * writes the item at that position into them. A row whose user_id, as a string, equals the id
 * stored in SharedPref reads "YOU", with the highlight color on the name and win type and the
 * orange_rect background on its border layout. Every other row shows only the part of the username
 * before its first space.
 */
package com.galbedor.Adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.galbedor.Api.ApiServices
import com.galbedor.Api.RetrofitClient
import com.galbedor.Model.WinnerListModel.GamewinnerItem
import com.galbedor.R
import com.galbedor.Util.SharedPref
import com.galbedor.Util.*

class WinnerListAdapter(
    val context: Context,
    val mainlist: List<GamewinnerItem>?,

    ) : RecyclerView.Adapter<WinnerListAdapter.MyViewHolder>() {


    var service: ApiServices? = RetrofitClient.getClient()

    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view)


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_winner_list, parent, false)
        return MyViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        // Requires mainlist to be non-null, because the !! throws a NullPointerException before
        // any row is bound.
        return mainlist!!.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {


        // The string template turns user_id, or a null item, into text before it is compared with
        // the stored user id.
        if ("${mainlist?.get(position)?.user_id}" == SharedPref(context).USER_ID) {
            holder.itemView.findViewById<TextView>(R.id.item_winner_name)
                .text = "YOU"

            holder.itemView.findViewById<TextView>(R.id.item_winner_name).setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.namecolor
                )
            )
            // Only the winner_border layout gets the orange_rect background, which frames the
            // current user's row.
            holder.itemView.findViewById<LinearLayout>(R.id.winner_border).background =
                ContextCompat.getDrawable(
                    context,
                    R.drawable.orange_rect
                )
            holder.itemView.findViewById<TextView>(R.id.item_winner_type).setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.namecolor
                )
            )
        } else {
            // Show only the first name; a name without a space falls through to the full name
            try {
                Log.d("TRY", "TRY")
                val fullName = "${mainlist?.get(position)?.username}"
                // For "Ravi Kumar" indexOf gives 4, so substring(0, 4) yields "Ravi". For "Ravi"
                // it gives -1, and substring(0, -1) throws StringIndexOutOfBoundsException.
                val firstspace = fullName.indexOf(' ')
                holder.itemView.findViewById<TextView>(R.id.item_winner_name)
                    .text = fullName.substring(0, firstspace)


            } catch (e: Exception) {
                // Reached when the name has no space, and the whole username is written instead.
                Log.d("CATCH", "CATCH")
                holder.itemView.findViewById<TextView>(R.id.item_winner_name)
                    .text = "${mainlist?.get(position)?.username}"
            }
        }




        // The win type is written on every row, whichever branch ran above; only its color depends
        // on the user match.
        holder.itemView.findViewById<TextView>(R.id.item_winner_type)
            .text = "${mainlist?.get(position)?.wintype}"





        // Loads profilepic with both memory and disk caching off, showing ic_user1 while the load
        // runs and again if it fails.
        Glide.with(context)
            .load(mainlist?.get(position)?.profilepic)
            .apply(
                RequestOptions()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .fitCenter()
                    .centerInside()
                    .placeholder(R.drawable.ic_user1)
                    .error(R.drawable.ic_user1)
            )
            .into(holder.itemView.findViewById<ImageView>(R.id.item_winner_img))




        holder.itemView.setOnClickListener {
        }

    }
}
