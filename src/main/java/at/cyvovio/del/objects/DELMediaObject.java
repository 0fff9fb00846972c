/*
 * Base for media entries such as news and video items, holding a title, teaser, two forms of a
 * date, a description and a start date. It implements Parcelable so instances can pass through
 * Android parcels. writeToParcel and the private Parcel constructor read and write the six strings
 * in the same fixed order. A field added here must be added at the same position in both.
 */
package at.cyvovio.del.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class DELMediaObject implements Parcelable
{
	private String title;
	private String teaser;
	private String formattedDate;
	private String fullDate;
	private String description;
	private String startDate;
	
	
	public DELMediaObject(){}
	
	
	/**
	 * Reads in writeToParcel's order, startDate before description, not in declaration order;
	 * swapping the two would exchange their values.
	 */
	private DELMediaObject(Parcel in)
	{
		this.title = in.readString();
		this.teaser = in.readString();
		this.formattedDate = in.readString();
		this.fullDate = in.readString();
		this.startDate = in.readString();
		this.description = in.readString();
	}
	

	public String getTitle() 
	{
		return title;
	}

	public void setTitle(String title) 
	{
		this.title = title;
	}

	public String getTeaser() 
	{
		return teaser;
	}

	public void setTeaser(String teaser) 
	{
		this.teaser = teaser;
	}

	public String getFormattedDate() 
	{
		return formattedDate;
	}

	public void setFormattedDate(String date) 
	{
		this.formattedDate = date;
	}

	public String getFullDate() 
	{
		return fullDate;
	}

	public void setFullDate(String date) 
	{
		this.fullDate = date;
	}

	public String getDescription() 
	{
		return description;
	}

	public void setDescription(String description) 
	{
		this.description = description;
	}
	
	public String getStartDate()
	{
		return startDate;
	}

	public void setStartDate(String startDate)
	{
		this.startDate = startDate;
	}

	/**
	 * Zero means the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() 
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) 
	{
		out.writeString(this.title);
		out.writeString(this.teaser);
		out.writeString(this.formattedDate);
		out.writeString(this.fullDate);
		out.writeString(this.startDate);
		out.writeString(this.description);
	}
	
	/**
	 * The public static CREATOR is what Android uses to rebuild instances. It always returns a
	 * DELMediaObject, not a subclass, and only the six base strings come back.
	 */
	public static final Parcelable.Creator<DELMediaObject> CREATOR = new Parcelable.Creator<DELMediaObject>()
	{
		public DELMediaObject createFromParcel(Parcel in) 
        {
            return new DELMediaObject(in);
        }
 
        public DELMediaObject[] newArray(int size) 
        {
            return new DELMediaObject[size];
        }
	};	
}
