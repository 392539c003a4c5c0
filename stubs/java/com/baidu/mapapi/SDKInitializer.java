/* Stand-in for Baidu's map SDK (initialisation), not served by any registry; written from the app's callers. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
        BMapManager.context = context;
    }
}
