/*
 * A dialog that shows the amount due for one order with its fare breakdown, and passes the amount
 * to a Callback when pay is pressed. Callers set money (in fen) and orderId through setMoney, and
 * set a Callback, before show(). onCreate reads these values once to fill the text and to request
 * the order's billing details. The details come back asynchronously, using the stored login token,
 * and fill the four price views when the server replies with code 200.
 */
package net.evnezo.trip.modules.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import net.evnezo.trip.R;
import net.evnezo.trip.modules.model.OderBillingDetailModel;
import net.evnezo.trip.modules.model.RespLoginModel;
import net.evnezo.trip.modules.net.HttpCallback;
import net.evnezo.trip.modules.net.Retrofit2Helper;
import net.evnezo.trip.modules.utils.PayHelper;

public class PayDialog extends AlertDialog {

    private View mView;
    /**
     * ButterKnife needs bound fields that are not private. They are bound in onCreate and then set
     * again by findViewById in initView.
     */
    @BindView(R.id.dialog_pay_title_starting_price)
    TextView dialogPayTitleStartingPrice;
    @BindView(R.id.dialog_pay_money_starting_price)
    TextView dialogPayMoneyStartingPrice;
    @BindView(R.id.dialog_pay_title_mileage_price)
    TextView dialogPayTitleMileagePrice;
    @BindView(R.id.dialog_pay_money_mileage_price)
    TextView dialogPayMoneyMileagePrice;
    private TextView moneyTv;
    private Button payBt;
    /**
     * The amount in fen, passed unchanged to the callback. It is truncated to int only for
     * display.
     */
    private double money;

    private Callback callback;
    private String orderId;

    public PayDialog(Context context) {
        super(context);
        // The layout is inflated in the constructor, so the view exists before onCreate sets it as
        // content.
        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_pay, null);
    }

    protected PayDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected PayDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content must be set before binding and before the findViewById calls in initView can
        // find the views.
        setContentView(mView);
        ButterKnife.bind(this, mView);
        initView();
    }

    private void initView() {
        moneyTv = findViewById(R.id.money_tv);
        dialogPayTitleStartingPrice = findViewById(R.id.dialog_pay_title_starting_price);
        dialogPayMoneyStartingPrice = findViewById(R.id.dialog_pay_money_starting_price);
        dialogPayTitleMileagePrice = findViewById(R.id.dialog_pay_title_mileage_price);
        dialogPayMoneyMileagePrice = findViewById(R.id.dialog_pay_money_mileage_price);
        payBt = findViewById(R.id.pay);
        // Example: money 1250 → "支付金额：12.5元".
        moneyTv.setText("支付金额：" + PayHelper.changeF2Y((int) money) + "元");
        // The dialog closes only when a callback is set, so without one a tap on pay does nothing.
        payBt.setOnClickListener(view -> {
            if (callback != null) {
                callback.pay(money);
                dismiss();
            }
        });

        //获取订单详情
        getOrderDetail();
    }

    /**
     * 获取订单详情
     */
    private void getOrderDetail() {
        // Depends on a login record stored as JSON under "user". Its token authorises the billing
        // request.
        RespLoginModel respLoginModel = GsonUtils.fromJson(SPUtils.getInstance().getString("user"), RespLoginModel.class);
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        Retrofit2Helper.getApiService().getPayOrderDetails(respLoginModel.getData().getToken(), params)
                .enqueue(new HttpCallback<OderBillingDetailModel>() {
                    @Override
                    public void onResponseSucceed(OderBillingDetailModel resp) {
                        // Any code other than 200 shows the server message and leaves the four
                        // price views unfilled.
                        if (resp.getCode() != 200) {
                            ToastUtils.showShort(resp.getMsg());
                            return;
                        }
                        // The price fields come in fen and are shown in yuan through changeF2Y.
                        // The starting distance is printed as received.
                        dialogPayMoneyStartingPrice.setText(PayHelper.changeF2Y(resp.getData().getInitialPrice()) + "元");
                        dialogPayTitleStartingPrice.setText("起步价：" + resp.getData().getInitialKilometre() + "公里");
                        dialogPayMoneyMileagePrice.setText(PayHelper.changeF2Y(resp.getData().getOrderExceedPrice()) + "元");
                        dialogPayTitleMileagePrice.setText("里程价：" + PayHelper.changeF2Y(resp.getData().getExceedPrice()) + "元/公里");
                    }
                    @Override
                    public void onFailed(String errStr) {
                        ToastUtils.showShort(errStr);
                    }
                });
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void pay(double money);
    }

    public double getMoney() {
        return money;
    }

    /**
     * Call this before the dialog is first shown. The values are read only in onCreate, which runs
     * once, so later calls do not refresh the text or reload the details.
     */
    public void setMoney(double money, String orderId) {
        this.money = money;
        this.orderId = orderId;
    }
}
