/*
 * Drives login against the test server, once from the main page's menu and once on a login screen
 * launched directly, checking what the user sees and what ends up stored in SPUtils under "user".
 */
package net.evnezo.trip;

import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;

import net.evnezo.trip.modules.login.LoginActivity;
import net.evnezo.trip.modules.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Logged out, the menu opens the login screen; a login stores the user and opens the drawer. */
public class LoginTest extends AppTestBase {

    @Test
    public void menuLogsInAndOpensTheDrawerWithTheUser() throws Exception {
        MainActivity main = startApp();
        // With no user stored, the menu click leads to login. After logIn the drawer opens by
        // itself and shows the phone number.
        view(main, R.id.menu).performClick();
        logIn(main, PHONE);
        waitFor("drawer", () -> drawerOpen(main));
        assertEquals(PHONE, this.<TextView>view(main, R.id.user_tv).getText().toString());
    }

    @Test
    public void emptyPhoneOrCodeAndAWrongCodeAreRefused() throws Exception {
        LoginActivity login = launch(LoginActivity.class, null);
        view(login, R.id.get_code_bt).performClick();
        waitForToast("请输入手机号");
        this.<TextView>view(login, R.id.phone_et).setText(PHONE);
        view(login, R.id.login_bt).performClick();
        waitForToast("请输入验证码");
        view(login, R.id.get_code_bt).performClick();
        waitFor("sms code", () -> server.smsCode(PHONE) != null);
        // Prefixing the real code with "x" makes it wrong while keeping the field filled, so the
        // refusal must come from the server, not from the empty-field check.
        this.<TextView>view(login, R.id.code_et).setText("x" + server.smsCode(PHONE));
        view(login, R.id.login_bt).performClick();
        // The refusal's wording is not pinned here, so the wait only requires the latest toast to
        // be neither the empty-code prompt nor the code-sent notice.
        waitFor("refusal", () -> !"请输入验证码".equals(ShadowToast.getTextOfLatestToast())
                && !"验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertTrue(SPUtils.getInstance().getString("user").isEmpty());
    }
}
