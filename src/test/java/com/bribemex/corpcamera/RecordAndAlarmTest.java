/*
 * Tests the recorded-video and alarm tabs of MainActivity through the bottom bar, and the
 * full-screen recording player. Each tab test logs in, waits for the org list adapter, opens a tab
 * and waits for its wait view to hide. Helpers fill the tab's search bar by opening the camera,
 * day or org selector, acting on it and delivering its result back by hand, the way a started
 * activity's result reaches its caller in these tests. Results are read back as strings, such as a
 * camera panel's name followed by its start times. Tests that need other data edit the server's
 * JSON under a lock on server before the screens ask for it.
 */
package com.bribemex.corpcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bribemex.corpcamera.fragment.VideoRecordListFragment;
import com.bribemex.corpcamera.metadata.AlarmModel;
import com.bribemex.corpcamera.metadata.VideoPlayStateParam;
import com.bribemex.corpcamera.net.HttpRequestProxy;
import com.bribemex.corpcamera.ui.DateSelectorActivity;
import com.bribemex.corpcamera.ui.MainActivity;
import com.bribemex.corpcamera.ui.OrgRadioGroupActivity;
import com.bribemex.corpcamera.ui.RadioGroupActivity;
import com.bribemex.corpcamera.ui.SearchCameraSelectorActivity;
import com.bribemex.corpcamera.ui.SearchOrgActivity;
import com.bribemex.corpcamera.ui.VideoRecordFullScreenActivity;
import com.bribemex.corpcamera.util.SysUtil;
import com.bribemex.corpcamera.widget.BottomBarWidget;
import com.bribemex.corpcamera.widget.VideoBlockPanelWidget;

import com.lorranor.player.BQPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The recorded video tab and the alarm messages tab. */
public class RecordAndAlarmTest extends AppTestSupport {

    /** Logs in as admin, waits for the org tree and opens a tab; returns once its first search ended. */
    private MainActivity tab(int button, int waitId) {
        // The adapter check waits for the org tree, which the tabs need; waitId is the tab's wait
        // view, and the helper returns once it is no longer VISIBLE.
        MainActivity main = login("admin", "admin123");
        waitUntil(() -> ((ListView) main.findViewById(R.id.fragment_org_list_view)).getAdapter() != null);
        ((BottomBarWidget) main.findViewById(R.id.activity_main_bottom)).getButtonViews()[button].performClick();
        waitUntil(() -> main.findViewById(waitId).getVisibility() != View.VISIBLE);
        return main;
    }

    /** Field 0 camera, 1 day, 2 search button of a search bar. */
    private static View field(MainActivity main, int barId, int index) {
        // The search button is the bar's first child, while the camera and day fields are children
        // 0 and 1 of its second child, hence the special case for index 2.
        ViewGroup bar = main.findViewById(barId);
        return index == 2 ? bar.getChildAt(0) : ((ViewGroup) bar.getChildAt(1)).getChildAt(index);
    }

