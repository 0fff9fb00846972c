package at.cyvovio.settings;

import android.os.Environment;

import java.io.File;

/**
 * Settings of the data layer.
 */
public class LaolaDataSettings
{
	public static final File IMAGE_CACHE_SD_ROOT = new File(Environment.getExternalStorageDirectory(), "cyvovio/images");

	/** Worker threads for parse and for image interests. */
	public static final int MAXDATAWORKERS = 3;
	public static final int MAXDATAWORKERS_IMAGE = 2;

	/** The URI of the feed configuration, and where it is fetched from. */
	public static final String FEED_URI_IDENTIFIER = "/laola/config/feeds";
	public static final String FEED_URI_XML_LOCATION = "http://config.example/data/laola/feeds.xml";
	public static final long FEED_URI_MINIMAL_UPDATE = 60 * 60 * 1000;

	/** How long (ms) interests are collected so that equal ones are fetched once. */
	public static final long FETCH_INTERVALS = 100;

	public static final int HTTP_RESPONSE_TIMEOUT = 10000;

	/** The version check's address; its query parameters follow. */
	public static final String UPDATE_URL_LOCATION = "http://updates.example/version.php?";

	/** The package of the configured parser classes; an app sets its own. */
	public static String PARSER_PACKAGE = "at.cyvovio.data.dataprocessing.handler";
}
