package net.evnezo.trip;

import android.widget.TextView;

import net.evnezo.trip.modules.main.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Jobs 1 and 2: the intro leads to the main screen, whose ride page shows the location fix. */
public class StartTest extends AppTestBase {

    @Test
    public void introOpensMainScreenWhoseRidePageShowsTheLocation() throws Exception {
        MainActivity main = startApp();
        waitFor("title city", () -> "上海市".equals(this.<TextView>view(main, R.id.title).getText().toString()));
        assertEquals("在人民大道200号附近", this.<TextView>view(main, R.id.start_location_tv).getText().toString());
    }
}
