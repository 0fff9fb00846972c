/*
 * Maps DELContentPage objects to rows of the DELCONTENT_PAGE SQLite table through greenDAO's
 * AbstractDao, using the _id column as a Long key. Properties fixes each field's ordinal and
 * column name. createTable, bindValues and both readEntity methods use that same order, so for
 * ordinal k the cursor column is offset + k and the statement bind index is k + 1. On insert,
 * bindValues fills the statement and updateKeyAfterInsert copies the new row id back into the
 * entity.
 */
package at.cyvovio.del.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class DELContentPageDao extends AbstractDao<DELContentPage, Long>
{

    public static final String TABLENAME = "DELCONTENT_PAGE";

    public static class Properties
    {
        /**
         * The first argument is the ordinal, which is the cursor offset and one less than the bind
         * index; true marks _id as the primary key.
         */
        public final static Property Id             = new Property(0, Long.class, "id", true, "_id");
        public final static Property ContentKey     = new Property(1, String.class, "contentKey", false, "CONTENT_KEY");
        public final static Property FragmentClass  = new Property(2, String.class, "fragmentClass", false, "FRAGMENT_CLASS");
        public final static Property ContentTitle   = new Property(3, String.class, "contentTitle", false,
                    "CONTENT_TITLE");
        public final static Property FollowingContent = new Property(4, String.class, "followingContent", false,
                    "FOLLOWING_CONTENT");
        public final static Property PixelKey       = new Property(5, String.class, "pixelKey", false, "PIXEL_KEY");
        public final static Property PixelCategory  = new Property(6, String.class, "pixelCategory", false,
                    "PIXEL_CATEGORY");
        public final static Property AdPosition     = new Property(7, String.class, "adPosition", false, "AD_POSITION");
        public final static Property AdverserveKey  = new Property(8, String.class, "adverserveKey", false,
                    "ADVERSERVE_KEY");
        /**
         * long.class rather than Long.class because MENU_ID is NOT NULL and is always read and
         * bound as a primitive.
         */
        public final static Property MenuId         = new Property(9, long.class, "menuId", false, "MENU_ID");
        public final static Property ParentId      = new Property(10, Long.class, "parentId", false, "PARENT_ID");
    }

    public DELContentPageDao(DaoConfig config)
    {
        super(config);
    }

    public DELContentPageDao(DaoConfig config, DaoSession daoSession)
    {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists)
    {
        // With ifNotExists set, a table that already exists is left untouched instead of raising
        // an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Declaring _id as INTEGER PRIMARY KEY makes it SQLite's rowid, so an insert with a NULL
        // id gets a generated key.
        db.execSQL("CREATE TABLE " + constraint + "'DELCONTENT_PAGE' ("
                + "'_id' INTEGER PRIMARY KEY ,"
                + "'CONTENT_KEY' TEXT,"
                + "'FRAGMENT_CLASS' TEXT,"
                + "'CONTENT_TITLE' TEXT,"
                + "'FOLLOWING_CONTENT' TEXT,"
                + "'PIXEL_KEY' TEXT,"
                + "'PIXEL_CATEGORY' TEXT,"
                + "'AD_POSITION' TEXT,"
                + "'ADVERSERVE_KEY' TEXT,"
                + "'MENU_ID' INTEGER NOT NULL ,"
                + "'PARENT_ID' INTEGER);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists)
    {
        // With ifExists false, dropping a table that is absent raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DELCONTENT_PAGE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DELContentPage entity)
    {
        // A statement can be reused for several entities, so old bindings are cleared first;
        // otherwise a null field would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null field is not bound at all, and after clearBindings an unbound parameter is NULL
        // in SQLite, so a null id lets SQLite assign the row id.
        if (id != null)
        {
            stmt.bindLong(1, id);
        }

        String contentKey = entity.getContentKey();
        if (contentKey != null)
        {
            stmt.bindString(2, contentKey);
        }

        String fragmentClass = entity.getFragmentClass();
        if (fragmentClass != null)
        {
            stmt.bindString(3, fragmentClass);
        }

        String contentTitle = entity.getContentTitle();
        if (contentTitle != null)
        {
            stmt.bindString(4, contentTitle);
        }

        String followingContent = entity.getFollowingContent();
        if (followingContent != null)
        {
            stmt.bindString(5, followingContent);
        }

        String pixelKey = entity.getPixelKey();
        if (pixelKey != null)
        {
            stmt.bindString(6, pixelKey);
        }

        String pixelCategory = entity.getPixelCategory();
        if (pixelCategory != null)
        {
            stmt.bindString(7, pixelCategory);
        }

        String adPosition = entity.getAdPosition();
        if (adPosition != null)
        {
            stmt.bindString(8, adPosition);
        }

        String adverserveKey = entity.getAdverserveKey();
        if (adverserveKey != null)
        {
            stmt.bindString(9, adverserveKey);
        }
        // Always bound, because menuId is primitive and the column is NOT NULL.
        stmt.bindLong(10, entity.getMenuId());

        Long parentId = entity.getParentId();
        if (parentId != null)
        {
            stmt.bindLong(11, parentId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset)
    {
        // Reads only the key column at the given offset; a NULL _id yields a null key rather than
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public DELContentPage readEntity(Cursor cursor, int offset)
    {
        // Values go positionally into the 11-argument constructor, with offset + k holding
        // Properties ordinal k; with offset 0, column 9 is menuId and column 10 is parentId.
        DELContentPage entity = new DELContentPage(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // contentKey
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fragmentClass
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // contentTitle
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // followingContent
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // pixelKey
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // pixelCategory
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // adPosition
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // adverserveKey
                cursor.getLong(offset + 9), // menuId
                cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10) // parentId
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DELContentPage entity, int offset)
    {
        // Refills an existing entity in place, using the same column positions as the
        // constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContentKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFragmentClass(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContentTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFollowingContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPixelKey(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPixelCategory(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAdPosition(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setAdverserveKey(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // No null check here, since the NOT NULL column always holds a value.
        entity.setMenuId(cursor.getLong(offset + 9));
        entity.setParentId(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DELContentPage entity, long rowId)
    {
        // The SQLite row id of the inserted row becomes the entity's id, so the caller's object
        // can be updated or deleted by key afterwards.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(DELContentPage entity)
    {
        // A null entity gives a null key instead of an exception.
        if (entity != null)
        {
            return entity.getId();
        }
        else
        {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable()
    {
        // Returning true allows AbstractDao's update operations for this entity, not only inserts
        // and reads.
        return true;
    }
}
