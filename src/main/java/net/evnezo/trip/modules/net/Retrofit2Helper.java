package net.evnezo.trip.modules.net;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Retrofit2Helper {

    private static String host;
    private static ApiService apiService;

    /**
     * Rebuilt only when the host setting changes. Replies are delivered on the main thread.
     */
    public static ApiService getApiService() {
        if (!getHostUrl().equals(host)) {
            host = getHostUrl();
            apiService = new Retrofit.Builder()
                    .baseUrl(host)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build()
                    .create(ApiService.class);
        }
        return apiService;
    }

    /**
     * The server address: the system property "trip.host", else Constants.HOST.
     */
    public static String getHostUrl() {
        return System.getProperty("trip.host", Constants.HOST);
    }
}
