package at.cyvovio.data.datastorage.providers;

import android.net.Uri;

import at.cyvovio.data.objects.LaolaConfigModel.LaolaConfigItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The feed configuration: which feed, parser and encoding stand behind each content URI.
 */
public class LaolaConfigContentProvider
{
	private final Map<String, LaolaConfigItem> configs = new LinkedHashMap<String, LaolaConfigItem>();

	public synchronized boolean uriConfigFilled()
	{
		return !configs.isEmpty();
	}

	/**
	 * The configuration of the URI, with the request's arguments as its extras; null when the
	 * URI is not configured.
	 */
	public synchronized LaolaConfigItem getConfig(Uri uri, String[] projection)
	{
		LaolaConfigItem config = configs.get(uri.getPath());
		if (config == null)
			return null;
		LaolaConfigItem copy = new LaolaConfigItem();
		copy.minimalUpdate = config.minimalUpdate;
		copy.useHttpClient = config.useHttpClient;
		copy.encoding = config.encoding;
		copy.uri = uri;
		copy.dateModified = config.dateModified;
		copy.timeCached = config.timeCached;
		copy.xmlLocation = config.xmlLocation;
		copy.parser = config.parser;
		copy.extras = projection;
		copy.is_in_memory = config.is_in_memory;
		copy.use_uri_as_xml = config.use_uri_as_xml;
		return copy;
	}

	public synchronized void insertConfig(ArrayList<LaolaConfigItem> items)
	{
		for (LaolaConfigItem item : items)
			configs.put(item.uri.getPath(), item);
	}

	public synchronized ArrayList<String> getAllXMLFiles()
	{
		ArrayList<String> files = new ArrayList<String>();
		for (LaolaConfigItem item : configs.values())
			files.add(item.xmlLocation);
		return files;
	}
}
