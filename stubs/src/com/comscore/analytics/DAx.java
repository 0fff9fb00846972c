// Stand-in for comScore's DAx analytics SDK (not served by any registry): sends the page-view
// pixel as a plain GET to the pixel URL with the labels as query parameters, off the main thread.
package com.comscore.analytics;

import android.content.Context;

import com.comscore.applications.EventType;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class DAx {

    private static final DAx instance = new DAx();

    private Context appContext;
    private String salt;
    private String pixelURL;

    public static DAx getInstance() {
        return instance;
    }

    public void setAppContext(Context appContext) {
        this.appContext = appContext;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public void setPixelURL(String pixelURL) {
        this.pixelURL = pixelURL;
    }

    public void notify(EventType type, HashMap<String, String> labels) {
        final StringBuilder url = new StringBuilder(pixelURL).append("&ns_type=").append(type.name().toLowerCase());
        try {
            for (Map.Entry<String, String> label : labels.entrySet()) {
                url.append('&').append(URLEncoder.encode(label.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(label.getValue(), "UTF-8"));
            }
        } catch (IOException e) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
                    conn.getResponseCode();
                    conn.disconnect();
                } catch (IOException ignored) {
                    // a pixel that can't be sent is dropped, as the SDK does
                }
            }
        }).start();
    }
}
