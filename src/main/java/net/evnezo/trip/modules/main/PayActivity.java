/*
 * Shows a payment screen for one order. The order id and amount arrive as Intent extras from
 * startActivity, and the pay button asks the server for a prepay response that PayHelper.payWX
 * then uses. The screen closes after handing off to payWX, when a PayResultModel with code 1
 * arrives over EventBus, or when an activity result with code 257 returns.
 */
package net.evnezo.trip.modules.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;

import java.util.HashMap;
import java.util.Map;

import net.evnezo.base.BaseActivity;
import net.evnezo.trip.R;
import net.evnezo.trip.modules.model.PayResultModel;
import net.evnezo.trip.modules.model.RespLoginModel;
import net.evnezo.trip.modules.model.RespWxPayModel;
import net.evnezo.trip.modules.net.HttpCallback;
import net.evnezo.trip.modules.net.Retrofit2Helper;
import net.evnezo.trip.modules.utils.PayHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayActivity extends BaseActivity {
    private ImageView backIv;
    private String orderId;
    private Button payBt;
    private double mOrderActualPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        setStatusBarColor(Color.TRANSPARENT);

        initView();
        Intent intent = getIntent();
        if (intent != null) {
            // The extras are read after initView, but nothing uses them until the button is
            // clicked. A missing amount extra becomes 0.
            orderId = intent.getStringExtra("data");
            mOrderActualPay = intent.getDoubleExtra("orderActualPay", 0);
        }
        EventBus.getDefault().register(this);
    }


    private void initView() {
        payBt = findViewById(R.id.pay);
        backIv = findViewById(R.id.back_iv);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        payBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wxPay();
            }
        });
    }

    private void getWxPrepayId() {
        showLoading();
        // The token comes from the saved login JSON, and the request carries the order id and
        // amount exactly as received in the extras.
        RespLoginModel respLoginModel = GsonUtils.fromJson(SPUtils.getInstance().getString("user"), RespLoginModel.class);
        Map<String, Object> param = new HashMap<>();
        param.put("orderId", orderId);
        param.put("orderActualPay", mOrderActualPay);
        Retrofit2Helper.getApiService().getOrderPrepay(respLoginModel.getData().getToken(), param).enqueue(new HttpCallback<RespWxPayModel>() {
            @Override
            public void onResponseSucceed(RespWxPayModel respWxPayModel) {
                // Loading is hidden in both the success and the failure branch, so the spinner
                // ends with the request.
                hideLoading();
                if (respWxPayModel.getCode() == 200) {
                    PayHelper.payWX(PayActivity.this, respWxPayModel);
                    // finish runs right after the hand-off to payWX; a non-200 code only shows a
                    // toast and keeps the screen open for another try.
                    finish();
                } else {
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

    /**
     * 启动PayActivity
     */
    public static void startActivity(Context context, String orderId, double orderActualPay) {
        final Intent intent = new Intent();
        // These keys must match the ones read in onCreate: "data" holds the order id and
        // "orderActualPay" the amount.
        intent.putExtra("data", orderId);
        intent.putExtra("orderActualPay", orderActualPay);
        intent.setClass(context, PayActivity.class);
        context.startActivity(intent);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payResultEvent(PayResultModel payResultModel) {
        // Only code 1 closes the screen; any other result code leaves it open.
        if (payResultModel.getPayResultCode() == 1) {
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    public void wxPay() {
        getWxPrepayId();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code other than 257 leaves the screen open.
        if (resultCode == 257){
            finish();
        }
    }
}
