/*
 * Loads the signed-in user's game wins into a list and redeems a prize for one of them. onCreate
 * wires the list, the back button and the reusable prize dialog. onResume then calls
 * getClaimsList, and each answer installs a fresh ClaimAdapter. claim() sends the stored game_id
 * and win_type with the chosen prize id; on any parsed answer it closes the prize dialog and
 * reloads the list. Both requests share the dialogBox loading dialog, shown before the call and
 * dismissed in each callback. RetrofitClient posts callbacks to the main thread, so they may touch
 * views directly.
 */
package com.galbedor.Activity

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galbedor.Adapter.ClaimAdapter
import com.galbedor.Api.ApiServices
import com.galbedor.Api.RetrofitClient
import com.galbedor.Model.Claim.GameWinsModel
import com.galbedor.Model.CommonModel.CommonModel
import com.galbedor.R
import com.galbedor.Util.MyDialogBox
import com.galbedor.Util.SharedPref
import com.galbedor.Util.Util

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Lists the user's wins. ClaimAdapter stores game_id and win_type of the tapped win and opens
 * prizeDialog with its prizes; PrizeItemListAdapter then redeems one through claim().
 */
class Claim : AppCompatActivity() {
    /**
     * Set in onCreate from RetrofitClient; calls go through ?., so a null service sends no
     * request.
     */
    var service: ApiServices? = null
    lateinit var dialogBox: MyDialogBox
    lateinit var prizeDialog: Dialog
    /**
     * Both start empty and are sent as they stand by claim(), so they must be set before a prize
     * is redeemed.
     */
    var game_id = ""
    var win_type = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Util.fulscr(this)
        setContentView(R.layout.activity_claim)
        dialogBox = MyDialogBox(this)
        service = RetrofitClient.client

        findViewById<RecyclerView>(R.id.rv_claim).layoutManager = LinearLayoutManager(this)
        findViewById<ImageView>(R.id.claim_back).setOnClickListener {
            Util.vibrate(this@Claim)
            finish()
        }

        // Built once per activity and reused for every win. The content view is set first so the
        // findViewById calls below find its views.
        prizeDialog = Dialog(this)
        prizeDialog.setContentView(R.layout.claim_prize_dialog)
        prizeDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        prizeDialog.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        // Prizes are laid out three per row.
        prizeDialog.findViewById<RecyclerView>(R.id.rv_claim_prize_list).layoutManager = GridLayoutManager(this, 3)
        prizeDialog.findViewById<ImageView>(R.id.claim_prize_dialog_cancel).setOnClickListener {
            Util.vibrate(this@Claim)
            prizeDialog.dismiss()
        }
    }

    fun getClaimsList() {
        // Shown before the request; every callback branch below dismisses it if it is still up.
        dialogBox.show()
        service?.getGameWinlist(SharedPref(this).getUSER_ID().toString())?.enqueue(object : Callback<GameWinsModel> {
            override fun onResponse(call: Call<GameWinsModel>, response: Response<GameWinsModel>) {
                if (dialogBox.isShowing)
                    dialogBox.dismiss()
                val res = response.body()
                Log.d("TAG", "claim list......." + res.toString())
                // A non-2xx status or an unparsable body only toasts, and the list keeps its
                // previous adapter.
                if (response.isSuccessful && res != null) {
                    // An error of true, or no wins, shows the no-record label.
                    if (res.error == false) {
                        // Null entries are dropped and a missing list counts as empty: [w1, null,
                        // w2] gives two rows, while null gives none plus the visible label.
                        val list = res.gamewinsclaims?.filterNotNull() ?: ArrayList()
                        findViewById<RecyclerView>(R.id.rv_claim).adapter = ClaimAdapter(this@Claim, list)
                        findViewById<TextView>(R.id.claim_no_record).visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
                    } else
                        findViewById<TextView>(R.id.claim_no_record).visibility = View.VISIBLE
                } else
                    Util.toast(this@Claim, getString(R.string.something_wrong))
            }

            // A network error or a failed body conversion leaves the current list untouched.
            override fun onFailure(call: Call<GameWinsModel>, t: Throwable) {
                if (dialogBox.isShowing)
                    dialogBox.dismiss()
                Util.toast(this@Claim, getString(R.string.something_wrong))
            }
        })
    }

    /**
     * Claims the chosen prize for the win stored by ClaimAdapter, then reloads the list so the
     * win shows its new status.
     */
    fun claim(prizeId: String) {
        dialogBox.show()
        // Arguments go in the order ApiServices.claim takes them: game, user, prize, then win
        // type.
        service?.claim(game_id, SharedPref(this).getUSER_ID().toString(), prizeId, win_type)?.enqueue(object : Callback<CommonModel> {
            override fun onResponse(call: Call<CommonModel>, response: Response<CommonModel>) {
                if (dialogBox.isShowing)
                    dialogBox.dismiss()
                val res = response.body()
                Log.d("TAG", "claim......." + res.toString())
                // Any parsed body counts here, whether error is true or false; the server's
                // message tells the user which.
                if (response.isSuccessful && res != null) {
                    Util.toast(this@Claim, res.message.toString())
                    prizeDialog.dismiss()
                    // The reload shows the loading dialog again and replaces the adapter, so the
                    // claimed win shows its new state.
                    getClaimsList()
                } else
                    Util.toast(this@Claim, getString(R.string.something_wrong))
            }

            // On failure the prize dialog stays open, so the user can pick again.
            override fun onFailure(call: Call<CommonModel>, t: Throwable) {
                if (dialogBox.isShowing)
                    dialogBox.dismiss()
                Util.toast(this@Claim, getString(R.string.something_wrong))
            }
        })
    }

    /** The list is fetched again on each resume, so a claim made elsewhere shows its status. */
    override fun onResume() {
        super.onResume()
        getClaimsList()
    }
}
