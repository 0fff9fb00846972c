// Stand-in for the Akamai media analytics beacon service (a vendor service, not served by any
// registry and not rebuilt): keeps the session's viewer and stream data and logs each beacon.
package com.akamai.analytics;

import android.util.Log;

import java.util.Map;

public class MediaAnalytics {

    private static final String TAG = "MediaAnalytics";

    private final String viewerId;
    private Map<String, String> streamData;

    public MediaAnalytics(String viewerId) {
        this.viewerId = viewerId;
    }

    public void setStreamData(Map<String, String> streamData) {
        this.streamData = streamData;
        Log.d(TAG, "stream " + streamData + " viewer " + viewerId);
    }

    public void beacon(String event) {
        Log.d(TAG, event + " " + streamData);
    }
}
