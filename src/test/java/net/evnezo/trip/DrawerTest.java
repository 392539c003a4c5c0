/*
 * Checks each drawer item of the main screen against the local TripServer. A test signs the
 * passenger in, starts the app, opens the drawer, clicks an item and follows the started activity
 * with next(). The orders test creates and drives an order through ServerCalls, then checks the
 * list row, the detail page's texts, overlays and pay intent, and that a detail page that has been
 * left gets no more locations. The other two tests cover the wallet's toasts, the account and
 * driver pages, and the settings rows, hotline, logout and a failing request.
 */
package net.evnezo.trip;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;

import java.util.Date;
import java.util.List;

import net.evnezo.trip.modules.main.MainActivity;
import net.evnezo.trip.modules.main.MyActivity;
import net.evnezo.trip.modules.main.SettingActivity;
import net.evnezo.trip.modules.main.WalletActivity;
import net.evnezo.trip.modules.main.WebActivity;
import net.evnezo.trip.modules.order.OrderDetailActivity;
import net.evnezo.trip.modules.order.OrderListActivity;
import net.evnezo.trip.modules.order.OrderService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static net.evnezo.trip.ServerCalls.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's items, for a logged-in user. */
public class DrawerTest extends AppTestBase {

    /**
     * Set by openDrawer, which every test calls first.
     */
    private MainActivity main;
    /**
     * The passenger's token, kept for API calls that check the server's side directly.
     */
    private String token;

    private void openDrawer() throws Exception {
        token = signIn(server, PHONE, true);
        main = startApp();
        view(main, R.id.menu).performClick();
        // drawerOpen steps the drawer's scroll on each poll, letting the open animation finish.
        waitFor("drawer", () -> drawerOpen(main));
    }

    @Test
    public void ordersListTheUsersOrderWhoseDetailShowsItAndItsRoute() throws Exception {
        openDrawer();
        // The order is made and driven through the API, not the UI, so the list should show just
        // this one unpaid order.
        String id = submit(token);
        drive(signIn(server, DRIVER_PHONE, false), id);
        view(main, R.id.item_order_layout).performClick();
        OrderListActivity list = next(main, OrderListActivity.class);
        RecyclerView rows = view(list, R.id.rv_order);
        // The row appears only after the asynchronous OrderList reply.
        waitFor("the order's row", () -> rows.getChildCount() == 1);
        assertEquals("未支付", ((TextView) rows.getChildAt(0).findViewById(R.id.order_status_tv)).getText().toString());
        rows.getChildAt(0).performClick();
        OrderDetailActivity detail = next(list, OrderDetailActivity.class);
        BaiduMap map = ((MapView) view(detail, R.id.detail_mapview)).getMap();
        waitFor("route and details", () -> map.getOverlays().size() == 3
                && view(detail, R.id.bt_to_pay).getVisibility() == View.VISIBLE);
        assertEquals("张伟", text(detail, R.id.tv_driver_licenses));
        assertEquals("从 人民广场", text(detail, R.id.tv_start_place));
        assertEquals("到 上海虹桥站", text(detail, R.id.tv_end_place));
        // The expected time comes from the server's own detail reply, formatted with the same
        // TimeUtils call, so the check does not depend on when the trip ended.
        long end = api().OrderDetail(token, params("orderId", id)).execute().body().getData().getOrderInfo().getEndTime();
        assertEquals(TimeUtils.date2String(new Date(end)), text(detail, R.id.time_tv));
        assertEquals("46.51元", text(detail, R.id.tv_count));
        assertEquals("未支付", text(detail, R.id.id_driver_state));
        // The line, then the start and end markers of the driver's trajectory.
        List<Overlay> route = map.getOverlays();
        assertFalse(route.get(0) instanceof Marker);
        assertEquals(DRIVER_LAT, ((Marker) route.get(1)).getPosition().latitude, 1e-9);
        assertEquals(END_LON, ((Marker) route.get(2)).getPosition().longitude, 1e-9);
        assertEquals(DRIVER_LON, map.getMapStatus().target.longitude, 1e-9);
        view(detail, R.id.bt_to_pay).performClick();
        // 46.51元 on screen is 4651 in the intent, 46.51 × 100. The default 0 makes a missing extra
        // fail, and the delta 0 demands the exact value.
        assertEquals(4651, shadowOf(detail).getNextStartedActivity().getDoubleExtra("orderActualPay", 0), 0);
        // Left, the page no longer follows the device's position.
        MyLocationData located = map.getLocationData();
        // destroy runs pause, stop and destroy as on leaving; after 2 s, the same MyLocationData
        // object shows that no update arrived.
        destroy(detail);
        advance(2);
        assertSame(located, map.getLocationData());
    }

