/*
 * Maps strings from two feed vocabularies onto enums. One uses lowercase hyphenated words, the
 * other capitalized words such as "FullTime" or "Striker". The enums cover game status, cards,
 * team side, lineup role, goal type, position, and hockey and soccer timeline entries. Each
 * evaluate method starts from a default and runs a chain of exact comparisons in which a later
 * match overrides an earlier one, so an unknown string yields the default.
 */
package at.cyvovio.util;

public class LaolaConstants {
	/**
	 * Each status has a sort factor: 0 for running games (mid-event, Live, HalfTime), 1 for games
	 * not yet started, 2 for finished games and 3 for every disrupted state. toString returns the
	 * feed string.
	 */
	public static enum GAME_STATUS
	{
		PREEVENT(1, "pre-event"),
		MIDEVENT(0, "mid-event"),
		POSTEVENT(2, "post-event"),
		CANCELED(3, "canceled"),
		ANNULLED(3, "annulled"),
		HALTED(3, "halted"),
		FORFEITED(3, "forfeited"),
		RESCHEDULED(3, "rescheduled"),
		POSTPONED(3, "postponed"),
		DELAYED(3, "delayed"),
		OPTA_PREEVENT(1, "PreMatch"),
		OPTA_LIVE(0, "Live"),
		OPTA_HALFTIME(0, "HalfTime"),
		OPTA_POSTEVENT(2, "FullTime"),
		OPTA_POSTPONED(3, "Postponed");
		
		int sort = 0;
		String name = null;
		GAME_STATUS(int sort, String name)
		{
			this.sort = sort;
			this.name = name;
		}
		public int getSortFactor()
		{
			return sort;
		}
		public String toString()
		{
			return name;
		}
		
		/**
		 * The comparison is exact and case-sensitive. "PRE-MATCH" matches no constant here, even
		 * though evaluateGameStatus maps it.
		 */
		public boolean is(String input)
		{
			return this.name.equals(input);
		}
	}
	
	public static final GAME_STATUS evaluateGameStatus(String input)
    {
    	// Unknown strings fall back to POSTEVENT, so they sort as finished games (factor 2).
    	GAME_STATUS result = GAME_STATUS.POSTEVENT;
		
    	result = input.equals("pre-event") ? GAME_STATUS.PREEVENT : result;
    	result = input.equals("mid-event") ? GAME_STATUS.MIDEVENT : result;
    	result = input.equals("post-event") ? GAME_STATUS.POSTEVENT : result;
    	result = input.equals("canceled") ? GAME_STATUS.CANCELED : result;
    	result = input.equals("annulled") ? GAME_STATUS.ANNULLED : result;
    	result = input.equals("halted") ? GAME_STATUS.HALTED : result;
    	result = input.equals("forfeited") ? GAME_STATUS.FORFEITED : result;
    	result = input.equals("rescheduled") ? GAME_STATUS.RESCHEDULED : result;
    	result = input.equals("postponed") ? GAME_STATUS.POSTPONED : result;
    	result = input.equals("delayed") ? GAME_STATUS.DELAYED : result;
    	result = input.equals("FullTime") ? GAME_STATUS.OPTA_POSTEVENT: result;
    	result = input.equals("PreMatch") ? GAME_STATUS.OPTA_PREEVENT : result;
    	result = input.equals("Live") ? GAME_STATUS.OPTA_LIVE : result;
    	result = input.equals("HalfTime") ? GAME_STATUS.OPTA_HALFTIME : result;
    	result = input.equals("HalfTime") ? GAME_STATUS.OPTA_HALFTIME : result;
    	
    	// Upper-case variants map to the same constants. For example "FULL" gives OPTA_POSTEVENT,
    	// whose toString is "FullTime", so the incoming spelling is not kept.
    	result = input.equals("LIVE") ? GAME_STATUS.OPTA_LIVE : result;
    	result = input.equals("FULL") ? GAME_STATUS.OPTA_POSTEVENT : result;
    	result = input.equals("PRE-MATCH") ? GAME_STATUS.OPTA_PREEVENT : result;
    	result = input.equals("HALF-TIME") ? GAME_STATUS.OPTA_HALFTIME : result;
    	
    	result = input.equals("Postponed") ? GAME_STATUS.OPTA_POSTPONED : result;
    	    	
    	return result;
    }
	
