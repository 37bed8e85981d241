/*
 * Robolectric tests of three start paths. Logged out, LoginActivity shows a six-page pager with
 * matching indicator dots and puts the login form on the last page. Logged in, it hands over to
 * MainActivity and finishes. From MainActivity's menu, the presentation opens in ExtraActivity as
 * a full-screen five-page pager. Pages attach through the main looper, so each test polls with
 * WebServiceRule.waitFor before checking them.
 */
package com.privevia.thefoodmirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * A fresh server starts before each test and its URL is set as a system property. After each
     * test, the rule waits for AsyncTask's pool to go idle, then stops the server.
     */
    @Rule
    public WebServiceRule ws = new WebServiceRule();

    @Test
    public void loggedOutShowsPresentationPagesThenLogin() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        ViewGroup dots = activity.findViewById(R.id.viewpagerindicator_main_layout);
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals(6, dots.getChildCount());
        // Page 0 is current at start, so its dot is fully opaque (255). After a move, dots of
        // other pages are expected at 102.
        assertEquals(255, ((ImageView) dots.getChildAt(0)).getImageAlpha());

        // Passing false jumps straight to index 5, the last of six pages, without a scroll
        // animation. The login fragment is attached later through the looper, so the test polls
        // for its email field.
        pager.setCurrentItem(5, false);
        WebServiceRule.waitFor(() -> activity.findViewById(R.id.flogin_access_email_etxt) != null);
        assertEquals(255, ((ImageView) dots.getChildAt(5)).getImageAlpha());
        assertEquals(102, ((ImageView) dots.getChildAt(0)).getImageAlpha());
        // Only the prefix of the first dot's tag is checked after the move, not the whole tag.
        assertTrue(((ImageView) dots.getChildAt(0)).getTag().toString().startsWith("2,"));
    }

    @Test
    public void loggedInOpensMainActivity() {
        // The seed user is written into the UserData preferences before the activity is built, so
        // setup already finds a logged-in user.
        ws.logIn();
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        // The shadow records the intent started during setup without launching it, so its target
        // can be checked here.
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void presentationFromMenuIsFullScreenWithoutLogin() throws Exception {
        ws.logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The menu item is selected through the options-panel feature id, as a tap on it would be.
        // The intent it starts is then used to build ExtraActivity.
        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, shadowOf(main).getOptionsMenu().findItem(R.id.action_presentation));
        ExtraActivity extra = Robolectric.buildActivity(ExtraActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        WebServiceRule.waitFor(() -> extra.findViewById(R.id.viewpager) != null);
        assertFalse(extra.getActionBar().isShowing());
        assertTrue((extra.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        ViewPager pager = extra.findViewById(R.id.viewpager);
        ViewGroup dots = extra.findViewById(R.id.viewpagerindicator_main_layout);
        // Five pages and five dots here, against six in the logged-out start.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(5, dots.getChildCount());
        pager.setCurrentItem(4, false);
        WebServiceRule.waitFor(() -> extra.findViewById(R.id.fpresentation_image) != null);
        assertEquals(255, ((ImageView) dots.getChildAt(4)).getImageAlpha());
        assertEquals(102, ((ImageView) dots.getChildAt(0)).getImageAlpha());
        // Here the last dot's tag is expected to begin with "1,", not "2," as in the login pager.
        assertTrue(((ImageView) dots.getChildAt(4)).getTag().toString().startsWith("1,"));
    }
}
