/*
 * Shows notification data items as read-only RecyclerView rows, putting each item's title, body
 * and creation time into text views. Rows are inflated in onCreateViewHolder and filled by
 * position in onBindViewHolder, and getItemCount ties the row count to mainlist. Rows have no
 * click handling.
 */
package com.galbedor.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galbedor.Api.ApiServices
import com.galbedor.Api.RetrofitClient
import com.galbedor.Model.NotificationModel.DataItem
import com.galbedor.R
import kotlinx.android.synthetic.main.items_notification_adapter.view.*

public class NotificationAdapter(val context: Context, val mainlist: List<DataItem>) :
    RecyclerView.Adapter<NotificationAdapter.MyViewHolder>() {
    var service: ApiServices? = RetrofitClient.getClient()

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    // Inflated without attaching, because the RecyclerView adds the row itself.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.items_notification_adapter, parent, false)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mainlist.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {


        // Concatenating with an empty string, like the templates below, shows a null value as the
        // text "null".
        holder.itemView.notification_title.setText(""+mainlist.get(position).title)
        holder.itemView.notification_body.setText("${mainlist.get(position).notificationBody}")
        // createdAt is shown exactly as it is stored, without any date formatting.
        holder.itemView.notification_timing.setText("${mainlist.get(position).createdAt}")

    }

}
