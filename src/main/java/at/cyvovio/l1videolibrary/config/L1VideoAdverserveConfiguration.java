/*
 * Builds an ad-server ad configuration. The builder takes the ad position up front and creates its
 * configuration at once, so commercial, repeat and start time are written straight into it. build
 * then runs the shared fill step on that same object. The builder does not set the ad base URL or
 * the app identifier; they stay null until their setters are called after build. Calling build
 * twice returns the same object with the shared data filled in again.
 */
package at.cyvovio.l1videolibrary.config;

import android.content.Context;

/**
 * A video ad from the ad server at a position; the ad base URL and app identifier come from the
 * ad rules. Times are in ms.
 */
public class L1VideoAdverserveConfiguration extends L1VideoConfiguration {

    private String adPosition;
    private String commercial;
    private boolean repeat;
    private long startTime;
    private String adAppIdentifier;
    private String adBaseUrl;

    public String getAdPosition() {
        return adPosition;
    }

    public String getCommercial() {
        return commercial;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getAdAppIdentifier() {
        return adAppIdentifier;
    }

    public void setAdAppIdentifier(String adAppIdentifier) {
        this.adAppIdentifier = adAppIdentifier;
    }

    public String getAdBaseUrl() {
        return adBaseUrl;
    }

    public void setAdBaseUrl(String adBaseUrl) {
        this.adBaseUrl = adBaseUrl;
    }

    public static class AdverserveSpecificDataBuilder extends VideoSpecificDataBuilder {
        /**
         * Created together with the builder, so each builder setter changes the very object that
         * build returns.
         */
        private final L1VideoAdverserveConfiguration config = new L1VideoAdverserveConfiguration();

        public AdverserveSpecificDataBuilder(Context ctx, String adPosition) {
            super(ctx);
            config.adPosition = adPosition;
        }

        public AdverserveSpecificDataBuilder commercial(String commercial) {
            config.commercial = commercial;
            return this;
        }

        public AdverserveSpecificDataBuilder repeat(boolean repeat) {
            config.repeat = repeat;
            return this;
        }

        public AdverserveSpecificDataBuilder startTime(long startTime) {
            config.startTime = startTime;
            return this;
        }

        @Override
        public L1VideoAdverserveConfiguration build() {
            return fill(config);
        }
    }
}
