/*
 * Stand-in for Alipay's PayTask (com.alipay.sdk.app): no served version has h5Pay(String, boolean);
 * written from the app's callers (PayHelper). A billing stand-in that contacts nothing.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * No Alipay client is here, so every payment answers unpaid.
     */
    public H5PayResultModel h5Pay(String url, boolean showLoading) {
        return new H5PayResultModel("6001");
    }

    public static class H5PayResultModel {

        private final String resultCode;

        H5PayResultModel(String resultCode) {
            this.resultCode = resultCode;
        }

        /**
         * "9000" is paid; "6001" is cancelled by the user.
         */
        public String getResultCode() {
            return resultCode;
        }
    }
}
