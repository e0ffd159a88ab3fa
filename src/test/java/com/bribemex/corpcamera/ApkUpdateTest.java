/*
 * Starts the app against a fake server that offers a newer version and follows the chain
 * MainActivity, then splash, then update screen, then download service. Robolectric does not run
 * started services, so the tests build DownloadApkService themselves from the recorded intent.
 * Results travel back by delivering each finished screen's result to the one that opened it. A
 * forced update ends the whole start. A declined optional update leads on to login. Other tests
 * cover a download that survives screen recreation, a two-digit version part, and an offer with an
 * empty download URL, which is never shown.
 */
package com.bribemex.corpcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import com.bribemex.corpcamera.service.DownloadApkService;
import com.bribemex.corpcamera.ui.ApkUpdateActivity;
import com.bribemex.corpcamera.ui.LoginActivity;
import com.bribemex.corpcamera.ui.MainActivity;
import com.bribemex.corpcamera.ui.StartPageActivity;
import com.bribemex.corpcamera.util.SystemConst;

import java.io.File;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A newer version on the server is offered at start, downloaded and handed to the installer. */
public class ApkUpdateTest extends AppTestSupport {
    /**
     * Kept in fields so each test can deliver results back through the screens the helper opened.
     */
    private MainActivity main;
    private StartPageActivity splash;

    /** Starts the app against a server offering the given version and returns the update screen the splash opened. */
    private ApkUpdateActivity startWithNewerVersion(String version, int forceFlag) throws JSONException {
        synchronized (server) {
            // verNO is the offered version and enForceFlag decides whether the update may be
            // skipped; both are written under the server lock because its thread reads the same
            // data.
            server.data().getJSONObject("version").put("verNO", version).put("enForceFlag", forceFlag);
        }
        // With the first-start flag cleared, MainActivity's first started activity is the splash,
        // which the next line expects.
        SystemConst.gAppPreferences.setFirstFlag(false);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        splash = next(main, StartPageActivity.class);
        // The version check runs off the main thread, so the test waits until the splash has
        // started something.
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        ApkUpdateActivity update = next(splash, ApkUpdateActivity.class);
        // startsWith lets the screen add more text after the version and remark.
        assertTrue(text(update, R.id.activity_update_apk_content).startsWith("App有新版本 " + version + "\nBug fixes"));
        return update;
    }

    @Test
    public void forcedUpdateDownloadsTheApkOpensTheInstallerAndEndsTheStart() throws JSONException {
        ApkUpdateActivity update = startWithNewerVersion("1.1", 1);
        // A forced update hides the cancel button, so the user can only download.
        assertEquals(View.GONE, update.findViewById(R.id.activity_update_apk_cancel).getVisibility());
        click(update, R.id.activity_update_apk_ok);

        // The host runs the service the screen started.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadApkService.class.getName(), service.getComponent().getClassName());
        // The service runs with the same intent the screen built, as the system would start it.
        Robolectric.buildService(DownloadApkService.class, service).create().startCommand(0, 1);
        waitUntil(update::isFinishing);

        // The title has switched to the downloading state, and the bar and prompt show a complete
        // download.
        assertEquals("正在下载...", text(update, R.id.activity_update_apk_title));
        assertEquals(100, ((ProgressBar) update.findViewById(R.id.activity_update_apk_progress_bar)).getProgress());
        assertEquals("已下载:100%", text(update, R.id.activity_update_apk_download_prompt));
        Intent install = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals("corpcamera.apk", apk.getName());
        // The saved file must be complete: 204800 bytes, the same total the progress report in the
        // recreation test carries.
        assertEquals(204800, apk.length());

        // A forced update's result finishes the splash and then MainActivity, so the app stops
        // instead of going on to login.
        deliverResult(splash, update);
        assertTrue(splash.isFinishing());
        deliverResult(main, splash);
        assertTrue(main.isFinishing());
    }

    @Test
    public void declinedOptionalUpdateGoesOnToLogin() throws JSONException {
        ApkUpdateActivity update = startWithNewerVersion("1.1", 0);
        click(update, R.id.activity_update_apk_cancel);
        assertTrue(update.isFinishing());
        // Declining must not start the download service.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
        deliverResult(splash, update);
        deliverResult(main, splash);
        // After the declined update, the start goes on to the login screen.
        next(main, LoginActivity.class);
    }

    @Test
    public void downloadGoesOnWhenTheUpdateScreenIsRecreated() throws JSONException {
        ApkUpdateActivity update = startWithNewerVersion("1.1", 1);
        click(update, R.id.activity_update_apk_ok);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The first progress report, as the service sends it, then the screen is rotated.
        update.sendBroadcast(new Intent(ApkUpdateActivity.ACTION_DOWNLOAD_PROGRESS)
                .putExtra(ApkUpdateActivity.KEY_FILE_TOTAL, 204800).putExtra(ApkUpdateActivity.KEY_FILE_DOWNLOAD_FLAG, 0));
        waitUntil(() -> "已下载:0%".equals(text(update, R.id.activity_update_apk_download_prompt)));
        // The download is started after recreation, and the new instance still receives completion
        // and opens the installer, so progress is not tied to the old instance.
        ApkUpdateActivity again = recreate(update);
        Robolectric.buildService(DownloadApkService.class, service).create().startCommand(0, 1);
        waitUntil(again::isFinishing);
        assertEquals(Intent.ACTION_VIEW, shadowOf(again).getNextStartedActivity().getAction());
    }

    @Test
    public void versionWithATwoDigitPartIsOfferedOverASingleDigitOne() throws JSONException {
        // The installed version is set to 1.9 so that 1.10 must win by comparing parts as numbers
        // (10 > 9); compared as text, 1.10 would sort before 1.9.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.9";
        // The helper itself asserts that the update screen opened with the version text.
        startWithNewerVersion("1.10", 0);
    }

    @Test
    public void newerVersionWithoutDownloadUrlIsNotOffered() throws JSONException {
        synchronized (server) {
            // A newer version is offered, but with an empty actURL, so there is nothing to
            // download.
            server.data().getJSONObject("version").put("verNO", "1.1").put("actURL", "");
        }
        SystemConst.gAppPreferences.setFirstFlag(false);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        splash = next(main, StartPageActivity.class);
        waitUntil(splash::isFinishing);
        // The splash finished without opening the update screen.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        deliverResult(main, splash);
        next(main, LoginActivity.class);
    }
}
