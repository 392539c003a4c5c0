/* Stand-in for Baidu's map SDK (initialisation), not served by any registry; written from the app's callers. */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

    static Context context;

    /** The context that SDKInitializer.initialize was given. */
    public static Context getContext() {
        return context;
    }
}
