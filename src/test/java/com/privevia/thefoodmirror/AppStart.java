/*
 * Resolves the launcher activity from the manifest at run time instead of naming it, and drives it
 * through setup under WebServiceRule. It then renders the decor view to a bitmap and walks the
 * view tree. The qualifiers fix the window at 360 by 640 dp at xhdpi.
 */
package com.privevia.thefoodmirror;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as Android does, from the manifest's launcher intent, against the web service
 * stand-in; leaves a picture of the first screen in target/start.png and prints its texts. It
 * asserts nothing, and the normal test run leaves it out (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Rule
    public WebServiceRule ws = new WebServiceRule();

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage returns the manifest's launcher intent; its component names
        // the class, which is loaded by name and checked to be an Activity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // decor view is laid out and has a size below.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        WebServiceRule.waitFor(() -> true);

        View screen = activity.getWindow().getDecorView();
        // The size comes from the laid-out decor view: 360 by 640 dp at the xhdpi factor of 2
        // gives 720 by 1280 pixels.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The target directory must already exist, or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + launcher.getName() + " against " + ws.server.getServiceUrl());
        System.out.println("Picture of the first screen: target/start.png");
        printTexts(screen);
    }

    private static void printTexts(View view) {
        // A hidden view skips its whole subtree, so texts under a gone or invisible group are not
        // printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
