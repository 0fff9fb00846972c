package at.cyvovio.l1videolibrary.config;

/**
 * A VAST ad whose URL may hold [BITRATE], replaced by the bitrate.
 */
public class L1VideoVastConfiguration extends L1VideoConfiguration {

    private final String baseUrl;
    private final int bitrate;

    public L1VideoVastConfiguration(String baseUrl, int bitrate) {
        this.baseUrl = baseUrl;
        this.bitrate = bitrate;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public int getBitrate() {
        return bitrate;
    }
}
