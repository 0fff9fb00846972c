/*
 * Passes the stream URL and user agent it was built with to the player, which then builds its own
 * renderers when buildRenderers is called.
 */
package at.cyvovio.l1videolibrary.exoplayer;

import android.content.Context;

import com.google.android.exoplayer.audio.AudioCapabilities;

/**
 * Plays an HLS playlist.
 */
public class L1VideoHLSRendererBuilder implements L1VideoExoPlayer.RendererBuilder {

    private final String userAgent;
    private final String url;

    public L1VideoHLSRendererBuilder(Context context, String userAgent, String url, AudioCapabilities audioCapabilities) {
        this.userAgent = userAgent;
        this.url = url;
    }

    @Override
    public void buildRenderers(L1VideoExoPlayer player) {
        // The player builds the renderers from these two values alone.
        player.onRenderers(url, userAgent);
    }
}
