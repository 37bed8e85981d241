/*
 * Covers the denounce flow against the WebServiceRule server. A photo row's "more" button opens a
 * one-item dialog, that item starts ExtraActivity on the DENOUNCE_CONTENT_LIST_FRAGMENT screen,
 * and a reason picked there is confirmed in a dialog and sent. The helpers are used in that order:
 * denounceFirstRow, then reasons, then confirm. Tests check the intent passed from the feed, what
 * the server recorded for a listed reason and for the free-text reason, and the photo taken from
 * another user's profile. One test destroys the screen before the reasons load and expects no
 * failure.
 */
package com.privevia.thefoodmirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubserver.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
public class DenounceTest {
    @Rule
    public WebServiceRule ws = new WebServiceRule();

    /** Taps "more" on the first row of the list and its only action. */
    private void denounceFirstRow(ListView list) throws Exception {
        // Header views come first, so the first photo row is the child at getHeaderViewsCount();
        // the wait lasts until that row is laid out.
        WebServiceRule.waitFor(() -> list.getChildAt(list.getHeaderViewsCount()) != null);
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.li_pp_more_img).performClick();
        // Position 0 is the dialog's only entry.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
    }

    private ListView reasons(ExtraActivity extra) throws Exception {
        // Waits both for the denounce fragment to fill aextra_fragment and for its list adapter,
        // which is set once the reasons have loaded.
        WebServiceRule.waitFor(() -> extra.getFragmentManager().findFragmentById(R.id.aextra_fragment) instanceof DenounceContentListFragment
                && ((DenounceContentListFragment) extra.getFragmentManager().findFragmentById(R.id.aextra_fragment)).getListAdapter() != null);
        ListView reasons = ((DenounceContentListFragment) extra.getFragmentManager().findFragmentById(R.id.aextra_fragment)).getListView();
        assertEquals(4, reasons.getCount());
        return reasons;
    }

    private void confirm() throws Exception {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.denounce_submit_text), String.valueOf(shadowOf(dialog).getMessage()));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait ends only when the server has stored a denounce and a toast has appeared.
        WebServiceRule.waitFor(() -> !ws.server.denounces.isEmpty() && ShadowToast.getLatestToast() != null);
    }

    private ExtraActivity openFromFeed() throws Exception {
        ws.logIn();
        // Two photos by user 1; the feed shows the newest first, so the first row is photo 2, as
        // the PhotoId check below expects.
        ws.addPhotos(2, 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PublicationsPhotoListFragment feed = (PublicationsPhotoListFragment) main.getFragmentManager().findFragmentById(R.id.drawer_content);
        WebServiceRule.waitFor(() -> feed.getListAdapter() != null);
        denounceFirstRow(feed.getListView());
        // The intent MainActivity started is replayed into a new ExtraActivity, as the system
        // would launch it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(2, intent.getIntExtra("PhotoId", 0));
        return Robolectric.buildActivity(ExtraActivity.class, intent).setup().get();
    }

    @Test
    public void leavingBeforeTheReasonsArriveIsSafe() throws Exception {
        ws.logIn();
        // AsyncTasks queue on this paused executor instead of running, so the reasons request is
        // still pending when the activity is destroyed below; runAll then runs it afterwards, and
        // the test passes if nothing throws.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExtraActivity.class)
                .putExtra("fragment", "DENOUNCE_CONTENT_LIST_FRAGMENT").putExtra("PhotoId", 1);
        Robolectric.buildActivity(ExtraActivity.class, intent).setup().pause().stop().destroy();
        background.runAll();
        WebServiceRule.waitFor(() -> true);
    }

    @Test
    public void listedReasonIsSentAtOnce() throws Exception {
        ExtraActivity extra = openFromFeed();
        ListView reasons = reasons(extra);
        // In these tests the sent reason id is the list position plus one: position 1 gives 2
        // here, position 0 gives 1 and position 2 gives 3 below.
        assertEquals("Offensive content", reasons.getAdapter().getItem(1));
        reasons.performItemClick(null, 1, 1);
        confirm();
        WebServiceStub.Denounce denounce = ws.server.denounces.get(0);
        assertEquals(1, denounce.userId);
        assertEquals(2, denounce.photoId);
        assertEquals(2, denounce.reasonId);
        // A listed reason sends no description.
        assertNull(denounce.description);
        assertEquals(extra.getString(R.string.denounce_processed), ShadowToast.getTextOfLatestToast());
        assertTrue(extra.isFinishing());
    }

    @Test
    public void otherReasonAsksForText() throws Exception {
        ExtraActivity extra = openFromFeed();
        // Position 0 asks for text instead of sending at once.
        reasons(extra).performItemClick(null, 0, 0);
        WebServiceRule.waitFor(() -> extra.findViewById(R.id.denounce_content_reason_etxt) != null);
        // Submit stays disabled until text is typed; the padded text is sent trimmed, so "  Not
        // mine  " arrives as "Not mine".
        assertFalse(extra.findViewById(R.id.denounce_content_submit_btn).isEnabled());
        WebServiceRule.type(extra.findViewById(R.id.denounce_content_reason_etxt), "  Not mine  ");
        assertTrue(extra.findViewById(R.id.denounce_content_submit_btn).isEnabled());
        extra.findViewById(R.id.denounce_content_submit_btn).performClick();
        confirm();
        assertEquals(1, ws.server.denounces.get(0).reasonId);
        assertEquals("Not mine", ws.server.denounces.get(0).description);
        assertTrue(extra.isFinishing());
    }

    @Test
    public void fromAnotherUsersProfileTheTappedPhotoIsDenounced() throws Exception {
        ws.logIn();
        // Photo ids are handed out in order, so the second user's photos are 1 to 3 and user 1's
        // photo is 4; that profile lists only its own photos, newest first, so the first row is
        // photo 3.
        WebServiceStub.User bob = ws.server.addUser("Bob", "bob@example.com", "bob12345");
        bob.active = true;
        ws.addPhotos(3, bob.id);
        ws.addPhotos(1, 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExtraActivity.class)
                .putExtra("fragment", "USER_PHOTO_LIST_FRAGMENT").putExtra("UserFilterId", bob.id);
        ExtraActivity extra = Robolectric.buildActivity(ExtraActivity.class, intent).setup().get();
        UserGenericProfileListFragment profile = (UserGenericProfileListFragment) extra.getFragmentManager().findFragmentById(R.id.aextra_fragment);
        WebServiceRule.waitFor(() -> profile.getListAdapter() != null);
        denounceFirstRow(profile.getListView());
        reasons(extra).performItemClick(null, 2, 2);
        confirm();
        assertEquals(3, ws.server.denounces.get(0).photoId);
        assertEquals(3, ws.server.denounces.get(0).reasonId);
    }
}
