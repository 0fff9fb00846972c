/*
 * Acts as the player the IMA SDK drives for ads. loadAd builds a fresh ExoPlayer for the URL, and
 * playAd, pauseAd, resumeAd and stopAd steer it. Engine state comes back through
 * ExoPlayer.Listener and goes out as onPlay, onEnded and onError to each registered callback.
 * Pause and resume notify only when they actually flip the play-when-ready flag. The first time a
 * loaded ad is ready and meant to play, an optional OnPreparedListener is told as well.
 */
package at.cyvovio.l1videolibrary.ui.views;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.android.exoplayer.ExoPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays an ad's media for the IMA SDK on a surface of its own, and tells the SDK's callbacks when
 * the ad plays, pauses, resumes, ends or fails.
 */
public class L1VideoGoogleVastPlayer extends FrameLayout implements VideoAdPlayer, ExoPlayer.Listener {

    private final List<VideoAdPlayerCallback> callbacks = new ArrayList<VideoAdPlayerCallback>();
    private final String userAgent;
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private ExoPlayer engine;
    /**
     * Records whether onPlay has fired for the ad now loaded. loadAd resets it so each ad reports
     * its start once.
     */
    private boolean started;

    public L1VideoGoogleVastPlayer(Context context) {
        super(context);
        addView(new SurfaceView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        userAgent = "L1VideoGoogleVastPlayer (" + context.getPackageName() + ")";
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public ViewGroup getUiContainer() {
        return this;
    }

    public boolean isPlaying() {
        // Counts as playing only when the engine both wants to play and is ready. While it is
        // still buffering with play requested, this returns false.
        return engine != null && engine.getPlayWhenReady() && engine.getPlaybackState() == ExoPlayer.STATE_READY;
    }

    @Override
    public void loadAd(String url) {
        // Releases any previous engine first, so loading a second ad never leaves two players
        // running.
        stopAd();
        started = false;
        engine = new ExoPlayer();
        engine.addListener(this);
        engine.prepare(url, userAgent);
    }

    @Override
    public void playAd() {
        if (engine != null) {
            engine.setPlayWhenReady(true);
        }
    }

    @Override
    public void stopAd() {
        if (engine != null) {
            engine.release();
            engine = null;
        }
    }

    @Override
    public void pauseAd() {
        if (engine != null && engine.getPlayWhenReady()) {
            engine.setPlayWhenReady(false);
            // Iterates over a copy so a callback can add or remove callbacks while being notified
            // without breaking the loop.
            for (VideoAdPlayerCallback callback : new ArrayList<VideoAdPlayerCallback>(callbacks)) {
                callback.onPause();
            }
        }
    }

    @Override
    public void resumeAd() {
        if (engine != null && !engine.getPlayWhenReady()) {
            engine.setPlayWhenReady(true);
            for (VideoAdPlayerCallback callback : new ArrayList<VideoAdPlayerCallback>(callbacks)) {
                callback.onResume();
            }
        }
    }

    @Override
    public void addCallback(VideoAdPlayerCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public void removeCallback(VideoAdPlayerCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // started limits onPlay to the first ready-and-playing state. Later ones, such as after a
        // rebuffer, report nothing; resumes go out through resumeAd instead.
        if (playbackState == ExoPlayer.STATE_READY && playWhenReady && !started) {
            started = true;
            if (onPreparedListener != null) {
                // There is no MediaPlayer here, so null is passed and the listener must not rely
                // on its argument.
                onPreparedListener.onPrepared(null);
            }
            for (VideoAdPlayerCallback callback : new ArrayList<VideoAdPlayerCallback>(callbacks)) {
                callback.onPlay();
            }
        } else if (playbackState == ExoPlayer.STATE_ENDED) {
            for (VideoAdPlayerCallback callback : new ArrayList<VideoAdPlayerCallback>(callbacks)) {
                callback.onEnded();
            }
        }
    }

    @Override
    public void onPlayerError(Exception error) {
        for (VideoAdPlayerCallback callback : new ArrayList<VideoAdPlayerCallback>(callbacks)) {
            callback.onError();
        }
    }
}
