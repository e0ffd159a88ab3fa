/*
 * Drives the live-video side of the app through Robolectric against the shared server object:
 * logging in, walking the organisation list level by level, opening an org's camera grid and
 * tapping a cover into the live player. Helpers turn the UI into plain values the tests can wait
 * on and compare: row labels joined with semicolons, a cell's name and cover colour, and the
 * centre pixel the MCUView draws. Tests that change the server's camera data do so inside a lock
 * on server before opening the screen that asks for it. The player is torn down after every test
 * so no test starts with a previous one's stream still running.
 */
package com.bribemex.corpcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribemex.corpcamera.ui.CameraRealVideoListActivity;
import com.bribemex.corpcamera.ui.MainActivity;
import com.bribemex.corpcamera.ui.OrgListActivity;
import com.bribemex.corpcamera.ui.RealVideoFullScreenActivity;
import com.bribemex.corpcamera.ui.RealVideoPlayActivity;
import com.bribemex.corpcamera.util.SysUtil;
import com.bribemex.corpcamera.widget.CameraGirdListItemWidget;
import com.bribemex.corpcamera.widget.ImageViewContainer;
import com.bribemex.corpcamera.widget.MCUView;
import com.bribemex.corpcamera.widget.OrgListItemWidget;
import com.bribemex.corpcamera.widget.PTZPanel;

import com.lorranor.player.BQPlayerActive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The organisation tree, an org's live camera grid and the live player. */
public class LiveVideoTest extends AppTestSupport {

    /** The stand-in player streams until it is stopped, as when the app closes. */
    @After
    public void stopPlayer() {
        // The After hook runs even when the test failed, so the teardown happens whatever
        // assertion ended the test.
        SysUtil.destroyMCUPlayer();
    }

    /** The rows of the org list in activity, as the adapter makes them. */
    private static OrgListItemWidget[] orgRows(Activity activity) {
        // Returns an empty array rather than null while the list or its adapter is missing, so
        // callers can poll length > 0 inside waitUntil before the org tree has arrived.
        ListView list = activity.findViewById(R.id.fragment_org_list_view);
        if (list == null || list.getAdapter() == null) {
            return new OrgListItemWidget[0];
        }
        // Each position gets a fresh view from the adapter, with no convertView, so every row is
        // built, not only those the ListView has laid out; a view of another type would fail the
        // cast with ClassCastException.
        OrgListItemWidget[] rows = new OrgListItemWidget[list.getAdapter().getCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = (OrgListItemWidget) list.getAdapter().getView(i, null, list);
        }
        return rows;
    }

    /**
     * Appends each row's label followed by ';', so two rows read "North Branch;South Branch;" and
     * the tests can compare the whole level in one assertion.
     */
    private static String names(OrgListItemWidget[] rows) {
        StringBuilder sb = new StringBuilder();
        for (OrgListItemWidget row : rows) {
            sb.append(((TextView) row.findViewById(R.id.widget_org_list_item_text)).getText()).append(';');
        }
        return sb.toString();
    }

