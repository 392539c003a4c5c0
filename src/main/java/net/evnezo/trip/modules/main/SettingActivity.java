/*
 * Loads a set of page links from the server before building the settings screen, and only then
 * wires its rows. getData requests settingUrls and stores the reply in respSettingModel. When the
 * code is 200 it calls initView, whose row handlers open WebActivity with a title and either a
 * link from that reply or a fixed address. Any other code or a failed request shows a toast and
 * closes the screen. The logout button reads the stored "user" JSON, posts its user id, and on
 * success clears that entry, stops OrderService and finishes.
 */
package net.evnezo.trip.modules.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;

import java.util.HashMap;
import java.util.Map;

import net.evnezo.base.BaseActivity;
import net.evnezo.trip.R;
import net.evnezo.trip.modules.model.RespLoginModel;
import net.evnezo.trip.modules.model.RespLoginOutModel;
import net.evnezo.trip.modules.model.RespSettingModel;
import net.evnezo.trip.modules.net.Constants;
import net.evnezo.trip.modules.net.HttpCallback;
import net.evnezo.trip.modules.net.Retrofit2Helper;
import net.evnezo.trip.modules.order.OrderService;

import retrofit2.Call;

public class SettingActivity extends BaseActivity {

    private Button unRegBt;
    private LinearLayout mCallPhoneTv;
    private ImageView backIv;
    private TextView insurance, tv_pip, tv_sdr,tv_cpi,tv_csh,tv_about,account_rules,software_usage_protocol;
    private static final String ONE_URL = "http://www.baidu.com";
    private static final String TWO_URL = "http://www.baidu.com";
    private static final String THREE_URL = "http://www.baidu.com";
    private static final String FOUR_URL = "http://www.baidu.com";
    private static final String FIVE_URL = "http://www.baidu.com";
    private static final String SIX_URL = "http://www.baidu.com";
    private static final String SEVEN_URL = "http://www.baidu.com";
    private static final String EIGHT_URL = "http://www.acme.example/";

    /**
     * Filled by getData's success callback before the code is checked, and read later by the click
     * handlers that pass getData().getSet1() to getSet4() to WebActivity.
     */
    private RespSettingModel respSettingModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setStatusBarColor(Color.TRANSPARENT);
        // Views are not looked up here, because initView runs only from the success callback with
        // code 200; until the server answers, the layout is shown with no listeners attached.
        getData();
    }

    /**
     * Shows the loading indicator and posts an empty parameter map to settingUrls; both callbacks
     * hide the indicator first, so it is cleared on every outcome.
     */
    private void getData() {
        showLoading();
        HashMap<String, Object> reqParams = new HashMap<>();
        Call<RespSettingModel> call = Retrofit2Helper.getApiService().settingUrls(reqParams);
        call.enqueue(new HttpCallback<RespSettingModel>() {
            @Override
            public void onResponseSucceed(RespSettingModel data) {
                hideLoading();
                // Stored even when the code is not 200, but in that branch the activity finishes,
                // so no handler ever reads it.
                respSettingModel = data;
                // Only 200 builds the screen; for example, a reply with code 500 shows its msg as
                // a toast and closes the settings page.
                if (data.getCode() == 200) {
                    initView();
                } else {
                    // The appended empty string turns a null msg into the text "null" rather than
                    // passing null to showToast.
                    showToast(data.getMsg() + "");
                    finish();
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                hideLoading();
                showToast(errorMsg + "");
                finish();
            }
        });

    }

    /**
     * Finds each row and attaches its click handler; each handler that reads respSettingModel
     * relies on this method running only after that field has been set.
     */
    private void initView() {
        backIv = findViewById(R.id.back_iv);
        insurance = findViewById(R.id.insurance);
        account_rules = findViewById(R.id.account_rules);
        software_usage_protocol = findViewById(R.id.software_usage_protocol);
        tv_pip = findViewById(R.id.personal_information_protection_and_privacy);
        tv_sdr = findViewById(R.id.substitute_driver_registration);
        tv_cpi = findViewById(R.id.complaint_progress_inquiry);
        tv_csh = findViewById(R.id.customer_service_hotline);
        tv_about = findViewById(R.id.about);
        mCallPhoneTv = findViewById(R.id.call_phone);
        mCallPhoneTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL opens the dialer with the number filled in and leaves placing the
                // call to the user.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + "12345678901"));
                startActivity(intent);
            }
        });

        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        insurance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row uses the link from set1 in the settings reply, so it changes with the
                // server's data without an app update.
                WebActivity.startActivity(SettingActivity.this, "计费规则", respSettingModel.getData().getSet1());
            }
        });
        account_rules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebActivity.startActivity(SettingActivity.this, "保险", "http://www.baidu.com");
            }
        });
        software_usage_protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebActivity.startActivity(SettingActivity.this, "软件使用协议", respSettingModel.getData().getSet2());
            }
        });
        tv_pip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebActivity.startActivity(SettingActivity.this, "个人信息保护及隐私", respSettingModel.getData().getSet3());
            }
        });
        tv_sdr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This row takes its address from Constants rather than from the settings reply.
                WebActivity.startActivity(SettingActivity.this, "司机认证", Constants.DRIVER_AUTH_URL);
            }
        });
        tv_cpi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebActivity.startActivity(SettingActivity.this, "投诉进度查询", "http://www.baidu.com");
            }
        });
        tv_csh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        tv_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebActivity.startActivity(SettingActivity.this, "关于", respSettingModel.getData().getSet4());
            }
        });

        // The logout button is looked up last, after every web row has its handler.
        unRegBt = findViewById(R.id.cancel_login);
        unRegBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginOut();
            }
        });
    }

    /**
     * Starts this screen from any Context; no extras are needed, because all of its data is
     * fetched in onCreate.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * 退出登录
     */
    private void loginOut() {
        // Reads the user id from the login reply stored as JSON under "user", so this path depends
        // on a login having saved that entry.
        showLoading();
        RespLoginModel loginModel = GsonUtils.fromJson(SPUtils.getInstance().getString("user"), RespLoginModel.class);
        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("userId", loginModel.getData().getUsers().getId());
        Call<RespLoginOutModel> call = Retrofit2Helper.getApiService().loginOut(reqParams);
        call.enqueue(new HttpCallback<RespLoginOutModel>() {
            @Override
            public void onResponseSucceed(RespLoginOutModel data) {
                hideLoading();
                if (data.getCode() == 200) {
                    // On success the stored user is removed before OrderService is stopped and the
                    // screen finishes, so later reads of "user" no longer find this login.
                    SPUtils.getInstance().remove("user");
                    Intent intent = new Intent(getApplicationContext(), OrderService.class);
                    stopService(intent);
                    finish();
                } else {
                    // On a non-200 reply or a network failure the user stays logged in and the
                    // screen stays open.
                    showToast(data.getMsg() + "");
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                hideLoading();
                showToast(errorMsg + "");
            }
        });
    }

    /**
     * Parses the same stored "user" JSON and returns true only when its authentication field
     * equals 1.
     */
    public boolean isRealNameAuth() {
        RespLoginModel loginModel = GsonUtils.fromJson(SPUtils.getInstance().getString("user"), RespLoginModel.class);
        return loginModel.getData().getUsers().getAuthentication() == 1;
    }

}
