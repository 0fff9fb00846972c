package at.cyvovio.l1videolibrary;

/**
 * Told when playback moves to a cast device and back.
 */
public interface L1ChromecastConnectionListener {

    void onChromecastConnected();

    void onChromecastDisconnected(long leftAtPos);
}