	public static enum PENALTY_LEVEL
	{
		YELLOW_CARD,
		RED_CARD,
		YELLOWRED_CARD,
		INVALID
	}

	public static final PENALTY_LEVEL evaluatePenaltyLevel(String input)
    {
    	// Both "yellow-card" and "Yellow" give YELLOW_CARD. Any other string, for example "Red",
    	// gives INVALID.
    	PENALTY_LEVEL result = PENALTY_LEVEL.INVALID;
    	
    	result = input.equals("yellow-card") ? PENALTY_LEVEL.YELLOW_CARD : result;
    	result = input.equals("Yellow") ? PENALTY_LEVEL.YELLOW_CARD : result;
    	result = input.equals("yellowred-card") ? PENALTY_LEVEL.YELLOWRED_CARD : result;
    	result = input.equals("SecondYellow") ? PENALTY_LEVEL.YELLOWRED_CARD : result;
    	result = input.equals("red-card") ? PENALTY_LEVEL.RED_CARD : result;
    	result = input.equals("StraightRed") ? PENALTY_LEVEL.RED_CARD : result;
    	
    	return result;
    }
	
	public static enum TEAM_ALIGNMENT
	{
		HOME,
		AWAY,
		INVALID
	}
	
	public static final TEAM_ALIGNMENT evaluateTeamAlignment(String input)
    {
    	TEAM_ALIGNMENT result = TEAM_ALIGNMENT.INVALID;
    	
    	// Matching ignores case here, unlike the other evaluators, so "HOME" and "Away" also
    	// match.
    	result = input.equalsIgnoreCase("home") ? TEAM_ALIGNMENT.HOME : result;
    	result = input.equalsIgnoreCase("away") ? TEAM_ALIGNMENT.AWAY : result;

    	return result;
    }
	
	public static enum PLAYER_STATUS
	{
		BENCH,
		STARTER,
		INVALID
	}
	
	public static final PLAYER_STATUS evaluatePlayerStatus(String input)
    {
    	PLAYER_STATUS result = PLAYER_STATUS.INVALID;
    	
    	result = input.equals("bench") ? PLAYER_STATUS.BENCH : result;
    	result = input.equals("Sub") ? PLAYER_STATUS.BENCH : result;
    	result = input.equals("starter") ? PLAYER_STATUS.STARTER : result;
    	result = input.equals("Start") ? PLAYER_STATUS.STARTER : result;

    	return result;
    }
	
	public static enum GOAL_TYPE
	{
		REGULAR,
		OWN_GOAL
	}
	
	public static final GOAL_TYPE evaluateGoaltype(String input)
    {
    	// The default is REGULAR rather than an invalid value, so only "own-goal" or "Own" yield
    	// OWN_GOAL.
    	GOAL_TYPE result = GOAL_TYPE.REGULAR;
    	
    	result = input.equals("own-goal") ? GOAL_TYPE.OWN_GOAL : result;
    	result = input.equals("Own") ? GOAL_TYPE.OWN_GOAL : result;
    	
    	result = input.equals("regular") ? GOAL_TYPE.REGULAR : result;

    	return result;
    }
	
	public static enum POSITION_TYPE
	{
		GOALIE,
		DEFENSEMAN,
		MIDFIELDER,
		FORWARD,
		INVALID
	}
	
