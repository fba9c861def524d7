/*
 * Shows prize items as RecyclerView rows, each with the prize name and an image loaded through
 * Glide, and opens a dialog with the prize title, description and image when a row is tapped.
 * onCreateViewHolder inflates a plain row, onBindViewHolder fills it from mainlist at the given
 * position and attaches the tap handler, and getItemCount keeps the row count equal to the list
 * size. The context has to be the Gift activity, because the dialog reads that activity's window
 * manager to size itself.
 */
package com.galbedor.Adapter

import android.app.Dialog
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.galbedor.Activity.Gift
import com.galbedor.Api.ApiServices
import com.galbedor.Api.RetrofitClient
import com.galbedor.Model.GiftModel.GiftItem
import com.galbedor.R
import com.galbedor.Util.Util
import kotlinx.android.synthetic.main.gift_prize_view_dialog.*
import kotlinx.android.synthetic.main.item_prize_list_adptr.view.*

class GiftAdapter(val context: Gift, val mainlist: List<GiftItem>):
    RecyclerView.Adapter<GiftAdapter.MyViewHolder>() {
    var service: ApiServices? = RetrofitClient.getClient()


    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    // Inflated with attachToRoot false because the RecyclerView adds the row to its parent itself.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_prize_list_adptr, parent, false)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mainlist.size
    }


    // Each bind sets a new click listener on the row, and that listener keeps the position passed
    // to this call, so a recycled row always opens the dialog for the item it was last bound to.
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        // The string template turns a null prizeName into the literal text "null".
        holder.itemView.item_prize_name.setText("${mainlist.get(position).prizeName}")
        // With the memory cache skipped and disk caching off, the image is fetched again on every
        // bind. The ic_image drawable shows while it loads, and ic_cancel_game shows if the load
        // fails.
        Glide.with(context).load("${mainlist.get(position).prizeImage}")
            .apply(
                RequestOptions().skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.ic_image)
                    .error(R.drawable.ic_cancel_game)
            ).into(holder.itemView.item_prize_img)
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {

                // A new dialog is built on every tap, and nothing is kept between taps.
                val dialog = Dialog(context)
                dialog.setContentView(R.layout.gift_prize_view_dialog)
                val window: Window? = dialog.window
                if (window != null) {
                    // A transparent window background lets the dialog layout's own shape show
                    // instead of the default frame.
                    window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                }
                dialog.prize_view_desc.text ="${mainlist.get(position).discription}"
                dialog.prize_view_title.text="${mainlist.get(position).prizeName}"
                // Reads the screen size in pixels. The dialog then gets the full width and the
                // full screen height, so a 1080x1920 display gives a 1920 px tall dialog.
                val display: Display = context.getWindowManager().getDefaultDisplay()
                val size = Point()
                display.getSize(size)
                val height = size.y
                val dialogWindow: Window? = dialog.getWindow()
                dialogWindow?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,height*1)
                // The cancel button vibrates the device before it closes the dialog.
                dialog.prize_view_cancel.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(p0: View?) {
                        Util.vibrate(context)
                        dialog.dismiss()
                    }
                })
                // Uses the same no-cache Glide options as the row, so the dialog loads the image
                // again instead of reusing the row's copy.
                Glide.with(context).load("${mainlist.get(position).prizeImage}")
                    .apply( RequestOptions().skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                         .placeholder(R.drawable.ic_image)
                                    .error(R.drawable.ic_cancel_game)
                          ).into(dialog.prize_view_gift_image)
             // Tapping outside also closes the dialog, but without the vibration that the cancel
             // button gives.
             dialog.setCanceledOnTouchOutside(true)
                dialog.show()
                    }
                })
            }

    }
