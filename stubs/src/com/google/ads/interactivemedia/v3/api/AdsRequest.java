// Stand-in for the IMA SDK (not served by any registry; an ad service is not rebuilt):
// the ad tag to load and where to play it.
package com.google.ads.interactivemedia.v3.api;

public class AdsRequest {

    String adTagUrl;
    AdDisplayContainer container;

    public void setAdTagUrl(String adTagUrl) {
        this.adTagUrl = adTagUrl;
    }

    public void setAdDisplayContainer(AdDisplayContainer container) {
        this.container = container;
    }
}
