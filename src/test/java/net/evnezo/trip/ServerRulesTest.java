/*
 * Checks server rules through the app's own ApiService: fare estimates, which drivers count as
 * nearby, refusal of an unknown token and of cancelling another user's order, and the time-out of
 * an untaken order. The time-out test starts its own server, points trip.host at it and shuts it
 * down at the end.
 */
package net.evnezo.trip;

import java.util.List;
import java.util.stream.Collectors;

import net.evnezo.trip.modules.model.OrderListModel;
import net.evnezo.trip.server.TripServer;

import org.junit.Test;

import static java.util.Arrays.asList;
import static net.evnezo.trip.ServerCalls.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The server's rules as the app meets them through its ApiService. */
public class ServerRulesTest extends AppTestBase {

    @Test
    public void priceIsTheInitialPriceWithinThreeKilometresPlusThreeYuanAKilometreBeyond() throws Exception {
        String token = signIn(server, PHONE, false);
        // 31.23 to 31.24 is 0.01° of latitude, about 1.11 km, inside the first 3 km, so only the
        // 1000-cent initial price applies.
        assertEquals(1000, price(token, 31.23, 31.24));
        // 0.1° of latitude: 11.13 km, 10 元 + 8.13 km × 3 元.
        assertEquals(3440, price(token, 31.2, 31.3));
    }

    @Test
    public void onlyDriversWithinFiveKilometresOfThePointAreFound() throws Exception {
        String token = signIn(server, PHONE, false);
        // Drivers are compared by username in the order the server lists them; three are within 5
        // km of the fix.
        assertEquals(asList("13900000001", "13900000002", "13900000003"), drivers(token, START_LAT, START_LON));
        // At 天安门: 13900000006 is 10.7 km away.
        assertEquals(asList("13900000004", "13900000005"), drivers(token, 39.9153, 116.4039));
    }

    @Test
    public void anUnknownTokenAndCancellingAnotherUsersOrderAreRefused() throws Exception {
        // An unknown token is answered with code 401 in the response body.
        assertEquals(401, api().OrderIng("unknown", params("userId", 1)).execute().body().getCode());
        String mine = signIn(server, PHONE, false);
        String id = submit(mine);
        String other = signIn(server, "13800138001", false);
        assertEquals(403, api().cancelOrderByUser(params("orderId", id, "token", other)).execute().body().getCode());
        // The refused cancel leaves the order waiting, with status 0.
        assertEquals(0, api().OrderIng(mine, params()).execute().body().getData().getOrder().getOrderStatus());
    }

    @Test
    public void anOrderNobodyTakesInTimeTimesOut() throws Exception {
        // This server gets 300 as its second argument instead of the 4_000 used in OrderFlowTest,
        // so the order times out quickly. The finally block shuts it down even when an assertion
        // fails.
        TripServer quick = new TripServer(1, 300);
        try {
            System.setProperty("trip.host", "http://127.0.0.1:" + quick.start(0));
            String token = signIn(quick, PHONE, false);
            submit(token);
            waitFor("time-out", () -> status(token) == -2);
            // A timed-out order is no longer returned as the user's current order.
            assertNull(api().OrderIng(token, params()).execute().body().getData().getOrder());
        } finally {
            quick.shutdown();
        }
    }

    private int price(String token, double startLat, double endLat) throws Exception {
        return api().estimatePrice(token, params("startLat", startLat, "startLon", 121.47, "endLat", endLat,
                "endLon", 121.47)).execute().body().getData().getPayMoney();
    }

    private List<String> drivers(String token, double lat, double lon) throws Exception {
        return api().driverByRange(token, params("lat", lat, "lon", lon, "userId", PHONE)).execute().body()
                .getData().stream().map(driver -> driver.getDriverDesc().getUsername()).collect(Collectors.toList());
    }

    private int status(String token) {
        try {
            List<OrderListModel.DataBean> orders = api().OrderList(token, params()).execute().body().getData();
            // status declares no checked exception, so it can sit inside the waitFor condition; an
            // IOException fails the test as an AssertionError.
            return orders.get(0).getOrderStatus();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
