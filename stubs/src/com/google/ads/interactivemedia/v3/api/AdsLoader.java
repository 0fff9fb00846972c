// Stand-in for the IMA SDK (not served by any registry; an ad service is not rebuilt):
// fetches the ad tag off the main thread, reads the VAST answer (the first inline ad's first media
// file, its impression and start/complete tracking URLs) and hands an AdsManager to its listeners,
// or an error when the tag can't be fetched or holds no ad.
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AdsLoader {

    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent event);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AdsLoadedListener> loadedListeners = new ArrayList<>();
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();

    public void addAdsLoadedListener(AdsLoadedListener listener) {
        loadedListeners.add(listener);
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    public void requestAds(final AdsRequest request) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final AdsManager manager = read(request);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (AdsLoadedListener listener : loadedListeners) {
                                listener.onAdsManagerLoaded(new AdsManagerLoadedEvent(manager));
                            }
                        }
                    });
                } catch (final IOException | XmlPullParserException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            for (AdErrorEvent.AdErrorListener listener : errorListeners) {
                                listener.onAdError(new AdErrorEvent(new AdError(AdError.AdErrorType.LOAD, e.getMessage())));
                            }
                        }
                    });
                }
            }
        }).start();
    }

    private static AdsManager read(AdsRequest request) throws IOException, XmlPullParserException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.adTagUrl).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for the ad tag");
            }
            InputStream in = connection.getInputStream();
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            String mediaUrl = null;
            List<String> impressions = new ArrayList<>();
            List<String> starts = new ArrayList<>();
            List<String> completes = new ArrayList<>();
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                // Only the first MediaFile is kept, whatever its type or size, and a wrapper's
                // VASTAdTagURI is never followed, so a wrapper answer ends in the no-ad error
                // below; the IMA SDK follows wrappers and chooses among the media files.
                if (name.equals("MediaFile") && mediaUrl == null) {
                    mediaUrl = parser.nextText().trim();
                } else if (name.equals("Impression")) {
                    impressions.add(parser.nextText().trim());
                } else if (name.equals("Tracking")) {
                    String type = parser.getAttributeValue(null, "event");
                    String url = parser.nextText().trim();
                    if ("start".equals(type)) {
                        starts.add(url);
                    } else if ("complete".equals(type)) {
                        completes.add(url);
                    }
                }
            }
            if (mediaUrl == null || mediaUrl.isEmpty()) {
                throw new IOException("the VAST answer holds no ad");
            }
            impressions.addAll(starts);
            return new AdsManager(request.container, mediaUrl, impressions, completes);
        } finally {
            connection.disconnect();
        }
    }
}
