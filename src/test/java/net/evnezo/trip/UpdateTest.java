/*
 * Robolectric test of the update flow against a server that offers a newer version. After startApp
 * it waits for the update dialog and checks its text. It then presses the button and expects an
 * install intent for the downloaded APK, whose contents must match what the server sent.
 */
package net.evnezo.trip;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import net.evnezo.base.widget.UpdateDialog;
import net.evnezo.trip.modules.main.MainActivity;
import net.evnezo.trip.server.TripServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The update: a newer version on the server is offered; its button downloads and installs it. */
public class UpdateTest extends AppTestBase {

    /**
     * Replaces the base class's server with one that advertises a newer version than the app, so
     * the update dialog appears.
     */
    @Override
    protected TripServer newServer() throws Exception {
        return new TripServer(2, 60_000);
    }

    @Test
    public void newerVersionIsDownloadedUnderTheApkNameAndInstalled() throws Exception {
        MainActivity main = startApp();
        waitFor("update dialog", () -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("新版本 2", ((TextView) dialog.findViewById(R.id.update_content_tv)).getText().toString());
        dialog.findViewById(R.id.update_bt).performClick();
        // The download is asynchronous, so the test waits until an activity start is recorded.
        // peek leaves it in place for getNextStartedActivity to take below.
        waitFor("installer", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("botong_trip.apk", install.getData().getLastPathSegment());
        // The file is read from the app's external files directory under the same name as the
        // intent's last path segment, proving that the installer points at the downloaded file.
        File apk = new File(main.getExternalFilesDir(null), "botong_trip.apk");
        assertEquals("trip 2", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }
}
