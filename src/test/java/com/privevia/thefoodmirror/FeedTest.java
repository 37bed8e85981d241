/*
 * Checks the feed fragment that MainActivity places in drawer_content, against the WebServiceRule
 * server with user 1 logged in. openFeed sets the activity and feed fields that the other helpers
 * read, so it, or the same setup, must come first. Tests cover paging by 25 with the newest first,
 * loading older photos at the list's end and newer ones on a pull, and the empty list. They also
 * cover reopening the feed from the drawer, the category filter with its stored preference and
 * menu icon, like and unlike, sharing, and an offline start.
 */
package com.privevia.thefoodmirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privevia.items.PublicationPhotoItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    @Rule
    public WebServiceRule ws = new WebServiceRule();

    private MainActivity activity;
    private PublicationsPhotoListFragment feed;

    /**
     * Photos are added before the activity starts so the first request already finds them; the
     * wait lasts until the feed sets its adapter.
     */
    private ListView openFeed(int photos) throws Exception {
        ws.logIn();
        ws.addPhotos(photos, 1);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        feed = (PublicationsPhotoListFragment) activity.getFragmentManager().findFragmentById(R.id.drawer_content);
        WebServiceRule.waitFor(() -> feed.getListAdapter() != null);
        return feed.getListView();
    }

    private List<Integer> shownIds() {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < feed.getListAdapter().getCount(); i++) {
            ids.add(((PublicationPhotoItem) feed.getListAdapter().getItem(i)).getId());
        }
        return ids;
    }

    /**
     * Descending and inclusive: range(30, 6) gives 30, 29 and so on down to 6, which is 25 ids.
     */
    private static List<Integer> range(int from, int downTo) {
        List<Integer> ids = new ArrayList<>();
        for (int id = from; id >= downTo; id--) ids.add(id);
        return ids;
    }

    /**
     * A synthetic drag from y 10 to y 300 in two moves over 150 ms, all events sharing one down
     * time, long enough for the layout to read it as a pull down.
     */
    static void pull(View layout) {
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 150, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, 100, 300, 0));
    }

    @Test
    public void showsNewestPagesOlderOnScrollNewerOnPull() throws Exception {
        ListView list = openFeed(30);
        // The first page holds the 25 newest of the 30 photos.
        assertEquals(range(30, 6), shownIds());
        // Waits for the downloaded image, not just the row, before the row's texts are read.
        WebServiceRule.waitFor(() -> list.getChildAt(0) != null && photoShown(list.getChildAt(0).findViewById(R.id.li_pp_photo_img)));
        View row = list.getChildAt(0);
        assertEquals("Lunch", ((TextView) row.findViewById(R.id.li_pp_category_txt)).getText().toString());
        assertEquals("Ana Demo", ((TextView) row.findViewById(R.id.li_pp_user_name_txt)).getText().toString());
        assertEquals("photo 29", ((TextView) row.findViewById(R.id.li_pp_description_txt)).getText().toString());
        assertEquals("0", ((TextView) row.findViewById(R.id.li_pp_photo_likes_txt)).getText().toString());

        // Scrolls 300 pixels at a time until position 24, the last of the 25 loaded rows, is
        // visible.
        WebServiceRule.waitFor(() -> {
            list.scrollListBy(300);
            return list.getLastVisiblePosition() == 24;
        });
        // The idle callback is called directly; at the end of the list it asks for the older page,
        // here ids 5 to 1.
        feed.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        WebServiceRule.waitFor(() -> feed.getListAdapter().getCount() == 30);
        // A second idle call with all 30 shown must leave the list as it is, which the range check
        // then confirms.
        feed.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        WebServiceRule.waitFor(() -> true);
        assertEquals(range(30, 1), shownIds());

        // Three newer photos, ids 31 to 33, are added, and the list goes back to the top, where a
        // pull is taken as a refresh.
        ws.addPhotos(3, 1);
        WebServiceRule.waitFor(() -> {
            list.scrollListBy(-3000);
            return !list.canScrollVertically(-1);
        });
        pull(activity.findViewById(R.id.ptr_layout));
        WebServiceRule.waitFor(() -> feed.getListAdapter().getCount() == 33);
        assertEquals(range(33, 1), shownIds());
        // The refresh indicator stops once the newer photos arrive.
        assertFalse(feed.getPullToRefreshLayout().isRefreshing());

        // With the server stopped the pull fails: the IO error text shows in a toast and the
        // indicator still stops.
        ws.server.stop();
        pull(activity.findViewById(R.id.ptr_layout));
        WebServiceRule.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.error_myhttpclient_ioexception), ShadowToast.getTextOfLatestToast());
        assertFalse(feed.getPullToRefreshLayout().isRefreshing());
    }

    static boolean photoShown(ImageView image) {
        // getCreatedFromResId is positive only for a drawable made from a resource, such as a
        // placeholder, so a bitmap without one is taken as a downloaded photo.
        return image.getDrawable() instanceof BitmapDrawable && shadowOf(image.getDrawable()).getCreatedFromResId() <= 0;
    }

    @Test
    public void emptyFeedShowsEmptyTextThenPullShowsNewest() throws Exception {
        openFeed(0);
        TextView empty = activity.findViewById(R.id.layout_empty_list_txt);
        // With no photos the empty text is shown, and a later pull loads the first page of 25 as
        // on a normal start.
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(activity.getString(R.string.empty_list), empty.getText().toString());

        ws.addPhotos(30, 1);
        pull(activity.findViewById(R.id.ptr_layout));
        WebServiceRule.waitFor(() -> feed.getListAdapter() != null && feed.getListAdapter().getCount() == 25);
        assertEquals(range(30, 6), shownIds());
    }

    @Test
    public void homeOpensFeedWhosePhotosLoad() throws Exception {
        openFeed(0);
        ws.addPhotos(1, 1);
        // Position 1 is the Home row, as the drawer's header takes position 0; the click puts a
        // new feed fragment in place of the old one.
        activity.<ListView>findViewById(R.id.left_drawer_list).performItemClick(null, 1, 1);
        WebServiceRule.waitFor(() -> activity.getFragmentManager().findFragmentById(R.id.drawer_content) != feed);
        ListView list = ((PublicationsPhotoListFragment) activity.getFragmentManager().findFragmentById(R.id.drawer_content)).getListView();
        WebServiceRule.waitFor(() -> list.getChildAt(0) != null && photoShown(list.getChildAt(0).findViewById(R.id.li_pp_photo_img)));
    }

    private AlertDialog openFilter(Menu menu) throws Exception {
        // Dispatches the filter item as the options panel would.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.action_filter));
        WebServiceRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void filterByCategoryThenClearIt() throws Exception {
        openFeed(8);
        Menu menu = shadowOf(activity).getOptionsMenu();
        AlertDialog dialog = openFilter(menu);
        // Four choices; picking position 1 stores "2" under "SelectedFilter" and leaves the 2
        // Lunch photos out of 8.
        assertEquals(4, dialog.getListView().getCount());
        dialog.getListView().performItemClick(null, 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        WebServiceRule.waitFor(() -> feed.getListAdapter() != null && feed.getListAdapter().getCount() == 2);
        assertEquals("2", WebServiceRule.prefs().getString("SelectedFilter", null));
        for (int i = 0; i < 2; i++) {
            assertEquals("Lunch", ((PublicationPhotoItem) feed.getListAdapter().getItem(i)).getCategory());
        }
        MenuItem filter = menu.findItem(R.id.action_filter);
        assertEquals(R.drawable.nav_filter_on, shadowOf(filter.getIcon()).getCreatedFromResId());

        // Cleared so getLatestAlertDialog returns the new dialog, not the first one.
        ShadowAlertDialog.reset();
        dialog = openFilter(menu);
        // The stored choice shows as checked; tapping it again and confirming clears the filter,
        // which removes the preference and brings back all 8 photos with the off icon.
        assertTrue(dialog.getListView().isItemChecked(1));
        dialog.getListView().performItemClick(null, 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        WebServiceRule.waitFor(() -> feed.getListAdapter() != null && feed.getListAdapter().getCount() == 8);
        assertNull(WebServiceRule.prefs().getString("SelectedFilter", null));
        assertEquals(R.drawable.nav_filter_off, shadowOf(filter.getIcon()).getCreatedFromResId());
    }

    @Test
    public void likeThenUnlike() throws Exception {
        ListView list = openFeed(1);
        WebServiceRule.waitFor(() -> list.getChildAt(0) != null);
        ImageView heart = list.getChildAt(0).findViewById(R.id.li_pp_user_like_img);
        TextView count = list.getChildAt(0).findViewById(R.id.li_pp_photo_likes_txt);
        heart.performClick();
        // The count changes only after the server replies, so the wait is on its text.
        WebServiceRule.waitFor(() -> "1".equals(count.getText().toString()));
        assertEquals(R.drawable.like_on, shadowOf(heart.getDrawable()).getCreatedFromResId());
        assertEquals(activity.getString(R.string.like), ShadowToast.getTextOfLatestToast());
        // The server stored user 1's like on photo 1; the second tap below removes it.
        assertTrue(ws.server.photos.get(1).likes.contains(1));

        heart.performClick();
        WebServiceRule.waitFor(() -> "0".equals(count.getText().toString()));
        assertEquals(R.drawable.like_off, shadowOf(heart.getDrawable()).getCreatedFromResId());
        assertEquals(activity.getString(R.string.not_like), ShadowToast.getTextOfLatestToast());
        assertTrue(ws.server.photos.get(1).likes.isEmpty());
    }

    @Test
    public void shareOpensChooserWithPhotoText() throws Exception {
        ListView list = openFeed(1);
        WebServiceRule.waitFor(() -> list.getChildAt(0) != null);
        list.getChildAt(0).findViewById(R.id.li_pp_share_img).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent sits inside the chooser under EXTRA_INTENT, with text formatted from
        // photo id 1.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.shared_publication_photo_text, 1), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void offlineFeedMakesNoRequestAndSaysSo() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, Utils.isConnected returns false and shows its toast, so the feed
        // sets no adapter and hides its progress bar.
        shadowOf(cm).setActiveNetworkInfo(null);
        ws.logIn();
        ws.addPhotos(2, 1);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        feed = (PublicationsPhotoListFragment) activity.getFragmentManager().findFragmentById(R.id.drawer_content);
        WebServiceRule.waitFor(() -> true);
        assertNull(feed.getListAdapter());
        assertEquals(activity.getString(R.string.error_network_connection), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_progressbar_on_list).getVisibility());
    }
}
