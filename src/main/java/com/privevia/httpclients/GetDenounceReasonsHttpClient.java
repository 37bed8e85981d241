/*
 * Fetches the list of denounce reasons for the device's UI language with an authorized HTTPS form
 * POST and returns the reply as a JSONObject. The request is signed with the default Basic
 * credentials. A 401 reply is reported with its own access-denied message, and every other failure
 * becomes an error object or a numeric setError code. The connection is disconnected on every
 * path.
 */
package com.privevia.httpclients;

import android.content.Context;
import android.content.res.Resources;

import com.privevia.thefoodmirror.R;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDenounceReasonsHttpClient extends MyHttpClient  {
	private final static String OP_PARAM = "getDenounceReasons";
	
	/**
	 * The same Context given to the superclass, kept here to read the resource configuration's
	 * locale.
	 */
	private Context mContext;
	
	public GetDenounceReasonsHttpClient(Context context) {
		super(context);
		mContext = context;
	}

	public JSONObject send() {
		String url = getServiceUrl();
		URL obj;
		HttpsURLConnection conn = null;
		JSONObject json_response = new JSONObject();
		try {
			String str_lang = "";
			Resources res = mContext.getResources();
			// getLanguage yields the lowercase language code only, so es_MX and es_ES both send
			// "es".
			Locale loc = res.getConfiguration().locale;
			str_lang = loc.getLanguage();
			
			obj = new URL(url);

			conn = (HttpsURLConnection) obj.openConnection();	

			setCertificate(conn);
			
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(15000);			
			// Headers and the method must be set before connect. HttpURLConnection throws
			// IllegalStateException if they are changed once it is connected.
			conn.setRequestProperty("Authorization",getDefaultAuthorizationBasic());
			conn.setRequestProperty("Content-Type",	"application/x-www-form-urlencoded");
			conn.setRequestMethod("POST");
			
			conn.setDoInput(true);
			conn.setDoOutput(true);

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("op", OP_PARAM));
			params.add(new BasicNameValuePair("lang", str_lang));
			
			setPostParams(conn, params);
			
			conn.connect();
			
			int status_code = conn.getResponseCode();

			if (status_code != HttpsURLConnection.HTTP_OK) {
				JSONObject json_error = new JSONObject();
				json_error.put("code", status_code);
				// A 401 status gets the generic access-denied text. Every other non-200 status,
				// for example 500, gets the reason-specific message.
				if (status_code == HttpsURLConnection.HTTP_UNAUTHORIZED) {
					json_error.put("message", getContext().getResources().getString(R.string.access_denied));
				} else {
					json_error.put("message", getContext().getResources().getString(R.string.error_getting_denounce_reasons));
				}
				json_response.put("error", json_error);
			} else {
				json_response = readData(conn, OP_PARAM);
			}

		} catch (final MalformedURLException e) {
			// Each exception type gets its own code: 0 for a bad URL, 1 for I/O, 3 for JSON.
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
