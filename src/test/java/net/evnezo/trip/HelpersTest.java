/*
 * Exercises the static helpers of PayHelper and BaiDuMapHelper directly, without server or page
 * flows: money conversion between cents and yuan, distances, which location texts count as errors,
 * the overlays each drawing call adds to a real BaiduMap, and an Alipay call that must return
 * quietly. The map test relies on overlays keeping the order in which they were added, so each
 * call's overlay is looked up by its index.
 */
package net.evnezo.trip;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;

import java.util.Arrays;
import java.util.List;

import net.evnezo.trip.modules.utils.BaiDuMapHelper;
import net.evnezo.trip.modules.utils.PayHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The public helpers. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void centsAndYuanConvertBothWays() {
        // changeF2Y divides cents by 100 and drops trailing zeros, so 150 gives "1.5" and 100
        // gives "1", not "1.50" or "1.00".
        assertEquals("1.5", PayHelper.changeF2Y(150));
        assertEquals("1", PayHelper.changeF2Y(100));
        assertEquals("0.05", PayHelper.changeF2Y(5));
        assertEquals("12.5", PayHelper.changeF2Y(1250));
        assertEquals(50, PayHelper.changeY2F(0.5));
        assertEquals(1250, PayHelper.changeY2F(12.5));
        // Two decimals, half to even: 0.125 → 0.12, 0.375 → 0.38.
        assertEquals(12, PayHelper.changeY2F(0.125));
        assertEquals(38, PayHelper.changeY2F(0.375));
    }

    @Test
    public void distanceAndErrorLocations() {
        // One degree of latitude is about 111.32 km. At latitude 60 one degree of longitude
        // shrinks by cos 60° = 0.5, giving 55.66 km, so distances are in kilometres.
        assertEquals(111.32, BaiDuMapHelper.geoDistance(31, 121, 32, 121), 0.01);
        assertEquals(55.66, BaiDuMapHelper.geoDistance(60, 0, 60, 1), 0.01);
        assertEquals(0, BaiDuMapHelper.geoDistance(31, 121, 31, 121), 0);
        // Null, empty and "在天安门附近" are all treated as error locations, while an ordinary street
        // address is not.
        assertTrue(BaiDuMapHelper.isErrorLocation(null));
        assertTrue(BaiDuMapHelper.isErrorLocation(""));
        assertTrue(BaiDuMapHelper.isErrorLocation("在天安门附近"));
        assertFalse(BaiDuMapHelper.isErrorLocation("在人民大道200号附近"));
    }

    @Test
    public void drawingCallsPutTheirOverlaysOnTheMap() {
        BaiduMap map = new MapView(RuntimeEnvironment.getApplication()).getMap();
        LatLng a = new LatLng(31.2304, 121.4737);
        LatLng b = new LatLng(31.24, 121.479);
        BaiDuMapHelper.drawLine(map, Arrays.asList(a, b));
        BaiDuMapHelper.drawPoint(map, a);
        Overlay icon = BaiDuMapHelper.drawPoint(map, b, R.mipmap.icon_order_detail_end);
        BaiDuMapHelper.drawPoint(map, a, R.mipmap.icon_driver_car, 90f);
        Bundle bundle = new Bundle();
        bundle.putString("data", "司机");
        BaiDuMapHelper.drawPoint(map, b, bundle);
        BaiDuMapHelper.drawPoints(map, Arrays.asList(a, b));
        List<Overlay> overlays = map.getOverlays();
        // The count is seven: the line at index 0 is the only non-marker, each drawPoint call adds
        // one marker (indices 1 to 4), and drawPoints adds one per point in the list (5 and 6).
        assertEquals(7, overlays.size());
        assertFalse(overlays.get(0) instanceof Marker);
        assertEquals(a.latitude, ((Marker) overlays.get(1)).getPosition().latitude, 0);
        assertSame(icon, overlays.get(2));
        assertEquals(b.longitude, ((Marker) overlays.get(2)).getPosition().longitude, 0);
        // The bundle given to drawPoint becomes the marker's extra info. OrderFlowTest tells
        // driver markers from other markers by the same field.
        assertEquals("司机", ((Marker) overlays.get(4)).getExtraInfo().getString("data"));
        assertEquals(b.latitude, ((Marker) overlays.get(6)).getPosition().latitude, 0);

        View popup = new View(RuntimeEnvironment.getApplication());
        BaiDuMapHelper.drawPopup(map, popup, a);
        // drawPopup makes the given view the map's info window. hindPopup removes it entirely, so
        // getInfoWindow returns null afterwards.
        assertSame(popup, map.getInfoWindow().getView());
        BaiDuMapHelper.hindPopup(map);
        assertNull(map.getInfoWindow());
    }

    @Test
    public void alipayAnswersUnpaid() {
        // The Alipay stand-in answers "6001" (cancelled); payAli returns without paying or throwing.
        PayHelper.payAli(Robolectric.buildActivity(Activity.class).create().get(), "https://pay.example/h5");
    }
}
