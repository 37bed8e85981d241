/*
 * Sends a password-reset request for one email address as an HTTPS form POST and returns a
 * JSONObject, so callers get failures as JSON rather than exceptions. The body carries the op
 * name, the email and the current locale. No Authorization header is set, and the connection is
 * closed on every path.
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

public class ForgotPasswordHttpClient extends MyHttpClient {
	/**
	 * Sent as the "op" field and also passed to readData and setError, so a reply or an error
	 * result is tagged with the same operation name.
	 */
	private final static String OP_PARAM = "forgotPassword";
	
	public ForgotPasswordHttpClient(Context context) {
		super(context);
	}

	public JSONObject send(String email) {
		String url = getServiceUrl();
		URL obj;
		HttpsURLConnection conn = null;
		JSONObject json_response = new JSONObject();
		try {
			obj = new URL(url);

			conn = (HttpsURLConnection) obj.openConnection();

			setCertificate(conn);
			
			// Both values are in milliseconds: 10 s to wait for data and 15 s to connect. A
			// timeout is an IOException, so it ends up as error code 1.
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(15000);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");			
			conn.setRequestMethod("POST");

			conn.setDoInput(true);
			conn.setDoOutput(true);

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("op", OP_PARAM));
			params.add(new BasicNameValuePair("email", email));
			params.add(new BasicNameValuePair("lang", getCurrentLocale()));
			
			setPostParams(conn, params);
			
			conn.connect();
			
			int status_code = conn.getResponseCode();
			// For any status other than 200 the body is not read. The caller gets {"error":
			// {"code": status, "message": localized text}}.
			if (status_code != HttpsURLConnection.HTTP_OK) {
				JSONObject json_error = new JSONObject();
				json_error.put("code", status_code);
				json_error.put("message", getContext().getResources().getString(R.string.error_sending_new_password));
				json_response.put("error", json_error);
			} else {
				json_response = readData(conn, OP_PARAM);
			}

		} catch (final MalformedURLException e) {
			json_response = setError(OP_PARAM, 0);
		} catch (final IOException e) {
			json_response = setError(OP_PARAM, 1);
		} catch (final JSONException e) {
			json_response = setError(OP_PARAM, 3);
		} finally {
			// conn is still null if the URL could not be parsed, so this check keeps the finally
			// block from throwing.
			if (conn != null) {
				conn.disconnect();
			}
		}
		return json_response;
	}
}
