/*
 * Builds an ad request URL from a base URL, app id, site id, position, a random number and
 * telephony codes, checks in the background that the URL exists, and loads it only if it does.
 * When the ad page finishes, injected script hands its HTML to LaolaAdHTMLLoadedListener, which
 * reports success or failure to the registered listener. Any other navigation the page starts
 * counts as a click: loading stops, the target opens in LaolaFullscreenAdActivity and the ad URL
 * is loaded again. Failures at each stage call onAdFailed and hide the view.
 */
package at.cyvovio.del.ad;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import at.cyvovio.util.LaolaIOUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Random;

public class LaolaAdWebview extends WebView {

    private static final String DEFAULT_BASE_URL = "http://austria1.adverserve.net/RealMedia/ads/adstream_sx.ads/";

    /**
     * The ad request URL built by init; the web view client compares against it to tell the ad
     * page from click targets.
     */
    private String mUrl = null;
    /**
     * Set by load errors and cleared when the ad page starts, so onPageFinished does not reveal a
     * failed page.
     */
    private boolean mFailed = false;
    private LaolaOnAdFinishedListener mListener = null;

    public LaolaAdWebview(Context context) {
        super(context);
    }

    public LaolaAdWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LaolaAdWebview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public void setOnAdFinishedListener(LaolaOnAdFinishedListener listener) {
        mListener = listener;
    }

    public LaolaOnAdFinishedListener getOnAdFinishedListener() {
        return mListener;
    }

    public void init(String appId, String siteId, String position) {
        init(null, appId, siteId, position);
    }

    /**
     * The listener should be set before the background check finishes, since onPostExecute reads
     * mListener.
     */
    public void init(String baseUrl, String appId, String siteId, String position) {
        setBackgroundColor(Color.TRANSPARENT);

        setWebViewClient(new AdWebViewClient());

        // Returning true consumes long clicks so the web view's own long-press handling does not
        // run.
        setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        WebSettings advantageSettings = getSettings();

        advantageSettings.setJavaScriptEnabled(true);
        advantageSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        advantageSettings.setSupportZoom(false);
        advantageSettings.setBuiltInZoomControls(false);
        advantageSettings.setAppCacheEnabled(false);
        advantageSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) { // before that every public method of the bridge is open to the page's script
            addJavascriptInterface(new LaolaAdHTMLLoadedListener(this), "HTMLOUT");
        }

        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);

        // Phone and network types are sent as their numeric codes.
        TelephonyManager telMan = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String deviceType = String.valueOf(telMan.getPhoneType()); // 0: unidentified, 1: gsm, 2:cdma
        String networkType = String.valueOf(telMan.getNetworkType());
        String systemName = "android";

        // A null or empty baseUrl falls back to DEFAULT_BASE_URL.
        String s = (baseUrl == null || baseUrl.equals("") ? DEFAULT_BASE_URL : baseUrl);

        Random rnd = new Random();

        // The random number follows "/1" directly: appId "a", siteId "s", random 1234 and position
        // "Top" give base + "a/s/11234@Top?devicetype=1&systemname=android&networktype=13".
        mUrl = s + appId + "/" + siteId + "/1"
                + String.valueOf(Math.abs(rnd.nextInt(99999999))) + "@" + position + "?devicetype=" + deviceType
                + "&systemname=" + systemName + "&networktype=" + networkType;

        // The existence check runs in doInBackground off the UI thread; onPostExecute runs on the
        // UI thread, where the page is loaded or the failure is reported.
        new AsyncTask<Void, Boolean, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                return LaolaIOUtils.fileExists(mUrl, false);
            }
            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (result) {
                    loadUrl(mUrl);
                } else {
                    if (mListener != null) {
                        mListener.onAdFailed();
                    }
                    setVisibility(View.GONE);
                }
            }
        }.execute();

    }

    /**
     * Opens the clicked target in its own activity; IS_ADVERSERVE is sent as false.
     */
    protected void openFullscreenAd(String clickedUrl) {
        Intent i = new Intent(getContext(), LaolaFullscreenAdActivity.class);
        i.putExtra(LaolaFullscreenAdActivity.IS_ADVERSERVE, false);
        i.putExtra(LaolaFullscreenAdActivity.URL_KEY, clickedUrl);

        Log.i(this.getClass().getName(), "Adverserve Url: "+ clickedUrl);
        getContext().startActivity(i);
    }

    private String generateAdClickUrl(String url) {
        String adUrl = url;
        if (url.startsWith("advantage")) {
            adUrl = url.substring(url.indexOf("?url=") + 5, url.length());
            try {
                adUrl = URLDecoder.decode(adUrl, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return adUrl;
    }

    private class AdWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            // any navigation away from the ad is an ad click: open it fullscreen and reload the ad
            if (!url.equals(mUrl) && !url.startsWith("javascript")) {

                // Stopping first keeps the click target out of this view; loading mUrl afterwards
                // brings the same ad request back.
                stopLoading();
                String adUrl = generateAdClickUrl(url);

                openFullscreenAd(adUrl);

                loadUrl(mUrl);

            } else {
                // The ad page or injected script starting clears any earlier failure.
                mFailed = false;
                super.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            boolean shouldOverride = false;

            if (url.startsWith("market")) {

                try {
                    // check for Android Market and open in application on
                    // Google Play
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    Activity host = (Activity) view.getContext();
                    host.startActivity(intent);
                    shouldOverride = true;

                } catch (ActivityNotFoundException e) {
                    // not found then open in web browser on Google Play
                    Uri uri = Uri.parse(url);
                    view.loadUrl("http://play.google.com/store/apps/" + uri.getHost() + "?" + uri.getQuery());
                }
            }

            return shouldOverride;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Keeps onPageFinished from making the view visible again.
            mFailed = true;
            if (mListener != null) {
                mListener.onAdFailed();
            }
            setVisibility(View.GONE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);

            // Only for the ad page, script sends the whole document to the HTMLOUT bridge; before
            // KitKat evaluateJavascript is unavailable, so a javascript: URL is loaded instead,
            // which onPageStarted lets through by its prefix.
            if (url.equals(mUrl)) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    view.loadUrl("javascript:window.HTMLOUT.processAdHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');");
                } else {
                    view.evaluateJavascript("javascript:window.HTMLOUT.processAdHTML('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');", null);
                }
            }
            // Shows the view after any finished page unless a load error has been recorded since
            // the ad page started.
            if (!mFailed) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }
}
