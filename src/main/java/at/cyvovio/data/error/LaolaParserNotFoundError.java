package at.cyvovio.data.error;

import at.cyvovio.error.LaolaError;

/**
 * The parser a configuration names does not exist.
 */
public class LaolaParserNotFoundError extends LaolaError
{
	public LaolaParserNotFoundError(int type, String technicalMessage, String userMessage)
	{
		super(type, technicalMessage, userMessage);
	}
}
