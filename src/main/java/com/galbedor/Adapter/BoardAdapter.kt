/*
 * Binds a fixed list of NumberFlagModel entries into board cells. Each cell shows its num as text
 * and is drawn fully opaque when status1 is 1, or dimmed to 0.2 alpha otherwise. The list passed
 * at construction sets the item count, and nothing here changes it.
 */
package com.galbedor.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galbedor.Model.NumberFlagModel
import com.galbedor.R

class BoardAdapter(val context: Context, val mainlist: List<NumberFlagModel>) :
    RecyclerView.Adapter<BoardAdapter.MyViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_board_adptr, parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        return mainlist.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Any status1 other than 1 dims the cell. Both branches set alpha, so a recycled view
        // never keeps the state of its previous item.
        if (mainlist[position].status1 == 1) {
            holder.itemView.findViewById<LinearLayout>(R.id.llll_board).alpha = 1.0f
        } else {
            holder.itemView.findViewById<LinearLayout>(R.id.llll_board).alpha = 0.2f
        }
        holder.itemView.findViewById<TextView>(R.id.board_txt).text = mainlist[position].num.toString()
        holder.itemView.setOnClickListener {

        }

    }

    /**
     * Keeps no view references; onBindViewHolder finds the views again on each bind.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
