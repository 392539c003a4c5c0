/*
 * Shows the wallet screen, whose rows react only on the device: the invoice row shows a toast
 * asking the user to contact customer service, the coupons row shows a toast saying there are no
 * coupons yet, and the back arrow closes the screen. Nothing is requested from the server.
 */
package net.evnezo.trip.modules.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.evnezo.base.BaseActivity;
import net.evnezo.trip.R;

public class WalletActivity extends BaseActivity {
    private ImageView backIv;
    private TextView invoiceTv, couponsTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        setStatusBarColor(Color.TRANSPARENT);
        initView();
    }

    /**
     * Looks up the three views and attaches their listeners; it is called once from onCreate,
     * after setContentView, so the ids resolve against activity_wallet.
     */
    private void initView() {
        backIv = findViewById(R.id.back_iv);
        invoiceTv = findViewById(R.id.tv_invoice);
        couponsTv = findViewById(R.id.tv_coupons);

        invoiceTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("请联系客服！");
            }
        });

        couponsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("您暂时没有优惠券哦！");
            }
        });
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Starts this screen from any Context with an intent that has no extras.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, WalletActivity.class);
        context.startActivity(intent);
    }

}
