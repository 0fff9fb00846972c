package at.cyvovio.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import at.cyvovio.util.Log;

/**
 * Laola Data Settings Handles reading and writing flags in the application settings
 */

@Deprecated
public class LaolaSharedSettings {

	/**
	 * Combined with the version code, e.g. versionCode 42 gives key "FIRST_142", so each app
	 * update starts with a fresh flag.
	 */
	private static final String FIRST_USE_PER_VERSION_PREF = "FIRST_1";
	private static final String LAST_TIME_CONFIG_DATE = "LAST_CFG";
	public static final String PREF_NAME = "at.cyvovio.settings.LaolaDataSettings";
	private static final String DOWNLOAD_TEASERPICS_PREF = "TeaserPics";
	private static final String SHOW_APP_RATING_REMINDER = "ShowAppRatingReminder";
	private static final String APPSTART_COUNT = "AppStartCount";

	/**
	 * check if the user has done something the first time on the current
	 * version
	 * 
	 * @param context
	 * @param Pref
	 *            the name of preferences (no PREF_NAME)
	 */
	public static boolean checkFirstTimeUsePerAppVersion(Context context,
			String Pref) {

		// Reads from the file named by Pref, not PREF_NAME, so each Pref keeps its own first-use
		// flags.
		SharedPreferences settings = context.getSharedPreferences(Pref,
				Context.MODE_PRIVATE);
		// Only presence matters: any stored string counts as done. If getVersion fails, the key
		// ends in -1.
		String s = settings.getString(FIRST_USE_PER_VERSION_PREF
				+ getVersion(context), null);
		if (s == null)
			return true;
		else
			return false;

	}

