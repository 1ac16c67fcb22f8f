/*
 * Reads the whole response body of a GET over HttpURLConnection and returns it as UTF-8 text.
 */
package com.dt.idobox.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    /** The body of a GET; a failed request or an error status throws. */
    public static String commonGet(Context context, String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // getInputStream throws an IOException when the connection fails or the server answers
        // with an error status.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which stops the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        } finally {
            // The connection is released after the stream is closed, on success and on failure
            // alike.
            connection.disconnect();
        }
    }
}
