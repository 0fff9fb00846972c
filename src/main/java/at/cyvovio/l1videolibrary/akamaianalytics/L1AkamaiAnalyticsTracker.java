package at.cyvovio.l1videolibrary.akamaianalytics;

import android.content.Context;
import android.util.Log;

import at.cyvovio.l1videolibrary.config.L1VideoAkamaiConfiguration;

/**
 * Reports a stream's data, the player's events (1 main start, 2 pause, 3 resume, 5 stop or main
 * complete) and errors for the stream analytics. The analytics beacon service is not part of this
 * build, so the reports go to the log.
 */
public class L1AkamaiAnalyticsTracker {

    private static final String TAG = "L1AkamaiAnalytics";
    private static L1AkamaiAnalyticsTracker instance;

    private final String userId;

    private L1AkamaiAnalyticsTracker(String userId) {
        this.userId = userId;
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
        Log.d(TAG, "video " + config.getVideoId() + " partner " + config.getPartnerId() + " " + config.getStreamType() + " user " + userId);
    }

    public void sendPlayerEvent(int event) {
        Log.d(TAG, "player event " + event);
    }

    public void sendPlayerError(String error) {
        Log.d(TAG, "player error " + error);
    }
}