    /** The org whose camera list {@code from} opened last. */
    private static String cameraListOpened(Activity from) {
        // Peeking leaves the intent queued, and the assertion fails at once if the activity
        // started anything other than the camera list.
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertEquals(CameraRealVideoListActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra(CameraRealVideoListActivity.KEY_ORG_ID);
    }

    @Test
    public void orgTreeDrillsDownWithPathAndOpensCameraLists() {
        // At the top level admin sees only the root org, and the path bar stays GONE because there
        // is no parent path to show.
        MainActivity main = login("admin", "admin123");
        waitUntil(() -> orgRows(main).length > 0);
        OrgListItemWidget[] top = orgRows(main);
        assertEquals("Head Office;", names(top));
        assertEquals(View.GONE, main.findViewById(R.id.fragment_org_list_path_container).getVisibility());

        // A row with children opens another OrgListActivity one level down, whose path bar names
        // every org above it, joined with " > ".
        top[0].performClick();
        OrgListActivity level1 = next(main, OrgListActivity.class);
        assertEquals("Head Office", text(level1, R.id.fragment_org_list_path_value));
        OrgListItemWidget[] rows = orgRows(level1);
        assertEquals("North Branch;South Branch;", names(rows));

        rows[0].performClick();
        OrgListActivity level2 = next(level1, OrgListActivity.class);
        assertEquals("Head Office > North Branch", text(level2, R.id.fragment_org_list_path_value));
        assertEquals("North Store 1;", names(orgRows(level2)));

        // Without children the tap opens the org's cameras; so does the camera icon.
        rows[1].performClick();
        // rows[1] is South Branch in level1, and the extra carries its id, G3 in the server's
        // data; the camera icon of top[0] opens Head Office's list as G1 even though that org has
        // children.
        assertEquals("G3", cameraListOpened(level1));
        top[0].findViewById(R.id.widget_org_list_item_image2).performClick();
        assertEquals("G1", cameraListOpened(main));
    }

    private static ViewGroup container(Activity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void recreatedScreensKeepTheirOrgAndOneSetOfLists() {
        // The first MainActivity is recreated once its list has arrived, and the new one must load
        // the list again and still hold exactly five children in its container, a count that would
        // grow if recreation added its lists a second time.
        MainActivity first = login("admin", "admin123");
        waitUntil(() -> orgRows(first).length > 0);
        MainActivity main = recreate(first);
        waitUntil(() -> orgRows(main).length > 0);
        assertEquals(5, container(main, R.id.activity_main_container).getChildCount());

        orgRows(main)[0].performClick();
        // The level-one screen is recreated straight after it opens, so its single container
        // child, path and rows must all survive the recreation.
        OrgListActivity level1 = recreate(next(main, OrgListActivity.class));
        assertEquals(1, container(level1, R.id.activity_org_list_container).getChildCount());
        assertEquals("Head Office", text(level1, R.id.fragment_org_list_path_value));
        assertEquals("North Branch;South Branch;", names(orgRows(level1)));

        // Store Till is the second cell of G4's grid; reading it after recreation shows the grid
        // loaded again for the same org.
        CameraRealVideoListActivity store = recreate(cameraList("G4"));
        assertEquals(1, container(store, R.id.activity_org_list_container).getChildCount());
        assertEquals("Store Till", name(cells(store, 2)[1]));

        // An org the tree does not hold (as when the app restarts on this screen) shows no list.
        Intent unknown = new Intent().putExtra(OrgListActivity.KEY_PARENT_ORG_ID, "G9");
        // G9 is absent from the org tree, so the screen sets up normally but orgRows finds no
        // rows.
        assertEquals(0, orgRows(Robolectric.buildActivity(OrgListActivity.class, unknown).setup().get()).length);
    }

    /** The grid cells of a camera list screen, once the list has come. */
    private static CameraGirdListItemWidget[] cells(Activity activity, int count) {
        // Blocks until the grid holds exactly count children, so a grid that settles on another
        // size stalls the wait instead of returning part of the cells.
        ViewGroup grid = activity.findViewById(R.id.fragment_scrollview_container);
        waitUntil(() -> grid.getChildCount() == count);
        CameraGirdListItemWidget[] cells = new CameraGirdListItemWidget[count];
        for (int i = 0; i < count; i++) {
            cells[i] = (CameraGirdListItemWidget) grid.getChildAt(i);
        }
        return cells;
    }

    /** The camera list of an org, opened as the org tree opens it. */
    private static CameraRealVideoListActivity cameraList(String orgId) {
        // Uses the same org id key the tree puts in its intent, so a test reaches a grid without
        // walking the tree.
        Intent intent = new Intent().putExtra(CameraRealVideoListActivity.KEY_ORG_ID, orgId);
        return Robolectric.buildActivity(CameraRealVideoListActivity.class, intent).setup().get();
    }

    /** A cell's children in the order the widget adds them: cover, name, offline badge. */
    private static View part(CameraGirdListItemWidget cell, int index) {
        return cell.getChildAt(index);
    }

    private static int coverColour(CameraGirdListItemWidget cell) {
        // Reads pixel (1, 1) and masks off alpha, so a bitmap cover gives its RGB value, such as
        // 0x8844AA; any drawable that is not a BitmapDrawable, or none, gives -1, which matches no
        // expected colour.
        Drawable cover = ((ImageView) part(cell, 0)).getDrawable();
        return cover instanceof BitmapDrawable ? ((BitmapDrawable) cover).getBitmap().getPixel(1, 1) & 0xFFFFFF : -1;
    }

    private static String name(CameraGirdListItemWidget cell) {
        return ((TextView) part(cell, 1)).getText().toString();
    }

    @Test
    public void orgCameraGridShowsNamesBadgesAndCovers() throws Exception {
        login("admin", "admin123");
        // Cells sit two to a row: the first has left margin 0, the second starts at half the
        // screen width, and its top margin of 0 puts it on the first row.
        CameraRealVideoListActivity store = cameraList("G4");
        CameraGirdListItemWidget[] cells = cells(store, 2);
        assertEquals("Store Entrance", name(cells[0]));
        assertEquals("Store Till", name(cells[1]));
        RelativeLayout.LayoutParams right = (RelativeLayout.LayoutParams) cells[1].getLayoutParams();
        assertEquals(0, ((RelativeLayout.LayoutParams) cells[0].getLayoutParams()).leftMargin);
        assertEquals(store.getResources().getDisplayMetrics().widthPixels / 2, right.leftMargin);
        assertEquals(0, right.topMargin);
        // Child 2, the badge, is hidden for the first store camera here and shown for Warehouse
        // below.
        assertEquals(View.INVISIBLE, part(cells[0], 2).getVisibility());
        // The default picture shows until each cover arrives in its seed colour.
        waitUntil(() -> coverColour(cells[0]) == 0x8844AA && coverColour(cells[1]) == 0xCCAA22);

        CameraGirdListItemWidget warehouse = cells(cameraList("G2"), 1)[0];
        assertEquals("Warehouse", name(warehouse));
        assertEquals(View.VISIBLE, part(warehouse, 2).getVisibility());

        // An org without cameras shows the no-device prompt.
        synchronized (server) {
            // Editing under the server's lock keeps a request served on another thread from
            // reading the array mid-change; moving the camera at index 2 to G2 leaves G3 with no
            // camera.
            server.data().getJSONArray("cameras").getJSONObject(2).put("groupId", "G2");
        }
        CameraRealVideoListActivity empty = cameraList("G3");
        View prompt = empty.findViewById(R.id.fragment_scrollview_nodata);
        // With no cameras the grid container is made INVISIBLE and the no-data prompt shown in its
        // place.
        waitUntil(() -> prompt.getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, empty.findViewById(R.id.fragment_scrollview_container).getVisibility());
    }

    @Test
    public void childAccountSeesItsOwnCameras() {
        // A child account's login finishes MainActivity and starts the camera list of its own org
        // instead of showing the tree.
        MainActivity main = login("store1", "store123");
        assertTrue(main.isFinishing());
        CameraRealVideoListActivity list = next(main, CameraRealVideoListActivity.class);
        CameraGirdListItemWidget[] cells = cells(list, 2);
        assertEquals("Store Entrance", name(cells[0]));
        assertEquals("Store Till", name(cells[1]));

        // Its player has no quality or pan/tilt controls.
        RealVideoPlayActivity play = play(list, cells[1]);
        // Both the control panel and the quality panel stay INVISIBLE for this account.
        assertEquals(View.INVISIBLE, play.findViewById(R.id.activity_real_video_play_ctrlpanel).getVisibility());
        assertEquals(View.INVISIBLE, play.findViewById(R.id.activity_real_video_play_videoqua).getVisibility());
    }

    /** The centre pixel of the MCUView as drawn, 0 while it shows nothing. */
    private static int shownPixel(MCUView view) {
        // Returns 0 while the view is hidden or not yet laid out, so waiting for a non-zero pixel
        // waits for both; otherwise it draws the view into an ARGB bitmap and samples the centre,
        // (160, 120) for a 320 x 240 view.
        if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0 || view.getHeight() == 0) {
            return 0;
        }
        Bitmap bm = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bm));
        return bm.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /** Taps a camera's cover and returns the player once it shows the camera's picture. */
    private static RealVideoPlayActivity play(Activity list, CameraGirdListItemWidget cell) {
        // Taps the cover, child 0, rather than the cell, then waits until the MCUView is visible,
        // laid out and draws a non-zero centre pixel.
        part(cell, 0).performClick();
        RealVideoPlayActivity play = next(list, RealVideoPlayActivity.class);
        MCUView mcu = play.findViewById(R.id.widget_real_video_player_mcuview);
        waitUntil(() -> shownPixel(mcu) != 0);
        return play;
    }

