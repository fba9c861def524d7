/*
 * Lists coin plans in a RecyclerView and runs a Paytm purchase for the plan whose buy image is
 * tapped. Each row shows the price, a struck-through pre-discount price and the saving. A tap
 * calls generateCheckSum, which asks the backend for signed order parameters and starts a Paytm
 * transaction with them. A transaction response then goes to verifyCompletetransaction, which
 * confirms the order with the backend and adds the coins to the stored balance. Both requests go
 * through one ApiServices from RetrofitClient and share one MyDialogBox, shown before each request
 * and dismissed in its callbacks.
 */
package com.galbedor.Adapter

import android.app.Activity
import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galbedor.Api.ApiServices
import com.galbedor.Api.RetrofitClient
import com.galbedor.Model.CoinPlan.DataItem
import com.galbedor.Model.CommonModel.CommonModel
import com.galbedor.Model.PaytmCheckSum.PaytmChecksumModel
import com.galbedor.R
import com.galbedor.Util.MyDialogBox
import com.galbedor.Util.SharedPref
import com.galbedor.Util.Util

import com.paytm.pgsdk.PaytmOrder
import com.paytm.pgsdk.PaytmPGService
import com.paytm.pgsdk.PaytmPaymentTransactionCallback

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds the plan list as given; the count and every row are read straight from mainlist, so a
 * change to the list shows only after the adapter is notified.
 */
