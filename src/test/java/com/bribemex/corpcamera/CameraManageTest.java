/*
 * Drives the camera management tab against the loopback server that AppTestSupport starts before
 * each test. Each test logs in as admin through configTab, then walks the serial search, add
 * result, detail, rename and Wi-Fi screens, taking each screen from the one that started it with
 * next and handing results back with deliverResult. Checks read both the widgets and the server's
 * records, fetched as copies through camera(). Every wait goes through waitUntil, because the
 * app's requests are answered by background work whose results land on the main looper.
 */
package com.bribemex.corpcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribemex.corpcamera.ui.AddCameraResultActivity;
import com.bribemex.corpcamera.ui.CameraDetailActivity;
import com.bribemex.corpcamera.ui.CameraNameEditActivity;
import com.bribemex.corpcamera.ui.CameraSerialNoActivity;
import com.bribemex.corpcamera.ui.MainActivity;
import com.bribemex.corpcamera.ui.WifiConfigActivity;
import com.bribemex.corpcamera.ui.WifiListActivity;
import com.bribemex.corpcamera.widget.BottomBarWidget;
import com.bribemex.corpcamera.widget.CameraInfoWidget;
import com.bribemex.corpcamera.widget.WifiListItem;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The camera management tab (config button of the bottom bar) and its screens. */
public class CameraManageTest extends AppTestSupport {

    /** Logs in as admin and opens the config tab; returns MainActivity once the list shows. */
    private static MainActivity configTab() {
        // login runs the start screen and the login screen and returns MainActivity only after the
        // login result has been delivered to it.
        MainActivity main = login("admin", "admin123");
        // The org tree has loaded once its menu icon shows in the head bar.
        waitUntil(() -> headIcon(main, R.id.activity_main_head, true) != null);
        // Toasts raised during login are cleared, so a later lastToast() only sees toasts from the
        // test's own steps.
        ShadowToast.reset();
        BottomBarWidget bar = main.findViewById(R.id.activity_main_bottom);
        bar.getButtonViews()[BottomBarWidget.BUTTON_INDEX_CONFIG].performClick();
        // Only the prefix is awaited, so the wait does not depend on the count; tests then check
        // the full prompt including the number.
        waitUntil(() -> text(main, R.id.fragment_camera_manage_list_prompt).startsWith("已添加设备"));
        return main;
    }