	/**
	 * saves that the user has done something the first time on the current
	 * version
	 * 
	 * @param context
	 * @param Pref
	 *            the name of preferences (no PREF_NAME)
	 */
	public static final void saveFirstTimeUsePerAppVersion(Context context,
			String Pref) {
		Log.d("DATA", "Thread: "+Thread.currentThread().getName()+" -- saveFirstTimeUse: ");
		SharedPreferences settings = context.getSharedPreferences(Pref,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(FIRST_USE_PER_VERSION_PREF + getVersion(context),
				"done");
		// commit() writes synchronously, so the flag is stored when this returns.
		editor.commit();
	}

	/**
	 * Gets the Last Time Configurations were downloaded
	 */
	public static final long getConfigLastDone(Context context, String Pref) {
		SharedPreferences settings = context.getSharedPreferences(Pref,
				Context.MODE_PRIVATE);
		return settings.getLong(LAST_TIME_CONFIG_DATE, 0L);
	}

	public static final void setAppStart(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Counts from the stored value: the first call stores 1, since a missing count reads as 0.
		editor.putInt(APPSTART_COUNT, LaolaSharedSettings.getAppStarts(context)+1);
		editor.commit();
	}
	
	public static final int getAppStarts(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		return settings.getInt(APPSTART_COUNT, 0);
	}

	public static final void setRatingReminderBool(Context context, boolean value) {
		SharedPreferences settings = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(SHOW_APP_RATING_REMINDER, value);
		editor.commit();
	}
	
	public static final boolean getRatingReminderBool(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		// Defaults to true, so the reminder is shown until explicitly turned off.
		return settings.getBoolean(SHOW_APP_RATING_REMINDER,true);
	}
	
	/**
	 * Sets the last time configurations were downloaded.
	 * 
	 * @param data
	 */
	public static final void setConfigLastDone(Context context, String Pref,
			long data) {
		SharedPreferences settings = context.getSharedPreferences(Pref,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = settings.edit();
		e.putLong(LAST_TIME_CONFIG_DATE, data);
		e.commit();
	}

	/**
	 * deletes all App Settings
	 * 
	 * @param context
	 */
	public static final void deleteAllPreferences(Context context, String Pref) {
		SharedPreferences settings = context.getSharedPreferences(Pref,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = settings.edit();
		// Clears only the file named by Pref; PREF_NAME is untouched unless passed in.
		e.clear();
		e.commit();
	}

	/**
	 * Gets the Version No. of the app
	 * 
	 * @param ct
	 */
	public static final int getVersion(Context ct) {
		try {

			PackageInfo pInfo = ct.getPackageManager().getPackageInfo(
					ct.getPackageName(), PackageManager.GET_META_DATA);
			int version = pInfo.versionCode;
			return version;
		} catch (PackageManager.NameNotFoundException e) {
			Log.d("DATA", "Thread: "+Thread.currentThread().getName()+" -- getVersion: ");
			// -1 is returned when the own package cannot be found.
			return -1;
		}
	}

	public static final String getVersionName(Context ct) {
		try {

			PackageInfo pInfo = ct.getPackageManager().getPackageInfo(
					ct.getPackageName(), PackageManager.GET_META_DATA);
			String version = pInfo.versionName;
			return version;
		} catch (PackageManager.NameNotFoundException e) {
			Log.d("DATA", "Thread: "+Thread.currentThread().getName()+" -- getVersion: ");
			// Fallback "unknown" has no dots, so getVersionNameWithoutDots returns it unchanged.
			return "unknown";
		}
	}

	public static final String getVersionNameWithoutDots(Context ct) {
		String result = "";
		String versionname = getVersionName(ct);
		if (versionname != null) {
			// Removes every dot, e.g. "2.1.3" becomes "213". A null name yields "".
			result = versionname.replace(".", "");
		}
		return result;
	}

	/**
	 * sets the FeedsModifiedDate
	 * 
	 * @param FeedsModifiedDate
	 */
	public static final void set_FeedsModifiedDate(Context ctx,
			String FeedsModifiedDate) {
		SharedPreferences settings = ctx.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("FeedsModifiedDate", FeedsModifiedDate);
		editor.commit();

	}

	/**
	 * get the FeedsModifiedDate, if not found return 0
	 */
	public static final String get_FeedsModifiedDate(Context ctx) {
		// A null context yields "0" instead of throwing. The value is stored and returned as a
		// string.
		String def = "0";
		if (ctx != null) {
			SharedPreferences settings = ctx.getSharedPreferences(PREF_NAME,
					Context.MODE_PRIVATE);
			String result = settings.getString("FeedsModifiedDate", def);
			return result;
		} else {
			return def;
		}
	}

	/**
	 * returns true if flash plugin is installed on device
	 * 
	 * @param ctx
	 */
	public static final boolean isFlashInstalled(Context ctx) {
		boolean result = false;

		try {
			// A NameNotFoundException means the package is not installed and leaves the result
			// false.
			ApplicationInfo ainfo = ctx.getPackageManager()
					.getApplicationInfo("com.adobe.flashplayer", 0);
			if (ainfo != null) {
				result = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}

		return result;
	}

	/**
	 * sets the flag that teaserpics will be downloaded when syncing
	 * 
	 * @param c
	 * @param value
	 */
	public static void setDownloadTeaserPics(Context c, boolean value) {
		SharedPreferences settings = c.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(DOWNLOAD_TEASERPICS_PREF, value);
		editor.commit();
	}

	/**
	 * gets the flag that indicates if teaserpics will be downloaded
	 * 
	 * @param context
	 */
	public static boolean getDownloadTeaserPics(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		return settings.getBoolean(DOWNLOAD_TEASERPICS_PREF, true); // true if the value is missing
	}

	/**
	 * gets the time, the db was cleared the last time
	 * 
	 * @param context
	 */
	public static final long getDatabaseLastCleared(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		return settings.getLong("db_cleared", 0L);
	}

	/**
	 * gets the time, the image cache was cleared the last time
	 * 
	 * @param context
	 */
	public static final long getImageCacheLastCleared(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		return settings.getLong("imagecache_cleared", 0L);
	}

	/**
	 * sets a given Configuration-Value
	 * (always with a prefix which must be unique in relation to sport,product)
	 */
	public static final void setConfigValue(Context ctx, String key,
			String value, String prefix) {
		SharedPreferences settings = ctx.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Prefix and key are joined without a separator, so "ab"+"c" and "a"+"bc" share a key.
		// This is why prefixes must be unique.
		editor.putString(prefix + key, value);
		editor.commit();

	}

	/**
	 * gets a given Configuration-Value, if not found return an empty String
	 * (always with a prefix which must be unique in relation to sport,product)
	 */
	public static final String getConfigValue(Context ctx, String key,
			String prefix) {
		SharedPreferences settings = ctx.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		// A missing value reads as the empty string.
		return settings.getString(prefix + key, "");
	}

	/**
	 * sets the time the db was cleared the last time
	 * 
	 * @param context
	 * @param time
	 */
	public static final void setDatabaseLastCleared(Context context, long time) {
		SharedPreferences settings = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = settings.edit();
		e.putLong("db_cleared", time);
		e.commit();
	}

	/**
	 * sets the time the image cache was cleared the last time
	 * 
	 * @param context
	 * @param time
	 */
	public static final void setImageCacheLastCleared(Context context,
			long time) {
		SharedPreferences settings = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor e = settings.edit();
		e.putLong("imagecache_cleared", time);
		e.commit();
	}

	/**
	 * sets a Dialog as shown or not shown
	 * 
	 * @param Dialog
	 * @param shown
	 */
	public static final void setDialogShown(Context ctx, long Dialog,
			boolean shown) {
		SharedPreferences settings = ctx.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// The dialog id becomes part of the key, e.g. 5 gives "DialogShown_5".
		editor.putBoolean("DialogShown_" + Dialog, shown);
		editor.commit();

	}

	/**
	 * get if Dialog was already shown, if not found return false
	 */
	public static final boolean isDialogShown(Context ctx, long dialog) {
		boolean def = false;
		// A null context reads as not shown.
		if (ctx != null) {
			SharedPreferences settings = ctx.getSharedPreferences(PREF_NAME,
					Context.MODE_PRIVATE);
			def = settings.getBoolean("DialogShown_" + dialog, def);
		}
		return def;
	}
}
