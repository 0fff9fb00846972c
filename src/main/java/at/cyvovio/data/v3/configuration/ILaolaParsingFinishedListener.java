package at.cyvovio.data.v3.configuration;

/**
 * Told on the main thread when a queued request starts, has been parsed, or failed. The
 * parsingOrder is the one the request was queued with.
 */
public interface ILaolaParsingFinishedListener
{
	void parsingStarted(String url, int parsingOrder);

	void parsingFinished(String url, int parsingOrder);

	void parsingError(Exception error, String url, int parsingOrder);
}
