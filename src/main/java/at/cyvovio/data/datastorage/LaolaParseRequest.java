/*
 * Holds a feed's configuration with a SAX handler and a POST list set after construction; the
 * worker task fetches with GET when the POST list is null, with POST otherwise, and parses with
 * the handler.
 */
package at.cyvovio.data.datastorage;

import android.content.Context;
import android.os.Bundle;

import at.cyvovio.data.dataprocessing.handler.LaolaParserHandler;
import at.cyvovio.data.objects.LaolaConfigModel.LaolaConfigItem;

import org.apache.http.NameValuePair;

import java.util.List;

/**
 * One feed to fetch and parse: its configuration, its parser and its POST parameters.
 */
public class LaolaParseRequest
{
	private final LaolaConfigItem config;
	private final Context ctx;
	private LaolaParserHandler handler = null;
	/**
	 * Null means GET; any list, even an empty one, makes the worker POST.
	 */
	private List<NameValuePair> post = null;

	public LaolaParseRequest(LaolaConfigItem config, Context ctx)
	{
		this.config = config;
		this.ctx = ctx;
	}

	public LaolaConfigItem getConfig()
	{
		return config;
	}

	public LaolaParserHandler getHandler()
	{
		return handler;
	}

	public void setHandler(LaolaParserHandler handler)
	{
		this.handler = handler;
	}

	public List<NameValuePair> getPost()
	{
		return post;
	}

	public void setPost(List<NameValuePair> post)
	{
		this.post = post;
	}

	/**
	 * Hands the parser the request's URI and arguments.
	 */
	public void config()
	{
		// Requires setHandler first; the handler then finds the URI under "uri" and the arguments
		// under "extras".
		Bundle extras = new Bundle();
		extras.putString("uri", config.uri.toString());
		extras.putStringArray("extras", config.extras);
		handler.setExtras(extras);
	}
}
