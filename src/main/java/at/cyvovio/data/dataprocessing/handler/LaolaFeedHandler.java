/*
 * Collects one config item per feed element during the SAX parse and, at the end of the document,
 * inserts them all into the config provider, which keys each by its URI path.
 */
package at.cyvovio.data.dataprocessing.handler;

import android.content.Context;
import android.net.Uri;

import at.cyvovio.app.LaolaApplication;
import at.cyvovio.data.objects.LaolaConfigModel.LaolaConfigItem;

import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * Reads the feed configuration, one <feed uri="..." xml="..." parser="..." encoding="..."
 * update="ms"/> per content URI, into the application's config provider.
 */
public class LaolaFeedHandler extends LaolaParserHandler
{
	private final ArrayList<LaolaConfigItem> items = new ArrayList<LaolaConfigItem>();

	public LaolaFeedHandler(Context context)
	{
		super(context);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
	{
		// Both names are checked so the match holds whether or not the parser is namespace-aware.
		if ("feed".equals(localName) || "feed".equals(qName))
		{
			LaolaConfigItem item = new LaolaConfigItem();
			item.uri = Uri.parse(attributes.getValue("uri"));
			item.xmlLocation = attributes.getValue("xml");
			item.parser = attributes.getValue("parser");
			// Missing attributes keep the item's defaults; a non-numeric update throws
			// NumberFormatException and ends the parse.
			if (attributes.getValue("encoding") != null)
				item.encoding = attributes.getValue("encoding");
			if (attributes.getValue("update") != null)
				item.minimalUpdate = Long.parseLong(attributes.getValue("update"));
			items.add(item);
		}
	}

	/**
	 * The cast needs the app's Application class to be a LaolaApplication.
	 */
	@Override
	public void endDocument()
	{
		((LaolaApplication) getContext().getApplicationContext()).getLaolaConfigContentProvider().insertConfig(items);
	}
}
