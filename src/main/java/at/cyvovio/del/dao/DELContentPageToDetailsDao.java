/*
 * Maps DELContentPageToDetails rows to DELCONTENT_PAGE_TO_DETAILS through greenDAO. Each row pairs
 * a page id with a details id and adds a parsing order and a parsing interval. The five columns
 * appear in the same order in Properties, the CREATE statement, bindValues and readEntity. PAGE_ID
 * and DETAILS_ID are plain INTEGER columns, with no foreign key declared in this schema.
 */
package at.cyvovio.del.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class DELContentPageToDetailsDao extends AbstractDao<DELContentPageToDetails, Long> {

    public static final String TABLENAME = "DELCONTENT_PAGE_TO_DETAILS";

    /**
     * Ordinals 0 to 4 are cursor offsets counted from offset, and each is one below its 1-based
     * bind index in bindValues.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PageId = new Property(1, Long.class, "pageId", false, "PAGE_ID");
        public final static Property DetailsId = new Property(2, Long.class, "detailsId", false, "DETAILS_ID");
        public final static Property ParsingOrder = new Property(3, Integer.class, "parsingOrder", false, "PARSING_ORDER");
        public final static Property ParsingInterval = new Property(4, Integer.class, "parsingInterval", false, "PARSING_INTERVAL");
    };

    public DELContentPageToDetailsDao(DaoConfig config) { super(config); }
    public DELContentPageToDetailsDao(DaoConfig config, DaoSession daoSession) { super(config, daoSession); }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The schema sets no uniqueness on PAGE_ID and DETAILS_ID, so the same pair inserted twice
        // is kept as two rows with different _id values.
        db.execSQL("CREATE TABLE " + constraint + "'DELCONTENT_PAGE_TO_DETAILS' (" +
                "'_id' INTEGER PRIMARY KEY ," +
                "'PAGE_ID' INTEGER," +
                "'DETAILS_ID' INTEGER," +
                "'PARSING_ORDER' INTEGER," +
                "'PARSING_INTERVAL' INTEGER);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DELCONTENT_PAGE_TO_DETAILS'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DELContentPageToDetails entity) {
        // Fields that are null are left unbound below, so clearing first keeps them NULL instead
        // of holding the value bound for the previous entity.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) stmt.bindLong(1, id);
        Long pageId = entity.getPageId();
        if (pageId != null) stmt.bindLong(2, pageId);
        Long detailsId = entity.getDetailsId();
        if (detailsId != null) stmt.bindLong(3, detailsId);
        Integer parsingOrder = entity.getParsingOrder();
        if (parsingOrder != null) stmt.bindLong(4, parsingOrder);
        Integer parsingInterval = entity.getParsingInterval();
        // bindLong takes a long, so each Integer is unboxed and widened; the null check keeps a
        // null Integer from being unboxed, which would throw.
        if (parsingInterval != null) stmt.bindLong(5, parsingInterval);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DELContentPageToDetails readEntity(Cursor cursor, int offset) {
        // The three ids are read with getLong and order and interval with getInt; a NULL in any of
        // them gives a null field rather than 0.
        return new DELContentPageToDetails(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
    }

    @Override
    public void readEntity(Cursor cursor, DELContentPageToDetails entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPageId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setDetailsId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setParsingOrder(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setParsingInterval(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
    }

    @Override
    protected Long updateKeyAfterInsert(DELContentPageToDetails entity, long rowId) {
        // The id SQLite chose on insert is written back, so after an insert with a null id the
        // entity carries its new key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DELContentPageToDetails entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() { return true; }
}
