/*
 * Stand-in server: replaces every remote server the app talks to, on loopback only.
 * A request for https://host/path arrives as /host/path (the setting raldemex.server of the app);
 * the first path segment picks the hosts' handler. It keeps what is posted in memory and answers
 * from that and from the data files in stubs/data. Replies are compact JSON.
 * Usage: java StandInServer <port> <data dir> <idle seconds before it quits>; GET /__quit stops it.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StandInServer {

    /** One group of hosts: answers the requests whose first segment it knows, or returns false. */
    interface Hosts {
        boolean handle(Req req) throws Exception;
    }

    /** The data files, by name without ".json", and everything posted since the start. */
    static final Map<String, Object> DATA = new HashMap<>();
    static final Map<String, JSONArray> STORE = new HashMap<>();
    static final List<Hosts> HOSTS = new ArrayList<>();
    static volatile long lastRequest = System.currentTimeMillis();

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        File dataDir = new File(args[1]);
        long idle = Long.parseLong(args[2]) * 1000L;
        HOSTS.add(new HwpHosts());
        HOSTS.add(new PartnerHosts());
        File[] files = dataDir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (!f.getName().endsWith(".json")) continue;
                String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim();
                DATA.put(f.getName().replace(".json", ""), text.startsWith("[") ? new JSONArray(text) : new JSONObject(text));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.createContext("/", StandInServer::serve);
        server.start();
        System.out.println("stand-in server on 127.0.0.1:" + port);
        while (System.currentTimeMillis() - lastRequest < idle) Thread.sleep(1000);
        server.stop(0);
        System.exit(0);
    }

    static void serve(HttpExchange ex) throws IOException {
        lastRequest = System.currentTimeMillis();
        if (ex.getRequestURI().getPath().equals("/__quit")) {
            ex.sendResponseHeaders(200, -1);
            ex.close();
            System.exit(0);
        }
        Req req = new Req(ex);
        try {
            boolean done = false;
            for (Hosts h : HOSTS) {
                if (h.handle(req)) { done = true; break; }
            }
            if (!done) req.send(404, "text/plain", ("no stand-in for " + req.host + req.path).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            if (!req.sent) req.send(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** What was posted under a name, kept for the server's life. */
    static synchronized JSONArray store(String name) {
        return STORE.computeIfAbsent(name, k -> new JSONArray());
    }

    /** A data file (stubs/data/NAME.json) as an array, or an empty one. */
    static JSONArray data(String name) {
        Object o = DATA.get(name);
        return o instanceof JSONArray ? (JSONArray) o : new JSONArray();
    }

    /** The rows of a data file and of the store of the same name whose fields equal the given ones. */
    static synchronized List<JSONObject> find(String name, String... fieldValues) {
        List<JSONObject> all = objects(data(name));
        all.addAll(objects(store(name)));
        return match(all, fieldValues);
    }

    /** The rows whose fields equal the given ones (field, value, field, value...). */
    static List<JSONObject> match(List<JSONObject> all, String... fieldValues) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : all) {
            boolean ok = true;
            for (int k = 0; k + 1 < fieldValues.length; k += 2) ok &= o.optString(fieldValues[k]).equals(fieldValues[k + 1]);
            if (ok) out.add(o);
        }
        return out;
    }

    static List<JSONObject> objects(JSONArray a) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) out.add(a.optJSONObject(i));
        return out;
    }

    static JSONArray array(List<JSONObject> list) {
        JSONArray a = new JSONArray();
        for (JSONObject o : list) a.put(o);
        return a;
    }

    /** One request: host (the original one), path after it, parameters of the query and of a form or multipart body. */
    static class Req {
        final HttpExchange ex;
        final String method;
        final String host;
        final String path;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final byte[] body;
        boolean sent;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            String p = ex.getRequestURI().getPath();
            int slash = p.indexOf('/', 1);
            host = slash < 0 ? p.substring(1) : p.substring(1, slash);
            path = slash < 0 ? "/" : p.substring(slash);
            parseForm(ex.getRequestURI().getRawQuery());
            body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) parseForm(new String(body, StandardCharsets.UTF_8));
            else if (type.startsWith("multipart/form-data")) parseMultipart(type.substring(type.indexOf("boundary=") + 9));
        }

        String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        String cookie(String name) {
            String c = ex.getRequestHeaders().getFirst("Cookie");
            if (c == null) return null;
            for (String part : c.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) return kv[1];
            }
            return null;
        }

        void parseForm(String raw) {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(decode(k), decode(v));
            }
        }

        void parseMultipart(String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + boundary)) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0) continue;
                String headers = part.substring(0, head);
                String content = part.substring(head + 4);
                if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
                int n = headers.indexOf("name=\"");
                if (n < 0) continue;
                String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (headers.contains("filename=\"")) files.put(name, bytes);
                else params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }

        void json(Object reply) throws IOException {
            send(200, "application/json;charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        }

        void text(String reply) throws IOException {
            send(200, "text/plain;charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
        }

        void send(int code, String type, byte[] bytes) throws IOException {
            sent = true;
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
