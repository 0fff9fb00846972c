/*
 * Collects news entries from an XML event stream and hands the finished list to the shared parsing
 * singleton when the document ends. Each opening "news" element starts a new item. Non-blank child
 * elements (created, short-title, meldung, source) fill that item as they close. The closing
 * "news" element appends the item only if its title is non-empty. The list is created with the
 * field and startDoc does not reset it, so one handler instance adds every document's items to the
 * same list.
 */
package at.cyvovio.del.handler;

import android.content.Context;

import at.cyvovio.data.v3.parsing.xml.LaolaXMLParserEventHandler;
import at.cyvovio.del.objects.DELNewsItem;
import at.cyvovio.del.provider.DELParsingObjectData;
import at.cyvovio.util.LaolaDateParser;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public class DELNewsHandler extends LaolaXMLParserEventHandler 
{
	private static final String NEWS_TAG = "news";
	private static final String SHORTTITLE_TAG = "short-title";
	private static final String SOURCE_TAG = "source";
	private static final String CREATED_TAG = "created";
	private static final String URL_TAG = "meldung";
	
	/**
	 * Item being filled; replaced at each opening "news" element and read by every endElement call
	 * until the next one.
	 */
	private DELNewsItem currentNewsObject;
	private ArrayList<DELNewsItem> newslist = new ArrayList<DELNewsItem>();

	public DELNewsHandler(Context context, String id)
	{
		super(context, id, null);		
	}
	
	@Override
	public void endDoc()
	{
		DELParsingObjectData.getInstance().setNewsItems(newslist);		
	}

	@Override
	public void startDoc()
	{
		
	}

	@Override
	public void startElement(String name, Map<String, String> attributes)
	{
		if (name.equals(NEWS_TAG))
		{
			currentNewsObject = new DELNewsItem();
		}
	}

	@Override
	public void endElement(String name, String content)
	{
		// Null or whitespace-only content skips the setters, but the closing-news check below
		// still runs.
		if (content != null)
		{
			if(content.trim().length() > 0)
			{
				if(name.equals(CREATED_TAG))
				{
					// The raw text is read as German-locale input and rendered in the device
					// locale; the unparsed text is also kept as the full date.
					String mediaDate = LaolaDateParser.getInstance().parseDate(content, LaolaDateParser.LaolaInputDateFormat.PATTERN_POSTINGS, LaolaDateParser.LaolaOutputDateFormat.PATTERN_OUT_TIME, Locale.GERMANY, Locale.getDefault());
					
					currentNewsObject.setFormattedDate(mediaDate);
					currentNewsObject.setFullDate(content);
				}
				else if(name.equals(SHORTTITLE_TAG))
				{
					currentNewsObject.setTitle(content);
				}
				else if(name.equals(URL_TAG))
				{
					currentNewsObject.setLink(content);
				}
				else if(name.equals(SOURCE_TAG))
				{
					// Source text is stored in the teaser field.
					currentNewsObject.setTeaser(content);
				}
			}							
		}
		
		// A news element with no or empty short-title is dropped, so the list holds only titled
		// items.
		if(name.equals(NEWS_TAG) && currentNewsObject.getTitle() != null && !currentNewsObject.getTitle().equals(""))
		{
			this.newslist.add(currentNewsObject);
		}
	}

}
