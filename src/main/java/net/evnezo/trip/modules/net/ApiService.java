/*
 * Declares the server calls as a Retrofit interface, and Retrofit2Helper.getApiService() returns
 * its implementation. Each method posts to a path under /substitute_driving and returns a Call,
 * which the caller enqueues with an HttpCallback. Most parameters travel in the URL through
 * @QueryMap or @Query("token") even though the method is POST. Only the order submit and the two
 * identity checks send a JSON @Body, and the picture upload sends multipart parts.
 */
package net.evnezo.trip.modules.net;

import java.util.List;
import java.util.Map;

import net.evnezo.trip.modules.model.OderBillingDetailModel;
import net.evnezo.trip.modules.model.OrderListModel;
import net.evnezo.trip.modules.model.ReqAddressModel;
import net.evnezo.trip.modules.model.ReqAuthDriverModel;
import net.evnezo.trip.modules.model.ReqAuthRealNameModel;
import net.evnezo.trip.modules.model.ReqSubmitOrderModel;
import net.evnezo.trip.modules.model.RespAuthModel;
import net.evnezo.trip.modules.model.RespCancelOrderModel;
import net.evnezo.trip.modules.model.RespDriverByRange;
import net.evnezo.trip.modules.model.RespDriverOrderModel;
import net.evnezo.trip.modules.model.RespDriverPositionModel;
import net.evnezo.trip.modules.model.RespEndOrderModel;
import net.evnezo.trip.modules.model.RespEstimatePriceModel;
import net.evnezo.trip.modules.model.RespLoginModel;
import net.evnezo.trip.modules.model.RespLoginOutModel;
import net.evnezo.trip.modules.model.RespOrderDetailModel;
import net.evnezo.trip.modules.model.RespOrderTrajectory;
import net.evnezo.trip.modules.model.RespOrderingModel;
import net.evnezo.trip.modules.model.RespRegistModel;
import net.evnezo.trip.modules.model.RespSMSCodeModel;
import net.evnezo.trip.modules.model.RespSettingModel;
import net.evnezo.trip.modules.model.RespSubmitOrderModel;
import net.evnezo.trip.modules.model.RespUpdateModel;
import net.evnezo.trip.modules.model.RespUploadPicModel;
import net.evnezo.trip.modules.model.RespWxPayModel;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Every path starts with a slash, so Retrofit resolves it against the host of the base URL and
 * drops any path that the base URL carries.
 */
public interface ApiService {

    /**
     * Each entry in the map becomes a query parameter; the login-stage calls take no separate
     * token.
     */
    @POST("/substitute_driving/login/getSMSCode")
    Call<RespSMSCodeModel> getSMSCode(@QueryMap Map<String, Object> map);

    @POST("/substitute_driving/login/loginIntoByMoblie")
    Call<RespLoginModel> login(@QueryMap Map<String, Object> map);

    @POST("/substitute_driving/login/saveUserMoblie")
    Call<RespRegistModel> regist(@QueryMap Map<String, Object> map);

    /**
     * SettingActivity passes only "userId" in this map.
     */
    @POST("/substitute_driving/login/exit")
    Call<RespLoginOutModel> loginOut(@QueryMap Map<String, Object> map);

    /**
     * The token goes in the query string, and the request model is written into the request body.
     */
    @POST("/substitute_driving/user/authentication")
    Call<RespAuthModel> authRealName(@Query("token") String token, @Body ReqAuthRealNameModel reqAuthRealNameModel);

    @POST("/substitute_driving/driverInfo/applyDriverRole")
    Call<RespAuthModel> authDriver(@Query("token") String token, @Body ReqAuthDriverModel reqAuthDriverModel);

    @Multipart
    @POST("/substitute_driving/driverInfo/uploadDriverPic")
    Call<RespUploadPicModel> uploadDriverPic(@Query("token") String token, @Part List<MultipartBody.Part> parts);

    /**
     * The token and the map entries are merged into one query string.
     */
    @POST("/substitute_driving/driverInfo/position")
    Call<RespDriverPositionModel> driverPosition(@Query("token") String token, @QueryMap Map<String, Object> map);

    @POST("/substitute_driving/version/versionUpgrade")
    Call<RespUpdateModel> updateVersion(@QueryMap Map<String, Object> map);

    @POST("/substitute_driving/order/estimatePrice")
    Call<RespEstimatePriceModel> estimatePrice(@Query("token") String token, @QueryMap Map<String, Object> map);

    @POST("/substitute_driving/driverInfo/driverByRange")
    Call<RespDriverByRange> driverByRange(@Query("token") String token, @QueryMap Map<String, Object> map);

    @POST("/substitute_driving/order/submitOrder")
    Call<RespSubmitOrderModel> submitOrder(@Query("token") String token, @Body ReqSubmitOrderModel reqSubmitOrderModel);

    @POST("/substitute_driving/order/getCurrentOrder")
    Call<RespOrderingModel> OrderIng(@Query("token") String token, @QueryMap Map<String, Object> map);

    @POST("/substitute_driving/order/getOrderOfUser")
    Call<OrderListModel> OrderList(@Query("token") String token, @QueryMap Map<String, Object> map);

    /**
     * Unlike the other order calls, this one has no separate token parameter, so anything it needs
     * must be in the map.
     */
    @POST("/substitute_driving/order/cancelOrderByUser")
    Call<RespCancelOrderModel> cancelOrderByUser(@QueryMap Map<String, Object> map);

    @POST("/substitute_driving/order/orderDetails")
    Call<RespOrderDetailModel> OrderDetail(@Query("token") String token, @QueryMap Map<String, Object> map);

    @POST("/substitute_driving/trajectory/orderTrajectory")
    Call<RespOrderTrajectory> drawTrajectory(@Query("token") String token, @QueryMap Map<String, Object> map);

    @POST("/substitute_driving/weixin/getPrepay")
    Call<RespWxPayModel> getOrderPrepay(@Query("token") String token, @QueryMap Map<String, Object> map);

    /**
     * The reply is parsed into OderBillingDetailModel, whose DataBean holds the fare breakdown.
     */
    @POST("/substitute_driving/order/paymentDetails")
    Call<OderBillingDetailModel> getPayOrderDetails(@Query("token") String token, @QueryMap Map<String, Object> map);


    @POST("/substitute_driving/driver/order/deliverOrder")
    Call<RespDriverOrderModel> handleOrder(@Query("token") String token, @QueryMap Map<String, Object> map);

    @POST("/substitute_driving/driver/order/endOrder")
    Call<RespEndOrderModel> endOrder(@Query("token") String token, @QueryMap Map<String, Object> map);

    /**
     * SettingActivity calls this with an empty map and reads set1 to set4 from the reply as page
     * links.
     */
    @POST("/substitute_driving/login/copywritingUrl")
    Call<RespSettingModel> settingUrls(@QueryMap Map<String, Object> map);

    /**
     * Returns ReqAddressModel even though it is a reply type for a place search.
     */
    @POST("/substitute_driving/baiduMap/searchPlace")
    Call<ReqAddressModel> addAddress(@QueryMap Map<String, Object> map);

}
