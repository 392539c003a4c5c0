/*
 * Receives WeChat's payment callback: both onCreate and onNewIntent hand the delivering intent to
 * the API object from PayHelper.regWX, which calls onResp back on this handler.
 */
package net.evnezo.trip.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import net.evnezo.trip.modules.model.PayResultModel;
import net.evnezo.trip.modules.utils.PayHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * Called back by WeChat's client after a payment. Posts PayResultModel (1 paid, 0 not) and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayHelper.regWX(this).handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so getIntent returns it rather than the one that created the
        // activity.
        setIntent(intent);
        PayHelper.regWX(this).handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // errCode 0 is success; cancel and any error give 0.
            EventBus.getDefault().post(new PayResultModel(resp.errCode == 0 ? 1 : 0));
        }
        // Reached for every response type, so non-pay responses also close the activity.
        finish();
    }
}
