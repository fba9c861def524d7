/*
 * Shows a list of game-win claims, turning each item's win-type code and numeric status into label
 * text and making the status label act as a button in two states. Tapping a status-1 row stores
 * the game id and win type on the Claim activity, fetches that claim's prizes and shows them in
 * the activity's prizeDialog. Tapping a status-5 row opens a confirm-delivery dialog, and its
 * yes/no answer is posted back, after which the activity reloads its claims. One Retrofit service,
 * created in init, serves both requests, and every result arrives through asynchronous callbacks.
 */
package com.galbedor.Adapter

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galbedor.Activity.Claim
import com.galbedor.Api.ApiServices
import com.galbedor.Api.RetrofitClient
import com.galbedor.Model.Claim.GamewinsclaimsItem
import com.galbedor.Model.ClaimPrizeListModel.ClaimPrizeListModel
import com.galbedor.Model.CommonModel.CommonModel
import com.galbedor.R
import com.galbedor.Util.Util
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * context is the Claim activity itself rather than a plain Context, because the adapter writes its
 * game_id and win_type fields and calls its prizeDialog and getClaimsList.
 */
class ClaimAdapter(val context: Claim, val mainlist: List<GamewinsclaimsItem>?) :

    RecyclerView.Adapter<ClaimAdapter.MyViewHolder>() {
    var service: ApiServices? = null
    /**
     * Replaced by a new Dialog on every alertDialogConfirmDelivery call, so reading it before the
     * first call throws.
     */
    lateinit var alertDialogConfirm: Dialog


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_claims_adptr, parent, false)
        return MyViewHolder(itemView)
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    init {
        service = RetrofitClient.getClient()

    }

    /**
     * The !! means a null mainlist throws here, even though the constructor accepts null.
     */
    override fun getItemCount(): Int = mainlist!!.size


    /**
     * Returning the position gives every row its own view type, so a holder is only ever reused
     * for the same position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.item_claim_game_name).text =
            mainlist?.get(position)?.gameName.toString()
        holder.itemView.findViewById<TextView>(R.id.item_claim_price).text =
            mainlist?.get(position)?.ticketPrice.toString()
        // Only these five codes set the label. Any other value, including a null winType that
        // toString turns into "null", leaves the layout's text in place.
        when (mainlist?.get(position)?.winType.toString()) {
            "hf" -> holder.itemView.findViewById<TextView>(R.id.item_claim_win_type).text =
                "Full House"
            "e5" -> holder.itemView.findViewById<TextView>(R.id.item_claim_win_type).text =
                "Early Five"
            "r1" -> holder.itemView.findViewById<TextView>(R.id.item_claim_win_type).text = "Row 1"
            "r2" -> holder.itemView.findViewById<TextView>(R.id.item_claim_win_type).text = "Row 2"
            "r3" -> holder.itemView.findViewById<TextView>(R.id.item_claim_win_type).text = "Row 3"
        }
        // This value is read once at bind time, and the click listener below acts on it, not on
        // the current list value.
        val status = mainlist?.get(position)?.status
        // Only statuses 1 and 5 raise alpha to 1.0, which matches the two values the click handler
        // acts on. Other statuses keep the layout's alpha.
        when (status) {
            1 -> {
                holder.itemView.findViewById<TextView>(R.id.item_claim_status).text = "claim"
                holder.itemView.findViewById<TextView>(R.id.item_claim_status).alpha = 1.0f
            }
            2 -> {
                holder.itemView.findViewById<TextView>(R.id.item_claim_status).text = "Processing"
            }
            3 -> {
                holder.itemView.findViewById<TextView>(R.id.item_claim_status).text = "dispatched"
            }
            4 -> {
                holder.itemView.findViewById<TextView>(R.id.item_claim_status).text = "on the way"
            }
            5 -> {
                holder.itemView.findViewById<TextView>(R.id.item_claim_status).text =
                    "confirm delivery"
                holder.itemView.findViewById<TextView>(R.id.item_claim_status).alpha = 1.0f
            }
            6 -> {
                holder.itemView.findViewById<TextView>(R.id.item_claim_status).text = "Delivered"

            }
            7 -> {
                holder.itemView.findViewById<TextView>(R.id.item_claim_status).text = "Not Delivered"
            }

        }
        // Every tap vibrates, but only status 1 or 5 goes on to start any further work.
        holder.itemView.findViewById<TextView>(R.id.item_claim_status).setOnClickListener {
            Util.vibrate(context)
            when (status) {
                1 -> {
                    // These fields are set before the request starts, so they are already on the
                    // activity when the prize dialog opens.
                    context.game_id = mainlist?.get(position)?.gameId.toString()
                    context.win_type = mainlist?.get(position)?.winType.toString()
                    getClaimPrizeList(mainlist?.get(position)?.claimId.toString())
                }
                5 ->
                    alertDialogConfirmDelivery(mainlist!![position]?.claimId.toString())
            }
        }

    }


    /**
     * Sends the claim id with "yes" or "no". Only a body whose error is false shows its message
     * and refreshes the activity's list. A null body makes model?.error null, so it falls into the
     * silent else branch, the same as error true.
     */
    private fun claim(clam_id: String, status: String) {
        service?.confirmclaim(clam_id, status)
            ?.enqueue(object : Callback<CommonModel> {
                override fun onResponse(call: Call<CommonModel>, response: Response<CommonModel>) {
                    val model = response.body()
                    Log.d("TAG", "success" + model)


                    when (model?.error) {
                        false -> {
                            Util.toast(context, "" + model.message)
                            context.getClaimsList()
                        }
                        else -> {}
                    }
                }

                // Only transport failures reach here. An HTTP error response goes to onResponse
                // with a null body.
                override fun onFailure(call: Call<CommonModel>, t: Throwable) {
                    Util.toast(context, context.getString(R.string.something_wrong))
                }
            })
    }

    /**
     * On success, each call installs a new PrizeItemListAdapter on the dialog's RecyclerView
     * before showing the dialog, so the dialog lists only the latest claim's prizes.
     */
    private fun getClaimPrizeList(clam_id: String) {
        service?.getClaimPrizeList(clam_id)
            ?.enqueue(object : Callback<ClaimPrizeListModel> {
                override fun onResponse(
                    call: Call<ClaimPrizeListModel>,
                    response: Response<ClaimPrizeListModel>
                ) {
                    val model = response.body()
                    Log.d("TAG", "success" + model)


                    when (model?.error) {
                        false ->
                            context.prizeDialog.findViewById<RecyclerView>(R.id.rv_claim_prize_list).also {
                                it.adapter =
                                    PrizeItemListAdapter(context, model.prizeclaimlist)
                                context.prizeDialog.show()
                            }
                        else -> {}
                    }
                }

                override fun onFailure(call: Call<ClaimPrizeListModel>, t: Throwable) {
                    Util.toast(context, context.getString(R.string.something_wrong))
                }
            })
    }

    /**
     * Both buttons send the answer first and then dismiss the dialog. Because the request is
     * asynchronous, the list refresh happens after the dialog has closed.
     */
    fun alertDialogConfirmDelivery(clam_id: String) {
        alertDialogConfirm = Dialog(context)
        alertDialogConfirm.setContentView(R.layout.alert_dialog_confirm_delivery)
        val window = alertDialogConfirm.window
        window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        alertDialogConfirm.findViewById<TextView>(R.id.alert_dialog_delivery_yes).setOnClickListener {
            claim(clam_id, "yes")
            alertDialogConfirm.dismiss()
        }
        alertDialogConfirm.findViewById<TextView>(R.id.alert_dialog_delivery_no).setOnClickListener {
            claim(clam_id, "no")
            alertDialogConfirm.dismiss()
        }


        if (!alertDialogConfirm.isShowing)
            alertDialogConfirm.show()


    }

}
