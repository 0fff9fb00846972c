/*
 * Sends comScore view events for app screens. firePixel builds a name from the configured
 * sitestat_base value and, when a news title is given, a dot and the normalized title. It passes
 * that name and the category as labels to DAx with event type View.
 */
package at.cyvovio.del.util;

import android.content.Context;

import com.comscore.analytics.DAx;
import com.comscore.applications.EventType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class DELTracker {

	private Context mContext;
	private static final String LOG_TAG = "DELTracker";

	/**
	 * Normalizes a title for the pixel name. It replaces lowercase umlauts and ß, drops dots,
	 * question and exclamation marks, turns commas and spaces into underscores, then URL-encodes
	 * in UTF-8. For example, "Schön, oder?" becomes Schoen__oder. Upper-case umlauts are not
	 * replaced, so URL encoding turns them into percent sequences. Null input gives an empty
	 * string.
	 */
	public static String encodeString(String toEncode) {
		String ret = "";
		if (toEncode != null) {
			toEncode = toEncode.replaceAll("ä", "ae").replaceAll("ü", "ue")
					.replaceAll("ö", "oe").replaceAll("ß", "ss")
					.replaceAll("\\.", "").replaceAll(",", "_")
					.replaceAll(" ", "_").replaceAll("\\?", "")
					.replaceAll("\\!", "");
			try {
				ret = URLEncoder.encode(toEncode, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return ret;

	}

	public static void firePixel(Context context, String category) {
		firePixel(context, category, null);
	}

	public static void firePixel(Context context, String category,
			String newsTitle) {

		SitestatTracker.firePixel(context, category, newsTitle);

	}

	private static class SitestatTracker {
		private static final String TAG = "Sitestat";
		private static final String KEY = "name";
		private static final String CATEGORY = "category";

		private static void firePixel(Context ctx, String category,
				String newsTitle) {

			HashMap<String, String> labels = new HashMap<String, String>();
			String sendKey = makePixel(ctx, newsTitle);
			labels.put(KEY, sendKey);
			labels.put(CATEGORY, category);
			DAx.getInstance().notify(EventType.View, labels);

		}

		/**
		 * The base comes from settings and is empty if never stored, so base empty and title A b
		 * give .A_b.
		 */
		private static String makePixel(Context ctx, String newsTitle) {

			StringBuilder pixelBuild = new StringBuilder();
			pixelBuild.append(DELSettings.getConfigValue(ctx,
					"sitestat_base", "msc"));

			if (newsTitle != null) {
				pixelBuild.append(".");
				pixelBuild.append(encodeString(newsTitle));
			}

			return pixelBuild.toString();

		}

	}

}
