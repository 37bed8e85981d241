/*
 * Fetches the photo likes of one user with an authorized HTTPS form POST and returns the reply as
 * a JSONObject. The only request fields are the op name and the user id, and the default Basic
 * credentials go in the header. A non-200 status or any caught exception is turned into an error
 * object, and the connection is closed on every path.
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

public class GetUserPhotoLikesHttpClient extends MyHttpClient {
	private final static String OP_PARAM = "getUserPhotoLikes";
	
	public GetUserPhotoLikesHttpClient(Context context) {
		super(context);
	}

	public JSONObject send(int user_id) {
		String url = getServiceUrl();
		URL obj;
		HttpsURLConnection conn = null;
		JSONObject json_response = new JSONObject();
		try {
			obj = new URL(url);

			conn = (HttpsURLConnection) obj.openConnection();

			setCertificate(conn);
			
			// These are millisecond limits, 10 s to read and 15 s to connect. Exceeding either is
			// handled as I/O error code 1.
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(15000);			
			conn.setRequestProperty("Authorization",getDefaultAuthorizationBasic());
			conn.setRequestProperty("Content-Type",	"application/x-www-form-urlencoded");
			conn.setRequestMethod("POST");

			conn.setDoInput(true);
			conn.setDoOutput(true);

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("op", OP_PARAM));
			// The id is sent as its decimal string, for example 7 becomes "7". There is no range
			// check, so 0 or negative ids are sent as they are.
			params.add(new BasicNameValuePair("user_id", String.valueOf(user_id)));
			
			setPostParams(conn, params);
					
			conn.connect();
			
			int status_code = conn.getResponseCode();
			if (status_code != HttpsURLConnection.HTTP_OK) {
				JSONObject json_error = new JSONObject();
				json_error.put("code", status_code);
				json_error.put("message", getContext().getResources().getString(R.string.error_getting_user_profile));
				json_response.put("error", json_error);
			} else {
				// On a 200 reply, whatever readData returns is handed to the caller unchanged.
				json_response = readData(conn, OP_PARAM);
			}

		} catch (final MalformedURLException e) {
			json_response = setError(OP_PARAM, 0);
		} catch (final IOException e) {
			json_response = setError(OP_PARAM, 1);
		} catch (final JSONException e) {
			json_response = setError(OP_PARAM, 3);
		} finally {
			// Runs after success and after every caught exception. conn is null only if the URL
			// could not be parsed.
			if (conn != null) {
				conn.disconnect();
			}
		}
		return json_response;
	}
}
