/*
 * Registers a new account through the registerUser operation, posting name, email and password as
 * a url-encoded form and mapping the outcome onto a JSONObject. A 200 reply is parsed with
 * readData; other statuses and caught exceptions become an "error" object, with setError codes 0
 * for a malformed URL, 1 for I/O and 3 for unparsable JSON.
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

public class RegisterUserHttpClient extends MyHttpClient {
	private final static String OP_PARAM = "registerUser";
	
	public RegisterUserHttpClient(Context context) {
		super(context);
	}

	/**
	 * Registers a new user. Like the password request it sends no Authorization header; the
	 * status code is kept as the error code, so 409 tells an email already registered.
	 */
	public JSONObject send(String name, String email, String password) {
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
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");			
			conn.setRequestMethod("POST");

			conn.setDoInput(true);
			conn.setDoOutput(true);

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("op", OP_PARAM));
			params.add(new BasicNameValuePair("name", name));
			params.add(new BasicNameValuePair("email", email));
			params.add(new BasicNameValuePair("password", password));
			
			// setPostParams writes the body through getOutputStream, so the request method, the
			// headers and doOutput all have to be set before this call.
			setPostParams(conn, params);
			
			conn.connect();
			
			int status_code = conn.getResponseCode();
			if (status_code != HttpsURLConnection.HTTP_OK) {
				JSONObject json_error = new JSONObject();
				json_error.put("code", status_code);
				// Only 409 gets its own message; any other non-200 status, such as 500, shares the
				// generic registration error text.
				if (status_code == HttpsURLConnection.HTTP_CONFLICT) {
					json_error.put("message", getContext().getResources().getString(R.string.error_user_already_registered));
				} else {
					json_error.put("message", getContext().getResources().getString(R.string.error_registering_user));
				}
				json_response.put("error", json_error);
			} else {
				// A 200 body that is not a JSON object makes readData throw JSONException, which
				// ends as error code 3.
				json_response = readData(conn, OP_PARAM);
			}

		} catch (final MalformedURLException e) {
			json_response = setError(OP_PARAM, 0);
		} catch (final IOException e) {
			json_response = setError(OP_PARAM, 1);
		} catch (final JSONException e) {
			json_response = setError(OP_PARAM, 3);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return json_response;
	}
}
