/*
 * Runs the main page end to end against the test server: nearby-driver markers and their popup,
 * destination search and price estimate, and an order through waiting, time-out, cancellation,
 * pickup, trip end and payment. Orders are placed through order(), which walks the address page
 * and returns the OrderService intent; connect() then creates the service. The order websocket
 * therefore exists only in tests that call connect. Server state is read back through the app's
 * ApiService with the token stored at login. Map overlays are told apart by extra info: nearby
 * drivers carry it, while route, destination and followed-driver markers don't.
 */
package net.evnezo.trip;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;

import java.io.IOException;

import net.evnezo.trip.modules.main.MainActivity;
import net.evnezo.trip.modules.model.RespDriverByRange;
import net.evnezo.trip.modules.model.RespLoginModel;
import net.evnezo.trip.modules.model.RespOrderDetailModel;
import net.evnezo.trip.modules.order.AddAddressActivity;
import net.evnezo.trip.modules.order.OrderService;
import net.evnezo.trip.modules.widget.PayDialog;
import net.evnezo.trip.server.TripServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static net.evnezo.trip.ServerCalls.api;
import static net.evnezo.trip.ServerCalls.params;
import static net.evnezo.trip.ServerCalls.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Nearby drivers, the destination, and an order's life on the server. */
public class OrderFlowTest extends AppTestBase {
    /** 东方明珠, 3.57 km from the fix: 10 元 for 3 km, 0.57 km at 3 元. */
    private static final double END_LAT = 31.2455, END_LNG = 121.5068;
    /**
     * The same figure must appear in the estimate (约11.71元) and in the pay dialog's total, so both
     * screens show the fare with two decimals.
     */
    private static final String FARE = "11.71";

    @Test
    public void nearbyDriversAreMarkedAndATapShowsTheMaskedDriver() throws Exception {
        loggedIn();
        BaiduMap map = map(startApp());
        // Three nearby drivers are expected around the fix. drivers() counts only markers with
        // extra info.
        waitFor("drivers", () -> drivers(map) == 3);
        // The marker is picked by the driver record serialized under "data" in its extra info, not
        // by its index among the overlays.
        Marker marker = (Marker) map.getOverlays().stream().filter(o -> o instanceof Marker
                && ((Marker) o).getExtraInfo() != null && "张伟".equals(((RespDriverByRange.DataBean) ((Marker) o)
                .getExtraInfo().getSerializable("data")).getDriverDesc().getRealName())).findFirst().get();
        map.clickMarker(marker);
        View popup = map.getInfoWindow().getView();
        // The popup masks the driver: only the first character of the name stays, and the phone
        // number keeps its first three and last four digits.
        assertEquals("张*", this.<TextView>find(popup, R.id.realName_tv).getText().toString());
        assertEquals("139****0001", this.<TextView>find(popup, R.id.popup_tv).getText().toString());
        // The head picture arrives later than the popup, so the test waits for it instead of
        // asserting it.
        waitFor("picture", () -> this.<ImageView>find(popup, R.id.driver_head_iv).getDrawable() != null);
    }

    @Test
    public void destinationIsSearchedChosenRoutedAndPriced() throws Exception {
        MainActivity main = loggedIn();
        view(main, R.id.end_location_tv).performClick();
        // peekNextStartedActivity leaves the intent queued for next(), and the same intent is
        // later paired with the page's result.
        Intent request = shadowOf(main).peekNextStartedActivity();
        AddAddressActivity page = next(main, AddAddressActivity.class);
        this.<TextView>view(page, R.id.et_search_address).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForToast("不能输入空地址");
        this.<TextView>view(page, R.id.et_search_address).setText("东方");
        RecyclerView list = view(page, R.id.rv_address);
        // Typing "东方" is enough to start the search, and exactly one place comes back.
        waitFor("places", () -> list.getChildCount() == 1);
        assertEquals("东方明珠", this.<TextView>find(list.getChildAt(0), R.id.address_name_tv).getText().toString());
        list.getChildAt(0).performClick();
        assertTrue(page.isFinishing());
        // Choosing a place finishes the page with result code 100. The test hands that result to
        // main by hand through receiveResult.
        assertEquals(100, shadowOf(page).getResultCode());
        shadowOf(main).receiveResult(request, 100, shadowOf(page).getResultIntent());
        // The fare is priced from the fix to the chosen place, 3.57 km, giving 11.71 元.
        waitFor("estimate", () -> ("约" + FARE + "元").equals(text(main, R.id.estimate_money_tv)));
        assertEquals("上海市浦东新区世纪大道1号", text(main, R.id.end_location_tv));
        // The destination gets a marker with no extra info, and the route is drawn as a non-marker
        // overlay.
        assertTrue(markerAt(map(main), END_LAT, END_LNG));
        assertTrue(map(main).getOverlays().stream().anyMatch(o -> !(o instanceof Marker)));
    }

