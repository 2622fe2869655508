package com.raldemex;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** The stand-in server's routes for tests (README): what the user reads on the phone, what the other side does. */
public final class StandIn {

    private StandIn() {
    }

    /** GET the path, or POST the form body when it is not null; the reply's text (fails unless 2xx). */
    public static String call(String path, String post) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("raldemex.server") + path).openConnection();
        if (post != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(post.getBytes("UTF-8"));
        }
        InputStream in = c.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int n; (n = in.read()) >= 0; ) out.write(n);
        return out.toString("UTF-8");
    }
}
