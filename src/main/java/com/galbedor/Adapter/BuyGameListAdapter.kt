/*
 * Lists today's games with a name-and-start label and a ticket price, and forwards taps to
 * BuyGameActivity. The info tap sets the activity's pos and list flags, then fills and shows the
 * activity's shared dialog. The buy tap calls buygame, which posts the purchase under the
 * activity's progress dialog and, once the server answers, has the activity reload its list
 * through getGame.
 */
package com.galbedor.Adapter

import android.annotation.SuppressLint
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.NonNull
import androidx.recyclerview.widget.RecyclerView

import com.galbedor.Activity.BuyGameActivity
import com.galbedor.Api.ApiServices
import com.galbedor.Api.RetrofitClient
import com.galbedor.Model.BuyGameModel.BuyGameModel
import com.galbedor.Model.GameListModel.TodayGamesItem
import com.galbedor.R
import com.galbedor.Util.NetworkUtil
import com.galbedor.Util.SharedPref
import com.galbedor.Util.*
import com.galbedor.Util.Util

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BuyGameListAdapter(
    val context: BuyGameActivity,
    val mainlist: List<TodayGamesItem?>?,
) :
    RecyclerView.Adapter<BuyGameListAdapter.MyViewHolder>() {
    /**
     * Set once in init from RetrofitClient.client; if it is null, the safe call in buygame yields
     * no call and nothing is enqueued.
     */
    var service: ApiServices? = null

    init {
        service = RetrofitClient.client
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): MyViewHolder {
        val itemView = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_buy_game_list_adptr, viewGroup, false)
        return MyViewHolder(itemView)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(@NonNull holder: MyViewHolder, position: Int) {

        // Builds labels like "Quiz/ Starts at 10:00"; a null item or field prints as the text
        // null, since Kotlin's toString on null returns it.
        holder.itemView.findViewById<TextView>(R.id.buy_game_name).text =
            mainlist?.get(position)?.gameName.toString() + "/ Starts at " + mainlist?.get(position)?.startTime.toString()

        holder.itemView.findViewById<TextView>(R.id.buy_game_name).isSelected = true

        holder.itemView.findViewById<TextView>(R.id.buy_game_price).text =
            "₹" + mainlist?.get(position)?.ticketPrice.toString() + "/-"

        holder.itemView.findViewById<LinearLayout>(R.id.ll_item_buy_game_info).setOnClickListener {
            Util.vibrate(context)

            // Tell the activity that the info dialog belongs to today's game list
            context.pos = position
            context.isToday_game_list = true
            context.isPurchased_game_list = false

            // The dialog belongs to the activity and is reused, so each tap overwrites all five
            // fields before showing it.
            context.mydialog.findViewById<TextView>(R.id.game_info_name).text =
                mainlist?.get(position)?.gameName.toString()

            context.mydialog.findViewById<TextView>(R.id.game_info_price).text =
                "Ticket Price: ₹" + mainlist?.get(position)?.ticketPrice.toString() + "/-"

            context.mydialog.findViewById<TextView>(R.id.game_info_time).text =
                "Date: " + mainlist?.get(position)?.startTime.toString()

            context.mydialog.findViewById<TextView>(R.id.game_info_game_duration).text =
                mainlist?.get(position)?.session?.toString()

            context.mydialog.findViewById<TextView>(R.id.game_info_time_to_rejoin).text =
                mainlist?.get(position)?.timeToRejoin.toString()

            context.mydialog.show()
        }


        // The purchase is only sent when NetworkUtil reports a connection; otherwise the tap just
        // vibrates.
        holder.itemView.findViewById<LinearLayout>(R.id.ll_item_buy_game).setOnClickListener {
            Util.vibrate(context)
            if (NetworkUtil.isConnected(context)) {
                buygame(mainlist?.get(position)?.gameId.toString())
            }
        }

    }

    /**
     * Shows the activity's progress dialog, then enqueues the purchase asynchronously; both
     * callbacks dismiss that dialog, and Retrofit on Android runs them on the main thread, so they
     * may touch views.
     */
    private fun buygame(id: String) {
        context.dialogBox.show()
        // USER_ID must be set, as the !! throws when it is null.
        val call = service?.buygame(id, SharedPref(context).USER_ID!!)

        call?.enqueue(object : Callback<BuyGameModel> {
            @SuppressLint("SetTextI18n")
            override fun onResponse(
                call: Call<BuyGameModel>,
                response: Response<BuyGameModel>
            ) {
                // Checking isShowing means a dialog that is already closed is not dismissed again.
                if (context.dialogBox.isShowing) {
                    context.dialogBox.dismiss()
                }
                val result = response.body()

                Log.d("TAG", "success$result")

                // Both outcomes reload the game list, and a server error also toasts its message
                // (an answer with no body, such as an HTTP error, toasts the generic one).
                if (result?.error != false) {
                    Util.toast(context, "" + (result?.message ?: context.getString(R.string.something_wrong)))
                    context.getGame()
                } else {
                    context.getGame()
                }
            }

            // Transport failures such as lost connectivity only toast and log; unlike onResponse,
            // this path does not reload the list.
            override fun onFailure(call: Call<BuyGameModel>, t: Throwable) {
                if (context.dialogBox.isShowing) {
                    context.dialogBox.dismiss()
                }
                Util.toast(context, "Please check your Internet Connection and Try Again later.")
                Log.d("TAG", "failled" + t.message)
            }
        })
    }

    /**
     * mainlist must be non-null, since the !! throws when it is null.
     */
    override fun getItemCount(): Int {
        return mainlist!!.size
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }
}
