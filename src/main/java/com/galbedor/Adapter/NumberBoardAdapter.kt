/*
 * Shows a ticket's numbers as a grid of cells that a tap marks or unmarks. On bind, each
 * TicketItem with a non-empty number is struck through and shows a bubble when its status is
 * nonzero. A marked item that carries points plays a one-time coin animation on views owned by
 * PlayActivity. A tap sends the new status over PlayActivity.socket, writes it into the shared
 * list and rebinds that cell. The list is therefore both the display source and the local record
 * of marks.
 */
package com.galbedor.Adapter

import android.graphics.Paint
import android.media.MediaPlayer
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galbedor.Activity.PlayActivity
import com.galbedor.Model.Ticketss.TicketItem
import com.galbedor.R
import com.galbedor.Util.Util

import org.json.JSONObject

/**
 * mainlist is changed in place and must be non-null, since getItemCount and the bind code use !!;
 * ticketId is sent as game_id with every mark.
 */
class NumberBoardAdapter(
    val context: PlayActivity,
    val mainlist: List<TicketItem>?,
    val ticketId: String?
) : RecyclerView.Adapter<NumberBoardAdapter.MyViewHolder>() {

    class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    }

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): NumberBoardAdapter.MyViewHolder {
        val itemView =
            LayoutInflater.from(p0.context).inflate(R.layout.item_adptr, p0, false)

        return MyViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return mainlist!!.size
    }

    /**
     * A cell whose number is the empty string only gets its text set: it gets no styling and no
     * click action.
     */
    override fun onBindViewHolder(holder: NumberBoardAdapter.MyViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.item_adptr_txt).text =
            mainlist?.get(position)?.number.toString()

        if (mainlist!!.get(position)?.number != "") {
            // Status 0 shows plain text with no bubble, and any other status shows strike-through
            // plus the bubble; paintFlags = 0 clears every paint flag, not just strike-through.
            if (mainlist!!.get(position)?.status == 0) {

                holder.itemView.findViewById<TextView>(R.id.item_adptr_txt).paintFlags = 0

                holder.itemView.findViewById<ImageView>(R.id.item_adptr_bubble).visibility =
                    View.GONE

            } else {
                Log.d("LIST", mainlist.toString())
                holder.itemView.findViewById<TextView>(R.id.item_adptr_txt).paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
                holder.itemView.findViewById<ImageView>(R.id.item_adptr_bubble).visibility = View.VISIBLE

                // Any exception from animationset, such as a null point reaching its !!, is
                // dropped here so the cell still binds.
                try {
                    if (!mainlist.isNullOrEmpty()) {
                        animationset(position)
                    }
                } catch (e: Exception) {

                }


            }
        }


        holder.itemView.setOnClickListener {


            if (mainlist!!.get(position)?.number != "") {
                // Each tap vibrates and plays a click on a new MediaPlayer, which releases itself
                // when playback completes.
                Util.vibrate(context)
                val snd = MediaPlayer.create(context, R.raw.ticket_click)
                snd.start()
                snd.setOnCompletionListener {
                    snd.release()
                }

                // A struck-through number is currently marked, so a click unmarks it
                if (holder.itemView.findViewById<TextView>(R.id.item_adptr_txt).paintFlags == Paint.STRIKE_THRU_TEXT_FLAG) {
                    // positionIn comes from the item's own position field, not the adapter index;
                    // a null field is sent as the text "null".
                    setflag(mainlist!!.get(position)?.position.toString(), position, 0, holder)
                } else {
                    setflag(mainlist!!.get(position)?.position.toString(), position, 1, holder)

                }
            }


        }


    }

    /**
     * Emits board_input with game_id, positionin and status, then stores status in the item and
     * calls notifyItemChanged. The rebind applies the strike-through and bubble, and for a nonzero
     * status it may start the coin animation.
     */
    private fun setflag(positionIn: String, pos: Int, status: Int, holder: MyViewHolder) {
        val obj = JSONObject()
        obj.put("game_id", ticketId)
        obj.put("positionin", positionIn)
        obj.put("status", status)
        PlayActivity.socket.emit("board_input", obj)
        mainlist!!.get(pos)?.status = status
        notifyItemChanged(pos)
    }

    /**
     * Runs only when point > 0 and point_status is false, and it sets point_status to true first
     * so rebinds never replay it. For example, point 5 shows "+5 Coins" on added_coins while
     * coin_bag and item_adapter_coin animate.
     */
    private fun animationset(pos: Int) {

        if (mainlist?.get(pos)?.point!! > 0 && mainlist!!.get(pos)?.point_status == false) {
            mainlist!!.get(pos)?.point_status = true
            val animation1 = AnimationUtils.loadAnimation(context, R.anim.rotate)

            context.findViewById<ImageView>(R.id.coin_bag).startAnimation(animation1)
            animation1.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationEnd(animation: Animation?) {
                    context.findViewById<ImageView>(R.id.coin_bag).setAnimation(null)
                }

                override fun onAnimationRepeat(animation: Animation?) {

                }

                override fun onAnimationStart(animation: Animation?) {

                }
            })

            val animation2 = AnimationUtils.loadAnimation(context, R.anim.coin_anim)

            context.findViewById<ImageView>(R.id.item_adapter_coin).startAnimation(animation2)
            animation2.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                    context.findViewById<ImageView>(R.id.item_adapter_coin).visibility =
                        View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animation?) {
                    context.findViewById<ImageView>(R.id.item_adapter_coin).visibility =
                        View.INVISIBLE

                }

                override fun onAnimationRepeat(animation: Animation?) {

                }
            })

            val animation3 = AnimationUtils.loadAnimation(context, R.anim.text_anim)

            context.findViewById<TextView>(R.id.added_coins).text =
                "+" + mainlist!!.get(pos)?.point + " Coins"
            context.findViewById<TextView>(R.id.added_coins).startAnimation(animation3)
            animation3.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationEnd(animation: Animation?) {
                    context.findViewById<TextView>(R.id.added_coins).visibility = View.INVISIBLE

                }

                override fun onAnimationStart(animation: Animation?) {
                    context.findViewById<TextView>(R.id.added_coins).visibility = View.VISIBLE

                }

                override fun onAnimationRepeat(animation: Animation?) {

                }
            })
        }

    }


    override fun getItemId(position: Int): Long {
        return position.toLong()
    }


    /**
     * Each position is its own view type, so a holder is never rebound at another position;
     * empty-number cells rely on this because they skip resetting flags and bubble.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

}
