/*
 * Maps DELMenuItem entities to the four-column DELMENU_ITEM table through greenDAO. Properties,
 * createTable, bindValues and the readEntity methods each address columns by fixed position, so
 * they must stay in the same order.
 */
package at.cyvovio.del.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class DELMenuItemDao extends AbstractDao<DELMenuItem, Long> {

    public static final String TABLENAME = "DELMENU_ITEM";

    /**
     * Only Id has the primary-key flag. Its column "_id" is INTEGER PRIMARY KEY, which SQLite
     * treats as the row id.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ContentKey = new Property(1, String.class, "contentKey", false, "CONTENT_KEY");
        public final static Property ParentId = new Property(2, Long.class, "parentId", false, "PARENT_ID");
        public final static Property PixelCategory = new Property(3, String.class, "pixelCategory", false, "PIXEL_CATEGORY");
    };

    public DELMenuItemDao(DaoConfig config) { super(config); }
    public DELMenuItemDao(DaoConfig config, DaoSession daoSession) { super(config, daoSession); }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'DELMENU_ITEM' (" +
                "'_id' INTEGER PRIMARY KEY ," +
                "'CONTENT_KEY' TEXT," +
                "'PARENT_ID' INTEGER," +
                "'PIXEL_CATEGORY' TEXT);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping a missing table does nothing; with false, execSQL throws
        // when the table is absent.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DELMENU_ITEM'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DELMenuItem entity) {
        // Reset all parameters first, because null fields below are skipped rather than bound;
        // without this a reused statement would write the previous entity's value into them.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) stmt.bindLong(1, id);
        String contentKey = entity.getContentKey();
        if (contentKey != null) stmt.bindString(2, contentKey);
        Long parentId = entity.getParentId();
        // A null parentId is left unbound, so PARENT_ID is stored as NULL, and readEntity turns it
        // back into null rather than 0.
        if (parentId != null) stmt.bindLong(3, parentId);
        String pixelCategory = entity.getPixelCategory();
        if (pixelCategory != null) stmt.bindString(4, pixelCategory);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DELMenuItem readEntity(Cursor cursor, int offset) {
        // Example: a row with _id 5, CONTENT_KEY "news", PARENT_ID NULL and PIXEL_CATEGORY NULL,
        // read at offset 0, gives new DELMenuItem(5L, "news", null, null).
        return new DELMenuItem(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    public void readEntity(Cursor cursor, DELMenuItem entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContentKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setParentId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setPixelCategory(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(DELMenuItem entity, long rowId) {
        // Insert returns the row id, which is written to id here; an entity that had a null id
        // before the insert gets its key at this point.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DELMenuItem entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() { return true; }
}
