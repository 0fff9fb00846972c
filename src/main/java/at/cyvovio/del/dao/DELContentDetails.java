/*
 * Carries the settings for fetching one content item (key, URL, file type, encoding, handler class
 * name, whether to parse at once, request timeout) and lets it travel through a Parcel.
 * writeToParcel and the private Parcel constructor must keep the same eight-field order, because a
 * Parcel stores values by position, not by name. CREATOR rebuilds an instance by calling that
 * constructor.
 */
package at.cyvovio.del.dao;

import android.os.Parcel;
import android.os.Parcelable;

public class DELContentDetails implements Parcelable
{
    public DELContentDetails()
    {
    }

    private DELContentDetails(Parcel in)
    {
        // Reading order mirrors writeToParcel: long, string, string, int, string, string, int,
        // int. A new field has to be inserted at the same spot in both methods.
        id = in.readLong();
        itemKey = in.readString();
        url = in.readString();
        fileType = in.readInt();
        encoding = in.readString();
        handlerClass = in.readString();
        // The flag travels as an int; 1 restores true and any other value restores false.
        parseImmediately = in.readInt() == 1 ? true : false;
        requestTimeout = in.readInt();
    }

    public static final Parcelable.Creator<DELContentDetails> CREATOR = new Parcelable.Creator<DELContentDetails>()
    {
        public DELContentDetails createFromParcel(Parcel in)
        {
            return new DELContentDetails(in);
        }

        public DELContentDetails[] newArray(int size)
        {
            return new DELContentDetails[size];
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

    private String itemKey;

    public String getItemKey()
    {
        return itemKey;
    }

    public void setItemKey(String itemKey)
    {
        this.itemKey = itemKey;
    }

    private String url;

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    private Integer fileType;

    public Integer getFileType()
    {
        return fileType;
    }

    public void setFileType(Integer fileType)
    {
        this.fileType = fileType;
    }

    private String encoding;

    public String getEncoding()
    {
        return encoding;
    }

    public void setEncoding(String encoding)
    {
        this.encoding = encoding;
    }

    private String handlerClass;

    public String getHandlerClass()
    {
        return handlerClass;
    }

    public void setHandlerClass(String handlerClass)
    {
        this.handlerClass = handlerClass;
    }

    private Boolean parseImmediately;

    public Boolean getParseImmediately()
    {
        return parseImmediately;
    }

    public void setParseImmediately(Boolean parseImmediately)
    {
        this.parseImmediately = parseImmediately;
    }

    private Integer requestTimeout;

    public Integer getRequestTimeout()
    {
        return requestTimeout;
    }

    public void setRequestTimeout(Integer requestTimeout)
    {
        this.requestTimeout = requestTimeout;
    }

    /**
     * Key-only constructor leaves every other field null, so such an object cannot be parceled
     * until fileType, parseImmediately and requestTimeout are set.
     */
    public DELContentDetails(Long id)
    {
        this.id = id;
    }

    public DELContentDetails(Long id, String itemKey, String url, Integer fileType, String encoding,
            String handlerClass, Boolean parseImmediately, Integer requestTimeout)
    {
        this.id = id;
        this.itemKey = itemKey;
        this.url = url;
        this.fileType = fileType;
        this.encoding = encoding;
        this.handlerClass = handlerClass;
        this.parseImmediately = parseImmediately;
        this.requestTimeout = requestTimeout;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        // id, fileType, parseImmediately and requestTimeout are unboxed here and must be non-null;
        // the four strings may be null, since writeString accepts null and readString gives it
        // back.
        out.writeLong(id);
        out.writeString(itemKey);
        out.writeString(url);
        out.writeInt(fileType);
        out.writeString(encoding);
        out.writeString(handlerClass);
        out.writeInt(parseImmediately ? 1 : 0);
        out.writeInt(requestTimeout);
    }
}
