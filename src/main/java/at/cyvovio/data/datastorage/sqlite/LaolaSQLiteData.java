/*
 * Abstract base for SQLite access that lazily opens one writable database through the open helper
 * a subclass supplies, then writes rows through synchronized helpers. The helper is fetched once
 * in the constructor and reused by getSQLiteDatabase and close. Every write helper returns
 * silently when the database cannot be opened. Constraint failures turn into an update or are
 * dropped, and only the static SHOW_DB_LOGS flag decides whether they are logged.
 */
package at.cyvovio.data.datastorage.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import at.cyvovio.util.Log;

public abstract  class  LaolaSQLiteData {

    private SQLiteDatabase db;
    private Context ctx;
    protected LaolaSQLiteOpenHelper openhelper;
    /**
     * Static, so it is shared by every instance and subclass; showDBLogs on any instance changes
     * it for all.
     */
    public static boolean SHOW_DB_LOGS = false;


    public LaolaSQLiteData(Context ctx) {
        this.ctx=ctx;
        // getSQLiteOpenHelper runs during this constructor, before any subclass constructor body
        // or field initializer, so an override must not rely on subclass fields.
        openhelper=getSQLiteOpenHelper();
}


    public abstract LaolaSQLiteOpenHelper getSQLiteOpenHelper();

    /**
     * Opens on first call and keeps it; if opening fails this returns null and the next call tries
     * again. insertOrUpdate, insert and replace then write nothing.
     */
    public synchronized SQLiteDatabase getSQLiteDatabase() {
        if(db==null) {
            try {
                db = openhelper.getWritableDatabase();
            } catch(SQLiteException sqle) {
                Log.e(this.getClass().toString(),sqle.getMessage());
                sqle.printStackTrace();
            }
            return db;
        }else {
            return db;
        }
    }

    public Context getContext() {
        return ctx;
    }

    public synchronized void close() {
        // The cached db is cleared afterwards so that the next getSQLiteDatabase call reopens
        // through the helper instead of returning a closed handle.
        openhelper.close();
        if(db!=null) {
            db.close();
            db = null;
        }
    }

    protected synchronized void insertOrUpdate(String table,ContentValues values,String conditions,String[] arguments) {
        if(getSQLiteDatabase()==null) {return;}
        try {
            // A conflicting row makes insertOrThrow throw, which switches to the update below;
            // e.g. with conditions "id=?" and arguments {"5"}, an existing row 5 is overwritten
            // with values.
            getSQLiteDatabase().insertOrThrow(table,null,values);
            if(SHOW_DB_LOGS)  {Log.v("LaolaSQLiteData",values.toString()+" in "+table+": erfolgreich inserted");}
        } catch (SQLiteConstraintException sqle) {
            // Only constraint failures reach here; the update uses the caller's conditions, so if
            // they match no row nothing is written.
            getSQLiteDatabase().update(table, values, conditions, arguments);
            if(SHOW_DB_LOGS) {Log.v("LaolaSQLiteData",values.toString()+" in "+table+": erfolgreich upgedatet");}
        }
    }

    protected synchronized void insert(String table,ContentValues values) {
        if(getSQLiteDatabase()==null) {return;}
        try {
            getSQLiteDatabase().insertOrThrow(table,null,values);
            if(SHOW_DB_LOGS) {Log.v("LaolaSQLiteData",values.toString()+" in "+table+": erfolgreich inserted");}
        } catch (SQLiteConstraintException sqle) {
            if(SHOW_DB_LOGS) {Log.e("LaolaSQLiteData",values.toString()+" in "+table+": insert fehlgeschlagen");}
        }
    }

    protected synchronized void replace(String table,ContentValues values){
        if(getSQLiteDatabase()==null) {return;}
        try {
            // replaceOrThrow deletes a conflicting row and inserts the new one, so columns missing
            // from values are not kept from the old row.
            getSQLiteDatabase().replaceOrThrow(table,null,values);
            if(SHOW_DB_LOGS) {Log.v("LaolaSQLiteData",values.toString()+" in "+table+": erfolgreich replaced");}
        } catch (SQLiteConstraintException sqle) {
            if(SHOW_DB_LOGS) {Log.e("LaolaSQLiteData",values.toString()+" in "+table+": replace fehlgeschlagen");}
        }
    }

    public void showDBLogs(boolean show) {
        SHOW_DB_LOGS=show;
    }

}
