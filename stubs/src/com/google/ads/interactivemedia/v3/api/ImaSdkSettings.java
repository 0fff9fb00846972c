// Stand-in for the IMA SDK (not served by any registry; an ad service is not rebuilt):
// the SDK's settings, left at their defaults.
package com.google.ads.interactivemedia.v3.api;

public class ImaSdkSettings {
}
