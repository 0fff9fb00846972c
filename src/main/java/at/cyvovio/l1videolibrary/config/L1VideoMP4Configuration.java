/*
 * Builds an MP4 configuration. The builder keeps the URL, and each build creates a new
 * configuration, fills in the shared video data and then sets the URL. Separate build calls
 * therefore return separate objects.
 */
package at.cyvovio.l1videolibrary.config;

import android.content.Context;

/**
 * A video file played from its URL.
 */
public class L1VideoMP4Configuration extends L1VideoConfiguration {

    private String mp4Url;

    public String getMp4Url() {
        return mp4Url;
    }

    public static class MP4SpecificDataBuilder extends VideoSpecificDataBuilder {
        private final String mp4Url;

        public MP4SpecificDataBuilder(Context ctx, String mp4Url) {
            super(ctx);
            this.mp4Url = mp4Url;
        }

        @Override
        public L1VideoMP4Configuration build() {
            L1VideoMP4Configuration config = fill(new L1VideoMP4Configuration());
            config.mp4Url = mp4Url;
            return config;
        }
    }
}
