/*
 * Hands one fixed media URI and user agent back to the player each time renderers are requested;
 * the context is not kept.
 */
package at.cyvovio.l1videolibrary.exoplayer;

import android.content.Context;
import android.net.Uri;

/**
 * Plays a media file such as an MP4.
 */
public class L1VideoExtractorRendererBuilder implements L1VideoExoPlayer.RendererBuilder {

    private final String userAgent;
    private final Uri uri;

    public L1VideoExtractorRendererBuilder(Context context, String userAgent, Uri uri) {
        this.userAgent = userAgent;
        this.uri = uri;
    }

    @Override
    public void buildRenderers(L1VideoExoPlayer player) {
        // The URI goes on in string form, so every prepare loads the same media.
        player.onRenderers(uri.toString(), userAgent);
    }
}