    /** Button index of a panel made of ImageViewContainers (the quality panel's are in its second child). */
    private static View button(ViewGroup panel, int index) {
        // A child that is not an ImageViewContainer fails the cast with ClassCastException.
        return ((ImageViewContainer) panel.getChildAt(index)).getImageView();
    }

    /** Presses a pan/tilt arrow (0 up .. 3 right) and waits for the reply. */
    private static void arrow(RealVideoPlayActivity play, int direction) {
        // Waits until the PTZ widget exists and holds its four arrows before pressing one; the
        // wait view must show right after the click and hide again once the reply has come.
        PTZPanel panel = play.findViewById(R.id.activity_real_video_play_ptzpanel);
        waitUntil(() -> panel.getPTZWidget() != null && panel.getPTZWidget().getChildCount() == 4);
        panel.getPTZWidget().getChildAt(direction).performClick();
        View wait = play.findViewById(R.id.activity_real_video_play_wait);
        assertEquals(View.VISIBLE, wait.getVisibility());
        waitUntil(() -> wait.getVisibility() == View.INVISIBLE);
    }

    @Test
    public void cameraPlaysLiveWithQualityPanTiltAndFullScreen() throws Exception {
        login("admin", "admin123");
        // G1 holds one camera; the first colour it draws is kept to compare with full screen and
        // must not be opaque black, so a blank frame cannot pass.
        CameraRealVideoListActivity list = cameraList("G1");
        CameraGirdListItemWidget cell = cells(list, 1)[0];
        RealVideoPlayActivity play = play(list, cell);
        int colour = shownPixel((MCUView) play.findViewById(R.id.widget_real_video_player_mcuview));
        assertNotEquals(0xFF000000, colour);

        // Quality: the camera is on mid (2); choosing low saves 3 and updates the panels and the list.
        ViewGroup ctrl = play.findViewById(R.id.activity_real_video_play_ctrlpanel);
        ViewGroup quality = play.findViewById(R.id.activity_real_video_play_videoqua);
        ViewGroup options = (ViewGroup) quality.getChildAt(1);
        // Selection is read from the drawable resource each button shows: mid is selected at
        // first, and after button 2, low, is pressed, low turns selected, mid goes back to its
        // plain icon and the control bar's quality button shows the low icon.
        assertTrue(shows(button(options, 1), R.drawable.c_vrate_m_selected));
        button(ctrl, 1).performClick();
        assertEquals(View.VISIBLE, quality.getVisibility());
        button(options, 2).performClick();
        waitUntil(() -> shows(button(options, 2), R.drawable.c_vrate_l_selected));
        assertTrue(shows(button(options, 1), R.drawable.c_vrate_m));
        assertTrue(shows(button(ctrl, 1), R.drawable.c_vrate_l));
        // Profile 3 is checked both in the server's record of the camera and in the grid cell's
        // camera object, so the list agrees with the server without reloading.
        assertEquals(3, camera("YS1000001").getInt("profile"));
        assertEquals(3, cell.getCameraObject().getProfile());
        ((RelativeLayout) quality).getChildAt(0).performClick();
        // Tapping the quality panel's first child closes it and brings back the control panel.
        assertEquals(View.INVISIBLE, quality.getVisibility());
        assertEquals(View.VISIBLE, ctrl.getVisibility());

        // Pan/tilt: the arrow's command is accepted (no refusal shows).
        button(ctrl, 0).performClick();
        assertEquals(View.VISIBLE, play.findViewById(R.id.activity_real_video_play_ptzpanel).getVisibility());
        // The toast count is taken before the arrow and compared after it, so any refusal toast
        // raised by the command fails the test.
        int toasts = ShadowToast.shownToastCount();
        arrow(play, 0);
        assertEquals(toasts, ShadowToast.shownToastCount());

        // Full screen plays the same camera.
        play.findViewById(R.id.widget_real_video_player_fullscreen).performClick();
        // The full-screen MCUView must draw the same centre colour as the small player, which ties
        // it to the same camera.
        RealVideoFullScreenActivity full = next(play, RealVideoFullScreenActivity.class);
        MCUView fullMcu = full.findViewById(R.id.widget_real_video_player_mcuview);
        waitUntil(() -> shownPixel(fullMcu) != 0);
        assertEquals(colour, shownPixel(fullMcu));
    }

