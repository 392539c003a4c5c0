/* Stand-in for the app's server, which can't be had here; written from the app's ApiService and models (README). */
package net.evnezo.trip.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import net.evnezo.trip.modules.model.OderBillingDetailModel;
import net.evnezo.trip.modules.model.OrderListModel;
import net.evnezo.trip.modules.model.ReqAddressModel;
import net.evnezo.trip.modules.model.RespCancelOrderModel;
import net.evnezo.trip.modules.model.RespDriverByRange;
import net.evnezo.trip.modules.model.RespDriverOrderModel;
import net.evnezo.trip.modules.model.RespDriverPositionModel;
import net.evnezo.trip.modules.model.RespEndOrderModel;
import net.evnezo.trip.modules.model.RespEstimatePriceModel;
import net.evnezo.trip.modules.model.RespLoginModel;
import net.evnezo.trip.modules.model.RespLoginOutModel;
import net.evnezo.trip.modules.model.RespOrderDetailModel;
import net.evnezo.trip.modules.model.RespOrderTrajectory;
import net.evnezo.trip.modules.model.RespOrderingModel;
import net.evnezo.trip.modules.model.RespSMSCodeModel;
import net.evnezo.trip.modules.model.RespSettingModel;
import net.evnezo.trip.modules.model.RespSubmitOrderModel;
import net.evnezo.trip.modules.model.RespUpdateModel;
import net.evnezo.trip.modules.model.RespWxPayModel;
import net.evnezo.trip.modules.model.SocketDriverConfirmRespModel;
import net.evnezo.trip.modules.model.SocketDriverOrderIngRespModel;
import net.evnezo.trip.modules.model.SocketDriverOrderTimeOutRespModel;
import net.evnezo.trip.modules.model.SocketOrderFinishModel;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.ByteString;

/**
 * The stand-in for the app's server, written from the app's ApiService and models: every path the
 * app calls, the driver's calls (deliverOrder, position, endOrder) and the order websocket, with
 * its state in memory. Each answer is the app's own model class filled from JSON and written back
 * with Gson, so it holds exactly the model's fields; code 200 is success, any other code comes
 * with a msg.
 */
public class TripServer {

    private static final String BASE = "/substitute_driving";
    private static final String WEB_SOCKET = BASE + "/websocket/";
    /** 计费规则：起步价（分）含起步里程（公里），超出部分按每公里单价（分） */
    public static final int INITIAL_PRICE = 1000;
    public static final double INITIAL_KILOMETRE = 3;
    public static final int EXCEED_PRICE = 300;
    /** driverByRange 找司机的范围（公里） */
    public static final double RANGE_KILOMETRE = 5;
    private static final Gson GSON = new Gson();
    private static final String[][] PAGES = {
            {"计费规则", String.format("起步价 %.2f 元（含 %.0f 公里），超出部分每公里 %.2f 元，按司机的行驶轨迹计算里程。",
                    INITIAL_PRICE / 100.0, INITIAL_KILOMETRE, EXCEED_PRICE / 100.0)},
            {"软件使用协议", "使用本软件叫代驾，即表示您同意按计费规则支付行程费用。"},
            {"个人信息保护及隐私", "我们只为叫代驾使用您的手机号和位置，不会提供给第三方。"},
            {"关于", "代驾出行：一键叫代驾，司机开您的车送您回家。"}};

    private final int newestVersionCode;
    private final long orderTimeoutMillis;
    private final MockWebServer server = new MockWebServer();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    private final Random random = new Random();
    private final Place[] places;
    private final Map<String, Driver> drivers = new LinkedHashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> tokens = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<Integer, WebSocket> sockets = new ConcurrentHashMap<>();

    /**
     * @param newestVersionCode  versionUpgrade 返回的最新版本号
     * @param orderTimeoutMillis 订单无司机接单多久后超时
     */
    public TripServer(int newestVersionCode, long orderTimeoutMillis) throws IOException {
        this.newestVersionCode = newestVersionCode;
        this.orderTimeoutMillis = orderTimeoutMillis;
        places = load("/places.json", Place[].class);
        for (Driver driver : load("/drivers.json", Driver[].class)) {
            drivers.put(driver.username, driver);
        }
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
    }

