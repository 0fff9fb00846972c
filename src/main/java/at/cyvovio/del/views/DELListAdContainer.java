package at.cyvovio.del.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import at.cyvovio.del.ad.LaolaAdWebview;

import java.lang.ref.WeakReference;
import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class DELListAdContainer extends LinearLayout {
    /**
     * Ad views cached by layout resource id. Weak references let unused views be collected; a
     * cleared reference makes the next setAdLayout inflate a new view.
     */
    private HashMap<Integer, WeakReference<View>> ads = new HashMap<Integer, WeakReference<View>>();

    protected boolean loadingFinished = true;
    protected boolean redirect = false;
    private String html = "";

    public DELListAdContainer(Context inContext) {
        super(inContext);

        _init(inContext);
    }

    public DELListAdContainer(Context inContext, AttributeSet inAttrs) {
        super(inContext, inAttrs);

        _init(inContext);
    }

    private void _init(Context inContext) {
        removeAllViews();
    }

    public void setAdLayout(int layout, String position, String adId) {
        removeAllViews();

        LaolaAdWebview ad;
        // Reuses the cached view only while its reference still holds a live view; otherwise falls
        // through and inflates.
        if(ads.containsKey(layout) && ads.get(layout) != null && (ads.get(layout) == null || ads.get(layout).get() != null)) {
            ad = (LaolaAdWebview) ads.get(layout).get();
        }
        else {
            LayoutInflater inf = LayoutInflater.from(getContext());

            // Not attached here, so the view can be added at index 0 below. The layout's root must
            // be a LaolaAdWebview for this cast.
            ad = (LaolaAdWebview) inf.inflate(layout, this, false);
            ad.init("android.del.org", adId, position);

            ads.put(layout, new WeakReference<View>(ad));
        }

        if(ad != null) {
            addView(ad, 0);
        }
    }

    public void clearLayout() {
        removeAllViewsInLayout();
    }

    public String getHTML() {
        return html;
    }

    public String getAdClickUrl() {
        // 11 is the length of "adopen?url=", so the URL starts right after that marker and ends
        // before the closing quote of the onclick attribute; null while the html holds no such link.
        int start = html.indexOf("adopen?url="), end = html.indexOf("\" onclick=");
        if (start < 0 || end < 0) {
            return null;
        }
        String url = html.substring(start+11, end);
        return url;
    }

    public String getAdPixelUrl() {
        // 11 is the length of "timg.src =\"", so the substring begins just past the opening quote;
        // null while the html holds no pixel.
        int start = html.indexOf("timg.src =\""), end = html.indexOf("\";");
        if (start < 0 || end < 0) {
            return null;
        }
        String fingerprint = html.substring(start+11, end);
        return fingerprint;
    }
}
