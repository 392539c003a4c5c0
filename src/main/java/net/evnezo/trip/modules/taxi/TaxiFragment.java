/*
 * Runs a map screen for ordering a ride. It shows the user's position on a Baidu map, and the map
 * centre sets the start point through reverse geocoding. A destination comes back from an address
 * picker, and the screen then plans a driving route, fetches a price estimate and submits the
 * order. After that, it follows the order through EventBus socket events and through a background
 * loop that polls the driver's position. The steps share state through fields: lat/lon for the
 * start, mDataBean for the picked address, mOrderId, isGeoSearch and flag. The showOne… to
 * showFive… methods and changeOrderStatusView switch the panels for each stage.
 */
package net.evnezo.trip.modules.taxi;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.evnezo.trip.R;
import net.evnezo.trip.modules.fragment.BaseLazyFragment;
import net.evnezo.trip.modules.login.LoginActivity;
import net.evnezo.trip.modules.main.WebActivity;
import net.evnezo.trip.modules.model.ReqAddressModel;
import net.evnezo.trip.modules.model.ReqSubmitOrderModel;
import net.evnezo.trip.modules.model.RespCancelOrderModel;
import net.evnezo.trip.modules.model.RespDriverByRange;
import net.evnezo.trip.modules.model.RespDriverPositionModel;
import net.evnezo.trip.modules.model.RespEstimatePriceModel;
import net.evnezo.trip.modules.model.RespLoginModel;
import net.evnezo.trip.modules.model.RespOrderingModel;
import net.evnezo.trip.modules.model.RespSubmitOrderModel;
import net.evnezo.trip.modules.model.SocketDriverConfirmRespModel;
import net.evnezo.trip.modules.model.SocketDriverOrderIngRespModel;
import net.evnezo.trip.modules.model.SocketDriverOrderTimeOutRespModel;
import net.evnezo.trip.modules.model.SocketOrderFinishModel;
import net.evnezo.trip.modules.net.HttpCallback;
import net.evnezo.trip.modules.net.Retrofit2Helper;
import net.evnezo.trip.modules.order.AddAddressActivity;
import net.evnezo.trip.modules.order.OrderService;
import net.evnezo.trip.modules.utils.BaiDuMapHelper;
import net.evnezo.trip.modules.utils.LogUtil;
import net.evnezo.trip.modules.utils.PayHelper;
import net.evnezo.trip.modules.utils.StringUtil;
import net.evnezo.trip.modules.widget.DriverSumDialog;
import net.evnezo.trip.modules.widget.DrivingRouteOverlay;
import net.evnezo.trip.modules.widget.MyOrientationListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TaxiFragment extends BaseLazyFragment {
    private static final String TAG = TaxiFragment.class.getSimpleName();

    /**
     * Started in initLocationClient. Its last known location is reused by the locate button, by
     * changeOrderStatusView in the normal view and by the destination result in onActivityResult.
     */
    private LocationClient mLocationClient;
    private MapView mapView;
    private BaiduMap baiduMap;

    /**
     * Set from the submit-order reply or from the unfinished-order query, and sent by cancelOrder;
     * until one of those has answered it is null when put into the cancel parameters.
     */
    private String mOrderId;
    private MyOnMapStatusChangeListener myOnMapStatusChangeListener;

    /**
     * View-mode codes passed to changeOrderStatusView. Only CONFIRM_STATUS_VIEW is compared there,
     * so any other value selects the normal ordering view.
     */
    private static int ORDER_STATUS_VIEW = 1;
    private static int CONFIRM_STATUS_VIEW = 2;

    //底部布局
    private RelativeLayout bottomLayout;
    //可滑动布局
    private SlidingUpPanelLayout slidingUpPanelLayout;
    //中心位置 布局+图片
    private RelativeLayout centerLayout;

    //订单布局
    private LinearLayout orderLayout;

    //商城布局
    private LinearLayout botongLayout;

    //预估金额
    private TextView estimateTv;

    //时间 大概5分钟
    private TextView timeTv;

    //司机数
    private TextView driverTv;

    //起点
    private TextView startLocationTv;

    //终点
    private TextView endLocationTv;

    //弹窗文字
    private TextView popupTv;

    //当前位置定位布局
    private RelativeLayout locationLayout;

    //可拖动态布局
    private LinearLayout orderStatusLayout;

    //订单标题
    private RelativeLayout orderTitleLayout;

    private ImageView closeIv;

    //确认订单
    private RelativeLayout confirmLayout;
    private Button createOrderTv;
    private Button cancelOrderBt1;
    private Button cancelOrderBt2;
    private Button callBt;


    //我的订单
    private LinearLayout myOrderLayout;

    //通知布局
    private LinearLayout msgLayout;
    //用户信息
    private RelativeLayout userInfoLayout;
    private TextView userNameTv;
    /**
     * Car marker for the assigned driver. drawOrderView removes the previous one before drawing
     * the next, so one car shows at a time.
     */
    private Overlay mCarOverlay;
    private Overlay mDriverOverlay;


    //弹窗内容
    private RespDriverByRange respDriverByRange;

    /**
     * Route drawn by the latest driving search. It is removed before a new route is drawn, when
     * the back icon is tapped and after a successful cancel.
     */
    private DrivingRouteOverlay drivingRouteOverlay;

    // 地图移动结束时是否更新起点并显示弹窗文字
    private boolean isGeoSearch = true;


    // 订单状态 第一个页面处于正常状态
    private int mOrderStatus = -100;

    /**
     * Latest heading from the orientation sensor. drawOrderView rotates the car by 360 - mLastX,
     * so a heading of 90 gives a rotation of 270.
     */
    private float mLastX;

    /**
     * 陀螺仪
     */
    private MyOrientationListener myOrientationListener;

    //自己当前位置纬度经度
    private double nowLat, nowLon;
    //当前位置纬度经度
    private double lat, lon;

    private MyOnMarkerClickListener myOnMarkerClickListener;
    private RoutePlanSearch routePlanSearch;

    /**
     * Last address returned by the picker for request 1001 or 1002. The price estimate and the
     * order read it as the end point and do nothing when it is null; the normal view resets it to
     * null.
     */
    private ReqAddressModel.DataBean mDataBean;

    private View view;
    /**
     * startAddr comes from reverse geocoding, and endAddr from the destination pick;
     * changeOrderStatusView empties endAddr in the normal view. createOrder sends both.
     */
    private String startAddr;
    private String endAddr;
    /**
     * Markers from the latest nearby-driver draw. hindDriverRangePopup removes exactly these from
     * the map.
     */
    private List<Overlay> driverOverlays = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root must be inflated before initView, because every widget lookup there goes
        // through view.
        view = inflater.inflate(R.layout.fragment_drive, container, false);
        EventBus.getDefault().register(this);
        initView();
        return view;
    }

    @Override
    public void initData() {
        //查询是否有未完成的订单
        getOrdering();

        //初始化状态
        changeOrderStatusView(ORDER_STATUS_VIEW);

        // The getOrdering reply arrives later through its callback, so the two calls above show
        // the normal view first; ordingStatusView may then replace it if an unfinished order
        // exists.
        showOneStatusView();

    }

    /**
     * Driver accepted the order. It shows the user-info panel, points the call button at the
     * telephone in the event, starts polling that driver's position by username and switches to
     * the accepted-order view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSocket(SocketDriverConfirmRespModel socketDriverConfirmRespModel) {
        //自己本人可见
        myOrderLayout.setVisibility(View.VISIBLE);
        msgLayout.setVisibility(View.GONE);
        userInfoLayout.setVisibility(View.VISIBLE);
        //用户信息

        userNameTv.setText(StringUtil.formatPhoneNum(socketDriverConfirmRespModel.getData().getUser().getTelephone()));

        // Rebinding replaces any earlier listener. ACTION_DIAL only opens the dialer with the
        // number filled in and does not place the call.
        callBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + socketDriverConfirmRespModel.getData().getUser().getTelephone()));
                startActivity(intent);
            }
        });

        // Set before polling starts. The timeout, finish and cancel events and onDestroy clear it
        // to stop the loop.
        flag = true;

        mOrderStatus = 1;

        // Each call starts a separate polling thread; all of them stop once flag becomes false.
        getDriverPosition(socketDriverConfirmRespModel.getData().getUser().getUsername());

        // showFourStatusView clears isGeoSearch, so dragging the map no longer moves the start
        // point during the trip.
        showFourStatusView();
    }

    /**
     * Driver-side timeout. It returns to the idle ordering screen, stops polling and wipes every
     * overlay.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSocket(SocketDriverOrderTimeOutRespModel socketDriverOrderTimeOutRespModel) {
        mOrderStatus = -100;
        mOrderStatus = -100;
        // The polling thread sees this at its next loop check, which can be up to one 2000 ms
        // sleep later.
        flag = false;
        myOrderLayout.setVisibility(View.GONE);
        orderLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        changeOrderStatusView(ORDER_STATUS_VIEW);
        showOneStatusView();

        // clear removes every overlay at once: route, car and nearby-driver markers.
        baiduMap.clear();
    }

    /**
     * Trip finished. The UI goes back to the ordering screen as on timeout; the paid amount is
     * only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventOrderFinish(SocketOrderFinishModel socketOrderFinishModel) {

        mOrderStatus = -100;
        //停止轮询司机位置
        flag = false;

        double orderActualPay = socketOrderFinishModel.getData().getOrder().getOrderActualPay();
        LogUtil.e(TAG, "支付金额：-------->" + orderActualPay);

        orderLayout.setVisibility(View.VISIBLE);
        myOrderLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);

        changeOrderStatusView(ORDER_STATUS_VIEW);
        showOneStatusView();

        baiduMap.clear();

    }

    /**
     * Driver reported the passenger aboard. Only the status and panels change; flag is left alone,
     * so driver polling keeps running.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(SocketDriverOrderIngRespModel socketDriverOrderIngRespModel) {
        mOrderStatus = 2;
        LogUtil.e(TAG, "司机确认乘客上车了");
        showToast("司机确认乘客上车");
        showFiveStatusView();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Finds the panels and binds every click handler. initMap also starts location updates, so the
     * first fixes can arrive once this returns.
     */
    private void initView() {
        slidingUpPanelLayout = view.findViewById(R.id.sliding_layout);
        bottomLayout = view.findViewById(R.id.bottom_layout);
        initMyOrderView();
        initOrderStatusView();

        initMap();

        centerLayout = view.findViewById(R.id.center_layout);
        popupTv = view.findViewById(R.id.popup_tv);
        locationLayout = view.findViewById(R.id.location_layout);
        orderLayout = view.findViewById(R.id.order_layout);
        estimateTv = view.findViewById(R.id.estimate_money_tv);
        timeTv = view.findViewById(R.id.time_tv);
        // Fixed text with the 5 in bold black at 18 sp. It is not computed from any route or
        // driver data.
        SpanUtils.with(timeTv)
                .append("司机大概").append("5").setForegroundColor(Color.parseColor("#000000")).setBold().setFontSize(18, true)
                .append("分钟达到").create();
        // The orange "**" is a placeholder; getEstimatePrice rebuilds this label with the real
        // amount.
        SpanUtils.with(estimateTv)
                .append("约").append("**").setForegroundColor(Color.parseColor("#FF8C00")).setBold().setFontSize(18, true)
                .append("元").create();

        driverTv = view.findViewById(R.id.driver_num_tv);
        startLocationTv = view.findViewById(R.id.start_location_tv);
        endLocationTv = view.findViewById(R.id.end_location_tv);
        createOrderTv = view.findViewById(R.id.create_order_tv);
        cancelOrderBt1 = view.findViewById(R.id.cancel_order_bt1);
        cancelOrderBt2 = view.findViewById(R.id.cancel_order_bt2);


        // Both cancel buttons, in different panels, run the same cancelOrder request.
        cancelOrderBt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelOrder();
            }
        });
        cancelOrderBt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelOrder();
            }
        });


        // Recentres on the last fix at zoom 16. Through moveToMapLocation(MapStatus) this also
        // reverse-geocodes the point to refresh the start label. It does nothing before the first
        // fix.
        locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLocationClient != null) {
                    BDLocation bdLocation = mLocationClient.getLastKnownLocation();
                    if (bdLocation != null) {
                        LatLng latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                        MapStatus mapStatus = new MapStatus
                                .Builder()
                                .target(latLng)
                                .zoom(16f)
                                .build();
                        moveToMapLocation(mapStatus);
                    }
                }
            }
        });

        // The number picked in the dialog only goes into this label, for example 3 becomes "3名司机".
        driverTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DriverSumDialog(getActivity())
                        .setCallback(new DriverSumDialog.Callback() {
                            @Override
                            public void onClick(int num) {
                                driverTv.setText(String.format("%s名司机", num));
                            }
                        });
            }
        });

        // Opens the address picker with request code 1001, which onActivityResult treats as a new
        // start point.
        startLocationTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(SPUtils.getInstance().getString("user"))) {
                    LoginActivity.startActivity(getActivity());
                    return;
                }
                Intent intent = new Intent(getContext(), AddAddressActivity.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 1001);
            }
        });

        // Same picker and the same type extra as the start field; only request code 1002 tells
        // onActivityResult that this pick is the destination.
        endLocationTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(SPUtils.getInstance().getString("user"))) {
                    LoginActivity.startActivity(getActivity());
                    return;
                }
                Intent intent = new Intent(getContext(), AddAddressActivity.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 1002);
            }
        });


        // The login check here opens login without showing loading; createOrder repeats the same
        // check.
        createOrderTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(SPUtils.getInstance().getString("user"))) {
                    LoginActivity.startActivity(getActivity());
                    return;
                }

                createOrder();

            }
        });

    }

    /**
     * The back icon returns to the normal view, which also clears the destination and recentres on
     * the user, and then removes the planned route.
     */
    private void initOrderStatusView() {
        confirmLayout = view.findViewById(R.id.confirm_order_layout);
        orderStatusLayout = view.findViewById(R.id.order_status_layout);
        orderTitleLayout = view.findViewById(R.id.order_title_layout);
        closeIv = view.findViewById(R.id.back_iv);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeOrderStatusView(ORDER_STATUS_VIEW);
                if (drivingRouteOverlay != null) {
                    drivingRouteOverlay.removeFromMap();
                }
            }
        });
    }

    /**
     * callBt is only looked up here; its listener is bound later by the driver-confirm event or by
     * ordingStatusView.
     */
    private void initMyOrderView() {
        myOrderLayout = view.findViewById(R.id.my_order_layout);
        msgLayout = view.findViewById(R.id.msg_layout);

        userInfoLayout = view.findViewById(R.id.user_info_layout);
        userNameTv = view.findViewById(R.id.username_tv);

        botongLayout = view.findViewById(R.id.botong_layout);
        botongLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.startActivity(getActivity(), "示例商城", "https://shop.example/");
            }
        });

        callBt = view.findViewById(R.id.call_bt);

    }

    /**
     * MapView has to receive the fragment's resume and pause calls to run its own rendering
     * lifecycle.
     */
    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }


    @Override
    public void onDestroy() {
        // Stopping the location client and nulling mapView together stop MyLocationListener from
        // touching the destroyed map; clearing flag ends the driver polling.
        flag = false;
        mLocationClient.stop();
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;
        super.onDestroy();
    }

    /**
     * The my-location layer must be enabled for setMyLocationData in MyLocationListener to draw
     * the position marker. The location client is started last, after both map listeners are
     * attached.
     */
    private void initMap() {
        mapView = view.findViewById(R.id.mapview);

        baiduMap = mapView.getMap();

        baiduMap.setTrafficEnabled(true);//开启交通图
        baiduMap.setMyLocationEnabled(true);


        mapView.showZoomControls(false);


        myOnMarkerClickListener = new MyOnMarkerClickListener();
        baiduMap.setOnMarkerClickListener(myOnMarkerClickListener);

        myOnMapStatusChangeListener = new MyOnMapStatusChangeListener();
        baiduMap.setOnMapStatusChangeListener(myOnMapStatusChangeListener);

        initLocationClient();
    }

    /**
     * 初始化定位客户端
     */
    private void initLocationClient() {
        mLocationClient = new LocationClient(getContext());
        LocationClientOption locationClientOption = new LocationClientOption();
        // Address, description, altitude and nearby POIs are requested with each fix; the first
        // fix's location description becomes the start label.
        locationClientOption.setIsNeedAddress(true);
        locationClientOption.setIsNeedLocationDescribe(true);
        locationClientOption.setIsNeedAltitude(true);
        locationClientOption.setIsNeedLocationPoiList(true);
        locationClientOption.setOpenGps(true);
        //设置坐标类型
        locationClientOption.setCoorType("bd09ll");
        // A scan span of 1000 ms asks for a fix about once per second, and each one runs
        // MyLocationListener.
        locationClientOption.setScanSpan(1000);
        mLocationClient.setLocOption(locationClientOption);

        MyLocationListener myLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(myLocationListener);

        //陀螺仪
        myOrientationListener = new MyOrientationListener(getActivity());
        // The callback only stores the heading; it is read when the car marker is drawn.
        myOrientationListener.setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {
            @Override
            public void onOrientationChanged(float x) {
                mLastX = x;

                LogUtil.e(TAG, "方向------------------------------>" + x);


            }
        });

        mLocationClient.start();
        // onStart starts the sensor again and onStop stops it, so heading updates pause while the
        // fragment is stopped.
        myOrientationListener.start();

    }

    @Override
    public void onStart() {
        super.onStart();
        myOrientationListener.start();
    }

    @Override
    public void onStop() {
        LogUtil.e(TAG, "onPause");
        myOrientationListener.stop();
        super.onStop();
    }

    /**
     * 逆地理编码
     *
     * @param latLng LatLng
     */
    private void geoSearch(LatLng latLng) {
        // A new GeoCoder is created on each call and destroyed once it has answered. Its result
        // sets the popup text, startAddr and the start label together.
        GeoCoder geoCoder = GeoCoder.newInstance();


        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                popupTv.setText("从这里出发");
                // The semantic description of the point becomes startAddr, which createOrder sends
                // as the start address and which replaces the start label.
                startAddr=reverseGeoCodeResult.getSematicDescription();

                startLocationTv.setText(startAddr);
                // Only reverseGeoCode is issued, so this callback is the single answer and the
                // instance can be destroyed here; the forward-geocode callback above stays empty.
                geoCoder.destroy();
            }
        });
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
    }




    /**
     * Sends the start point and the user's username under "userId". With code 200 it keeps the
     * reply and draws one marker per driver; any failure is only logged.
     */
    private void driverByRange(){
        if (TextUtils.isEmpty(SPUtils.getInstance().getString("user"))) {
            return;
        }
        RespLoginModel respLoginModel = GsonUtils.fromJson(SPUtils.getInstance().getString("user"), RespLoginModel.class);

        Map<String, Object> param = new HashMap<>();
        param.put("lon", lon);
        param.put("lat", lat);
        param.put("userId", respLoginModel.getData().getUsers().getUsername());
        Retrofit2Helper.getApiService().driverByRange(
                respLoginModel.getData().getToken(), param
        ).enqueue(new HttpCallback<RespDriverByRange>() {
            @Override
            public void onResponseSucceed(RespDriverByRange response) {
                if (response.getCode() == 200) {
                    //获取到司机信息
                    respDriverByRange = response;
                    showDriverByRangePopup();
                } else {
                    LogUtil.e(TAG, "获取周边司机信息失败");
                }
            }

            @Override
            public void onFailed(String message) {
                LogUtil.e(TAG, "获取周边信息失败");

            }
        });

    }


    /**
     * 司机弹窗
     */
    private void showDriverByRangePopup() {
        // Each marker carries its DataBean under "data" in a Bundle, which MyOnMarkerClickListener
        // reads back when the marker is tapped.
        List<RespDriverByRange.DataBean> dataBeanList = respDriverByRange.getData();
        driverOverlays.clear();
        for (int i = 0; i < dataBeanList.size(); i++) {
            RespDriverByRange.DataBean dataBean = dataBeanList.get(i);

            LatLng latLng = new LatLng(dataBean.getLat(), dataBean.getLon());
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", dataBean);
            Overlay overlay = BaiDuMapHelper.drawPoint(baiduMap, latLng, bundle);
            driverOverlays.add(overlay);
        }
    }

    /**
     * 隐藏司机标签
     */
    private void hindDriverRangePopup(){
        // Removes the markers from the latest draw; drawOrderView calls this so only the assigned
        // car stays visible.
        for (int i = 0; i < driverOverlays.size(); i++) {
            Overlay overlay  = driverOverlays.get(i);
            overlay.remove();
        }
    }


    /**
     * True until the first location fix has moved the camera.
     */
    private boolean isLoc = true;

    /**
     * Only the first fix moves the camera. Later fixes update the position marker but leave the
     * view where the user has dragged it.
     */
    private void moveToMapLocation(BDLocation bdLocation) {
        LatLng latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus
                .Builder()
                .target(latLng).zoom(16f)
                .build());
        if (isLoc) {
            baiduMap.setMapStatus(mapStatusUpdate);
        }
        isLoc = false;
    }

    /**
     * Reverse-geocodes the target and then moves the camera to it. The locate button, the return
     * to the normal view and a picked start point all pass through here.
     */
    private void moveToMapLocation(MapStatus mapStatus) {
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
        geoSearch(mapStatus.target);
        baiduMap.setMapStatus(mapStatusUpdate);
    }


    /**
     * 百度地图地址变化监听
     */
    public class MyOnMapStatusChangeListener implements BaiduMap.OnMapStatusChangeListener {

        //地图状态改变开始
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {

            // The hint is hidden while the map moves and shown again, if isGeoSearch allows, when
            // the movement ends.
            popupTv.setVisibility(View.GONE);

        }

        //地图状态变化中
        @Override
        public void onMapStatusChange(MapStatus mapStatus) {

        }

        //地图状态变化结束
        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            // The start coordinates and their text follow the map centre only while isGeoSearch is
            // true. The confirm and trip views clear it, so the start stays fixed there.
            if (isGeoSearch) {
                lat = mapStatus.target.latitude;
                lon = mapStatus.target.longitude;
            }

            popupTv.setVisibility(isGeoSearch ? View.VISIBLE : View.GONE);
            // Placeholder until geoSearch answers and replaces it with "从这里出发".
            popupTv.setText("正在获取当前位置");

            if (isGeoSearch) {
                geoSearch(mapStatus.target);
            }
        }

        /**
         * The overload with a reason code does nothing here; only the single-argument start
         * callback hides the hint.
         */
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

        }
    }

    /**
     * 百度地图定位监听
     */
    public class MyLocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // mapView is set to null in onDestroy, so fixes that arrive afterwards are dropped
            // before they touch the map.
            if (bdLocation == null || mapView == null) {
                return;
            }

            MyLocationData locData = new MyLocationData.Builder()
                    //获取当前位置精确度
                    .accuracy(bdLocation.getRadius())
                    // 获取当前位置方向
                    .direction(bdLocation.getDirection())
                    //获取当前位置维度
                    .latitude(bdLocation.getLatitude())
                    //获取当前位置经度
                    .longitude(bdLocation.getLongitude())
                    .build();
            baiduMap.setMyLocationData(locData);

            // Only the first call moves the camera, because of isLoc.
            moveToMapLocation(bdLocation);

            nowLat = bdLocation.getLatitude();
            nowLon = bdLocation.getLongitude();


            // Zero means no start has been set yet. For example, a first fix at latitude 30.5 sets
            // lat to 30.5, so later fixes skip this block and the start stays put. The fix is also
            // posted on EventBus for other subscribers.
            if (lat == 0) {
                startLocationTv.setText(bdLocation.getLocationDescribe());
                lat = bdLocation.getLatitude();
                lon = bdLocation.getLongitude();
                EventBus.getDefault().post(bdLocation);
            }
        }
    }

    /**
     * 获取预估金额
     */
    private void getEstimatePrice() {
        LogUtil.e(TAG, "获取预估金额------->startLat----->" + lat + "<----------startLon------>" + lon);


        if (TextUtils.isEmpty(SPUtils.getInstance().getString("user"))) {
            return;
        }

        if (mDataBean == null) {
            return;
        }

        RespLoginModel respLoginModel = GsonUtils.fromJson(SPUtils.getInstance().getString("user"), RespLoginModel.class);

        Map<String, Object> param = new HashMap<>();
        param.put("startLon", lon);//起点经度
        param.put("startLat", lat);//起点纬度
        param.put("endLon", mDataBean.getLocation().getLng());//终点经度
        param.put("endLat", mDataBean.getLocation().getLat());//终点纬度
        Retrofit2Helper.getApiService().estimatePrice(
                respLoginModel.getData().getToken(),
                param
        ).enqueue(new HttpCallback<RespEstimatePriceModel>() {
            @Override
            public void onResponseSucceed(RespEstimatePriceModel response) {
                if (response.getCode() == 200) {
                    // payMoney goes through PayHelper.changeF2Y before being shown between "约" and
                    // "元". On a non-200 code, the server message is shown as a toast.
                    SpanUtils.with(estimateTv)
                            .append("约").append(PayHelper.changeF2Y(response.getData().getPayMoney())).setForegroundColor(Color.parseColor("#ff4400"))
                            .append("元").create();
                } else {
                    LogUtil.e(TAG, "获取预估金额失败---->" + response.getMsg());
                    showToast(response.getMsg());
                }
            }

            @Override
            public void onFailed(String message) {
                LogUtil.e(TAG, "获取预估金额失败---->" + message);
                showToast("获取预估金额失败");
            }
        });
    }

    /**
     * 下单
     */
    private void createOrder() {

        if (TextUtils.isEmpty(SPUtils.getInstance().getString("user"))) {
            LoginActivity.startActivity(getActivity());
            return;
        }
        if (mDataBean == null) {
            showToast("请输入结束位置");
            return;
        }

        showLoading();

        RespLoginModel respLoginModel = GsonUtils.fromJson(SPUtils.getInstance().getString("user"), RespLoginModel.class);


        ReqSubmitOrderModel reqSubmitOrderModel = new ReqSubmitOrderModel();
        reqSubmitOrderModel.setStartMlat(lat);
        reqSubmitOrderModel.setStartMlon(lon);
        reqSubmitOrderModel.setStartPlaceAddress(startAddr);
        reqSubmitOrderModel.setEndMlat(mDataBean.getLocation().getLat());
        reqSubmitOrderModel.setEndMlon(mDataBean.getLocation().getLng());

        reqSubmitOrderModel.setEndPlaceAddress(endAddr);
        // The order's userId is the user's id, while driverByRange sends the username under the
        // same key.
        reqSubmitOrderModel.setUserId(respLoginModel.getData().getUsers().getId());


        Retrofit2Helper.getApiService().submitOrder(
                respLoginModel.getData().getToken(), reqSubmitOrderModel
        ).enqueue(new HttpCallback<RespSubmitOrderModel>() {
            @Override
            public void onResponseSucceed(RespSubmitOrderModel response) {
                if (response.getCode() == 200) {
                    // On code 200 it switches to the waiting-for-driver panels, keeps the order id
                    // for cancelling and starts OrderService.
                    showThreeStatusView();
                    mOrderId = response.getData().getOrderId();
                    showToast("下单成功");
                    changeOrderView();
                    Intent intent = new Intent(getContext(), OrderService.class);
                    getActivity().startService(intent);
                } else {
                    LogUtil.e(TAG, "下单失败：" + response.getMsg());
                    showToast("下单失败：" + response.getMsg());
                }
                hideLoading();
            }

            @Override
            public void onFailed(String message) {
                LogUtil.e(TAG, "下单失败：" + message);
                showToast("下单失败");
                hideLoading();
            }
        });
    }

    /**
     * Opens the my-order panel with user info and the title hidden. Both a new order and a
     * restored unfinished order with status 0 use it.
     */
    private void changeOrderView() {
        myOrderLayout.setVisibility(View.VISIBLE);
        userInfoLayout.setVisibility(View.GONE);
        orderTitleLayout.setVisibility(View.GONE);
    }

    /**
     * Written on the main thread and read by the polling thread, hence volatile. It starts true,
     * and each path that starts polling sets it to true again first.
     */
    private volatile boolean flag = true;

    /**
     * 获取司机位置
     */
    private void getDriverPosition(String driverName) {
        // Polls the driver position every 2000 ms on a background thread for as long as flag stays
        // true. The driver-confirm, timeout, finish and cancel events and onDestroy set flag, and
        // the loop also ends when the "user" preference is empty. Each pass only enqueues a request
        // and then sleeps, so a slow reply can arrive after the next request has already been sent.
        new Thread(){
            @Override
            public void run() {
                while (flag) {
                    if (TextUtils.isEmpty(SPUtils.getInstance().getString("user"))) {
                        return;
                    }

                    // The user JSON is parsed again on each pass, so every request uses the
                    // currently stored token.
                    RespLoginModel respLoginModel = GsonUtils.fromJson(SPUtils.getInstance().getString("user"), RespLoginModel.class);

                    Map<String, Object> param = new HashMap<>();
                    param.put("userNumber", driverName);

                    Retrofit2Helper.getApiService().driverPosition(respLoginModel.getData().getToken(),
                            param).enqueue(new HttpCallback<RespDriverPositionModel>() {
                        @Override
                        public void onResponseSucceed(RespDriverPositionModel response) {
                            if (response.getCode() == 200) {
                                // Drawing is posted to the main looper, so the map overlays change
                                // on the main thread whichever thread runs this callback.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Both coordinate pairs are the driver's position;
                                        // drawOrderView draws a car at the first pair.
                                        drawOrderView(response.getData().getLat(), response.getData().getLon(), response.getData().getLat(), response.getData().getLon());
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailed(String message) {

                        }
                    });

                    // An interrupt is only logged; the loop goes on and still ends only through
                    // flag or the empty-preference check.
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * Replaces the car marker at the driver's position, rotated by 360 - mLastX; with a heading of
     * 45 the icon is drawn at 315. It then hides the nearby-driver markers so only the assigned
     * car remains.
     */
    private void drawOrderView(double latA, double lonA, double latB, double lonB) {
        LatLng latLngA = new LatLng(latA, lonA);
        LatLng latLngB = new LatLng(latB, lonB);
        if (mDriverOverlay != null) {
            mDriverOverlay.remove();
        }
        if (mCarOverlay != null) {
            mCarOverlay.remove();
        }
        mCarOverlay = BaiDuMapHelper.drawPoint(baiduMap, latLngA, R.mipmap.icon_driver_car, 360 - mLastX);

        LogUtil.e(TAG, "---------->只显示车子");

        hindDriverRangePopup();

    }


    /**
     * 路线规划
     */
    private void routePlanSearch(double startLat, double startLon, double endLat, double endLon) {
        LogUtil.e(TAG, "----------------->规划路线");
        routePlanSearch = RoutePlanSearch.newInstance();
        routePlanSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

            }

            @Override
            public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

            }

            @Override
            public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

            }

            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
                if (drivingRouteResult != null) {
                    //移除之前的路线规划
                    if (drivingRouteOverlay != null) {
                        drivingRouteOverlay.removeFromMap();
                    }
                    drivingRouteOverlay = new DrivingRouteOverlay(baiduMap);
                    // At this point the previous route has already been removed, so a reply with
                    // no route lines leaves no route on the map.
                    if (drivingRouteResult.getRouteLines() == null || drivingRouteResult.getRouteLines().size() <= 0) {
                        return;
                    }
                    // The first route line is drawn, and zoomToSpan fits the camera around the
                    // whole route.
                    drivingRouteOverlay.setData(drivingRouteResult.getRouteLines().get(0));
                    //添加到地图上
                    drivingRouteOverlay.addToMap();
                    //设置可移动到展示所有点的路线
                    drivingRouteOverlay.zoomToSpan();
                }
            }

            @Override
            public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

            }

            @Override
            public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

            }
        });

        PlanNode start = PlanNode.withLocation(new LatLng(startLat, startLon));
        PlanNode end = PlanNode.withLocation(new LatLng(endLat, endLon));
        routePlanSearch.drivingSearch(new DrivingRoutePlanOption().from(start).to(end));
    }


    /**
     * 是否有正在进行的订单
     */
    private void getOrdering() {
        String userJson = SPUtils.getInstance().getString("user");
        if (TextUtils.isEmpty(userJson)) {
            return;
        }

        Map<String, Object> param = new HashMap<>();
        RespLoginModel respLoginModel = GsonUtils.fromJson(userJson, RespLoginModel.class);
        param.put("userId", respLoginModel.getData().getUsers().getId());
        Retrofit2Helper.getApiService().OrderIng(
                respLoginModel.getData().getToken(), param
        ).enqueue(new HttpCallback<RespOrderingModel>() {
            @Override
            public void onResponseSucceed(RespOrderingModel response) {
                if (response.getCode() == 200) {

                    if (response.getData() == null || response.getData().getOrder() == null) {
                        // No order: the nearby-driver query runs 3000 ms later through a Handler
                        // bound to the thread running this callback.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                driverByRange();
                            }
                        }, 3000);
                        return;
                    }

                    mOrderId = response.getData().getOrder().getOrderId();
                    ordingStatusView(response);

                    // Without a driver, only the panels set by ordingStatusView apply, and no
                    // polling or route is started.
                    if (response.getData().getDriver() == null) {
                        return;
                    }

                    // A trip that is accepted or under way resumes driver polling and redraws the
                    // route between the order's own start and end coordinates.
                    if (response.getData().getOrder().getOrderStatus() == 1 ||response.getData().getOrder().getOrderStatus() == 2) {
                        flag = true;
                        mOrderStatus = response.getData().getOrder().getOrderStatus();
                        getDriverPosition(response.getData().getDriver().getUsername());
                        routePlanSearch(response.getData().getOrder().getStartMlat(),
                                response.getData().getOrder().getStartMlon(),
                                response.getData().getOrder().getEndMlat(),
                                response.getData().getOrder().getEndMlon());
                    }


                }
            }

            @Override
            public void onFailed(String message) {

            }
        });
    }

    /**
     * 是否有未完成的订单
     *
     * @param respOrderingModel orderStatus 0：待接单 1：已接单 2：行程中（司机提交乘客上车）3：已完成（司机提交乘客下车）
     */
    private void ordingStatusView(RespOrderingModel respOrderingModel) {
        int orderStatus = respOrderingModel.getData().getOrder().getOrderStatus();
        if (orderStatus == 0) {
            //未接单
            changeOrderView();
            showThreeStatusView();
            // A status-0 order has no driver yet, so only its route is drawn here; getOrdering's
            // later block only handles statuses 1 and 2.
            routePlanSearch(respOrderingModel.getData().getOrder().getStartMlat(),
                    respOrderingModel.getData().getOrder().getStartMlon(),
                    respOrderingModel.getData().getOrder().getEndMlat(),
                    respOrderingModel.getData().getOrder().getEndMlon());
        }
        if (orderStatus == 1) {
            //已接单,自己本人可见
            myOrderLayout.setVisibility(View.VISIBLE);
            //显示其他信息

            callBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + respOrderingModel.getData().getDriver().getTelephone()));
                    startActivity(intent);
                }
            });

            showFourStatusView();
        }
        if (orderStatus == 2) {
            //行程中，自己本人可见
            myOrderLayout.setVisibility(View.VISIBLE);
            //显示其他信息
            callBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + respOrderingModel.getData().getDriver().getTelephone()));
                    startActivity(intent);
                }
            });

            showFiveStatusView();
        }
        if (respOrderingModel.getData().getOrder().getOrderStatus() == 3) {
            //已完成
            mOrderStatus = -100;
            EventBus.getDefault().post(respOrderingModel);

            baiduMap.clear();

            driverByRange();
            return;
        }

        Intent intent = new Intent(getContext(), OrderService.class);
        getActivity().startService(intent);
        LogUtil.e(TAG, "有未完成的订单");
    }

    /**
     * 取消订单
     */
    private void cancelOrder() {
        if (TextUtils.isEmpty(SPUtils.getInstance().getString("user"))) {
            return;
        }
        RespLoginModel respLoginModel = GsonUtils.fromJson(SPUtils.getInstance().getString("user"), RespLoginModel.class);
        Map<String, Object> param = new HashMap<>();
        param.put("orderId", mOrderId);
        param.put("token", respLoginModel.getData().getToken());
        Retrofit2Helper.getApiService().cancelOrderByUser(param).enqueue(new HttpCallback<RespCancelOrderModel>() {
            @Override
            public void onResponseSucceed(RespCancelOrderModel response) {
                if (response.getCode() == 200) {
                    showToast("订单取消成功");
                    // Stops any driver polling. The view reset then clears the destination and
                    // recentres on the user before the route is removed.
                    flag = false;
                    changeOrderStatusView(ORDER_STATUS_VIEW);

                    showOneStatusView();

                    if (drivingRouteOverlay != null) {
                        drivingRouteOverlay.removeFromMap();
                    }


                } else {
                    showToast("订单取消失败，" + response.getMsg());
                }
            }

            @Override
            public void onFailed(String message) {
                showToast("订单取消失败");
            }
        });
    }

    /**
     * Confirm mode hides the centre pin and the start hint and turns off start-point tracking. Any
     * other type turns tracking on, empties endAddr and its label, drops mDataBean and recentres
     * on the last fix with a fresh reverse geocode.
     */
    private void changeOrderStatusView(int type) {
        confirmLayout.setVisibility(type == CONFIRM_STATUS_VIEW ? View.VISIBLE : View.GONE);
        orderStatusLayout.setVisibility(type == CONFIRM_STATUS_VIEW ? View.GONE : View.VISIBLE);
        orderTitleLayout.setVisibility(type == CONFIRM_STATUS_VIEW ? View.VISIBLE : View.GONE);
        // INVISIBLE keeps the centre layout's space in the layout here, while the show… methods
        // use GONE.
        centerLayout.setVisibility(type == CONFIRM_STATUS_VIEW ? View.INVISIBLE : View.VISIBLE);
        popupTv.setVisibility(type != CONFIRM_STATUS_VIEW ? View.VISIBLE : View.GONE);

        if (type == CONFIRM_STATUS_VIEW) {
            isGeoSearch = false;
        } else {
            isGeoSearch = true;

            endAddr = "";
            endLocationTv.setText("结束位置");

            if (mLocationClient != null) {
                BDLocation bdLocation = mLocationClient.getLastKnownLocation();
                if (bdLocation != null) {
                    LatLng latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                    MapStatus mapStatus = new MapStatus
                            .Builder()
                            .target(latLng)
                            .zoom(16f)
                            .build();
                    moveToMapLocation(mapStatus);
                }
            }
            mDataBean = null;
        }
    }

    /**
     * Idle ordering view. Callers pair it with changeOrderStatusView(ORDER_STATUS_VIEW), which is
     * what sets isGeoSearch back to true.
     */
    private void showOneStatusView() {
        orderTitleLayout.setVisibility(View.GONE);
        msgLayout.setVisibility(View.GONE);
        userInfoLayout.setVisibility(View.GONE);
        orderStatusLayout.setVisibility(View.VISIBLE);
        confirmLayout.setVisibility(View.GONE);
        botongLayout.setVisibility(View.VISIBLE);
        popupTv.setVisibility(View.VISIBLE);
        centerLayout.setVisibility(View.VISIBLE);
        orderLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        view.findViewById(R.id.order_two_layout).setVisibility(View.VISIBLE);

        if (mDriverOverlay != null) {
            mDriverOverlay.remove();
        }
        if (mCarOverlay != null) {
            mCarOverlay.remove();
        }
    }

    /**
     * Route-confirm view shown after a destination is picked. It clears isGeoSearch so the start
     * point stays fixed while the route is displayed.
     */
    private void showTwoStatusView() {
        isGeoSearch = false;
        orderTitleLayout.setVisibility(View.VISIBLE);
        msgLayout.setVisibility(View.GONE);
        userInfoLayout.setVisibility(View.GONE);
        orderStatusLayout.setVisibility(View.GONE);
        confirmLayout.setVisibility(View.VISIBLE);
        botongLayout.setVisibility(View.VISIBLE);
        popupTv.setVisibility(View.GONE);
        centerLayout.setVisibility(View.GONE);
        orderLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        view.findViewById(R.id.order_two_layout).setVisibility(View.VISIBLE);

        if (mDriverOverlay != null) {
            mDriverOverlay.remove();
        }
        if (mCarOverlay != null) {
            mCarOverlay.remove();
        }
    }

    /**
     * Waiting-for-driver view after an order is placed: the message panel is shown and the
     * order-entry section is hidden.
     */
    private void showThreeStatusView() {
        orderTitleLayout.setVisibility(View.GONE);
        msgLayout.setVisibility(View.VISIBLE);
        userInfoLayout.setVisibility(View.GONE);
        orderStatusLayout.setVisibility(View.GONE);
        confirmLayout.setVisibility(View.GONE);
        botongLayout.setVisibility(View.VISIBLE);
        popupTv.setVisibility(View.GONE);
        centerLayout.setVisibility(View.GONE);
        orderLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        view.findViewById(R.id.order_two_layout).setVisibility(View.GONE);

        if (mDriverOverlay != null) {
            mDriverOverlay.remove();
        }
        if (mCarOverlay != null) {
            mCarOverlay.remove();
        }
    }

    /**
     * Driver-accepted view: user info is visible and isGeoSearch is cleared. Unlike the other
     * views it leaves the existing car marker on the map.
     */
    private void showFourStatusView() {
        isGeoSearch = false;
        orderTitleLayout.setVisibility(View.GONE);
        msgLayout.setVisibility(View.GONE);
        userInfoLayout.setVisibility(View.VISIBLE);
        orderStatusLayout.setVisibility(View.GONE);
        confirmLayout.setVisibility(View.GONE);
        botongLayout.setVisibility(View.VISIBLE);
        popupTv.setVisibility(View.GONE);
        centerLayout.setVisibility(View.GONE);
        orderLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        view.findViewById(R.id.order_two_layout).setVisibility(View.GONE);
    }

    /**
     * Trip-under-way view. It keeps mCarOverlay, so the polled car stays visible.
     */
    private void showFiveStatusView() {
        orderTitleLayout.setVisibility(View.GONE);
        msgLayout.setVisibility(View.GONE);
        userInfoLayout.setVisibility(View.VISIBLE);
        orderStatusLayout.setVisibility(View.GONE);
        confirmLayout.setVisibility(View.GONE);
        botongLayout.setVisibility(View.VISIBLE);
        popupTv.setVisibility(View.GONE);
        centerLayout.setVisibility(View.GONE);
        orderLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        view.findViewById(R.id.order_two_layout).setVisibility(View.GONE);
        if (mDriverOverlay != null) {
            mDriverOverlay.remove();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001 && data != null) {
            // getExtras is read without a null check; the picker is expected to return its address
            // under "data".
            mDataBean = (ReqAddressModel.DataBean) data.getExtras()
                    .getSerializable("data");
            if (routePlanSearch != null) {
                routePlanSearch.destroy();
            }
            //移动到需要定位的位置
            LatLng latLng = new LatLng(mDataBean.getLocation().getLat(), mDataBean.getLocation().getLng());
            MapStatus mapStatus = new MapStatus
                    .Builder()
                    .target(latLng)
                    .zoom(16f)
                    .build();
           // The reverse geocode started here answers later and then replaces the label set below,
           // and startAddr, with its own description of the point.
           moveToMapLocation(mapStatus);

            // The picked coordinates are copied into the start point directly, so they hold even
            // though isGeoSearch may later move them with the map centre.
            lat=mDataBean.getLocation().getLat();
            lon=mDataBean.getLocation().getLng();

            startLocationTv.setText(mDataBean.getAddress());
        }

        if (requestCode == 1002 && data != null) {
            mDataBean = (ReqAddressModel.DataBean) data.getExtras()
                    .getSerializable("data");
            if (routePlanSearch != null) {
                routePlanSearch.destroy();
            }

            // startAddr comes from the reverse geocode of the start point; the last fix's street
            // address stands in only until a geocode has answered.
            BDLocation lastLocation = mLocationClient.getLastKnownLocation();
            // The street address from the last fix is used only while startAddr is still null,
            // that is, until some reverse geocode has answered.
            if (lastLocation != null && startAddr == null) {
                startAddr=lastLocation.getAddress().address;
            }
            endAddr=mDataBean.getAddress();

            Log.e(TAG, mDataBean.getAddress(), null);

            endLocationTv.setText(mDataBean.getAddress());

            //页面变化
            changeOrderStatusView(CONFIRM_STATUS_VIEW);
            //路线规划
            routePlanSearch(lat, lon, mDataBean.getLocation().getLat(), mDataBean.getLocation().getLng());

            getEstimatePrice();

            showTwoStatusView();

        }
    }

    /**
     * Only markers carrying an extra Bundle open a popup; these are the nearby-driver markers from
     * showDriverByRangePopup. Any open popup is hidden before the new one is drawn at the driver's
     * position.
     */
    public class MyOnMarkerClickListener implements BaiduMap.OnMarkerClickListener {

        @Override
        public boolean onMarkerClick(Marker marker) {

            Bundle bundle = marker.getExtraInfo();
            if (bundle != null) {
                RespDriverByRange.DataBean dataBean = (RespDriverByRange.DataBean) bundle.getSerializable("data");

                LatLng latLng = new LatLng(dataBean.getLat(), dataBean.getLon());

                View popupView = LayoutInflater.from(getContext()).inflate(R.layout.layout_maker_popup, null);
                // This popupTv is the popup layout's own view and shadows the fragment field of
                // the same name.
                TextView popupTv = popupView.findViewById(R.id.popup_tv);
                TextView realNameTv = popupView.findViewById(R.id.realName_tv);
                ImageView popupIv = popupView.findViewById(R.id.popup_close_iv);
                ImageView driverHeadIv = popupView.findViewById(R.id.driver_head_iv);
                realNameTv.setText(StringUtil.formatName("" + dataBean.getDriverDesc().getRealName()));
                popupTv.setText(StringUtil.formatPhoneNum("" + dataBean.getDriverDesc().getUsername()));

                RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
                // The avatar URL is the host, then "/substitute_driving", then the first picture
                // path, so the picture list must not be empty. Glide crops it to a circle.
                Glide.with(getContext())
                        .load(Retrofit2Helper.getHostUrl() + "/substitute_driving" + dataBean.getDriverDesc().getAuthenticPicture().get(0))
                        .apply(options)
                        .into(driverHeadIv);


                popupIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaiDuMapHelper.hindPopup(baiduMap);
                    }
                });
                //移除其他popup
                BaiDuMapHelper.hindPopup(baiduMap);
                //显示当前popup
                BaiDuMapHelper.drawPopup(baiduMap, popupView, latLng);
            }
            return false;
        }
    }
}
