package at.cyvovio.data.v3.configuration.requests;

import at.cyvovio.data.v3.configuration.LaolaParsingConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * One URL to fetch and parse as a string, XML or JSON, with every caller's configuration. The
 * interval is in seconds; 0 fetches once.
 */
public class LaolaParsingRequest
{
	public enum TYPE { STRING, XML, JSON }

	private TYPE type = null;
	private String url = null;
	private String encoding = null;
	private int timeout = 0;
	private String handlerClassName = null;
	private int interval = 0;
	private boolean parsed = false;
	private List<LaolaParsingConfiguration> configs = new ArrayList<LaolaParsingConfiguration>();

	public LaolaParsingRequest(TYPE type, String url, String encoding, int timeout, String handlerClassName, int interval)
	{
		this.type = type;
		this.url = url;
		this.encoding = encoding;
		this.timeout = timeout;
		this.handlerClassName = handlerClassName;
		this.interval = interval;
	}

	/**
	 * Requests for the same type, URL, handler and interval are fetched and parsed once.
	 */
	public boolean isSameAs(TYPE type, String url, String handlerClassName, int interval)
	{
		return this.type == type && this.url.equals(url) && this.interval == interval
				&& (this.handlerClassName == null ? handlerClassName == null : this.handlerClassName.equals(handlerClassName));
	}

	public int getFirstParsingOrder()
	{
		int order = Integer.MAX_VALUE;
		for(LaolaParsingConfiguration config : configs)
			order = Math.min(order, config.getParsingOrder());
		return order;
	}

	public TYPE getType()
	{
		return type;
	}

	public String getUrl()
	{
		return url;
	}

	public String getEncoding()
	{
		return encoding;
	}

	public int getTimeout()
	{
		return timeout;
	}

	public String getHandlerClassName()
	{
		return handlerClassName;
	}

	public int getInterval()
	{
		return interval;
	}

	/**
	 * No caller sets a progress listener, so polls are not split into progress ticks.
	 */
	public int getInformInterval()
	{
		return 0;
	}

	public List<LaolaParsingConfiguration> getConfigs()
	{
		return configs;
	}

	public boolean isParsed()
	{
		return parsed;
	}

	public void setParsed(boolean parsed)
	{
		this.parsed = parsed;
	}
}
