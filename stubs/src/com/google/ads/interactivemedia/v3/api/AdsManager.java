// Stand-in for the IMA SDK (not served by any registry; an ad service is not rebuilt):
// plays one loaded ad through the container's player: LOADED after init(), STARTED when the player
// plays (the impression and start tracking URLs are called then), ALL_ADS_COMPLETED when it has
// ended (with the complete tracking URLs), and an error when it fails.
package com.google.ads.interactivemedia.v3.api;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class AdsManager implements VideoAdPlayer.VideoAdPlayerCallback {

    private final AdDisplayContainer container;
    private final String mediaUrl;
    private final List<String> startUrls;
    private final List<String> completeUrls;
    private final List<AdEvent.AdEventListener> eventListeners = new ArrayList<>();
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();

    AdsManager(AdDisplayContainer container, String mediaUrl, List<String> startUrls, List<String> completeUrls) {
        this.container = container;
        this.mediaUrl = mediaUrl;
        this.startUrls = startUrls;
        this.completeUrls = completeUrls;
    }

    public void addAdEventListener(AdEvent.AdEventListener listener) {
        eventListeners.add(listener);
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    public void init() {
        fire(AdEvent.AdEventType.LOADED);
    }

    public void start() {
        container.player.addCallback(this);
        container.player.loadAd(mediaUrl);
        container.player.playAd();
    }

    public void destroy() {
        container.player.removeCallback(this);
    }

    @Override
    public void onPlay() {
        ping(startUrls);
        fire(AdEvent.AdEventType.STARTED);
    }

    @Override
    public void onPause() {
        fire(AdEvent.AdEventType.PAUSED);
    }

    @Override
    public void onResume() {
        fire(AdEvent.AdEventType.RESUMED);
    }

    @Override
    public void onEnded() {
        ping(completeUrls);
        fire(AdEvent.AdEventType.COMPLETED);
        fire(AdEvent.AdEventType.ALL_ADS_COMPLETED);
    }

    @Override
    public void onError() {
        container.player.removeCallback(this);
        for (AdErrorEvent.AdErrorListener listener : new ArrayList<>(errorListeners)) {
            listener.onAdError(new AdErrorEvent(new AdError(AdError.AdErrorType.PLAY, "the ad's media could not be played")));
        }
    }

    @Override
    public void onVolumeChanged(int percentage) {
    }

    private void fire(AdEvent.AdEventType type) {
        for (AdEvent.AdEventListener listener : new ArrayList<>(eventListeners)) {
            listener.onAdEvent(new AdEvent(type));
        }
    }

    private static void ping(final List<String> urls) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String url : urls) {
                    try {
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        connection.getResponseCode();
                        connection.disconnect();
                    } catch (IOException ignored) {
                        // a tracking call that fails is dropped
                    }
                }
            }
        }).start();
    }
}
