/*
 * Lists the games the user has bought inside a BuyGameActivity, each row showing name with start
 * time, ticket price and two tap targets. Tapping the info area writes the tapped position and two
 * list flags into the activity, fills the activity's mydialog with that game's details and shows
 * it. Tapping play opens GamePrepare with the purchase id, status and game id, but only while
 * NetworkUtil reports a connection. The adapter therefore needs the activity's pos,
 * isPurchased_game_list, isToday_game_list and mydialog, and mydialog must already hold the
 * game_info text views before any info tap.
 */
package com.galbedor.Adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galbedor.Activity.BuyGameActivity
import com.galbedor.Activity.GamePrepare
import com.galbedor.Api.ApiServices
import com.galbedor.Api.RetrofitClient
import com.galbedor.Model.GameListModel.BuyGameItem
import com.galbedor.R
import com.galbedor.Util.NetworkUtil
import com.galbedor.Util.Util

class PurchasedGameListAdapter( val context: BuyGameActivity, val mainlist:List<BuyGameItem?>?) :
    RecyclerView.Adapter<PurchasedGameListAdapter.MyViewHolder>() {


    var service:ApiServices? = null

    init {
        service=RetrofitClient.client
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PurchasedGameListAdapter.MyViewHolder{

        val listItem = LayoutInflater.from(parent.context).inflate(R.layout.item_purchased_game_list_adptr, parent, false)
        return MyViewHolder(listItem)
    }
    /**
     * The !! means a null mainlist throws NullPointerException on the first count request, so an
     * empty list must be passed instead of null.
     */
    override fun getItemCount() = mainlist!!.size
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        // For example, a game named Quiz starting at 18:00 shows "Quiz/ Starts at 18:00", and a
        // null field prints as "null".
        holder.itemView.findViewById<TextView>(R.id.game_name).text = mainlist?.get(position)?.gameName.toString() + "/ Starts at " + mainlist?.get(position)?.startTime.toString();
        // A TextView set to marquee ellipsizing scrolls only while it is selected.
        holder.itemView.findViewById<TextView>(R.id.game_name).isSelected = true
        // A ticketPrice of 50 is shown as "₹50/-".
        holder.itemView.findViewById<TextView>(R.id.gameprice).text = "₹" + mainlist?.get(position)?.ticketPrice.toString() + "/-";


        holder.itemView.findViewById<LinearLayout>(R.id.ll_item_purchase_game_info).setOnClickListener {
            Util.vibrate(context)
            // The position captured at bind time is stored in the activity, and the flags mark the
            // purchased list rather than today's list as the source of the dialog.
            context.pos = position
            context.isPurchased_game_list = true
            context.isToday_game_list = false

            context.mydialog.findViewById<TextView>(R.id.game_info_name).text  = mainlist?.get(position)?.gameName.toString()
            context.mydialog.findViewById<TextView>(R.id.game_info_price).text = "Ticket Price: ₹" + mainlist?.get(position)?.ticketPrice.toString() + "/-";
            context.mydialog.findViewById<TextView>(R.id.game_info_time).text  = "Date: " + mainlist?.get(position)?.startTime.toString()
            // The safe call can hand null to text, and a TextView shows null as empty rather than
            // "null".
            context.mydialog.findViewById<TextView>(R.id.game_info_game_duration).text  = mainlist?.get(position)?.session?.toString()
            context.mydialog.findViewById<TextView>(R.id.game_info_time_to_rejoin).text  = mainlist?.get(position)?.timeToRejoin.toString()
            context.mydialog.show()

        }

         holder.itemView.findViewById<RelativeLayout>(R.id.rl_item_purchase_game_play).setOnClickListener {
             Util.vibrate(context)
            // When there is no connection the tap only vibrates and does nothing else.
            if (NetworkUtil.isConnected(context)) {
                // Every extra is passed as a string, so a null id or status arrives as "null".
                context.startActivity(Intent(context, GamePrepare::class.java).putExtra("gamebuy_id", mainlist?.get(position)?.gamebuyId.toString()).putExtra("status", mainlist?.get(position)?.status.toString()).putExtra("game_id", mainlist?.get(position)?.gameId.toString()).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))

            }
        }



    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


    }


}
