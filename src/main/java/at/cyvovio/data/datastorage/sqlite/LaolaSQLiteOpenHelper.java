/*
 * Open helper base that builds and rebuilds a schema from statement lists supplied by subclasses.
 * onCreate runs all table statements and then all view statements inside a single transaction.
 * onUpgrade drops only the tables named by returnTableNames and then calls onCreate again, so all
 * stored rows are lost on a version change. The clear methods delete rows but keep the schema, and
 * getTableColsProjection collects a column projection from a class's public String fields.
 */
package at.cyvovio.data.datastorage.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;

public abstract  class  LaolaSQLiteOpenHelper  extends SQLiteOpenHelper {

    public LaolaSQLiteOpenHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    protected abstract String[] returnCreateTableStatements();
    protected abstract String[] returnCreateViewStatements();
    protected abstract String[] returnTableNames();

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.beginTransaction();
        String[] createStatements =returnCreateTableStatements();
        if(createStatements!=null) {
            for (String createStmt : createStatements) {
                db.execSQL(createStmt);
            }
        }

        // Views are created after the tables because they select from them.
        String[] createViews =returnCreateViewStatements();
        if(createViews!=null) {
            for (String createStmt : createViews) {
                db.execSQL(createStmt);
            }
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The version numbers are not consulted; if returnTableNames gives null, nothing is
        // dropped and onCreate is not called either.
        String[] tableNames=returnTableNames();
        if(tableNames!=null) {
            for(String tableName:tableNames) {
                db.execSQL("DROP TABLE IF EXISTS "+tableName + ";");
			}
            onCreate(db);
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    public void clearAllTables(SQLiteDatabase db) {
        String[] tables = this.returnTableNames();
        if(tables != null) {
            for(String tableName : tables) {
                clearTable(db, tableName);
            }

        }
    }

    public void clearTable(SQLiteDatabase db,String tableName) {
        if(tableName != null) {
            // A null where clause deletes every row but keeps the table.
            db.delete(tableName, null, null);
        }
    }

    public synchronized SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase db= super.getReadableDatabase();
        return db;
    }

    public synchronized SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase db= super.getWritableDatabase();
        return db;
    }




    // Reads the values of the class's public String fields; returns null as soon as a field is not a String
    public static String[] getTableColsProjection(Class<?> clazz) {
        // getFields returns the public fields, inherited ones included, in no particular order, so
        // the projection's column order is not fixed.
        Field[] fields = clazz.getFields();
        String[] projectionCols = new String[fields.length];

        for(int i = 0; i < fields.length; ++i) {
            try {
                if(!fields[i].getType().equals(String.class)) {
                    return null;
                }
                // For a static field the argument is ignored; for an instance field the string is
                // not an instance, so the IllegalArgumentException leaves this slot null.
                projectionCols[i]=(String)fields[i].get("");
            }catch (IllegalArgumentException e) {
                e.printStackTrace();
            }catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return projectionCols;
    }
}
