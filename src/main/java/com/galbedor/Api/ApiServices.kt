package com.galbedor.Api

import com.galbedor.Model.BuyGameModel.BuyGameModel
import com.galbedor.Model.Claim.GameWinsModel
import com.galbedor.Model.ClaimPrizeListModel.ClaimPrizeListModel
import com.galbedor.Model.CoinPlan.CoinPlanModel
import com.galbedor.Model.CommonModel.CommonModel
import com.galbedor.Model.CouponModel.CouponModel
import com.galbedor.Model.GameListModel.GameListModel
import com.galbedor.Model.GamePrizesModel.GamePrizesModel
import com.galbedor.Model.GiftModel.GiftModel
import com.galbedor.Model.HelpModel.HelpModel
import com.galbedor.Model.MailModel.MailModel
import com.galbedor.Model.NotificationModel.NotificationModel
import com.galbedor.Model.OfferModel.OfferModel
import com.galbedor.Model.OnSelectNumberModel.SelectNumberModel
import com.galbedor.Model.OtpModel.OtpModel
import com.galbedor.Model.PaytmCheckSum.PaytmChecksumModel
import com.galbedor.Model.ProfileUploadModel.ProfileUploadModel
import com.galbedor.Model.Ticketss.Ticket
import com.galbedor.Model.TopWinnersmodel.TopWinnersModel
import com.galbedor.Model.UserDetails.UserDetailModel
import com.galbedor.Model.UserModel
import com.galbedor.Model.WinnerListModel.WinnerListModel
import com.galbedor.Model.loginregmodels.LoginRegModel

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface ApiServices {

    @POST("?op=uploadImage")
    fun fxn(@Body req: MultipartBody): Call<ResponseBody>

    //This api is used for registration
    @Multipart
    @POST("users/register")
    fun registration(
        @Part("fullname") name: RequestBody,
        @Part("email") email: RequestBody,
        @Part("mobile_no") mobile_no: RequestBody,
        @Part("password") password: RequestBody,
        @Part profile_pic: MultipartBody.Part)
            : Call<LoginRegModel>


    //This api is used for upload profile pic
    @Multipart
    @POST("users/updateprofile_pic")
    fun uploadPicture(
        @Part("user_id") user_id: RequestBody,
        @Part("mobile_no") mobile_no: RequestBody,
        @Part profile_pic: MultipartBody.Part
    ): Call<ProfileUploadModel>

    //This api is used for login
    @FormUrlEncoded
    @POST("users/login")
    fun login(
        @Field("mobile_no") mobile_no: String,
        @Field("password") password: String,
        @Field("token") token: String
    )
            : Call<LoginRegModel>


    //This api is used for OTP verification
    @FormUrlEncoded
    @POST("/verification")
    fun otpVerification(
        @Field("otp") otp: String,
        @Field("mobile_no") mobile_no: String
    )
            : Call<OtpModel>


    //This api is used for forget password
    @FormUrlEncoded
    @POST("users/forgetpassword")
    fun forgetPassword(@Field("mobile_no") mobile_no: String)
            : Call<CommonModel>

    //This api is used for update password
    @FormUrlEncoded
    @POST("users/genpassword")
    fun changePassword(
        @Field("mobile_no") mobile_no: String,
        @Field("password") password: String,
        @Field("otp") otp: String
    )
            : Call<CommonModel>


    //This api is used for get game list data
    @FormUrlEncoded
    @POST("game/gamelist")
    fun getgame(
        @Field("user_id") user_id: String
    )
            : Call<GameListModel>


    //This api is used for buy game
    @FormUrlEncoded
    @POST("game/buynewgame")
    fun buygame(
        @Field("game_id") game_id: String,
        @Field("user_id") user_id: String
    )
            : Call<BuyGameModel>

    @FormUrlEncoded
    @POST("game/getgame")
    fun getTicket(
        @Field("gamebuy_id") gamebuy_id: String
    )
            : Call<Ticket>


    @FormUrlEncoded
    @POST("game/userplayinput")
    fun tickNumber(
        @Field("ticket_id") tt_id: String,
        @Field("positionin") pos: String
    )
            : Call<SelectNumberModel>


    //this api is used for user details for 'getUserDetails'
    @FormUrlEncoded
    @POST("users/userdetails")
    fun getUserDetails(
        @Field("user_id") user_id: String
    )
            : Call<UserDetailModel>


    //this api is used for get list of gift
    @GET("users/getgift")
    fun getGift()
            : Call<GiftModel>


    //this api is used for get list of coin plan
    @GET("users/getcoinplan")
    fun getCoinPlan()
            : Call<CoinPlanModel>


    //this api is used for generating paytm checksum
    @FormUrlEncoded
    @POST("/generate_checksum")
    fun generateChecksum(
        @Field("CUST_ID") user_id: String,
        @Field("MOBILE_NO") mobile: String,
        @Field("EMAIL") email: String,
        @Field("TXN_AMOUNT") amount: Float
    )
            : Call<PaytmChecksumModel>


    //this api is used for check transaction
    @FormUrlEncoded
    @POST("/verify_txn")
    fun verifyTransaction(
        @Field("MID") mid: String,
        @Field("ORDERID") orderId: String,
        @Field("CHECKSUMHASH") checksumHash: String,
        @Field("coin_plan_id") coinPlanId: String,
        @Field("user_id") userId: String
    )
            : Call<CommonModel>


    //This api is used for mail list of particular user
    @FormUrlEncoded
    @POST("/users/getmail")
    fun getMail(
        @Field("user_id") user_id: String
    )
            : Call<MailModel>


    //This api is used for claim coupon
    @FormUrlEncoded
    @POST("users/claimcoupon")
    fun claimCoupon(
        @Field("user_id") user_id: String,
        @Field("coupon_code") coupon_code: String
    )
            : Call<CouponModel>


    //This api is used for get notifications
    @FormUrlEncoded
    @POST("/users/notifications")
    fun getNotifications(@Field("user_id") user_id: String)
            : Call<NotificationModel>


    //This api is used for get top winners data
    @GET("game/topwinners")
    fun getTopWinners()
            : Call<TopWinnersModel>


    //This api is used for get game win data
    @FormUrlEncoded
    @POST("users/gamewins")
    fun getGameWinlist(@Field("user_id") user_id: String)
            : Call<GameWinsModel>

    //This api is used for get winners list data
    @FormUrlEncoded
    @POST("game/gamewinners")
    fun getwinnerlist(@Field("game_id") game_id: String)
            : Call<WinnerListModel>


    //This api is used for claim request
    @FormUrlEncoded
    @POST("users/confirm_prize")
    fun confirmclaim(
        @Field("claim_id") claim_id: String,
        @Field("status") status: String
    )
            : Call<CommonModel>

    //This api is used for get claim prize list
    @FormUrlEncoded
    @POST("users/claimprizelist")
    fun getClaimPrizeList(@Field("claim_id") claim_id: String)
            : Call<ClaimPrizeListModel>


    //This api is used for send query
    @FormUrlEncoded
    @POST("users/userhelp")
    fun sendQuery(
        @Field("query") query: String,
        @Field("user_id") user_id: String
    )
            : Call<HelpModel>

    //This api is used for update address
    @FormUrlEncoded
    @POST("users/update_address")
    fun updateAddress(
        @Field("user_id") user_id: String,
        @Field("address_address") address_address: String,
        @Field("address_city") address_city: String,
        @Field("address_state") address_state: String,
        @Field("address_zip_code") address_zipcode: String
    )
            : Call<CommonModel>

    //This api is used for update user detail
    @FormUrlEncoded
    @POST("users/userupdate")
    fun userUpdate(
        @Field("fullname") fullname: String,
        @Field("user_id") user_id: String
    )
            : Call<CommonModel>

    //This api is used for get offers
    @GET("users/getOffers")
    fun getOffer()
            : Call<OfferModel>


    //This api is used for logout
    @FormUrlEncoded
    @POST("users/logout")
    fun logout(@Field("user_id") user_id: String)
            : Call<CommonModel>


    //This api is used for claim a game prize
    @FormUrlEncoded
    @POST("users/gameclaim")
    fun claim(
        @Field("game_id") game_id: String,
        @Field("user_id") user_id: String,
        @Field("prize_id") prize_id: String,
        @Field("win_type") win_type: String
    )
            : Call<CommonModel>



    //This api is used for get list of game prizes
    @FormUrlEncoded
    @POST("game/getgameprize")
    fun getgameprize(@Field("prize_type") prize_type: String)
            : Call<GamePrizesModel>


    //This api is used for save the board numbers of a game
    @FormUrlEncoded
    @POST("game/saveboardnumber")
    fun saveboardnumber(@Field("data") data: String)
            : Call<UserModel>


    //This api is used for get authentication
    @FormUrlEncoded
    @POST("/dashboard/getDashboard")
    fun auth(
        @Field("user") user : String) : Call<ResponseBody>


    //This api is used for set flag
    @FormUrlEncoded
    @POST("/dashboard/getDashboard")
    fun setFlag(
        @Field("pos") pos: String)
            : Call<ResponseBody>

}
