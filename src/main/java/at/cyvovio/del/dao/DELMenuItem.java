/*
 * Describes one menu entry, made up of an id, a content key, an optional parent id and a tracking
 * category, and makes it Parcelable. The private constructor reads id, contentKey, parentId and
 * pixelCategory in the same order writeToParcel writes them, and CREATOR calls that constructor to
 * rebuild an instance.
 */
package at.cyvovio.del.dao;

import android.os.Parcel;
import android.os.Parcelable;

public class DELMenuItem implements Parcelable
{
    public DELMenuItem()
    {
    }

    private DELMenuItem(Parcel in)
    {
        // id is written with writeLong and read back as a primitive, so after unparceling it is
        // never null.
        id = in.readLong();
        contentKey = in.readString();
        // Written as a value, so a top-level item's null parentId stays null.
        parentId = (Long) in.readValue(Long.class.getClassLoader());
        pixelCategory = in.readString();
    }

    public static final Parcelable.Creator<DELMenuItem> CREATOR = new Parcelable.Creator<DELMenuItem>()
    {
        public DELMenuItem createFromParcel(Parcel in)
        {
            return new DELMenuItem(in);
        }

        public DELMenuItem[] newArray(int size)
        {
            return new DELMenuItem[size];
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

    private String contentKey;

    public String getContentKey()
    {
        return contentKey;
    }

    public void setContentKey(String contentKey)
    {
        this.contentKey = contentKey;
    }

    private Long parentId;

    public Long getParentId()
    {
        return parentId;
    }

    public void setParentId(Long parentId)
    {
        this.parentId = parentId;
    }

    private String pixelCategory;

    public String getPixelCategory()
    {
        return pixelCategory;
    }

    public void setPixelCategory(String pixelCategory)
    {
        this.pixelCategory = pixelCategory;
    }

    /**
     * Key-only constructor leaves contentKey, parentId and pixelCategory null, and writeToParcel
     * accepts null for all three.
     */
    public DELMenuItem(Long id)
    {
        this.id = id;
    }

    public DELMenuItem(Long id, String contentKey, Long parentId, String pixelCategory)
    {
        this.id = id;
        this.contentKey = contentKey;
        this.parentId = parentId;
        this.pixelCategory = pixelCategory;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * id is unboxed, so it must be non-null before parceling. parentId and the strings may be
     * null.
     */
    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeLong(id);
        out.writeString(contentKey);
        out.writeValue(parentId);
        out.writeString(pixelCategory);
    }
}