class BuyCoinsAdapter(val context: Context, val mainlist: List<DataItem>) :
    RecyclerView.Adapter<BuyCoinsAdapter.MyViewHolder>() {

    /**
     * One dialog instance serves both the checksum request and the verify request, so each
     * callback checks isShowing before dismissing it.
     */
    val myDialogBox =MyDialogBox(context)
    /**
     * If getClient returns null, the safe calls below skip the request and its callbacks never
     * run.
     */
    var service: ApiServices? = RetrofitClient.getClient()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_coin_adptr, parent, false)
        return MyViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mainlist.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        val itemView = holder.itemView

        val tvPrice = itemView.findViewById<TextView>(R.id.item_coin_price)
        // The price line uses the plan value as is, e.g. value 99 gives "₹ 99/-".
        tvPrice.setText("₹ " + mainlist[position].value.toString() + "/-")

        val tvCoins = itemView.findViewById<TextView>(R.id.item_coin_coins)
        tvCoins.setText(mainlist[position].coins.toString() + " Coins")

        val btnDisc = itemView.findViewById<TextView>(R.id.item_coin_disc)
        // The original price is value plus discount, e.g. value 99 and discount 50 give "₹ 149/-";
        // discount must be non-null or the !! throws while binding.
        btnDisc.setText("₹ " + (mainlist[position].value?.plus(mainlist[position].discount!!)).toString() + "/-")
        btnDisc.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG)

        val tvSaving = itemView.findViewById<TextView>(R.id.item_coin_saving)
        tvSaving.setText("You\'re Saving ₹ " + mainlist[position].discount.toString() + "/-")
        itemView.setSelected(true)

        val btnBuy = itemView.findViewById<ImageView>(R.id.item_coin_buy)
        btnBuy.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                Util.vibrate(context)
                // The listener reads the plan at the position it was bound with; coins must be
                // non-null, and the value is passed as text and parsed later.
                generateCheckSum(mainlist[position].value.toString(),mainlist[position].id.toString(),mainlist[position].coins!!)
            }
        })
    }

    /**
     * Sends the stored user id, mobile and email plus the amount as a Float, e.g. "99" becomes
     * 99.0; the amount must parse as a number or toFloat throws before any request is sent.
     */
    private fun generateCheckSum(amnt:String,coinPlanId:String,coins:Int){
        myDialogBox.show()
        val callPayTmCheckSum = service?.generateChecksum(SharedPref(context).getUSER_ID().toString(),
            SharedPref(context).getUSER_MOB().toString(),
            SharedPref(context).getUSER_EMAIL().toString(),
            amnt.toFloat())
        callPayTmCheckSum?.enqueue(object : Callback<PaytmChecksumModel>{
            // Network or conversion failures end here with a generic message and no Paytm screen.
            override fun onFailure(call: Call<PaytmChecksumModel>, t: Throwable) {
                if (myDialogBox.isShowing){
                    myDialogBox.dismiss()
                }
                Util.toast(context,context.getString(R.string.something_wrong))
            }

            override fun onResponse(
                call: Call<PaytmChecksumModel>,
                response: Response<PaytmChecksumModel>
            ) {
                if (myDialogBox.isShowing){
                    myDialogBox.dismiss()
                }
                Log.d("TAG", "paytm  "+ response.body().toString())
                // Only an HTTP success starts Paytm; any other status just closes the dialog, with
                // no message.
                if (response.isSuccessful){
                    val responseChecksum = response.body()
                    val Service: PaytmPGService = PaytmPGService.getProductionService()
                    val paramMap: HashMap<String, String> = HashMap()
                    // Each Paytm key is copied from the server's checksum object, so CHECKSUMHASH
                    // must match the other values exactly as sent; a missing field becomes the
                    // text "null".
                    paramMap["MID"] = responseChecksum?.checksum?.mID.toString()
                    paramMap["ORDER_ID"] = responseChecksum?.checksum?.oRDERID.toString()
                    paramMap["MOBILE_NO"] = responseChecksum?.checksum?.mOBILENO.toString()
                    paramMap["EMAIL"] = responseChecksum?.checksum?.eMAIL.toString()
                    paramMap["CUST_ID"] = responseChecksum?.checksum?.cUSTID.toString()
                    paramMap["CHANNEL_ID"] = responseChecksum?.checksum?.cHANNELID.toString()
                    paramMap["TXN_AMOUNT"] = responseChecksum?.checksum?.tXNAMOUNT.toString()
                    paramMap["WEBSITE"] = responseChecksum?.checksum?.wEBSITE.toString()
                    paramMap["CALLBACK_URL"] = responseChecksum?.checksum?.cALLBACKURL.toString()
                    paramMap["CHECKSUMHASH"] = responseChecksum?.checksum?.cHECKSUMHASH.toString()
                    paramMap["INDUSTRY_TYPE_ID"] = responseChecksum?.checksum?.iNDUSTRYTYPEID.toString()
                    // The map is wrapped as the order and the service is initialized with no
                    // certificate before the transaction starts.
                    val Order = PaytmOrder(paramMap)
                    Service.initialize(Order, null)
                    // Paytm needs the context to open its payment screen, and every outcome comes
                    // back through the callback object below.
                    Service.startPaymentTransaction(context, true, true,
                        object : PaytmPaymentTransactionCallback {
                            override fun onTransactionResponse(inResponse: Bundle?) {
                                // The coin plan id and coin count are not part of the Paytm
                                // result; they reach the verify step through this closure,
                                // together with MID, ORDERID and CHECKSUMHASH taken from the
                                // response bundle.
                                verifyCompletetransaction(inResponse?.getString("MID").toString(),inResponse?.getString("ORDERID").toString(),inResponse?.getString("CHECKSUMHASH").toString(),coinPlanId,coins)
                                Log.d("TAG", inResponse?.toString())
                            }
                            // This callback and all later failure callbacks only log and show the
                            // same message naming the coin count, e.g. "purchase of 100 coins";
                            // the balance is left unchanged.
                            override fun networkNotAvailable() {
                                Log.d("TAG", "networkNotAvailable")
                                Util.toast(context,"Sorry, the order for the purchase of $coins coins could not be completed.")
                            }
                            override fun clientAuthenticationFailed(inErrorMessage: String?) {
                                Log.d("TAG", inErrorMessage.toString())
                                Util.toast(context,"Sorry, the order for the purchase of $coins coins could not be completed.")
                            }
                            override fun onErrorLoadingWebPage(iniErrorCode: Int, inErrorMessage: String?, inFailingUrl: String?) {
                                Log.d("TAG", iniErrorCode.toString())
                                Log.d("TAG", inErrorMessage.toString())
                                Log.d("TAG", inFailingUrl.toString())
                                Util.toast(context,"Sorry, the order for the purchase of $coins coins could not be completed.")
                            }
                            override fun onBackPressedCancelTransaction() {
                                Log.d("TAG", "onBackPressedCancelTransaction")
                                Util.toast(context,"Sorry, the order for the purchase of $coins coins could not be completed.")
                            }
                            override fun onTransactionCancel(inErrorMessage: String?, inResponse: Bundle?) {
                                Log.d("TAG", inErrorMessage.toString())
                                Util.toast(context,"Sorry, the order for the purchase of $coins coins could not be completed.")
                            }
                            override fun someUIErrorOccurred(inErrorMessage: String?) {
                                Log.d("TAG", inErrorMessage.toString())
                                Util.toast(context,"Sorry, the order for the purchase of $coins coins could not be completed.")
                            }
                        })
                }
            }
        })
    }

    /**
     * Asks the backend to confirm the transaction for this plan and user; the stored balance and
     * the on-screen total change only when the reply's error flag is false.
     */
    fun verifyCompletetransaction(mid:String,order_id:String,checksum:String,coinPlanId:String,coins:Int){
        myDialogBox.show()
        val callVerify = service?.verifyTransaction(mid,order_id,checksum,coinPlanId, SharedPref(context).getUSER_ID().toString())
        callVerify?.enqueue(object : Callback<CommonModel>{
            // Failure here occurs after Paytm has reported a response, yet the balance is left
            // unchanged and only the generic message is shown.
            override fun onFailure(call: Call<CommonModel>, t: Throwable) {
                if (myDialogBox.isShowing){
                    myDialogBox.dismiss()
                }
                Util.toast(context,context.getString(R.string.something_wrong))
            }

            override fun onResponse(call: Call<CommonModel>, response: Response<CommonModel>) {
                if (myDialogBox.isShowing){
                    myDialogBox.dismiss()
                }
                // A verified purchase raises the stored total by the coins just bought, e.g. 200 + 100
                // gives 300, and shows it; a refused one leaves both as they were. The cast below
                // requires the adapter's context to be an Activity that holds buy_coins_total_balance.
                Util.toast(context,response.body()?.message.toString())
                if (response.body()?.error == false) {
                    // The stored balance must be a whole-number string, since toInt throws
                    // otherwise.
                    val total = (SharedPref(context).getUSER_TOTAL_BAL()!!.toInt()+coins).toString()
                    SharedPref(context).setUSER_TOTAL_BAL(total)
                    (context as Activity).findViewById<TextView>(R.id.buy_coins_total_balance).text = total
                }

            }
        })
    }

    /**
     * The holder keeps no view references, so onBindViewHolder finds each child view again on
     * every bind.
     */
    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
