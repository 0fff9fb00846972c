/*
 * Stores one team's notification settings: a team id, the team's short and full names, and two
 * on/off switches for results and goals. It passes them through a Parcel, and writeToParcel and
 * the private Parcel constructor keep the same order: long, int, two strings, two ints. Each
 * Boolean travels as 1 or 0. CREATOR calls that constructor to rebuild an instance.
 */
package at.cyvovio.del.dao;

import android.os.Parcel;
import android.os.Parcelable;

public class DELNotificationsItem implements Parcelable
{
    public DELNotificationsItem()
    {
    }

    private DELNotificationsItem(Parcel in)
    {
        id = in.readLong();
        teamId = in.readInt();
        teamShortName = in.readString();
        teamName = in.readString();
        // 1 restores true, and 0 or any other int restores false, so neither switch comes back
        // null after unparceling.
        isResultActive = in.readInt() == 1 ? true : false;
        isGoalsActive = in.readInt() == 1 ? true : false;
    }

    public static final Parcelable.Creator<DELNotificationsItem> CREATOR = new Parcelable.Creator<DELNotificationsItem>()
    {
        public DELNotificationsItem createFromParcel(Parcel in)
        {
            return new DELNotificationsItem(in);
        }

        public DELNotificationsItem[] newArray(int size)
        {
            return new DELNotificationsItem[size];
        }
    };

    private Long id;

    public Long getId()
    {
        return id;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    private Integer teamId;

    public Integer getTeamId()
    {
        return teamId;
    }

    public void setTeamId(Integer teamId)
    {
        this.teamId = teamId;
    }

    private String teamShortName;

    public String getTeamShortName()
    {
        return teamShortName;
    }

    public void setTeamShortName(String teamShortName)
    {
        this.teamShortName = teamShortName;
    }

    private String teamName;

    public String getTeamName()
    {
        return teamName;
    }

    public void setTeamName(String teamName)
    {
        this.teamName = teamName;
    }

    private Boolean isResultActive;

    public Boolean getIsResultActive()
    {
        return isResultActive;
    }

    public void setIsResultActive(Boolean isResultActive)
    {
        this.isResultActive = isResultActive;
    }

    private Boolean isGoalsActive;

    public Boolean getIsGoalsActive()
    {
        return isGoalsActive;
    }

    public void setIsGoalsActive(Boolean isGoalsActive)
    {
        this.isGoalsActive = isGoalsActive;
    }

    /**
     * Key-only constructor leaves teamId and both switches null; they must be set before
     * writeToParcel, which unboxes them.
     */
    public DELNotificationsItem(Long id)
    {
        this.id = id;
    }

    public DELNotificationsItem(Long id, Integer teamId, String teamShortName, String teamName, Boolean isResultActive,
            Boolean isGoalsActive)
    {
        this.id = id;
        this.teamId = teamId;
        this.teamShortName = teamShortName;
        this.teamName = teamName;
        this.isResultActive = isResultActive;
        this.isGoalsActive = isGoalsActive;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        // id, teamId, isResultActive and isGoalsActive are unboxed and must be non-null; the two
        // name strings may be null.
        out.writeLong(id);
        out.writeInt(teamId);
        out.writeString(teamShortName);
        out.writeString(teamName);
        // true is written as 1 and false as 0, the form the Parcel constructor reads back.
        out.writeInt(isResultActive ? 1 : 0);
        out.writeInt(isGoalsActive ? 1 : 0);
    }
}
