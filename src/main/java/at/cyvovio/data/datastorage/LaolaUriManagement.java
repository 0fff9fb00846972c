/*
 * Turns content URIs into type codes and parse requests, and stores refreshed config entries.
 * interpretURI checks for the laola prefix and maps the second path segment to a content type.
 * formParseRequest builds a request either from fixed feed settings or from a stored config entry,
 * then attaches a handler and its parser configuration. updateParseRequest writes cache metadata
 * for such a request back through the config provider. The two request methods are synchronized on
 * the class, so they never run at the same time.
 */
package at.cyvovio.data.datastorage;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;

import at.cyvovio.app.LaolaApplication;
import at.cyvovio.data.dataio.contentretriever.LaolaInterestManager;
import at.cyvovio.data.dataprocessing.handler.LaolaFeedHandler;
import at.cyvovio.data.dataprocessing.handler.LaolaParserHandler;
import at.cyvovio.data.datastorage.providers.LaolaConfigContentProvider;
import at.cyvovio.data.error.LaolaParserNotFoundError;
import at.cyvovio.data.error.LaolaUriFormatError;
import at.cyvovio.data.objects.LaolaConfigModel;
import at.cyvovio.error.LaolaError;
import at.cyvovio.settings.LaolaDataSettings;
import at.cyvovio.settings.LaolaSharedSettings;
import at.cyvovio.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class LaolaUriManagement {
	
	private final static int FINAL_URI = 1;
	private final static int PARAM_URI = 0;
	
	private static UriMatcher matcher = null;
	
	static{
		matcher = new UriMatcher(UriMatcher.NO_MATCH);
		// A text segment followed by a numeric one matches PARAM_URI, and a single text segment
		// matches FINAL_URI, both under an empty authority.
		matcher.addURI("", "*/#", PARAM_URI);
		matcher.addURI("", "*", FINAL_URI);
	}
	
	
	/**
	 * Returns a LaolaInterestManager type constant; the context is not read. A first segment other
	 * than laola, or an unknown second segment, throws a critical LaolaUriFormatError.
	 */
	public static final int interpretURI(final Context ctx, final Uri uri) throws LaolaUriFormatError {
		
		List<String> list = uri.getPathSegments();
		// For /laola/image/logo the segments are laola, image and logo, so sub is image.
		String sub = list.get(1);
		int val;
		
		// check if uri is well formatted
		if(!(list.get(0).equalsIgnoreCase("laola")) || sub == null)
			throw new LaolaUriFormatError(LaolaError.CRITICAL, 
					"provided uri: "+uri.toString()+" is not well formatted ", "");
		
		// The second segment maps case-insensitively to IMAGE_TYPE, PARSE_TYPE (data) or CONFIG_TYPE;
		// for example /laola/Data/x returns PARSE_TYPE.
		if(sub.equalsIgnoreCase("data"))
			val = LaolaInterestManager.PARSE_TYPE;
		else if(sub.equalsIgnoreCase("image"))
			val = LaolaInterestManager.IMAGE_TYPE;
		else if(sub.equalsIgnoreCase("config"))
			val = LaolaInterestManager.CONFIG_TYPE;
		else
			throw new LaolaUriFormatError(LaolaError.CRITICAL, 
					"provided uri: "+uri.toString()+" is not well formatted ", "");
		return val;
	}
	
	/**
	 * Returns a request with its handler and parser configuration set. IllegalAccessException and
	 * InstantiationException from creating the handler reach the caller, while
	 * ClassNotFoundException, NoSuchMethodException and InvocationTargetException are caught here
	 * and printed.
	 */
	public static final synchronized LaolaParseRequest formParseRequest(final Context ctx, final Uri uri, final String[] projection) throws LaolaUriFormatError, LaolaParserNotFoundError, IllegalAccessException, InstantiationException, ClassNotFoundException{
		 
		LaolaConfigModel.LaolaConfigItem configItem = null;
		LaolaApplication app = (LaolaApplication) ctx.getApplicationContext();
		LaolaConfigContentProvider prov = app.getLaolaConfigContentProvider();
		LaolaParseRequest request;
		
		
		// check if feeduri is requested
		if(uri.getPath().equals(LaolaDataSettings.FEED_URI_IDENTIFIER)){
			Log.d("DATA", "Thread: "+Thread.currentThread().getName()+" -- formParseRequest: uri request found");
			// The feed has no stored entry, so its config is assembled from fixed settings, with
			// the last feed modification date read from shared settings.
			configItem = new LaolaConfigModel.LaolaConfigItem();
			configItem.dateModified = LaolaSharedSettings.get_FeedsModifiedDate(ctx);
			configItem.encoding = "utf-8";
			configItem.minimalUpdate = LaolaDataSettings.FEED_URI_MINIMAL_UPDATE;
			configItem.parser = "LaolaFeedHandler";
			configItem.xmlLocation = LaolaDataSettings.FEED_URI_XML_LOCATION;
			configItem.uri = uri;
			configItem.extras = null;
			request = new LaolaParseRequest(configItem, ctx);
			// The feed handler is attached directly instead of being looked up by name.
			request.setHandler(new LaolaFeedHandler(ctx));
			// pre parse
			app.getParserConfiguration().configPreParse(request, ctx);
			
			// post config
			request.setPost(app.getParserConfiguration().getConfigParserConfig(request));
		}else{
			// Any other path must have a stored config entry, and the projection is passed to the
			// provider lookup.
			configItem = prov.getConfig(uri, projection);
			if(configItem != null){
				Log.d("DATA", "Thread: "+Thread.currentThread().getName()+" -- formParseRequest: parent entry");
				// Appends a dot to the shared package setting once, so that the package plus the
				// parser name forms a full class name; for example, pkg and FooHandler give
				// pkg.FooHandler.
				if(!LaolaDataSettings.PARSER_PACKAGE.endsWith("."))
					LaolaDataSettings.PARSER_PACKAGE = LaolaDataSettings.PARSER_PACKAGE + ".";
				
				
				request = new LaolaParseRequest(configItem, ctx.getApplicationContext());
				try {
					// the parser handler class is looked up by name from the config entry
					LaolaParserHandler handler = (LaolaParserHandler)Class.forName(LaolaDataSettings.PARSER_PACKAGE + configItem.parser).getConstructor(Context.class).newInstance(ctx);
					request.setHandler(handler);
					
					// Post configuration is derived only after the handler is set, and then
					// request.config() runs on the completed request.
					request.setPost(app.getParserConfiguration().getParserConfig(request));
					request.config();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
				
			}else{
				Log.d("DATA", "Thread: "+Thread.currentThread().getName()+" -- formParseRequest: error");
				// A URI that is not the feed path and has no config entry is rejected as critical.
				throw new LaolaUriFormatError(LaolaError.CRITICAL, "uri "+uri.toString()+" could not be interpreted in database!", "");
			}
		}
		return request;
	}
	
	/**
	 * Marks the request's config as held in memory, with the given modification date and cache
	 * time, and then hands it to the provider as a one-item list. The config object is changed in
	 * place, so the request also sees the new values.
	 */
	public static final synchronized void updateParseRequest(final Context ctx, final LaolaParseRequest request, final String lastModified, final long currentTime, final boolean fromDatabase){
		LaolaApplication app = (LaolaApplication) ctx.getApplicationContext();
		LaolaConfigContentProvider prov = app.getLaolaConfigContentProvider();
		request.getConfig().dateModified = lastModified;
		request.getConfig().timeCached = currentTime;
		request.getConfig().is_in_memory = true;
		
		ArrayList<LaolaConfigModel.LaolaConfigItem> configs = new ArrayList<LaolaConfigModel.LaolaConfigItem>();
		configs.add(request.getConfig());
		prov.insertConfig(configs);
	}
	
}
