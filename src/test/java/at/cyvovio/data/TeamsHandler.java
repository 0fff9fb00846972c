/*
 * SAX handler for the teams feed that adds each team element's name attribute to a static list,
 * which is cleared at the start of every document, so tests read the names of the last parsed
 * feed.
 */
package at.cyvovio.data;

import android.content.Context;

import at.cyvovio.data.dataprocessing.handler.LaolaParserHandler;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

/** The caller's parser for the teams feed, named in the stand-in's feed configuration. */
public class TeamsHandler extends LaolaParserHandler {

    public static final List<String> teams = new ArrayList<>();

    public TeamsHandler(Context context) {
        super(context);
    }

    @Override
    public void startDocument() {
        teams.clear();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if ("team".equals(localName)) {
            teams.add(attributes.getValue("name"));
        }
    }
}
