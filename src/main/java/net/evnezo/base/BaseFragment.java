/*
 * Fragment counterpart of BaseActivity's toast and loading helpers, using getContext() as the
 * context; the dialog is built once and then reused.
 */
package net.evnezo.base;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.widget.Toast;

/**
 * Base of the app's pages: toasts and a loading dialog.
 */
public class BaseFragment extends Fragment {

    /**
     * Null until the first showLoading, so an earlier hideLoading skips the dismiss.
     */
    private ProgressDialog loadingDialog;

    public void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(getContext());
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
