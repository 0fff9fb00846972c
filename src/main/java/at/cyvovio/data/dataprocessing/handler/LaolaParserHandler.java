package at.cyvovio.data.dataprocessing.handler;

import android.content.Context;
import android.os.Bundle;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the SAX handlers that parse a feed; the extras carry the request's settings.
 */
public class LaolaParserHandler extends DefaultHandler
{
	private Context context;
	private Bundle extras;

	public LaolaParserHandler(Context context)
	{
		this.context = context;
	}

	public Context getContext()
	{
		return context;
	}

	public Bundle getExtras()
	{
		return extras;
	}

	public void setExtras(Bundle extras)
	{
		this.extras = extras;
	}
}
