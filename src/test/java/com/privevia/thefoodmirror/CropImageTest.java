/*
 * Drives the CropImage activity end to end. Each test writes the JPEG from WebServiceRule.jpeg()
 * to the cache directory, starts CropImage with its path under "image-path" plus the test's
 * extras, clicks its buttons, and reads the result the activity set. A saved crop is decoded from
 * the path in the result intent's "image-path" extra.
 */
package com.privevia.thefoodmirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.privevia.libcropimage.CropImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageTest {

    /** Crops a 40 x 30 picture with the given extras. */
    private CropImage open(Intent extras) throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop.jpg");
        Files.write(picture.toPath(), WebServiceRule.jpeg());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImage.class)
                .putExtra("image-path", picture.getPath()).putExtras(extras);
        return Robolectric.buildActivity(CropImage.class, intent).setup().get();
    }

    private Bitmap saved(CropImage crop) {
        // Each call decodes the file again; the path comes from the result, not from the input
        // file.
        return BitmapFactory.decodeFile(shadowOf(crop).getResultIntent().getStringExtra("image-path"));
    }

    @Test
    public void rotatedPictureIsCroppedToTheAspectAndWrittenOver() throws Exception {
        CropImage crop = open(new Intent().putExtra("aspectX", 2).putExtra("aspectY", 1));
        crop.findViewById(R.id.rotateRight).performClick();
        crop.findViewById(R.id.save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // Rotating right turns 40 by 30 into 30 by 40, and the widest 2:1 box that fits 30 pixels
        // across is 30 by 15.
        assertEquals(30, saved(crop).getWidth());
        assertEquals(15, saved(crop).getHeight());
    }

    @Test
    public void scaleGivesTheOutputSize() throws Exception {
        // Square crop with "scale" on, so the saved image takes the outputX by outputY size of 24
        // by 24 rather than the size of the crop box.
        CropImage crop = open(new Intent().putExtra("aspectX", 1).putExtra("aspectY", 1)
                .putExtra("outputX", 24).putExtra("outputY", 24).putExtra("scale", true));
        crop.findViewById(R.id.save).performClick();
        assertEquals(24, saved(crop).getWidth());
        assertEquals(24, saved(crop).getHeight());
    }

    @Test
    public void discardReturnsNothing() throws Exception {
        CropImage crop = open(new Intent());
        crop.findViewById(R.id.discard).performClick();
        // Discard sets RESULT_CANCELED with no result intent, so a caller has no path to read.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        assertNull(shadowOf(crop).getResultIntent());
    }
}
