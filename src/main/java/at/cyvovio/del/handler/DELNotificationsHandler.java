/*
 * Turns a team list in XML into notification items and writes them to the application's system
 * config data. startDoc creates a fresh list, so it must run before any startElement. Each "team"
 * element adds one item built only from its attributes. Element text is ignored.
 */
package at.cyvovio.del.handler;

import android.content.Context;

import at.cyvovio.data.v3.parsing.xml.LaolaXMLParserEventHandler;
import at.cyvovio.del.DELApp;
import at.cyvovio.del.dao.DELNotificationsItem;
import at.cyvovio.del.provider.DELSystemConfigData;
import at.cyvovio.util.LaolaConversion;

import java.util.ArrayList;
import java.util.Map;

public class DELNotificationsHandler extends LaolaXMLParserEventHandler
{
	private ArrayList<DELNotificationsItem> teamItems = null;
	
	private static final String TEAM_TAG = "team";
	
	private static final String ID_ATTR = "id";
	private static final String SHORTNAME_ATTR = "shortname";
	private static final String NAME_ATTR = "name";
	
	
	
	public DELNotificationsHandler(Context context, String id) 
	{
		super(context, id, null);
	}

	@Override
	public void startDoc() 
	{
		this.teamItems = new ArrayList<DELNotificationsItem>();		
	}

	@Override
	public void endDoc() 
	{
		// The application context is cast to DELApp to reach its system config, which stores the
		// whole list at once.
		DELSystemConfigData sysData = ((DELApp)this.getContext().getApplicationContext()).getSystemConfigData();
		sysData.writeNotificationItems(this.teamItems);		
	}

	@Override
	public void startElement(String name, Map<String, String> attributes) 
	{
		if(name.equals(TEAM_TAG))
		{
			DELNotificationsItem team = new DELNotificationsItem();
			
			// The safe conversion of the id attribute is used both as the record id, widened to
			// long, and as the team id, so the two always match.
			int id = LaolaConversion.makeSafeIntegerConversion(attributes.get(ID_ATTR));
			String sn = attributes.get(SHORTNAME_ATTR);
			String nm = attributes.get(NAME_ATTR);
			
			team.setId((long) id);
			team.setTeamId(id);
			team.setTeamShortName(sn);
			team.setTeamName(nm);
			
			this.teamItems.add(team);
		}
	}

	@Override
	public void endElement(String name, String content) 
	{
		
	}

}
