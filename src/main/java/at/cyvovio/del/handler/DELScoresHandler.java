/*
 * Builds game results from a scores XML stream and publishes them to the shared parsing singleton
 * at document end. startElement opens a game and its home and away teams from attributes.
 * endElement fills them from child text and adds the game on its closing tag. The isHome flag, set
 * by whichever team element opened last, decides which team receives "teamname" and "shortname".
 * Each team is attached to the game when its own element closes. startDoc must run first because
 * it creates the list that the closing game tag appends to.
 */
package at.cyvovio.del.handler;

import android.content.Context;

import at.cyvovio.data.v3.parsing.xml.LaolaXMLParserEventHandler;
import at.cyvovio.del.objects.DELGameItem;
import at.cyvovio.del.objects.DELTeamItem;
import at.cyvovio.del.provider.DELParsingObjectData;
import at.cyvovio.util.LaolaConversion;
import at.cyvovio.util.LaolaDateParser;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public class DELScoresHandler extends LaolaXMLParserEventHandler
{
	private static final String GAME_TAG = "game";
	private static final String GAMEID_ATTR = "gameid";
	private static final String GAMENUMBER_ATTR = "gamenumber";
	private static final String HOMETEAM_TAG = "hometeam";
	private static final String AWAYTEAM_TAG = "awayteam";
	private static final String TEAMID_ATTR = "teamid";
	private static final String TEAMNAME_TAG = "teamname";
	private static final String SHORTNAME_TAG = "shortname";
	private static final String AWAYSCORE_TAG = "awayscore";
	private static final String HOMESCORE_TAG = "homescore";
	private static final String GAMEDATE_TAG = "gamedate";
	private static final String GAMETIME_TAG = "gametime";
	private static final String STATUS_TAG = "status";
	private static final String OVERTIME_TAG = "overtime";

	/**
	 * Created in startDoc; endElement adds to it on every closing "game" tag, including games that
	 * have no teams.
	 */
	private ArrayList<DELGameItem> gameItems = null;
	
	/**
	 * Current game and team objects stay set after their elements close until the next matching
	 * opening tag replaces them.
	 */
	private DELGameItem currGame = null;
	private DELTeamItem currHomeTeam = null;
	private DELTeamItem currGuestTeam = null;
	
	/**
	 * True after "hometeam" opens and false after "awayteam" opens; it routes name and short name
	 * text to the right team.
	 */
	private boolean isHome = false;
	/**
	 * Holds the last gamedate text so that the later gametime element can combine with it.
	 */
	private String currDate = null;
	
	public DELScoresHandler(Context ctx, String id)
	{
		super(ctx, id, null);
	}
	
	@Override
	public void startDoc() 
	{
		this.gameItems = new ArrayList<DELGameItem>();		
	}

	@Override
	public void endDoc() 
	{
		DELParsingObjectData.getInstance().setGameItems(gameItems);
	}

	@Override
	public void startElement(String name, Map<String, String> attributes) 
	{
		if(name.equals(GAME_TAG))
		{
			currGame = new DELGameItem();
			
			// Id and number attributes go through the safe integer conversion.
			int id = LaolaConversion.makeSafeIntegerConversion(attributes.get(GAMEID_ATTR));
			int number = LaolaConversion.makeSafeIntegerConversion(attributes.get(GAMENUMBER_ATTR));
			
			currGame.setId(id);
			currGame.setNumber(number);			
		} 
		else if(name.equals(HOMETEAM_TAG))
		{
			currHomeTeam = new DELTeamItem();
			
			int teamId = LaolaConversion.makeSafeIntegerConversion(attributes.get(TEAMID_ATTR));
			
			currHomeTeam.setId(teamId);
			isHome = true;
		}
		else if(name.equals(AWAYTEAM_TAG))
		{
			currGuestTeam = new DELTeamItem();
			
			int teamId = LaolaConversion.makeSafeIntegerConversion(attributes.get(TEAMID_ATTR));
			
			currGuestTeam.setId(teamId);
			isHome = false;
		}		
	}

	@Override
	public void endElement(String name, String content) 
	{
		// The game object is added by reference; later setters on currGame affect it only until
		// the next game tag replaces currGame.
		if(name.equals(GAME_TAG))
		{
			this.gameItems.add(currGame);
		}
		else if(name.equals(TEAMNAME_TAG))
		{
			// The null checks skip a name that arrives before any team element of that side has
			// opened.
			if(isHome)
			{
				if(currHomeTeam != null)
				{
					currHomeTeam.setName(content);
				}
			}
			else
			{
				if(currGuestTeam != null)
				{
					currGuestTeam.setName(content);
				}
			}
		}
		else if(name.equals(SHORTNAME_TAG))
		{
			if(isHome)
			{
				if(currHomeTeam != null)
				{
					currHomeTeam.setShortName(content);
				}
			}
			else
			{
				if(currGuestTeam != null)
				{
					currGuestTeam.setShortName(content);
				}
			}
		}
		else if(name.equals(HOMETEAM_TAG))
		{
			// The team is attached only when its element closes, so the name and short name are
			// already set.
			currGame.setHomeTeam(currHomeTeam);			
		}
		else if(name.equals(AWAYTEAM_TAG))
		{
			currGame.setGuestTeam(currGuestTeam);			
		}
		else if(name.equals(AWAYSCORE_TAG))
		{
			// Score text is converted with the safe integer conversion.
			int awayScore = LaolaConversion.makeSafeIntegerConversion(content);
			currGame.setAwayScore(awayScore);
		}
		else if(name.equals(HOMESCORE_TAG))
		{
			int homeScore = LaolaConversion.makeSafeIntegerConversion(content);
			currGame.setHomeScore(homeScore);
		}
		else if(name.equals(GAMEDATE_TAG))
		{
			currDate = content;
		}
		else if(name.equals(GAMETIME_TAG))
		{
			// A gametime with no earlier gamedate is ignored. Otherwise date "D" and time "T"
			// combine to "D T" and are parsed once as a date and once as a time.
			if(currDate != null)
			{
				currDate = currDate + " " + content;
				// The date string comes from the today-aware parser with its flag false; the time
				// string comes from the messages output pattern in the device locale.
				String dateFormatted = LaolaDateParser.getInstance().parseDateWithTodayCheck(currDate, LaolaDateParser.LaolaInputDateFormat.PATTERN_POSTINGS, Locale.GERMANY, false);
				String timeFormatted = LaolaDateParser.getInstance().parseDate(currDate, LaolaDateParser.LaolaInputDateFormat.PATTERN_POSTINGS, LaolaDateParser.LaolaOutputDateFormat.PATTERN_OUT_MESSAGES, Locale.GERMANY, Locale.getDefault());
				currGame.setDate(dateFormatted);
				currGame.setTime(timeFormatted);
			}
		}
		else if(name.equals(STATUS_TAG))
		{
			// Status and overtime are stored as the raw element text.
			currGame.setStatus(content);
		}
		else if(name.equals(OVERTIME_TAG))
		{
			currGame.setOvertime(content);
		}
	}

	

}