    /** The rows of the camera list as "name state" lines. */
    private static String rows(MainActivity main) {
        // Each row is built with a null convertView, so every adapter position is rendered,
        // including rows that would be off screen; two rows give "A s1\nB s2\n", with a trailing
        // newline.
        ListView list = main.findViewById(R.id.fragment_camera_manage_list_view);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            sb.append(((TextView) row.findViewById(R.id.widget_camera_manage_item_name)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.widget_camera_manage_item_state)).getText()).append('\n');
        }
        return sb.toString();
    }

    /** Taps the list row of the named camera and returns the detail screen it opens. */
    private static CameraDetailActivity openDetail(MainActivity main, String name) {
        // The first row whose name matches exactly is clicked; next() then asserts that the click
        // started CameraDetailActivity.
        ListView list = main.findViewById(R.id.fragment_camera_manage_list_view);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.widget_camera_manage_item_name)).getText().toString())) {
                row.performClick();
                return next(main, CameraDetailActivity.class);
            }
        }
        // Reaching here means no adapter row carries that exact name.
        throw new AssertionError("no row " + name);
    }

    /** The left or right icon that HeadWidget adds to the head bar with id headId. */
    private static ImageView headIcon(Activity activity, int headId, boolean right) {
        // Icons are told apart by their RelativeLayout rule: getRules() holds a nonzero value for
        // each rule that is set, so ALIGN_PARENT_RIGHT or ALIGN_PARENT_LEFT picks the side.
        ViewGroup bar = activity.findViewById(headId).findViewById(R.id.widget_head_container);
        for (int i = 0; i < bar.getChildCount(); i++) {
            View child = bar.getChildAt(i);
            int[] rules = ((RelativeLayout.LayoutParams) child.getLayoutParams()).getRules();
            if (child instanceof ImageView && rules[right ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT] != 0) {
                return (ImageView) child;
            }
        }
        // A null result means the icon is not in the bar yet; configTab polls on this to know the
        // org tree has loaded.
        return null;
    }

    /** The TextView under root showing exactly text, or null. */
    private static TextView findText(View root, String text) {
        // Search is depth first, parent before children, and returns the first TextView whose
        // whole text equals the argument.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The user comes back to activity after the screen above it closed: it pauses and resumes. */
    private static void backTo(Activity activity) {
        // Pausing before resuming makes onResume run again, which is where the screen can reload
        // its data; the idle then runs what that posted to the main looper.
        new Instrumentation().callActivityOnPause(activity);
        new Instrumentation().callActivityOnResume(activity);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static CameraSerialNoActivity serialScreen(MainActivity main) {
        // The right icon of MainActivity's head bar opens the serial number screen; headIcon must
        // already have found it, or this throws.
        headIcon(main, R.id.activity_main_head, true).performClick();
        return next(main, CameraSerialNoActivity.class);
    }

    /** Types a serial number and returns the widget of the camera found (null when none shows). */
    private static CameraInfoWidget typeSerial(CameraSerialNoActivity screen, String serial) {
        // The toast reset matters: the wait below ends either when results show or when any toast
        // appears, so an old toast would end it early.
        ShadowToast.reset();
        ((EditText) screen.findViewById(R.id.activity_camera_serial_no_input)).setText(serial);
        View container = screen.findViewById(R.id.activity_camera_serial_no_container);
        waitUntil(() -> container.getVisibility() == View.VISIBLE || lastToast() != null);
        // A hidden container after the wait means the lookup ended with a toast and found nothing.
        if (container.getVisibility() != View.VISIBLE) {
            return null;
        }
        ListView list = screen.findViewById(R.id.activity_camera_serial_no_listview);
        // A lookup by a full serial number is expected to show exactly one camera.
        assertEquals(1, list.getAdapter().getCount());
        return (CameraInfoWidget) list.getAdapter().getView(0, null, list);
    }

    @Test
    public void configTabListsCamerasWithStateAndCount() {
        MainActivity main = configTab();
        // The logged-in admin owns three cameras on the server, so the prompt carries a count of
        // 3.
        assertEquals("已添加设备（3）", text(main, R.id.fragment_camera_manage_list_prompt));
        // Rows follow the adapter's order, each as name, space, state text.
        assertEquals("Front Door 状态：正常\nWarehouse 状态：不在线\nLobby Fixed 状态：正常\n", rows(main));

        // When scrolling settles at the top, an outer scroll listener hears of it too.
        ListView list = main.findViewById(R.id.fragment_camera_manage_list_view);
        // Waiting for laid-out children ensures the list has rendered before scroll callbacks are
        // driven by hand.
        waitUntil(() -> list.getChildCount() > 0);
        // A one-element array serves as the counter because the anonymous listener can only
        // capture effectively final locals.
        int[] idle = new int[1];
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int state) {
                idle[0]++;
            }

            public void onScroll(AbsListView view, int first, int visible, int total) {
            }
        });
        // The listener kept in the ListView's own field is taken by reflection and called directly
        // with SCROLL_STATE_IDLE; the count then shows the listener set by the test received that
        // call once.
        AbsListView.OnScrollListener own = ReflectionHelpers.getField(list, "mOnScrollListener");
        own.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, idle[0]);
    }

    /** Taps the found camera's add icon and opens the result screen once the reply came. */
    private static AddCameraResultActivity add(CameraSerialNoActivity screen, CameraInfoWidget found) {
        found.findViewById(R.id.widget_camera_info_add).performClick();
        // peekNextStartedActivity does not consume the intent, so next() below can still take it.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return next(screen, AddCameraResultActivity.class);
    }

    @Test
    public void addCameraBySerialNumber() throws Exception {
        MainActivity main = configTab();
        CameraSerialNoActivity screen = serialScreen(main);
        // Nine characters start the lookup; a shorter input sends nothing, as the next test shows.
        CameraInfoWidget found = typeSerial(screen, "YS1000006");
        assertEquals("共查询出1个设备", text(screen, R.id.activity_camera_serial_no_count));
        assertEquals("YS-PT2（YS1000006）", text(found, R.id.widget_camera_info_text));

        AddCameraResultActivity result = add(screen, found);
        assertEquals("设备添加成功！", text(result, R.id.activity_addcameraresult_text));
        // The server record now names admin as owner, so the add was stored and not only shown.
        assertEquals("admin", camera("YS1000006").getString("userId"));
        click(result, R.id.activity_addcameraresult_ok);
        deliverResult(screen, result);
        // A successful add closes the serial screen once the result screen's result reaches it.
        assertTrue(screen.isFinishing());

        // Returning to MainActivity resumes it, which reloads the list; the count grows from 3 to
        // 4 with the new camera's row.
        backTo(main);
        waitUntil(() -> text(main, R.id.fragment_camera_manage_list_prompt).equals("已添加设备（4）"));
        assertTrue(rows(main).contains("New Camera 状态：正常\n"));
    }

    @Test
    public void serialCheckRefusesUnknownAndMarksOwnCameras() {
        MainActivity main = configTab();
        CameraSerialNoActivity screen = serialScreen(main);
        // Fewer than 9 characters ask nothing.
        ((EditText) screen.findViewById(R.id.activity_camera_serial_no_input)).setText("YS100000");
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.activity_camera_serial_no_wait).getVisibility());

        // An unknown serial shows nothing and explains itself with a toast.
        assertNull(typeSerial(screen, "ZZ9999999"));
        assertEquals("设备不存在，请核对序列号", lastToast());

        // A camera the user already owns shows the added flag instead of the add icon, so it can't
        // be added twice.
        CameraInfoWidget own = typeSerial(screen, "YS1000001");
        assertEquals(View.VISIBLE, own.findViewById(R.id.widget_camera_info_addedflag).getVisibility());
        assertEquals(View.INVISIBLE, own.findViewById(R.id.widget_camera_info_add).getVisibility());
    }

    @Test
    public void addingACameraOwnedByAnotherUserShowsFailure() throws Exception {
        MainActivity main = configTab();
        CameraSerialNoActivity screen = serialScreen(main);
        // FX2000005 belongs to store1 on the server, so the add is refused.
        AddCameraResultActivity result = add(screen, typeSerial(screen, "FX2000005"));
        assertEquals("设备添加失败！", text(result, R.id.activity_addcameraresult_text));
        // The refusal leaves the owner unchanged.
        assertEquals("store1", camera("FX2000005").getString("userId"));
        click(result, R.id.activity_addcameraresult_ok);
        deliverResult(screen, result);
        // The user stays on the serial screen to try another number.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void detailSwitchesChangeTheCameraAndDeleteRemovesIt() throws Exception {
        MainActivity main = configTab();
        CameraDetailActivity detail = openDetail(main, "Front Door");
        ImageView record = detail.findViewById(R.id.activity_camera_detail_realVideo_on);
        ImageView audio = detail.findViewById(R.id.activity_camera_detail_audio_on);
        ImageView turn = detail.findViewById(R.id.activity_camera_detail_turn_on);
        // Switch icons start from the stored values: recording and audio on, turning off.
        assertTrue(shows(record, R.drawable.picopen));
        assertTrue(shows(audio, R.drawable.picopen));
        assertTrue(shows(turn, R.drawable.picclose));

        record.performClick();
        // The icon changes only after the server answered, hence the wait before reading the
        // record.
        waitUntil(() -> shows(record, R.drawable.picclose));
        // realTimeOn is stored as the number 0 or 1, while audioProfile and camTurn below are the
        // strings "true" and "false".
        assertEquals(0, camera("YS1000001").getInt("realTimeOn"));
        audio.performClick();
        waitUntil(() -> shows(audio, R.drawable.picclose));
        turn.performClick();
        waitUntil(() -> shows(turn, R.drawable.picopen));
        JSONObject c = camera("YS1000001");
        assertEquals("false", c.getString("audioProfile"));
        assertEquals("true", c.getString("camTurn"));
        // Only the fields sent change.
        assertEquals(0, c.getInt("realTimeOn"));
        assertEquals("Front Door", c.getString("name"));
        // Tapping again sets the value back to 1, showing the switch toggles from its current
        // state.
        record.performClick();
        waitUntil(() -> shows(record, R.drawable.picopen));
        assertEquals(1, camera("YS1000001").getInt("realTimeOn"));

        // Delete asks first; cancelling keeps the camera.
        headIcon(detail, R.id.activity_camera_detail_head, true).performClick();
        // Deleting opens a confirmation dialog first; the negative button leaves the wait
        // indicator hidden, so no request was sent.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.activity_camera_detail_wait).getVisibility());
        assertFalse(detail.isFinishing());

        // This time the positive button confirms, and the detail screen closes once the server
        // answered.
        headIcon(detail, R.id.activity_camera_detail_head, true).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(detail::isFinishing);
        assertEquals("删除设备成功！", lastToast());
        // Deleting clears the owner to an empty string rather than removing the record.
        assertEquals("", camera("YS1000001").getString("userId"));
        backTo(main);
        // After resuming, the list drops from 3 to 2 and no longer shows the deleted camera.
        waitUntil(() -> text(main, R.id.fragment_camera_manage_list_prompt).equals("已添加设备（2）"));
        assertFalse(rows(main).contains("Front Door"));
    }

    @Test
    public void detailSwitchWithoutAStoredValueTurnsItOn() throws Exception {
        // The live record is changed under the server's lock, before login, so the detail screen
        // later loads a camera with no camTurn at all.
        synchronized (server) {
            liveRecord("cameras", "serNum", "YS1000001").remove("camTurn");
        }
        CameraDetailActivity detail = openDetail(configTab(), "Front Door");
        ImageView turn = detail.findViewById(R.id.activity_camera_detail_turn_on);
        // A missing value is shown as off.
        assertTrue(shows(turn, R.drawable.picclose));
        turn.performClick();
        waitUntil(() -> shows(turn, R.drawable.picopen));
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.activity_camera_detail_wait).getVisibility());
        // From that missing state, one tap stores "true" and hides the wait indicator again.
        assertEquals("true", camera("YS1000001").getString("camTurn"));
    }

    @Test
    public void renameShowsInDetailsAndList() throws Exception {
        MainActivity main = configTab();
        CameraDetailActivity detail = openDetail(main, "Lobby Fixed");
        // Tapping the name row opens the editor with the current name, type and serial number
        // filled in.
        detail.findViewById(R.id.activity_camera_detail_name).performClick();
        CameraNameEditActivity edit = next(detail, CameraNameEditActivity.class);
        EditText name = edit.findViewById(R.id.activity_camera_name_edit_name);
        assertEquals("Lobby Fixed", name.getText().toString());
        assertNotNull(findText(edit.findViewById(R.id.activity_camera_name_edit_type), "FX-B2"));
        assertNotNull(findText(edit.findViewById(R.id.activity_camera_name_edit_serialno), "FX2000003"));

        // An empty name is not sent.
        click(edit, R.id.activity_camera_name_edit_del);
        // With the field emptied by the clear button, the save icon sends nothing, so the wait
        // indicator stays hidden.
        headIcon(edit, R.id.activity_camera_name_edit_head, true).performClick();
        assertEquals(View.INVISIBLE, edit.findViewById(R.id.activity_camera_name_edit_wait).getVisibility());

        // Surrounding spaces are trimmed before sending: the server stores "Lobby East".
        name.setText("  Lobby East ");
        headIcon(edit, R.id.activity_camera_name_edit_head, true).performClick();
        waitUntil(() -> "修改设备名称成功！".equals(lastToast()));
        assertEquals("Lobby East", camera("FX2000003").getString("name"));
        // The list in MainActivity already shows the new name when read through its adapter,
        // without resuming MainActivity.
        assertTrue(rows(main).contains("Lobby East 状态：正常\n"));

        // The left head icon closes the editor; its result updates the name shown on the detail
        // screen.
        headIcon(edit, R.id.activity_camera_name_edit_head, false).performClick();
        assertTrue(edit.isFinishing());
        deliverResult(detail, edit);
        assertNotNull(findText(detail.findViewById(R.id.activity_camera_detail_name), "Lobby East"));
    }

    /** The rows of the Wi-Fi list screen. */
    private static WifiListItem[] wifiItems(WifiListActivity screen) {
        // Only WifiListItem children are collected, in view order; other children of the container
        // are skipped.
        ViewGroup box = screen.findViewById(R.id.activity_search_wifi_list_container);
        java.util.List<WifiListItem> items = new java.util.ArrayList<>();
        for (int i = 0; i < box.getChildCount(); i++) {
            if (box.getChildAt(i) instanceof WifiListItem) {
                items.add((WifiListItem) box.getChildAt(i));
            }
        }
        return items.toArray(new WifiListItem[0]);
    }

    /** Taps the Wi-Fi row of the detail screen; returns the list once the list and current SSID calls answered. */
    private static WifiListActivity openWifi(CameraDetailActivity detail) {
        // The wait ends once the indicator is hidden and either rows or a toast have appeared; the
        // offline case gives a toast and no rows.
        detail.findViewById(R.id.activity_camera_detail_wifi).performClick();
        WifiListActivity list = next(detail, WifiListActivity.class);
        View wait = list.findViewById(R.id.activity_search_wifi_list_wait);
        waitUntil(() -> wait.getVisibility() != View.VISIBLE && (wifiItems(list).length > 0 || lastToast() != null));
        return list;
    }

    /**
     * Formats a row as its SSID and its connection label, separated by a space.
     */
    private static String state(WifiListItem item) {
        return text(item, R.id.widget_wifi_item_ssid) + " " + text(item, R.id.widget_wifi_item_connect_state);
    }

    /**
     * Overload for views, used for Wi-Fi rows and the found camera widget; Activity is not a View,
     * so calls with an Activity still go to the inherited helper.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Enters the password on the config screen and presses next; returns once set and test answered. */
    private static void connect(WifiConfigActivity config, String password) {
        // Success finishes the config screen and failure raises a toast; resetting first keeps an
        // older toast from ending the wait.
        ShadowToast.reset();
        ((EditText) config.findViewById(R.id.activity_wifi_config_password_value)).setText(password);
        click(config, R.id.activity_wifi_config_next);
        waitUntil(() -> config.isFinishing() || lastToast() != null);
    }

    @Test
    public void wifiListMarksCurrentNetworkAndConnectsAnother() throws Exception {
        MainActivity main = configTab();
        WifiListActivity list = openWifi(openDetail(main, "Front Door"));
        WifiListItem[] items = wifiItems(list);
        // Networks are listed in server order, with the camera's current network marked connected
        // and selected.
        assertEquals("Office-2G 已连接", state(items[0]));
        assertEquals("Office-5G 未连接", state(items[1]));
        assertEquals("Guest 未连接", state(items[2]));
        assertEquals(View.VISIBLE, items[0].findViewById(R.id.widget_wifi_item_selected).getVisibility());

        // The row is selected first, then its connect button opens the config screen with that
        // SSID filled in and locked.
        items[1].performClick();
        items[1].findViewById(R.id.widget_wifi_item_connect).performClick();
        WifiConfigActivity config = next(list, WifiConfigActivity.class);
        EditText ssid = config.findViewById(R.id.activity_wifi_config_ssid_value);
        assertEquals("Office-5G", ssid.getText().toString());
        assertFalse(ssid.isEnabled());

        // A wrong password leaves the screen open and the camera's stored SSID unchanged.
        connect(config, "wrong");
        assertEquals("Wifi连接测试失败，请核对SSID和密码", lastToast());
        assertFalse(config.isFinishing());
        assertEquals("Office-2G", camera("YS1000001").getString("ssid"));

        connect(config, "office5g");
        assertTrue(config.isFinishing());
        assertEquals("Office-5G", camera("YS1000001").getString("ssid"));
        // The same row objects are updated in place: the connected label moves from Office-2G to
        // Office-5G.
        deliverResult(list, config);
        assertEquals("Office-2G 未连接", state(items[0]));
        assertEquals("Office-5G 已连接", state(items[1]));
    }

    @Test
    public void wifiSetByHand() throws Exception {
        MainActivity main = configTab();
        WifiListActivity list = openWifi(openDetail(main, "Lobby Fixed"));
        // The camera uses no network yet.
        assertEquals("South-Net 未连接", state(wifiItems(list)[0]));
        assertEquals("Cafe 未连接", state(wifiItems(list)[1]));

        // The manual entry button opens the config screen with an editable SSID field.
        click(list, R.id.activity_search_wifi_list_manual);
        WifiConfigActivity config = next(list, WifiConfigActivity.class);
        EditText ssid = config.findViewById(R.id.activity_wifi_config_ssid_value);
        assertTrue(ssid.isEnabled());
        // Without an SSID nothing is sent.
        click(config, R.id.activity_wifi_config_next);
        // An empty SSID sends nothing, so the wait indicator stays hidden.
        assertEquals(View.INVISIBLE, config.findViewById(R.id.activity_wifi_config_wait).getVisibility());

        ssid.setText("Elsewhere");
        // An SSID unknown to the server fails the connection test with the same toast as a wrong
        // password.
        connect(config, "latte");
        assertEquals("Wifi连接测试失败，请核对SSID和密码", lastToast());
        ssid.setText("Cafe");
        connect(config, "latte");
        assertTrue(config.isFinishing());
        assertEquals("Cafe", camera("FX2000003").getString("ssid"));
        deliverResult(list, config);
        // Rows are read again here; Cafe, the second row, is now marked connected.
        assertEquals("Cafe 已连接", state(wifiItems(list)[1]));
    }

    @Test
    public void wifiOfAnOfflineCameraShowsNoNetworks() {
        MainActivity main = configTab();
        WifiListActivity list = openWifi(openDetail(main, "Warehouse"));
        // An offline camera gets a toast, the no-network view and an empty list instead of rows.
        assertEquals("设备不在线", lastToast());
        assertEquals(View.VISIBLE, list.findViewById(R.id.activity_search_wifi_list_nowifi).getVisibility());
        assertEquals(0, wifiItems(list).length);
    }
}
