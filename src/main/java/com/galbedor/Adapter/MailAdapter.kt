/*
 * Shows mail entries as RecyclerView rows, each with the user's query and the admin reply, and
 * opens a dialog with both texts when a row is tapped. Rows are inflated in onCreateViewHolder,
 * filled from mainlist in onBindViewHolder, and counted by the list size. The ApiServices client
 * is created in init when the adapter is constructed.
 */
package com.galbedor.Adapter

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.recyclerview.widget.RecyclerView
import com.galbedor.Api.ApiServices
import com.galbedor.Api.RetrofitClient
import com.galbedor.Model.MailModel.MailItem
import com.galbedor.R
import kotlinx.android.synthetic.main.alert_dialog_mail.*
import kotlinx.android.synthetic.main.items_mail_adapter.view.*

public class MailAdapter(val context: Context, val mainlist: List<MailItem>) :
    RecyclerView.Adapter<MailAdapter.MyViewHolder>() {
    var service: ApiServices?

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    init {
        service= RetrofitClient.getClient()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.items_mail_adapter, parent, false)
        return MyViewHolder(view)
    }
    override fun getItemCount(): Int {
        return mainlist.size
    }

    // Each bind replaces the row's click listener, and the new listener keeps this position.
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {


        holder.itemView.mail_query.setText("${mainlist.get(position).query}")
        // Null values become the text "null" through the template.
        holder.itemView.mail_answer.setText("${mainlist.get(position).adminReply}")
        // Marks the reply view as selected; a TextView only scrolls a marquee ellipsis while it is
        // selected.
        holder.itemView.mail_answer.isSelected = true
        holder.itemView.setOnClickListener(object:View.OnClickListener{override fun onClick(p0: View?) {
                // A fresh dialog is built for each tap.
                val dialog = Dialog(context)
                dialog.setContentView(R.layout.alert_dialog_mail)
                val window: Window? = dialog.getWindow()
                if (window != null) {
                    window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                }
                // These synthetic lookups search the dialog's content, so they only find the views
                // after setContentView above has run.
                dialog!!.mail_title!!.text = "${mainlist.get(position).query}"
                dialog!!.mail_txt!!.text = "${mainlist.get(position).adminReply}"
                // The OK button just dismisses the dialog; tapping outside keeps the Dialog
                // default behaviour.
                dialog!!.alert_dialog_mail_ok!!.setOnClickListener(object:View.OnClickListener{override fun onClick(p0: View?) {
                        dialog.dismiss()
                    }})
                // The dialog was created in this handler, so it is not showing yet and show()
                // runs.
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }
            }
        }
        )

    }

}
