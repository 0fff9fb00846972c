package at.cyvovio.l1videolibrary.config;

/**
 * An audio file played from its URL.
 */
public class L1VideoMP3AudioConfiguration extends L1VideoConfiguration {

    private final String mp3url;

    public L1VideoMP3AudioConfiguration(String mp3url) {
        this.mp3url = mp3url;
    }

    public String getMp3url() {
        return mp3url;
    }
}
