// Stand-in for the IMA SDK (not served by any registry; an ad service is not rebuilt):
// an ad's event as its listeners hear it.
package com.google.ads.interactivemedia.v3.api;

public class AdEvent {

    public enum AdEventType { LOADED, STARTED, PAUSED, RESUMED, CLICKED, COMPLETED, ALL_ADS_COMPLETED }

    public interface AdEventListener {
        void onAdEvent(AdEvent event);
    }

    private final AdEventType type;

    AdEvent(AdEventType type) {
        this.type = type;
    }

    public AdEventType getType() {
        return type;
    }
}
