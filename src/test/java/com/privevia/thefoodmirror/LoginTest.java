/*
 * Drives the login screen of LoginActivity through Robolectric against the stub web service that
 * WebServiceRule sets up for each test. Each test opens the page, fills the email and password
 * fields, either with logIn or one field at a time, and then uses WebServiceRule.waitFor to wait
 * for the asynchronous outcome. That outcome is a started MainActivity with saved preferences, a
 * toast, or an alert dialog. The rule field must stay public for JUnit to apply it.
 */
package com.privevia.thefoodmirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public WebServiceRule ws = new WebServiceRule();

    /**
     * Fills both fields in order, then clicks the login button; the button is enabled only once
     * both fields hold text, as the first test checks.
     */
    private void logIn(LoginActivity activity, String email, String password) throws Exception {
        WebServiceRule.type(activity.findViewById(R.id.flogin_access_email_etxt), email);
        WebServiceRule.type(activity.findViewById(R.id.flogin_access_pwd_etxt), password);
        activity.findViewById(R.id.flogin_access_login_btn).performClick();
    }

    @Test
    public void buttonWaitsForBothFieldsAndEmailDropsSpaces() throws Exception {
        LoginActivity activity = WebServiceRule.openLoginPage();
        EditText email = activity.findViewById(R.id.flogin_access_email_etxt);
        Button login = activity.findViewById(R.id.flogin_access_login_btn);
        WebServiceRule.type(email, "ana @example.com ");
        assertEquals("ana@example.com", email.getText().toString());
        // The button stays disabled while the password is empty; typing a single character enables
        // it.
        assertFalse(login.isEnabled());
        WebServiceRule.type(activity.findViewById(R.id.flogin_access_pwd_etxt), "x");
        assertTrue(login.isEnabled());
    }

    @Test
    public void seedUserLogsInAndOpensMain() throws Exception {
        LoginActivity activity = WebServiceRule.openLoginPage();
        logIn(activity, "ana@example.com", "ana12345");
        // The login reply arrives in the background, so the test waits until the activity finishes
        // before reading the intent it started.
        WebServiceRule.waitFor(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // On success, the display name travels as the UserName extra, and the seeded user's email,
        // password and numeric id 1 are stored in the rule's preferences.
        assertEquals("Ana Demo", next.getStringExtra("UserName"));
        assertEquals("ana@example.com", WebServiceRule.prefs().getString("User", null));
        assertEquals("ana12345", WebServiceRule.prefs().getString("Password", null));
        assertEquals(1, WebServiceRule.prefs().getInt("Id", 0));
    }

    @Test
    public void wrongPasswordToastsAccessDenied() throws Exception {
        LoginActivity activity = WebServiceRule.openLoginPage();
        logIn(activity, "ana@example.com", "wrong");
        // A rejected password is reported only by a toast, and the activity keeps running.
        WebServiceRule.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.access_denied), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void inactiveUserGetsNotActivatedDialog() throws Exception {
        // Bob is added without setting active, unlike the seed in ProfileTest, and the test
        // expects his login to be refused as not activated.
        ws.server.addUser("Bob", "bob@example.com", "bob12345");
        LoginActivity activity = WebServiceRule.openLoginPage();
        logIn(activity, "bob@example.com", "bob12345");
        String notActivated = activity.getString(R.string.access_denied_user_not_activated);
        // The wait matches the dialog's message rather than its presence, so a different dialog
        // shown first does not end it.
        WebServiceRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && notActivated.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // Nothing is stored for a refused login.
        assertNull(WebServiceRule.prefs().getString("User", null));
    }

    @Test
    public void invalidEmailToastsWithoutRequest() throws Exception {
        LoginActivity activity = WebServiceRule.openLoginPage();
        logIn(activity, "ana.example.com", "ana12345");
        // The toast is read right after the click with no wait, so the format check comes before
        // any request; waitFor then runs with an always-true condition before the test confirms
        // that no activity was started.
        assertEquals(activity.getString(R.string.email_not_valid), ShadowToast.getTextOfLatestToast());
        WebServiceRule.waitFor(() -> true);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
