/*
 * Checks the session heartbeat end to end. After logging in through the app, the test runs the
 * heartbeat service that the login started. It then replaces the session by logging the same
 * account in through a separate proxy call, and either lets the service's own timer fire or posts
 * one heartbeat by hand and hands the response to the service. A replaced child-account session
 * must bring up a notice whose button logs out and reopens the login screen with the user name
 * filled in. A live session, or a parent account, must bring up nothing.
 */
package com.bribemex.corpcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bribemex.corpcamera.net.HttpRequestProxy;
import com.bribemex.corpcamera.net.HttpRequestTask;
import com.bribemex.corpcamera.net.LoginRequestData;
import com.bribemex.corpcamera.net.ResponseData;
import com.bribemex.corpcamera.net.SessionHeartRequestData;
import com.bribemex.corpcamera.service.SessionHeartService;
import com.bribemex.corpcamera.ui.CameraRealVideoListActivity;
import com.bribemex.corpcamera.ui.LoginActivity;
import com.bribemex.corpcamera.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The session heartbeat and the notice when a child account's session ends. */
public class SessionHeartTest extends AppTestSupport {
    /**
     * Set by loginWithHeartbeat and destroyed by the After method; it stays null when a test never
     * logs in, which is why the After method checks for null.
     */
    private ServiceController<SessionHeartService> heart;

    /** Logs in and runs the heartbeat service the login started, as the host would. */
    private MainActivity loginWithHeartbeat(String user, String password) {
        MainActivity main = login(user, password);
        Intent started = null;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            // The ternary keeps the last started intent aimed at the heartbeat service, so a
            // second login in one test picks up its own start. With no such intent, started stays
            // null.
            started = SessionHeartService.class.getName().equals(i.getComponent().getClassName()) ? i : started;
        }
        // The shadow application only records a service start, so the test itself creates the
        // service and delivers one start command (flags 0, start id 1).
        heart = Robolectric.buildService(SessionHeartService.class, started).create().startCommand(0, 1);
        return main;
    }

    @After
    public void stopHeartbeat() {
        if (heart != null) {
            heart.destroy();
        }
    }

    /** A login of the same account elsewhere, which replaces the app's session on the server. */
    private static void loginElsewhere(String user, String password) {
        LoginRequestData req = new LoginRequestData();
        req.setUserName(user);
        req.setPassword(password);
        ResponseData resp = new ResponseData();
        new HttpRequestProxy().login(req, resp);
        // Checks the raw body text rather than parsing it; the second login must succeed, or the
        // session would not be replaced and the test would prove nothing.
        assertTrue(resp.getResponseResult().getContent().contains("\"success\":true"));
    }

    /** One heartbeat, as the service's timer posts it, handled by the service. */
    private void beat() {
        // A one-element array lets the callback lambda set a flag that the waitUntil poll can
        // read.
        boolean[] done = { false };
        new HttpRequestTask((req, result) -> {
            // The response goes to the running service instance, so it is the service's own
            // handling that decides whether a notice appears.
            heart.get().onResponse(req, result);
            done[0] = true;
        }).execute(new SessionHeartRequestData());
        waitUntil(() -> done[0]);
    }

    @Test
    public void replacedChildSessionShowsTheNoticeAtTheNextHeartbeatAndLoginReopensTheApp() {
        MainActivity main = loginWithHeartbeat("store1", "store123");
        assertEquals(CameraRealVideoListActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        loginElsewhere("store1", "store123");

        // The service's own timer posts the heartbeat after 60 s.
        long end = System.currentTimeMillis() + 75000;
        while (ShadowAlertDialog.getLatestAlertDialog() == null) {
            if (System.currentTimeMillis() > end) {
                fail("no notice within 75 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());
        assertEquals("您的账号被限制登录,暂时无法正常使用,限制时间过后将恢复正常.",
                ((TextView) notice.findViewById(android.R.id.message)).getText().toString());
        // Pressing the positive button starts a logout that completes asynchronously, hence the
        // wait on the logged-in flag.
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !HttpRequestProxy.isLogined());

        // The login screen's start is read from the application shadow, not from main.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // The user name of the ended session is carried to the login screen and prefilled.
        assertEquals("store1", LoginTest.field(login, R.id.activity_login_user));
        LoginTest.type(login, "store1", "store123");
        click(login, R.id.activity_login_request);
        // The login request runs in the background; the wait ends once the login screen has
        // started its next activity.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity reopened = next(login, MainActivity.class);
        Intent cameras = shadowOf(reopened).getNextStartedActivity();
        assertEquals(CameraRealVideoListActivity.class.getName(), cameras.getComponent().getClassName());
        // After the new login, store1 again lands on the camera list with ParentOrgId G4, and the
        // reopened main finishes itself.
        assertEquals("G4", cameras.getStringExtra("ParentOrgId"));
        assertTrue(reopened.isFinishing());
    }

    @Test
    public void noNoticeForALiveSessionNorForAParentAccount() {
        loginWithHeartbeat("store1", "store123");
        beat();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The first controller is destroyed, and the proxy's cookie and logged-in flag are
        // cleared, so the admin login starts from scratch. heart then holds the second controller,
        // which the After method destroys.
        heart.destroy();
        HttpRequestProxy.setCookieStr(null);
        HttpRequestProxy.setLogined(false);
        loginWithHeartbeat("admin", "admin123");
        // The admin session is replaced just as the child one was in the first test, so the
        // absence of a notice here comes from the account, not from the session still being live.
        loginElsewhere("admin", "admin123");
        beat();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