    @Test
    public void walletAnswersWithToastsAccountShowsTheUserAndDriverPageOpens() throws Exception {
        openDrawer();
        view(main, R.id.money_layout).performClick();
        WalletActivity wallet = next(main, WalletActivity.class);
        view(wallet, R.id.tv_invoice).performClick();
        // Checked at once, without waiting: these toasts come from the click itself, not from a
        // server reply.
        assertEquals("请联系客服！", ShadowToast.getTextOfLatestToast());
        view(wallet, R.id.tv_coupons).performClick();
        assertEquals("您暂时没有优惠券哦！", ShadowToast.getTextOfLatestToast());
        view(main, R.id.account_layout).performClick();
        MyActivity account = next(main, MyActivity.class);
        assertEquals(PHONE, text(account, R.id.name_tv));
        assertEquals(PHONE, text(account, R.id.phone_tv));
        view(main, R.id.driver_layout).performClick();
        WebActivity driverPage = next(main, WebActivity.class);
        assertEquals("司机认证", text(driverPage, R.id.title_tv));
        // Only the scheme of the driver page's address is checked.
        assertTrue(shadowOf((WebView) view(driverPage, R.id.web_view)).getLastLoadedUrl().startsWith("https://"));
    }

    @Test
    public void settingsRowsOpenTheServersPagesHotlineDialsAndLogoutForgetsTheUser() throws Exception {
        openDrawer();
        view(main, R.id.setting_layout).performClick();
        SettingActivity settings = next(main, SettingActivity.class);
        // The rows get click listeners once the page addresses arrive, so waiting on the last row
        // waits for that reply.
        waitFor("the pages' addresses", () -> view(settings, R.id.about).hasOnClickListeners());
        int[] rows = {R.id.insurance, R.id.software_usage_protocol,
                R.id.personal_information_protection_and_privacy, R.id.about};
        String[] titles = {"计费规则", "软件使用协议", "个人信息保护及隐私", "关于"};
        for (int i = 0; i < rows.length; i++) {
            view(settings, rows[i]).performClick();
            WebActivity page = next(settings, WebActivity.class);
            assertEquals(titles[i], text(page, R.id.title_tv));
            // Row i loads page i + 1 under the configured host: the fourth row, 关于, loads
            // .../substitute_driving/page/4.
            assertEquals(System.getProperty("trip.host") + "/substitute_driving/page/" + (i + 1),
                    shadowOf((WebView) view(page, R.id.web_view)).getLastLoadedUrl());
        }
        view(settings, R.id.call_phone).performClick();
        Intent dial = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:12345678901", dial.getDataString());

        view(settings, R.id.cancel_login).performClick();
        waitFor("logout", settings::isFinishing);
        assertEquals("", SPUtils.getInstance().getString("user"));
        // Logout also stops OrderService.
        assertEquals(OrderService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStoppedService().getComponent().getClassName());
        // The old token gets code 401 afterwards, so logout also ended the session on the server.
        assertEquals(401, api().OrderIng(token, params("userId", 1)).execute().body().getCode());

        // With the server down, a new settings page's request fails and the page closes itself.
        server.shutdown();
        view(main, R.id.setting_layout).performClick();
        SettingActivity unreachable = next(main, SettingActivity.class);
        waitFor("settings closed on the failed request", unreachable::isFinishing);
    }

    private String text(Activity activity, int id) {
        return this.<TextView>view(activity, id).getText().toString();
    }
}
