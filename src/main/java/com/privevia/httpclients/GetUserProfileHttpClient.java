/*
 * Loads one user's profile with an authorized HTTPS form POST and returns the reply as a
 * JSONObject. A 200 reply is only accepted if its "result" object holds a non-empty "data" object;
 * an empty one is reported as an error. A ClassCastException is caught here and gets its own
 * setError code. The connection is disconnected on every path.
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

public class GetUserProfileHttpClient extends MyHttpClient {
	private final static String OP_PARAM = "getUserProfile";
	
	public GetUserProfileHttpClient(Context context) {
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
			
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(15000);			
			conn.setRequestProperty("Authorization",getDefaultAuthorizationBasic());
			conn.setRequestProperty("Content-Type",	"application/x-www-form-urlencoded");
			conn.setRequestMethod("POST");

			conn.setDoInput(true);
			conn.setDoOutput(true);

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("op", OP_PARAM));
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
				json_response = readData(conn, OP_PARAM);
				// Both lookups throw JSONException if a key is missing or is not an object. That
				// case ends up as error code 3.
				JSONObject json_result = json_response.getJSONObject("result");
				JSONObject json_result_objects = json_result.getJSONObject("data");
				
				// For example, {"result":{"data":{}}} has length 0. The reply keeps its "result",
				// and an "error" with the no-profile message is added beside it.
				if (json_result_objects.length() == 0) {
					JSONObject json_error = new JSONObject();
					// status_code is always 200 at this point, so the error carries 200 rather
					// than a failure status.
					json_error.put("code", status_code);
					json_error.put("message", getContext().getResources().getString(R.string.error_not_user_profile));
					json_response.put("error", json_error);
				}
			}

		} catch (final MalformedURLException e) {
			json_response = setError(OP_PARAM, 0);
		} catch (final IOException e) {
			json_response = setError(OP_PARAM, 1);
		} catch (final JSONException e) {
			json_response = setError(OP_PARAM, 3);
		} catch (final ClassCastException e) {
			json_response = setError(OP_PARAM, 2);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return json_response;
	}
}
