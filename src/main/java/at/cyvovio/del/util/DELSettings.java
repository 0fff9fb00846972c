/*
 * Static helpers over one private SharedPreferences file, plus reading and writing small text
 * files in the app's private storage. Generic config values are stored under prefix plus key, so
 * one key under two prefixes makes two separate entries. DELTracker and DELVideoProcessHelper read
 * them with the prefix msc. The flag methods each use a fixed key and their own default. All
 * writes use commit, which writes synchronously and blocks the caller until the change is saved.
 */
package at.cyvovio.del.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import at.cyvovio.settings.LaolaSharedSettings;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DELSettings {

	public static final int SPLASH_DURATION = 2000;

	// Name der Shared Preferences.
	private static final String PREF_NAME = "at.cyvovio.del.settings.DELSharedPreferences";

	/**
	 * The stored key is the two strings joined with no separator: prefix msc and key ad_ident give
	 * mscad_ident.
	 */
	public static final void setConfigValue(Context ctx, String key,
			String value, String prefix) {
		SharedPreferences.Editor prefs = ctx.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE).edit();
		prefs.putString(prefix + key, value);
		prefs.commit();
	}

	/**
	 * A missing entry comes back as an empty string, never null.
	 */
	public static final String getConfigValue(Context ctx, String key,
			String prefix) {
		SharedPreferences prefs = ctx.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		String url = prefs.getString(prefix + key, "");
		return url;
	}

	/**
	 * MODE_PRIVATE without append replaces any existing file content. An IOException is only
	 * logged, so the caller cannot tell whether the write worked.
	 */
	public static final void writeToFile(Context context, String filename,
			String content) {

		try {
			FileOutputStream outputStream = context.openFileOutput(filename,
					Context.MODE_PRIVATE);
			try {
				outputStream.write(content.getBytes());
			} finally {
				outputStream.close();
			}
		} catch (IOException e) {
			Log.e(LOG_TAG, "File write failed: " + e.toString());
		}
	}

	/**
	 * Reads line by line and joins the lines without separators, so a file holding a, a line
	 * break, and b returns ab. A missing file or a read error is logged, and the method returns an
	 * empty string.
	 */
	public static String readFromFile(Context context, String filename) {

		String ret = "";

		try {
			InputStream inputStream = context.openFileInput(filename);

			if (inputStream != null) {
				InputStreamReader inputStreamReader = new InputStreamReader(
						inputStream);
				BufferedReader bufferedReader = new BufferedReader(
						inputStreamReader);
				String receiveString = "";
				StringBuilder stringBuilder = new StringBuilder();

				try {
					while ((receiveString = bufferedReader.readLine()) != null) {
						stringBuilder.append(receiveString);
					}
				} finally {
					inputStream.close();
				}
				ret = stringBuilder.toString();
			}
		} catch (FileNotFoundException e) {
			Log.e(LOG_TAG, "File not found: " + e.toString());
		} catch (IOException e) {
			Log.e(LOG_TAG, "Can not read file: " + e.toString());
		}

		return ret;
	}
	
	/**
	 * Joined with the app's version name to give one preference key per version.
	 */
	private static final String FIRST_USE_PER_VERSION_PREF = "Version_";
	
	/**
	 * True while no entry exists for the current version name. Once saveFirstTimeUsePerAppVersion
	 * has stored done for that version, it is false, and it becomes true again after the version
	 * name changes.
	 */
	public static boolean checkFirstTimeUsePerAppVersion(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		String prefix = prefs.getString(FIRST_USE_PER_VERSION_PREF
				+ LaolaSharedSettings.getVersionName(context), null);

		return prefix == null;
	}

	/**
	 * Speichert ein einmaliges Verwenden der App pro Version.
	 */
	public static final void saveFirstTimeUsePerAppVersion(Context context) {
		// Logs the calling thread's name for tracing.
		Log.d("DATA",
				"Thread: " + Thread.currentThread().getName()
						+ " -- saveFirstTimeUse: ");
		SharedPreferences.Editor prefs = context.getSharedPreferences(
				PREF_NAME, Context.MODE_PRIVATE).edit();
		prefs.putString(
				FIRST_USE_PER_VERSION_PREF
						+ LaolaSharedSettings.getVersionName(context), "done");
		prefs.commit();
	}

	
	/**
	 * Sind News-Pushes aktiviert?
	 */
	public static boolean isNewsPushActive(Context context){
		SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// Defaults to false, so pushes stay off until setNewsPushActive(true) is called.
		return prefs.getBoolean("news_push_active", false);
	}
	public static final void setNewsPushActive(Context context, boolean active){
		SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
		editor.putBoolean("news_push_active", active);
		editor.commit(); 
	}
	
	public static final void setBroadcastCheck(Context ctx, boolean isChecked) {
		SharedPreferences.Editor prefs = ctx.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE).edit();
		prefs.putBoolean("broadcastChecked", isChecked);
		prefs.commit();
	}

	public static final boolean getBroadcastCheck(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		// Defaults to false until setBroadcastCheck has stored a value.
		boolean isChecked = prefs.getBoolean("broadcastChecked", false);
		return isChecked;
	}

	public static final void setFirstTimeUseCheck(Context ctx, boolean isChecked) {
		SharedPreferences.Editor prefs = ctx.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE).edit();
		prefs.putBoolean("parseInformation", isChecked);
		prefs.commit();
	}

	public static final boolean getFirstTimeUseCheck(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		// Defaults to true, so this reads true until setFirstTimeUseCheck(false) is stored.
		boolean isChecked = prefs.getBoolean("parseInformation", true);
		return isChecked;
	}

	private final static String PUSH_REGISTERED = "PushRegistered";

	public static boolean isPushRegistered(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		boolean state = prefs.getBoolean(PUSH_REGISTERED, false);
		return state;
	}

	/**
	 * Only ever stores true; no method here sets the flag back to false.
	 */
	public static void setPushRegistered(Context context) {
		SharedPreferences.Editor prefs = context.getSharedPreferences(
				PREF_NAME, Context.MODE_PRIVATE).edit();
		prefs.putBoolean(PUSH_REGISTERED, true);
		prefs.commit();
	}
	
	public static final void setLoadTeasers(Context ctx, boolean load){
		SharedPreferences.Editor prefs = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
		prefs.putBoolean("loadTeasers", load);
		prefs.commit();
	}
	
	public static final boolean getLoadTeasers(Context ctx){
		SharedPreferences prefs = ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// Defaults to true, so teasers load until disabled.
		boolean isChecked = prefs.getBoolean("loadTeasers", true);
		return isChecked;
	}

	private static final String LOG_TAG = "DELSettings";

	public static final void setConfigLastModified(Context ctx, long lastModified) {
		SharedPreferences.Editor prefs = ctx.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE).edit();
		prefs.putLong("configLastModified", lastModified);
		prefs.commit();
	}

	/**
	 * Returns -1 when no timestamp has been stored yet.
	 */
	public static final long getConfigLastModified(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		
		return prefs.getLong("configLastModified", -1);
	}

}
