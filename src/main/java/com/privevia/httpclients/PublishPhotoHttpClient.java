/*
 * Uploads a photo with its category, description and coordinates to the web service as one
 * multipart/form-data POST and turns the reply into a JSONObject. send writes each text field as
 * its own part, then streams the file bytes straight into the connection, then the closing
 * boundary, and only afterwards reads the status. A reply other than 200 becomes an "error" object
 * whose code is the HTTP status, and caught exceptions become setError replies, so callers check
 * the returned object for "error" rather than catching.
 */
package com.privevia.httpclients;

import android.content.Context;

import com.privevia.thefoodmirror.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client for the publishPhoto operation. The fields and the photo file go as multipart form data,
 * like the photo of SetUserProfileHttpClient.
 */
public class PublishPhotoHttpClient extends MyHttpClient
{
    private static final String OP_PARAM = "publishPhoto";
    
    public PublishPhotoHttpClient(Context context)
    {
        super(context);
    }
    
    public JSONObject send(int user_id, int category_id, String file_path, String description, double latitude, double longitude)
    {
        JSONObject json_response = new JSONObject();
        HttpsURLConnection conn = null;
        PrintWriter writer = null;
        String EOL = "\r\n";
        String twoHyphens = "--";
        // The boundary must not occur anywhere in the body; wrapping the current time in hex
        // between asterisks makes a clash unlikely, giving a value shaped like "*****1a2b*****".
        String boundary = "*****" + Long.toHexString(System.currentTimeMillis()) + "*****";
        String charset = "UTF-8";
        int maxBufferSize = 8192;
        
        try
        {
            URL url = new URL(getServiceUrl());
            conn = (HttpsURLConnection) url.openConnection();
            setCertificate(conn);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Authorization", getDefaultAuthorizationBasic());
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            
            OutputStream outputStream = conn.getOutputStream();
            // The PrintWriter and the raw file copy share outputStream, so each text part is
            // flushed before bytes are written underneath it; the writer's autoflush covers
            // println, printf and format but not append, hence the explicit flush calls.
            writer = new PrintWriter(new OutputStreamWriter(outputStream, charset), true);
            
            String[][] fields = {
                {"op", OP_PARAM},
                {"user_id", String.valueOf(user_id)},
                {"category_id", String.valueOf(category_id)},
                {"description", description},
                {"latitude", String.valueOf(latitude)},
                {"longitude", String.valueOf(longitude)}
            };
            // Each field becomes "--" plus the boundary, a Content-Disposition line naming the
            // field, a blank line and the value, every line ended by CRLF; the first part, for
            // example, carries the value publishPhoto under the name "op".
            for (String[] field : fields)
            {
                writer.append(twoHyphens + boundary).append(EOL);
                writer.append("Content-Disposition: form-data; name=\"" + field[0] + "\"").append(EOL);
                writer.append(EOL);
                writer.append(field[1]).append(EOL).flush();
            }
            
            File binaryFile = new File(file_path);
            writer.append(twoHyphens + boundary).append(EOL);
            writer.append("Content-Disposition: form-data; name=\"photo\"; filename=\"" + binaryFile.getName() + "\"").append(EOL);
            // guessContentTypeFromName works from the file name's extension only, so a path ending
            // in ".jpg" is sent as image/jpeg.
            writer.append("Content-Type: " + URLConnection.guessContentTypeFromName(binaryFile.getName())).append(EOL);
            writer.append("Content-Transfer-Encoding: binary").append(EOL);
            writer.append(EOL).flush();
            
            InputStream inputStream = new FileInputStream(binaryFile);
            try
            {
                byte[] buffer = new byte[maxBufferSize];
                int bytesRead;
                // read returns -1 at the end of the file, which stops the loop; copying in
                // maxBufferSize chunks keeps the whole photo from being held in memory at once.
                while ((bytesRead = inputStream.read(buffer)) > 0)
                {
                    outputStream.write(buffer, 0, bytesRead);
                }
                outputStream.flush();
            }
            finally
            {
                inputStream.close();
            }
            
            // The CRLF ends the file part and "--boundary--" closes the body; closing the writer
            // also closes the connection's output stream, which has to happen before the response
            // is read.
            writer.append(EOL).flush();
            writer.append(twoHyphens + boundary + twoHyphens).append(EOL);
            writer.close();
            
            conn.connect();
            // getResponseCode sends the request if needed and waits for the status line, bounded
            // by the 30 second read timeout.
            int statusCode = conn.getResponseCode();
            if (statusCode != HttpsURLConnection.HTTP_OK)
            {
                JSONObject json_error = new JSONObject();
                json_error.put("code", statusCode);
                json_error.put("message", getContext().getResources().getString(R.string.error_publishing_photo));
                json_response.put("error", json_error);
            }
            else
            {
                json_response = readData(conn, OP_PARAM);
            }
        }
        catch (MalformedURLException e)
        {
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
            // A second writer.close after the one in the try does nothing more, so this only
            // matters when an exception skipped the earlier close.
            if (conn != null) conn.disconnect();
            if (writer != null) writer.close();
        }
        
        return json_response;
    }
}
