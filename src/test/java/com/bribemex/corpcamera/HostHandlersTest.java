/*
 * Exercises the services and the receiver that the manifest exposes to the host.
 * PicDownloadService and DownloadFileService are built with Robolectric, started with an Intent
 * carrying their parameters, and watched through the broadcasts that listen collects; the install
 * receiver is called directly and the activity intent it starts is checked. Files are fetched from
 * the loopback server that AppTestSupport starts, and every wait goes through waitUntil, since the
 * services answer from background work and broadcasts reach the receiver through the main looper.
 */
package com.bribemex.corpcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.bribemex.corpcamera.broadcastreceiver.InstallApkBroadcastReceiver;
import com.bribemex.corpcamera.service.PicDownloadService;
import com.bribemex.corpcamera.util.VideoPlayerDef;
import com.my.androidlib.services.DownloadFileParams;
import com.my.androidlib.services.DownloadFileResult;
import com.my.androidlib.services.DownloadFileService;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The services and the receiver that the manifest registers for the host to call. */
public class HostHandlersTest extends AppTestSupport {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Collects the broadcasts of one action, delivered through the main looper. */
    private List<Intent> listen(String action) {
        // The receiver is registered on the application as not exported; the returned list fills
        // only as waitUntil idles the main looper.
        List<Intent> got = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
        return got;
    }

    @Test
    public void picDownloadServiceFetchesAPictureOnceAndThenAnswersFromItsCache() {
        List<Intent> got = listen("test.COVER_READY");
        // The cached file is named after the last path segment of this address.
        String url = server.url() + "/img/cover/FX2000003.png";
        Intent start = new Intent(app, PicDownloadService.class)
                .putExtra(PicDownloadService.KEY_FILE_NAMES, new String[] { url })
                .putExtra(PicDownloadService.KEY_INFO_TYPE, "test.COVER_READY");
        // Flags 0 and start id 1 stand for a plain first start.
        Robolectric.buildService(PicDownloadService.class, start).create().startCommand(0, 1);
        waitUntil(() -> got.size() == 1);
        assertEquals(url, got.get(0).getStringExtra(PicDownloadService.KEY_PIC_URL));
        // The picture is kept both as a file under the cache folder and in the static in-memory
        // map.
        assertTrue(new File(app.getCacheDir(), "pic_cache/FX2000003.png").length() > 0);
        assertTrue(VideoPlayerDef.gPicCacheMap.get(url) != null);

        // The server no longer has it: the second request is answered from the cache folder.
        server.stop();
        // A new service instance answers the same request with the server stopped, so the answer
        // must come from what the first run left behind.
        Robolectric.buildService(PicDownloadService.class, start).create().startCommand(0, 1);
        waitUntil(() -> got.size() == 2);
        assertEquals(url, got.get(1).getStringExtra(PicDownloadService.KEY_PIC_URL));
    }

    @Test
    public void picDownloadServiceAnswersEachRequestForAnAddressWithSpaces() {
        List<Intent> got = listen("test.COVER_READY");
        Intent start = new Intent(app, PicDownloadService.class)
                .putExtra(PicDownloadService.KEY_FILE_NAMES, new String[] { " " + server.url() + "/img/cover/FX2000003.png " })
                .putExtra(PicDownloadService.KEY_INFO_TYPE, "test.COVER_READY");
        ServiceController<PicDownloadService> service = Robolectric.buildService(PicDownloadService.class, start).create();
        service.startCommand(0, 1);
        waitUntil(() -> got.size() == 1);
        // The same service instance gets a second start id for the same address and must broadcast
        // again instead of treating the request as already done.
        service.startCommand(0, 2);
        waitUntil(() -> got.size() == 2);
    }

    private List<Intent> download(String url, String id) {
        List<Intent> got = listen("test.DOWNLOAD");
        DownloadFileParams params = new DownloadFileParams();
        params.setUrl(url);
        // The local path is a folder; the saved file takes its name from the address, as the next
        // test reads downloads/corpcamera.apk.
        params.setLocalPath(new File(app.getCacheDir(), "downloads").getPath());
        params.setDownloadId(id);
        params.setBroadcaseAction("test.DOWNLOAD");
        Intent start = new Intent(app, DownloadFileService.class).putExtra(DownloadFileService.KEY_DOWNLOAD_PARAMS, params);
        Robolectric.buildService(DownloadFileService.class, start).create().startCommand(0, 1);
        // Progress broadcasts carry RESULT_DOWNLOADING; the wait ends on the first later broadcast
        // that carries any other result.
        waitUntil(() -> !got.isEmpty() && result(got.get(got.size() - 1)).getResult() != DownloadFileService.RESULT_DOWNLOADING);
        // Every broadcast, progress or final, must carry the download id given in the parameters.
        for (Intent i : got) {
            assertEquals(id, ((DownloadFileParams) i.getParcelableExtra(DownloadFileService.KEY_DOWNLOAD_PARAMS)).getDownloadId());
        }
        return got;
    }

    private static DownloadFileResult result(Intent broadcast) {
        return broadcast.getParcelableExtra(DownloadFileService.KEY_DOWNLOAD_RESULT);
    }

    @Test
    public void downloadFileServiceSavesTheFileReportingProgressThenTheResult() throws Exception {
        List<Intent> got = download(server.url() + "/apk/corpcamera.apk", "apk-1");
        // At least one progress broadcast comes before the final result.
        waitUntil(() -> got.size() >= 2); // progress, then the result
        DownloadFileResult last = result(got.get(got.size() - 1));
        assertEquals(DownloadFileService.RESULT_OK, last.getResult());
        // Total and downloaded size agree with the 204800 bytes actually written to disk.
        assertEquals(204800, last.getTotalSize());
        assertEquals(204800, last.getDownloadedSize());
        byte[] file = Files.readAllBytes(new File(app.getCacheDir(), "downloads/corpcamera.apk").toPath());
        assertEquals(204800, file.length);
        // The first 17 bytes are checked as ASCII text to show the file holds the served content.
        assertEquals("PK corpcamera 1.0", new String(file, 0, 17, "US-ASCII"));
    }

    @Test
    public void installReceiverOpensThePackageInstaller() {
        Intent call = new Intent(InstallApkBroadcastReceiver.ACTION_INSTALL_APK)
                .putExtra(InstallApkBroadcastReceiver.APK_NAME, "/sdcard/corpcamera.apk");
        // The manifest registers it for its action.
        assertEquals(InstallApkBroadcastReceiver.class.getName(),
                app.getPackageManager().queryBroadcastReceivers(call, 0).get(0).activityInfo.name);
        // The receiver is called directly with the application context, not through a broadcast.
        new InstallApkBroadcastReceiver().onReceive(app, call);
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals(Uri.fromFile(new File("/sdcard/corpcamera.apk")), installer.getData());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // FLAG_ACTIVITY_NEW_TASK is needed because the installer is started from a receiver's
        // context, not from an activity.
        assertTrue((installer.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
