package at.cyvovio.l1videolibrary;

/**
 * A remote player (for example a cast device), handed in by the library's caller. Positions are in
 * ms.
 */
public interface L1VideoRemotePlayerInterface {

    void setOnRemoteStatusChangedListener(L1VideoRemoteConnectionListener listener);

    boolean isConnected();

    String getDeviceName();

    void loadVideo(String title, String subTitle, String url, String imageUrl, String mimeType, boolean isLive, int positionMs);

    void play();

    void pause();

    void stop();

    boolean canControl();

    boolean isPlaying();

    boolean isCurrentVideoLivestream();

    long getDuration();

    long getPosition();

    void seekTo(int positionMs);
}
