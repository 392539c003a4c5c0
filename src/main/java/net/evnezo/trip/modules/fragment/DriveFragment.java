/*
 * Runs the ride-booking map screen: it tracks the device location, lets the user set the start
 * point by panning the map (reverse geocoded) and the destination through an address screen or an
 * EventBus event, then draws a driving route, fetches a price estimate and submits the order.
 * After submission the screen is driven by EventBus messages for driver confirmation, timeout,
 * boarding and completion, each switching the layout through one of the showXxxStatusView methods.
 * While a driver is assigned, a background thread polls the driver position every two seconds and
 * redraws markers on the main thread. Shared fields carry state between these paths: lat/lon
 * (start point), mDataBean (destination), mOrderStatus, flag (polling), and isDrag/isGeoSearch
 * (whether location updates or map moves may change the start point). On creation it asks the
 * server for an unfinished order and restores the matching layout.
 */
package net.evnezo.trip.modules.fragment;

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
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.evnezo.base.BaseFragment;
import net.evnezo.trip.R;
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
import net.evnezo.trip.modules.utils.eventbus.Event;
import net.evnezo.trip.modules.widget.DriverSumDialog;
import net.evnezo.trip.modules.widget.DrivingRouteOverlay;
import net.evnezo.trip.modules.widget.MyOrientationListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment that owns the map, the location client and every order-state layout. All callbacks run
 * on the main thread except the position-polling loop, which only reads the volatile flag and
 * posts its drawing work back to the main looper.
 */
public class DriveFragment extends BaseFragment {

    /**
     * 页面布局变量
     */
    // 主View
    private View view;

    /**
     * 地图变量
     */
    // 百度地图定位信息
    private LocationClient mLocationClient;
    // 百度地图控件
    private MapView mapView;
    // 百度地图对象
    private BaiduMap baiduMap;

    /**
     * 其他
     */
    private static final String TAG = DriveFragment.class.getSimpleName();
    /**
     * Static, so other classes can read the city of the last accepted location without a reference
     * to the fragment. It is written by onReceiveLocation for accepted readings and by each
     * reverse-geocode result.
     */
    public static String citycode;

    // 布局变量
    private RelativeLayout centerLayout;
    private TextView popupTv;
    private RelativeLayout locationLayout;
    private LinearLayout orderLayout;
    private TextView estimateTv;
    private TextView timeTv;
    private TextView driverTv;
    private TextView startLocationTv;
    private TextView endLocationTv;
    private Button createOrderTv;
    private MyOnMarkerClickListener myOnMarkerClickListener;
    private MyOnMapStatusChangeListener myOnMapStatusChangeListener;
    private LinearLayout myOrderLayout;
    private LinearLayout msgLayout;
    private RelativeLayout userInfoLayout;
    private TextView userNameTv;
    private MyOrientationListener myOrientationListener;

    private RelativeLayout confirmLayout;
    private LinearLayout orderStatusLayout;
    private RelativeLayout orderTitleLayout;
    private ImageView closeIv;
    private Button callBt;
    private Button cancelOrderBt1;
    private Button cancelOrderBt2;
    private LinearLayout botongLayout;
    private SlidingUpPanelLayout slidingUpPanelLayout;
    private RelativeLayout bottomLayout;
    /**
     * Destination chosen by the user. A null value means no destination, which makes
     * getEstimatePrice return early and createOrder show a toast. It is cleared whenever
     * changeOrderStatusView returns to ORDER_STATUS_VIEW.
     */
    private ReqAddressModel.DataBean mDataBean;

    /**
     * Start point sent to route planning, price estimate and order submission. It is set by
     * accepted location readings before any drag, by the map center when isGeoSearch is true, and
     * by the locate button and the idle reset, both of which use the last known location.
     */
    private double lat;
    private double lon;
    /**
     * Latest raw device position, written on every location callback with no filtering; the
     * no-argument driverByRange searches around it.
     */
    private double nowLat;
    private double nowLon;
    /**
     * Set from a successful submit or a restored unfinished order, and sent as the order id by
     * cancelOrder.
     */
    private String mOrderId;

    /**
     * Order phase as the fragment tracks it: -100 when idle, 1 after driver confirmation, 2 after
     * boarding. drawOrderView reads it to choose which markers to draw.
     */
    private int mOrderStatus = -100;
    /**
     * Latest heading from the orientation listener, used to rotate the car icon. For example, a
     * reading of 30 draws the car at 360 - 30 = 330.
     */
    private float mLastX;
    /**
     * Markers for the assigned driver and car. Each poll removes and replaces them, so at most one
     * of each is on the map.
     */
    private Overlay mDriverOverlay;
    private Overlay mCarOverlay;

    // 是否滑动地图
    private boolean isDrag = false;
    // 是否逆地址解析
    private boolean isGeoSearch = true;

    // 画线
    private RoutePlanSearch routePlanSearch;
    /**
     * Route currently drawn. It is removed before a new route is drawn, when the confirm panel is
     * closed, and after a successful cancel.
     */
    private DrivingRouteOverlay drivingRouteOverlay;
    /**
     * Markers for nearby drivers from the last driverByRange response; hindDriverRangePopup
     * removes them from the map.
     */
    private List<Overlay> driverOverlays = new ArrayList<>();

    /**
     * Modes accepted by changeOrderStatusView: ORDER_STATUS_VIEW is the idle pick-destination
     * panel and CONFIRM_STATUS_VIEW is the route-and-price confirm panel.
     */
    private static int ORDER_STATUS_VIEW = 1;
    private static int CONFIRM_STATUS_VIEW = 2;

    /**
     * Address texts sent with the order. startAddr comes from the GPS address or the latest
     * reverse geocode; endAddr comes from the chosen destination and is emptied on return to idle.
     */
    private String startAddr;
    private String endAddr;

    /**
     * True until the first accepted location reading has centered the camera; after that, location
     * updates leave the camera where the user put it.
     */
    private boolean isLoc = true;

