/*
 * Stores user events in one SQLite table and maps rows to and from UserEventModel. The readers
 * build models by cursor position, so each query lists the columns in the same order: id, name,
 * place, year, month, day, hour, minute, magnitude, notify-me flag, notified flag, url. The two
 * flags link the methods: getNoneTriggeredNotifications returns rows with notifyme 1 and notified
 * 0, and flagNotificationAsNotified sets notified to 1 so the row leaves that list. addNewEvent,
 * deleteUserEvent and flagNotificationAsNotified close the database after their work; the other
 * methods leave it open.
 */
package evsanix.habesha_calendar.Entities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import evsanix.habesha_calendar.Models.UserEventModel;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {

    // The name of the database.
    public static final String DATABASE_NAME = "USER_EVENT_DATABASE";

    // Any time you make changes to your database objects, you may have to increase the database version.
    public static final int DATABASE_VERSION = 1;

    // The name of the table in the database.
    public static final String TABLE_NAME = "USER_EVENT_TABLE";

    /**
     * These strings are the SQL column names used by onCreate; changing one alters the schema and
     * needs a DATABASE_VERSION bump, whose onUpgrade drops the table and all its rows.
     */
    public static final String KEY_ID = "id";
    public static final String KEY_NAME = "name";
    public static final String KEY_PLACE = "place";
    public static final String KEY_YEAR = "year";
    public static final String KEY_MONTH = "month";
    public static final String KEY_DAY = "day";
    public static final String KEY_HOUR = "hour";
    public static final String KEY_MINUTE = "minute";
    public static final String KEY_MAGNITUDE = "magnitude";
    public static final String KEY_NOTIFYME = "notifyme";
    public static final String KEY_NOTIFIED = "notified";
    public static final String KEY_URL="url";


    private Context context;



    /**
     * Constructs a new instance of database handler.
     *
     * @param context of the class.
     */
    public DatabaseHandler(Context context) {
        // The database file is opened lazily, on the first getReadableDatabase or
        // getWritableDatabase call, and onCreate runs only when the file does not exist yet.
        super( context , DATABASE_NAME , null , DATABASE_VERSION );
        this.context= context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // id is an INTEGER PRIMARY KEY, so it aliases SQLite's rowid and must be unique; the other
        // columns carry no constraints, and the code compares the two notify flags against the
        // integers 1 and 0.
        String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "( "
                + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_NAME + " TEXT,"
                + KEY_PLACE + " TEXT, "
                + KEY_YEAR + " INTEGER, "
                + KEY_MONTH + " INTEGER, "
                + KEY_DAY + " INTEGER, "
                + KEY_HOUR + " INTEGER, "
                + KEY_MINUTE + " INTEGER, "
                + KEY_MAGNITUDE + " INTEGER, "
                + KEY_NOTIFYME + " INTEGER, "
                + KEY_NOTIFIED + " INTEGER, "
                + KEY_URL + " TEXT)";
        sqLiteDatabase.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Drop older table if existed
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);

        // Create tables again
        onCreate(sqLiteDatabase);
    }

    /**
     * The caller's id is written explicitly rather than left to SQLite, so inserting an id already
     * in the table fails and insert returns -1 instead of the new row id.
     */
    public long addNewEvent(UserEventModel userEventModel)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ID, userEventModel.getId());
        values.put(KEY_NAME, userEventModel.geteName());
        values.put(KEY_PLACE, userEventModel.getePlace());
        values.put(KEY_YEAR, userEventModel.geteYear());
        values.put(KEY_MONTH, userEventModel.geteMonth());
        values.put(KEY_DAY, userEventModel.geteDay());
        values.put(KEY_HOUR, userEventModel.geteHoure());
        values.put(KEY_MINUTE, userEventModel.geteMinute());
        values.put(KEY_MAGNITUDE, userEventModel.geteMagnitude());
        values.put(KEY_NOTIFYME, userEventModel.getNotifyMe());
        values.put(KEY_NOTIFIED, userEventModel.getNotified());
        values.put(KEY_URL, userEventModel.getUrl());

        // Inserting Row
        long succeeded = db.insert(TABLE_NAME, null, values);
        db.close(); // Closing database connection
        return succeeded;
    }

    /**
     * Looks up one event by id and returns null when no row matches or anything fails. With no
     * match, moveToFirst leaves the cursor before the first row, getString(0) throws, the catch
     * swallows it and the finally closes the cursor.
     */
    public UserEventModel getUserEvent(int id)
    {
        Cursor cursor=null;
        try {

                cursor = getReadableDatabase().query(TABLE_NAME, new String[]{KEY_ID,
                                KEY_NAME, KEY_PLACE, KEY_YEAR, KEY_MONTH, KEY_DAY, KEY_HOUR, KEY_MINUTE, KEY_MAGNITUDE, KEY_NOTIFYME, KEY_NOTIFIED, KEY_URL}, KEY_ID + "=?",
                        new String[]{String.valueOf(id)}, null, null, null, null);

            if (cursor != null) {
                cursor.moveToFirst();
            }
            // Cursor indexes follow the projection above: 0 is the id, parsed from its text form,
            // 1 and 2 are name and place, 3 to 10 the integer fields and 11 the url. Unlike the
            // list readers, this passes the context into the model.
            UserEventModel userEvent = new UserEventModel(context, Integer.parseInt(cursor.getString(0)),
                    cursor.getString(1), cursor.getString(2),
                    cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6), cursor.getInt(7), cursor.getInt(8), cursor.getInt(9), cursor.getInt(10), cursor.getString(11)
                    );
            // Closing here together with the isClosed check in finally closes the cursor exactly
            // once on success.
            cursor.close();
            return userEvent;
        }
        catch (Exception ignored)
        {}
        finally {
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }
        return null;
    }

    /**
     * Returns every event, or an empty list for an empty table. The sort runs year, month, day,
     * magnitude, then hour and minute, so magnitude outranks time of day: on one date, a magnitude
     * 1 event at 18:00 comes before a magnitude 2 event at 08:00.
     */
    public List<UserEventModel> getAllUserEvents()
    {
        List<UserEventModel> list = new ArrayList<UserEventModel>();

        // Select All Query
        String selectQuery = "SELECT " + KEY_ID + " as _id, "
                + KEY_NAME + ", "
                + KEY_PLACE + ", "
                + KEY_YEAR + ", "
                + KEY_MONTH + ", "
                + KEY_DAY + ", "
                + KEY_HOUR + ", "
                + KEY_MINUTE + ", "
                + KEY_MAGNITUDE + ", "
                + KEY_NOTIFYME + ", "
                + KEY_NOTIFIED + ","
                + KEY_URL + " "
                + "FROM " + TABLE_NAME + " ORDER BY " + KEY_YEAR + ", " + KEY_MONTH + ", " + KEY_DAY + ", " + KEY_MAGNITUDE + ", " + KEY_HOUR + ", " + KEY_MINUTE;

        // The database is not closed here.
        SQLiteDatabase db = this.getWritableDatabase();
        // The id column is aliased as _id in the query but stays at index 0, which the loop below
        // relies on.
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // The no-argument constructor is used here, so these models carry no context,
                // unlike the one from getUserEvent.
                UserEventModel userEvent = new UserEventModel();
                userEvent.setId(Integer.parseInt(cursor.getString(0)));
                userEvent.seteName(cursor.getString(1));
                userEvent.setePlace(cursor.getString(2));
                userEvent.seteYear(cursor.getInt(3));
                userEvent.seteMonth(cursor.getInt(4));
                userEvent.seteDay(cursor.getInt(5));
                userEvent.seteHoure(cursor.getInt(6));
                userEvent.seteMinute(cursor.getInt(7));
                userEvent.seteMagnitude(cursor.getInt(8));
                userEvent.setNotifyMe(cursor.getInt(9));
                userEvent.setNotified(cursor.getInt(10));
                userEvent.setUrl(cursor.getString(11));

                // Adding userEvent to list
                list.add(userEvent);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // return userEvent list
        return list;
    }

    /**
     * Counts by selecting every row and reading the cursor's size; the database is left open.
     */
    public int getUserEventCount() {
        String countQuery = "SELECT  * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Updates every column except id, matched by the model's id, and returns how many rows
     * changed: 1 for a stored id, 0 when the id is not in the table. The database stays open
     * afterwards.
     */
    public int updateUserEvent(UserEventModel userEvent) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_NAME, userEvent.geteName());
        values.put(KEY_PLACE, userEvent.getePlace());
        values.put(KEY_YEAR, userEvent.geteYear());
        values.put(KEY_MONTH, userEvent.geteMonth());
        values.put(KEY_DAY, userEvent.geteDay());
        values.put(KEY_HOUR, userEvent.geteHoure());
        values.put(KEY_MINUTE, userEvent.geteMinute());
        values.put(KEY_MAGNITUDE, userEvent.geteMagnitude());
        values.put(KEY_NOTIFYME, userEvent.getNotifyMe());
        values.put(KEY_NOTIFIED, userEvent.getNotified());
        values.put(KEY_URL, userEvent.getUrl());

        // updating row
        return db.update(TABLE_NAME, values, KEY_ID + " = ?",
                new String[] { String.valueOf(userEvent.getId()) });
    }

    /**
     * Returns the number of rows removed, 0 when no row has the model's id. Any database error is
     * rethrown as a new Exception with a fixed message, and the finally closes the database on
     * both paths.
     */
    public long deleteUserEvent(UserEventModel entity) throws Exception {
        SQLiteDatabase db = this.getWritableDatabase();

        try {
            // Deleting Row by ID
            return db.delete(TABLE_NAME, KEY_ID + " = ?",
                    new String[]{String.valueOf(entity.getId())});
        }
        catch(Exception e)
        {
            throw new Exception("Error in coonnecting database!");
        }
        finally {
            db.close(); // Closing database connection
        }
    }

    /**
     * Sets only the notified column to 1 for the given id, so the row stops appearing in
     * getNoneTriggeredNotifications; returns the number of rows changed and closes the database
     * afterwards.
     */
    public long flagNotificationAsNotified(int id)throws Exception{
        ContentValues values = new ContentValues();
        SQLiteDatabase db = this.getWritableDatabase();

        try{
            values.put(KEY_NOTIFIED,1);
            return db.update(TABLE_NAME, values, KEY_ID + " = ?", new String[] { String.valueOf(id) });
        }
        catch (Exception e) {
            throw new Exception("Error in connecting database!");
        }
        finally{
            db.close();
        }
    }

    /**
     * Returns events with notifyme 1 and notified 0 in whatever order SQLite yields, since the
     * query has no ORDER BY; an empty list means nothing is pending.
     */
    public List<UserEventModel> getNoneTriggeredNotifications()
    {
        List<UserEventModel> list = new ArrayList<UserEventModel>();

        // Select All Query
        String selectQuery = "SELECT " + KEY_ID + " as _id, "
                + KEY_NAME + ", "
                + KEY_PLACE + ", "
                + KEY_YEAR + ", "
                + KEY_MONTH + ", "
                + KEY_DAY + ", "
                + KEY_HOUR + ", "
                + KEY_MINUTE + ", "
                + KEY_MAGNITUDE + ", "
                + KEY_NOTIFYME + ", "
                + KEY_NOTIFIED + ", "
                + KEY_URL + " "
                + "FROM " + TABLE_NAME + " "
                + "WHERE " + KEY_NOTIFYME + " = 1 AND "
                + KEY_NOTIFIED + " = 0";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                UserEventModel userEvent = new UserEventModel();
                userEvent.setId(Integer.parseInt(cursor.getString(0)));
                userEvent.seteName(cursor.getString(1));
                userEvent.setePlace(cursor.getString(2));
                userEvent.seteYear(cursor.getInt(3));
                userEvent.seteMonth(cursor.getInt(4));
                userEvent.seteDay(cursor.getInt(5));
                userEvent.seteHoure(cursor.getInt(6));
                userEvent.seteMinute(cursor.getInt(7));
                userEvent.seteMagnitude(cursor.getInt(8));
                userEvent.setNotifyMe(cursor.getInt(9));
                userEvent.setNotified(cursor.getInt(10));
                userEvent.setUrl(cursor.getString(11));

                // Adding userEvent to list
                list.add(userEvent);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // return userEvent list
        return list;
    }
}
