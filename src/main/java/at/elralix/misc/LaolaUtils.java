package at.elralix.misc;

import android.content.Context;

import at.cyvovio.settings.LaolaSharedSettings;

public class LaolaUtils
{
	/**
	 * The app's version code, as LaolaSharedSettings reads it (-1 on failure).
	 */
	public static int getVersionCode(Context ctx)
	{
		return LaolaSharedSettings.getVersion(ctx);
	}
}
