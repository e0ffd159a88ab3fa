/*
 * Walks the app's start chain one activity at a time. Each step takes the activity that
 * MainActivity started, drives it, and feeds its result back to MainActivity so the chain can go
 * on. The splash must finish without starting an update screen. On a first start, a three-page
 * guide follows; it is left through its last-page button or through skip, and the login screen
 * comes next. Once the first-run flag is cleared, the guide is left out.
 */
package com.bribemex.corpcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.bribemex.corpcamera.ui.LoginActivity;
import com.bribemex.corpcamera.ui.MainActivity;
import com.bribemex.corpcamera.ui.NavigationActivity;
import com.bribemex.corpcamera.ui.StartPageActivity;
import com.bribemex.corpcamera.util.SystemConst;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Splash with version check, first-run guide, login screen. */
public class StartChainTest extends AppTestSupport {

    /**
     * Waits for the splash to finish on its own, then returns its result to main, which decides
     * which screen comes next.
     */
    private StartPageActivity splash(MainActivity main) {
        StartPageActivity splash = next(main, StartPageActivity.class);
        waitUntil(splash::isFinishing);
        // The server's version equals the app's, so no update screen opens.
        assertNull(shadowOf(splash).getNextStartedActivity());
        deliverResult(main, splash);
        return splash;
    }

    @Test
    public void firstStartShowsSplashThenGuideThenLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        splash(main);

        NavigationActivity guide = next(main, NavigationActivity.class);
        ViewPager pager = guide.findViewById(R.id.activity_navigation_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // Each page's next button moves the pager exactly one page forward, as the current-item
        // checks confirm.
        pageButton(pager, 0, R.id.widget_nav_tab_next).performClick();
        assertEquals(1, pager.getCurrentItem());
        pageButton(pager, 1, R.id.widget_nav_tab_next).performClick();
        assertEquals(2, pager.getCurrentItem());
        View begin = pageButton(pager, 2, R.id.widget_nav_tab_begin_use);
        assertEquals(View.VISIBLE, begin.getVisibility());
        begin.performClick();
        assertTrue(guide.isFinishing());
        // Leaving the guide clears the first-run flag, so a later start skips the guide.
        assertTrue(!SystemConst.gAppPreferences.isFirstFlag());
        deliverResult(main, guide);

        LoginActivity login = next(main, LoginActivity.class);
        assertEquals(View.VISIBLE, login.findViewById(R.id.activity_login_request).getVisibility());
    }

    @Test
    public void skipEndsTheGuide() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        splash(main);
        NavigationActivity guide = next(main, NavigationActivity.class);
        ViewPager pager = guide.findViewById(R.id.activity_navigation_pager);
        pageButton(pager, 0, R.id.widget_nav_tab_ignore).performClick();
        assertTrue(guide.isFinishing());
        deliverResult(main, guide);
        next(main, LoginActivity.class);
    }

    @Test
    public void laterStartGoesFromSplashStraightToLogin() {
        // Cleared before main is created, so the start chain treats this run as a later start.
        SystemConst.gAppPreferences.setFirstFlag(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        splash(main);
        next(main, LoginActivity.class);
    }

    private static View pageButton(ViewPager pager, int page, int id) {
        // Only pages the pager has laid out are its children, and each is matched by its tag
        // holding the page position. Integer.valueOf(page).equals also gives false for a child
        // whose tag is null. Asking for a page that is not laid out fails the test instead of
        // returning null.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (Integer.valueOf(page).equals(child.getTag())) {
                return child.findViewById(id);
            }
        }
        throw new AssertionError("page " + page + " is not laid out");
    }
}