    /**
     * The waiting order's websocket is proved by the server's time-out push.
     * The order starts where the map was dragged to, and the time-out opens start selection again.
     */
    @Test
    public void orderWaitsOnTheWebsocketUntilNobodyTakesIt() throws Exception {
        // The shared server is replaced by one built with different arguments so that the untaken
        // order's time-out push arrives during the test. trip.host is pointed at the port that
        // start(0) returns.
        server.shutdown();
        server = new TripServer(1, 4_000);
        System.setProperty("trip.host", "http://127.0.0.1:" + server.start(0));
        MainActivity main = loggedIn();
        view(main, R.id.create_order_tv).performClick();
        // Ordering with no destination is refused before anything else happens.
        waitForToast("请输入结束位置");
        waitFor("fix", () -> "在人民大道200号附近".equals(text(main, R.id.start_location_tv)));
        drag(main, 31.235, 121.475);
        // connect() creates the OrderService that order() started, so the websocket is open to
        // receive the time-out push.
        connect(order(main));
        // The start keeps the dragged point's coordinates after ordering, and the server stored
        // that same text as the order's start address.
        assertEquals("31.2350,121.4750附近", text(main, R.id.start_location_tv));
        RespOrderDetailModel.DataBean.OrderInfoBean placed = api().OrderDetail(user().getData().getToken(),
                params("orderId", orderId())).execute().body().getData().getOrderInfo();
        assertEquals("31.2350,121.4750附近", placed.getStartPlaceAddress());
        // While the order waits, msg_layout shows and order_two_layout is hidden. The time-out
        // push swaps them.
        assertTrue(view(main, R.id.msg_layout).isShown());
        assertFalse(view(main, R.id.order_two_layout).isShown());
        waitFor("time-out", () -> view(main, R.id.order_two_layout).isShown());
        assertFalse(view(main, R.id.my_order_layout).isShown());
        // -2 is the timed-out status, also expected in ServerRulesTest, and the destination text
        // is back to "结束位置".
        assertEquals(-2, newestStatus());
        assertEquals("结束位置", text(main, R.id.end_location_tv));
        // Dragging again still moves the start, which shows that start selection follows the map
        // once more.
        drag(main, 31.24, 121.48);
    }

    @Test
    public void eitherCancelButtonCancelsOnTheServerAndASecondCancelIsRefused() throws Exception {
        MainActivity main = loggedIn();
        order(main);
        // The first cancel button works while the order is still waiting. -1 is the cancelled
        // status.
        view(main, R.id.cancel_order_bt1).performClick();
        waitForToast("订单取消成功");
        assertEquals(-1, newestStatus());
        assertTrue(view(main, R.id.center_layout).isShown());
        assertEquals("结束位置", text(main, R.id.end_location_tv));
        // Cancelling the same, now ended order again is refused by the server with its own
        // message.
        view(main, R.id.cancel_order_bt1).performClick();
        waitForToast("订单取消失败，订单已结束，不能取消");

        // A new order with an open websocket lets the driver accept it through a first handleOrder
        // call. The push then shows the driver card with the second cancel button.
        connect(order(main));
        String driver = signIn(server, DRIVER_PHONE, false);
        api().handleOrder(driver, params("orderId", orderId())).execute();
        waitFor("driver card", () -> view(main, R.id.cancel_order_bt2).isShown());
        view(main, R.id.cancel_order_bt2).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("订单取消成功");
        assertEquals(-1, newestStatus());
        assertTrue(view(main, R.id.center_layout).isShown());
        assertFalse(view(main, R.id.user_info_layout).isShown());
        assertDriverNoLongerFollowed(map(main), driver);
    }

