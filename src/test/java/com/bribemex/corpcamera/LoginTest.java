/*
 * Covers the login screen and what follows it on the same Robolectric base as the other app tests.
 * loginScreen runs the start chain by hand: it clears the first-run flag, sets up MainActivity,
 * waits for the splash to finish, hands its result back and returns the LoginActivity started
 * next. Tests then type into InputWidgets, click and wait on toasts or on the screen finishing.
 * The main field is set by every loginScreen call and is read later by the saved-password test to
 * deliver the second login's result.
 */
package com.bribemex.corpcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bribemex.corpcamera.net.HttpRequestProxy;
import com.bribemex.corpcamera.service.SessionHeartService;
import com.bribemex.corpcamera.ui.CameraRealVideoListActivity;
import com.bribemex.corpcamera.ui.LoginActivity;
import com.bribemex.corpcamera.ui.MainActivity;
import com.bribemex.corpcamera.ui.RetrievalPasswordActivity;
import com.bribemex.corpcamera.ui.StartPageActivity;
import com.bribemex.corpcamera.util.SystemConst;
import com.bribemex.corpcamera.widget.InputWidget;
import com.bribemex.corpcamera.widget.SavePasswordWidget;
import com.my.androidlib.widget.AutoSizeImageButton;
import com.my.androidlib.widget.AutoSizeImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Log in, org tree, child account, refusals, saved password; retrieve the password. */
public class LoginTest extends AppTestSupport {

    /** The login logo's class, and the button like it, keep the picture's ratio where the height is open (scroll or list). */
    @Test
    public void autoSizeViewsKeepTheirRatioInAnOpenHeight() {
        // A 200 x 100 picture measured at an exact width of 400 with an UNSPECIFIED height must
        // come out 400 x 200, keeping the 2 : 1 ratio; the button gets setPercentage(1f) before it
        // is measured.
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        AutoSizeImageView logo = new AutoSizeImageView(RuntimeEnvironment.getApplication());
        AutoSizeImageButton button = new AutoSizeImageButton(RuntimeEnvironment.getApplication());
        button.setPercentage(1f);
        for (ImageView view : new ImageView[] { logo, button }) {
            view.setImageBitmap(picture);
            view.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            assertEquals(400, view.getMeasuredWidth());
            assertEquals(200, view.getMeasuredHeight());
        }
    }
    /**
     * Each loginScreen call overwrites it, so it holds the MainActivity of the latest start chain.
     */
    private MainActivity main;

    /** Runs the start chain (guide seen) up to the login screen. */
    private LoginActivity loginScreen() {
        // With the flag cleared, the chain goes from the splash straight to login.
        SystemConst.gAppPreferences.setFirstFlag(false);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartPageActivity splash = next(main, StartPageActivity.class);
        // The splash's result has to be delivered back to main by hand before main starts the
        // login screen.
        waitUntil(splash::isFinishing);
        deliverResult(main, splash);
        return next(main, LoginActivity.class);
    }

    static void type(LoginActivity login, String user, String password) {
        ((InputWidget) login.findViewById(R.id.activity_login_user)).getUserInputView().setText(user);
        ((InputWidget) login.findViewById(R.id.activity_login_password)).getUserInputView().setText(password);
    }

    static String field(android.app.Activity screen, int id) {
        return ((InputWidget) screen.findViewById(id)).getUserInputValue();
    }

