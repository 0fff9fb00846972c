package at.cyvovio.l1videolibrary.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GET requests of the video library.
 */
public class L1VideoHttpHelper {

    private static final int TIMEOUT = 10000;
    private static L1VideoHttpHelper instance;

    public static synchronized L1VideoHttpHelper getInstance(Context ctx) {
        if (instance == null) {
            instance = new L1VideoHttpHelper();
        }
        return instance;
    }

    /** An opened GET connection; the caller reads and disconnects it. */
    public HttpURLConnection getUrlConnectionFromUrl(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        connection.connect();
        return connection;
    }

    public String getStringFromUrl(String url) throws IOException {
        HttpURLConnection connection = getUrlConnectionFromUrl(url);
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