    @Test
    public void serverPushesMoveTheTripToItsFare() throws Exception {
        MainActivity main = loggedIn();
        connect(order(main));
        String driver = signIn(server, DRIVER_PHONE, false);
        String id = orderId();
        // The first handleOrder means the driver accepts, and the push shows his masked phone
        // number on the driver card.
        api().handleOrder(driver, params("orderId", id)).execute();
        waitFor("driver card", () -> "139****0001".equals(text(main, R.id.username_tv)));
        view(main, R.id.call_bt).performClick();
        // The call button dials the full number, not the masked one.
        assertEquals("tel:13900000001", shadowOf(main).getNextStartedActivity().getDataString());
        waitFor("driver drawn", () -> markerAt(map(main), 31.24, 121.479));
        // The driver reaches the fix, and the second handleOrder takes the passenger aboard, which
        // the page announces with a toast.
        api().driverPosition(driver, params("lat", 31.2304, "lon", 121.4737)).execute();
        api().handleOrder(driver, params("orderId", id)).execute();
        waitForToast("司机确认乘客上车");
        assertTrue(view(main, R.id.user_info_layout).isShown());
        // Ending at END_LAT/END_LNG bills 11.71 元. The push returns the page to choosing a
        // destination and opens the pay dialog.
        api().endOrder(driver, params("orderId", id, "endLat", END_LAT, "endLon", END_LNG, "endAdress", "东方明珠"))
                .execute();
        waitFor("pay dialog", () -> ShadowDialog.getLatestDialog() instanceof PayDialog);
        assertTrue(view(main, R.id.center_layout).isShown());
        assertEquals("结束位置", text(main, R.id.end_location_tv));
        assertFalse(view(main, R.id.my_order_layout).isShown());
        assertPayDialog();
        assertDriverNoLongerFollowed(map(main), driver);
    }

