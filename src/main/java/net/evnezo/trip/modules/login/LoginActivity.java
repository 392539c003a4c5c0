/*
 * Screen with phone and code fields and three buttons: back, request code and log in. Both
 * requests trim the inputs, stop with a toast when a needed field is empty, and send a map through
 * Retrofit2Helper's API service. A reply code of 200 counts as success; any other code shows the
 * server's msg. Login shows the loading dialog for the whole call and hides it first on either
 * outcome.
 */
package net.evnezo.trip.modules.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;

import java.util.HashMap;
import java.util.Map;

import net.evnezo.base.BaseActivity;
import net.evnezo.trip.R;
import net.evnezo.trip.modules.model.RespLoginModel;
import net.evnezo.trip.modules.model.RespSMSCodeModel;
import net.evnezo.trip.modules.net.HttpCallback;
import net.evnezo.trip.modules.net.Retrofit2Helper;

import org.greenrobot.eventbus.EventBus;

/**
 * Login by phone and SMS code. A login stores the reply as JSON under the preference "user" and
 * posts it on EventBus.
 */
public class LoginActivity extends BaseActivity {

    private EditText phoneEt;
    private EditText codeEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The transparent colour takes effect only on API 21 and later, because setStatusBarColor
        // checks the version.
        setStatusBarColor(Color.TRANSPARENT);

        phoneEt = findViewById(R.id.phone_et);
        codeEt = findViewById(R.id.code_et);
        findViewById(R.id.back_iv).setOnClickListener(v -> finish());
        findViewById(R.id.get_code_bt).setOnClickListener(v -> getSMSCode());
        findViewById(R.id.login_bt).setOnClickListener(v -> login());
    }

    private void getSMSCode() {
        String phone = phoneEt.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        Retrofit2Helper.getApiService().getSMSCode(params).enqueue(new HttpCallback<RespSMSCodeModel>() {
            @Override
            public void onResponseSucceed(RespSMSCodeModel result) {
                // A delivered response can still carry a server-side error, so the code is checked
                // here.
                showToast(result.getCode() == 200 ? "验证码已发送" : result.getMsg());
            }

            @Override
            public void onFailed(String message) {
                // The callback's message is not shown; the user sees a fixed text.
                showToast("获取验证码失败");
            }
        });
    }

    private void login() {
        String phone = phoneEt.getText().toString().trim();
        String code = codeEt.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showToast("请输入验证码");
            return;
        }
        showLoading();
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        Retrofit2Helper.getApiService().login(params).enqueue(new HttpCallback<RespLoginModel>() {
            @Override
            public void onResponseSucceed(RespLoginModel result) {
                hideLoading();
                if (result.getCode() == 200) {
                    // The reply is stored before the event is posted, so a subscriber that reads
                    // the preference sees the new login. MyActivity later parses this JSON back
                    // into RespLoginModel.
                    SPUtils.getInstance().put("user", GsonUtils.toJson(result));
                    // The RespLoginModel itself is the event, so subscribers registered for that
                    // type receive it.
                    EventBus.getDefault().post(result);
                    // Finishing returns to whichever screen launched the login.
                    finish();
                } else {
                    showToast(result.getMsg());
                }
            }

            @Override
            public void onFailed(String message) {
                hideLoading();
                showToast("登录失败");
            }
        });
    }

    /**
     * Starts the screen with no extras, and onCreate reads none.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        context.startActivity(intent);
    }
}
