package at.cyvovio.app;

import android.app.Application;
import android.content.Context;

import at.cyvovio.data.datastorage.LaolaParseRequest;
import at.cyvovio.data.datastorage.providers.LaolaConfigContentProvider;

import org.apache.http.NameValuePair;

import java.util.List;

/**
 * The base of an app that loads its feeds through the interest manager: it holds the feed
 * configuration and says how requests are made.
 */
public class LaolaApplication extends Application
{
	/**
	 * Prepares parse requests; the POST parameters it gives are sent with the request, none makes
	 * it a GET.
	 */
	public interface ParserConfiguration
	{
		void configPreParse(LaolaParseRequest request, Context ctx);

		List<NameValuePair> getConfigParserConfig(LaolaParseRequest request);

		List<NameValuePair> getParserConfig(LaolaParseRequest request);
	}

	private LaolaConfigContentProvider configProvider = null;

	private final ParserConfiguration parserConfiguration = new ParserConfiguration()
	{
		@Override
		public void configPreParse(LaolaParseRequest request, Context ctx)
		{
		}

		@Override
		public List<NameValuePair> getConfigParserConfig(LaolaParseRequest request)
		{
			return null;
		}

		@Override
		public List<NameValuePair> getParserConfig(LaolaParseRequest request)
		{
			return null;
		}
	};

	public synchronized LaolaConfigContentProvider getLaolaConfigContentProvider()
	{
		if (configProvider == null)
			configProvider = new LaolaConfigContentProvider();
		return configProvider;
	}

	public ParserConfiguration getParserConfiguration()
	{
		return parserConfiguration;
	}
}
