package com.privevia.thefoodmirror;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.privevia.httpclients.MyHttpClient;

import org.junit.rules.ExternalResource;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import javax.imageio.ImageIO;

import stubserver.WebServiceStub;

/**
 * Starts the web service stand-in for each test, points the app's clients at it, and helps the
 * tests wait for the app's background work.
 */
public class WebServiceRule extends ExternalResource {
    public WebServiceStub server;

    @Override
    protected void before() throws Throwable {
        server = new WebServiceStub(0);
        System.setProperty(MyHttpClient.WS_URL_PROPERTY, server.getServiceUrl());
    }

    /** Lets the app's background work end within its own test, then stops the stand-in. */
    @Override
    protected void after() {
        try {
            waitFor(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            server.stop();
            System.clearProperty(MyHttpClient.WS_URL_PROPERTY);
        }
    }

    /** Stores the seed user as logged in, as LoginActivity does. */
    public void logIn() {
        WebServiceStub.User user = server.findUser("ana@example.com");
        prefs().edit().putInt("Id", user.id).putString("User", user.email).putString("Password", user.password)
                .putString("Name", user.name).putString("PhotoUrl", "").commit();
    }

    /** Starts the app logged out and moves to the login page. */
    public static LoginActivity openLoginPage() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(5, false);
        waitFor(() -> activity.findViewById(R.id.flogin_access_email_etxt) != null);
        return activity;
    }

    /** Makes a device app, such as the camera or the gallery, answer the intent. */
    public static void answerIntent(Intent intent) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "device.app";
        app.activityInfo.name = "device.app.Answer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, app);
    }

    /** Publishes count photos of the owner, in category 1, 2, 3, 4 by turns. */
    public void addPhotos(int count, int ownerId) throws Exception {
        for (int i = 0; i < count; i++) {
            server.addPhoto(ownerId, 1 + i % 4, "photo " + i, jpeg());
        }
    }

    public static byte[] jpeg() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("UserData", Context.MODE_PRIVATE);
    }

    /** Focuses the field, as the user's tap does, and types the text into it. */
    public static void type(EditText field, String text) throws Exception {
        waitFor(field::requestFocus);
        shadowOf((Activity) field.getContext()).setCurrentFocus(field);
        field.setText(text);
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }
}
