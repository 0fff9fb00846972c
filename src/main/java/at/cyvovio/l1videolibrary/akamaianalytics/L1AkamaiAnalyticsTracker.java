package at.cyvovio.l1videolibrary.akamaianalytics;

import android.content.Context;

import at.cyvovio.l1videolibrary.config.L1VideoAkamaiConfiguration;

import com.akamai.analytics.MediaAnalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a stream's data, the player's events (1 main start, 2 pause, 3 resume, 5 stop or main
 * complete) and errors to the media analytics service.
 */
public class L1AkamaiAnalyticsTracker {

    private static L1AkamaiAnalyticsTracker instance;

    private final MediaAnalytics analytics;

    private L1AkamaiAnalyticsTracker(String userId) {
        analytics = new MediaAnalytics(userId);
    }

    public static L1AkamaiAnalyticsTracker newInstance(Context ctx, String userId) {
        instance = new L1AkamaiAnalyticsTracker(userId);
        return instance;
    }

    /** The tracker made last, or null when none was made. */
    public static L1AkamaiAnalyticsTracker getInstance() {
        return instance;
    }

    public void sendVideoData(L1VideoAkamaiConfiguration config) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("videoId", String.valueOf(config.getVideoId()));
        data.put("partnerId", String.valueOf(config.getPartnerId()));
        data.put("streamType", String.valueOf(config.getStreamType()));
        data.put("title", config.getTitle());
        analytics.setStreamData(data);
    }

    public void sendPlayerEvent(int event) {
        analytics.beacon(event == 1 ? "play" : event == 2 ? "pause" : event == 3 ? "resume" : event == 5 ? "stop" : "event " + event);
    }

    public void sendPlayerError(String error) {
        analytics.beacon("error " + error);
    }
}
