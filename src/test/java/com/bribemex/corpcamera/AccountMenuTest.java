/*
 * Drives MainActivity's options menu against the fake server that AppTestSupport provides. The
 * first test opens the user info screen, shows that a blank mobile number sends nothing, saves new
 * values and checks them both on the server and on a reopened screen. The second test changes the
 * password through a local mismatch check and a server-side wrong-password check. It then logs out
 * and shows that logging out stops the automatic login. Finally it logs in again, and only the new
 * password is accepted.
 */
package com.bribemex.corpcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.view.View;
import android.widget.EditText;

import com.bribemex.corpcamera.net.HttpRequestProxy;
import com.bribemex.corpcamera.ui.LoginActivity;
import com.bribemex.corpcamera.ui.MainActivity;
import com.bribemex.corpcamera.ui.UpdatePasswordActivity;
import com.bribemex.corpcamera.ui.UserInfoActivity;
import com.bribemex.corpcamera.util.SystemConst;
import com.bribemex.corpcamera.widget.InputWidget;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.fakes.RoboMenu;

/** The options menu of MainActivity: user info, change password, log out. */
public class AccountMenuTest extends AppTestSupport {

    /** Chooses the entry with this title from MainActivity's options menu. */
    private static void menu(MainActivity main, String title) {
        // The menu is built afresh on each call, because entries exist only after
        // onCreateOptionsMenu fills them.
        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (title.equals(menu.getItem(i).getTitle().toString())) {
                main.onOptionsItemSelected(menu.getItem(i));
                return;
            }
        }
        // A renamed or missing entry fails the test here instead of letting it go on with no
        // screen opened.
        fail("no menu entry " + title);
    }

    @Test
    public void userInfoShowsTheUserAndSavesNameAndMobile() throws JSONException {
        MainActivity main = login("admin", "admin123");
        menu(main, "用户信息");
        UserInfoActivity info = next(main, UserInfoActivity.class);
        assertEquals("admin", text(info, R.id.activity_userinfo_userid_value));
        assertEquals("Ada Admin", text(info, R.id.activity_userinfo_username_value));
        assertEquals("13800000001", text(info, R.id.activity_userinfo_mobile_value));

        // The mobile number is required: nothing is sent without it.
        ((EditText) info.findViewById(R.id.activity_userinfo_username_value)).setText("Ada Lovelace");
        ((EditText) info.findViewById(R.id.activity_userinfo_mobile_value)).setText(" ");
        click(info, R.id.activity_userinfo_save);
        // The wait indicator staying invisible shows that no save request was started for the
        // blank mobile number.
        assertEquals(View.INVISIBLE, info.findViewById(R.id.activity_userinfo_wait).getVisibility());

        ((EditText) info.findViewById(R.id.activity_userinfo_mobile_value)).setText("13900000009");
        click(info, R.id.activity_userinfo_save);
        // The save runs off the test thread, so the test polls for the success toast rather than
        // checking straight away.
        waitUntil(() -> "更新用户信息成功！".equals(lastToast()));
        // The fake server's data is shared with the request thread, so both reads happen under its
        // lock. The server stores the mobile number under servNum.
        synchronized (server) {
            assertEquals("Ada Lovelace", serverRecord("users", "userId", "admin").getString("userName"));
            assertEquals("13900000009", serverRecord("users", "userId", "admin").getString("servNum"));
        }

        // A fresh screen must show the saved values, not the ones typed into the old screen.
        menu(main, "用户信息");
        UserInfoActivity again = next(main, UserInfoActivity.class);
        assertEquals("Ada Lovelace", text(again, R.id.activity_userinfo_username_value));
        assertEquals("13900000009", text(again, R.id.activity_userinfo_mobile_value));
    }

    private static void typePasswords(UpdatePasswordActivity screen, String old, String password, String repeat) {
        ((InputWidget) screen.findViewById(R.id.activity_update_password_old)).getUserInputView().setText(old);
        ((InputWidget) screen.findViewById(R.id.activity_update_password_new)).getUserInputView().setText(password);
        ((InputWidget) screen.findViewById(R.id.activity_update_password_renew)).getUserInputView().setText(repeat);
        click(screen, R.id.activity_update_password_ok);
    }

    @Test
    public void changePasswordThenLogOutWithoutAutoLoginAndLogInWithTheNewOne() {
        // Saving the password makes the login form fill in the stored password after logout, which
        // the end of this test depends on.
        SystemConst.gAppPreferences.setSavePassword(true);
        MainActivity main = login("admin", "admin123");
        menu(main, "修改密码");
        UpdatePasswordActivity screen = next(main, UpdatePasswordActivity.class);
        typePasswords(screen, "admin123", "secret1", "secret2");
        // Checked at once without waiting: the mismatch is caught on the device before any request
        // is sent.
        assertEquals("两次输入的密码不一致！", lastToast());
        typePasswords(screen, "wrong", "secret1", "secret1");
        // The wrong old password is only known to the server, so this toast arrives asynchronously
        // and the screen stays open.
        waitUntil(() -> "原密码错误".equals(lastToast()));
        assertFalse(screen.isFinishing());
        typePasswords(screen, "admin123", "secret1", "secret1");
        waitUntil(screen::isFinishing);
        assertEquals("密码修改成功！", lastToast());

        // Logging out must clear the session cookie and the logged-in flag before the login screen
        // appears.
        menu(main, "注   销");
        assertNull(HttpRequestProxy.getCookieStr());
        assertFalse(HttpRequestProxy.isLogined());
        LoginActivity login = next(main, LoginActivity.class);
        // The saved (old) password fills the form, but logging out forbids the automatic login.
        assertEquals("admin", LoginTest.field(login, R.id.activity_login_user));
        assertEquals("admin123", LoginTest.field(login, R.id.activity_login_password));
        // The form is filled, but no request is running: the automatic login is suppressed after a
        // logout.
        assertEquals(View.INVISIBLE, login.findViewById(R.id.activity_login_wait).getVisibility());
        click(login, R.id.activity_login_request);
        // The stored password is the old one, which the server no longer accepts.
        waitUntil(() -> "用户名或密码错误".equals(lastToast()));
        LoginTest.type(login, "admin", "secret1");
        click(login, R.id.activity_login_request);
        waitUntil(login::isFinishing);
        // Handing the login screen's result to MainActivity makes it load the organisations, and
        // the tree then shows the single root.
        deliverResult(main, login);
        assertEquals("Head Office;", LoginTest.shownOrgs(main));
    }
}
