package at.cyvovio.data.v3.parsing.xml;

/**
 * Told on the UI thread when LaolaXMLParser is done with a handler.
 */
public interface ILaolaXMLParseListener
{
	void onXMLParsingFinished(LaolaXMLParserEventHandler handler);

	void onXMLParsingError(Exception e, LaolaXMLParserEventHandler handler);
}
