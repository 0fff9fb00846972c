package at.cyvovio.data.dataio.connection;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP look-ups of the data layer.
 */
public class LaolaHttpHelper
{
	private static LaolaHttpHelper instance = null;

	public static synchronized LaolaHttpHelper getInstance(Context ctx)
	{
		if (instance == null)
			instance = new LaolaHttpHelper();
		return instance;
	}

	/**
	 * The Last-Modified time of a URL in ms, from a HEAD request; -1 when it fails or has none.
	 */
	public long getLastModifiedTimestamp(String url, int timeoutMs)
	{
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("HEAD");
			conn.setConnectTimeout(timeoutMs);
			conn.setReadTimeout(timeoutMs);
			long lastModified = conn.getResponseCode() < 400 ? conn.getLastModified() : 0;
			conn.disconnect();
			return lastModified > 0 ? lastModified : -1;
		} catch (IOException e) {
			return -1;
		}
	}
}
