package at.cyvovio.ui.webview;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * A WebView that loads from its cache when the device is offline, and can run JavaScript in the
 * loaded page.
 */
public class LaolaCachedWebview extends WebView
{
	public LaolaCachedWebview(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		getSettings().setCacheMode(network != null && network.isConnected() ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_CACHE_ELSE_NETWORK);
	}

	public void injectJavascript(String js)
	{
		evaluateJavascript(js, null);
	}
}
