package net.evnezo.trip.modules.widget;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

/**
 * Choice of how many drivers to call, shown as soon as it is made. A choice closes it.
 */
public class DriverSumDialog {

    private Callback callback;

    public DriverSumDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("选择司机人数")
                .setItems(new String[]{"1名司机", "2名司机", "3名司机", "4名司机"},
                        (dialog, which) -> callback.onClick(which + 1))
                .show();
    }

    public DriverSumDialog setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public interface Callback {
        void onClick(int no);
    }
}
