/*
 * Shows one order: its route on a Baidu map, the driver's name, start and end addresses, end time,
 * price, a state label and a pay button. onCreate builds the views first, then fires two requests
 * that each read the order id from the "data" extra and the token from the user JSON stored in
 * SPUtils. The trajectory reply draws the path and the detail reply fills the labels and sets
 * mOrderActualPay. A location client started with the map keeps the user's own position on it
 * until onDestroy stops the client. The pay button hands orderId and mOrderActualPay to
 * PayActivity.
 */
package net.evnezo.trip.modules.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.evnezo.base.BaseActivity;
import net.evnezo.trip.R;
import net.evnezo.trip.modules.main.PayActivity;
import net.evnezo.trip.modules.main.WebActivity;
import net.evnezo.trip.modules.model.RespLoginModel;
import net.evnezo.trip.modules.model.RespOrderDetailModel;
import net.evnezo.trip.modules.model.RespOrderTrajectory;
import net.evnezo.trip.modules.model.RespWxPayModel;
import net.evnezo.trip.modules.net.HttpCallback;
import net.evnezo.trip.modules.net.Retrofit2Helper;
import net.evnezo.trip.modules.utils.BaiDuMapHelper;
import net.evnezo.trip.modules.utils.PayHelper;

public class OrderDetailActivity extends BaseActivity {

    private ImageView iv_Driver;
    private TextView tv_Driver_License;
    private ImageView iv_Back;
    private TextView tv_Start_Place;
    private TextView tv_End_Place;
    private TextView tv_Driver_State;
    private TextView tv_Count;
    /**
     * Taken from mapView; used by the location listener, the trajectory drawing and
     * moveToLocation.
     */
    private BaiduMap baiduMap;
    private LocationClient mLocationClient;
    private MapView mapView;
    private Button to_Pay;
    private RoutePlanSearch routePlanSearch;
    private String orderId;
    private PayActivity payActivity;
    private double mOrderActualPay;
    /**
     * Trajectory points from the last successful reply, cleared and refilled on each one.
     */
    private List<RespOrderTrajectory.DataBean> list = new ArrayList<>();
    private TextView timeTv;
    private LinearLayout botongLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        setStatusBarColor(Color.TRANSPARENT);
        // initview must run before the requests, because their callbacks write into the views and
        // baiduMap it sets up.
        initview();
        // Both requests read orderId from the intent themselves and may finish in either order;
        // each touches different views, the map here and the labels in getOrderDetail. Only the
        // detail callbacks call hideLoading.
        getOrderdrawTrajectory();
        getOrderDetail();

