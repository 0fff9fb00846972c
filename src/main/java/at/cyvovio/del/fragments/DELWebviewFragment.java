/*
 * Hosts a LaolaCachedWebview that loads either the URL of the first content detail, when its file
 * type is HTML, or a "url" argument. WRCWebViewClient steers navigation: links with video
 * parameters open DELVideoActivity, http and https links are reloaded through loadRequest with
 * "backbutton=no" added, links containing "openlaola1atapp" open a market page, and an error on
 * the main URL blanks the page and shows a toast. loadRequest keeps mainURL current so that only
 * errors on the page the fragment asked for are reported.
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
import at.cyvovio.del.activities.DELVideoActivity;
import at.cyvovio.del.dao.DELContentDetails;
import at.cyvovio.settings.LaolaSharedSettings;
import at.cyvovio.ui.webview.LaolaCachedWebview;
import at.cyvovio.util.LaolaConversion;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class DELWebviewFragment extends DELBaseFragment {

	private LaolaCachedWebview mWebView = null;
	/**
	 * Reset in each onCreateView, so the version text is injected once, after the first page
	 * finishes, for each view creation.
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
		// Returning true consumes every long press, so the WebView's own long-press handling never
		// runs.
		mWebView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		mWebView.setWebViewClient(new WRCWebViewClient());

		ArrayList<DELContentDetails> details = getContentDetails();
		if (details != null && details.size() > 0) {
			// Content details win over arguments; only the first detail is used, and it loads only
			// with the HTML file type.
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
			// Clearing history before each load makes canGoBack and onBackButtonPressed step back
			// only through pages reached after this request.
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
		// Before onCreateView has run there is no web view, and this returns false.
		return mWebView != null ? mWebView.canGoBack() : false;
	}

	public void onBackButtonPressed() {
		// Requires the view to exist: unlike canGoBack, this method does not check mWebView for
		// null.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		}
	}

	@Override
	public void refresh() {
		super.refresh();
		if (mWebView != null) {
			mWebView.reload();
		}
	}

	public class WRCWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			showProgress();

			// videos (mp4 url or video id, optionally live) are opened in
			// DELVideoActivity
			String mp4url = null;
			int vidId = -1;
			boolean isLive = false;

			try {
				// The whole URL is percent-decoded once before parsing, so parameters inside an
				// encoded URL are also read.
				Uri videoLink = Uri.parse(URLDecoder.decode(url, "UTF-8"));

				String isLiveString = videoLink.getQueryParameter("live");
				String videoIdString = videoLink.getQueryParameter("videoid");

				if (videoIdString != null) {
					vidId = LaolaConversion.makeSafeIntegerConversion(videoIdString);
				}
				// Only the exact value "1" marks a live stream.
				if (isLiveString != null && isLiveString.equals("1")) {
					isLive = true;
				}
				mp4url = videoLink.getQueryParameter("video");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// Either a video id of 0 or more or a "video" parameter is enough. For example,
			// "...?videoid=123&live=1" sends video 123 with is_livestream true and a null mp4 URL.
			if (vidId > -1 || mp4url != null) {

				Intent intent = new Intent(getActivityContext(),
						DELVideoActivity.class);
				intent.putExtra("is_livestream", isLive);
				intent.putExtra("video", vidId);
				intent.putExtra("video_mp4_url", mp4url);

				// Loading stops before the video screen opens, so the web view does not go on
				// rendering the link.
				view.stopLoading();
				startActivity(intent);
			} else {
				// reload with backbutton=no appended
				if (url.contains("page/13")) {
					// The check on "backbutton=no" stops the reload from looping.
					if (!url.contains("backbutton=no")) {
						// "…/page/13" becomes "…/page/13?backbutton=no", and "…/page/13?x=1"
						// becomes "…/page/13?x=1&backbutton=no".
						url += url.contains("?") ? "&backbutton=no" : "?backbutton=no";
						view.loadUrl(url);
					}
				}
				// The superclass receives the URL with the marker added when it was changed above.
				super.onPageStarted(view, url, favicon);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			// set version
			if (!versionSet) {
				// Sets the inner HTML of the page element with id "version" to the app's version
				// name. This happens only on the first finished page, because of versionSet.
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
			// An http or https link without the marker is rebuilt with it and loaded through
			// loadRequest, which clears history and updates mainURL, and true cancels the original
			// load. A link that already has the marker returns false, so the WebView loads it
			// itself.
			if (url.startsWith("http:") || url.startsWith("https:")) {
				// load again with backbutton=no appended
				if (!url.contains("backbutton=no")) {
					if(url.contains("?")){
						url+="&backbutton=no";
					}else{
						url+="?backbutton=no";
					}
					loadRequest(url);
				} else {
					return false;
				}
			} else {
				// Among other schemes, only URLs containing "openlaola1atapp" are taken over to
				// open the market page; all others return false and are left to the WebView.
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

			// Failures on any URL other than mainURL, such as page resources, are left to the
			// superclass with no blank page and no toast.
			if (mainURL != null && mainURL.equals(failingUrl)) {
				view.loadData("", "text/html", "UTF-8");

				Toast.makeText(
						getActivityContext(),
						getActivityContext().getResources().getString(
								R.string.no_network_connection_toast),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
