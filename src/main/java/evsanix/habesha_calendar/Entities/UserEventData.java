/*
 * Stores user calendar events in a local SQLite table through HabeshaDb and reads them back. The
 * class supports insert, update and delete by id, lookups by exact date or by day and month, and a
 * query for events still waiting for their notification. Query methods build SQL by concatenating
 * their int arguments into the WHERE clause. The adapter queries rename id to _id so their cursors
 * can back Android list adapters. Database methods need an instance built with a Context, because
 * only those constructors create the database handle.
 */
package evsanix.habesha_calendar.Entities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import evsanix.habesha_calendar.Models.UserEventModel;

import java.util.List;

public class UserEventData {
    public static final String TABLE_NAME = "USER_EVENT_TABLE";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_PLACE = "place";
    public static final String COLUMN_YEAR = "year";
    public static final String COLUMN_MONTH = "month";
    public static final String COLUMN_DAY = "day";
    public static final String COLUMN_HOUR = "hour";
    public static final String COLUMN_MINUTE = "minute";
    public static final String COLUMN_MAGNITUDE = "magnitude";
    public static final String COLUMN_NOTIFYME = "notifyme";
    public static final String COLUMN_NOTIFY_THIS_YEAR_ONLY= "notify_this_year_only";
    public static final String COLUMN_NOTIFIED= "notified";
    public static final String COLUMN_URL = "url";


    // to be used during table creation
    public static final String CREATE_EVENT_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME+"( " +
            COLUMN_ID+" INTEGER PRIMARY KEY," +
            COLUMN_NAME +" TEXT," +
            COLUMN_PLACE +" TEXT, " +
            COLUMN_YEAR +" INTEGER, " +
            COLUMN_MONTH +" INTEGER, " +
            COLUMN_DAY +" INTEGER, " +
            COLUMN_HOUR +" INTEGER, " +
            COLUMN_MINUTE +" INTEGER, " +
            COLUMN_MAGNITUDE +" INTEGER, " +
            COLUMN_NOTIFYME +" INTEGER, "+
            COLUMN_NOTIFY_THIS_YEAR_ONLY +" INTEGER, "+
            COLUMN_NOTIFIED +" INTEGER, "+
            COLUMN_URL +" TEXT)";


    /**
     * Set only by the constructors that take a Context; the model-only constructor leaves it
     * unset.
     */
    private HabeshaDb db;
    private UserEventModel userEventModel;
    private List<UserEventData> userEventDataList;
    private Context context;


    public UserEventData(Context context) {
        this.context = context;
        db = new HabeshaDb(this.context);

    }

    /**
     * Holds the model only; no database handle is created here.
     */
    public UserEventData(UserEventModel userEventModel) {
        this.userEventModel = userEventModel;
        ContentValues cv = new ContentValues();
        initUserEventData(cv, userEventModel);
    }

    /**
     * Holds the model and opens a database handle, so this instance can also run queries.
     */
    public UserEventData(Context context, UserEventModel userEventModel) {
        this.context = context;
        this.userEventModel = userEventModel;
        ContentValues cv = new ContentValues();
        initUserEventData(cv, userEventModel);
        db = new HabeshaDb(context);
    }


    /**
     * Fills eventValues with one entry per table column from the model, using the keys declared in
     * CREATE_EVENT_TABLE.
     */
    private void initUserEventData(ContentValues eventValues, UserEventModel userEventModel) {
        eventValues.put(COLUMN_ID, userEventModel.getId());
        eventValues.put(COLUMN_NAME, userEventModel.geteName());
        eventValues.put(COLUMN_PLACE, userEventModel.getePlace());
        eventValues.put(COLUMN_YEAR, userEventModel.geteYear());
        eventValues.put(COLUMN_MONTH, userEventModel.geteMonth());
        eventValues.put(COLUMN_DAY, userEventModel.geteDay());
        eventValues.put(COLUMN_HOUR, userEventModel.geteHoure());
        eventValues.put(COLUMN_MINUTE, userEventModel.geteMinute());
        eventValues.put(COLUMN_MAGNITUDE, userEventModel.geteMagnitude());
        eventValues.put(COLUMN_NOTIFYME, userEventModel.getNotifyMe());
        eventValues.put(COLUMN_NOTIFY_THIS_YEAR_ONLY, userEventModel.getNotifyCurrentYearOnly());
        eventValues.put(COLUMN_NOTIFIED, userEventModel.getNotified());
        eventValues.put(COLUMN_URL, userEventModel.getUrl());

    }

