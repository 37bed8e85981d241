/*
 * Requests one page of publication photos with an authorized HTTPS form POST and returns the reply
 * as a JSONObject. The request gives the requesting user, an optional user filter, a start id and
 * a count, a category filter and a new-photos flag. Fields that are off are left out of the body
 * entirely. Failures come back as JSON error objects, and the connection is always disconnected.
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

public class GetPublicationPhotoListHttpClient extends MyHttpClient {
	private final static String OP_PARAM = "getPublicationPhotoList";
	
	public GetPublicationPhotoListHttpClient(Context context) {
		super(context);
	}

	public JSONObject send(int user_id, int user_id_filter, int start_id, int count, String category_filter, boolean new_photos) {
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
			// Only positive ids are sent. A filter of 0 or -1 leaves the field out, so no user
			// filter reaches the service.
			if (user_id_filter > 0) {
					params.add(new BasicNameValuePair("user_id_filter", String.valueOf(user_id_filter)));
			}
			// Numbers are sent as decimal strings: start_id 40 and count 20 become "40" and "20".
			params.add(new BasicNameValuePair("start_id", String.valueOf(start_id)));
			params.add(new BasicNameValuePair("count", String.valueOf(count)));
			
			// This field is added on every call, even when category_filter is null or empty.
			// BasicNameValuePair accepts a null value.
			params.add(new BasicNameValuePair("category_filter", category_filter));
			
			// When the flag is false the field is omitted rather than sent as "false". When it is
			// true, the value sent is "true".
			if (new_photos) {
				params.add(new BasicNameValuePair("new_photos", String.valueOf(new_photos)));
			}
			
			setPostParams(conn, params);
					
			conn.connect();
			
			int status_code = conn.getResponseCode();
			// A non-200 status gives an error object with the status and the publication-list
			// message. The body is not read.
			if (status_code != HttpsURLConnection.HTTP_OK) {
				JSONObject json_error = new JSONObject();
				json_error.put("code", status_code);
				json_error.put("message", getContext().getResources().getString(R.string.error_getting_publication_list));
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
			if (conn != null) {
				conn.disconnect();
			}
		}
		return json_response;
	}
}