    /**
     * 参数：端口（默认 8088）、最新版本号（默认 1）、订单超时秒数（默认 300）
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
        int version = args.length > 1 ? Integer.parseInt(args[1]) : 1;
        long timeout = args.length > 2 ? Long.parseLong(args[2]) : 300;
        new TripServer(version, TimeUnit.SECONDS.toMillis(timeout)).start(port);
        Thread.currentThread().join();
    }

    /**
     * Listens on 127.0.0.1; port 0 picks a free one. Returns the port.
     */
    public int start(int port) throws IOException {
        server.start(InetAddress.getByName("127.0.0.1"), port);
        System.out.println("Trip server stand-in on http://127.0.0.1:" + server.getPort());
        return server.getPort();
    }

    public void shutdown() throws IOException {
        timer.shutdownNow();
        server.shutdown();
    }

    /**
     * The SMS gateway's stand-in: the code last sent to the phone, as printed on the output.
     */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    private synchronized MockResponse answer(RecordedRequest r) {
        String path = r.getRequestUrl().encodedPath();
        if (path.startsWith(WEB_SOCKET)) {
            return webSocket(r, path.substring(WEB_SOCKET.length()));
        }
        try {
            switch (path) {
                case BASE + "/login/getSMSCode": return ok(RespSMSCodeModel.class, getSMSCode(r));
                case BASE + "/login/loginIntoByMoblie": return ok(RespLoginModel.class, login(r));
                case BASE + "/login/exit": return ok(RespLoginOutModel.class, exit(r));
                case BASE + "/login/copywritingUrl": return ok(RespSettingModel.class, copywritingUrl(r));
                case BASE + "/version/versionUpgrade": return ok(RespUpdateModel.class, versionUpgrade(r));
                case BASE + "/baiduMap/searchPlace": return ok(ReqAddressModel.class, searchPlace(r));
                case BASE + "/driverInfo/driverByRange": return ok(RespDriverByRange.class, driverByRange(r));
                case BASE + "/driverInfo/position": return ok(RespDriverPositionModel.class, position(r));
                case BASE + "/order/estimatePrice": return ok(RespEstimatePriceModel.class, estimatePrice(r));
                case BASE + "/order/submitOrder": return ok(RespSubmitOrderModel.class, submitOrder(r));
                case BASE + "/order/getCurrentOrder": return ok(RespOrderingModel.class, getCurrentOrder(r));
                case BASE + "/order/cancelOrderByUser": return ok(RespCancelOrderModel.class, cancelOrder(r));
                case BASE + "/order/orderDetails": return ok(RespOrderDetailModel.class, orderDetails(r));
                case BASE + "/order/getOrderOfUser": return ok(OrderListModel.class, orderOfUser(r));
                case BASE + "/order/paymentDetails": return ok(OderBillingDetailModel.class, paymentDetails(r));
                case BASE + "/trajectory/orderTrajectory": return ok(RespOrderTrajectory.class, trajectory(r));
                case BASE + "/weixin/getPrepay": return ok(RespWxPayModel.class, getPrepay(r));
                case BASE + "/driver/order/deliverOrder": return ok(RespDriverOrderModel.class, deliverOrder(r));
                case BASE + "/driver/order/endOrder": return ok(RespEndOrderModel.class, endOrder(r));
                default: return file(path);
            }
        } catch (Refused e) {
            return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                    .setBody(GSON.toJson(obj("code", e.code, "msg", e.getMessage())));
        }
    }

    private JsonElement getSMSCode(RecordedRequest r) {
        String phone = param(r, "phone");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        // No text message goes out as it would through an SMS gateway: the code reaches only
        // standard output and smsCode.
        System.out.println("[短信] 发往 " + phone + " 的验证码：" + code);
        return null;
    }

