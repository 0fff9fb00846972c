/*
 * Holds one ad rule (id, timing type, ad file type, position and a live-only flag) that can be
 * passed between Android components through a Parcel, and converts it into an L1VideoAdLogicItem
 * for the video library. The private Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them. CREATOR is what the platform calls to rebuild an instance from that
 * data.
 */
package at.cyvovio.del.dao;

import android.os.Parcel;
import android.os.Parcelable;

import at.cyvovio.l1videolibrary.ads.L1VideoAdLogicItem;

public class DELAdLogicItem implements Parcelable
{
	public DELAdLogicItem()
	{
	}

    private DELAdLogicItem(Parcel in)
    {
         // Reads must match writeToParcel field by field, because a Parcel stores values by
         // position, not by name; swapping two lines would shift every later value.
         id = in.readLong();
    	 timingType = in.readInt();
		 adFileType = in.readInt();
		 position = in.readString();
		 // Any stored int other than 1 gives false, so the flag written as 1 becomes true and 0
		 // becomes false.
		 liveOnly = in.readInt() == 1 ? true: false;
    }

    public static final Parcelable.Creator<DELAdLogicItem> CREATOR = new Parcelable.Creator<DELAdLogicItem>()
    {
        public DELAdLogicItem createFromParcel(Parcel in)
        {
            return new DELAdLogicItem(in);
        }

        public DELAdLogicItem[] newArray(int size)
        {
            return new DELAdLogicItem[size];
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

    private Integer timingType;

    public Integer getTimingType()
    {
        return timingType;
    }

    public void setTimingType(Integer timingType)
    {
        this.timingType = timingType;
    }

    private Integer adFileType;

    public Integer getAdFileType()
    {
        return adFileType;
    }

    public void setAdFileType(Integer adFileType)
    {
        this.adFileType = adFileType;
    }

    private String position;

    public String getPosition()
    {
        return position;
    }

    public void setPosition(String position)
    {
        this.position = position;
    }

    private Boolean liveOnly;

    public Boolean getLiveOnly()
    {
        return liveOnly;
    }

    public void setLiveOnly(Boolean liveOnly)
    {
        this.liveOnly = liveOnly;
    }

    public DELAdLogicItem(Long id)
    {
        this.id = id;
    }

    public DELAdLogicItem(Long id, Integer timingType, Integer adFileType, String position, Boolean liveOnly)
    {
        this.id = id;
        this.timingType = timingType;
        this.adFileType = adFileType;
        this.position = position;
        this.liveOnly = liveOnly;
    }

    /**
     * Builds a new video-library item from position and adFileType only; id, timingType and
     * liveOnly are not carried over.
     */
    public L1VideoAdLogicItem getL1VideoAdLogicItem()
    {
    	L1VideoAdLogicItem item = new L1VideoAdLogicItem();
    	item.setAdPosition(position);
    	item.setType(adFileType);

    	return item;
    }

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags)
	{
        // id, timingType, adFileType and liveOnly are unboxed here, so each must be non-null
        // before parceling or a NullPointerException is thrown; position may be null.
        out.writeLong(id);
		out.writeInt(timingType);
		out.writeInt(adFileType);
		out.writeString(position);
		out.writeInt(liveOnly ? 1 : 0);
	}
}
