/*
 * Robolectric tests of the app's first screens, built on AppTestBase's startApp, waitFor, view,
 * advance and next helpers. The first checks that the ride page's title and start field fill in
 * from the location fix. The second refuses storage, then taps the end field through a scrollable
 * pager and expects the login screen.
 */
package net.evnezo.trip;

import android.Manifest;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import net.evnezo.trip.modules.login.LoginActivity;
import net.evnezo.trip.modules.main.MainActivity;
import net.evnezo.trip.modules.widget.CustomScrollViewPager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The intro leads to the main screen, whose ride page shows the location fix. */
public class StartTest extends AppTestBase {

    @Test
    public void introOpensMainScreenWhoseRidePageShowsTheLocation() throws Exception {
        MainActivity main = startApp();
        // The fix arrives through a posted handler callback, so the test polls until the title
        // shows the city rather than asserting at once.
        waitFor("title city", () -> "上海市".equals(this.<TextView>view(main, R.id.title).getText().toString()));
        // The location stub builds this text as "在" + address + "附近", here with the address
        // 人民大道200号.
        assertEquals("在人民大道200号附近", this.<TextView>view(main, R.id.start_location_tv).getText().toString());
    }

    /** Storage refused, the ride page still works; made scrollable, its pager still hands taps on. */
    @Test
    public void mainScreenWorksWithoutStorageAndAScrollablePagerPassesTaps() throws Exception {
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(storage);
        MainActivity main = startApp();
        // Denying in the shadow does not call the activity back, so the test delivers the refusal
        // of both permissions itself.
        main.onRequestPermissionsResult(100, storage, new int[]{PERMISSION_DENIED, PERMISSION_DENIED});
        waitFor("title city", () -> "上海市".equals(this.<TextView>view(main, R.id.title).getText().toString()));

        CustomScrollViewPager pager = view(main, R.id.view_pager);
        pager.setScrollable(true);
        View end = view(main, R.id.end_location_tv);
        int[] pagerAt = new int[2], endAt = new int[2];
        pager.getLocationInWindow(pagerAt);
        end.getLocationInWindow(endAt);
        // The pager takes touch points relative to itself, so the field's window position minus
        // the pager's gives its centre. Example: field at (40, 300), 200×50, pager at (0, 100): x
        // = 140, y = 225.
        float x = endAt[0] - pagerAt[0] + end.getWidth() / 2f, y = endAt[1] - pagerAt[1] + end.getHeight() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        // ACTION_UP posts the click instead of running it, so the looper must move on before next
        // checks for the started activity.
        advance(1);
        next(main, LoginActivity.class);
    }
}