    /**
     * Last successful nearby-driver response, kept so showDriverByRangePopup can draw its list.
     */
    private RespDriverByRange respDriverByRange;
    private ImageView imgCall110;


    /**
     * 是否轮询司机位置
     **/
    private volatile boolean flag = true;

    /**
     * Views are bound before the EventBus registration and the order query, because their
     * callbacks touch those views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated once; every findViewById in this class searches this root.
        view = inflater.inflate(R.layout.fragment_drive, container, false);

        // 初始化页面布局
        initView();
        // 注册eventbus
        EventBus.getDefault().register(this);

        // The request is asynchronous, so the idle layout set just below shows first and a
        // restored order's layout replaces it when the response arrives.
        getOrdering();

        changeOrderStatusView(ORDER_STATUS_VIEW);

        showOneStatusView();
        return view;
    }

    /**
     * 选择地址之后回显的结果
     **/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAddress(Event<ReqAddressModel.DataBean> event) {
        // A null event is ignored instead of failing on getCode.
        if (event == null) {
            return;
        }

        // Only events with code 1000 are treated as an address pick; any other code leaves the
        // screen unchanged.
        if (event.getCode() == 1000) {
            mDataBean = event.getData();
            // The previous route search is released because routePlanSearch below creates and
            // stores a new instance.
            if (routePlanSearch != null) {
                routePlanSearch.destroy();
            }

            // The GPS address is the start only until the map is dragged; a drag's reverse
            // geocode has set startAddr for the map center.
            BDLocation lastLocation = mLocationClient.getLastKnownLocation();
            if (!isDrag && lastLocation != null) {
                startAddr = lastLocation.getAddress().address;
            }

            endAddr = mDataBean.getAddress();

            Log.e(TAG, mDataBean.getAddress(), null);
            endLocationTv.setText(mDataBean.getAddress());
            // Switching to the confirm mode sets isGeoSearch to false first. When the route result
            // later zooms the camera to the route, onMapStatusChangeFinish then leaves the start
            // point and its text unchanged.
            changeOrderStatusView(CONFIRM_STATUS_VIEW);
            // The route runs from the current start point (lat/lon) to the picked destination. The
            // result arrives asynchronously in the listener set up inside routePlanSearch.
            routePlanSearch(lat, lon, mDataBean.getLocation().getLat(),
                    mDataBean.getLocation().getLng());
            // This call must follow the mDataBean assignment above, since getEstimatePrice returns
            // without a request while mDataBean is null.
            getEstimatePrice();
            showTwoStatusView();
        }
    }

