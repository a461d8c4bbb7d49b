/*
 * Stores user events as rows in a local SQLite table of id, name, place, date and time columns. An
 * instance wraps an SQLiteOpenHelper: open() creates the helper and a writable handle in
 * ourDatabase, and close() releases it, so open must come before any use of ourDatabase or close.
 * The static insertData runs that whole open, insert and close cycle for one ContentValues row.
 */
package evsanix.habesha_calendar.Classes;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserEvent {
    public static final String DATABASE_NAME = "MYTESTDB";
    public static final String DB_TABLE_NAME = "MYTESTTABLE";
    public static final int DB_VERSION = 1;

    public static final String KEY_ID = "id";
    public static final String KEY_NAME = "name";
    public static final String KEY_DATE = "date";
    public static final String KEY_TIME = "time";
    public static final String KEY_PLACE = "place";

    public SQLiteDatabase ourDatabase;
    private DbHelper ourHelper;
    private Context ourContext;

    public UserEvent(Context c) {
        ourContext = c;
    }

    /**
     * getWritableDatabase runs DbHelper.onCreate the first time the database file is created.
     * Returning this lets construction and opening be chained.
     */
    public UserEvent open() {
        ourHelper = new DbHelper(ourContext);
        ourDatabase = ourHelper.getWritableDatabase();
        return this;
    }

    public static long insertData(Context context, String title, ContentValues contentValue){
        // Each call builds a new helper, opens it writable and closes it after the insert.
        // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails.
        UserEvent userEvent = new UserEvent(context).open();
        long id = userEvent.ourDatabase.insert(DB_TABLE_NAME, null, contentValue);
        userEvent.close();
        return id;
    }

    /**
     * ourHelper is set only in open, so calling this first throws a NullPointerException. Closing
     * the helper also closes ourDatabase.
     */
    public void close() {
        ourHelper.close();
    }
    
    private static class DbHelper extends SQLiteOpenHelper {
        public DbHelper(Context context) {
            super(context, DATABASE_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            // name is the only required column. SQLite assigns id, so ContentValues passed to
            // insertData should leave it out.
            String sQuery = "CREATE TABLE " + DB_TABLE_NAME + " (" + KEY_ID
                    + " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_NAME
                    + " TEXT NOT NULL, " + KEY_PLACE + " TEXT NULL, " + KEY_DATE +" TEXT NULL"
                    + ", " + KEY_TIME + " TEXT NULL)";
            sqLiteDatabase.execSQL(sQuery);
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

        }
    }
}