    /**
     * A first login makes the user; every login makes a new token.
     */
    private JsonElement login(RecordedRequest r) {
        String phone = param(r, "phone");
        if (!param(r, "code").equals(smsCodes.get(phone))) {
            throw new Refused(400, "验证码错误");
        }
        smsCodes.remove(phone);
        User user = users.computeIfAbsent(phone, p -> new User(users.size() + 1, p));
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user);
        return obj("users", obj("id", user.id, "username", user.phone, "telephone", user.phone,
                "authentication", 0), "token", token);
    }

    /**
     * The app sends only its userId here, so every token of that user is forgotten.
     */
    private JsonElement exit(RecordedRequest r) {
        int userId = Integer.parseInt(param(r, "userId"));
        tokens.values().removeIf(user -> user.id == userId);
        return null;
    }

    private JsonElement copywritingUrl(RecordedRequest r) {
        JsonObject data = new JsonObject();
        for (int i = 1; i <= PAGES.length; i++) {
            data.addProperty("set" + i, hostUrl(r) + BASE + "/page/" + i);
        }
        return data;
    }

    private JsonElement versionUpgrade(RecordedRequest r) {
        JsonObject data = obj("if_force", false);
        if (newestVersionCode > Integer.parseInt(param(r, "versionCode"))) {
            data.add("version", obj("describe", "新版本 " + newestVersionCode, "url",
                    hostUrl(r) + apkPath(), "versionCode", newestVersionCode));
        }
        return data;
    }

    /**
     * Places whose name or address holds the query, in the region (a city code) when one is given.
     */
    private JsonElement searchPlace(RecordedRequest r) {
        String query = param(r, "query");
        String region = r.getRequestUrl().queryParameter("region");
        JsonArray data = new JsonArray();
        for (Place place : places) {
            if ((place.name.contains(query) || place.address.contains(query))
                    && (region == null || region.isEmpty() || region.equals(place.cityCode))) {
                data.add(obj("name", place.name, "address", place.address,
                        "location", obj("lat", place.lat, "lng", place.lng)));
            }
        }
        return data;
    }

    private JsonElement driverByRange(RecordedRequest r) {
        user(r);
        double lat = number(r, "lat");
        double lon = number(r, "lon");
        JsonArray data = new JsonArray();
        for (Driver driver : drivers.values()) {
            if (distance(lat, lon, driver.lat, driver.lon) <= RANGE_KILOMETRE) {
                data.add(obj("lat", driver.lat, "lon", driver.lon, "driverDesc", GSON.toJsonTree(driver)));
            }
        }
        return data;
    }

    /**
     * With userNumber, a user asks for that driver's last position; else a driver reports its
     * own, which adds to the trajectory while its passenger is aboard.
     */
    private JsonElement position(RecordedRequest r) {
        User user = user(r);
        String userNumber = r.getRequestUrl().queryParameter("userNumber");
        if (userNumber != null) {
            Driver driver = drivers.get(userNumber);
            if (driver == null) {
                throw new Refused(404, "司机不存在");
            }
            return obj("lat", driver.lat, "lon", driver.lon);
        }
        Driver driver = driver(user);
        driver.lat = number(r, "lat");
        driver.lon = number(r, "lon");
        Order running = running(driver);
        if (running != null && running.orderStatus == 2) {
            running.trajectory.add(new Point(driver.lat, driver.lon));
        }
        return null;
    }

    private JsonElement estimatePrice(RecordedRequest r) {
        user(r);
        double km = distance(number(r, "startLat"), number(r, "startLon"), number(r, "endLat"), number(r, "endLon"));
        return obj("payMoney", INITIAL_PRICE + exceedPay(km));
    }

    /**
     * The body is the app's ReqSubmitOrderModel; an order nobody takes in time becomes -2.
     */
    private JsonElement submitOrder(RecordedRequest r) {
        User user = user(r);
        if (current(user, false) != null) {
            throw new Refused(400, "您还有进行中的订单");
        }
        Order order = GSON.fromJson(r.getBody().readUtf8(), Order.class);
        order.orderId = String.valueOf(10001 + orders.size());
        order.user = user;
        orders.put(order.orderId, order);
        timer.schedule(() -> timeOut(order), orderTimeoutMillis, TimeUnit.MILLISECONDS);
        return GSON.toJsonTree(order);
    }

    private synchronized void timeOut(Order order) {
        if (order.orderStatus == 0) {
            order.orderStatus = -2;
            push(order, SocketDriverOrderTimeOutRespModel.class, -2, "超时无司机接单",
                    obj("order", GSON.toJsonTree(order)));
        }
    }

    /**
     * The user's unfinished order (0, 1, 2, or 3 unpaid) with its driver; data without an order
     * when there is none.
     */
    private JsonElement getCurrentOrder(RecordedRequest r) {
        Order order = current(user(r), true);
        JsonObject data = new JsonObject();
        if (order != null) {
            data.add("order", GSON.toJsonTree(order));
            if (order.driver != null) {
                data.add("driver", driverUser(order.driver));
            }
        }
        return data;
    }

    private JsonElement cancelOrder(RecordedRequest r) {
        Order order = ownOrder(r);
        if (order.orderStatus < 0 || order.orderStatus > 2) {
            throw new Refused(400, "订单已结束，不能取消");
        }
        order.orderStatus = -1;
        return null;
    }

    private JsonElement orderDetails(RecordedRequest r) {
        Order order = ownOrder(r);
        return obj("orderInfo", GSON.toJsonTree(order), "driverInfo", order.driver);
    }

    private JsonElement orderOfUser(RecordedRequest r) {
        User user = user(r);
        List<Order> list = orders.values().stream().filter(o -> o.user == user).collect(Collectors.toList());
        Collections.reverse(list);
        return GSON.toJsonTree(list);
    }

    private JsonElement paymentDetails(RecordedRequest r) {
        JsonObject bill = GSON.toJsonTree(ended(ownOrder(r))).getAsJsonObject();
        bill.addProperty("initialPrice", INITIAL_PRICE);
        bill.addProperty("initialKilometre", INITIAL_KILOMETRE);
        bill.addProperty("exceedPrice", EXCEED_PRICE);
        bill.addProperty("orderCouponsMoney", 0);
        return bill;
    }

    private JsonElement trajectory(RecordedRequest r) {
        return GSON.toJsonTree(ownOrder(r).trajectory);
    }

    /**
     * WeChat's prepay stand-in: the sign is the MD5 of the fields WeChat's client is handed. The
     * order stays unpaid.
     */
    private JsonElement getPrepay(RecordedRequest r) {
        Order order = ended(ownOrder(r));
        // The prepay id is made up here, while WeChat Pay issues a real one from its unified order
        // call, so no WeChat payment stands behind this id.
        String prepayId = "wx" + UUID.randomUUID().toString().replace("-", "");
        String nonce = UUID.randomUUID().toString().replace("-", "");
        long timestamp = System.currentTimeMillis() / 1000;
        // WeChat Pay signs appid, noncestr, package, partnerid, prepayid and timestamp with the
        // merchant key appended before MD5. This sign drops appid and partnerid, adds orderId and
        // uses no key.
        String sign = ByteString.encodeUtf8(String.format("noncestr=%s&orderId=%s&package=Sign=WXPay&prepayid=%s&timestamp=%d",
                nonce, order.orderId, prepayId, timestamp)).md5().hex().toUpperCase();
        return obj("prepayid", prepayId, "noncestr", nonce, "timestamp", timestamp, "sign", sign);
    }

    /**
     * A driver takes a waiting order (0 → 1), then takes its passenger aboard (1 → 2).
     */
    private JsonElement deliverOrder(RecordedRequest r) {
        Driver driver = driver(user(r));
        Order order = order(r);
        Order running = running(driver);
        if (order.orderStatus == 0 && running == null) {
            order.driver = driver;
            order.orderStatus = 1;
            push(order, SocketDriverConfirmRespModel.class, 1, "司机已接单",
                    obj("user", driverUser(driver), "order", GSON.toJsonTree(order)));
        } else if (order.orderStatus == 1 && running == order) {
            order.orderStatus = 2;
            order.trajectory.add(new Point(driver.lat, driver.lon));
            push(order, SocketDriverOrderIngRespModel.class, 2, "乘客已上车", obj("order", GSON.toJsonTree(order)));
        } else {
            throw new Refused(400, "订单当前状态不能这样操作");
        }
        return null;
    }

    /**
     * The driver ends the trip at the given point (2 → 3); the fare comes from the trajectory.
     */
    private JsonElement endOrder(RecordedRequest r) {
        Driver driver = driver(user(r));
        Order order = order(r);
        if (order.driver != driver || order.orderStatus != 2) {
            throw new Refused(400, "订单当前状态不能这样操作");
        }
        driver.lat = number(r, "endLat");
        driver.lon = number(r, "endLon");
        order.trajectory.add(new Point(driver.lat, driver.lon));
        order.endMlat = driver.lat;
        order.endMlon = driver.lon;
        order.endPlaceAddress = param(r, "endAdress");
        double km = 0;
        for (int i = 1; i < order.trajectory.size(); i++) {
            Point a = order.trajectory.get(i - 1);
            Point b = order.trajectory.get(i);
            km += distance(a.lat, a.lon, b.lat, b.lon);
        }
        order.orderTotalKilometre = km;
        order.orderExceedPrice = exceedPay(km);
        order.orderOriginalPay = INITIAL_PRICE + order.orderExceedPrice;
        order.orderActualPay = order.orderOriginalPay;
        order.endTime = System.currentTimeMillis();
        order.orderStatus = 3;
        push(order, SocketOrderFinishModel.class, 3, "订单已完成", obj("order", GSON.toJsonTree(order)));
        return null;
    }

    /**
     * The pages of copywritingUrl, the drivers' pictures (drawn here) and the newest version's
     * file.
     */
    private MockResponse file(String path) {
        for (int i = 0; i < PAGES.length; i++) {
            if (path.equals(BASE + "/page/" + (i + 1))) {
                return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                        .setBody("<html><head><meta charset=\"utf-8\"><title>" + PAGES[i][0] + "</title></head><body><h3>"
                                + PAGES[i][0] + "</h3><p>" + PAGES[i][1] + "</p></body></html>");
            }
        }
        for (Driver driver : drivers.values()) {
            if (path.equals(BASE + driver.authenticPicture.get(0))) {
                return new MockResponse().setHeader("Content-Type", "image/png").setBody(picture(driver));
            }
        }
        if (path.equals(apkPath())) {
            return new MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive")
                    .setBody("trip " + newestVersionCode);
        }
        return new MockResponse().setResponseCode(404);
    }

    /**
     * The order websocket of userId; the token must be that user's. Messages from the app (its
     * echoes) are ignored.
     */
    private MockResponse webSocket(RecordedRequest r, String userId) {
        User user = tokens.get(r.getRequestUrl().queryParameter("token"));
        if (user == null || !userId.equals(String.valueOf(user.id))) {
            return new MockResponse().setResponseCode(401);
        }
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                sockets.put(user.id, webSocket);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                sockets.remove(user.id, webSocket);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                sockets.remove(user.id, webSocket);
            }
        });
    }

    /**
     * Sends the message on the ordering user's websocket, in the form of the app's socket model.
     */
    private void push(Order order, Class<?> model, int code, String msg, JsonObject data) {
        String text = GSON.toJson(GSON.fromJson(obj("code", code, "msg", msg, "data", data), model));
        WebSocket socket = sockets.get(order.user.id);
        System.out.println("[websocket] 用户 " + order.user.id + (socket == null ? " 未连接：" : "：") + text);
        if (socket != null) {
            socket.send(text);
        }
    }

    private MockResponse ok(Class<?> model, JsonElement data) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(GSON.toJson(GSON.fromJson(obj("code", 200, "msg", "成功", "data", data), model)));
    }

    private User user(RecordedRequest r) {
        User user = tokens.get(param(r, "token"));
        if (user == null) {
            throw new Refused(401, "登录已失效，请重新登录");
        }
        return user;
    }

    private Driver driver(User user) {
        Driver driver = drivers.get(user.phone);
        if (driver == null) {
            throw new Refused(403, "您不是司机");
        }
        return driver;
    }

    private Order order(RecordedRequest r) {
        Order order = orders.get(param(r, "orderId"));
        if (order == null) {
            throw new Refused(404, "订单不存在");
        }
        return order;
    }

    private Order ownOrder(RecordedRequest r) {
        Order order = order(r);
        if (order.user != user(r)) {
            throw new Refused(403, "不是您的订单");
        }
        return order;
    }

    private static Order ended(Order order) {
        if (order.orderStatus != 3) {
            throw new Refused(400, "订单未结束");
        }
        return order;
    }

    /**
     * The user's newest order in 0, 1 or 2 (and, with unpaid, in 3 and not paid), or null.
     */
    private Order current(User user, boolean unpaid) {
        Order found = null;
        for (Order order : orders.values()) {
            if (order.user == user && (order.orderStatus >= 0 && order.orderStatus <= 2
                    || unpaid && order.orderStatus == 3 && order.payStatus == 0)) {
                found = order;
            }
        }
        return found;
    }

    /**
     * The order the driver has taken and not ended, or null.
     */
    private Order running(Driver driver) {
        for (Order order : orders.values()) {
            if (order.driver == driver && (order.orderStatus == 1 || order.orderStatus == 2)) {
                return order;
            }
        }
        return null;
    }

    private static JsonObject driverUser(Driver driver) {
        return obj("username", driver.username, "telephone", driver.username);
    }

    private static int exceedPay(double km) {
        return (int) Math.round(Math.max(0, km - INITIAL_KILOMETRE) * EXCEED_PRICE);
    }

    /**
     * Haversine distance in kilometres, on the sphere the app's BaiDuMapHelper uses.
     */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
        return 2 * 6378.137 * Math.asin(Math.sqrt(a));
    }

    private static Buffer picture(Driver driver) {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.getHSBColor((driver.username.hashCode() & 0xff) / 255f, 0.5f, 0.9f));
        graphics.fillRect(0, 0, 96, 96);
        graphics.setColor(Color.WHITE);
        graphics.fillOval(28, 12, 40, 40);
        graphics.fillOval(12, 56, 72, 72);
        graphics.dispose();
        Buffer buffer = new Buffer();
        try {
            ImageIO.write(image, "png", buffer.outputStream());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return buffer;
    }

    private String apkPath() {
        return BASE + "/download/trip-" + newestVersionCode + ".apk";
    }

    private static String hostUrl(RecordedRequest r) {
        return "http://" + r.getHeader("Host");
    }

    private static String param(RecordedRequest r, String name) {
        String value = r.getRequestUrl().queryParameter(name);
        if (value == null || value.isEmpty()) {
            throw new Refused(400, "缺少参数 " + name);
        }
        return value;
    }

    private static double number(RecordedRequest r, String name) {
        return Double.parseDouble(param(r, name));
    }

    /**
     * A JsonObject from name, value pairs.
     */
    private static JsonObject obj(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            object.add((String) pairs[i], GSON.toJsonTree(pairs[i + 1]));
        }
        return object;
    }

    private static <T> T load(String name, Class<T> type) throws IOException {
        try (Reader reader = new InputStreamReader(TripServer.class.getResourceAsStream(name), StandardCharsets.UTF_8)) {
            return GSON.fromJson(reader, type);
        }
    }

    private static class Refused extends RuntimeException {
        final int code;

        Refused(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static class User {
        final int id;
        final String phone;

        User(int id, String phone) {
            this.id = id;
            this.phone = phone;
        }
    }

    private static class Point {
        double lat;
        double lon;

        Point() {
        }

        Point(double lat, double lon) {
            this.lat = lat;
            this.lon = lon;
        }
    }

    private static class Driver extends Point {
        String username;
        String realName;
        List<String> authenticPicture;
    }

    private static class Place {
        String name;
        String address;
        double lat;
        double lng;
        String cityCode;
    }

    /**
     * Named as the models name them, so Gson reads the submitted order and writes its fields.
     */
    private static class Order {
        String orderId;
        int orderStatus;
        int payStatus;
        double startMlat;
        double startMlon;
        String startPlaceAddress;
        double endMlat;
        double endMlon;
        String endPlaceAddress;
        long endTime;
        double orderTotalKilometre;
        int orderExceedPrice;
        int orderOriginalPay;
        int orderActualPay;
        transient User user;
        transient Driver driver;
        transient List<Point> trajectory = new ArrayList<>();
    }
}
