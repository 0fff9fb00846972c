/*
 * Opens plain GET connections with 10-second connect and read timeouts, and can read a whole
 * response body as UTF-8 text. One shared instance is handed out by a synchronized lazy getter.
 */
package at.cyvovio.l1videolibrary.utils;

import android.content.Context;

import at.cyvovio.util.LaolaIOUtils;

import java.io.IOException;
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
        // openConnection yields an HttpURLConnection only for http and https URLs; other schemes
        // make this cast throw.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        connection.connect();
        return connection;
    }

    public String getStringFromUrl(String url) throws IOException {
        HttpURLConnection connection = getUrlConnectionFromUrl(url);
        // The finally block disconnects even when reading throws, for example on an error status,
        // where getInputStream raises an IOException.
        try {
            return new String(LaolaIOUtils.readToBytes(connection.getInputStream()), "UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
