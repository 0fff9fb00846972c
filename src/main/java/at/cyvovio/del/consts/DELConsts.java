/*
 * Holds constants shared across the app: the JSON key names the config handler reads, prefixes for
 * stored settings, numeric codes for file types, ad types and ad timings, compile-time debug
 * switches, and names for the database, settings, push registration and extras. Each group sits in
 * its own nested class or interface, so code imports just the groups it needs, as the handler
 * imports CONFIG_KEYS and ITEM_KEYS.
 */
package at.cyvovio.del.consts;

public class DELConsts 
{
	public static class URLS
	{
		private static final String BASE_CONFIG_FOLDER = "https://appsdata.sportsfeed.example/data/league/android/";
		private static final String BASE_CONFIG_FOLDER_DEV = "https://appsdata.sportsfeed.example/data/testing/league/android/";
		private static final String CONTENT_CONFIG_NAME = "config.json";
		private static final String VERSION_FOLDER = "1_6_1/";
		private static final String VERSION_FOLDER_DEV = "1_6_1/";
		
		/**
		 * Chosen at compile time by DEBUG.DEBUG_CONFIG: true joins the testing folder, false the
		 * release folder, each followed by its version folder and config.json. Both version
		 * folders hold the same value, so only the base folder differs between the two choices.
		 */
		public static final String CONTENT_CONFIG_URL = DEBUG.DEBUG_CONFIG ? BASE_CONFIG_FOLDER_DEV + VERSION_FOLDER_DEV + 
                        CONTENT_CONFIG_NAME : BASE_CONFIG_FOLDER + VERSION_FOLDER + CONTENT_CONFIG_NAME;
	}

	
	/**
	 * Short prefixes passed along with setting keys; the config handler stores every misc entry
	 * with MISC_PREFIX.
	 */
	public interface CONFIG_PREFIXES
	{
		String CONTENT_URL_PREFIX = "cou";
		String URL_PARAMS_PREFIX = "upp";
		String FEEDENCODING_PREFIX = "fen";
		String MISC_PREFIX = "msc";
		String CLUB_URL_PREFIX = "clu";
		String NOTIFICATION_URL_PREFIX = "not";
	}
	
	/**
	 * Top-level keys of the config. The handler requires menu_items, content and contentDetails
	 * and treats notifier, video_ad_logic and misc as optional.
	 */
	public interface CONFIG_BASE_KEYS
	{
		String MENUITEMS = "menu_items";
		String CONTENT = "content";
		String CONTENT_DETAILS = "contentDetails";
		String VIDEO_AD_LOGIC = "video_ad_logic";
		String MISC = "misc";
		String NOTIFIER = "notifier";
	}
	
	/**
	 * content_key is required on a menu point and optional on a submenu entry; submenu is
	 * optional.
	 */
	public interface MENUITEM_KEYS
	{
		String CONTENT_KEY = "content_key";
		String SUBMENU_KEY = "submenu";
	}
	
	/**
	 * Keys read from each content page entry; pixel_category and min_api_version are also read on
	 * menu points, where pixel_category is required.
	 */
	public interface CONFIG_KEYS
	{
		String FRAGMENT_CLASS = "fragment_class";
		String CONTENT_TITLE = "content_title";
		String ADDITIONAL_INFO = "additional_info";
		String FOLLOWING_CONTENT = "following_content";
		String SUB_FRAGMENTS = "subfragments";
		String DETAIL_CONTENT = "detail_content";
		String ITEM_KEY = "item_key";
		String PIXEL_KEY = "pixel_key";
		String PIXEL_CATEGORY = "pixel_category";
		/**
		 * Compared with the device's SDK_INT; a value of 0 or less, or none, imposes no limit.
		 */
		String MIN_API_VERSION = "min_api_version";
		String AD_POSITION = "adPosition";
		String ADVERSERVE_KEY = "adverserve_key";
	}
	
	public interface CONTENT_KEYS
	{
		String HOME_KEY = "home";
		String SCORES_KEY = "livescores";
		String NEWS_KEY = "news";
		String SCHEDULE_KEY = "schedule";
	}
	
	/**
	 * key is required for each item; interval and order default to 0.
	 */
	public interface ITEM_KEYS
	{
		String KEY = "key";
		String INTERVAL = "interval";
		String ORDER = "order";
	}
	
	/**
	 * filetype and handler are required; url, encoding, parseImmediately and timeout_ms are
	 * optional.
	 */
	public interface DETAIL_KEYS
	{
		String URL = "url";
		String FILETYPE = "filetype";
		String ENCODING = "encoding";
		String HANDLER_CLASS = "handler";
		String PARSE_IMMEDIATELY = "parseImmediately";
		String TIMEOUT_MS = "timeout_ms";
	}
	
