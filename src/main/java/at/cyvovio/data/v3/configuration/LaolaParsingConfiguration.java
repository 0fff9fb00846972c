package at.cyvovio.data.v3.configuration;

/**
 * One caller's interest in a request: its listener and the parsing order it gets back.
 */
public class LaolaParsingConfiguration
{
	private ILaolaParsingFinishedListener listener = null;
	private int parsingOrder = 0;

	public LaolaParsingConfiguration(ILaolaParsingFinishedListener listener, int parsingOrder)
	{
		this.listener = listener;
		this.parsingOrder = parsingOrder;
	}

	public ILaolaParsingFinishedListener getListener()
	{
		return listener;
	}

	public int getParsingOrder()
	{
		return parsingOrder;
	}

	/**
	 * No caller asks for countdown progress, so there is no progress listener.
	 */
	public ILaolaParsingProgressListener getProgListener()
	{
		return null;
	}
}