    /**
     * 司机确认订单
     **/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSocket(SocketDriverConfirmRespModel socketDriverConfirmRespModel) {
        // isDrag is reset so that later location readings again move the start point once this
        // order ends.
        isDrag = false;
        myOrderLayout.setVisibility(View.VISIBLE);
        msgLayout.setVisibility(View.GONE);
        userInfoLayout.setVisibility(View.VISIBLE);
        // Shows the telephone from the confirmation payload, formatted by
        // StringUtil.formatPhoneNum.
        userNameTv.setText(
                StringUtil.formatPhoneNum(socketDriverConfirmRespModel.getData().getUser()
                        .getTelephone()));
        // The call button is rebound on every confirmation, so it always dials the telephone from
        // the latest event.
        callBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in; the user still has to
                // place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + socketDriverConfirmRespModel.getData().getUser()
                        .getTelephone());
                intent.setData(data);
                startActivity(intent);
            }
        });
        // flag must be true before getDriverPosition starts its thread, or the loop exits
        // immediately. mOrderStatus 1 makes drawOrderView show both the driver and the car icon.
        flag = true;
        mOrderStatus = 1;
        getDriverPosition(socketDriverConfirmRespModel.getData().getUser().getUsername());
        showFourStatusView();
    }

    /**
     * 超时无司机接单
     **/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSocket(SocketDriverOrderTimeOutRespModel socketDriverOrderTimeOutRespModel) {
        // Timeout returns the screen to idle: status reset, polling stopped and the confirm panel
        // closed. baiduMap.clear removes every overlay, including the route and any markers.
        mOrderStatus = -100;
        flag = false;
        isDrag = false;
        myOrderLayout.setVisibility(View.GONE);
        orderLayout.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        changeOrderStatusView(ORDER_STATUS_VIEW);
        showOneStatusView();
        // clear leaves the overlay fields pointing at removed overlays; later remove calls on them
        // are the only use they get.
        baiduMap.clear();
    }

    /**
     * 订单完成
     **/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventOrderFinish(SocketOrderFinishModel socketOrderFinishModel) {
        // Completion resets state the same way as a timeout. The paid amount is only logged, not
        // shown.
        mOrderStatus = -100;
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
     * 司机确认上车
     **/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(SocketDriverOrderIngRespModel data) {
        // Status 2 makes the next poll draw only the car icon, and showFiveStatusView removes the
        // driver icon now.
        mOrderStatus = 2;
        LogUtil.e(TAG, "司机确认乘客上车了");
        showToast("司机确认乘客上车");
        showFiveStatusView();
    }

    /**
     * Unregistering here pairs with the registration in onCreateView; without it, a recreated view
     * would register a second subscriber.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 初始化页面布局
     **/
    private void initView() {

        // Binding order matters: initMyOrderView and initOrderStatusView must run before the
        // show/changeOrderStatusView calls in onCreateView, which read the fields they set.
        slidingUpPanelLayout = view.findViewById(R.id.sliding_layout);
        bottomLayout = view.findViewById(R.id.bottom_layout);

        initMyOrderView();
        initOrderStatusView();
        // 初始化百度地图
        initMap();
        // 中间点mark点布局
        centerLayout = view.findViewById(R.id.center_layout);
        popupTv = view.findViewById(R.id.popup_tv);
        locationLayout = view.findViewById(R.id.location_layout);
        orderLayout = view.findViewById(R.id.order_layout);
        estimateTv = view.findViewById(R.id.estimate_money_tv);
        imgCall110 = view.findViewById(R.id.fragment_drive_call110);
        // Opens the dialer with the fixed number from the URI; nothing is dialed until the user
        // confirms.
        imgCall110.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:110");
                intent.setData(data);
                startActivity(intent);
            }
        });

        timeTv = view.findViewById(R.id.time_tv);

        // Placeholder texts. The arrival time stays fixed, and the "**" price is replaced by
        // getEstimatePrice once an estimate arrives.
        SpanUtils.with(timeTv).append("司机大概").append("20").setForegroundColor(Color.parseColor(
                "#000000")).setBold().setFontSize(18, true).append("分钟内达到")
                .create();

        SpanUtils.with(estimateTv).append("约").append("**").setForegroundColor(Color.parseColor(
                "#FF8C00")).setBold().setFontSize(18, true).append("元")
                .create();

        driverTv = view.findViewById(R.id.driver_num_tv);

        startLocationTv = view.findViewById(R.id.start_location_tv);
        endLocationTv = view.findViewById(R.id.end_location_tv);
        createOrderTv = view.findViewById(R.id.create_order_tv);

        cancelOrderBt1 = view.findViewById(R.id.cancel_order_bt1);
        cancelOrderBt2 = view.findViewById(R.id.cancel_order_bt2);
        // The first cancel button cancels at once; the second one asks for confirmation in an
        // XPopup dialog before calling cancelOrder.
        cancelOrderBt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelOrder();
            }
        });
        cancelOrderBt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new XPopup.Builder(getContext()).asConfirm("取消订单",
                        "您是否需要取消本次订单？", new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                cancelOrder();
                            }
                        }).show();
            }
        });
        // 点击定位
        locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-centers on the last known location and resets the start point to it. The
                // MapStatus overload of moveToMapLocation also reverse geocodes the target, which
                // rewrites startAddr and the start text.
                if (mLocationClient != null) {
                    BDLocation lastKnownLocation = mLocationClient.getLastKnownLocation();
                    if (lastKnownLocation != null) {

                        lat = lastKnownLocation.getLatitude();
                        lon = lastKnownLocation.getLongitude();

                        LatLng latLng = new LatLng(lastKnownLocation.getLatitude(),
                                lastKnownLocation.getLongitude());
                        MapStatus mapStatus = new MapStatus.Builder().target(latLng).zoom(16).build();
                        moveToMapLocation(mapStatus);
                    }

                }
            }
        });

        // 点击选择司机人数
        driverTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen count only changes the label text; it is not stored or sent with the
                // order.
                new DriverSumDialog(getActivity()).setCallback(new DriverSumDialog.Callback() {
                    @Override
                    public void onClick(int no) {
                        driverTv.setText(String.format("%s名司机", no));
                    }
                });
            }
        });

        // 点击起始位置
        startLocationTv.setOnClickListener(new View.OnClickListener() {
            // Tapping the start address does nothing; the start point is changed only by moving
            // the map or by the locate button.
            @Override
            public void onClick(View v) {
            }
        });

        // 点击结束位置
        endLocationTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "user" preference holds the login response as JSON, and an empty value means
                // not logged in. A logged-in user gets the address picker, whose result comes back
                // to onActivityResult under request code 1002.
                if (TextUtils.isEmpty(SPUtils.getInstance().getString("user"))) {
                    LoginActivity.startActivity(getActivity());
                } else {
                    Intent intent = new Intent(getContext(), AddAddressActivity.class);
                    intent.putExtra("type", 0);
                    startActivityForResult(intent, 1002);
                }
            }
        });

        // 点击创建订单
        createOrderTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login check is repeated inside createOrder, so an order is never submitted
                // without a stored login.
                if (TextUtils.isEmpty(SPUtils.getInstance().getString("user"))) {
                    LoginActivity.startActivity(getActivity());
                } else {
                    createOrder();
                }
            }
        });
    }

    /**
     * 订单状态显示布局
     **/
    private void initOrderStatusView() {

        // These views are toggled by changeOrderStatusView and the showXxxStatusView methods.
        confirmLayout = view.findViewById(R.id.confirm_order_layout);
        orderStatusLayout = view.findViewById(R.id.order_status_layout);
        orderTitleLayout = view.findViewById(R.id.order_title_layout);
        closeIv = view.findViewById(R.id.back_iv);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the confirm panel returns to idle, which also clears the destination and
                // re-centers on the device. The route is removed here because the idle reset does
                // not touch the map overlays.
                changeOrderStatusView(ORDER_STATUS_VIEW);
                if (drivingRouteOverlay != null) {
                    drivingRouteOverlay.removeFromMap();
                }
            }
        });
    }

    /**
     * Binds the panel shown while an order exists: the waiting message, the driver info row and
     * its call button.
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
                // Opens the in-app web page titled 生活商城.
                WebActivity.startActivity(getActivity(), "生活商城", "https://shop.example/");
            }
        });
        // Its click listener is set only once a driver is known, in onEventSocket or
        // ordingStatusView.
        callBt = view.findViewById(R.id.call_bt);
    }

    /**
     * MapView needs these lifecycle calls forwarded to pause and resume its rendering.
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
        // Location and driver polling are stopped before the map is destroyed. mapView is set to
        // null so late location callbacks return early (see onReceiveLocation).
        flag = false;
        mLocationClient.stop();
        // 关闭定位图层
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;
        super.onDestroy();
    }

    /**
     * 地图相关初始化
     **/
    private void initMap() {

        // The marker listener is attached right away, but the status-change listener is only
        // attached by onReceiveLocation after the first accepted reading. Map moves before that
        // reading do not reverse geocode or query nearby drivers.
        mapView = view.findViewById(R.id.mapview);
        baiduMap = mapView.getMap();
        // 打开实时路况
        baiduMap.setTrafficEnabled(true);
        // 开启定位图层
        baiduMap.setMyLocationEnabled(true);
        // 设置是否显示缩放控件
        mapView.showZoomControls(false);

        myOnMarkerClickListener = new MyOnMarkerClickListener();
        baiduMap.setOnMarkerClickListener(myOnMarkerClickListener);
        myOnMapStatusChangeListener = new MyOnMapStatusChangeListener();

        initLocationClient();

    }

    /**
     * 定位相关初始化
     **/
    private void initLocationClient() {
        // Address, location description and POI data are requested because onReceiveLocation reads
        // getLocationDescribe and the click handlers read getAddress. bd09ll coordinates are used
        // so positions line up with the map. With a 1000 ms scan span, the listener fires about
        // once a second.
        mLocationClient = new LocationClient(getContext());
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedAltitude(true);
        option.setIsNeedLocationPoiList(true);
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        //设置发起定位请求的间隔，单位ms
        option.setScanSpan(1000);
        mLocationClient.setLocOption(option);
        MyLocationListener myLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(myLocationListener);

        // The listener only stores the heading in mLastX for rotating the car icon. It is started
        // here and again in onStart, and stopped in onStop.
        myOrientationListener = new MyOrientationListener(getActivity());
        myOrientationListener.setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {
            @Override
            public void onOrientationChanged(float x) {
                mLastX = x;
                LogUtil.e(TAG, "方向------------------------------>" + x);
            }
        });
        // From here on, onReceiveLocation receives updates until onDestroy stops the client.
        mLocationClient.start();
        myOrientationListener.start();
    }

    /**
     * Pairs with onStop so the orientation sensor runs only while the fragment is visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        myOrientationListener.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        myOrientationListener.stop();
    }

    /**
     * 百度地图位置发生变化监听
     **/
    public class MyLocationListener extends BDAbstractLocationListener {

        /**
         * 定位请求回调函数
         *
         * @param location 定位结果
         */
        @Override
        public void onReceiveLocation(BDLocation location) {

            // mapView is null after onDestroy, so late callbacks stop here before touching the
            // map.
            if (location == null || mapView == null) {
                return;
            }

            // Both coordinates are rounded half-up to one decimal before the comparison below. Any
            // reading near that pair is dropped too: for example 39.94/116.36 rounds to 39.9/116.4
            // and is skipped.
            BigDecimal b = new BigDecimal(location.getLatitude()).setScale(1, BigDecimal.ROUND_HALF_UP);
            double lat = b.doubleValue();

            b = new BigDecimal(location.getLongitude()).setScale(1, BigDecimal.ROUND_HALF_UP);
            double lon = b.doubleValue();
            // 忽略默认坐标（39.9, 116.4）的无效定位
            if (lat == 39.9 && lon == 116.4) {
                return;
            }

            // Feeds the map's my-location layer with the raw reading, so the layer keeps moving
            // even after the start point has stopped following GPS.
            MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(location.getDirection()).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();

            baiduMap.setMyLocationData(locData);

            // Only the first call moves the camera; see isLoc.
            moveToMapLocation(location);

            // nowLat/nowLon always track the device; the start point below changes only under the
            // extra conditions.
            nowLat = location.getLatitude();
            nowLon = location.getLongitude();
            // The start point, city code and start text follow GPS only while the map has not been
            // dragged and BaiDuMapHelper.isErrorLocation rejects nothing about the description.
            // The same location is posted on EventBus for other subscribers.
            if (!isDrag) {
                if (!BaiDuMapHelper.isErrorLocation(location.getLocationDescribe())) {

                    DriveFragment.this.lat = location.getLatitude();
                    DriveFragment.this.lon = location.getLongitude();
                    citycode = location.getCityCode();

                    startLocationTv.setText(location.getLocationDescribe());
                    // The same listener instance is set again on every accepted reading; doing so
                    // only enables map-move handling from the first accepted reading on.
                    baiduMap.setOnMapStatusChangeListener(myOnMapStatusChangeListener);
                    EventBus.getDefault().post(location);

                }
            }

        }
    }

    /**
     * 车辆图标点击监听
     **/
    public class MyOnMarkerClickListener implements BaiduMap.OnMarkerClickListener {
        @Override
        public boolean onMarkerClick(Marker marker) {

            // Only markers that carry extra info get a popup. showDriverByRangePopup stores each
            // nearby driver under the key "data".
            Bundle extraInfo = marker.getExtraInfo();

            if (extraInfo != null) {
                RespDriverByRange.DataBean dataBean = (RespDriverByRange.DataBean) extraInfo
                        .getSerializable("data");

                LatLng latLng = new LatLng(dataBean.getLat(), dataBean.getLon());
                View popupView = LayoutInflater.from(getContext()).inflate(
                        R.layout.layout_maker_popup, null
                );
                TextView popupTv = popupView.findViewById(R.id.popup_tv);
                TextView realNameTv = popupView.findViewById(R.id.realName_tv);
                ImageView closeIv = popupView.findViewById(R.id.popup_close_iv);
                ImageView headIv = popupView.findViewById(R.id.driver_head_iv);
                // The "" + prefix turns a null name or username into the text "null" instead of
                // passing null to the formatters.
                realNameTv.setText(StringUtil.formatName("" + dataBean.getDriverDesc().getRealName()));
                popupTv.setText(StringUtil.formatPhoneNum("" + dataBean.getDriverDesc().getUsername()));
                RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
                // The avatar URL joins the API host, a fixed path segment and the first entry of
                // the driver's picture list, so that list must not be empty. The image is drawn
                // circle-cropped.
                Glide.with(getContext()).load(
                        Retrofit2Helper.getHostUrl()
                                + "/substitute_driving" + dataBean.getDriverDesc().getAuthenticPicture().get(0)
                ).apply(options).into(headIv);
                closeIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaiDuMapHelper.hindPopup(baiduMap);
                    }
                });

                // Any earlier popup is removed first, so only one driver popup is open at a time.
                BaiDuMapHelper.hindPopup(baiduMap);
                BaiDuMapHelper.drawPopup(baiduMap, popupView, latLng);
            }

            return false;

        }
    }

    /**
     * 百度地图地图状态发生变化监听
     **/
    public class MyOnMapStatusChangeListener implements BaiduMap.OnMapStatusChangeListener {
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {
            // The "from here" hint is hidden while the map moves and shown again in
            // onMapStatusChangeFinish if the start point follows the map.
            popupTv.setVisibility(View.GONE);
        }

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            // The start point and its text follow the map center only while isGeoSearch is set.
            // The nearby-driver query below runs on every finished move.
            if (isGeoSearch) {
                lat = mapStatus.target.latitude;
                lon = mapStatus.target.longitude;
            }

            popupTv.setVisibility(isGeoSearch ? View.VISIBLE : View.GONE);
            popupTv.setText("正在获取当前位置");
            if (isGeoSearch) {
                geoSearch(mapStatus.target);
            }
            // After any finished move, location readings stop overwriting the start point until a
            // driver confirmation or a timeout resets isDrag.
            isDrag = true;
            // Nearby drivers are queried around the new map center, not around the device.
            driverByRange(mapStatus.target.latitude, mapStatus.target.longitude);
        }
    }

    /**
     * 逆地址解析
     **/
    private void geoSearch(LatLng location) {

        // A new GeoCoder for each request, destroyed once it has answered. Its callback overwrites
        // startAddr, citycode and the start text whenever it arrives.
        GeoCoder geoCoder = GeoCoder.newInstance();
        OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {

            /**
             * 地理编码查询回调函数
             * @param result 地理编码查询结果
             */
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {

            }

            /**
             * 反地理编码查询回调函数
             * @param result 反地理编码查询结果
             */
            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // The reverse geocode has answered, so the hint changes from "getting location" to
                // "start here". The result's semantic description becomes both startAddr and the
                // start text.
                popupTv.setText("从这里出发");
                startAddr = result.getSematicDescription();
                // Concatenating with "" turns the numeric city code into the String that citycode
                // holds.
                citycode = result.getCityCode() + "";
                startLocationTv.setText(startAddr);
                geoCoder.destroy();
            }
        };
        geoCoder.setOnGetGeoCodeResultListener(listener);
        //发起反地理编码请求(经纬度->地址信息)
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
        //设置反地理编码位置坐标
        reverseGeoCodeOption.location(location);
        // The request is asynchronous; startAddr stays at its old value until
        // onGetReverseGeoCodeResult runs.
        geoCoder.reverseGeoCode(reverseGeoCodeOption);
    }

    /**
     * 获取当前位置周边司机
     **/
    private void driverByRange() {
        // Searches around the latest device position, not the start point; used after startup
        // checks when no order is active or after a restored completed order.
        driverByRange(nowLat, nowLon);
    }

    /**
     * 获取指定位置周边司机
     **/
    private void driverByRange(double lat, double lon) {
        // Without a stored login there is no token, so no request is made and the existing markers
        // stay as they are.
        if (TextUtils.isEmpty(SPUtils.getInstance().getString("user"))) {
            // 用户未登录
            return;
        }
        // The stored login JSON supplies the token for the header argument and the username sent
        // as userId.
        RespLoginModel modelUser =
                GsonUtils.fromJson(SPUtils.getInstance().getString("user"),
                        RespLoginModel.class);
        Map<String, Object> param = new HashMap<>();
        param.put("lon", lon);
        param.put("lat", lat);
        param.put("userId", modelUser.getData().getUsers().getUsername());
        Retrofit2Helper.getApiService().driverByRange(modelUser.getData().getToken(),
                param).enqueue(new HttpCallback<RespDriverByRange>() {
            @Override
            public void onResponseSucceed(RespDriverByRange value) {
                // On code 200 the old markers are removed before the new list is drawn, so the map
                // shows only the latest response. Other codes and network failures are only
                // logged.
                if (value.getCode() == 200) {
                    respDriverByRange = value;
                    hindDriverRangePopup();
                    showDriverByRangePopup();
                } else {
                    LogUtil.e(TAG, "获取周边司机信息失败");
                }
            }

            @Override
            public void onFailed(String msg) {
                LogUtil.e(TAG, "获取周边信息失败");
            }
        });
    }

    /**
     * 展示周边司机信息
     **/
    private void showDriverByRangePopup() {
        // driverOverlays is emptied here, after hindDriverRangePopup has removed the old markers,
        // so it holds only the markers drawn now. Each marker carries its driver bean, which the
        // click listener reads back.
        List<RespDriverByRange.DataBean> data = respDriverByRange.getData();
        driverOverlays.clear();
        for (int i = 0; i < data.size(); i++) {
            RespDriverByRange.DataBean dataBean = data.get(i);
            LatLng latLng = new LatLng(dataBean.getLat(), dataBean.getLon());
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", dataBean);
            Overlay carOverlay = BaiDuMapHelper.drawPoint(baiduMap, latLng, bundle);
            driverOverlays.add(carOverlay);
        }
    }

    /**
     * 隐藏司机信息
     **/
    private void hindDriverRangePopup() {
        // Only removes the markers from the map; the list itself is emptied by
        // showDriverByRangePopup.
        for (int i = 0; i < driverOverlays.size(); i++) {
            driverOverlays.get(i).remove();
        }
    }

    /**
     * 地图移动（仅首次定位时）
     **/
    private void moveToMapLocation(BDLocation location) {
        // isLoc is cleared on every call, so only the first accepted reading centers the camera at
        // zoom 16 and later readings leave the user's pan in place.
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        MapStatus mapStatus = new MapStatus.Builder().target(latLng).zoom(16).build();
        MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(mapStatus);
        if (isLoc) {
            baiduMap.setMapStatus(update);
        }
        isLoc = false;
    }

    /**
     * 地图移动
     **/
    private void moveToMapLocation(MapStatus mapStatus) {
        // The target is reverse geocoded before the camera moves, so startAddr and the start text
        // describe the new center even while isGeoSearch is false.
        MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(mapStatus);
        geoSearch(mapStatus.target);
        baiduMap.setMapStatus(update);
    }

    /**
     * 获取预估金额
     **/
    private void getEstimatePrice() {
        // The estimate needs both a stored login and a destination; without either, the
        // placeholder price stays. The start is the current lat/lon.
        LogUtil.e(TAG, "获取预估金额------->startLat----->" + lat + "<----------startLon------>" + lon);
        if (TextUtils.isEmpty(SPUtils.getInstance().getString("user"))) {
            return;
        }
        if (mDataBean == null) {
            return;
        }
        RespLoginModel modelUser =
                GsonUtils.fromJson(SPUtils.getInstance().getString("user"),
                        RespLoginModel.class);

        Map<String, Object> param = new HashMap<>();
        param.put("startLon", lon);
        param.put("startLat", lat);
        param.put("endLon", mDataBean.getLocation().getLng());
        param.put("endLat", mDataBean.getLocation().getLat());

        Retrofit2Helper.getApiService().estimatePrice(modelUser.getData().getToken(),
                param).enqueue(new HttpCallback<RespEstimatePriceModel>() {
            @Override
            public void onResponseSucceed(RespEstimatePriceModel value) {
                // On code 200 the placeholder is replaced by the amount from PayHelper.changeF2Y.
                // Otherwise the server's message is shown as a toast.
                if (value.getCode() == 200) {
                    SpanUtils.with(estimateTv).append("约").append(
                            PayHelper.changeF2Y(value.getData().getPayMoney())).setForegroundColor(
                            Color.parseColor("#ff4400")).append("元").create();
                } else {
                    LogUtil.e(TAG, "获取预估金额失败---->" + value.getMsg());
                    showToast(value.getMsg());
                }
            }

            @Override
            public void onFailed(String msg) {
                LogUtil.e(TAG, "获取预估金额失败---->" + msg);
                showToast("获取预估金额失败");
            }
        });
    }

    /**
     * 创建订单
     **/
    private void createOrder() {
        // The login is checked again because the order needs the token and user id parsed below.
        if (TextUtils.isEmpty(SPUtils.getInstance().getString("user"))) {
            LoginActivity.startActivity(getActivity());
            return;
        }

        if (mDataBean == null) {
            showToast("请输入结束位置");
            return;
        }

        // Every path after this point calls hideLoading: both response branches and the failure
        // callback.
        showLoading();

        RespLoginModel modelUser =
                GsonUtils.fromJson(SPUtils.getInstance().getString("user"),
                        RespLoginModel.class);
        // The order carries the start from lat/lon and startAddr, and the end from mDataBean and
        // endAddr, so these fields must be set before the button is tapped.
        ReqSubmitOrderModel param = new ReqSubmitOrderModel();
        param.setStartMlat(lat);
        param.setStartMlon(lon);
        param.setStartPlaceAddress(startAddr);
        param.setEndMlat(mDataBean.getLocation().getLat());
        param.setEndMlon(mDataBean.getLocation().getLng());
        param.setEndPlaceAddress(endAddr);
        param.setUserId(modelUser.getData().getUsers().getId());

        Retrofit2Helper.getApiService().submitOrder(modelUser.getData().getToken(),
                param).enqueue(new HttpCallback<RespSubmitOrderModel>() {
            @Override
            public void onResponseSucceed(RespSubmitOrderModel value) {
                // On code 200 the waiting layout is shown, the order id is kept for cancelling,
                // and OrderService is started.
                if (value.getCode() == 200) {
                    showThreeStatusView();
                    mOrderId = value.getData().getOrderId();
                    showToast("下单成功");
                    changeOrderView();

                    Intent intent = new Intent(getContext(), OrderService.class);
                    getActivity().startService(intent);
                } else {
                    LogUtil.e(TAG, "下单失败：" + value.getMsg());
                    showToast("下单失败：" + value.getMsg());
                }

                hideLoading();
            }

            @Override
            public void onFailed(String msg) {
                LogUtil.e(TAG, "下单失败：" + msg);
                showToast("下单失败");
                hideLoading();
            }
        });
    }

    /**
     * Shows the order panel without the driver row or the confirm title; used after submitting and
     * when restoring an order with status 0.
     */
    private void changeOrderView() {
        myOrderLayout.setVisibility(View.VISIBLE);
        userInfoLayout.setVisibility(View.GONE);
        orderTitleLayout.setVisibility(View.GONE);
    }

    /**
     * 轮询司机位置
     **/

    private void getDriverPosition(String username) {
        // Each pass reads the login again, sends one position request and sleeps two seconds. It
        // does not wait for the response before sleeping. The loop ends when flag turns false or
        // the stored login disappears.
        new Thread() {
            @Override
            public void run() {
                while (flag) {
                    if (TextUtils.isEmpty(SPUtils.getInstance().getString("user"))) {
                        return;
                    }
                    RespLoginModel model = GsonUtils.fromJson(
                            SPUtils.getInstance().getString("user"), RespLoginModel.class
                    );
                    Map<String, Object> map = new HashMap<>();
                    map.put("userNumber", username);
                    Retrofit2Helper.getApiService().driverPosition(model.getData().getToken(),
                            map).enqueue(new HttpCallback<RespDriverPositionModel>() {
                        @Override
                        public void onResponseSucceed(RespDriverPositionModel driverPositionModel) {
                            if (driverPositionModel.getCode() == 200) {
                                // Drawing is posted to the main looper so the map is always
                                // touched on the UI thread, whatever thread the callback runs on.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The same reported point is passed for both driver and
                                        // car, so both icons are drawn at the driver's position.
                                        drawOrderView(driverPositionModel.getData().getLat(),
                                                driverPositionModel.getData().getLon(),
                                                driverPositionModel.getData().getLat(),
                                                driverPositionModel.getData().getLon());
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailed(String msg) {

                        }
                    });
                    try {
                        // An interrupt is only logged; the loop keeps running while flag is true.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();

    }

    /**
     * 绘制车辆位置
     **/
    private void drawOrderView(double driverLat, double driverLon, double carLat, double carLon) {
        // Previous order markers are removed first so each poll leaves one set. Status 2 draws
        // only the car; any other status draws the driver and the car, both at the given points.
        LatLng driverLatLng = new LatLng(driverLat, driverLon);
        LatLng carLatLng = new LatLng(carLat, carLon);

        if (mDriverOverlay != null) {
            mDriverOverlay.remove();
        }
        if (mCarOverlay != null) {
            mCarOverlay.remove();
        }
        if (mOrderStatus == 2) {
            mCarOverlay =
                    BaiDuMapHelper.drawPoint(baiduMap, carLatLng, R.mipmap.icon_driver_car, 360 - mLastX);
            LogUtil.e(TAG, "---------->只显示车子");

        } else {
            mDriverOverlay = BaiDuMapHelper.drawPoint(baiduMap, driverLatLng, R.mipmap.icon_map_driver);
            LogUtil.e(TAG, "---------->显示司机");

            mCarOverlay =
                    BaiDuMapHelper.drawPoint(baiduMap, carLatLng, R.mipmap.icon_driver_car, 360 - mLastX);
            LogUtil.e(TAG, "---------->显示车子");

        }
        // Nearby-driver markers are removed on every poll so they do not mix with the assigned
        // driver's markers.
        hindDriverRangePopup();

    }

    /**
     * Creates a new RoutePlanSearch each call and keeps it in routePlanSearch; callers that pick a
     * new destination destroy the previous one first. Only the driving result is handled.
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
                // The old route is removed whenever a result arrives. The first route line, if
                // there is one, is drawn and the camera is fitted to it; with no lines, the map
                // shows no route.
                if (drivingRouteResult != null) {
                    //获取路径规划数据,(以返回的第一条数据为例)
                    //为DrivingRouteOverlay实例设置数据
                    //在地图上绘制DrivingRouteOverlay
                    if (drivingRouteOverlay != null) {
                        drivingRouteOverlay.removeFromMap();
                    }
                    drivingRouteOverlay = new DrivingRouteOverlay(baiduMap);
                    if (drivingRouteResult.getRouteLines() != null
                            && drivingRouteResult.getRouteLines().size() > 0) {
                        drivingRouteOverlay.setData(drivingRouteResult.getRouteLines().get(0));
                        drivingRouteOverlay.addToMap();
                        drivingRouteOverlay.zoomToSpan();
                    }
                }
            }

            @Override
            public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

            }

            @Override
            public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

            }
        });

        PlanNode startNode = PlanNode.withLocation(new LatLng(startLat, startLon));
        PlanNode endNode = PlanNode.withLocation(new LatLng(endLat, endLon));

        DrivingRoutePlanOption drivingRoutePlanOption =
                new DrivingRoutePlanOption()
                        .from(startNode)
                        .to(endNode);

        // Asynchronous; the route is drawn in onGetDrivingRouteResult above.
        routePlanSearch.drivingSearch(drivingRoutePlanOption);

    }

    /**
     * 判断有没有未完成订单
     */
    private void getOrdering() {
        // Runs once per view creation. Without a stored login it returns, and the screen stays
        // idle.
        final String userInfo = SPUtils.getInstance().getString("user");

        if (TextUtils.isEmpty(userInfo)) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        final RespLoginModel model = GsonUtils.fromJson(userInfo, RespLoginModel.class);
        map.put("userId", model.getData().getUsers().getId());
        Retrofit2Helper.getApiService()
                .OrderIng(model.getData().getToken(), map).enqueue(new HttpCallback<RespOrderingModel>() {
            @Override
            public void onResponseSucceed(RespOrderingModel value) {
                if (value.getCode() == 200) {
                    // An order counts as unfinished only when both the data and its order object
                    // are present.
                    boolean isOrding = value.getData() != null && value.getData().getOrder() != null;
                    if (isOrding) {
                        mOrderId = value.getData().getOrder().getOrderId();

                        ordingStatusView(value);

                        // Polling and the route are restored only when a driver is attached and
                        // the status is 1 or 2. mOrderStatus is set before polling starts, so the
                        // first draw already picks the correct icons.
                        if (value.getData().getDriver() != null && (value.getData().getOrder().getOrderStatus() == 1 || value.getData().getOrder().getOrderStatus() == 2)) {
                            flag = true;
                            mOrderStatus = value.getData().getOrder().getOrderStatus();
                            getDriverPosition(value.getData().getDriver().getUsername());

                            routePlanSearch(value.getData().getOrder().getStartMlat(), value.getData().getOrder().getStartMlon(), value.getData().getOrder().getEndMlat(), value.getData().getOrder().getEndMlon());
                        }

                    } else {
                        // With no unfinished order, nearby drivers around nowLat/nowLon are
                        // queried three seconds later.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                driverByRange();
                            }
                        }, 3000);
                    }

                }

            }

            @Override
            public void onFailed(String msg) {
            }
        });
    }

    /**
     * Maps a restored status to the same layout the live flow would reach: 0 after submitting, 1
     * after driver confirmation, 2 after boarding, 3 finished. OrderService is started for every
     * status but 3.
     */
    private void ordingStatusView(RespOrderingModel value) {
        // Each status value shows its layout. The call buttons for statuses 1 and 2 read the
        // driver's telephone from the response when tapped. A status outside 0 to 3 changes no
        // layout.
        int orderStatus = value.getData().getOrder().getOrderStatus();
        if (orderStatus == 0) {
            changeOrderView();
            showThreeStatusView();

            //规划路线
            routePlanSearch(value.getData().getOrder().getStartMlat(), value.getData().getOrder().getStartMlon(), value.getData().getOrder().getEndMlat(), value.getData().getOrder().getEndMlon());
        }
        if (orderStatus == 1) {
            myOrderLayout.setVisibility(View.VISIBLE);
            callBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + value.getData().getDriver().getTelephone());
                    intent.setData(data);
                    startActivity(intent);
                }
            });
            showFourStatusView();
        }
        if (orderStatus == 2) {
            myOrderLayout.setVisibility(View.VISIBLE);
            callBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + value.getData().getDriver().getTelephone());
                    intent.setData(data);
                    startActivity(intent);
                }
            });
            showFiveStatusView();
        }

        // 订单已完成
        if (value.getData().getOrder().getOrderStatus() == 3) {
            // A completed order resets the status and clears the map. The response is posted on
            // EventBus for other subscribers, nearby drivers are queried after five seconds, and
            // the method returns before starting OrderService.
            mOrderStatus = -100;
            EventBus.getDefault().post(value);
            baiduMap.clear();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    driverByRange();
                }
            }, 5000);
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
        // Without a stored login nothing is sent. The token goes in the request map together with
        // mOrderId.
        if (TextUtils.isEmpty(SPUtils.getInstance().getString("user"))) {
            return;
        }
        RespLoginModel user = GsonUtils.fromJson(SPUtils.getInstance().getString("user"),
                RespLoginModel.class
        );
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", mOrderId);
        map.put("token", user.getData().getToken());

        Retrofit2Helper.getApiService().cancelOrderByUser(map).enqueue(new HttpCallback<RespCancelOrderModel>() {
            @Override
            public void onResponseSucceed(RespCancelOrderModel respCancelOrderModel) {
                // On code 200 polling stops, the screen returns to idle and the route is removed.
                // A failure code or a network error only shows a toast.
                if (respCancelOrderModel.getCode() == 200) {
                    showToast("订单取消成功");
                    flag = false;
                    changeOrderStatusView(ORDER_STATUS_VIEW);
                    showOneStatusView();
                    if (drivingRouteOverlay != null) {
                        drivingRouteOverlay.removeFromMap();
                    }
                } else {
                    showToast("订单取消失败，" + respCancelOrderModel.getMsg());
                }

            }

            @Override
            public void onFailed(String msg) {
                showToast("订单取消失败");
            }
        });

    }

    /**
     * Toggles the confirm panel against the idle panel. The confirm mode also stops map moves from
     * changing the start point. The idle mode re-enables that, clears the destination text and
     * mDataBean, and re-centers on the last known location, which resets lat/lon and reverse
     * geocodes the start again.
     */
    private void changeOrderStatusView(int status) {
        confirmLayout.setVisibility(status == CONFIRM_STATUS_VIEW ? View.VISIBLE : View.GONE);
        orderStatusLayout.setVisibility(status == CONFIRM_STATUS_VIEW ? View.GONE : View.VISIBLE);
        orderTitleLayout.setVisibility(status == CONFIRM_STATUS_VIEW ? View.VISIBLE : View.GONE);
        centerLayout.setVisibility(status == CONFIRM_STATUS_VIEW ? View.INVISIBLE : View.VISIBLE);
        popupTv.setVisibility(status == CONFIRM_STATUS_VIEW ? View.GONE : View.VISIBLE);

        if (status == CONFIRM_STATUS_VIEW) {
            isGeoSearch = false;
        } else {
            isGeoSearch = true;
            endAddr = "";
            endLocationTv.setText("结束位置");
            if (mLocationClient != null) {
                BDLocation lastKnownLocation = mLocationClient.getLastKnownLocation();
                if (lastKnownLocation != null) {
                    lat = lastKnownLocation.getLatitude();
                    lon = lastKnownLocation.getLongitude();

                    LatLng latLng = new LatLng(lastKnownLocation.getLatitude(),
                            lastKnownLocation.getLongitude());
                    MapStatus mapStatus = new MapStatus.Builder().target(latLng).zoom(16).build();
                    moveToMapLocation(mapStatus);
                }
            }

            mDataBean = null;
        }
    }

    /**
     * Idle layout: the destination picker, the center pin and the "from here" hint are shown, and
     * the order markers are removed.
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
     * Confirm layout after a destination is chosen: the route title and confirm panel are shown
     * and the center pin is hidden. isGeoSearch is cleared so camera moves do not move the start
     * point.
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
     * Waiting-for-driver layout: the message row is shown and the destination-picking section and
     * the pin are hidden. isGeoSearch keeps whatever value it had before.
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
     * Driver-assigned layout: the driver info row is shown and map moves stop changing the start
     * point. Markers are left in place because polling redraws them.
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
     * In-trip layout: same panels as the driver-assigned layout, but the driver marker is removed
     * so only the car remains, matching drawOrderView's status-2 branch.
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
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the address picker started with request code 1002, with the same steps as
        // onEventAddress. The result code is not checked; any returned intent is used, and it must
        // carry the destination under "data".
        if (requestCode == 1002 && data != null) {
            mDataBean = (ReqAddressModel.DataBean) data.getExtras().getSerializable("data");

            if (routePlanSearch != null) {
                routePlanSearch.destroy();
            }

            // As in onEventAddress: the GPS address only while the map has not been dragged.
            BDLocation lastLocation = mLocationClient.getLastKnownLocation();
            if (!isDrag && lastLocation != null) {
                startAddr = lastLocation.getAddress().address;
            }
            endAddr = mDataBean.getAddress();

            Log.e(TAG, mDataBean.getAddress(), null);
            endLocationTv.setText(mDataBean.getAddress());
            // The confirm mode is set before the route search so the zoom to the route does not
            // move the start point.
            changeOrderStatusView(CONFIRM_STATUS_VIEW);
            routePlanSearch(lat, lon, mDataBean.getLocation().getLat(),
                    mDataBean.getLocation().getLng());
            getEstimatePrice();
            showTwoStatusView();
        }
    }
}
