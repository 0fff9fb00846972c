/*
 * Shows the address passed under URL_KEY in a full-screen web view with JavaScript and zoom
 * enabled, keeping every further link inside that view. Closing by back or by the cancel button
 * finishes it and, when NOTIFY_VIDEOPLAYER was true, first broadcasts an intent with the action
 * "Ad closed".
 */
package at.cyvovio.del.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import at.cyvovio.del.R;

public class LaolaFullscreenAdActivity extends Activity implements View.OnClickListener {

	public static final String URL_KEY = "url";
	public static final String IS_ADVERSERVE = "adverserve";
    public static final String NOTIFY_VIDEOPLAYER = "notify_videoplayer";
	private WebView webview;
    private boolean notifyVideoplayer = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_fullscreen_ad);
		View btn = findViewById(R.id.btn_cancel);
		webview = (WebView) findViewById(R.id.ad_webview);

        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        //allow JavaScript to open windows
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

		Bundle extras = getIntent().getExtras();
		// Without extras nothing is loaded, but the cancel button still closes the activity.
		if (extras != null) {
			extras.getBoolean(IS_ADVERSERVE);
            notifyVideoplayer = extras.getBoolean(NOTIFY_VIDEOPLAYER, false);
			doManual(extras);
		}

		btn.setOnClickListener(this);
		
	}
	
	private void doManual(Bundle extras) {
		String url = extras.getString(URL_KEY);

		// Loading the URL here and returning true keeps navigation in this web view instead of
		// handing it to another app.
		webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

		webview.loadUrl(url);
	}
	

	@Override
	public void onBackPressed() {
        if (notifyVideoplayer) {
            // Sent through the application context to receivers of this action; onClick does the
            // same.
            getApplicationContext().sendBroadcast(new Intent("Ad closed"));
        }
		finish();
	}

	@Override
	public void onClick(View v) {
        if (notifyVideoplayer) {
            getApplicationContext().sendBroadcast(new Intent("Ad closed"));
        }
        finish();
	}
	
}