    @Test
    public void panTiltRefusedForFixedAndOfflineCameras() {
        login("admin", "admin123");
        CameraRealVideoListActivity lobbyList = cameraList("G3");
        // The fixed lobby camera is refused as soon as the pan/tilt button is pressed, with a
        // toast, and the PTZ panel never opens.
        RealVideoPlayActivity lobby = play(lobbyList, cells(lobbyList, 1)[0]);
        button((ViewGroup) lobby.findViewById(R.id.activity_real_video_play_ctrlpanel), 0).performClick();
        assertEquals("该摄像头无法进行云台控制操作.", lastToast());
        assertEquals(View.INVISIBLE, lobby.findViewById(R.id.activity_real_video_play_ptzpanel).getVisibility());

        // Warehouse opens the panel, but its right arrow, 3, comes back with the offline refusal
        // in the reply.
        CameraRealVideoListActivity warehouseList = cameraList("G2");
        RealVideoPlayActivity warehouse = play(warehouseList, cells(warehouseList, 1)[0]);
        button((ViewGroup) warehouse.findViewById(R.id.activity_real_video_play_ctrlpanel), 0).performClick();
        arrow(warehouse, 3);
        assertEquals("设备不在线", lastToast());
    }

    /** The player screens of a camera, each made for the camera that G1's grid shows. */
    private static List<ActivityController<? extends Activity>> livePlayers() {
        // Both controllers share one intent carrying the camera object of G1's only cell; they are
        // built but not set up, so each test drives the lifecycle itself.
        Intent intent = new Intent().putExtra(RealVideoPlayActivity.KEY_CAMERAOBJECT,
                cells(cameraList("G1"), 1)[0].getCameraObject());
        return Arrays.asList(Robolectric.buildActivity(RealVideoPlayActivity.class, intent),
                Robolectric.buildActivity(RealVideoFullScreenActivity.class, intent));
    }

