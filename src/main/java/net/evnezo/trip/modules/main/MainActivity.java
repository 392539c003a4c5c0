/*
 * Runs the main screen. After it asks for location and storage permissions, it builds a one-page
 * ViewPager with a title strip and a left navigation drawer. It then reacts to EventBus events for
 * login, location, order finish, ordering state and payment result. The logged-in user is parsed
 * each time from the "user" string in SPUtils into RespLoginModel, and an empty string means
 * nobody is logged in. EventBus registration in onCreate is paired with unregistration in
 * onDestroy. The pay dialog opened by an order-finish event starts PayActivity, and a
 * PayResultModel with code 1 closes that dialog.
 */
package net.evnezo.trip.modules.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.MetaDataUtils;
import com.blankj.utilcode.util.SPUtils;
import com.master.permissionhelper.PermissionHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.evnezo.base.BaseActivity;
import net.evnezo.base.widget.UpdateDialog;
import net.evnezo.trip.R;
import net.evnezo.trip.modules.adapter.MyAdapter;
import net.evnezo.trip.modules.fragment.DriveFragment;
import net.evnezo.trip.modules.login.LoginActivity;
import net.evnezo.trip.modules.model.PayResultModel;
import net.evnezo.trip.modules.model.RespEndOrderModel;
import net.evnezo.trip.modules.model.RespLoginModel;
import net.evnezo.trip.modules.model.RespOrderingModel;
import net.evnezo.trip.modules.model.RespUpdateModel;
import net.evnezo.trip.modules.model.SocketDriverOrderRespModel;
import net.evnezo.trip.modules.model.SocketOrderFinishModel;
import net.evnezo.trip.modules.net.Constants;
import net.evnezo.trip.modules.net.HttpCallback;
import net.evnezo.trip.modules.net.Retrofit2Helper;
import net.evnezo.trip.modules.order.OrderListActivity;
import net.evnezo.trip.modules.utils.LogUtil;
import net.evnezo.trip.modules.widget.PayDialog;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {

    /**
     * Request code checked in onActivityResult. When that result returns with a non-empty "city"
     * extra, the extra becomes the title text.
     */
    private static final int resultCityCode = 0x14;

    private static final String TAG = MainActivity.class.getSimpleName();
    private DrawerLayout drawerLayout;
    private ImageView menu;
    private MyAdapter myAdapter;
    /**
     * Pages and titles are kept index-aligned: initView adds one of each, and the navigator
     * adapter reads titles by the same index the ViewPager uses. Both lists only grow, so every
     * initView call appends another pair.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private ViewPager viewPager;
    private List<String> titles = new ArrayList<>();

    private LinearLayout itemOrderLayout;
    private LinearLayout moneyLayout;
    private LinearLayout accountLayout;
    private LinearLayout settingLayout;
    private LinearLayout driverLayout;//认证司机


    private PermissionHelper permissionHelper;

    private TextView userTv;
    private PayDialog payDialog;
    /**
     * Written only by the menu click, which parses the saved user again each time before showing
     * the name.
     */
    private RespLoginModel respLoginModel;
    private TextView titleTv;
    private MagicIndicator magicIndicator;
    private CommonNavigator mCommonNavigator;
    /**
     * Set only by onActivityResult for resultCityCode, and null when that result carried no
     * Intent.
     */
    private String city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        EventBus.getDefault().register(this);
        setStatusBarColor(Color.TRANSPARENT);

        // Views are set up from the permission callbacks, granted or not; the version check runs
        // only once all four permissions are granted. Until a callback, titleTv, userTv and
        // drawerLayout stay null, and the event handlers below rely on them.
        initPermission();
    }

    /**
     * Asks for the four permissions under request code 100. The answer comes back through
     * onRequestPermissionsResult, which forwards it to the helper, and the helper then runs one of
     * the callbacks below.
     */
    private void initPermission() {
        permissionHelper = new PermissionHelper(this,
                new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        permissionHelper.request(new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                LogUtil.e(TAG, "同意了权限");
                // checkVersion only sends the request; any update dialog is shown later from its
                // asynchronous response.
                checkVersion();
                initView();
            }

            @Override
            public void onIndividualPermissionGranted(String[] grantedPermissions) {
                initView();
            }

            @Override
            public void onPermissionDenied() {
                initView();
            }

            @Override
            public void onPermissionDeniedBySystem() {
                initView();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The helper is created from onCreate, so the null check only matters for a result that
        // arrives before that.
        if (permissionHelper != null)
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    private void initView() {
        // The drawer rows and userTv are bound first, so the menu listener and setUserInfoView
        // find userTv already set.
        initUserInfoView();

        titleTv = findViewById(R.id.title);
        titleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // With one page, the strip shows a single tab. Any new page needs a titles entry at the
        // same index.
        titles.add("代驾");

        fragments.add(new DriveFragment());

        myAdapter = new MyAdapter(getSupportFragmentManager(), fragments);
        drawerLayout = findViewById(R.id.drawerlayout);
        magicIndicator = findViewById(R.id.magic_indicator);
        menu = findViewById(R.id.menu);
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(myAdapter);
        magicIndicator.setBackgroundColor(Color.WHITE);
        mCommonNavigator = new CommonNavigator(this);
        mCommonNavigator.setSkimOver(true);

        // The navigator builds one title view per titles entry. getIndicator supplies no
        // indicator, so the selected tab is marked only by the ClipPagerTitleView clip colour.
        CommonNavigatorAdapter mCommonNavigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context mContext, final int index) {
                ClipPagerTitleView mClipPagerTitleView = new ClipPagerTitleView(mContext);
                mClipPagerTitleView.setText(titles.get(index));
                mClipPagerTitleView.setTextColor(Color.GRAY);
                // dp2px turns 16dp into pixels for the text size, e.g. 48 px on a screen with
                // density 3.
                mClipPagerTitleView.setTextSize(ConvertUtils.dp2px(16));
                mClipPagerTitleView.setClipColor(Color.parseColor("#1C86EE"));
                mClipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is captured for each title, so tapping the first tab selects page
                        // 0.
                        viewPager.setCurrentItem(index);
                    }
                });
                return mClipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return null;
            }
        };

        mCommonNavigator.setAdapter(mCommonNavigatorAdapter);

        magicIndicator.setNavigator(mCommonNavigator);
        // Binding lets page scrolls drive the title strip, so swipes and tab taps stay in step.
        ViewPagerHelper.bind(magicIndicator, viewPager);


        // With no saved user, the menu opens the login screen instead of the drawer. Otherwise the
        // saved JSON is parsed again on each click, so the name shown matches the latest stored
        // login.
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(SPUtils.getInstance().getString("user"))) {
                    LoginActivity.startActivity(MainActivity.this);
                } else {
                    respLoginModel = GsonUtils.fromJson(SPUtils.getInstance().getString("user"), RespLoginModel.class);
                    userTv.setText(respLoginModel.getData().getUsers().getUsername());
                    drawerLayout.openDrawer(Gravity.LEFT);
                }

            }
        });

        // The lock mode is chosen only here. The lock blocks the user's swipe gesture, while the
        // openDrawer calls in the menu and the login handler still open the drawer.
        if (TextUtils.isEmpty(SPUtils.getInstance().getString("user"))) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    /**
     * Binds each drawer row to its screen. Only the settings row closes the drawer before leaving.
     */
    private void initUserInfoView() {
        itemOrderLayout = findViewById(R.id.item_order_layout);
        moneyLayout = findViewById(R.id.money_layout);
        accountLayout = findViewById(R.id.account_layout);
        settingLayout = findViewById(R.id.setting_layout);
        driverLayout = findViewById(R.id.driver_layout);

        userTv = findViewById(R.id.user_tv);

        itemOrderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderListActivity.startActivity(MainActivity.this);
            }
        });

        moneyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WalletActivity.startActivity(MainActivity.this);
            }
        });

        accountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyActivity.startActivity(MainActivity.this);
            }
        });

        settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(Gravity.LEFT);
                SettingActivity.startActivity(MainActivity.this);
            }
        });

        driverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a fixed web address inside WebActivity under the given title.
                WebActivity.startActivity(MainActivity.this, "司机认证", "https://rideapp.example/h5/driver/auth/");
            }
        });
    }

    private void setUserInfoView(RespLoginModel respLoginModel) {
        userTv.setText(respLoginModel.getData().getUsers().getUsername());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == resultCityCode) {
            // A result can arrive without an Intent, so data is checked before the extra is read.
            // An empty or missing city leaves the title unchanged.
            city = data != null ? data.getStringExtra("city") : null;
            if (!TextUtils.isEmpty(city)) titleTv.setText(city + "");
        }
    }

    /**
     * 启动MainActivity
     */
    public static void startActivity(Context context) {
        final Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(RespLoginModel respLoginModel) {
        setUserInfoView(respLoginModel);
        drawerLayout.openDrawer(Gravity.LEFT);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(SocketOrderFinishModel socketOrderFinishModel) {
        // The amount is read here for the log and the dialog. pay() reads it from the order again,
        // so PayActivity gets the order's amount rather than the callback's money argument.
        double money = socketOrderFinishModel.getData().getOrder().getOrderActualPay();
        LogUtil.e(TAG, "支付金额：-------->" + money);

        // The dialog is kept in a field so payResultEvent can dismiss it. A later finish event
        // replaces the reference, and only the newest dialog is tracked; paying closes its own.
        PayDialog dialog = payDialog = new PayDialog(this);
        payDialog.setMoney(money, socketOrderFinishModel.getData().getOrder().getOrderId());
        payDialog.setCallback(new PayDialog.Callback() {
            @Override
            public void pay(double money) {
                PayActivity.startActivity(MainActivity.this, socketOrderFinishModel.getData().getOrder().getOrderId(), socketOrderFinishModel.getData().getOrder().getOrderActualPay());
                dialog.dismiss();
            }
        });
        payDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payResultEvent(PayResultModel payResultModel) {
        //刷新UI
        if (payResultModel.getPayResultCode() == 1) {
            // Only result code 1 closes the tracked dialog; any other code leaves it showing.
            if (payDialog != null) payDialog.dismiss();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(RespOrderingModel respOrderingModel) {
        double money = respOrderingModel.getData().getOrder().getOrderActualPay();
        LogUtil.e(TAG, "支付金额：-------->" + money);
        if (respOrderingModel.getData().getOrder().getPayStatus() == 0) {
            PayDialog payDialog = new PayDialog(this);
            payDialog.setMoney(money, respOrderingModel.getData().getOrder().getOrderId());
            payDialog.setCallback(new PayDialog.Callback() {
                @Override
                public void pay(double money) {
                    PayActivity.startActivity(MainActivity.this, respOrderingModel.getData().getOrder().getOrderId(), respOrderingModel.getData().getOrder().getOrderActualPay());

                }
            });
            payDialog.show();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLocation(BDLocation bdLocation) {
        // The located city and a city from onActivityResult overwrite each other, so whichever
        // arrives last is shown.
        titleTv.setText(bdLocation.getCity());


    }

    /**
     * Ends an order on the server with the end coordinates and address from the socket model,
     * authorised by the saved user's token. A non-200 code and a transport failure both show the
     * same failure toast.
     */
    private void endOrder(SocketDriverOrderRespModel model) {
        RespLoginModel respLoginModel = GsonUtils.fromJson(SPUtils.getInstance().getString("user"), RespLoginModel.class);
        Map<String, Object> param = new HashMap<>();
        param.put("orderId", model.getData().getOrderId());
        param.put("endLon", model.getData().getEndMlon());
        param.put("endLat", model.getData().getEndMlat());
        param.put("endAdress", model.getData().getEndPlaceAddress());
        Retrofit2Helper.getApiService().endOrder(respLoginModel.getData().getToken(), param).enqueue(new HttpCallback<RespEndOrderModel>() {
            @Override
            public void onResponseSucceed(RespEndOrderModel respEndOrderModel) {
                if (respEndOrderModel.getCode() == 200) {
                    showToast("订单结束成功");

                } else {
                    showToast("订单结束失败");
                }
            }

            @Override
            public void onFailed(String message) {
                showToast("订单结束失败");
            }
        });
    }

    /**
     * Returns false when no user is saved. Otherwise it returns true only when authentication
     * equals 1, so 0 or any other value counts as not authenticated.
     */
    public boolean isRealNameAuth() {
        String loginModelStr = SPUtils.getInstance().getString("user");
        if (TextUtils.isEmpty(loginModelStr)) {
            return false;
        }
        return GsonUtils.fromJson(loginModelStr, RespLoginModel.class).getData().getUsers().getAuthentication() == 1;
    }

    /**
     * Sends the installed version code and name, Constants.SOURCE and the UMENG_CHANNEL meta-data
     * value to the update endpoint.
     */
    private void checkVersion() {
        Map<String, Object> params = new HashMap<>();
        params.put("versionCode", AppUtils.getAppVersionCode());
        params.put("versionName", AppUtils.getAppVersionName());
        params.put("source", Constants.SOURCE);
        params.put("channel", MetaDataUtils.getMetaDataInApp("UMENG_CHANNEL"));

        Retrofit2Helper.getApiService().updateVersion(params).enqueue(new HttpCallback<RespUpdateModel>() {
            @Override
            public void onResponseSucceed(RespUpdateModel respUpdateModel) {
                if (respUpdateModel.getCode() == 200) {
                    // A 200 response without a version object means there is no update. A failed
                    // request is ignored without any message.
                    if (respUpdateModel.getData().getVersion() != null) {
                        UpdateDialog updateDialog = new UpdateDialog(MainActivity.this);
                        updateDialog.setApkName("botong_trip.apk");
                        updateDialog.setContent(respUpdateModel.getData().getVersion().getDescribe() + "");
                        updateDialog.setDownloadUrl(respUpdateModel.getData().getVersion().getUrl());
                        // if_force is inverted: a forced update passes false to setCancel.
                        updateDialog.setCancel(!respUpdateModel.getData().isIf_force());
                        updateDialog.show();
                    }
                }
            }

            @Override
            public void onFailed(String message) {

            }
        });
    }

}
