/*
 * Ties the six DAOs together under schema version 1. createAllTables and dropAllTables run each
 * DAO's table statement in turn. The constructor registers the same six DAO classes so their
 * configs land in daoConfigMap, from which newSession builds a DaoSession. OpenHelper creates
 * every table when the database file is first made. DevOpenHelper drops all six tables on a
 * version change and recreates them empty, losing their rows.
 */
package at.cyvovio.del.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * SQLiteOpenHelper compares this number with the version stored in the database file; raising
     * it makes onUpgrade run the next time the database is opened.
     */
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        DELMenuItemDao.createTable(db, ifNotExists);
        DELContentPageDao.createTable(db, ifNotExists);
        DELContentDetailsDao.createTable(db, ifNotExists);
        DELContentPageToDetailsDao.createTable(db, ifNotExists);
        DELAdLogicItemDao.createTable(db, ifNotExists);
        DELNotificationsItemDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        DELMenuItemDao.dropTable(db, ifExists);
        DELContentPageDao.dropTable(db, ifExists);
        DELContentDetailsDao.dropTable(db, ifExists);
        DELContentPageToDetailsDao.dropTable(db, ifExists);
        DELAdLogicItemDao.dropTable(db, ifExists);
        DELNotificationsItemDao.dropTable(db, ifExists);
    }

    public static abstract class OpenHelper extends SQLiteOpenHelper {
        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }
        @Override
        public void onCreate(SQLiteDatabase db) {
            // false is enough because onCreate runs only for a newly created database, where no
            // table exists yet.
            createAllTables(db, false);
        }
    }

    /** Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(DELMenuItemDao.class);
        registerDaoClass(DELContentPageDao.class);
        registerDaoClass(DELContentDetailsDao.class);
        registerDaoClass(DELContentPageToDetailsDao.class);
        registerDaoClass(DELAdLogicItemDao.class);
        registerDaoClass(DELNotificationsItemDao.class);
    }

    public DaoSession newSession() {
        // With the Session identity scope, greenDAO keeps one entity object per key within the
        // session, so loading the same row twice returns the same instance.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
