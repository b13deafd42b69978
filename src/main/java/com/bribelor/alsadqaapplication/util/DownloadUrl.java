/*
 * Fetches a URL with HttpURLConnection and returns the body as one string; readLine strips line
 * breaks and the lines are appended directly, so the result has none.
 */
package com.bribelor.alsadqaapplication.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadUrl {
    public String readUrl(String myUrl) throws IOException {

        String data="";
        InputStream inputStream=null;
        HttpURLConnection urlConnection=null;
        // Any failure is caught and logged, leaving data empty, so the caller gets an empty
        // string; only an IOException from closing in finally can escape.
        try {
            URL url=new URL(myUrl);
            urlConnection =(HttpURLConnection)url.openConnection();
            urlConnection.connect();
            inputStream =urlConnection.getInputStream();
            BufferedReader bufferedReader=new BufferedReader(new InputStreamReader(inputStream));
            StringBuffer stringBuffer=new StringBuffer();

            String line="";
            while ((line=bufferedReader.readLine())!=null)
            {
                stringBuffer.append(line);
            }

            data=stringBuffer.toString();
            Log.d("downloadUrl",data);
            bufferedReader.close();
        }
        catch (Exception e)
        {
            Log.d("Exception",e.toString());
        }
        finally {
            // Runs on success and failure alike, releasing the stream and connection.
            if (inputStream != null) {
                inputStream.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return data;
    }
}
