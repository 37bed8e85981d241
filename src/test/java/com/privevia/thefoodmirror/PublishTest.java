/*
 * Covers publishing a photo. The shared helper takes a picture through the camera action in
 * MainActivity's menu, crops it and opens the publish screen in ExtraActivity, with a set GPS
 * location and a logged-in user who already has two photos. The tests then pick a category and
 * submit. They check the photo record on the stub server, the feed refresh, the upload still going
 * through after a recreation mid-upload, and the toast on a server failure. takePhotoToPublish
 * sets main and extraController for later use, so it must run first.
 */
package com.privevia.thefoodmirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privevia.libcropimage.CropImage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stubserver.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
public class PublishTest {
    @Rule
    public WebServiceRule ws = new WebServiceRule();

    private MainActivity main;
    private ActivityController<ExtraActivity> extraController;

    /** Takes a photo with the camera from the menu, crops it and opens the publish screen. */
    private ExtraActivity takePhotoToPublish() throws Exception {
        WebServiceRule.answerIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        // Location permission and an enabled GPS provider with a last known location of 41.98,
        // 2.82 let the upload carry coordinates; the first test expects exactly these values back,
        // within 1e-9.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(41.98);
        here.setLongitude(2.82);
        // Stamped with the current time, so the location is recent.
        here.setTime(System.currentTimeMillis());
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        ws.logIn();
        ws.addPhotos(2, 1);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The menu item is selected by calling the activity directly with the options menu
        // Robolectric recorded.
        Menu menu = shadowOf(main).getOptionsMenu();
        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.action_photo));
        WebServiceRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ListView actions = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // The photo menu has two entries; entry 0 starts the intent that carries an EXTRA_OUTPUT
        // URI.
        assertEquals(2, actions.getAdapter().getCount());
        actions.performItemClick(null, 0, 0);

        Intent take = shadowOf(main).getNextStartedActivity();
        Uri output = take.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is simulated: a JPEG is written to the path of the output URI the app chose,
        // then an OK result with an empty intent is delivered.
        Files.write(new File(output.getPath()).toPath(), WebServiceRule.jpeg());
        shadowOf(main).receiveResult(take, Activity.RESULT_OK, new Intent());
        Intent cropIntent = shadowOf(main).getNextStartedActivity();
        CropImage crop = Robolectric.buildActivity(CropImage.class, cropIntent).setup().get();
        crop.findViewById(R.id.save).performClick();
        // The crop result goes back to MainActivity, which is then expected to start the publish
        // screen with the same file path as its bitmap extra.
        shadowOf(main).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());

        Intent publish = shadowOf(main).getNextStartedActivity();
        assertEquals(output.getPath(), publish.getStringExtra("bitmap"));
        extraController = Robolectric.buildActivity(ExtraActivity.class, publish).setup();
        ExtraActivity extra = extraController.get();
        // Returns only once the category info icon is visible.
        WebServiceRule.waitFor(() -> extra.findViewById(R.id.fpublish_photo_category_info_img).getVisibility() == View.VISIBLE);
        return extra;
    }

    private void chooseCategory(ExtraActivity extra, int index) throws Exception {
        // Clears the last recorded dialog so that the wait below sees only the category list
        // opened by this click.
        ShadowAlertDialog.reset();
        extra.findViewById(R.id.fpublish_photo_category_select).performClick();
        WebServiceRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, index, index);
    }

    @Test
    public void publishedPhotoGoesUpWithCategoryAndLocation() throws Exception {
        ExtraActivity extra = takePhotoToPublish();
        assertTrue(((ImageView) extra.findViewById(R.id.fpublish_photo_preview_img)).getDrawable() != null);
        // Submit stays disabled until a category is chosen.
        assertFalse(extra.findViewById(R.id.fpublish_photo_submit_btn).isEnabled());

        ShadowAlertDialog.reset();
        extra.findViewById(R.id.fpublish_photo_category_info_img).performClick();
        String info = String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(info, info.contains("Dessert:") && info.contains("Sweets and cakes"));

        // List position 3 is Dessert, which the server stores as category id 4.
        chooseCategory(extra, 3);
        assertEquals("Dessert", ((TextView) extra.findViewById(R.id.fpublish_photo_category_select)).getText().toString());
        assertTrue(extra.findViewById(R.id.fpublish_photo_submit_btn).isEnabled());
        WebServiceRule.type(extra.findViewById(R.id.fpublish_photo_description_txt), "Crema catalana");
        extra.findViewById(R.id.fpublish_photo_submit_btn).performClick();
        WebServiceRule.waitFor(extra::isFinishing);

        WebServiceStub.Photo photo = ws.server.photos.lastEntry().getValue();
        // The two seeded photos take ids 1 and 2, so the new one is 3, owned by Ana as user 1.
        assertEquals(3, photo.id);
        assertEquals(1, photo.ownerId);
        assertEquals(4, photo.categoryId);
        assertEquals("Crema catalana", photo.description);
        assertEquals(41.98, photo.latitude, 1e-9);
        assertEquals(2.82, photo.longitude, 1e-9);

        PublicationsPhotoListFragment feed = (PublicationsPhotoListFragment) main.getFragmentManager().findFragmentById(R.id.drawer_content);
        FeedTest.pull(main.findViewById(R.id.ptr_layout));
        // After a pull the feed lists three photos, with the new one first.
        WebServiceRule.waitFor(() -> feed.getListAdapter().getCount() == 3);
        assertEquals("Crema catalana", ((com.privevia.items.PublicationPhotoItem) feed.getListAdapter().getItem(0)).getDescription());
    }

    @Test
    public void rotationWhilePublishingStillPublishes() throws Exception {
        chooseCategory(takePhotoToPublish(), 3);
        PausedExecutorService background = new PausedExecutorService();
        // Background work is held from here on, so the submit's request is still pending when the
        // activity is recreated as on rotation; runAll then sends it.
        ShadowPausedAsyncTask.overrideExecutor(background);
        extraController.get().findViewById(R.id.fpublish_photo_submit_btn).performClick();
        extraController.recreate();
        background.runAll();
        WebServiceRule.waitFor(() -> true);
        // The upload still lands exactly once: three photos in all, the last with the chosen
        // category.
        assertEquals(3, ws.server.photos.size());
        assertEquals(4, ws.server.photos.lastEntry().getValue().categoryId);
    }

    @Test
    public void serverErrorToastsAndStays() throws Exception {
        ExtraActivity extra = takePhotoToPublish();
        chooseCategory(extra, 0);
        // With the server stopped the request fails with an I/O error; the toast is expected to
        // put "1: " before that message, and the screen stays open.
        ws.server.stop();
        extra.findViewById(R.id.fpublish_photo_submit_btn).performClick();
        WebServiceRule.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("1: " + extra.getString(R.string.error_myhttpclient_ioexception), ShadowToast.getTextOfLatestToast());
        assertFalse(extra.isFinishing());
    }
}
