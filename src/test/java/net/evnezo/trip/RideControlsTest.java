/*
 * Checks three controls on the ride page that work without login. The 110 button opens the dialer,
 * locate moves the map back to the fix after a drag, and the driver-count dialog sets the count
 * text.
 */
package net.evnezo.trip;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import net.evnezo.trip.modules.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The ride page's call-110, locate and driver-count controls. */
public class RideControlsTest extends AppTestBase {

    @Test
    public void call110DialsLocateRecentresOnTheFixAndDriverCountIsChosen() throws Exception {
        MainActivity main = startApp();
        TextView start = view(main, R.id.start_location_tv);
        waitFor("fix", () -> "在人民大道200号附近".equals(start.getText().toString()));

        view(main, R.id.fragment_drive_call110).performClick();
        // ACTION_DIAL only fills in the dialer; no call is placed.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:110", dial.getDataString());

        // The user drags the map away, and the start follows it; locate brings both back to the fix.
        BaiduMap map = ((MapView) view(main, R.id.mapview)).getMap();
        map.setMapStatus(MapStatusUpdateFactory.newMapStatus(
                new MapStatus.Builder().target(new LatLng(31.24, 121.479)).zoom(16).build()));
        waitFor("dragged start", () -> "31.2400,121.4790附近".equals(start.getText().toString()));
        view(main, R.id.location_layout).performClick();
        // Locate returns the map target exactly to the fix, and the start text then follows with
        // four decimals.
        assertEquals(31.2304, map.getMapStatus().target.latitude, 1e-9);
        assertEquals(121.4737, map.getMapStatus().target.longitude, 1e-9);
        waitFor("start at the fix", () -> "31.2304,121.4737附近".equals(start.getText().toString()));

        view(main, R.id.driver_num_tv).performClick();
        AlertDialog counts = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 2 is the third choice, shown as "3名司机", and choosing it closes the dialog.
        counts.getListView().performItemClick(null, 2, 2);
        assertEquals("3名司机", this.<TextView>view(main, R.id.driver_num_tv).getText().toString());
        assertFalse(counts.isShowing());
    }
}
