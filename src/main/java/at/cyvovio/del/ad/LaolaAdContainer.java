/*
 * Shows one ad web view at a time, inflated from a layout resource and cached per layout id
 * through weak references, so the same layout can be shown again without a new inflation while its
 * view is still reachable. It also pulls the click and tracking pixel addresses out of a stored
 * HTML string by plain text search.
 */
package at.cyvovio.del.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;
import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class LaolaAdContainer extends LinearLayout {
    /**
     * Keyed by layout resource id; weak references let an ad view be collected once nothing else
     * holds it, after which that layout is inflated anew.
     */
    private HashMap<Integer, WeakReference<View>> ads = new HashMap<Integer, WeakReference<View>>();
    protected boolean loadingFinished = true;
    protected boolean redirect = false;
    private String html = "";

    public LaolaAdContainer(Context inContext) {
        super(inContext);
        _init(inContext);
    }

    public LaolaAdContainer(Context inContext, AttributeSet inAttrs) {
        super(inContext, inAttrs);
        _init(inContext);
    }

    private void _init(Context inContext) {
        this.removeAllViews();
    }

    /**
     * Clears the container first, then reuses the cached view for this layout or inflates one,
     * which must be a LaolaAdWebview, and starts its ad request through init before caching it.
     */
    public void setAdLayout(int layout, String appId, String position, String adId) {
        this.removeAllViews();

        LaolaAdWebview ad;

        if (ads.containsKey(layout) && ads.get(layout) != null && (ads.get(layout) == null || ads.get(layout).get() != null)) {
            ad = (LaolaAdWebview) ads.get(layout).get();

        } else {
            LayoutInflater inf = LayoutInflater.from(getContext());
            ad = (LaolaAdWebview) inf.inflate(layout, this, false);

            ad.init(appId, adId, position);


            ads.put(layout, new WeakReference<View>(ad));
        }


        if (ad != null) {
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
        // The offset 11 is the length of "adopen?url=", so the result starts right after that
        // marker and runs up to the onclick attribute; null if either marker is absent.
        int start = html.indexOf("adopen?url="), end = html.indexOf("\" onclick=");
        if (start < 0 || end < 0) {
            return null;
        }
        return html.substring(start + 11, end);
    }

    public String getAdPixelUrl() {
        // The offset 11 is the length of "timg.src =\""; the end is the first "\";" anywhere in
        // the string.
        int start = html.indexOf("timg.src =\""), end = html.indexOf("\";");
        if (start < 0 || end < 0) {
            return null;
        }
        return html.substring(start + 11, end);
    }

}
