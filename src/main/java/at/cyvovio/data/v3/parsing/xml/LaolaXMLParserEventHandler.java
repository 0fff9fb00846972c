package at.cyvovio.data.v3.parsing.xml;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;

/**
 * Base of the XML handlers that LaolaXMLParser calls on its background thread. The id is the
 * feed's URL.
 */
public abstract class LaolaXMLParserEventHandler
{
	private Context context = null;
	private String id = null;

	public LaolaXMLParserEventHandler(Context context, String id, Bundle extras)
	{
		this.context = context;
		this.id = id;
	}

	public Context getContext()
	{
		return context;
	}

	public String getId()
	{
		return id;
	}

	public abstract void startDoc();

	public abstract void endDoc();

	public abstract void startElement(String name, Map<String, String> attributes);

	public abstract void endElement(String name, String content);
}
