/*
 * Maps DELContentDetails entities to the DELCONTENT_DETAILS table through greenDAO. The table has
 * columns for item key, URL, file type, encoding, handler class name, a parse-immediately flag and
 * a request timeout. Properties, the CREATE statement, bindValues and both readEntity methods list
 * the same eight columns in the same order. A column that is added or moved must change in all of
 * them.
 */
package at.cyvovio.del.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class DELContentDetailsDao extends AbstractDao<DELContentDetails, Long> {

    public static final String TABLENAME = "DELCONTENT_DETAILS";

    /**
     * Index 0 is the primary key "_id". Each other index is the column's position in a row read at
     * offset 0, and its bind index in bindValues is that number plus 1.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ItemKey = new Property(1, String.class, "itemKey", false, "ITEM_KEY");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property FileType = new Property(3, Integer.class, "fileType", false, "FILE_TYPE");
        public final static Property Encoding = new Property(4, String.class, "encoding", false, "ENCODING");
        public final static Property HandlerClass = new Property(5, String.class, "handlerClass", false, "HANDLER_CLASS");
        public final static Property ParseImmediately = new Property(6, Boolean.class, "parseImmediately", false, "PARSE_IMMEDIATELY");
        public final static Property RequestTimeout = new Property(7, Integer.class, "requestTimeout", false, "REQUEST_TIMEOUT");
    };

    public DELContentDetailsDao(DaoConfig config) { super(config); }
    public DELContentDetailsDao(DaoConfig config, DaoSession daoSession) { super(config, daoSession); }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // DaoMaster's OpenHelper passes false here. That runs only on a newly created database,
        // where none of these tables exist yet, so the plain CREATE cannot collide.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'DELCONTENT_DETAILS' (" +
                "'_id' INTEGER PRIMARY KEY ," +
                "'ITEM_KEY' TEXT," +
                "'URL' TEXT," +
                "'FILE_TYPE' INTEGER," +
                "'ENCODING' TEXT," +
                "'HANDLER_CLASS' TEXT," +
                "'PARSE_IMMEDIATELY' INTEGER," +
                "'REQUEST_TIMEOUT' INTEGER);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DELCONTENT_DETAILS'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DELContentDetails entity) {
        // Null properties are skipped below rather than bound, so without this a reused statement
        // would carry the last entity's value into that column; after clearing, the skipped
        // parameter is NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) stmt.bindLong(1, id);
        String itemKey = entity.getItemKey();
        if (itemKey != null) stmt.bindString(2, itemKey);
        String url = entity.getUrl();
        if (url != null) stmt.bindString(3, url);
        Integer fileType = entity.getFileType();
        if (fileType != null) stmt.bindLong(4, fileType);
        String encoding = entity.getEncoding();
        if (encoding != null) stmt.bindString(5, encoding);
        String handlerClass = entity.getHandlerClass();
        if (handlerClass != null) stmt.bindString(6, handlerClass);
        Boolean parseImmediately = entity.getParseImmediately();
        // Stored as 1 for true and 0 for false; readEntity maps a nonzero short back to true and a
        // NULL column back to null.
        if (parseImmediately != null) stmt.bindLong(7, parseImmediately ? 1L : 0L);
        Integer requestTimeout = entity.getRequestTimeout();
        if (requestTimeout != null) stmt.bindLong(8, requestTimeout);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DELContentDetails readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow column order. Every column that is NULL in the row becomes
        // a null field rather than 0, false or an empty string.
        return new DELContentDetails(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0,
                cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
    }

    @Override
    public void readEntity(Cursor cursor, DELContentDetails entity, int offset) {
        // Refills an existing entity in place from the same eight columns, so the caller keeps the
        // same object instead of getting a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setItemKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFileType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setEncoding(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setHandlerClass(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setParseImmediately(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setRequestTimeout(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
    }

    @Override
    protected Long updateKeyAfterInsert(DELContentDetails entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so an entity inserted with a null id
        // gets its key here; the same value is returned.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DELContentDetails entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() { return true; }
}
