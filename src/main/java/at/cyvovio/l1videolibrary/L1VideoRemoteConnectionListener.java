package at.cyvovio.l1videolibrary;

/**
 * Told by a remote player of its connection; leftAtPos is the position in ms where remote
 * playback stopped.
 */
public interface L1VideoRemoteConnectionListener {

    void onDeviceSelected();

    void onConnected();

    void onDisconnected(long leftAtPos);

    void onConnectionError();

    void onRemoteStatusChanged();

    void onConnectionSuspended();

    void onConnectionRecovered();
}
