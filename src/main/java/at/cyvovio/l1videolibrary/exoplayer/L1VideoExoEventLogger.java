/*
 * Logs a player session's state changes, errors, video size and media readiness to the Android
 * log. Most lines carry the milliseconds since startSession. Because it implements the player's
 * three listener interfaces, one object can be registered as listener, info listener and internal
 * error listener.
 */
package at.cyvovio.l1videolibrary.exoplayer;

import android.os.SystemClock;
import android.util.Log;

/**
 * Logs a player session's states, errors and media.
 */
public class L1VideoExoEventLogger implements L1VideoExoPlayer.Listener, L1VideoExoPlayer.InfoListener,
        L1VideoExoPlayer.InternalErrorListener {

    private static final String TAG = "L1VideoExoEventLogger";

    /**
     * Stays 0 until startSession runs, so any time logged before that is the device's elapsed
     * realtime rather than the session time.
     */
    private long sessionStartTimeMs;

    public void startSession() {
        sessionStartTimeMs = SystemClock.elapsedRealtime();
        Log.d(TAG, "start");
    }

    public void endSession() {
        Log.d(TAG, "end [" + getSessionTime() + "]");
    }

    @Override
    public void onStateChanged(boolean playWhenReady, int state) {
        Log.d(TAG, "state [" + getSessionTime() + ", " + playWhenReady + ", " + state + "]");
    }

    @Override
    public void onError(Exception e) {
        Log.e(TAG, "playerFailed [" + getSessionTime() + "]", e);
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        Log.d(TAG, "videoSizeChanged [" + width + ", " + height + "]");
    }

    @Override
    public void onMediaReady(long durationMs) {
        Log.d(TAG, "mediaReady [" + getSessionTime() + ", " + durationMs + "]");
    }

    @Override
    public void onRendererInitializationError(Exception e) {
        Log.e(TAG, "rendererInitError [" + getSessionTime() + "]", e);
    }

    private String getSessionTime() {
        return String.valueOf(SystemClock.elapsedRealtime() - sessionStartTimeMs);
    }
}
