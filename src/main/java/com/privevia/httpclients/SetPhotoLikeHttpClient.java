/*
 * Sends one user's like for one photo to the service as a URL-encoded HTTPS POST and always
 * returns a JSONObject. A 200 response is turned into the result by readData. Any other status
 * gives an object whose "error" entry holds the status code and a localized message. Each caught
 * exception kind is turned into the result by setError. The connection is disconnected in finally
 * on every path.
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

public class SetPhotoLikeHttpClient extends MyHttpClient
{
    private static final String OP_PARAM = "setPhotoLike";
    
    public SetPhotoLikeHttpClient(Context context)
    {
        super(context);
    }
    
    public JSONObject send(int user_id, int photo_id)
    {
        JSONObject json_response = new JSONObject();
        // Declared outside the try so finally can reach it; it stays null when building the URL
        // throws, and the null check in finally covers that case.
        HttpsURLConnection conn = null;
        
        try
        {
            URL url = new URL(getServiceUrl());
            conn = (HttpsURLConnection) url.openConnection();
            setCertificate(conn);
            // Timeouts are in milliseconds: up to 15 s to connect and 10 s of silence while
            // reading the response.
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(15000);
            
            conn.setRequestProperty("Authorization", getDefaultAuthorizationBasic());
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("op", OP_PARAM));
            params.add(new BasicNameValuePair("user_id", String.valueOf(user_id)));
            params.add(new BasicNameValuePair("photo_id", String.valueOf(photo_id)));
            // The parameters are handed over before connect() and getResponseCode(), because a
            // request body can no longer be written once the response has been asked for.
            setPostParams(conn, params);
            
            conn.connect();
            int statusCode = conn.getResponseCode();
            // Only 200 counts as success, and the body is then not read. For example, a 404 gives
            // {"error":{"code":404,"message":...}}.
            if (statusCode != HttpsURLConnection.HTTP_OK)
            {
                JSONObject json_error = new JSONObject();
                json_error.put("code", statusCode);
                json_error.put("message", getContext().getResources().getString(R.string.error_setting_photo_like));
                
                json_response.put("error", json_error);
            }
            else
            {
                json_response = readData(conn, OP_PARAM);
            }
        }
        catch (MalformedURLException e)
        {
            // Each exception kind passes its own number to setError along with the operation name:
            // 0 for a bad URL, 1 for I/O failures and 3 for JSON failures.
            json_response = setError(OP_PARAM, 0);
        }
        catch (IOException e)
        {
            json_response = setError(OP_PARAM, 1);
        }
        catch (JSONException e)
        {
            json_response = setError(OP_PARAM, 3);
        }
        finally
        {
            if (conn != null) conn.disconnect();
        }
        
        return json_response;
    }
}
