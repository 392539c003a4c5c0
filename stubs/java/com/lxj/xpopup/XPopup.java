/*
 * Stand-in for XPopup (com.lxj.xpopup), which no registry serves in the form the app uses; written
 * from the app's callers (DriveFragment).
 */
package com.lxj.xpopup;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.lxj.xpopup.interfaces.OnConfirmListener;

public class XPopup {

    public static class Builder {

        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * A dialog with confirm and cancel buttons; confirm calls the listener. Not shown yet.
         */
        public AlertDialog asConfirm(String title, String content, final OnConfirmListener confirmListener) {
            return new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(content)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            confirmListener.onConfirm();
                        }
                    })
                    .setNegativeButton("取消", null)
                    .create();
        }
    }
}
