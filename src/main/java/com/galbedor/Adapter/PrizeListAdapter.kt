/*
 * Shows a list of prizes, one row per PrizearrItem in mainlist, with the prize name and an image
 * that Glide loads into the row. Rows are inflated from item_prize_list_adptr. The holder keeps no
 * view references, so each bind looks up the name and image views again by id.
 */
package com.galbedor.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.galbedor.Api.ApiServices
import com.galbedor.Api.RetrofitClient
import com.galbedor.Model.GamePrizesModel.PrizearrItem
import com.galbedor.R

class PrizeListAdapter( val context: Context, val mainlist:List<PrizearrItem>?) :
    RecyclerView.Adapter<PrizeListAdapter.MyViewHolder>() {


    var service: ApiServices? = null

    init {
        service=RetrofitClient.client
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PrizeListAdapter.MyViewHolder{

        val listItem = LayoutInflater.from(parent.context).inflate(R.layout.item_prize_list_adptr, parent, false)
        return MyViewHolder(listItem)
    }
    /**
     * The !! means a null mainlist throws NullPointerException as soon as RecyclerView asks for
     * the count, so callers must pass a list, even an empty one.
     */
    override fun getItemCount() = mainlist!!.size
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {


        // A null item or null prizeName turns into the literal text "null" through toString().
        holder.itemView.findViewById<TextView>(R.id.item_prize_name).text = mainlist?.get(position)?.prizeName.toString();

        // The ic_gift placeholder shows while the image loads.
        Glide.with(context)
            .load(mainlist?.get(position)?.prizeImage)
            .apply(RequestOptions().fitCenter().centerInside().placeholder(R.drawable.ic_gift))
            .into(holder.itemView.findViewById<ImageView>(R.id.item_prize_img))



        holder.itemView.setOnClickListener {

        }
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


    }





}