    @Test
    public void livePlayersStayStoppedWhenPausedAndShowAFailureAfterResuming() {
        login("admin", "admin123");
        for (ActivityController<? extends Activity> player : livePlayers()) {
            // Paused before the start task ran: no stream may start after the stop.
            List<Runnable> held = new ArrayList<>();
            // While the override holds every AsyncTask in held instead of running it, setup and
            // pause run with the start task still pending; clearing the override and then running
            // the held tasks makes the start run after pause, the order under test.
            ShadowPausedAsyncTask.overrideExecutor(held::add);
            player.setup().pause();
            ShadowPausedAsyncTask.overrideExecutor(null);
            held.forEach(Runnable::run);
            MCUView mcu = player.get().findViewById(R.id.widget_real_video_player_mcuview);
            // Polls for half a second of wall time, giving a late start the chance to draw, then
            // requires the MCUView to still show nothing.
            long end = System.currentTimeMillis() + 500;
            waitUntil(() -> System.currentTimeMillis() > end);
            assertEquals(0, shownPixel(mcu));

            // Resumed, it plays again, and a failure of that stream shows.
            player.resume();
            // After resume the stream must draw again; onPlayFailed is then called straight on the
            // activity through the player callback, and the state text must turn to the failure
            // text before the pause that stops this player ahead of the next one.
            waitUntil(() -> shownPixel(mcu) != 0);
            ((BQPlayerActive) player.get()).onPlayFailed("连接中断");
            waitUntil(() -> stateText(player.get(), R.id.widget_real_video_player_state).equals("加载失败！"));
            player.pause();
        }
    }

    @Test
    public void volumeKeysMoveTheVolumeOneStepOnLivePlayers() {
        login("admin", "admin123");
        for (ActivityController<? extends Activity> player : livePlayers()) {
            // setup runs the whole create, start and resume lifecycle; the volume-up key must be
            // consumed, so dispatchKeyEvent returns true, and the music stream must rise by
            // exactly one step, from 5 to 6 for example.
            AudioManager audio = (AudioManager) player.setup().get().getSystemService(Context.AUDIO_SERVICE);
            int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
            assertTrue(player.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
            assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
            player.pause();
        }
    }
}
