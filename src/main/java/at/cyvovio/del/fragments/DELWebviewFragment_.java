/*
 * Hosts a LaolaCachedWebview that loads either the URL of the first content detail, when its file
 * type is HTML, or a "url" argument, through loadRequest, which clears history and records
 * mainURL. WRCWebViewClient shows progress while a page loads and injects the app version into the
 * first finished page. It lets the WebView itself load http and https links, opens a market page
 * for links containing "openlaola1atapp", and on an error for mainURL blanks the page and shows a
 * toast.
 */
package at.cyvovio.del.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import at.cyvovio.del.R;
import at.cyvovio.del.consts.DELConsts.FILE_TYPES;
import at.cyvovio.del.dao.DELContentDetails;
import at.cyvovio.settings.LaolaSharedSettings;
import at.cyvovio.ui.webview.LaolaCachedWebview;

import java.util.ArrayList;

public class DELWebviewFragment_ extends DELBaseFragment {

	private LaolaCachedWebview mWebView = null;
	/**
	 * Reset in each onCreateView, so the version text is injected only once per view creation.
	 */
	private boolean versionSet = false;

	// for error handling..
	private String mainURL = null;

	@SuppressLint({"SetJavaScriptEnabled", "ResourceAsColor"})
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.fragment_webview, null,
				false);

		versionSet = false;
		mWebView = (LaolaCachedWebview) rootView.findViewById(R.id.webview);
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		mWebView.setWebViewClient(new WRCWebViewClient());

		ArrayList<DELContentDetails> details = getContentDetails();
		if (details != null && details.size() > 0) {
			// Only the first detail is read, and it loads only when its file type is HTML; in that
			// case the arguments are not checked.
			DELContentDetails det = details.get(0); 

			if(det.getFileType().intValue() == FILE_TYPES.HTML) {
				mainURL = det.getUrl();
				loadRequest(mainURL);
			}

		} else if (getArguments() != null) {
			Bundle extras = getArguments();
			if (extras.containsKey("url")) {
				String url = extras.getString("url");
				mainURL = url;
				loadRequest(url);
			}
		}
		
		return rootView;
	}

	public void loadRequest(String url) {
		if (mWebView != null) {
			// Clearing history first makes back navigation start from this request.
			mWebView.clearHistory();
			mainURL = url;
			mWebView.loadUrl(url);
		}
	}

	@Override
	public void parsingFinished(String url, int parsingOrder) {
		hideProgress();
	}

	public LaolaCachedWebview getmWebView() {
		return mWebView;
	}

	public boolean canGoBack() {
		// Returns false before the view exists, when mWebView is still null.
		return mWebView != null ? mWebView.canGoBack() : false;
	}

	public void onBackButtonPressed() {
		// Requires onCreateView to have run, because mWebView is not checked for null here.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		}
	}

	public class WRCWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			showProgress();

			// append backbutton=no to the url passed on
			if (!url.contains("?backbutton=no")) {
				// Only the string passed to the superclass changes; the WebView goes on loading
				// the address it started with.
				url += "?backbutton=no";
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			// set version
			if (!versionSet) {
				String js = "document.getElementById('version').innerHTML ='Version: "
						+ LaolaSharedSettings
								.getVersionName(getActivityContext()
										.getApplicationContext()) + "';";
				mWebView.injectJavascript(js);
				versionSet = true;

			}
			hideProgress();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("http:") || url.startsWith("https:")) {
				// The WebView loads http and https links in place, so mainURL stays at the last
				// loadRequest and history is kept.
				return false;
			} else {
				if (url.contains("openlaola1atapp")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id=at.cyvovio"));
					startActivity(intent);
				} else {
					return false;
				}
			}

			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);

			// Only a failure of the page loaded through loadRequest blanks the view and shows the
			// toast; other failing URLs are ignored here.
			if (mainURL != null && mainURL.equals(failingUrl)) {
				view.loadData("", "text/html", "UTF-8");

				Toast.makeText(
						getActivityContext(),
						getResources().getString(
								R.string.no_network_connection_toast),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
