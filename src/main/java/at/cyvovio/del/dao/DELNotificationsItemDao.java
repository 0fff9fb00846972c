/*
 * Maps team notification settings (team id, short and full team name, and two on/off flags)
 * between DELNotificationsItem objects and the DELNOTIFICATIONS_ITEM SQLite table for greenDAO.
 * createTable and dropTable manage the schema. bindValues writes an entity into a prepared
 * statement, while readKey and both readEntity methods read a cursor row starting at a given
 * column offset. Column positions 0 to 5 must agree across Properties, the CREATE statement,
 * bindValues and both readEntity methods. After an insert, updateKeyAfterInsert copies the new row
 * id into the entity.
 */
package at.cyvovio.del.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "DELNOTIFICATIONS_ITEM".
*/
public class DELNotificationsItemDao extends AbstractDao<DELNotificationsItem, Long> {

    /**
     * createTable and dropTable write this name as a literal, so a rename has to change those SQL
     * strings too.
     */
    public static final String TABLENAME = "DELNOTIFICATIONS_ITEM";

    /**
     * Properties of entity DELNotificationsItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position used by readEntity, and true marks the primary
         * key, stored in the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TeamId = new Property(1, Integer.class, "teamId", false, "TEAM_ID");
        public final static Property TeamShortName = new Property(2, String.class, "teamShortName", false, "TEAM_SHORT_NAME");
        public final static Property TeamName = new Property(3, String.class, "teamName", false, "TEAM_NAME");
        /**
         * Boolean properties are stored as INTEGER 1 or 0, and a null Boolean stays SQL NULL.
         */
        public final static Property IsResultActive = new Property(4, Boolean.class, "isResultActive", false, "IS_RESULT_ACTIVE");
        public final static Property IsGoalsActive = new Property(5, Boolean.class, "isGoalsActive", false, "IS_GOALS_ACTIVE");
    };


    public DELNotificationsItemDao(DaoConfig config) {
        super(config);
    }
    
    public DELNotificationsItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the SQL starts "CREATE TABLE IF NOT EXISTS
        // 'DELNOTIFICATIONS_ITEM'", so a repeated call on an existing table is a no-op; with false
        // a second call makes SQLite raise an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'DELNOTIFICATIONS_ITEM' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'TEAM_ID' INTEGER," + // 1: teamId
                "'TEAM_SHORT_NAME' TEXT," + // 2: teamShortName
                "'TEAM_NAME' TEXT," + // 3: teamName
                "'IS_RESULT_ACTIVE' INTEGER," + // 4: isResultActive
                "'IS_GOALS_ACTIVE' INTEGER);"); // 5: isGoalsActive
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes SQLite raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DELNOTIFICATIONS_ITEM'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DELNotificationsItem entity) {
        // Null fields are skipped below, so clearing first stops a value bound for a previous
        // entity from staying in that slot; a parameter left unbound is written as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Statement parameters are 1-based, so column position n in Properties binds at index
            // n + 1; a null id leaves the key for SQLite to assign.
            stmt.bindLong(1, id);
        }
 
        Integer teamId = entity.getTeamId();
        if (teamId != null) {
            stmt.bindLong(2, teamId);
        }
 
        String teamShortName = entity.getTeamShortName();
        if (teamShortName != null) {
            stmt.bindString(3, teamShortName);
        }
 
        String teamName = entity.getTeamName();
        if (teamName != null) {
            stmt.bindString(4, teamName);
        }
 
        Boolean isResultActive = entity.getIsResultActive();
        if (isResultActive != null) {
            // true binds 1 and false binds 0; readEntity turns any nonzero value back into true.
            stmt.bindLong(5, isResultActive ? 1L: 0L);
        }
 
        Boolean isGoalsActive = entity.getIsGoalsActive();
        if (isGoalsActive != null) {
            stmt.bindLong(6, isGoalsActive ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row; offset + 0 is the _id
        // column, and a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DELNotificationsItem readEntity(Cursor cursor, int offset) {
        // Each column is read in constructor-parameter order, and a NULL becomes null instead of 0
        // or false; for example, a stored IS_GOALS_ACTIVE of 1 gives getShort(...) != 0, which is
        // true.
        DELNotificationsItem entity = new DELNotificationsItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // teamId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // teamShortName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // teamName
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // isResultActive
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0 // isGoalsActive
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DELNotificationsItem entity, int offset) {
        // Fills an existing entity in place, with the same column mapping as the constructor-based
        // readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTeamId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setTeamShortName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTeamName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIsResultActive(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setIsGoalsActive(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DELNotificationsItem entity, long rowId) {
        // rowId is the id SQLite gave the inserted row, so an entity inserted with a null id gets
        // its generated key here.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DELNotificationsItem entity) {
        // A null entity yields a null key rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows update operations on this table.
        return true;
    }
    
}
