/*
 * Links one content page to one content-details entry by their ids, together with a parsing order
 * and a parsing interval, and passes the link through a Parcel. The private Parcel constructor
 * reads three longs and then two ints, the exact order writeToParcel writes them. CREATOR calls
 * that constructor to rebuild instances.
 */
package at.cyvovio.del.dao;

import android.os.Parcel;
import android.os.Parcelable;

public class DELContentPageToDetails implements Parcelable
{
    public DELContentPageToDetails()
    {
    }

    private DELContentPageToDetails(Parcel in)
    {
        // Order must match writeToParcel: id, pageId, detailsId, parsingOrder, parsingInterval.
        id = in.readLong();
        pageId = in.readLong();
        detailsId = in.readLong();
        parsingOrder = in.readInt();
        parsingInterval = in.readInt();
    }

    public static final Parcelable.Creator<DELContentPageToDetails> CREATOR = new Parcelable.Creator<DELContentPageToDetails>()
    {
        public DELContentPageToDetails createFromParcel(Parcel in)
        {
            return new DELContentPageToDetails(in);
        }

        public DELContentPageToDetails[] newArray(int size)
        {
            return new DELContentPageToDetails[size];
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

    private Long pageId;

    public Long getPageId()
    {
        return pageId;
    }

    public void setPageId(Long pageId)
    {
        this.pageId = pageId;
    }

    private Long detailsId;

    public Long getDetailsId()
    {
        return detailsId;
    }

    public void setDetailsId(Long detailsId)
    {
        this.detailsId = detailsId;
    }

    private Integer parsingOrder;

    public Integer getParsingOrder()
    {
        return parsingOrder;
    }

    public void setParsingOrder(Integer parsingOrder)
    {
        this.parsingOrder = parsingOrder;
    }

    private Integer parsingInterval;

    public Integer getParsingInterval()
    {
        return parsingInterval;
    }

    public void setParsingInterval(Integer parsingInterval)
    {
        this.parsingInterval = parsingInterval;
    }

    /**
     * Key-only constructor leaves both linked ids and both ints null; all five fields must be set
     * before parceling.
     */
    public DELContentPageToDetails(Long id)
    {
        this.id = id;
    }

    public DELContentPageToDetails(Long id, Long pageId, Long detailsId, Integer parsingOrder, Integer parsingInterval)
    {
        this.id = id;
        this.pageId = pageId;
        this.detailsId = detailsId;
        this.parsingOrder = parsingOrder;
        this.parsingInterval = parsingInterval;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        // Every field is unboxed here, so a null in any of the five throws NullPointerException.
        out.writeLong(id);
        out.writeLong(pageId);
        out.writeLong(detailsId);
        out.writeInt(parsingOrder);
        out.writeInt(parsingInterval);
    }
}