        Intent intent = getIntent();
        if (intent != null) {
            orderId = intent.getStringExtra("data");
            // This defaults to 0.0 when the extra is missing, as from the static startActivity
            // below; the order detail reply then sets it.
            mOrderActualPay = intent.getDoubleExtra("orderActualPay", 0.0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The location client is stopped before the map view is destroyed; the listener also
        // returns early when mapView is null.
        mLocationClient.stop();
        mapView.onDestroy();
    }

    /**
     * Runs on each fix from mLocationClient, about once a second with the scan span set in
     * initLocationClient, and moves the map's own-location marker to that fix with its accuracy
     * radius and heading.
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null || mapView == null) {
                return;
            }
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(location.getDirection())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            baiduMap.setMyLocationData(locData);
        }
    }


    private void getWxPrepayId() {
        showLoading();
        // The logged-in user is stored as JSON under "user"; its token goes as the first argument
        // of the API call.
        RespLoginModel user = GsonUtils.fromJson(SPUtils.getInstance().getString("user"), RespLoginModel.class);
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("orderActualPay", mOrderActualPay);
        // Sends orderId with the current mOrderActualPay; a reply with code 200 goes whole to
        // PayHelper.payWX, while any other code or a failure hides the loading view and shows a
        // toast.
        Retrofit2Helper.getApiService().getOrderPrepay(user.getData().getToken(), params).enqueue(new HttpCallback<RespWxPayModel>() {
            @Override
            public void onResponseSucceed(RespWxPayModel result) {
                hideLoading();
                if (result.getCode() == 200) {
                    PayHelper.payWX(OrderDetailActivity.this, result);
                }else {
                    showToast("支付失败");
                }
            }

            @Override
            public void onFailed(String message) {
                hideLoading();
                showToast("支付失败");
            }
        });
    }

    private void initview() {
        // initMap runs first so baiduMap and the location client exist before any listener here
        // can fire.
        initMap();
        iv_Driver = findViewById(R.id.iv_driver_image);
        tv_Driver_License = findViewById(R.id.tv_driver_licenses);
        iv_Driver = findViewById(R.id.iv_driver_image);
        tv_Start_Place = findViewById(R.id.tv_start_place);
        tv_End_Place = findViewById(R.id.tv_end_place);
        iv_Back = findViewById(R.id.back_iv);
        tv_Driver_State = findViewById(R.id.id_driver_state);
        tv_Count = findViewById(R.id.tv_count);
        to_Pay = findViewById(R.id.bt_to_pay);
        timeTv = findViewById(R.id.time_tv);

        to_Pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wxPay();
            }
        });
        iv_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        botongLayout = findViewById(R.id.botong_layout);
        botongLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a WebActivity with a fixed title and address.
                WebActivity.startActivity(OrderDetailActivity.this, "生活商城", "https://o2o.shop.example/");
            }
        });
    }


    private void initMap() {
        mapView = findViewById(R.id.detail_mapview);
        baiduMap = mapView.getMap();
        initLocationClient();
    }

    private void initLocationClient() {
        mLocationClient = new LocationClient(BMapManager.getContext());
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedAltitude(true);
        option.setIsNeedLocationPoiList(true);
        option.setOpenGps(true);
        // Asks for bd09ll coordinates and one fix every 1000 ms with GPS on; start() then begins
        // delivery to MyLocationListener.
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        mLocationClient.setLocOption(option);
        MyLocationListener myLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(myLocationListener);
        mLocationClient.start();
    }

    private void getOrderDetail() {
        showLoading();
        RespLoginModel user = GsonUtils.fromJson(SPUtils.getInstance().getString("user"), RespLoginModel.class);
        Intent intent = getIntent();
        if (null != intent) {
            orderId = intent.getStringExtra("data");
            Map<String, Object> params = new HashMap<>();
            params.put("orderId", orderId);
            Retrofit2Helper.getApiService().OrderDetail(user.getData().getToken(), params).enqueue(new HttpCallback<RespOrderDetailModel>() {
                @Override
                public void onResponseSucceed(RespOrderDetailModel result) {
                    hideLoading();
                    if (result.getCode() == 200) {
                        // With either part missing, the labels keep their layout text and the pay
                        // button keeps its layout visibility.
                        if (null == result.getData().getDriverInfo() || null == result.getData().getOrderInfo()) {
                            return;
                        }
                        tv_Driver_License.setText(result.getData().getDriverInfo().getRealName());
                        tv_Start_Place.setText("从 " + result.getData().getOrderInfo().getStartPlaceAddress());
                        tv_End_Place.setText("到 " + result.getData().getOrderInfo().getEndPlaceAddress());
                        // getEndTime is taken as epoch milliseconds by new Date(long) and
                        // formatted with TimeUtils' default pattern.
                        timeTv.setText(TimeUtils.date2String(new Date(result.getData().getOrderInfo().getEndTime())));
                        // The label shows the original pay, cast to int so any fraction is dropped
                        // before PayHelper.changeF2Y converts it; 1999.7 becomes 1999 first. The
                        // actual pay is kept separately on the next line for payment.
                        tv_Count.setText(PayHelper.changeF2Y((int) result.getData().getOrderInfo().getOrderOriginalPay()) + "元");
                        // This overwrites the value from the intent, so from here on wxPay sends
                        // the actual pay from the server.
                        mOrderActualPay = result.getData().getOrderInfo().getOrderActualPay();
                        // A nonzero pay status shows the completed text and hides the button,
                        // whatever the order status.
                        if (result.getData().getOrderInfo().getPayStatus() != 0) {
                            tv_Driver_State.setText("已完成");
                            to_Pay.setVisibility(View.GONE);

                        } else {
                            // Unpaid orders hide the button by default and only order status 3
                            // shows it. Statuses 0, 1 and 2 share one text, -1 and -2 get their
                            // own, and any other value keeps the text set on the next line.
                            // Example: payStatus 0 with orderStatus 3 gives the unpaid text and a
                            // visible button.
                            to_Pay.setVisibility(View.GONE);
                            tv_Driver_State.setText("未支付");
                            if (result.getData().getOrderInfo().getOrderStatus() == 0) {
                                tv_Driver_State.setText("进行中");
                            } else if (result.getData().getOrderInfo().getOrderStatus() == 1) {
                                tv_Driver_State.setText("进行中");
                            } else if (result.getData().getOrderInfo().getOrderStatus() == 2) {
                                tv_Driver_State.setText("进行中");
                            } else if (result.getData().getOrderInfo().getOrderStatus() == 3) {
                                tv_Driver_State.setText("未支付");
                                to_Pay.setVisibility(View.VISIBLE);
                            } else if (result.getData().getOrderInfo().getOrderStatus() == -1) {
                                tv_Driver_State.setText("已取消");
                            } else if (result.getData().getOrderInfo().getOrderStatus() == -2) {
                                tv_Driver_State.setText("已超时");
                            }
                        }
                    }
                }

                @Override
                public void onFailed(String message) {
                    // On failure only the loading view closes; the labels stay as in the layout.
                    hideLoading();
                }
            });
        }
    }

    private void getOrderdrawTrajectory() {
        showLoading();
        RespLoginModel user = GsonUtils.fromJson(SPUtils.getInstance().getString("user"), RespLoginModel.class);
        Intent intent = getIntent();
        if (null != intent) {
            orderId = intent.getStringExtra("data");
            Map<String, Object> params = new HashMap<>();
            params.put("orderId", orderId);
            Retrofit2Helper.getApiService().drawTrajectory(user.getData().getToken(),params).enqueue(new HttpCallback<RespOrderTrajectory>() {
                @Override
                public void onResponseSucceed(RespOrderTrajectory result) {
                    // Needs both non-null data and code 200 before touching the list.
                    if (result.getData()!=null&&result.getCode() == 200) {
                        if (null == result.getData()) {
                            return;
                        }
                        list.clear();
                        if(result.getData() != null) {
                            list.addAll(result.getData());
                        }
                        // An empty path leaves the map unchanged.
                        if (list.size() > 0) {
                            List<LatLng> latLngs = new ArrayList<>();
                            for (int i = 0; i < list.size(); i++) {
                                latLngs.add(new LatLng(list.get(i).getLat(), list.get(i).getLon()));
                            }
                            // The first point centres the map at zoom 16 even when it is the only
                            // point. A line and start and end markers need at least two points;
                            // three points give a line through all three, with the start marker on
                            // the first and the end marker on the third.
                            moveToLocation(new LatLng(list.get(0).getLat(), list.get(0).getLon()));
                            if (latLngs.size() >= 2) {
                                BaiDuMapHelper.drawLine(baiduMap, latLngs, getResources().getColor(R.color.blue));
                                BaiDuMapHelper.drawPoint(baiduMap, latLngs.get(0), R.mipmap.icon_order_detail_start);
                                BaiDuMapHelper.drawPoint(baiduMap, latLngs.get(latLngs.size() - 1), R.mipmap.icon_order_detail_end);
                            }
                        }
                    }
                }

                // A failed request is ignored, so the map shows only the user's own location.
                @Override
                public void onFailed(String message) {

                }
            });
        }
    }

    private void moveToLocation(LatLng point) {
        // The zoom is fixed at 16; only the target point changes.
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(point).zoom(16).build());
        baiduMap.setMapStatus(mMapStatusUpdate);
    }

    public void wxPay() {
        // The amount passed on comes from the order detail reply, or from the launching intent
        // until that reply has arrived.
        PayActivity.startActivity(OrderDetailActivity.this, orderId, mOrderActualPay);
    }

    /**
     * This sets only the order id under "data". The payable amount comes with the order detail.
     */
    public static void startActivity(Context context, String data) {
        Intent intent = new Intent();
        intent.putExtra("data", data);
        intent.setClass(context, OrderDetailActivity.class);
        context.startActivity(intent);
    }

}
