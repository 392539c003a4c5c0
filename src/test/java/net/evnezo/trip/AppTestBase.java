package net.evnezo.trip;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.evnezo.trip.modules.login.LoginActivity;
import net.evnezo.trip.modules.main.MainActivity;
import net.evnezo.trip.modules.net.WebSocketHelper;
import net.evnezo.trip.modules.splash.GuideActivity;
import net.evnezo.trip.server.TripServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the server stand-in on this machine, with the location
 * device at people's square in Shanghai (city code 289), near three of the server's drivers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String PHONE = "13800138000";
    protected static final String DRIVER_PHONE = "13900000001";

    protected TripServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    protected TripServer newServer() throws Exception {
        return new TripServer(1, 60_000);
    }

    @Before
    public void startServer() throws Exception {
        server = newServer();
        System.setProperty("trip.host", "http://127.0.0.1:" + server.start(0));
        System.setProperty("trip.location", "31.2304,121.4737,上海市,289,人民大道200号");
        SPUtils.getInstance().clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopAll() throws Exception {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        server.shutdown();
        // The app's websocket reconnects for ever (WebSocketHelper), where its process would end
        // here: end its waits, lest this test's socket joins the next test's server.
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
                if (Arrays.stream(thread.getValue()).anyMatch(f -> f.getClassName().startsWith(WebSocketHelper.class.getName()))) {
                    thread.getKey().interrupt();
                }
            }
        }
    }

    protected <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** Ends the activity as the system would when it is left for good. */
    protected void destroy(Activity activity) {
        ActivityController<?> controller = controllers.stream().filter(c -> c.get() == activity).findFirst().get();
        controllers.remove(controller);
        controller.pause().stop().destroy();
    }

    /** Opens the activity the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("expected " + expected.getSimpleName() + ", got " + intent,
                intent != null && intent.getComponent().getClassName().equals(expected.getName()));
        return launch(expected, intent);
    }

    /**
     * Runs the main looper, its clock moving on in small steps (animations, delayed posts), until
     * the condition holds; replies come from the network threads.
     */
    protected void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    protected void advance(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    protected void waitForToast(String text) throws InterruptedException {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The app's start: the intro's three slides, then "立即体验" opens the main screen. */
    protected MainActivity startApp() {
        GuideActivity guide = launch(GuideActivity.class, new Intent(Intent.ACTION_MAIN));
        findByText(guide.getWindow().getDecorView(), "下一步").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        findByText(guide.getWindow().getDecorView(), "下一步").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View experience = findByText(guide.getWindow().getDecorView(), "立即体验");
        assertTrue(experience.isShown());
        experience.performClick();
        assertTrue(guide.isFinishing());
        return next(guide, MainActivity.class);
    }

    /** Logs in through the login screen with the code the SMS gateway stand-in sent. */
    protected void logIn(Activity from, String phone) throws InterruptedException {
        LoginActivity login = next(from, LoginActivity.class);
        this.<TextView>view(login, R.id.phone_et).setText(phone);
        view(login, R.id.get_code_bt).performClick();
        waitFor("sms code", () -> server.smsCode(phone) != null);
        this.<TextView>view(login, R.id.code_et).setText(server.smsCode(phone));
        view(login, R.id.login_bt).performClick();
        waitFor("login", login::isFinishing);
    }

    /** Robolectric runs no draw pass, which is what moves a drawer: step it as that pass would. */
    protected boolean drawerOpen(Activity main) {
        DrawerLayout drawer = view(main, R.id.drawerlayout);
        drawer.computeScroll();
        return drawer.isDrawerOpen(Gravity.LEFT);
    }

    @SuppressWarnings("unchecked")
    protected <V extends View> V view(Activity activity, int id) {
        return (V) activity.findViewById(id);
    }

    protected static View findByText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findByText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
