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
    /** What was posted to the push server, form field data, in order. */
    public static final List<String> pushRegistrations = Collections.synchronizedList(new ArrayList<>());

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
            pushRegistrations.add(request.params().get("data"));
            send(ex, 200, "text/plain", "{\"success\":true}".getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/time")) {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            send(ex, 200, "text/plain", format.format(new Date()).getBytes(StandardCharsets.UTF_8));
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
