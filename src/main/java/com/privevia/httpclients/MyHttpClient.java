package com.privevia.httpclients;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.privevia.thefoodmirror.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the web service clients: the service address, the server certificate, the Basic
 * authorization, the form body and the JSON reply.
 */
public class MyHttpClient
{
	/** System property that points the clients at another service address. */
	public static final String WS_URL_PROPERTY = "thefoodmirror.ws.url";
	private static final String DEFAULT_WS_URL = "https://203.0.113.10/ws/tfm_ws.php";
	private static final String PREF_PROFILE = "UserData";
	private static final String KEY_PREF_USER = "User";
	private static final String KEY_PREF_PASSWORD = "Password";
	
	private Context mContext;
	
	public MyHttpClient(Context context)
	{
		mContext = context;
	}
	
	public Context getContext()
	{
		return mContext;
	}
	
	/**
	 * The web service address, the DEFAULT_WS_URL unless the WS_URL_PROPERTY is set.
	 */
	protected static String getServiceUrl()
	{
		return System.getProperty(WS_URL_PROPERTY, DEFAULT_WS_URL);
	}
	
	/**
	 * Trusts only the server certificate shipped in res/raw/thefoodmirror.
	 */
	public void setCertificate(HttpsURLConnection conn) throws IOException
	{
		InputStream in = mContext.getResources().openRawResource(R.raw.thefoodmirror);
		try 
		{
			Certificate certificate = CertificateFactory.getInstance("X.509").generateCertificate(in);
			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			keyStore.load(null, null);
			keyStore.setCertificateEntry("thefoodmirror", certificate);
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(keyStore);
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, tmf.getTrustManagers(), null);
			conn.setSSLSocketFactory(sslContext.getSocketFactory());
		}
		catch (GeneralSecurityException e) 
		{
			throw new IOException(e);
		}
		finally
		{
			in.close();
		}
	}
	
	public String getAuthorizationBasic(String user, String password)
	{
		String credentials = user + ":" + password;
		return "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
	}
	
	/**
	 * Basic authorization with the logged user's email and password.
	 */
	public String getDefaultAuthorizationBasic()
	{
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREF_PROFILE, Context.MODE_PRIVATE);
		return getAuthorizationBasic(sharedPreferences.getString(KEY_PREF_USER, ""), sharedPreferences.getString(KEY_PREF_PASSWORD, ""));
	}
	
	/**
	 * Writes the params as the url-encoded body; a null value goes as empty.
	 */
	public void setPostParams(HttpsURLConnection conn, List<NameValuePair> params) throws IOException
	{
		StringBuilder body = new StringBuilder();
		for (NameValuePair pair : params)
		{
			if (body.length() > 0) body.append("&");
			body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append("=");
			body.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
		}
		OutputStream os = conn.getOutputStream();
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
		writer.write(body.toString());
		writer.flush();
		writer.close();
		os.close();
	}
	
	/**
	 * Reads the response body as a JSON object.
	 */
	public JSONObject readData(HttpsURLConnection conn, String op) throws IOException, JSONException
	{
		BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
		StringBuilder data = new StringBuilder();
		String line;
		while ((line = reader.readLine()) != null)
		{
			data.append(line).append("\n");
		}
		reader.close();
		return new JSONObject(data.toString());
	}
	
	/**
	 * The error reply for a failure of op: 0 malformed URL, 1 I/O, 2 class cast, 3 JSON.
	 */
	public JSONObject setError(String op, int code)
	{
		int[] messages = {R.string.error_myhttpclient_malformedurl, R.string.error_myhttpclient_ioexception,
				R.string.error_myhttpclient_classcastexception, R.string.error_myhttpclient_jsonexception};
		JSONObject json_response = new JSONObject();
		try
		{
			JSONObject json_error = new JSONObject();
			json_error.put("code", code);
			json_error.put("message", mContext.getResources().getString(messages[code]));
			json_response.put("error", json_error);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return json_response;
	}
	
	/**
	 * The device language, such as "en".
	 */
	public String getCurrentLocale()
	{
		Locale locale = mContext.getResources().getConfiguration().locale;
		return locale.getLanguage();
	}
}
