/*
 * Sends a UTF-8 form body by POST, with a 10 s connect and 15 s read timeout, and reads the whole
 * reply as UTF-8 text. Every exception is caught and turned into null, including the one
 * getInputStream throws for an HTTP error status. Callers therefore cannot tell a network failure
 * from a server error.
 */
package com.dalvenor.news.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a form to a URL and returns the reply text (null when the post failed).
 */
public class HttpHelper {

    public static String post(String form, String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                // Reads until read returns -1, so the whole reply is buffered in memory before it
                // is returned.
                for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
                return body.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