	public interface FILE_TYPES
	{
		int XML = 1;
		int JSON = 2;
		int HTML = 3;
		int PNG = 4;
		int JPG = 5;
		int STRINGVAL = 6;
	}
	
	public interface AD_LOGIC_KEYS
	{
		String TIMING = "timing";
		String TYPE = "type";
		String POSITION = "position";
		String LIVE_ONLY = "live_only";
	}
	
	/**
	 * VIDEO is the type the handler uses when an ad logic entry has none.
	 */
	public interface AD_TYPES
	{
		int BANNER = 0;
		int VIDEO = 1;
	}
	
	/**
	 * PRE is the timing the handler uses when an ad logic entry has none.
	 */
	public interface AD_TIMINGS
	{
		int PRE = 0;
		int MID = 1;
		int POST = 2;
	}
	
	public interface MISC_SETTINGKEYS
	{
		String ICON_URL_SMALL = "icon_url_small";
		String ICON_URL_BIG = "icon_url_big";
		
		String NEWSCOUNT_HOME = "newscount_home";

		String FEEDBACK_MAIL = "feedback_mail";
		String FEEDBACK_SUBJECT = "feedback_subject";

		String SERVER_TIMESTAMP = "server_timestamp";
		
		//OEWA & Sitestat
		String SITESTAT_BASE = "sitestat_base";		
		String ADVERSERVE_BASE = "adverserve_url";
		
		String PARTNER_ID_LIVE = "partner_id_stream";
		String PARTNER_ID_VOD = "partner_id_vod";
		
		String AD_IDENT = "ad_ident";
		String AD_COMMERCIAL = "ad_commercial";
		
		String LIVE_MATCH_URL = "live_match_url";
		
		String BANDWIDTH_UPPER = "bandwidth_upper";
		String BANDWIDTH_LOWER = "bandwidth_lower";
	}
	
	public interface GAMESTATUS_STRINGS
	{
		String SCHEDULED = "SCHEDULED";
		String IN_PROGRESS = "IN PROGRESS";
		String FINAL = "FINAL";
	}
	
	/**
	 * Compile-time switches; DEBUG_CONFIG selects which config URL is built above.
	 */
	public interface DEBUG
	{
		boolean DEBUG_CONFIG = false;
		boolean KEEP_SPLASH_ON = false;
		boolean DO_ADS = true;
		
		boolean DO_SITESTAT_TRACKING_NOT = false;
		boolean DO_OEWA_TRACKING_NOT = false;
		
		boolean TEST_TRACKING = false;
		boolean SHOW_SITESTAT_TRACKING_TOASTS = false;
		boolean SHOW_OEWA_TRACKING_TOASTS = false;
		
		boolean CLUB_NOT_AVAILABLE = false;
		
		boolean USE_STRICT_MODE = false;
		
		boolean SKIP_LOGIN = false;
		boolean USE_EXTERNAL_LOGIN_ACTIVITY = false;
		

		boolean DO_SYNCHRONOUS_TRACKING = false;
		
		boolean DEBUG_AD_WEBVIEWS = false;
	}
	
	public interface DATABASE_NAMES
	{
		String CONFIG_DB = ("DEL_Config_DB.db");
	}	
	
	public interface SETTINGS_KEYS
	{
		String NEWS_PUSH_ACTIVE = "news_push_active";
	}
	
	/**
	 * Push registration endpoints, one for release and one for development.
	 */
	public interface PUSH_CONFIGS
	{
		String PUSH_URL = "http://push.sportsfeed.example/pushnotify/pushreg.php?api=1";
		String PUSH_URL_DEV = "http://push.sportsfeed.example/pushnotify/intern_pushreg.php?api=1";
	}
	
	public interface EXTRAS_KEYS
	{
		String EXTRAS_SHOW_HEADER = "show_header";
		String EXTRAS_ID = "id";
		String EXTRAS_URL = "url";
		String EXTRAS_NAME = "name";
		
		String EXTRAS_ISHOME = "is_home";
		String EXTRAS_CONTENTPAGE = "contentpage";
		
		String EXTRAS_SUBCONTENT = "subcontent";
		String EXTRAS_FOLLOWING_KEY = "following_key";
		
		String EXTRAS_FROMBUNDLE = "xtr_from_bundle";
		
		String EXTRAS_VIDEO_ID = "video";
		String EXTRAS_VIDEO_MP4_URL = "video_mp4_url";
		
		String EXTRAS_ISLIVESTREAM = "is_livestream";
	}
}
