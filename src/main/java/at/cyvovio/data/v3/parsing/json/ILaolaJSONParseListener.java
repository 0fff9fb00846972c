package at.cyvovio.data.v3.parsing.json;

/**
 * Told on the main thread when a JSON handler has finished or met an error.
 */
public interface ILaolaJSONParseListener
{
	void onParseFinished(String url);

	void onJSONParsingError(Exception e, String url);
}