	public static final POSITION_TYPE evaluatePositiontype(String input)
    {
    	POSITION_TYPE result = POSITION_TYPE.INVALID;
    	
    	// Only this evaluator accepts null and returns INVALID for it. The others call equals on
    	// the input and throw NullPointerException.
    	if(input == null)
    		return result;
    	
    	result = input.equals("goalie") ? POSITION_TYPE.GOALIE : result;
    	result = input.equals("Goalkeeper") ? POSITION_TYPE.GOALIE : result;
    	
    	result = input.equals("defenseman") ? POSITION_TYPE.DEFENSEMAN : result;
    	result = input.equals("Defender") ? POSITION_TYPE.DEFENSEMAN : result;
    	
    	result = input.equals("mid-fielder") ? POSITION_TYPE.MIDFIELDER : result;
    	result = input.equals("Midfielder") ? POSITION_TYPE.MIDFIELDER : result;
    	
    	result = input.equals("forward") ? POSITION_TYPE.FORWARD : result;
    	result = input.equals("Striker") ? POSITION_TYPE.FORWARD : result;

    	return result;
    }
	
	public static enum HOCKEY_TIMELINE_TYPE
	{
		TYPE_GKON,
		TYPE_GKOFF,
		TYPE_PENALTY,
		TYPE_GOAL,
		TYPE_DEFAULT
	}
	
	public static HOCKEY_TIMELINE_TYPE evaluateHockeyTimelineType(String input)
	{
		// Short codes map as follows: "gkon", "gkoff", "p" gives penalty and "t" gives goal.
		// Matching is exact, so "T" stays TYPE_DEFAULT.
		HOCKEY_TIMELINE_TYPE result = HOCKEY_TIMELINE_TYPE.TYPE_DEFAULT;
		
		result = input.equals("gkon") ? HOCKEY_TIMELINE_TYPE.TYPE_GKON : result;
		result = input.equals("p") ? HOCKEY_TIMELINE_TYPE.TYPE_PENALTY : result;
		result = input.equals("t") ? HOCKEY_TIMELINE_TYPE.TYPE_GOAL : result;
		result = input.equals("gkoff") ? HOCKEY_TIMELINE_TYPE.TYPE_GKOFF : result;
		
		return result;
	}
	
	public static enum SOCCER_TIMELINE_TYPE
	{
		TYPE_EXCHANGE,
		TYPE_YELLOWCARD,
		TYPE_YELLOWREDCARD,
		TYPE_REDCARD,
		TYPE_GOAL,
		TYPE_DEFAULT
	}
	
	public static SOCCER_TIMELINE_TYPE evaluateSoccerTimelineType(String input)
	{
		SOCCER_TIMELINE_TYPE result = SOCCER_TIMELINE_TYPE.TYPE_DEFAULT;
		
		// Abbreviated and capitalized codes map to the same constants; for example "rk" and "Red"
		// both give TYPE_REDCARD.
		result = input.equals("w") ? SOCCER_TIMELINE_TYPE.TYPE_EXCHANGE : result;
		result = input.equals("gk") ? SOCCER_TIMELINE_TYPE.TYPE_YELLOWCARD : result;
		result = input.equals("grk") ? SOCCER_TIMELINE_TYPE.TYPE_YELLOWREDCARD : result;
		result = input.equals("rk") ? SOCCER_TIMELINE_TYPE.TYPE_REDCARD : result;
		result = input.equals("g") ? SOCCER_TIMELINE_TYPE.TYPE_GOAL : result;
		
		result = input.equals("Yellow") ? SOCCER_TIMELINE_TYPE.TYPE_YELLOWCARD : result;
		result = input.equals("SecondYellow") ? SOCCER_TIMELINE_TYPE.TYPE_YELLOWREDCARD : result;
		result = input.equals("Red") ? SOCCER_TIMELINE_TYPE.TYPE_REDCARD : result;
		
		return result;
	}
	
	/**
	 * Plain int constants rather than an enum, with NONE as 0 and the four corners as 1 to 4.
	 */
	public static class VIDEO_VIEW_LOGO_POSITIONS {
		public static final int NONE = 0;
		public static final int TOP_LEFT     = 1;
		public static final int TOP_RIGHT    = 2;
		public static final int BOTTOM_LEFT  = 3;
		public static final int BOTTOM_RIGHT = 4;
	}
	
}
