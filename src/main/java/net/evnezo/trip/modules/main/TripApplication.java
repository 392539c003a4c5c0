/*
 * Keeps a static reference to the running Application for getInstance, which returns null until
 * onCreate has run. At process start it initialises the utility library and the Baidu map SDK.
 */
package net.evnezo.trip.modules.main;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;
import com.blankj.utilcode.util.Utils;

public class TripApplication extends Application {

    private static TripApplication instance;

    public static TripApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.init(this);
        SDKInitializer.initialize(this);
    }
}
