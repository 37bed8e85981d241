/*
 * Authenticates a user by sending the name and password as a Basic Authorization header on an
 * HTTPS form POST. The body carries only the op name. A 200 reply is read with readData. Any other
 * status is turned into an error object whose message depends on whether the status was 204.
 * Exceptions become setError codes, and the connection is closed on every path.
 */
package com.privevia.httpclients;

import android.content.Context;

import com.privevia.thefoodmirror.R;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginHttpClient extends MyHttpClient {
	private final static String OP_PARAM = "login";

	public LoginHttpClient(Context context) {
		super(context);
	}

	public JSONObject send(String user, String password) {
		String url = getServiceUrl();
		URL obj;
		HttpsURLConnection conn = null;
		JSONObject json_response = new JSONObject();
		try {
			obj = new URL(url);

			conn = (HttpsURLConnection) obj.openConnection();	

			setCertificate(conn);
			
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(15000);			
			// The header is built from the caller's credentials, unlike the other clients, which
			// use the default authorization.
			conn.setRequestProperty("Authorization",getAuthorizationBasic(user, password));
			conn.setRequestProperty("Content-Type",	"application/x-www-form-urlencoded");
			conn.setRequestMethod("POST");
			
			conn.setDoInput(true);
			conn.setDoOutput(true);

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The body holds only the op name; the user and password travel in the Authorization
			// header.
			params.add(new BasicNameValuePair("op", OP_PARAM));			
			
			setPostParams(conn, params);
			
			conn.connect();
			
			int status_code = conn.getResponseCode();

			if (status_code != HttpsURLConnection.HTTP_OK) {
				JSONObject json_error = new JSONObject();
				json_error.put("code", status_code);
				// A 204 status gets the not-activated message. Any other non-200 status, for
				// example 401 or 500, gets the generic access-denied message.
				if (status_code == HttpsURLConnection.HTTP_NO_CONTENT) {
					json_error.put("message", getContext().getResources().getString(R.string.access_denied_user_not_activated));
				} else {
					json_error.put("message", getContext().getResources().getString(R.string.access_denied));
				}
				json_response.put("error", json_error);
			} else {
				json_response = readData(conn, OP_PARAM);
			}

		} catch (final MalformedURLException e) {
			// The numbers are setError codes: 0 for a malformed URL, 1 for I/O failures and
			// timeouts, 3 for JSON errors.
			json_response = setError(OP_PARAM, 0);
		} catch (final IOException e) {
			json_response = setError(OP_PARAM, 1);
		} catch (final JSONException e) {
			json_response = setError(OP_PARAM, 3);
		} finally {
			// conn is null only when the URL could not be parsed, so the null check keeps the
			// finally block from throwing.
			if (conn != null) {
				conn.disconnect();
			}
		}
		return json_response;
	}	
}
