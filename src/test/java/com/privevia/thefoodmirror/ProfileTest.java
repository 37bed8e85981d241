/*
 * Exercises the user profile screens of MainActivity and ExtraActivity against the stub server.
 * The tests cover viewing one's own profile, editing and saving it, changing and removing the
 * profile photo, logging out, and viewing another user's photos. The fields mainController, main
 * and editionIntent are shared state set by the helpers, so openOwnProfile must run before
 * editFromProfile, and editFromProfile before returnToMain. The helpers drive the Activity
 * lifecycle by hand to mimic one screen covering another, and every wait on network results goes
 * through WebServiceRule.waitFor. Seed data is written directly to ws.server before any screen
 * opens.
 */
package com.privevia.thefoodmirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stubserver.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Rule
    public WebServiceRule ws = new WebServiceRule();

    /**
     * Kept so the helpers can pause, stop, restart and resume MainActivity around the edition
     * screen.
     */
    private ActivityController<MainActivity> mainController;
    private MainActivity main;
    /**
     * The intent MainActivity started for the edition; returnToMain needs it to route the result
     * back as the reply to that request.
     */
    private Intent editionIntent;

    /** Ana, logged in, with 3 photos; then Bob with 2. */
    private WebServiceStub.User seedUsers() throws Exception {
        // Ana is logged in first and gets three photos as user 1; Bob is added afterwards, so his
        // two photos follow hers.
        ws.logIn();
        ws.addPhotos(3, 1);
        WebServiceStub.User bob = ws.server.addUser("Bob", "bob@example.com", "bob12345");
        // Set explicitly, because LoginTest shows that a user added with addUser alone is refused
        // login as not activated.
        bob.active = true;
        ws.addPhotos(2, bob.id);
        return bob;
    }

    private UserProfileListFragment openOwnProfile() throws Exception {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        // The drawer entry may not exist right after setup, so the click waits for it.
        WebServiceRule.waitFor(() -> main.findViewById(R.id.lh_drawer_profile_txt) != null);
        main.findViewById(R.id.lh_drawer_profile_txt).performClick();
        // Ready means the profile fragment has replaced the drawer content, its list adapter is
        // set and the edit button is enabled; tests read the list and click edit only after all
        // three hold.
        WebServiceRule.waitFor(() -> main.getFragmentManager().findFragmentById(R.id.drawer_content) instanceof UserProfileListFragment
                && ((UserProfileListFragment) main.getFragmentManager().findFragmentById(R.id.drawer_content)).getListAdapter() != null
                && main.findViewById(R.id.fprofile_edit_action_btn).isEnabled());
        return (UserProfileListFragment) main.getFragmentManager().findFragmentById(R.id.drawer_content);
    }

    private ExtraActivity openEdition() throws Exception {
        seedUsers();
        openOwnProfile();
        return editFromProfile();
    }

    /** Taps Edit on the own profile; the edition then covers MainActivity. */
    private ExtraActivity editFromProfile() throws Exception {
        main.findViewById(R.id.fprofile_edit_action_btn).performClick();
        // Robolectric records the started intent instead of launching it, so the edition activity
        // is built here from that same intent.
        editionIntent = shadowOf(main).getNextStartedActivity();
        // MainActivity is paused and stopped first, as it would be when the edition screen covers
        // it.
        mainController.pause().stop();
        ExtraActivity extra = Robolectric.buildActivity(ExtraActivity.class, editionIntent).setup().get();
        WebServiceRule.waitFor(() -> extra.findViewById(R.id.fprofile_edit_name_etxt) != null);
        return extra;
    }

    /** Hands the edition's result to MainActivity as it comes back to the front. */
    private void returnToMain(ExtraActivity extra) {
        // Restart, then the result, then resume follows Android's order, in which onActivityResult
        // arrives before onResume; reversing the steps would let MainActivity resume before it
        // sees the saved change.
        mainController.restart();
        shadowOf(main).receiveResult(editionIntent, shadowOf(extra).getResultCode(), shadowOf(extra).getResultIntent());
        mainController.resume();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void ownProfileShowsDataLikesAndOwnPhotos() throws Exception {
        seedUsers();
        // Adds one like, from user id 2, to photo 1, so the likes counter is expected to read "1"
        // once loaded.
        ws.server.photos.get(1).likes.add(2);
        UserProfileListFragment profile = openOwnProfile();
        // Only Ana's three photos are listed, not Bob's two.
        assertEquals(3, profile.getListAdapter().getCount());
        assertEquals("ana@example.com", text(main, R.id.fprofile_email_txt));
        assertEquals(View.VISIBLE, main.findViewById(R.id.fprofile_other_data_txt).getVisibility());
        // Optional fields that were never set are shown with the unspecified placeholder text.
        assertTrue(text(main, R.id.fprofile_other_data_txt).contains(main.getString(R.string.unspecified)));
        WebServiceRule.waitFor(() -> "1".equals(text(main, R.id.fprofile_users_photo_likes_txt)));
    }

    @Test
    public void ownProfileWithAGenderNamingNoTextShowsTheGenderLabel() throws Exception {
        seedUsers();
        // The stub user's gender is set to an empty string before the profile loads; the
        // other-data text is then expected to include the gender label itself.
        ws.server.findUser("ana@example.com").gender = "";
        openOwnProfile();
        assertTrue(text(main, R.id.fprofile_other_data_txt).contains(main.getString(R.string.gender)));
    }

    @Test
    public void editSavesProfileAndShowsItBack() throws Exception {
        ExtraActivity extra = openEdition();
        WebServiceRule.type(extra.findViewById(R.id.fprofile_edit_name_etxt), "Ana Maria");
        WebServiceRule.type(extra.findViewById(R.id.fprofile_edit_locality_etxt), "Girona");
        WebServiceRule.type(extra.findViewById(R.id.fprofile_edit_web_etxt), "ana.example.com");
        WebServiceRule.type(extra.findViewById(R.id.fprofile_edit_occupation_etxt), "Cook");
        WebServiceRule.type(extra.findViewById(R.id.fprofile_edit_biography_etxt), "Likes soup");
        extra.findViewById(R.id.fprofile_edit_woman_rb).performClick();

        extra.findViewById(R.id.fprofile_edit_dateofbirth_etxt).performClick();
        WebServiceRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so month 2 is March: the server is expected to store
        // "1985-3-7" and the profile to show "1985-Mar-7".
        date.updateDate(1985, 2, 7);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        extra.findViewById(R.id.fprofile_edit_country_etxt).performClick();
        // The date dialog may still be the latest one, so the wait also requires a different
        // dialog.
        WebServiceRule.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != date);
        ListView countries = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        int spain = 0;
        while (!"Spain".equals(countries.getAdapter().getItem(spain).toString())) spain++;
        countries.performItemClick(null, spain, spain);
        assertEquals("Spain", text(extra, R.id.fprofile_edit_country_etxt));

        extra.findViewById(R.id.fprofile_save_btn).performClick();
        WebServiceRule.waitFor(extra::isFinishing);
        WebServiceStub.User ana = ws.server.findUser("ana@example.com");
        assertEquals("Ana Maria", ana.name);
        assertEquals("1985-3-7", ana.dateOfBirth);
        assertEquals("woman", ana.gender);
        // The country is sent as its two-letter code.
        assertEquals("ES", ana.countryCode);
        assertEquals("Girona", ana.locality);
        assertEquals("Likes soup", ana.biography);
        // The new name is also written to the stored preferences.
        assertEquals("Ana Maria", WebServiceRule.prefs().getString("Name", null));
        assertEquals(extra.getString(R.string.user_profile_saved), ShadowToast.getTextOfLatestToast());

        // The edition reports RESULT_OK; returnToMain passes this to MainActivity, which is then
        // expected to refresh both the profile and the drawer name.
        assertEquals(Activity.RESULT_OK, shadowOf(extra).getResultCode());
        returnToMain(extra);
        WebServiceRule.waitFor(() -> "Ana Maria".equals(text(main, R.id.fprofile_name_txt)));
        assertEquals("Ana Maria", text(main, R.id.lh_drawer_name_txt));
        String other = text(main, R.id.fprofile_other_data_txt);
        assertTrue(other, other.contains("Spain") && other.contains("Woman") && other.contains("1985-Mar-7"));
    }

    private void choosePhotoAction(ExtraActivity extra, int action) throws Exception {
        // Clears the last recorded dialog so that the wait below sees only the photo menu opened
        // by this click.
        ShadowAlertDialog.reset();
        extra.findViewById(R.id.fprofile_edit_user_photo_img).performClick();
        WebServiceRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ListView actions = ShadowAlertDialog.getLatestAlertDialog().getListView();
        ListAdapter adapter = actions.getAdapter();
        // The photo menu has three entries; the tests use entry 1 to pick from the gallery and
        // entry 2 to remove the photo.
        assertEquals(3, adapter.getCount());
        actions.performItemClick(null, action, action);
    }

    @Test
    public void photoFromGalleryIsCroppedAndUploadedThenDeleted() throws Exception {
        // Called before the edition opens, with the same action and type as the gallery pick
        // checked below.
        WebServiceRule.answerIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"));
        ExtraActivity extra = openEdition();

        choosePhotoAction(extra, 1);
        Intent pick = shadowOf(extra).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The picked picture is a JPEG written to the app's cache, and its file URI is handed back
        // as the pick result.
        File picture = new File(extra.getCacheDir(), "picked.jpg");
        Files.write(picture.toPath(), WebServiceRule.jpeg());
        shadowOf(extra).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // The pick result makes the edition start the cropper; the crop activity is built from
        // that intent and saved, and its result is returned by hand.
        Intent cropIntent = shadowOf(extra).getNextStartedActivity();
        com.privevia.libcropimage.CropImage crop = Robolectric.buildActivity(com.privevia.libcropimage.CropImage.class, cropIntent).setup().get();
        crop.findViewById(R.id.save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        shadowOf(extra).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());

        extra.findViewById(R.id.fprofile_save_btn).performClick();
        WebServiceRule.waitFor(extra::isFinishing);
        String photoFile = ws.server.findUser("ana@example.com").photoFile;
        // After saving, the stub user holds a non-empty photo file name, and the stored PhotoUrl
        // ends with it.
        assertNotEquals("", photoFile);
        assertTrue(WebServiceRule.prefs().getString("PhotoUrl", "").endsWith(photoFile));

        returnToMain(extra);
        WebServiceRule.waitFor(() -> FeedTest.photoShown(main.findViewById(R.id.fprofile_user_photo_img)));

        // A second edition opens once MainActivity shows the uploaded photo, and it waits until
        // the photo appears there too before removing it.
        ExtraActivity again = editFromProfile();
        WebServiceRule.waitFor(() -> FeedTest.photoShown(again.findViewById(R.id.fprofile_edit_user_photo_img)));
        choosePhotoAction(again, 2);
        // Removing the photo reverts the image to the perfil_photo default drawable, and saving
        // clears the server's photo file name to empty.
        assertEquals(R.drawable.perfil_photo, shadowOf(((android.widget.ImageView) again.findViewById(R.id.fprofile_edit_user_photo_img)).getDrawable()).getCreatedFromResId());
        again.findViewById(R.id.fprofile_save_btn).performClick();
        WebServiceRule.waitFor(again::isFinishing);
        assertEquals("", ws.server.findUser("ana@example.com").photoFile);
    }

    @Test
    public void logoutClearsPrefsAndShowsLogin() throws Exception {
        seedUsers();
        openOwnProfile();
        main.findViewById(R.id.fprofile_logout_action_btn).performClick();
        // The logout confirmation is read right after the click, without waiting.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        WebServiceRule.waitFor(main::isFinishing);
        // Every stored preference is cleared, and LoginActivity is started in MainActivity's
        // place.
        assertTrue(WebServiceRule.prefs().getAll().isEmpty());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void otherUserProfileShowsOnlyTheirPhotosAndRefreshesNewer() throws Exception {
        WebServiceStub.User bob = seedUsers();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The feed is the drawer's first content here; its first row is expected to belong to Bob,
        // whose photos were added last.
        PublicationsPhotoListFragment feed = (PublicationsPhotoListFragment) main.getFragmentManager().findFragmentById(R.id.drawer_content);
        WebServiceRule.waitFor(() -> feed.getListAdapter() != null && feed.getListView().getChildAt(0) != null);
        feed.getListView().getChildAt(0).findViewById(R.id.li_pp_user_name_txt).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The user's id reaches the profile screen as the UserFilterId extra.
        assertEquals(bob.id, intent.getIntExtra("UserFilterId", 0));

        ExtraActivity extra = Robolectric.buildActivity(ExtraActivity.class, intent).setup().get();
        UserGenericProfileListFragment profile = (UserGenericProfileListFragment) extra.getFragmentManager().findFragmentById(R.id.aextra_fragment);
        WebServiceRule.waitFor(() -> profile.getListAdapter() != null && "Bob".equals(text(extra, R.id.fprofile_name_txt)));
        assertEquals(2, profile.getListAdapter().getCount());
        // Bob's photos have no likes, so his counter shows "0".
        assertEquals("0", text(extra, R.id.fprofile_users_photo_likes_txt));

        // One new photo is added for each user; after a pull, only Bob's new one is expected to
        // join his list.
        ws.server.addPhoto(1, 1, "ana again", WebServiceRule.jpeg());
        ws.server.addPhoto(bob.id, 1, "bob new", WebServiceRule.jpeg());
        FeedTest.pull(extra.findViewById(R.id.ptr_layout));
        WebServiceRule.waitFor(() -> profile.getListAdapter().getCount() == 3);
        int[] ids = new int[3];
        for (int i = 0; i < 3; i++) ids[i] = ((com.privevia.items.PublicationPhotoItem) profile.getListAdapter().getItem(i)).getId();
        // The expected ids follow creation order: Ana's seeds 1 to 3, Bob's 4 and 5, then 6 for
        // Ana and 7 for Bob, so Bob's list, newest first, is 7, 5, 4.
        assertEquals("[7, 5, 4]", java.util.Arrays.toString(ids));

        // With the server stopped the next pull fails; the test expects a toast and the refresh
        // indicator to be cleared.
        ws.server.stop();
        FeedTest.pull(extra.findViewById(R.id.ptr_layout));
        WebServiceRule.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertFalse(profile.getPullToRefreshLayout().isRefreshing());
    }

    @Test
    public void leavingAnotherUsersProfileBeforeItsRepliesIsSafe() throws Exception {
        WebServiceStub.User bob = seedUsers();
        // Robolectric's paused executor holds AsyncTask work until runAll, so the activity is
        // fully destroyed before any request it started runs.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExtraActivity.class)
                .putExtra("fragment", "USER_PHOTO_LIST_FRAGMENT").putExtra("UserFilterId", bob.id);
        // Opens Bob's photo list directly by intent, then tears the activity down at once.
        Robolectric.buildActivity(ExtraActivity.class, intent).setup().pause().stop().destroy();
        background.runAll();
        // No assertion follows; the test fails only if an exception escapes while the held tasks
        // complete after destroy.
        WebServiceRule.waitFor(() -> true);
    }
}
