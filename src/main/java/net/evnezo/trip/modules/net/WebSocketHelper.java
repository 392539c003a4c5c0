/*
 * Keeps one websocket open for the logged-in user and hands each text message to a caller's
 * listener. The URL is built from the login reply stored under "user" and from the Retrofit host.
 * Each text received is passed on and then echoed back to the server. When the socket closes or
 * fails, the callback waits five seconds and calls connectOkhttpWebSocket again with the same
 * listener, so a new client and socket replace the old ones. Close and error events are also
 * reported to the analytics agent.
 */
package net.evnezo.trip.modules.net;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.concurrent.TimeUnit;

import net.evnezo.trip.modules.main.TripApplication;
import net.evnezo.trip.modules.model.RespLoginModel;
import net.evnezo.trip.modules.utils.LogUtil;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class WebSocketHelper {
    private static final String TAG = WebSocketHelper.class.getSimpleName();

    /**
     * Callback for text frames, invoked on OkHttp's websocket thread rather than the main thread.
     */
    public interface OnWebSocketListener {
        void onWebSocketMessage(WebSocket webSocket, String text);
    }

    public static void connectOkhttpWebSocket(final OnWebSocketListener onWebSocketListener) {
        RespLoginModel loginModel = GsonUtils.fromJson(SPUtils.getInstance().getString("user"), RespLoginModel.class);
        // A fresh client is built on every call, including each reconnect. The 5-second ping makes
        // OkHttp fail the socket if pongs stop arriving, which then triggers the reconnect in
        // onFailure.
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .pingInterval(5, TimeUnit.SECONDS)
                .readTimeout(2, TimeUnit.DAYS)
                .writeTimeout(2, TimeUnit.DAYS)
                .connectTimeout(2, TimeUnit.DAYS)
                .build();

        Request request = new Request.Builder()
                .url(String.format(Constants.WEB_SOCKET_URL.replaceFirst("^ws://[^/]+", Retrofit2Helper.getHostUrl().replaceFirst("^http", "ws")), loginModel.getData().getUsers().getId(), loginModel.getData().getToken(), loginModel.getData().getUsers().getId()))
                .build();
        mOkHttpClient.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                super.onOpen(webSocket, response);
                LogUtil.e(TAG, "Websocket连接成功");

            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                super.onMessage(webSocket, text);
                // A null listener is allowed; messages are then only echoed back.
                if (onWebSocketListener != null) {
                    onWebSocketListener.onWebSocketMessage(webSocket, text);
                }
                // Every text frame gets this reply after the listener returns, so a listener that
                // blocks also delays the reply.
                webSocket.send("收到了你的消息：" + text + "<------这是我返回的消息------------>");

            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                super.onMessage(webSocket, bytes);
                LogUtil.e(TAG, "Websocket发来的Byte消息---------->" + bytes.utf8());

            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                super.onClosing(webSocket, code, reason);
                LogUtil.e(TAG, "Websocket正在关闭---------->" + reason);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                super.onClosed(webSocket, code, reason);
                LogUtil.e(TAG, "Websocket关闭了---------->" + reason);
                // Reports a close event before reconnecting, so each close is counted even if the
                // reconnect later fails.
                MobclickAgent.onEventObject(TripApplication.getInstance(), "1001", null);
                try {
                    // The sleep blocks the listener thread of the closed socket for five seconds;
                    // an interrupt skips the reconnect and only reports an event.
                    Thread.sleep(5000);
                    LogUtil.e(TAG, "重新连接websocket");
                    connectOkhttpWebSocket(onWebSocketListener);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    MobclickAgent.onEventObject(TripApplication.getInstance(), "1002", null);
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                super.onFailure(webSocket, t, response);
                LogUtil.e(TAG, "Websocket连接失败---------->" + t.getLocalizedMessage());
                try {
                    // The same five-second wait and reconnect follow a failed handshake or a
                    // dropped connection, so attempts repeat every five seconds for as long as the
                    // server stays unreachable.
                    Thread.sleep(5000);
                    LogUtil.e(TAG, "重新连接websocket");
                    connectOkhttpWebSocket(onWebSocketListener);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    MobclickAgent.onEventObject(TripApplication.getInstance(), "1003", null);
                }
            }
        });
    }

}
