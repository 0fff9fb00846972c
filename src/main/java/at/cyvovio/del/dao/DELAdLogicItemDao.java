/*
 * Maps DELAdLogicItem entities to the DELAD_LOGIC_ITEM SQLite table through greenDAO. createTable
 * and dropTable manage the schema, bindValues writes an entity into an insert or update statement,
 * and the two readEntity methods rebuild entities from cursor rows. The five columns keep one
 * order everywhere: Properties ordinals 0 to 4, the CREATE statement, bind indexes 1 to 5 and
 * cursor offsets 0 to 4.
 */
package at.cyvovio.del.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class DELAdLogicItemDao extends AbstractDao<DELAdLogicItem, Long> {

    public static final String TABLENAME = "DELAD_LOGIC_ITEM";

    /**
     * Each Property's ordinal is the column's cursor offset from the entity's first column, and it
     * is one less than the bind index used in bindValues.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TimingType = new Property(1, Integer.class, "timingType", false, "TIMING_TYPE");
        public final static Property AdFileType = new Property(2, Integer.class, "adFileType", false, "AD_FILE_TYPE");
        public final static Property Position = new Property(3, String.class, "position", false, "POSITION");
        public final static Property LiveOnly = new Property(4, Boolean.class, "liveOnly", false, "LIVE_ONLY");
    };

    public DELAdLogicItemDao(DaoConfig config) { super(config); }
    public DELAdLogicItemDao(DaoConfig config, DaoSession daoSession) { super(config, daoSession); }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so it does nothing
        // on an existing table instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'DELAD_LOGIC_ITEM' (" +
                "'_id' INTEGER PRIMARY KEY ," +
                "'TIMING_TYPE' INTEGER," +
                "'AD_FILE_TYPE' INTEGER," +
                "'POSITION' TEXT," +
                "'LIVE_ONLY' INTEGER);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DELAD_LOGIC_ITEM'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DELAdLogicItem entity) {
        // The statement is reused, and a null field below is skipped rather than bound; clearing
        // first makes that parameter NULL instead of the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) stmt.bindLong(1, id);
        Integer timingType = entity.getTimingType();
        if (timingType != null) stmt.bindLong(2, timingType);
        Integer adFileType = entity.getAdFileType();
        if (adFileType != null) stmt.bindLong(3, adFileType);
        String position = entity.getPosition();
        if (position != null) stmt.bindString(4, position);
        Boolean liveOnly = entity.getLiveOnly();
        // SQLite has no boolean type, so liveOnly is stored as 1 or 0, and readEntity turns any
        // nonzero value back into true.
        if (liveOnly != null) stmt.bindLong(5, liveOnly ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row; with offset 0 the id is
        // column 0 and LIVE_ONLY is column 4.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DELAdLogicItem readEntity(Cursor cursor, int offset) {
        return new DELAdLogicItem(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
    }

    @Override
    public void readEntity(Cursor cursor, DELAdLogicItem entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTimingType(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setAdFileType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setPosition(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLiveOnly(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
    }

    @Override
    protected Long updateKeyAfterInsert(DELAdLogicItem entity, long rowId) {
        // _id is INTEGER PRIMARY KEY, so the row id SQLite returns after an insert is the key
        // itself; it is written back so an entity inserted with a null id now carries it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DELAdLogicItem entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() { return true; }
}
