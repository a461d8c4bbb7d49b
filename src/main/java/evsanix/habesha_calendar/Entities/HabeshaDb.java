/*
 * Owns the app's SQLite database file through SQLiteOpenHelper and offers small insert, update,
 * delete and query helpers to entity classes such as EndUserLicenseData. The constructor opens a
 * writable handle at once, which makes Android run onCreate or onUpgrade before any helper is
 * called, and every helper shares that handle. Write helpers wrap failures in a bare
 * SQLiteException, while query helpers return null on failure, so callers must check for both null
 * and empty cursors.
 */
package evsanix.habesha_calendar.Entities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class HabeshaDb extends SQLiteOpenHelper {

    /**
     * Raising this number makes onUpgrade run on devices that hold an older version.
     */
    public static final int DATABASE_VERSION = 2;
    public static final String DATABASE_NAME = "USER_EVENT_DATABASE";

    /**
     * Opened once in the constructor and reused by every helper method.
     */
    private SQLiteDatabase db;

    private UserEventData ued;
    private MonthImageResourceData2 ird;
    private HabeshaEventData hed;
    private IconicArticleData iad;
    private HolidayGreetingData hgd;
    private HolidayContentManagementData hmd;
    private SimpleNotificationData2 snd;
    private UserFeedbackData2 ufd;
    private EndUserLicenseData euld;

    /**
     * Holding the application context means this helper references no Activity.
     * getWritableDatabase can throw if the file cannot be opened.
     */
    public HabeshaDb(Context context) {
        // calls the super constructor, requesting the default cursor factory.
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
        // Opening the database here triggers table creation or upgrade on first use, so
        // constructing a HabeshaDb may do that work on the calling thread.
        db = this.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            createTablesIfNotExist(db);
        }catch (Exception ex){
            String error = ex.getMessage();
        }
    }

    /**
     * Each statement uses IF NOT EXISTS, so running this again on an existing database changes
     * nothing. A table whose column list was changed here keeps its old columns on devices that
     * already have it. Statements run in order, and the first one that fails stops the rest.
     */
    private void createTablesIfNotExist(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS USER_EVENT_TABLE( id INTEGER PRIMARY KEY,name TEXT,place TEXT, year INTEGER, month INTEGER, day INTEGER, hour INTEGER, minute INTEGER, magnitude INTEGER, notifyme INTEGER, notify_this_year_only INTEGER, notified INTEGER, url TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS IMAGE_RESOURCES_TABLE( id INTEGER PRIMARY KEY,thm TEXT, dsc TEXT, rp TEXT, msUrl TEXT, tkUrl TEXT, hdUrl TEXT, thUrl TEXT, trUrl TEXT, ykUrl TEXT, mgUrl TEXT, mzUrl TEXT, gnUrl TEXT, snUrl TEXT, hmUrl TEXT, nhUrl TEXT, pgUrl TEXT, cb TEXT, cImei TEXT, cd DATE, ub TEXT, uImei TEXT, ud DATE, ab TEXT, aImei TEXT, ad DATE, db TEXT, dImei TEXT, dd DATE, st INTEGER, ntfy INTEGER )");
        db.execSQL("CREATE TABLE IF NOT EXISTS HABESHA_EVENTS_TABLE( id INTEGER PRIMARY KEY,thm TEXT, pl TEXT, evd DATE, iUrl TEXT, vUrl TEXT, wUrl TEXT, dtl TEXT, frD DATE, toD DATE, cb TEXT, cImei TEXT, cd DATE, ub TEXT, uImei TEXT, ud DATE, ab TEXT, aImei TEXT, ad DATE, db TEXT, dImei TEXT, dd DATE, st INTEGER, ntfy INTEGER )");
        db.execSQL("CREATE TABLE IF NOT EXISTS ICONIC_ARTICLES_TABLE( id INTEGER PRIMARY KEY,thm TEXT, pl TEXT, evd DATE, iUrl TEXT, vUrl TEXT, wUrl TEXT, dtl TEXT, frD DATE, toD DATE, cb TEXT, cImei TEXT, cd DATE, ub TEXT, uImei TEXT, ud DATE, ab TEXT, aImei TEXT, ad DATE, db TEXT, dImei TEXT, dd DATE, st INTEGER, ntfy INTEGER )");
        db.execSQL("CREATE TABLE IF NOT EXISTS HOLIDAY_GREETING_TABLE( id INTEGER PRIMARY KEY,hd TEXT, grt TEXT, iUrl TEXT, frD DATE, toD DATE, cb TEXT, cImei TEXT, cd DATE, ub TEXT, uImei TEXT, ud DATE, ab TEXT, aImei TEXT, ad DATE, db TEXT, dImei TEXT, dd DATE, st INTEGER, ntfy INTEGER )");
        db.execSQL("CREATE TABLE IF NOT EXISTS HOLIDAY_CONTENT_MANAGEMENT_TABLE( id INTEGER PRIMARY KEY,ref TEXT,dsc TEXT,tNyr TEXT, iNyr TEXT, tMes TEXT, iMes TEXT, tGen TEXT, iGen TEXT, tTim TEXT, iTim TEXT, tSik TEXT, iSik TEXT, tFas TEXT, iFas TEXT, tAdw TEXT, iAdw TEXT, tArb TEXT, iArb TEXT, tLab TEXT, iLab TEXT, tGin TEXT, iGin TEXT, tFit TEXT, iFit TEXT, tMew TEXT, iMew TEXT, tAdh TEXT, iAdh TEXT, cb TEXT, cImei TEXT, cd DATE, ub TEXT, uImei TEXT, ud DATE, ab TEXT, aImei TEXT, ad DATE, db TEXT, dImei TEXT, dd DATE, st INTEGER, ntfy INTEGER )");
        db.execSQL("CREATE TABLE IF NOT EXISTS SIMPLE_NOTIFICATIONS_TABLE( id INTEGER PRIMARY KEY,ti TEXT, ct TEXT, iUrl TEXT, frD DATE, toD DATE, nio INTEGER, cb TEXT, cImei TEXT, cd DATE, ub TEXT, uImei TEXT, ud DATE, ab TEXT, aImei TEXT, ad DATE, db TEXT, dImei TEXT, dd DATE, st INTEGER, ntfy INTEGER )");
        db.execSQL("CREATE TABLE IF NOT EXISTS USERS_FEEDBACK_TABLE( id INTEGER PRIMARY KEY,nm TEXT, sx INTEGER, ag INTEGER, ph TEXT, em TEXT, fe DATE, fd DATE, rt INTEGER, rd DATE, rb TEXT, rbImei TEXT, rc TEXT, st INTEGER )");
        // The license table's DDL lives in EndUserLicenseData, so edits to its columns are made
        // there.
        db.execSQL(EndUserLicenseData.CREATE_TERMS_OF_SERVICE_TABLE);
    }

    /**
     * Only USER_EVENT_TABLE loses its rows on upgrade. The other tables already exist, so the
     * onCreate call leaves them and their data as they were.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops the user event table and recreates the tables.
        db.execSQL("DROP TABLE IF EXISTS " + "USER_EVENT_TABLE");
        onCreate(db);
    }

    /**
     * Saves a row data into the table corresponding with the table name
     */
    public long saveRowData(String tableName, ContentValues row) throws SQLiteException {

        try {
            // SQLiteDatabase.insert returns the new row id, or -1 when an insert fails without
            // throwing; only thrown exceptions become SQLiteException.
            return db.insert(tableName, null, row);
        }catch (Exception ex){
            throw  new SQLiteException();
        }
    }

    /**
     * Updates a row using the id column.
     */
    public long updateRow(String tableName, ContentValues row, String idColumnName, int id) throws SQLiteException {
        // The id is passed as a bound argument, but the column name is concatenated into the
        // clause, so idColumnName must be a plain column name.
        String selection = idColumnName + " = ?";
        try {
            // Returns the number of rows changed; 0 means no row has that id.
            return db.update(tableName, row, selection, new String[]{String.valueOf(id)});
        }catch (Exception ex){
            throw  new SQLiteException();
        }
    }

    /**
     * Deletes a row specified by the id from the given table.
     */
    public long deleteRow(String tableName, String idColumnName, int id) throws SQLiteException {
        try{
            // Returns the number of rows removed, 0 when none match.
            return db.delete(tableName, (idColumnName + "=?"), new String[]{String.valueOf(id)});
        }catch (Exception ex){
            throw  new SQLiteException();
        }
    }

    /**
     * Return a row data cursor for the specified column name and
     * its range value
     */
    public Cursor getRowData(String tableName, String[] columns, String column, int id){
        // The query has no limit, so the cursor holds every row where the column equals the value,
        // possibly none; it is null if the query throws.
        Cursor cursor= null;

        try {
            cursor = db.query(tableName,
                    columns,
                    (column + "=?"),
                    new String[]{String.valueOf(id)},
                    null,
                    null,
                    null,
                    null);
        }catch (Exception ex){
            return null;
        }

        if (cursor != null)
        {
            return cursor;
        }

        return null;
    }

    /**
     * Return a row data cursor for the specified column name and
     * its range value ordered by given column
     */
    public Cursor getRowData(String tableName, String[] columns, String column, int id, String orderBy, String top){
        Cursor cursor= null;

        // orderBy and top go straight into ORDER BY and LIMIT, and null for either leaves that
        // clause out. For example, top = "1" keeps only the first row in the given order.
        try {
            cursor = db.query(tableName,
                    columns,
                    (column + "=?"),
                    new String[]{String.valueOf(id)},
                    null,
                    null,
                    orderBy,
                    top);
        }catch (Exception ex){
            return null;
        }

        if (cursor != null)
        {
            return cursor;
        }

        return null;
    }

    /**
     * Return a list data cursor for the specified column name and
     * its range value
     */
    public Cursor getListData(String tableName, String[] columns, String column, int id){
        Cursor cursor= null;

        try {
            // Runs the same query as the three-filter getRowData overload.
            cursor = db.query(tableName,
                    columns,
                    (column + "=?"),
                    new String[]{String.valueOf(id)},
                    null,
                    null,
                    null,
                    null);
        }catch (Exception ex){
            return null;
        }

        if (cursor != null)
        {
            return cursor;
        }

        return null;
    }

    /**
     * Return a list data cursor for the specified column name and
     * its range value ordered by the given ordering clause
     */
    public Cursor getListData(String tableName, String[] columns, String column, int id, String orderBy){
        Cursor cursor= null;

        try {
            // orderBy becomes the ORDER BY clause with no limit; EndUserLicenseData passes "cd
            // DESC".
            cursor = db.query(tableName,
                    columns,
                    (column + "=?"),
                    new String[]{String.valueOf(id)},
                    null,
                    null,
                    orderBy,
                    null);
        }catch (Exception ex){
            return null;
        }

        if (cursor != null)
        {
            return cursor;
        }

        return null;
    }

    /**
     * Executes a row sql query
     */
    public long execRowQuery(String query) {
        try {
            // execSQL returns nothing, so 1 and 0 are the only success and failure signals. The
            // statement must be one that returns no rows.
            db.execSQL(query);
            return 1L;
        }catch (Exception e){
            return 0L;
        }
    }

    /**
     * Executes a list query and return the appropriate cursor
     */
    public Cursor getList(String query){
        // Runs the raw SQL with no bound arguments. Unlike the other helpers, this one does not
        // catch exceptions, so they reach the caller.
        return db.rawQuery(query, null);
    }
}
