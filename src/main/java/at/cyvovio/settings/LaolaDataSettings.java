package at.cyvovio.settings;

import android.os.Environment;

import java.io.File;

/**
 * Settings of the data layer.
 */
public class LaolaDataSettings
{
	public static final File IMAGE_CACHE_SD_ROOT = new File(Environment.getExternalStorageDirectory(), "cyvovio/images");
}