    /**
     * Clicking the matching button must finish the selector; a name without a button fails the
     * test with AssertionError rather than returning quietly.
     */
    private static void choose(RadioGroupActivity selector, String name) {
        RadioGroup group = selector.findViewById(R.id.activity_radio_group_container);
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton button = (RadioButton) group.getChildAt(i);
            if (name.equals(button.getText().toString())) {
                button.performClick();
                assertTrue(selector.isFinishing());
                return;
            }
        }
        throw new AssertionError("no choice " + name);
    }

    /** Opens the org search through the head's right button. */
    private static SearchOrgActivity orgSearch(MainActivity main) {
        // Clicks each ImageView in the head whose layout sets the align-parent-right rule, then
        // expects a SearchOrgActivity to have started.
        ViewGroup head = main.findViewById(R.id.widget_head_container);
        for (int i = 0; i < head.getChildCount(); i++) {
            View v = head.getChildAt(i);
            if (v instanceof ImageView && ((RelativeLayout.LayoutParams) v.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_RIGHT) != 0) {
                v.performClick();
            }
        }
        return next(main, SearchOrgActivity.class);
    }

    /** The names of the org chain of the search screen, and the item with the given name (null if none). */
    private static View chain(SearchOrgActivity search, StringBuilder names, String name) {
        // Only TextView children count; names collects each text followed by ';', and when several
        // match, the last one is returned.
        ViewGroup chain = search.findViewById(R.id.activity_search_org_container);
        View item = null;
        for (int i = 0; i < chain.getChildCount(); i++) {
            if (chain.getChildAt(i) instanceof TextView) {
                String text = ((TextView) chain.getChildAt(i)).getText().toString();
                names.append(text).append(';');
                item = name.equals(text) ? chain.getChildAt(i) : item;
            }
        }
        return item;
    }

    /** Chooses an org through the head's right button: each name is picked below the current one ("本部"). */
    private static void pickOrg(MainActivity main, String... path) {
        // Each round taps the chain item 本部, picks the name in the org radio list and delivers
        // that result to the search screen; after the last round, the search button's result goes
        // to main.
        SearchOrgActivity search = orgSearch(main);
        for (String name : path) {
            chain(search, new StringBuilder(), "本部").performClick();
            OrgRadioGroupActivity radio = next(search, OrgRadioGroupActivity.class);
            choose(radio, name);
            deliverResult(search, radio);
        }
        click(search, R.id.activity_search_org_searchbtn);
        deliverResult(main, search);
    }

    private static void pickCamera(MainActivity main, int barId, String name) {
        // The selector starts asynchronously after the tap, hence the wait for a started activity
        // before next; the chosen name must then show in the camera field.
        field(main, barId, 0).performClick();
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        SearchCameraSelectorActivity selector = next(main, SearchCameraSelectorActivity.class);
        choose(selector, name);
        deliverResult(main, selector);
        assertEquals(name, ((TextView) field(main, barId, 0)).getText().toString());
    }

    private static void pickDay(MainActivity main, int barId, int year, int month, int day) {
        field(main, barId, 1).performClick();
        // DatePicker months count from zero, hence month - 1 below, so the 12 passed by callers
        // sets December.
        DateSelectorActivity selector = next(main, DateSelectorActivity.class);
        ((DatePicker) selector.findViewById(R.id.activity_date_selector_datepicker)).updateDate(year, month - 1, day);
        click(selector, R.id.activity_date_selector_ok);
        deliverResult(main, selector);
    }

    /**
     * Presses the bar's search button and returns once the tab's wait view is no longer VISIBLE.
     */
    private static void search(MainActivity main, int barId, int waitId) {
        field(main, barId, 2).performClick();
        waitUntil(() -> main.findViewById(waitId).getVisibility() != View.VISIBLE);
    }

    /** The start times shown in one camera panel of the record list. */
    private static String blocks(View panel) {
        // Builds the camera name and ':', then the second child's text of every block, row by row,
        // so a panel with blocks at 08:00 and 14:30 reads "Front Door: 08:00 14:30".
        StringBuilder sb = new StringBuilder(cell(panel, R.id.widget_video_block_panel_camera_name)).append(":");
        ViewGroup rows = panel.findViewById(R.id.widget_video_block_panel_block_container);
        for (int r = 0; r < rows.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(r);
            for (int b = 0; b < row.getChildCount(); b++) {
                sb.append(" ").append(((TextView) ((ViewGroup) row.getChildAt(b)).getChildAt(1)).getText());
            }
        }
        return sb.toString();
    }

    private static String cell(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    @Test
    public void recordTabSearchesOrgCameraAndDayAndPlaysARecording() {
        int bar = R.id.fragment_video_record_list_searchbar;
        int wait = R.id.fragment_video_record_list_wait;
        MainActivity main = tab(BottomBarWidget.BUTTON_INDEX_RECORD, wait);
        // The record tab titles itself with the org and starts with the default camera choice; the
        // day alone then yields one panel.
        assertEquals("Head Office", text(main, R.id.widget_head_title));
        assertEquals("全部", ((TextView) field(main, bar, 0)).getText().toString());
        pickDay(main, bar, 2026, 12, 15);
        search(main, bar, wait);
        ListView list = main.findViewById(R.id.fragment_video_record_list_block_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        waitUntil(() -> list.getChildCount() > 0);
        VideoBlockPanelWidget panel = (VideoBlockPanelWidget) list.getChildAt(0);
        assertEquals("Front Door: 08:00 14:30", blocks(panel));
        ViewGroup row = (ViewGroup) ((ViewGroup) panel.findViewById(R.id.widget_video_block_panel_block_container)).getChildAt(0);

        // Play the first one: the stand-in player reports 60 s and starts.
        row.getChildAt(0).performClick();
        // Tapping the first block shows the player; it waits until the total time reads 0:01:00
        // and the video view is visible, and the state view is then hidden.
        View player = main.findViewById(R.id.fragment_video_record_list_player);
        assertEquals(View.VISIBLE, player.getVisibility());
        waitUntil(() -> text(main, R.id.widget_play_bar_totaltimelen).equals("0:01:00")
                && main.findViewById(R.id.widget_rec_video_play_view).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.widget_rec_video_play_state).getVisibility());
        // Tapping the player shows the play bar; the play button shows pause while playing and
        // toggles on each click, read from the drawable's resource id.
        player.performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.widget_rec_video_play_bar).getVisibility());
        ImageView play = main.findViewById(R.id.widget_play_bar_play_btn);
        assertEquals(R.drawable.c_pause_btn, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertEquals(R.drawable.c_play_btn, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertEquals(R.drawable.c_pause_btn, shadowOf(play.getDrawable()).getCreatedFromResId());
        // Seek to 30 s: the player answers with position 5000 of 10000, shown as the played time.
        SeekBar seek = main.findViewById(R.id.widget_play_bar_seekbar);
        // Setting the progress alone does not seek; calling onStopTrackingTouch does, as a
        // released thumb would, and 30 of the 60 s reads back as 0:00:30.
        seek.setProgress(30);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        waitUntil(() -> text(main, R.id.widget_play_bar_playedtimelen).equals("0:00:30"));
        assertEquals(30, seek.getProgress());
        // Closing stops at once; the screen does not freeze.
        long closing = System.currentTimeMillis();
        // Closing is timed by wall clock: it must return within a second and leave the player
        // GONE.
        click(main, R.id.widget_rec_video_play_close);
        assertTrue(System.currentTimeMillis() - closing < 1000);
        assertEquals(View.GONE, player.getVisibility());

        // Another org: the search runs at once for the chosen day.
        pickOrg(main, "South Branch");
        // Picking South Branch reruns the search without the button; its only panel is Lobby Fixed
        // with one block.
        waitUntil(() -> main.findViewById(wait).getVisibility() != View.VISIBLE);
        assertEquals("South Branch", text(main, R.id.widget_head_title));
        waitUntil(() -> list.getChildCount() == 1 && blocks(list.getChildAt(0)).equals("Lobby Fixed: 09:00"));
        // Its camera on a day without recordings.
        pickCamera(main, bar, "Lobby Fixed");
        // With a day that has no recordings, the no-data view shows and the list is made
        // INVISIBLE.
        pickDay(main, bar, 2026, 12, 16);
        search(main, bar, wait);
        assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_video_record_list_nodata).getVisibility());
        assertEquals(View.INVISIBLE, list.getVisibility());
    }

    @Test
    public void recordingsAreGroupedPerCameraWhateverOrderTheyComeIn() throws Exception {
        synchronized (server) {
            // Lobby Fixed joins Head Office, and Front Door gets a recording listed after Lobby Fixed's.
            JSONArray cameras = server.data().getJSONArray("cameras");
            // The camera is matched by serial number rather than index, so the edit holds whatever
            // the array's order.
            for (int i = 0; i < cameras.length(); i++) {
                if ("FX2000003".equals(cameras.getJSONObject(i).getString("serNum"))) {
                    cameras.getJSONObject(i).put("groupId", "G1");
                }
            }
            server.data().getJSONArray("recordings").put(new JSONObject().put("id", "R6").put("serNum", "YS1000001")
                    .put("startTime", "2026-12-15 18:00:00").put("endTime", "2026-12-15 18:05:00").put("fileName", "YS1000001_R6.mp4"));
        }
        int bar = R.id.fragment_video_record_list_searchbar;
        MainActivity main = tab(BottomBarWidget.BUTTON_INDEX_RECORD, R.id.fragment_video_record_list_wait);
        pickDay(main, bar, 2026, 12, 15);
        search(main, bar, R.id.fragment_video_record_list_wait);
        ListView list = main.findViewById(R.id.fragment_video_record_list_block_list);
        // Two panels come back: Front Door's three blocks together first, including R6 although it
        // came last, then Lobby Fixed.
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals("Front Door: 08:00 14:30 18:00", blocks(list.getChildAt(0)));
        assertEquals("Lobby Fixed: 09:00", blocks(list.getChildAt(1)));
    }

    @Test
    public void recordAndAlarmTabsOpenedBeforeTheOrgTreeCameShowNoData() {
        // A fresh start has no org tree (the list outlives one test), and its reply is slow: the
        // requests made once logged in stay unanswered.
        SysUtil.gOrgList.clear();
        // Both the list and the map are cleared, so no tree is left in them.
        SysUtil.gOrgMap.clear();
        // The override runs a task on a new thread only while not logged in, so the login
        // completes and every later AsyncTask is held back for good, leaving the tree empty.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            if (!HttpRequestProxy.isLogined()) {
                new Thread(task).start();
            }
        });
        // Both tabs must still settle on their no-data view instead of waiting forever for the
        // tree.
        MainActivity main = login("admin", "admin123");
        ((BottomBarWidget) main.findViewById(R.id.activity_main_bottom)).getButtonViews()[BottomBarWidget.BUTTON_INDEX_RECORD].performClick();
        waitUntil(() -> main.findViewById(R.id.fragment_video_record_list_nodata).getVisibility() == View.VISIBLE);
        ((BottomBarWidget) main.findViewById(R.id.activity_main_bottom)).getButtonViews()[BottomBarWidget.BUTTON_INDEX_ALARM].performClick();
        waitUntil(() -> main.findViewById(R.id.fragment_alarm_list_nodata).getVisibility() == View.VISIBLE);
    }

    @Test
    public void alarmTabSearchesOrgCameraAndDay() {
        int bar = R.id.fragment_alarm_list_searchbar;
        int wait = R.id.fragment_alarm_list_wait;
        // Picking North Branch, then North Store 1, goes two levels down, and the tab searches
        // again on its own.
        MainActivity main = tab(BottomBarWidget.BUTTON_INDEX_ALARM, wait);
        pickOrg(main, "North Branch", "North Store 1");
        waitUntil(() -> main.findViewById(wait).getVisibility() != View.VISIBLE);
        assertEquals("North Store 1", text(main, R.id.widget_head_title));
        pickDay(main, bar, 2026, 12, 16);
        search(main, bar, wait);
        // The day gives one alarm, shown with name, message and start time; its end time is not on
        // screen, so it is read from the adapter's AlarmModel.
        ListView list = main.findViewById(R.id.fragment_alarm_list_view);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        waitUntil(() -> list.getChildCount() == 1);
        View item = list.getChildAt(0);
        assertEquals("Store Entrance", cell(item, R.id.widget_alarm_item_name));
        assertEquals("Motion detected at the store entrance", cell(item, R.id.widget_alarm_item_msg));
        assertEquals("2026-12-16 11:11:11", cell(item, R.id.widget_alarm_item_time));
        assertEquals("2026-12-16 11:12:00", ((AlarmModel) list.getAdapter().getItem(0)).getEndTime());

        // Store Till has no alarm that day, so the no-data view shows and the list is hidden.
        pickCamera(main, bar, "Store Till");
        search(main, bar, wait);
        assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_alarm_list_nodata).getVisibility());
        assertEquals(View.INVISIBLE, list.getVisibility());
    }

    @Test
    public void orgSelectorsKeepTheirOrgsWhenRecreated() {
        // The recreated org search must still list its chain in order: the search item, Head
        // Office, then 本部.
        MainActivity main = tab(BottomBarWidget.BUTTON_INDEX_ALARM, R.id.fragment_alarm_list_wait);
        SearchOrgActivity search = recreate(orgSearch(main));
        StringBuilder names = new StringBuilder();
        chain(search, names, "本部").performClick();
        assertEquals("搜索;Head Office;本部;", names.toString());
        OrgRadioGroupActivity radio = next(search, OrgRadioGroupActivity.class);
        choose(radio, "South Branch");
        deliverResult(search, radio);

        // Opened below South Branch and then recreated, the radio list must still hold its three
        // choices with South Branch checked.
        chain(search, new StringBuilder(), "South Branch").performClick();
        radio = recreate(next(search, OrgRadioGroupActivity.class));
        RadioGroup group = radio.findViewById(R.id.activity_radio_group_container);
        assertEquals(3, group.getChildCount());
        assertEquals("South Branch", ((RadioButton) radio.findViewById(group.getCheckedRadioButtonId())).getText().toString());
    }

    @Test
    public void fullScreenPlaysFromTheHandedStateAndHandsItBack() {
        MainActivity main = login("admin", "admin123");
        // As the list's full-screen button does while a recording plays at 15 s of 60 s.
        VideoPlayStateParam state = new VideoPlayStateParam();
        // The state goes in as a parcelable extra under the fragment's key, the way the list hands
        // it over.
        state.setPlayType(BQPlayer.PLAY_PLAYBACK_TYPE_PLATFORM);
        state.setCameraId("YS1000001");
        state.setFileName("YS1000001_20261215080000.mp4");
        state.setState(VideoPlayStateParam.PLAYING);
        state.setPlayedTimeLen(15);
        state.setTotalTimeLen(60);
        Intent intent = new Intent(main, VideoRecordFullScreenActivity.class)
                .putExtra(VideoRecordListFragment.KEY_PLAY_STATE_PARAM, state);
        VideoRecordFullScreenActivity full = Robolectric.buildActivity(VideoRecordFullScreenActivity.class, intent).setup().get();
        // The play bar's full-screen button is hidden on this screen.
        assertEquals(View.INVISIBLE, full.findViewById(R.id.widget_play_bar_full_screen).getVisibility());
        // Both times come from the handed state: 15 s played and 60 s total show as 0:00:15 and
        // 0:01:00.
        waitUntil(() -> text(full, R.id.widget_play_bar_totaltimelen).equals("0:01:00")
                && text(full, R.id.widget_play_bar_playedtimelen).equals("0:00:15"));
        assertEquals(View.VISIBLE, full.findViewById(R.id.widget_rec_video_play_view).getVisibility());

        // Tapping the player and then close finishes the screen with RESULT_OK.
        click(full, R.id.activity_vr_full_screen_player);
        click(full, R.id.widget_rec_video_play_close);
        assertTrue(full.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(full).getResultCode());
        Intent result = shadowOf(full).getResultIntent();
        // The -9 default only appears if the extra is missing; the returned param keeps the times
        // and file name and carries the state PLAY_NO.
        assertEquals(VideoPlayStateParam.PLAYING, result.getIntExtra(VideoRecordFullScreenActivity.KEY_PLAY_STATE, -9));
        VideoPlayStateParam back = result.getParcelableExtra(VideoRecordFullScreenActivity.KEY_PLAY_STATE_PARAM);
        assertEquals(15, back.getPlayedTimeLen());
        assertEquals(60, back.getTotalTimeLen());
        assertEquals("YS1000001_20261215080000.mp4", back.getFileName());
        assertEquals(VideoPlayStateParam.PLAY_NO, back.getState());
    }
}
