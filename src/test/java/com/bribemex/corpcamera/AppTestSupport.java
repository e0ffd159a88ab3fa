package com.bribemex.corpcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bribemex.corpcamera.net.HttpRequestProxy;
import com.bribemex.corpcamera.ui.LoginActivity;
import com.bribemex.corpcamera.ui.MainActivity;
import com.bribemex.corpcamera.ui.StartPageActivity;
import com.bribemex.corpcamera.util.SystemConst;
import com.bribemex.corpcamera.widget.InputWidget;

import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.PlatformServer;

/**
 * Base of the screen tests: the stand-in platform server runs on loopback for each test, and the
 * helpers move between screens the way the app's own startActivity calls and results do.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    protected PlatformServer server;

    @Before
    public void startServer() {
        server = PlatformServer.start();
        System.setProperty("camera.server.url", server.url());
        System.setProperty("camera.image.url", server.url() + "/img");
        // The proxy keeps its login state in static fields, which outlive one test.
        HttpRequestProxy.setCookieStr(null);
        HttpRequestProxy.setLogined(false);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, waiting for background work up to 15 s. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Creates, starts and resumes the activity that {@code from} started last, which must be {@code type}. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started by " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the result of {@code child} back to {@code parent}, as the system does when it finishes. */
    protected static void deliverResult(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
    }

    /**
     * Runs the start chain as a later start (guide already seen) and logs in on the login screen.
     * Returns MainActivity after the login result reached it.
     */
    protected static MainActivity login(String user, String password) {
        SystemConst.gAppPreferences.setFirstFlag(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartPageActivity splash = next(main, StartPageActivity.class);
        waitUntil(splash::isFinishing);
        deliverResult(main, splash);
        LoginActivity login = next(main, LoginActivity.class);
        ((InputWidget) login.findViewById(R.id.activity_login_user)).getUserInputView().setText(user);
        ((InputWidget) login.findViewById(R.id.activity_login_password)).getUserInputView().setText(password);
        click(login, R.id.activity_login_request);
        waitUntil(login::isFinishing);
        deliverResult(main, login);
        return main;
    }

    /** The server's own record in {@code list} whose {@code key} is {@code value}; hold the server's lock while using it. */
    protected JSONObject liveRecord(String list, String key, String value) throws JSONException {
        JSONArray records = server.data().getJSONArray(list);
        for (int i = 0; i < records.length(); i++) {
            if (value.equals(records.getJSONObject(i).getString(key))) {
                return records.getJSONObject(i);
            }
        }
        throw new AssertionError(list + " " + value);
    }

    /** A copy of the server's record in {@code list} whose {@code key} is {@code value}. */
    protected JSONObject serverRecord(String list, String key, String value) throws JSONException {
        synchronized (server) {
            return new JSONObject(liveRecord(list, key, value).toString());
        }
    }

    protected JSONObject camera(String serNum) throws JSONException {
        return serverRecord("cameras", "serNum", serNum);
    }

    /** Whether the image view shows the given drawable. */
    protected static boolean shows(View view, int drawableId) {
        return ((ImageView) view).getDrawable().getConstantState()
                == view.getContext().getDrawable(drawableId).getConstantState();
    }

    /** Recreates the activity as a rotation does: its state saved, the old one destroyed, a new one restored. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T recreate(T activity) {
        Bundle state = new Bundle();
        Instrumentation host = new Instrumentation();
        host.callActivityOnPause(activity);
        host.callActivityOnSaveInstanceState(activity, state);
        host.callActivityOnStop(activity);
        host.callActivityOnDestroy(activity);
        return Robolectric.buildActivity((Class<T>) activity.getClass(), activity.getIntent()).setup(state).get();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of a player's state widget (its child below the logo). */
    protected static String stateText(Activity activity, int id) {
        return ((TextView) ((ViewGroup) activity.findViewById(id)).getChildAt(1)).getText().toString();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
