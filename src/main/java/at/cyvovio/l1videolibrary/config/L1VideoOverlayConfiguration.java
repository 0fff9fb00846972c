/*
 * Builds an overlay-ad configuration. The builder takes the layout resource id and writes start
 * time, show time and repeat into a configuration it creates once; build adds the shared video
 * data through fill. Start and show times stay 0 and repeat stays false unless set. Repeated build
 * calls return that same object.
 */
package at.cyvovio.l1videolibrary.config;

import android.content.Context;

/**
 * An overlay ad: a layout shown over the video from its start time for its show time (ms).
 */
public class L1VideoOverlayConfiguration extends L1VideoConfiguration {

    private int adLayoutId;
    private long startTime;
    private long showTime;
    private boolean repeat;

    public int getAdLayoutId() {
        return adLayoutId;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getShowTime() {
        return showTime;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public static class OverlaySpecificDataBuilder extends VideoSpecificDataBuilder {
        /**
         * Created together with the builder, so values set after a first build still change the
         * object that build already returned.
         */
        private final L1VideoOverlayConfiguration config = new L1VideoOverlayConfiguration();

        public OverlaySpecificDataBuilder(Context ctx, int layoutResId) {
            super(ctx);
            config.adLayoutId = layoutResId;
        }

        public OverlaySpecificDataBuilder startTime(long startTime) {
            config.startTime = startTime;
            return this;
        }

        public OverlaySpecificDataBuilder showTime(long showTime) {
            config.showTime = showTime;
            return this;
        }

        public OverlaySpecificDataBuilder repeat(boolean repeat) {
            config.repeat = repeat;
            return this;
        }

        @Override
        public L1VideoOverlayConfiguration build() {
            return fill(config);
        }
    }
}
