package com.raldemex;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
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

    /** Until closed, the app's requests find no server (the connection is refused). */
    public static AutoCloseable down() {
        return routeTo("http://127.0.0.1:1");
    }

    /** Until closed, every request the app makes is answered 404, as a failing server would: the app reads no reply. */
    public static AutoCloseable noReply() {
        return routeTo(System.getProperty("raldemex.server") + "/__none");
    }

    public interface Steps {
        void run() throws Exception;
    }

    /** Runs the steps while the app's requests wait on a server that never answers; then it goes away and they fail. */
    public static void unanswered(Steps steps) throws Exception {
        try (ServerSocket silent = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
             AutoCloseable held = routeTo("http://127.0.0.1:" + silent.getLocalPort())) {
            steps.run();
        }
    }

    private static AutoCloseable routeTo(String base) {
        String was = System.getProperty("raldemex.server");
        System.setProperty("raldemex.server", base);
        return () -> System.setProperty("raldemex.server", was);
    }
}