    @Test
    public void startBringsBackTheUnfinishedOrderAndAFinishedOneAsksToPay() throws Exception {
        // The order is left waiting. A fresh start must find it on the server, restore the waiting
        // view and start OrderService by itself.
        order(loggedIn());
        MainActivity main = startApp();
        waitFor("waiting", () -> view(main, R.id.msg_layout).isShown());
        assertEquals(OrderService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        String driver = signIn(server, DRIVER_PHONE, false);
        String id = orderId();
        api().handleOrder(driver, params("orderId", id)).execute();
        // After the driver accepts, another start restores both the driver card and the driver's
        // marker.
        MainActivity taken = startApp();
        waitFor("driver taken", () -> view(taken, R.id.user_info_layout).isShown() && markerAt(map(taken), 31.24, 121.479));
        view(taken, R.id.call_bt).performClick();
        assertEquals("tel:13900000001", shadowOf(taken).getNextStartedActivity().getDataString());
        BaiduMap takenMap = map(taken);
        // Destroying the page must stop its driver polling, which is checked on the map the page
        // left behind.
        destroy(taken);
        assertDriverNoLongerFollowed(takenMap, driver);
        api().driverPosition(driver, params("lat", 31.2304, "lon", 121.4737)).execute();
        api().handleOrder(driver, params("orderId", id)).execute();
        api().endOrder(driver, params("orderId", id, "endLat", END_LAT, "endLon", END_LNG, "endAdress", "东方明珠"))
                .execute();
        // The trip ended while no page was open, so the next start finds the unpaid order and asks
        // for payment.
        startApp();
        waitFor("pay dialog", () -> ShadowDialog.getLatestDialog() instanceof PayDialog);
        assertPayDialog();
    }

    /**
     * Checks the newest dialog's total, then waits for the mileage line, which fills in later:
     * 0.57 km × 3 元 = 1.71 元 on top of the 10 元 base.
     */
    private void assertPayDialog() throws InterruptedException {
        PayDialog dialog = (PayDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("支付金额：" + FARE + "元", this.<TextView>find(dialog.getWindow().getDecorView(), R.id.money_tv).getText().toString());
        waitFor("bill", () -> "1.71元".equals(this.<TextView>find(dialog.getWindow().getDecorView(),
                R.id.dialog_pay_money_mileage_price).getText().toString()));
    }

    /** The driver moves on: a page that still polled the driver's position would draw it there. */
    private void assertDriverNoLongerFollowed(BaiduMap map, String driver) throws Exception {
        // The driver reports a new position. Three seconds of real time plus advance(1) give any
        // polling loop time to draw it, so finding no marker there means polling has stopped.
        api().driverPosition(driver, params("lat", 31.235, "lon", 121.47)).execute();
        Thread.sleep(3_000);
        advance(1);
        assertFalse("driver still followed", markerAt(map, 31.235, 121.47));
    }

    /**
     * Logs in through the menu as a user would, leaving the user stored for user().
     */
    private MainActivity loggedIn() throws InterruptedException {
        MainActivity main = startApp();
        view(main, R.id.menu).performClick();
        logIn(main, PHONE);
        return main;
    }

    /** Chooses 东方明珠 on the address page and places the order; returns the service it starts. */
    private Intent order(MainActivity main) throws InterruptedException {
        view(main, R.id.end_location_tv).performClick();
        Intent request = shadowOf(main).peekNextStartedActivity();
        AddAddressActivity page = next(main, AddAddressActivity.class);
        this.<TextView>view(page, R.id.et_search_address).setText("东方明珠");
        RecyclerView list = view(page, R.id.rv_address);
        waitFor("places", () -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        // The result is forwarded with the page's own code. The confirm button shows only once the
        // destination is set.
        shadowOf(main).receiveResult(request, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        waitFor("confirm", () -> view(main, R.id.create_order_tv).isShown());
        view(main, R.id.create_order_tv).performClick();
        waitForToast("下单成功");
        // The service intent is returned without creating the service, so each caller decides
        // through connect() whether the websocket opens.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    /** Moves the map as a drag would, and waits for the start to follow it. */
    private void drag(MainActivity main, double lat, double lng) throws InterruptedException {
        map(main).setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(new LatLng(lat, lng)).build()));
        // The start text is the target to four decimals followed by 附近; for example, 31.235 and
        // 121.475 give "31.2350,121.4750附近".
        String place = String.format("%.4f,%.4f附近", lat, lng);
        waitFor("start at " + place, () -> place.equals(text(main, R.id.start_location_tv)));
    }

    private void connect(Intent service) {
        assertEquals(OrderService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(OrderService.class, service).create();
    }

    private RespLoginModel user() {
        // The stored login supplies the token and user id for the API calls below.
        return GsonUtils.fromJson(SPUtils.getInstance().getString("user"), RespLoginModel.class);
    }

    private String orderId() throws IOException {
        // Looking up the user's current order by user id gives the id of the order just placed.
        return api().OrderIng(user().getData().getToken(), params("userId", user().getData().getUsers().getId()))
                .execute().body().getData().getOrder().getOrderId();
    }

    private int newestStatus() throws IOException {
        // The first entry of the order list is read as the newest order.
        return api().OrderList(user().getData().getToken(), params()).execute().body().getData().get(0).getOrderStatus();
    }

    private BaiduMap map(Activity main) {
        return this.<MapView>view(main, R.id.mapview).getMap();
    }

    private static long drivers(BaiduMap map) {
        // Counts only markers that carry extra info, which are the nearby drivers.
        return map.getOverlays().stream().filter(o -> o instanceof Marker && ((Marker) o).getExtraInfo() != null).count();
    }

    /** A marker at the point other than a nearby driver's (those carry the driver as extra info). */
    private static boolean markerAt(BaiduMap map, double lat, double lng) {
        // Positions are compared exactly because markers sit at the very coordinates they were
        // given.
        return map.getOverlays().stream().anyMatch(o -> o instanceof Marker && ((Marker) o).getExtraInfo() == null
                && ((Marker) o).getPosition().latitude == lat && ((Marker) o).getPosition().longitude == lng);
    }

    private String text(Activity activity, int id) {
        return this.<TextView>view(activity, id).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V find(View root, int id) {
        return (V) root.findViewById(id);
    }
}
