/*
 * Represents one content page: a key, the name of the fragment class that shows it, a title,
 * following content, tracking keys, an ad position and an ad server key, the menu it belongs to,
 * and an optional parent page. It is both the row type handled by DELContentPageDao and a
 * Parcelable. The private Parcel constructor must stay in step with writeToParcel, and the full
 * constructor with the column order the DAO passes in. CREATOR hands Parcel data to the Parcel
 * constructor.
 */
package at.cyvovio.del.dao;

import android.os.Parcel;
import android.os.Parcelable;

public class DELContentPage implements Parcelable
{
    public DELContentPage()
    {
    }

    private DELContentPage(Parcel in)
    {
        // Fields come back in the order writeToParcel wrote them: one long, eight strings, the
        // menuId long, then parentId as a typed value.
        id = in.readLong();
        contentKey = in.readString();
        fragmentClass = in.readString();
        contentTitle = in.readString();
        followingContent = in.readString();
        pixelKey = in.readString();
        pixelCategory = in.readString();
        adPosition = in.readString();
        adverserveKey = in.readString();
        menuId = in.readLong();
        // parentId is written as a value, so a null parent stays null.
        parentId = (Long) in.readValue(Long.class.getClassLoader());
    }

    public static final Parcelable.Creator<DELContentPage> CREATOR = new Parcelable.Creator<DELContentPage>()
    {
        public DELContentPage createFromParcel(Parcel in)
        {
            return new DELContentPage(in);
        }

        public DELContentPage[] newArray(int size)
        {
            return new DELContentPage[size];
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

    private String fragmentClass;

    public String getFragmentClass()
    {
        return fragmentClass;
    }

    public void setFragmentClass(String fragmentClass)
    {
        this.fragmentClass = fragmentClass;
    }

    private String contentTitle;

    public String getContentTitle()
    {
        return contentTitle;
    }

    public void setContentTitle(String contentTitle)
    {
        this.contentTitle = contentTitle;
    }

    private String followingContent;

    public String getFollowingContent()
    {
        return followingContent;
    }

    public void setFollowingContent(String followingContent)
    {
        this.followingContent = followingContent;
    }

    private String pixelKey;

    public String getPixelKey()
    {
        return pixelKey;
    }

    public void setPixelKey(String pixelKey)
    {
        this.pixelKey = pixelKey;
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

    private String adPosition;

    public String getAdPosition()
    {
        return adPosition;
    }

    public void setAdPosition(String adPosition)
    {
        this.adPosition = adPosition;
    }

    private String adverserveKey;

    public String getAdverserveKey()
    {
        return adverserveKey;
    }

    public void setAdverserveKey(String adverserveKey)
    {
        this.adverserveKey = adverserveKey;
    }

    /**
     * Primitive, matching the NOT NULL MENU_ID column; unlike parentId it can never hold null, and
     * it stays 0 when never set.
     */
    private long menuId;

    public long getMenuId()
    {
        return menuId;
    }

    public void setMenuId(long menuId)
    {
        this.menuId = menuId;
    }

    /**
     * Nullable in the table and in a Parcel.
     */
    private Long parentId;

    public Long getParentId()
    {
        return parentId;
    }

    public void setParentId(Long parentId)
    {
        this.parentId = parentId;
    }

    /**
     * Key-only constructor leaves menuId at 0 and the other fields null; id must still be non-null
     * before this page is parceled.
     */
    public DELContentPage(Long id)
    {
        this.id = id;
    }

    /**
     * Argument order follows the table's column order, which DELContentPageDao.readEntity relies
     * on when it passes cursor values by position.
     */
    public DELContentPage(Long id, String contentKey, String fragmentClass, String contentTitle,
            String followingContent, String pixelKey, String pixelCategory, String adPosition, String adverserveKey,
            long menuId, Long parentId)
    {
        this.id = id;
        this.contentKey = contentKey;
        this.fragmentClass = fragmentClass;
        this.contentTitle = contentTitle;
        this.followingContent = followingContent;
        this.pixelKey = pixelKey;
        this.pixelCategory = pixelCategory;
        this.adPosition = adPosition;
        this.adverserveKey = adverserveKey;
        this.menuId = menuId;
        this.parentId = parentId;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * id is unboxed, so a null id throws NullPointerException. menuId is primitive and always
     * writes. parentId and the strings may be null.
     */
    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeLong(id);
        out.writeString(contentKey);
        out.writeString(fragmentClass);
        out.writeString(contentTitle);
        out.writeString(followingContent);
        out.writeString(pixelKey);
        out.writeString(pixelCategory);
        out.writeString(adPosition);
        out.writeString(adverserveKey);
        out.writeLong(menuId);
        out.writeValue(parentId);
    }
}
