/*
 * Holds a team's numeric id, name and short name as plain mutable fields, each set on its own with
 * no checks on the values.
 */
package at.cyvovio.del.objects;

/**
 * Team of a game, built by DELScoresHandler.
 */
public class DELTeamItem
{
	private int id;
	private String name;
	private String shortName;

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getShortName()
	{
		return shortName;
	}

	public void setShortName(String shortName)
	{
		this.shortName = shortName;
	}
}
