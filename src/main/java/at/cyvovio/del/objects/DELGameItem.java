/*
 * Holds one game's teams, scores, date and time text, overtime text and status. Each field has a
 * plain setter, except that setStatus turns the feed's text into the enum.
 */
package at.cyvovio.del.objects;

import at.cyvovio.del.consts.DELConsts.GAMESTATUS_STRINGS;

/**
 * Game entry built by DELScoresHandler. The feed's status text is mapped to a GameStatus; an
 * unknown text gives null.
 */
public class DELGameItem
{
	public enum GameStatus { SCHEDULED, IN_PROGRESS, FINAL }

	private int id;
	private int number;
	private DELTeamItem homeTeam;
	private DELTeamItem guestTeam;
	/**
	 * Both scores start at 0 until set, so an unset score reads the same as a real score of 0.
	 */
	private int homeScore;
	private int awayScore;
	private String date;
	private String time;
	private GameStatus status;
	private String overtime;

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public void setNumber(int number)
	{
		this.number = number;
	}

	public DELTeamItem getHomeTeam()
	{
		return homeTeam;
	}

	public void setHomeTeam(DELTeamItem homeTeam)
	{
		this.homeTeam = homeTeam;
	}

	public DELTeamItem getGuestTeam()
	{
		return guestTeam;
	}

	public void setGuestTeam(DELTeamItem guestTeam)
	{
		this.guestTeam = guestTeam;
	}

	public int getHomeScore()
	{
		return homeScore;
	}

	public void setHomeScore(int homeScore)
	{
		this.homeScore = homeScore;
	}

	public int getAwayScore()
	{
		return awayScore;
	}

	public void setAwayScore(int awayScore)
	{
		this.awayScore = awayScore;
	}

	public String getDate()
	{
		return date;
	}

	public void setDate(String date)
	{
		this.date = date;
	}

	public String getTime()
	{
		return time;
	}

	public void setTime(String time)
	{
		this.time = time;
	}

	public GameStatus getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		// The constant is the receiver of equals, so a null status matches none of the three and
		// sets null instead of throwing. Each call replaces the previous status, so text that
		// matches none of them later turns an earlier FINAL back into null.
		if (GAMESTATUS_STRINGS.SCHEDULED.equals(status))
			this.status = GameStatus.SCHEDULED;
		else if (GAMESTATUS_STRINGS.IN_PROGRESS.equals(status))
			this.status = GameStatus.IN_PROGRESS;
		else if (GAMESTATUS_STRINGS.FINAL.equals(status))
			this.status = GameStatus.FINAL;
		else
			this.status = null;
	}

	public void setOvertime(String overtime)
	{
		this.overtime = overtime;
	}
}
