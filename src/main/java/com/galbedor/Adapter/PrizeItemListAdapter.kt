/*
 * Lists the prizes a player can claim on the Claim screen, each row showing a name and a
 * Glide-loaded image. Tapping a row builds a dialog with the prize's title, description and a
 * freshly loaded image, plus cancel and redeem controls. Redeem closes the dialog and, when the
 * device is online, either sends the player to the Address screen if any of four stored address
 * fields is missing, or passes the prize id to the activity's claim method.
 */
package com.galbedor.Adapter

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.galbedor.Activity.Address
import com.galbedor.Activity.Claim
import com.galbedor.Api.ApiServices
import com.galbedor.Api.RetrofitClient
import com.galbedor.Model.ClaimPrizeListModel.PrizeclaimlistItem
import com.galbedor.R
import com.galbedor.Util.NetworkUtil
import com.galbedor.Util.SharedPref
import com.galbedor.Util.*
import com.galbedor.Util.Util

/**
 * The context is typed as Claim because the redeem path calls its claim method and the dialog
 * sizing reads its window manager.
 */
class PrizeItemListAdapter(
    val context: Claim,
    val mainlist: List<PrizeclaimlistItem?>?
) :
    RecyclerView.Adapter<PrizeItemListAdapter.MyViewHolder>() {

    var service: ApiServices? = RetrofitClient.getClient()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_prize_list_adptr, parent, false)
        return MyViewHolder(view)
    }

    /**
     * Throws if mainlist is null; an empty list shows no rows.
     */
    override fun getItemCount(): Int {
        return mainlist!!.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        holder.itemView.findViewById<TextView>(R.id.item_prize_name).setText(
            mainlist!!.get(position)?.prizeName.toString()
        )

        // The gift drawable is shown in the row until the prize image has loaded.
        Glide.with(context)
            .load(mainlist!!.get(position)?.prizeImage)
            .apply(RequestOptions().fitCenter().centerInside().placeholder((R.drawable.ic_gift)))
            .into(holder.itemView.findViewById<ImageView>(R.id.item_prize_img));




        holder.itemView.setOnClickListener(View.OnClickListener {

            Util.vibrate(context)
            // A new dialog is built on every tap, so the listeners below close over this row's
            // position and this dialog instance.
            val dialog = Dialog(context)
            dialog.setContentView(R.layout.gift_prize_view_dialog)
            val window: Window? = dialog.getWindow()
            if (window != null) {
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }

            dialog.findViewById<TextView>(R.id.prize_view_desc)
                .setText(mainlist!!.get(position)?.discription.toString())

            dialog.findViewById<TextView>(R.id.prize_view_title)
                .setText(mainlist!!.get(position)?.prizeName.toString())

            dialog.findViewById<TextView>(R.id.prize_view_redeem).setVisibility(View.VISIBLE)

            val display: Display = context.getWindowManager().getDefaultDisplay()
            val size = Point()
            display.getSize(size)
            // Multiplying by 1 keeps the full display height: on a 1080x1920 display the dialog
            // becomes match-parent wide and 1920 pixels tall.
            val height = (size.y * 1).toInt()
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height)

            dialog.findViewById<ImageView>(R.id.prize_view_cancel)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        dialog.dismiss()
                    }
                })

            dialog.findViewById<TextView>(R.id.prize_view_redeem)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        Util.vibrate(context)
                        // The dialog closes before the network check, so when offline the tap ends
                        // here with nothing further shown.
                        dialog.dismiss()
                        if (NetworkUtil.isConnected(context)) {
                            // Zipcode, address, city and state must all be non-empty; one null or
                            // empty field is enough to send the player to the Address screen
                            // instead of claiming.
                            if (SharedPref(context).ADDRESS_ZIPCODE.isNullOrEmpty() || SharedPref(
                                    context
                                ).ADDRESS_ADDRESS.isNullOrEmpty() || SharedPref(context).ADDRESS_CITY.isNullOrEmpty() || SharedPref(
                                    context
                                ).ADDRESS_STATE.isNullOrEmpty()
                            ) {
                                Util.toast(
                                    context,
                                    "Please add your address and try again"
                                )
                                context.startActivity(
                                    Intent(
                                        context,
                                        Address::class.java
                                    )
                                )
                            } else {
                                // A null id reaches claim as the text "null".
                                context.claim(mainlist!!.get(position)?.id.toString())
                            }
                        }
                    }
                })


            // Memory and disk caching are both turned off for this load, so each opening of the
            // dialog fetches the image again, and the cancel drawable shows if the load fails; a
            // null image becomes the text "null" here.
            Glide.with(context)
                .load(mainlist!!.get(position)?.prizeImage.toString())
                .apply(
                    RequestOptions()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(R.drawable.ic_image)
                        .error(R.drawable.ic_cancel_game)
                )
                .into(dialog.findViewById<ImageView>(R.id.prize_view_gift_image))
            // Tapping outside the dialog dismisses it the same way as the cancel icon.
            dialog.setCanceledOnTouchOutside(true)
            dialog.show()
        })

    }


    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
