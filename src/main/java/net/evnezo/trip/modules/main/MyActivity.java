/*
 * Reads the login JSON that LoginActivity saved under "user", parses it back into RespLoginModel,
 * and fills the name and phone views from data.users.
 */
package net.evnezo.trip.modules.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;

import net.evnezo.base.BaseActivity;
import net.evnezo.trip.R;
import net.evnezo.trip.modules.model.RespLoginModel;

/**
 * 我的账户: the stored user's name and phone. Needs a stored login.
 */
public class MyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);
        setStatusBarColor(Color.TRANSPARENT);

        findViewById(R.id.back_iv).setOnClickListener(v -> finish());
        // Follows the chain data → users directly, so the stored JSON has to contain both objects.
        RespLoginModel.DataBean.UsersBean user = GsonUtils.fromJson(SPUtils.getInstance().getString("user"),
                RespLoginModel.class).getData().getUsers();
        TextView nameTv = findViewById(R.id.name_tv);
        TextView phoneTv = findViewById(R.id.phone_tv);
        nameTv.setText(user.getUsername());
        phoneTv.setText(user.getTelephone());
    }

    /**
     * Passes no extras; everything shown comes from the stored preference.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MyActivity.class);
        context.startActivity(intent);
    }
}
