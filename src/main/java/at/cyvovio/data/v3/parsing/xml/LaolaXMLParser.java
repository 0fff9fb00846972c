/*
 * Parses an XML string on a background AsyncTask with a namespace-aware XmlPullParser and forwards
 * document, element and text events to an event handler. Setting up the parser happens in the
 * constructor, so those errors are thrown to the caller, while parse errors are caught in the
 * background and returned as the task result. onPostExecute then hands the handler to the
 * listener's finished or error callback.
 */
package at.cyvovio.data.v3.parsing.xml;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class LaolaXMLParser extends AsyncTask<Integer, Void, Exception>
{
    /**
     * Holds only the latest TEXT event and is cleared after each end tag, so in a>x b/ y /a the
     * end of b gets "x" and the end of a gets "y".
     */
    StringBuilder textValue = null;
    LaolaXMLParserEventHandler handl = null;
    private ILaolaXMLParseListener listener = null;

    private XmlPullParser xpp;

    public LaolaXMLParser(String xml, LaolaXMLParserEventHandler handl, ILaolaXMLParseListener listener) throws XmlPullParserException, IOException
    {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        xpp = factory.newPullParser();

        this.handl = handl;
        this.listener = listener;

        xpp.setInput(new StringReader ( xml ));
    }

    private Map<String, String> getAttributes()
    {
        // getAttributeCount gives -1 when not on a start tag; it is only called at START_TAG, so a
        // map is built there.
        int acount = xpp.getAttributeCount();

        Map<String, String> map = null;

        if(acount != -1 )
        {
            map = new HashMap<String, String>(acount);

            for( int x = 0; x < acount; x++)
            {
                map.put(xpp.getAttributeName(x), xpp.getAttributeValue(x));
            }
        }

        return map;
    }

    @Override
    protected Exception doInBackground(Integer... params)
    {
        Exception e = null;

        try
        {
            // A fresh parser sits at START_DOCUMENT, so startDoc is sent once before the loop
            // advances.
            int eventType = xpp.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                if(eventType == XmlPullParser.START_DOCUMENT)
                {
                    handl.startDoc();
                }
                else if(eventType == XmlPullParser.START_TAG)
                {
                    Map<String, String> attr = getAttributes();
                    handl.startElement(xpp.getName(), attr);
                }
                else if(eventType == XmlPullParser.END_TAG)
                {
                    // An end tag with no text since the previous end tag is passed an empty
                    // string.
                    String s = (textValue != null) ?  textValue.toString() : "";
                    handl.endElement(xpp.getName(), s);
                    textValue = null;
                }
                else if(eventType == XmlPullParser.TEXT)
                {
                    textValue = new StringBuilder(xpp.getText());
                }
                eventType = xpp.next();
            }
            // Reached only when the document ends without an exception; on failure the handler
            // gets no endDoc.
            handl.endDoc();

        }
        catch(XmlPullParserException xmle)
        {
            e = xmle;
        }
        catch(IOException ioe)
        {
            e = ioe;
        }

        // The exception is returned rather than thrown so it reaches onPostExecute on the main
        // thread.
        return e;
    }

    @Override
    protected void onPostExecute(Exception result)
    {
        if(result == null)
        {
            listener.onXMLParsingFinished(handl);
        }
        else
        {
            listener.onXMLParsingError(result, handl);
        }
    }


    public static void parse(String xml, LaolaXMLParserEventHandler handl, ILaolaXMLParseListener listener) throws XmlPullParserException, IOException
    {
        // The argument 0 is not read by doInBackground.
        new LaolaXMLParser(xml, handl, listener).execute(0);
    }
}