    /**
     * Every column in table order, used by getUserEvent.
     */
    private String[] getAllFields() {
        return new String[] {
                COLUMN_ID,
                COLUMN_NAME,
                COLUMN_PLACE,
                COLUMN_YEAR,
                COLUMN_MONTH,
                COLUMN_DAY,
                COLUMN_HOUR,
                COLUMN_MINUTE,
                COLUMN_MAGNITUDE,

                COLUMN_NOTIFYME,
                COLUMN_NOTIFY_THIS_YEAR_ONLY,
                COLUMN_NOTIFIED,
                COLUMN_URL
        };
    }

    /**
     * Returns -1 on failure rather than throwing, unlike the update and delete methods below.
     */
    public long saveNewUserEvent(ContentValues contentValues)  {
        try {
            return db.saveRowData(TABLE_NAME, contentValues);
        } catch (Exception ex) {
            return -1;
        }
    }

    /**
     * Updates the given columns of the row with this id; errors become SQLiteException.
     */
    public long updateUserEvent(ContentValues contentValues, int id) throws SQLiteException {
        try {
            return db.updateRow(TABLE_NAME, contentValues, COLUMN_ID, id);
        } catch (Exception ex) {
            throw new SQLiteException();
        }
    }

    /**
     * Removes the row outright rather than flagging it; errors become SQLiteException.
     */
    public long deleteUserEvent(int id) throws SQLiteException {
        try {
            return db.deleteRow(TABLE_NAME, COLUMN_ID, id);
        } catch (Exception ex) {
            throw new SQLiteException();
        }
    }

    public Cursor getAllUserEvents() throws SQLiteException {
        try {
            String sql = "SELECT * FROM " + TABLE_NAME;
            return db.getList(sql);
        } catch (Exception ex) {
            throw new SQLiteException();
        }
    }

    /**
     * Matches one exact date. For example, day 7 and month 3 give WHERE month = 3 AND day = 7,
     * with the year condition appended the same way.
     */
    public Cursor getTodayUserEvents(int day, int month, int year) throws SQLiteException{
        try {
            String sql = "SELECT * FROM " + TABLE_NAME +" WHERE " + COLUMN_MONTH + " = " + month +
                    " AND "+ COLUMN_DAY + " = "+ day + " AND "+ COLUMN_YEAR +" = "+ year;
            return db.getList(sql);
        } catch (Exception ex) {
            throw new SQLiteException();
        }
    }

    /**
     * Android's CursorAdapter needs a column named _id, which the adapter query supplies.
     */
    public Cursor getAllUserEventsAdapter() throws SQLiteException {
        try {
            return db.getList(getSelectQueryAdapter());
        } catch (Exception ex) {
            throw new SQLiteException();
        }
    }

    /**
     * There is no year condition, so an event stored with day 7 and month 3 matches in every year.
     */
    public Cursor getFilteredUserEvents(int day, int month) throws SQLiteException{
        try {
            String sql = getSelectQueryAdapter() + " WHERE " + COLUMN_MONTH + " = " + month +
                    " AND "+ COLUMN_DAY + " = "+ day;
            return db.getList(sql);
        } catch (Exception ex) {
            throw new SQLiteException();
        }
    }

