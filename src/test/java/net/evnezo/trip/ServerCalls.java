package net.evnezo.trip;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.evnezo.trip.modules.model.ReqSubmitOrderModel;
import net.evnezo.trip.modules.model.RespLoginModel;
import net.evnezo.trip.modules.model.RespSubmitOrderModel;
import net.evnezo.trip.modules.net.ApiService;
import net.evnezo.trip.modules.net.Retrofit2Helper;
import net.evnezo.trip.server.TripServer;

import static org.junit.Assert.assertEquals;

/** The server's HTTP calls, the user's and the driver's, made through the app's ApiService. */
final class ServerCalls {
    /** The trip: from people's square; driver 13900000001 takes the passenger aboard at his own place. */
    static final double START_LAT = 31.2304, START_LON = 121.4737, DRIVER_LAT = 31.24, DRIVER_LON = 121.479;
    static final double END_LAT = 31.2002, END_LON = 121.3266;

    static ApiService api() {
        return Retrofit2Helper.getApiService();
    }

    /** Logs in with the code the SMS stand-in sent; when stored, as LoginActivity stores it. */
    static String signIn(TripServer server, String phone, boolean store) throws IOException {
        api().getSMSCode(params("phone", phone)).execute();
        RespLoginModel user = api().login(params("phone", phone, "code", server.smsCode(phone))).execute().body();
        if (store) {
            SPUtils.getInstance().put("user", GsonUtils.toJson(user));
        }
        return user.getData().getToken();
    }

    static String submit(String token) throws IOException {
        ReqSubmitOrderModel order = new ReqSubmitOrderModel();
        order.setStartMlat(START_LAT);
        order.setStartMlon(START_LON);
        order.setStartPlaceAddress("人民广场");
        order.setEndMlat(END_LAT);
        order.setEndMlon(END_LON);
        order.setEndPlaceAddress("上海虹桥站");
        RespSubmitOrderModel reply = api().submitOrder(token, order).execute().body();
        assertEquals(reply.getMsg(), 200, reply.getCode());
        return reply.getData().getOrderId();
    }

    /**
     * The driver takes the order, takes the passenger aboard at his place and ends the trip at 上海虹桥站:
     * 15.17 km, 10 元 with 3 km and 3 元 a km beyond, 46.51 元.
     */
    static void drive(String driver, String orderId) throws IOException {
        assertEquals(200, api().handleOrder(driver, params("orderId", orderId)).execute().body().getCode());
        assertEquals(200, api().handleOrder(driver, params("orderId", orderId)).execute().body().getCode());
        assertEquals(200, api().endOrder(driver, params("orderId", orderId, "endLat", END_LAT, "endLon", END_LON,
                "endAdress", "上海虹桥站")).execute().body().getCode());
    }

    static Map<String, Object> params(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }
}
