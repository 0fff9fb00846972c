/*
 * Describes a token-server stream by partner id, app label, secret, video id, live flag and
 * timestamp, all passed to the builder's constructor. Optional builder calls add a bandwidth
 * interval and a separate partner id for live streams. build applies the shared video data through
 * fill and returns the one configuration the builder made. getPartnerId chooses between the two
 * partner ids each time it is read. Area and user id always read as null, and club membership
 * always reads as false.
 */
package at.cyvovio.l1videolibrary.config;

import android.content.Context;

import at.cyvovio.l1videolibrary.L1VideoStreamBandwidth;

/**
 * A video or live stream whose URL the token server hands out for its id, partner and a hash over
 * them with the app's secret.
 */
public class L1VideoAkamaiConfiguration extends L1VideoConfiguration {

    public enum StreamType { TYPE_VIDEO, TYPE_STREAM }

    /** The token server; the request is built below it as vod/ or live/. */
    public static final String UNAS_BASE_URL = "http://unas.example/unas/";

    private int partnerId;
    /**
     * -1 means no live partner id was given, and getPartnerId falls back to partnerId while the
     * value stays -1.
     */
    private int partnerIdLive = -1;
    private String inputAppLabel;
    private String inputUNASSecret;
    private int videoId;
    private StreamType streamType;
    private long timestamp;
    private L1VideoStreamBandwidth inputBandwidth;
    private int dvrTime;

    public String getInputUNASSecret() {
        return inputUNASSecret;
    }

    public String getInputAppLabel() {
        return inputAppLabel;
    }

    public String getInputBaseUrl() {
        return UNAS_BASE_URL;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getVideoId() {
        return videoId;
    }

    /** A live stream uses the live partner id when one was given. */
    public int getPartnerId() {
        // Example: with partnerId 12 and partnerIdLive 34, a live stream returns 34 and a video
        // returns 12. A live stream whose partnerIdLive is still -1 returns 12.
        return streamType == StreamType.TYPE_STREAM && partnerIdLive != -1 ? partnerIdLive : partnerId;
    }

    public String getInputArea() {
        return null;
    }

    public boolean isClubMember() {
        return false;
    }

    public String getInputUserId() {
        return null;
    }

    public L1VideoStreamBandwidth getInputBandwidth() {
        return inputBandwidth;
    }

    public int getDVRTime() {
        return dvrTime;
    }

    public StreamType getStreamType() {
        return streamType;
    }

    public static class AkamaiSpecificDataBuilder extends VideoSpecificDataBuilder {
        private final L1VideoAkamaiConfiguration config = new L1VideoAkamaiConfiguration();

        public AkamaiSpecificDataBuilder(Context ctx, int partnerId, String appLabel, String unasSecret, int videoId, boolean isLivestream, long timestamp) {
            super(ctx);
            config.partnerId = partnerId;
            config.inputAppLabel = appLabel;
            config.inputUNASSecret = unasSecret;
            config.videoId = videoId;
            // true maps to TYPE_STREAM and false to TYPE_VIDEO; nothing else in the class sets the
            // stream type.
            config.streamType = isLivestream ? StreamType.TYPE_STREAM : StreamType.TYPE_VIDEO;
            config.timestamp = timestamp;
        }

        public AkamaiSpecificDataBuilder bandwidth(int lower, int upper) {
            config.inputBandwidth = L1VideoStreamBandwidth.getInterval(lower, upper);
            return this;
        }

        public AkamaiSpecificDataBuilder partnerIdLive(int partnerIdLive) {
            config.partnerIdLive = partnerIdLive;
            return this;
        }

        @Override
        public L1VideoAkamaiConfiguration build() {
            return fill(config);
        }
    }
}