    /** The names shown by the top level of the org tree in MainActivity. */
    static String shownOrgs(MainActivity main) {
        // Unlike orgRows in the live tests, this reads the ListView's laid-out children, so only
        // rows on screen count, and it waits until at least one exists.
        ListView list = main.findViewById(R.id.fragment_org_list_view);
        waitUntil(() -> list.getChildCount() > 0);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.append(((TextView) list.getChildAt(i).findViewById(R.id.widget_org_list_item_text)).getText()).append(';');
        }
        return names.toString();
    }

    @Test
    public void loginKeepsTheSessionStartsTheHeartbeatAndShowsTheOrgTree() {
        MainActivity main = login("admin", "admin123");
        // The cookie must begin with the JSESSIONID pair of the current session, followed by ';'.
        assertTrue(HttpRequestProxy.getCookieStr().startsWith("JSESSIONID=" + HttpRequestProxy.getSessionId() + ";"));
        boolean heartStarted = false;
        // Scans every started service intent; the |= keeps heartStarted true once any of them
        // names SessionHeartService.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            heartStarted |= SessionHeartService.class.getName().equals(i.getComponent().getClassName());
        }
        assertTrue(heartStarted);
        assertEquals("Head Office;", shownOrgs(main));
        assertEquals("现场视频", text(main, R.id.widget_head_title));
    }

    @Test
    public void childAccountGoesToItsCameraList() {
        MainActivity main = login("store1", "store123");
        // getNextStartedActivity removes the intent it returns; the child account's org, G4,
        // travels under the ParentOrgId extra.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CameraRealVideoListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("G4", intent.getStringExtra("ParentOrgId"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void wrongPasswordAndEmptyFieldsAreRefused() {
        LoginActivity login = loginScreen();
        View wait = login.findViewById(R.id.activity_login_wait);
        // A blank user name, or a password of a single space, is refused on the spot with a toast,
        // and the wait view stays INVISIBLE.
        type(login, "", "admin123");
        click(login, R.id.activity_login_request);
        assertEquals("请输入用户名！", lastToast());
        type(login, "admin", " ");
        click(login, R.id.activity_login_request);
        assertEquals("请输入密码！", lastToast());
        assertEquals(View.INVISIBLE, wait.getVisibility());

        // A wrong password does reach the server: the wait view shows at once, then hides when the
        // refusal toast appears, and the screen stays open and not logged in.
        type(login, "admin", "wrong");
        click(login, R.id.activity_login_request);
        assertEquals(View.VISIBLE, wait.getVisibility());
        waitUntil(() -> "用户名或密码错误".equals(lastToast()));
        assertFalse(login.isFinishing());
        assertEquals(View.INVISIBLE, wait.getVisibility());
        assertFalse(HttpRequestProxy.isLogined());
    }

    @Test
    public void savedPasswordFillsTheFieldsAndLogsInByItselfNextTime() {
        LoginActivity login = loginScreen();
        type(login, "admin", "admin123");
        // The save box is ticked before the login, so the fields are stored for the next start.
        click(login, R.id.widget_save_pwd_checkbox_image);
        click(login, R.id.activity_login_request);
        waitUntil(login::isFinishing);

        // The next start of the app.
        HttpRequestProxy.setCookieStr(null);
        HttpRequestProxy.setLogined(false);
        // On the next chain the fields come back filled and the box ticked, and the screen logs in
        // and finishes without a click; its result is then delivered to main, which shows the
        // tree.
        LoginActivity again = loginScreen();
        assertEquals("admin", field(again, R.id.activity_login_user));
        assertEquals("admin123", field(again, R.id.activity_login_password));
        assertTrue(((SavePasswordWidget) again.findViewById(R.id.activity_login_savepassword)).isChecked());
        waitUntil(again::isFinishing);
        deliverResult(main, again);
        assertEquals("Head Office;", shownOrgs(main));
    }

    @Test
    public void tickedSavePasswordBoxStaysTickedWhenTheScreenIsRecreated() {
        LoginActivity login = loginScreen();
        // The box is ticked without logging in and the screen recreated; both the widget's state
        // and its drawable must survive.
        click(login, R.id.widget_save_pwd_checkbox_image);
        LoginActivity again = recreate(login);
        assertTrue(((SavePasswordWidget) again.findViewById(R.id.activity_login_savepassword)).isChecked());
        assertTrue(shows(again.findViewById(R.id.widget_save_pwd_checkbox_image), R.drawable.checkbox_checked));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void retrievePasswordShowsTheCodeAndSendsAccountAndCode() {
        LoginActivity login = loginScreen();
        ((SavePasswordWidget) login.findViewById(R.id.activity_login_savepassword)).getForgetPasswordView().performClick();
        RetrievalPasswordActivity screen = next(login, RetrievalPasswordActivity.class);
        ImageView image = screen.findViewById(R.id.activity_retrieve_password_validate_image);
        // The picture loads asynchronously; the expected code is then read from the server by
        // session id, not from the picture.
        waitUntil(() -> image.getDrawable() != null);
        Bitmap picture = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertCaptcha(picture);
        String code = server.captchaCode(HttpRequestProxy.getSessionId());

        // A code other than the one shown is refused by the app.
        typeRetrieval(screen, "admin", code.charAt(0) == '9' ? "0" + code.substring(1) : (char) (code.charAt(0) + 1) + code.substring(1));
        // The wrong code bumps the first digit and wraps 9 to 0, so a code beginning 4 is sent
        // beginning 5 and one beginning 9 is sent beginning 0; the app refuses it with this toast.
        assertEquals("验证码不正确！", lastToast());

        // The server refuses an unknown account and hands a new code, which the picture then shows.
        typeRetrieval(screen, "nobody", code);
        // Waits for both the refusal toast and a new bitmap, compared by identity with the old
        // picture, then checks the new captcha and reads its code.
        waitUntil(() -> "账号不存在".equals(lastToast()) && ((BitmapDrawable) image.getDrawable()).getBitmap() != picture);
        assertCaptcha(((BitmapDrawable) image.getDrawable()).getBitmap());
        String newCode = server.captchaCode(HttpRequestProxy.getSessionId());

        // The right account with the current code finishes the screen with the sent-password
        // toast.
        typeRetrieval(screen, "admin", newCode);
        waitUntil(screen::isFinishing);
        assertEquals("密码已经发送到您的手机号，请查收！", lastToast());
    }

    private static void typeRetrieval(RetrievalPasswordActivity screen, String account, String code) {
        ((InputWidget) screen.findViewById(R.id.activity_retrieve_password_account)).getUserInputView().setText(account);
        ((InputWidget) screen.findViewById(R.id.activity_retrieve_password_validate_input)).getUserInputView().setText(code);
        click(screen, R.id.activity_retrieve_password_ok);
    }

    /** A captcha picture of the dimens' size: mostly light background, with marks in each quarter of its width. */
    private static void assertCaptcha(Bitmap picture) {
        // Counts, for each quarter of the width (x / 25 gives 0 to 3), the pixels that differ from
        // the light background 0xFFEEEEEE; a quarter holds 25 x 40 = 1000 pixels, and each must
        // have more than 30 and fewer than 600 marked, so none is blank or filled.
        assertEquals(100, picture.getWidth());
        assertEquals(40, picture.getHeight());
        int[] marked = new int[4];
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 40; y++) {
                marked[x / 25] += picture.getPixel(x, y) == 0xFFEEEEEE ? 0 : 1;
            }
        }
        for (int m : marked) {
            assertTrue("marks in a quarter: " + m, m > 30 && m < 600);
        }
    }
}
