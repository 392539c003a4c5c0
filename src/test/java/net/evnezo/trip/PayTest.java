/*
 * Plays a finished trip through payment. The order is submitted and driven to its end over HTTP,
 * the next start shows the pay dialog, and the pay screen passes the server's prepay to WeChat's
 * SDK, whose false answer is read from the PayHelper log. The second half creates OrderService so
 * that a trip ending during the test pushes a new pay dialog, which a successful WeChat result
 * closes through WXPayEntryActivity.
 */
package net.evnezo.trip;

import android.app.Dialog;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelpay.PayResp;

import net.evnezo.trip.modules.main.MainActivity;
import net.evnezo.trip.modules.main.PayActivity;
import net.evnezo.trip.modules.order.OrderService;
import net.evnezo.trip.modules.widget.PayDialog;
import net.evnezo.trip.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static net.evnezo.trip.ServerCalls.api;
import static net.evnezo.trip.ServerCalls.drive;
import static net.evnezo.trip.ServerCalls.params;
import static net.evnezo.trip.ServerCalls.signIn;
import static net.evnezo.trip.ServerCalls.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pay dialog opens the pay screen, which hands a WeChat prepay to WeChat's client. */
public class PayTest extends AppTestBase {

    @Test
    public void payScreenHandsThePrepayToWeChatAndAPaidResultClosesTheDialog() throws Exception {
        String token = signIn(server, PHONE, true);
        String driver = signIn(server, DRIVER_PHONE, false);
        // The trip from 人民广场 to 上海虹桥站 is 15.17 km: 10 元 + 12.17 km × 3 元 = 46.51 元.
        String ended = submit(token);
        drive(driver, ended);
        MainActivity main = startApp();
        Dialog dialog = payDialog(null);
        assertEquals("支付金额：46.51元", ((TextView) dialog.findViewById(R.id.money_tv)).getText().toString());
        dialog.findViewById(R.id.pay).performClick();
        // Pressing pay closes the dialog before the pay screen opens.
        assertFalse(dialog.isShowing());
        PayActivity pay = next(main, PayActivity.class);
        view(pay, R.id.pay).performClick();
        // Only a prepay from the server reaches WeChat's client, which answers false: no WeChat here.
        waitFor("WeChat's answer", () -> ShadowLog.getLogsForTag("PayHelper").stream()
                .anyMatch(log -> log.msg.endsWith("false")));
        assertTrue(pay.isFinishing());
        // Pay status 0 means the order stays unpaid, because nothing completed the payment.
        assertEquals(0, api().OrderDetail(token, params("orderId", ended)).execute().body()
                .getData().getOrderInfo().getPayStatus());

        // The next trip ends on the order websocket; a paid result closes its pay dialog.
        Robolectric.buildService(OrderService.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
        // Waiting for the connection log keeps the next trip's end push from arriving before the
        // socket is open.
        waitFor("websocket", () -> ShadowLog.getLogsForTag("WebSocketHelper").stream()
                .anyMatch(log -> log.msg.contains("连接成功")));
        drive(driver, submit(token));
        // The previous dialog is excluded, so only the pay dialog for the new trip counts.
        Dialog next = payDialog(dialog);
        assertTrue(next.isShowing());
        PayResp paid = new PayResp();
        paid.errCode = 0;
        WXPayEntryActivity entry = launch(WXPayEntryActivity.class, null);
        // errCode 0 is WeChat's success code. The entry activity finishes and the open pay dialog
        // is dismissed.
        entry.onResp(paid);
        assertTrue(entry.isFinishing());
        assertFalse(next.isShowing());
    }

    private Dialog payDialog(Dialog previous) throws InterruptedException {
        // Waits for a showing PayDialog that is not the given one; with null, any showing
        // PayDialog counts.
        waitFor("pay dialog", () -> ShadowDialog.getLatestDialog() instanceof PayDialog
                && ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }
}
