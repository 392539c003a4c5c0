/*
 * Wraps the Alipay and WeChat payment SDK calls and converts between a double yuan amount and an
 * integer fen amount. payWX registers the app with WeChat through regWX, then sends a PayReq built
 * from the server's prepay data on a new thread. changeY2F and changeF2Y are inverse unit
 * conversions with a factor of 100.
 */
package net.evnezo.trip.modules.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import net.evnezo.trip.modules.model.RespWxPayModel;

public class PayHelper {

    private static final String TAG = PayHelper.class.getSimpleName();

    /**
     * A new API object is created and registered on each call, including once per payWX.
     */
    public static IWXAPI regWX(Activity activity) {
        //注册微信
        IWXAPI msgApi = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID", false);
        msgApi.registerApp("YOUR_WX_APP_ID");
        return msgApi;
    }

    public static void payAli(final Activity activity, final String resp) {
        PayTask payTask = new PayTask(activity);
        TextUtils.equals(payTask.h5Pay(resp, true).getResultCode(), "9000");
    }


    public static void payWX(Activity activity, RespWxPayModel resp) {

        // Work runs on a new background thread, so the caller is never blocked. resp and its data
        // are read only inside that thread.
        new Thread() {
            @Override
            public void run() {
                IWXAPI msgApi = regWX(activity);

                //封装请求参数
                PayReq req = new PayReq();
                req.appId = "YOUR_WX_APP_ID";
                req.partnerId = "YOUR_WX_PARTNER_ID";
                req.prepayId = resp.getData().getPrepayid();
                req.nonceStr = resp.getData().getNoncestr();
                // PayReq holds the timestamp as a String, so the number is turned into text by
                // concatenation.
                req.timeStamp = resp.getData().getTimestamp() + "";
                req.packageValue = "Sign=WXPay";
                req.sign = resp.getData().getSign();

                //发送请求
                boolean b = msgApi.sendReq(req);
                LogUtil.e(TAG, "微信支付----------->" + b);
            }
        }.start();
    }

    /**
     * 元转分
     */
    public static int changeY2F(double yuan) {
        // The amount is first rounded to two decimals as text, then scaled and rounded to an int.
        // Example: 12.5 → "12.50" → 1250, and 0.5 → ".50" → 50.
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        String newStr = decimalFormat.format(yuan);
        return (int) Math.round(Double.valueOf(newStr) * 100);
    }

    /**
     * 分转元
     */
    public static String changeF2Y(int cent) {
        BigDecimal fen = BigDecimal.valueOf(cent);
        BigDecimal unit = new BigDecimal(100);
        // BigDecimal gives an exact decimal result without float error. Examples: 1250 → "12.5",
        // 100 → "1", 5 → "0.05".
        return fen.divide(unit).toString();
    }
}