    /**
     * Same as above with the year added, so only events from that year match.
     */
    public Cursor getFilteredUserEvents(int day, int month, int year) throws SQLiteException{
        try {
            String sql = getSelectQueryAdapter()+ " WHERE " + COLUMN_YEAR +" = "+ year + " AND " +
                    COLUMN_MONTH + " = " + month +
                    " AND "+ COLUMN_DAY + " = "+ day;
            return db.getList(sql);
        } catch (Exception ex) {
            throw new SQLiteException();
        }
    }

    /**
     * Uses getAllFields, so the id column keeps its plain name here, unlike in the adapter
     * queries.
     */
    public Cursor getUserEvent(int id) throws SQLiteException {
        try {
            return db.getRowData(TABLE_NAME, getAllFields(), COLUMN_ID, id);
        } catch (Exception ex) {
            throw new SQLiteException();
        }
    }

    /*select not triggered notifications */
    public Cursor getNoneTriggeredNotifications() throws SQLiteException {
        // Rows with notifyme equal to 1 whose notified flag is still 0; any other flag values are
        // not matched.
        try {
            String sql = "SELECT * FROM "+TABLE_NAME +" WHERE "+ COLUMN_NOTIFYME + " = 1 AND "
                    + COLUMN_NOTIFIED + " = 0";
            return db.getList(sql);
        } catch (Exception ex) {
            throw new SQLiteException();
        }
    }

    /**
     * Lists the columns explicitly so that id can be renamed _id.
     */
    private String getSelectQueryAdapter() {
        return "SELECT "+COLUMN_ID + " AS _id, "+COLUMN_NAME +", "+ COLUMN_PLACE +", "+ COLUMN_YEAR +", "+
                COLUMN_MONTH +", "+COLUMN_DAY+", "+COLUMN_HOUR +", "+ COLUMN_MINUTE +", "+ COLUMN_MAGNITUDE
                +", "+ COLUMN_NOTIFYME+", "+ COLUMN_NOTIFY_THIS_YEAR_ONLY+", "+ COLUMN_NOTIFIED
                +", "+ COLUMN_URL+ " FROM "+TABLE_NAME;
    }

    /**
     * Same column list as the adapter query, without the alias.
     */
    private String getSelectQueryFields() {
        return "SELECT "+COLUMN_ID + ", "+COLUMN_NAME +", "+ COLUMN_PLACE +", "+ COLUMN_YEAR +", "+
                COLUMN_MONTH +", "+COLUMN_DAY+", "+COLUMN_HOUR +", "+ COLUMN_MINUTE +", "+ COLUMN_MAGNITUDE
                +", "+ COLUMN_NOTIFYME+", "+ COLUMN_NOTIFY_THIS_YEAR_ONLY+", "+ COLUMN_NOTIFIED
                +", "+ COLUMN_URL+ " FROM "+TABLE_NAME;
    }

    /**
     * Same schema as CREATE_EVENT_TABLE but without IF NOT EXISTS, so SQLite rejects it when the
     * table already exists.
     */
    public String createTableQuery() {
        return "CREATE TABLE "+ TABLE_NAME +"( " +
                COLUMN_ID+" INTEGER PRIMARY KEY," +
                COLUMN_NAME +" TEXT," +
                COLUMN_PLACE +" TEXT, " +
                COLUMN_YEAR +" INTEGER, " +
                COLUMN_MONTH +" INTEGER, " +
                COLUMN_DAY +" INTEGER, " +
                COLUMN_HOUR +" INTEGER, " +
                COLUMN_MINUTE +" INTEGER, " +
                COLUMN_MAGNITUDE +" INTEGER, " +
                COLUMN_NOTIFYME +" INTEGER, "+
                COLUMN_NOTIFY_THIS_YEAR_ONLY +" INTEGER, "+
                COLUMN_NOTIFIED +" INTEGER, "+
                COLUMN_URL +" TEXT)";

    }


}
