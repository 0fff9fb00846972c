// Stand-in for the IMA SDK (not served by any registry; an ad service is not rebuilt):
// what went wrong with an ad.
package com.google.ads.interactivemedia.v3.api;

public class AdError {

    public enum AdErrorType { LOAD, PLAY }

    private final AdErrorType type;
    private final String message;

    AdError(AdErrorType type, String message) {
        this.type = type;
        this.message = message;
    }

    public AdErrorType getErrorType() {
        return type;
    }

    public String getMessage() {
        return message;
    }
}
