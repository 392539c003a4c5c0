package net.evnezo.trip.modules.order;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import net.evnezo.trip.modules.model.SocketDriverConfirmRespModel;
import net.evnezo.trip.modules.model.SocketDriverOrderIngRespModel;
import net.evnezo.trip.modules.model.SocketDriverOrderTimeOutRespModel;
import net.evnezo.trip.modules.model.SocketOrderFinishModel;
import net.evnezo.trip.modules.net.WebSocketHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * Listens on the order websocket while an order runs. Each message {"code": N, "msg": ..., "data": ...}
 * is posted on EventBus as the model of its code: 1 driver took the order, 2 passenger aboard,
 * 3 trip ended, -2 nobody took it in time. Any other message is ignored.
 */
public class OrderService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        WebSocketHelper.connectOkhttpWebSocket((webSocket, text) -> {
            Class<?> model = modelOf(text);
            if (model != null) {
                EventBus.getDefault().post(GsonUtils.fromJson(text, model));
            }
        });
    }

    private static Class<?> modelOf(String text) {
        JsonElement json;
        try {
            json = new JsonParser().parse(text);
        } catch (JsonParseException e) {
            return null;
        }
        if (!json.isJsonObject() || !json.getAsJsonObject().has("code")) {
            return null;
        }
        switch (json.getAsJsonObject().get("code").getAsInt()) {
            case 1:
                return SocketDriverConfirmRespModel.class;
            case 2:
                return SocketDriverOrderIngRespModel.class;
            case 3:
                return SocketOrderFinishModel.class;
            case -2:
                return SocketDriverOrderTimeOutRespModel.class;
            default:
                return null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
