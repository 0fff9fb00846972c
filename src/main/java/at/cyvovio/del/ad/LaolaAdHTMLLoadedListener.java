/*
 * Receives the ad page's HTML from script running in LaolaAdWebview and decides whether an ad was
 * delivered. A first img tag whose text contains empty.gif counts as failure and hides the view;
 * anything else, including a page with no matching image, counts as success and shows it.
 */
package at.cyvovio.del.ad;

import android.app.Activity;
import android.view.View;
import android.webkit.JavascriptInterface;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LaolaAdHTMLLoadedListener {

    private LaolaAdWebview webView = null;
    public LaolaAdHTMLLoadedListener(LaolaAdWebview webView){
        this.webView = webView;
    }

    /**
     * Called from the page's script rather than the UI thread, so every view and listener call is
     * posted with runOnUiThread; the web view's context must be an Activity.
     */
    @JavascriptInterface
    public void processAdHTML(final String html) {

        final LaolaOnAdFinishedListener listener = webView.getOnAdFinishedListener();
        // Only the first match is tested; the character classes exclude single quotes, so a tag
        // containing one does not match.
        Pattern p = Pattern.compile("<img[^']*?src=\"([^']*?)\"[^']*?>");
        Matcher m = p.matcher(html);
        if (m.find()) {
            // an empty.gif image means no ad was delivered
            if (m.group().contains("empty.gif")) {
                // With no listener, the failure case returns without hiding the view.
                if (listener != null) {
                    ((Activity) webView.getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onAdFailed();
                            webView.setVisibility(View.GONE);
                        }
                    });
                }
                return;
            }
        }

        ((Activity) webView.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdSuccess();
                }

                webView.setVisibility(View.VISIBLE);
            }
        });


    }
}
