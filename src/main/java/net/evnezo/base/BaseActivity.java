/*
 * Helpers shared by activities. The status bar colour is applied only on API 21 (Lollipop) and
 * later, and is ignored below that. The loading dialog is built once and then shown and dismissed
 * as often as needed.
 */
package net.evnezo.base;

import android.app.ProgressDialog;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

/**
 * Base of the app's screens: status bar colour, toasts and a loading dialog.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Built on the first showLoading and reused afterwards; while it is still null, hideLoading
     * does nothing.
     */
    private ProgressDialog loadingDialog;

    protected void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
        }
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage("加载中...");
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
