/*
 * Covers account creation and password recovery from LoginActivity. The tests register through the
 * new-user form, activate the account by calling the stub server's activation link, and log in
 * through LoginHttpClient directly rather than through the UI. register fills and submits the
 * new-user form, waitForDialog waits for a dialog with a given message, and askNewPassword runs
 * the forgot-password dialog until a toast appears. The user fields the stub server stores, such
 * as activationToken and password, let the tests check what the app sent.
 */
package com.privevia.thefoodmirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.privevia.httpclients.LoginHttpClient;
import com.privevia.httpclients.MyHttpClient;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import stubserver.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    @Rule
    public WebServiceRule ws = new WebServiceRule();

    private void register(LoginActivity activity, String email) throws Exception {
        // The new-user form is shown by its radio button, and its fields appear only after the
        // switch, hence the wait.
        activity.findViewById(R.id.flogin_new_rb).performClick();
        WebServiceRule.waitFor(() -> activity.findViewById(R.id.flogin_new_name_etxt) != null);
        WebServiceRule.type(activity.findViewById(R.id.flogin_new_name_etxt), "Carla");
        WebServiceRule.type(activity.findViewById(R.id.flogin_new_email_etxt), email);
        WebServiceRule.type(activity.findViewById(R.id.flogin_new_pwd_etxt), "carla123");
        activity.findViewById(R.id.flogin_new_login_btn).performClick();
    }

    private AlertDialog waitForDialog(String message) throws Exception {
        // The wait matches the message rather than the dialog's presence, so another dialog shown
        // meanwhile does not end it.
        WebServiceRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void registerThenActivateThenLogIn() throws Exception {
        LoginActivity activity = WebServiceRule.openLoginPage();
        register(activity, "carla@example.com");
        // The confirmation text includes the email, and its positive button leads back to the
        // access form.
        AlertDialog sent = waitForDialog(activity.getString(R.string.registering_user_sent, "carla@example.com"));
        sent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        WebServiceRule.waitFor(() -> activity.findViewById(R.id.flogin_access_email_etxt) != null);

        WebServiceStub.User user = ws.server.findUser("carla@example.com");
        assertEquals("Carla", user.name);
        // Before activation, the login reply carries an error object with code 204.
        JSONObject inactive = new LoginHttpClient(activity).send("carla@example.com", "carla123");
        assertEquals(204, inactive.getJSONObject("error").getInt("code"));

        // The activation URL is the service URL with the service path swapped for the activate
        // endpoint and the user's token.
        HttpsURLConnection link = (HttpsURLConnection) new URL(ws.server.getServiceUrl().replace(WebServiceStub.PATH,
                "/activate?token=" + user.activationToken)).openConnection();
        // The connection is set up with the app's MyHttpClient before its response code is read.
        new MyHttpClient(activity).setCertificate(link);
        assertEquals(200, link.getResponseCode());
        JSONObject login = new LoginHttpClient(activity).send("carla@example.com", "carla123");
        // After activation, the login reply holds the user's id under result, then data.
        assertEquals(user.id, login.getJSONObject("result").getJSONObject("data").getInt("id"));
    }

    @Test
    public void sameEmailAgainShowsAlreadyRegistered() throws Exception {
        LoginActivity activity = WebServiceRule.openLoginPage();
        register(activity, "ana@example.com");
        waitForDialog(activity.getString(R.string.error_user_already_registered));
        // The new-user form stays open after the refusal.
        assertNotNull(activity.findViewById(R.id.flogin_new_name_etxt));
    }

    private void askNewPassword(LoginActivity activity, String email) throws Exception {
        activity.findViewById(R.id.flogin_access_forgot_txt).performClick();
        WebServiceRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.dforgot_pwd_etxt)).setText(email);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        WebServiceRule.waitFor(() -> ShadowToast.getLatestToast() != null);
    }

    @Test
    public void forgotPasswordSetsANewOneThatLogsIn() throws Exception {
        LoginActivity activity = WebServiceRule.openLoginPage();
        askNewPassword(activity, "ana@example.com");
        assertEquals(activity.getString(R.string.new_password_sent), ShadowToast.getTextOfLatestToast());
        String password = ws.server.findUser("ana@example.com").password;
        // The server has replaced Ana's seeded password; the test reads the new value from the
        // stub and expects it to work for login.
        assertTrue(!password.equals("ana12345"));
        JSONObject login = new LoginHttpClient(activity).send("ana@example.com", password);
        assertTrue(login.has("result"));
    }

    @Test
    public void forgotPasswordOfUnknownEmailToastsError() throws Exception {
        LoginActivity activity = WebServiceRule.openLoginPage();
        askNewPassword(activity, "nobody@example.com");
        // An unknown email gets the error toast instead of the sent confirmation.
        assertEquals(activity.getString(R.string.error_sending_new_password), ShadowToast.getTextOfLatestToast());
    }
}
