/*
 * Lists offers with name, details and coupon code. Tapping a row vibrates, then passes that
 * offer's coupon code to Util.copyText and shows a toast.
 */
package com.galbedor.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galbedor.Api.ApiServices
import com.galbedor.Api.RetrofitClient
import com.galbedor.Model.OfferModel.OfferItem
import com.galbedor.R
import com.galbedor.Util.Util

class OfferAdapter(
    val context: Context,
    val mainlist: List<OfferItem?>?
) : RecyclerView.Adapter<OfferAdapter.MyViewHolder>() {

    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    }

    var service: ApiServices? = null

    init {
        service = RetrofitClient.getClient()
    }

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): OfferAdapter.MyViewHolder {
        val itemView =
            LayoutInflater.from(p0.context).inflate(R.layout.item_offer_adptr, p0, false)

        return MyViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return mainlist!!.size
    }

    override fun onBindViewHolder(holder: OfferAdapter.MyViewHolder, position: Int) {
        // toString on a null field, or on a null list item, shows the text "null" here and in the
        // other two fields.
        holder.itemView.findViewById<TextView>(R.id.item_offer_name).text =
                mainlist?.get(position)?.name.toString()

        holder.itemView.findViewById<TextView>(R.id.item_offer_detail).text =
                mainlist?.get(position)?.details.toString()

        // Selection is what lets a TextView with marquee ellipsize scroll, if the layout sets
        // that.
        holder.itemView.findViewById<TextView>(R.id.item_offer_detail).isSelected = true

        holder.itemView.findViewById<TextView>(R.id.item_offer_coupon).text =
                mainlist?.get(position)?.coupon_code.toString()

        // The vibration happens on every tap, even when there is no coupon code to copy.
        holder.itemView.setOnClickListener {
            Util.vibrate(context)
            // An offer without a coupon_code copies nothing.
            mainlist?.get(position)?.coupon_code?.let {
                Util.copyText(context, it)
                Util.toast(context, "Coupon code copied")
            }


        }


    }

}
