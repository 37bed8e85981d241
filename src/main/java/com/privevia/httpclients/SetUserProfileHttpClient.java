/*
 * Updates a user's profile on the service with one HTTPS POST, and chooses the body format from
 * photo_path. When the path names an existing local file and does not start with "http", every
 * field and the file's bytes go out as multipart/form-data, with a generated boundary and a 30 s
 * read timeout. Otherwise the fields go URL-encoded with a 10 s read timeout. After that the flow
 * matches the photo-like client: a non-200 status becomes an "error" object, a 200 goes through
 * readData, and exceptions go through setError. The connection and writer are closed in finally.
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
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SetUserProfileHttpClient extends MyHttpClient
{
    private static final String OP_PARAM = "setUserProfile";
    
    public SetUserProfileHttpClient(Context context)
    {
        super(context);
    }
    
    /**
     * All fields except id are strings passed on as given. photo_path may be null, and only it
     * decides which encoding is used.
     */
    public JSONObject send(int id, String photo_path, String name, String date_of_birth, String gender, String locality, String country_code, String web, String occupation, String biography)
    {
        JSONObject json_response = new JSONObject();
        HttpsURLConnection conn = null;
        PrintWriter writer = null;
        // Multipart headers and part ends use CRLF line breaks.
        String EOL = "\r\n";
        String twoHyphens = "--";
        // The boundary is the current time in hex between five asterisks on each side; for
        // example, 255 ms gives "*****ff*****". Every part delimiter and the closing marker use
        // this value.
        String boundary = "*****" + Long.toHexString(System.currentTimeMillis()) + "*****";
        String charset = "UTF-8";
        // Size of each chunk read from the photo file during the copy.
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
            
            // A null path becomes an empty file name, which does not exist. The multipart branch
            // is then skipped, so photo_path.matches is never called on null.
            File binaryFile = new File(photo_path != null ? photo_path : "");
            // A local photo file is uploaded as multipart form data; otherwise the fields are sent url-encoded
            if (binaryFile.exists() && !photo_path.matches("http(.*)"))
            {
                conn.setReadTimeout(30000);
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                // The writer wraps this same stream. Text headers go through the writer and the
                // raw file bytes go straight to the stream, so their order depends on the flushes
                // below.
                OutputStream outputStream = conn.getOutputStream();
                // The autoflush flag only affects println, printf and format, not append. That is
                // why each part ends with an explicit flush().
                writer = new PrintWriter(new OutputStreamWriter(outputStream, charset), true);
                
                // Each field part is a "--boundary" line, a Content-Disposition line, a blank
                // line, the value and CRLF. For example, user_id 7 becomes
                // "--*****ff*****\r\nContent-Disposition: form-data;
                // name=\"user_id\"\r\n\r\n7\r\n".
                writer.append(twoHyphens + boundary).append(EOL);
                writer.append("Content-Disposition: form-data; name=\"op\"").append(EOL);
                writer.append(EOL);
                writer.append(OP_PARAM).append(EOL).flush();
                
                writer.append(twoHyphens + boundary).append(EOL);
                writer.append("Content-Disposition: form-data; name=\"user_id\"").append(EOL);
                writer.append(EOL);
                writer.append(String.valueOf(id)).append(EOL).flush();
                
                writer.append(twoHyphens + boundary).append(EOL);
                writer.append("Content-Disposition: form-data; name=\"name\"").append(EOL);
                writer.append(EOL);
                writer.append(name).append(EOL).flush();
                
                writer.append(twoHyphens + boundary).append(EOL);
                writer.append("Content-Disposition: form-data; name=\"date_of_birth\"").append(EOL);
                writer.append(EOL);
                writer.append(date_of_birth).append(EOL).flush();
                
                writer.append(twoHyphens + boundary).append(EOL);
                writer.append("Content-Disposition: form-data; name=\"gender\"").append(EOL);
                writer.append(EOL);
                writer.append(gender).append(EOL).flush();
                
                writer.append(twoHyphens + boundary).append(EOL);
                writer.append("Content-Disposition: form-data; name=\"locality\"").append(EOL);
                writer.append(EOL);
                writer.append(locality).append(EOL).flush();
                
                writer.append(twoHyphens + boundary).append(EOL);
                writer.append("Content-Disposition: form-data; name=\"country_code\"").append(EOL);
                writer.append(EOL);
                writer.append(country_code).append(EOL).flush();
                
                writer.append(twoHyphens + boundary).append(EOL);
                writer.append("Content-Disposition: form-data; name=\"web\"").append(EOL);
                writer.append(EOL);
                writer.append(web).append(EOL).flush();
                
                writer.append(twoHyphens + boundary).append(EOL);
                writer.append("Content-Disposition: form-data; name=\"occupation\"").append(EOL);
                writer.append(EOL);
                writer.append(occupation).append(EOL).flush();
                
                writer.append(twoHyphens + boundary).append(EOL);
                writer.append("Content-Disposition: form-data; name=\"biography\"").append(EOL);
                writer.append(EOL);
                writer.append(biography).append(EOL).flush();
                
                writer.append(twoHyphens + boundary).append(EOL);
                // The file part takes the last name in the path as filename. Its content type is
                // guessed from the extension, for example photo.jpg gives image/jpeg.
                writer.append("Content-Disposition: form-data; name=\"user_photo\"; filename=\"" + binaryFile.getName() + "\"").append(EOL);
                writer.append("Content-Type: " + URLConnection.guessContentTypeFromName(binaryFile.getName())).append(EOL);
                writer.append("Content-Transfer-Encoding: binary").append(EOL);
                // This flush must happen before the copy writes to outputStream directly;
                // otherwise the buffered headers would land after the image bytes.
                writer.append(EOL).flush();
                
                InputStream inputStream = new FileInputStream(binaryFile);
                try
                {
                    int bytesRead;
                    byte[] buffer = new byte[maxBufferSize];
                    while (true)
                    {
                        bytesRead = inputStream.read(buffer);
                        // read returns -1 at end of file, which ends the loop. For example, a
                        // 20000-byte file is sent as chunks of 8192, 8192 and 3616 bytes.
                        if (bytesRead <= 0) break;
                        outputStream.write(buffer, 0, bytesRead);
                    }

                    outputStream.flush();
                }
                finally
                {
                    // Closed also when the connection fails during the copy
                    inputStream.close();
                }
                
                // A CRLF ends the file part, and the boundary with a trailing "--" closes the
                // whole multipart body.
                writer.append(EOL).flush();
                writer.append(twoHyphens + boundary + twoHyphens).append(EOL);
                // Closing the writer also closes outputStream, which completes the request body
                // before the response is requested.
                writer.close();
            }
            else
            {
                // 10 s here, against 30 s for the file-upload branch.
                conn.setReadTimeout(10000);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("op", OP_PARAM));
                params.add(new BasicNameValuePair("user_id", String.valueOf(id)));
                
                if (photo_path != null && photo_path.equals(""))
                {
                    params.add(new BasicNameValuePair("user_photo", photo_path));
                }
                
                params.add(new BasicNameValuePair("name", name));
                params.add(new BasicNameValuePair("date_of_birth", date_of_birth));
                params.add(new BasicNameValuePair("gender", gender));
                params.add(new BasicNameValuePair("locality", locality));
                params.add(new BasicNameValuePair("country_code", country_code));
                params.add(new BasicNameValuePair("web", web));
                params.add(new BasicNameValuePair("occupation", occupation));
                params.add(new BasicNameValuePair("biography", biography));
                setPostParams(conn, params);
            }
            
            conn.connect();
            int statusCode = conn.getResponseCode();
            // Only 200 counts as success; any other status yields the error object with the
            // profile-specific message.
            if (statusCode != HttpsURLConnection.HTTP_OK)
            {
                JSONObject json_error = new JSONObject();
                json_error.put("code", statusCode);
                json_error.put("message", getContext().getResources().getString(R.string.error_setting_user_profile));
                
                json_response.put("error", json_error);
            }
            else
            {
                json_response = readData(conn, OP_PARAM);
            }
        }
        catch (MalformedURLException e)
        {
            // As in the photo-like client, setError gets 0 for a bad URL, 1 for I/O failures and 3
            // for JSON failures.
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
            // The writer is closed again here for the case where an exception skipped the close at
            // the end of the multipart branch, such as a read failure during the copy. Closing a
            // PrintWriter twice has no further effect.
            if (writer != null) writer.close();
        }
        
        return json_response;
    }
}
