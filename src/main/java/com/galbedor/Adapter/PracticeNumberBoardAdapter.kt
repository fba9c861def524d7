/*
 * Binds a PracticeGame ticket's numbers into a RecyclerView and lets the player mark or unmark
 * each one by tapping it. A tap on a cell whose number is not an empty string gives vibration and
 * a sound, flips that cell's strike-through and bubble image, and writes the result into the
 * item's status through setflag, which then asks the list to rebind. Unmarking always stores
 * status 0, while marking stores 1 only for numbers found in the activity's board_no_list.
 */
package com.galbedor.Adapter

import android.graphics.Paint
import android.media.MediaPlayer
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galbedor.Activity.PracticeGame
import com.galbedor.Model.PracticeTicketss.FreeTicketItem
import com.galbedor.R
import com.galbedor.Util.Util

/**
 * The items in mainlist are changed in place by setflag, so whoever holds the same list sees the
 * new status values.
 */
class PracticeNumberBoardAdapter(
    val context: PracticeGame,
    val mainlist: List<FreeTicketItem?>?,
    val ticketId: String?
) :
    RecyclerView.Adapter<PracticeNumberBoardAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {

        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_adptr, parent, false)
        return MyViewHolder(view)

    }

    /**
     * Returning the position gives every row its own view type, so a holder is only reused for the
     * same position and keeps the strike-through and bubble state that the click handler sets
     * directly on its views.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun getItemCount(): Int {
        return mainlist!!.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {


        holder.itemView.findViewById<TextView>(R.id.item_adptr_txt).text =
            mainlist?.get(position)?.number.toString()


        // The listener captures the position at bind time, and every mainlist read inside it uses
        // that index.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                mainlist!!.get(position)?.status
                val data: String = mainlist!!.get(position)?.position.toString()
                val number = mainlist!!.get(position)?.number.toString()
                Log.d("TAG", "click")
                // A null item or null number also passes this test, and then number above holds
                // the text "null".
                if (mainlist!!.get(position)?.number != "") {
                    Util.vibrate(context)
                    val mediaPlayer = MediaPlayer.create(context, R.raw.ticket_click)
                    mediaPlayer.start()
                    // Each tap creates a new player, which releases itself when the clip finishes.
                    mediaPlayer.setOnCompletionListener { mediaPlayer.release() }
                    // A struck-through number is a marked one; clicking toggles the mark
                    if (holder.itemView.findViewById<TextView>(R.id.item_adptr_txt).paintFlags == Paint.STRIKE_THRU_TEXT_FLAG) {
                        Log.d("TAG", "paint")
                        holder.itemView.findViewById<TextView>(R.id.item_adptr_txt).setPaintFlags(0)
                        holder.itemView.findViewById<ImageView>(R.id.item_adptr_bubble).visibility =
                            View.GONE
                        holder.itemView.findViewById<ImageView>(R.id.item_adptr_bubble_invalid).visibility =
                            View.GONE
                        setflag(data, position, 0)
                    } else {
                        Log.d("TAG", "NO paint")
                        holder.itemView.findViewById<TextView>(R.id.item_adptr_txt)
                            .setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG)
                        holder.itemView.findViewById<ImageView>(R.id.item_adptr_bubble).visibility =
                            View.VISIBLE
                        holder.itemView.findViewById<ImageView>(R.id.item_adptr_bubble_invalid).visibility =
                            View.GONE

                        // For example, tapping 23 while the list holds "23" stores 1, but tapping
                        // a number missing from the list shows the strike and leaves status
                        // unchanged.
                        for (i in context.board_no_list) {
                            if (i.equals(number)) {
                                setflag(data, position, 1)
                            }
                        }

                    }

                }
            }
        })
    }

    private fun setflag(label: String, pos: Int, status: Int) {
        mainlist!!.get(pos)?.status = status
        Log.d("TAG", "Flag set")
        notifyDataSetChanged()
        notifyItemChanged(pos)
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
