/*
 * Wraps an ExoPlayer engine for the library's controllers. prepare asks the renderer builder for
 * the media, and the builder calls back onRenderers, which hands the URL and user agent to the
 * engine. The constructor registers this wrapper as the engine's listener, so engine state changes
 * and errors pass through onPlayerStateChanged and onPlayerError to the registered listeners.
 * start and pause both work through the engine's play-when-ready flag. getPlayerControl offers the
 * same calls to an Android MediaController, with livestreams shown without a duration and without
 * seeking.
 */
package at.cyvovio.l1videolibrary.exoplayer;

import android.view.Surface;
import android.widget.MediaController;

import com.google.android.exoplayer.ExoPlayer;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Wraps the ExoPlayer engine for the library's controllers: a renderer builder names the media,
 * and the engine's states, errors and size reach the listeners.
 */
public class L1VideoExoPlayer implements ExoPlayer.Listener {

    public interface RendererBuilder {
        /** Hands the media and the user agent to the player's engine. */
        void buildRenderers(L1VideoExoPlayer player);
    }

    public interface Listener {
        void onStateChanged(boolean playWhenReady, int playbackState);

        void onError(Exception e);

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
    }

    public interface InfoListener {
        void onMediaReady(long durationMs);
    }

    public interface InternalErrorListener {
        void onRendererInitializationError(Exception e);
    }

    private final RendererBuilder rendererBuilder;
    private final boolean isLivestream;
    private final ExoPlayer engine = new ExoPlayer();
    /**
     * Copy-on-write, so a listener can be added while a state change is being handed out without
     * breaking the loop over the listeners.
     */
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    /**
     * Holds one listener only; setting another replaces the earlier one, and null stops these
     * calls.
     */
    private InfoListener infoListener;
    private InternalErrorListener internalErrorListener;
    private Surface surface;

    public L1VideoExoPlayer(RendererBuilder rendererBuilder, boolean isLivestream) {
        this.rendererBuilder = rendererBuilder;
        this.isLivestream = isLivestream;
        engine.addListener(this);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void setInfoListener(InfoListener infoListener) {
        this.infoListener = infoListener;
    }

    public void setInternalErrorListener(InternalErrorListener internalErrorListener) {
        this.internalErrorListener = internalErrorListener;
    }

    /**
     * prepare does not touch the engine itself; the engine is prepared only if the renderer
     * builder calls onRenderers.
     */
    public void prepare() {
        rendererBuilder.buildRenderers(this);
    }

    /** Called by the renderer builder with the media to play. */
    void onRenderers(String url, String userAgent) {
        engine.prepare(url, userAgent);
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void blockingClearSurface() {
        surface = null;
    }

    /**
     * A backgrounded player plays its sound only; the engine draws nothing, so nothing changes.
     */
    public void setBackgrounded(boolean backgrounded) {
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        engine.setPlayWhenReady(playWhenReady);
    }

    public void seekTo(long positionMs) {
        engine.seekTo(positionMs);
    }

    public long getCurrentPosition() {
        return engine.getCurrentPosition();
    }

    public long getDuration() {
        return engine.getDuration();
    }

    public boolean isPlaying() {
        // Playing needs both a play request and a ready engine, so this returns false while play
        // is requested but the engine is not yet ready.
        return engine.getPlayWhenReady() && engine.getPlaybackState() == ExoPlayer.STATE_READY;
    }

    public void start() {
        engine.setPlayWhenReady(true);
    }

    public void pause() {
        engine.setPlayWhenReady(false);
    }

    public void stop() {
        engine.stop();
    }

    public void release() {
        engine.release();
        surface = null;
    }

    public MediaController.MediaPlayerControl getPlayerControl() {
        return new MediaController.MediaPlayerControl() {
            @Override
            public void start() {
                L1VideoExoPlayer.this.start();
            }

            @Override
            public void pause() {
                L1VideoExoPlayer.this.pause();
            }

            @Override
            public int getDuration() {
                // A livestream reports 0, so the controller shows no fixed length. A negative
                // engine duration is clamped to 0. The int cast holds at most Integer.MAX_VALUE
                // ms, about 24.8 days.
                return isLivestream ? 0 : (int) Math.max(0, L1VideoExoPlayer.this.getDuration());
            }

            @Override
            public int getCurrentPosition() {
                return (int) L1VideoExoPlayer.this.getCurrentPosition();
            }

            @Override
            public void seekTo(int pos) {
                L1VideoExoPlayer.this.seekTo(pos);
            }

            @Override
            public boolean isPlaying() {
                return L1VideoExoPlayer.this.isPlaying();
            }

            @Override
            public int getBufferPercentage() {
                // Reports 100 when the engine is ready and 0 in every other state, with nothing in
                // between.
                return engine.getPlaybackState() == ExoPlayer.STATE_READY ? 100 : 0;
            }

            @Override
            public boolean canPause() {
                return true;
            }

            @Override
            public boolean canSeekBackward() {
                return !isLivestream;
            }

            @Override
            public boolean canSeekForward() {
                return !isLivestream;
            }

            @Override
            public int getAudioSessionId() {
                return 0;
            }
        };
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Fires each time the engine reports READY, not only the first time, and reaches the info
        // listener before the other listeners get the state change.
        if (playbackState == ExoPlayer.STATE_READY && infoListener != null) {
            infoListener.onMediaReady(engine.getDuration());
        }
        for (Listener listener : listeners) {
            listener.onStateChanged(playWhenReady, playbackState);
        }
    }

    @Override
    public void onPlayerError(Exception error) {
        // One engine error reaches the internal error listener as a renderer initialization error,
        // then each listener through onError.
        if (internalErrorListener != null) {
            internalErrorListener.onRendererInitializationError(error);
        }
        for (Listener listener : listeners) {
            listener.onError(error);
        }
    }
}
