/*
 * A lazily created singleton. post sends the body as a single POST with 15-second connect and read
 * timeouts, then reads the whole answer into memory. Any status other than 200, and any exception,
 * gives null. The connection is disconnected in the finally block on every path.
 */
package com.galnolio.guard;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts the SDK's messages; post returns the answer's bytes, or null when the request fails.
 */
public class Http {
    public static Http instance;

    /**
     * synchronized so that concurrent first calls create only one instance. The field is public,
     * so code can also set it directly.
     */
    public static synchronized Http getInstance() {
        if (instance == null) {
            instance = new Http();
        }
        return instance;
    }

    public byte[] post(String url, byte[] body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            // Only 200 counts as success; any other code, including other 2xx codes, returns null
            // before the body is read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;
            // Copies 1024-byte chunks until read returns -1 at the end of the stream; each chunk
            // is appended in order.
            while ((count = in.read(buffer)) > 0) {
                answer.write(buffer, 0, count);
            }
            in.close();
            return answer.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
