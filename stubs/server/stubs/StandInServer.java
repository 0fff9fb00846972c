// Stand-in for every server the app talks to (config, feeds, images, push server, tracking pixel),
// for runs on this machine: stubs/hosts maps their names to 127.0.0.1, and this server answers on
// 127.0.0.1:80. It serves files from stubs/www/<host>/<path>, does the work of the endpoints that
// are not files, and records every request.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class StandInServer {

    /** One request as the server saw it. */
    public static class Request {
        public final String method, host, path, query, body;

        Request(String method, String host, String path, String query, String body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        /** The query's (or a form body's) parameters, decoded. */
        public Map<String, String> params() {
            String s = "POST".equals(method) ? body : query;
            Map<String, String> params = new LinkedHashMap<>();
            if (s != null && !s.isEmpty()) {
                for (String pair : s.split("&")) {
                    int eq = pair.indexOf('=');
                    params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            return params;
        }

        @Override
        public String toString() {
            return method + " http://" + host + path + (query != null ? "?" + query : "");
        }
    }

    public static final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    /** The push server's registrations: the latest one posted for each device token. */
    public static final Map<String, String> registrations = Collections.synchronizedMap(new java.util.HashMap<>());

    /** Files whose content has changed from the one in stubs/www, by host and path; null: removed. */
    public static final Map<String, byte[]> changedFiles = Collections.synchronizedMap(new java.util.HashMap<>());

    /** How far the server's clock is ahead of this machine's, in ms. */
    public static volatile long clockOffsetMs = 0;

    private static HttpServer server;
    private static File www = new File(System.getProperty("stubs.www", "stubs/www"));

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", StandInServer::handle);
        server.start();
    }

    private static void handle(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        host = host == null ? "localhost" : host.replaceFirst(":\\d+$", "");
        String path = ex.getRequestURI().getRawPath();
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        Request request = new Request(ex.getRequestMethod(), host, path, ex.getRequestURI().getRawQuery(), body);
        requests.add(request);

        if (path.endsWith("/pushreg.php")) {
            String data = request.params().get("data");
            java.util.regex.Matcher token = java.util.regex.Pattern.compile("\"token\":\\s*\"([^\"]+)\"").matcher(data);
            if (token.find()) {
                registrations.put(token.group(1), data);
            }
            send(ex, 200, "text/plain", "{\"success\":true}".getBytes(StandardCharsets.UTF_8));
        } else if (host.equals("unas.example")) {
            send(ex, 200, "text/xml", token(request).getBytes(StandardCharsets.UTF_8));
        } else if (path.matches(".*/1\\d+@[^/]+")) {
            // an ad server slot: the random number varies, the answer is the position's file
            File file = new File(new File(www, host), path.replaceFirst("/1\\d+@([^/]+)$", "/@$1"));
            if (file.isFile()) {
                byte[] ad = Files.readAllBytes(file.toPath());
                send(ex, 200, new String(ad, 0, 5, StandardCharsets.UTF_8).equals("<VAST") ? "text/xml" : "text/html", ad);
            } else {
                send(ex, 404, "text/plain", "no ad".getBytes(StandardCharsets.UTF_8));
            }
        } else if (path.equals("/time")) {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            send(ex, 200, "text/plain", format.format(new Date(System.currentTimeMillis() + clockOffsetMs)).getBytes(StandardCharsets.UTF_8));
        } else if (changedFiles.containsKey(host + path)) {
            byte[] changed = changedFiles.get(host + path);
            send(ex, changed != null ? 200 : 404, contentType(path), changed != null ? changed : "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            File file = new File(new File(www, host), path);
            if (file.isFile() && file.getCanonicalPath().startsWith(www.getCanonicalPath())) {
                ex.getResponseHeaders().add("Last-Modified", httpDate(file.lastModified()));
                send(ex, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /**
     * The token server: checks the request's hash over video id, partner, timestamp and the app's
     * secret, then answers with the video's status from unas.example/videos.properties (an id not
     * listed is not found) and, for a playable one, its stream URL and a token for it.
     */
    private static String token(Request request) throws IOException {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("/unas/(vod|live)/(\\d+)/(\\d+)\\.xml").matcher(request.path);
        Map<String, String> params = request.params();
        String status = "-1", statusText = "error", comment = "Video nicht gefunden", url = "", auth = "";
        if (!m.matches()) {
            comment = "Falsche Anfrage";
        } else if (!md5(m.group(3) + m.group(2) + params.get("timestamp") + SECRET).equals(params.get("auth"))) {
            comment = "Anfrage nicht berechtigt";
        } else {
            java.util.Properties videos = new java.util.Properties();
            try (InputStream in = new java.io.FileInputStream(new File(www, "unas.example/videos.properties"))) {
                videos.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
            }
            String entry = videos.getProperty(m.group(3));
            if (entry != null) {
                String[] parts = entry.split(" ", 2);
                status = parts[0];
                statusText = status.equals("0") ? "OK" : "error";
                comment = parts.length > 1 ? parts[1] : "";
                if (status.equals("0")) {
                    url = "http://media.example/" + (m.group(1).equals("live") ? "live/" : "hls/") + m.group(3) + "/index.m3u8";
                    auth = "exp=" + (System.currentTimeMillis() / 1000 + 3600) + "~acl=/*~hmac=" + md5(url + SECRET);
                }
            }
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<data><token status=\"" + status + "\" statustext=\"" + statusText
                + "\" comment=\"" + comment + "\" auth=\"" + auth + "\" url=\"" + url + "\" stream=\"" + (m.matches() ? m.group(3) : "") + "\"/></data>";
    }

    /** The secret the app signs its token requests with (its placeholder value). */
    private static final String SECRET = "YOUR_AKAMAI_SALT";

    private static String md5(String text) {
        try {
            byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new java.math.BigInteger(1, digest));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String httpDate(long time) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", java.util.Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(time));
    }

    private static String contentType(String name) {
        if (name.endsWith(".json")) return "application/json";
        if (name.endsWith(".xml")) return "text/xml";
        if (name.endsWith(".html")) return "text/html";
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".jpg")) return "image/jpeg";
        return "text/plain";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.sendResponseHeaders(status, -1);
        } else {
            ex.sendResponseHeaders(status, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** The requests whose host and path start as given. */
    public static List<Request> requestsTo(String hostAndPath) {
        List<Request> found = new ArrayList<>();
        synchronized (requests) {
            for (Request r : requests) {
                if ((r.host + r.path).startsWith(hostAndPath)) {
                    found.add(r);
                }
            }
        }
        return found;
    }
}
