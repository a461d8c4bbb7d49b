/*
 * Moves holiday greeting records between a HolidayGreetingModel, a local SQLite table and
 * key/value maps sent to the cloud. Local reads and writes go through HabeshaDb, and cloud writes
 * go through HolidayGreetingCloud. Only the three-argument constructor creates
 * HolidayGreetingCloud, so the cloud and list-binding methods need that constructor.
 * syncGreetingsToLocal brings cloud greetings into the local table and may schedule alarms. The
 * "st" column holds HolidayGreetingEnum ordinals, and these decide which rows are synced, shown or
 * cleared.
 */
package evsanix.habesha_calendar.Entities;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.view.Window;
import android.widget.ListView;
import android.widget.ProgressBar;

import evsanix.habesha_calendar.Classes.AlarmManagement;
import evsanix.habesha_calendar.Enums.DashMessageEnum;
import evsanix.habesha_calendar.Enums.HolidayGreetingEnum;
import evsanix.habesha_calendar.Models.HolidayGreetingModel;

import java.util.ArrayList;
import java.util.HashMap;

public class HolidayGreetingData extends CommonFields {

    /**
     * Created by both constructors; every local read and write goes through it.
     */
    private HabeshaDb db;

    /**
     * Stays null when the one-argument constructor is used, so cloud calls need the three-argument
     * constructor.
     */
    private HolidayGreetingCloud holidayGreetingCloud;

    /**
     * Must match the table name written literally in CREATE_HOLIDAY_GREETING_TABLE, since the
     * other queries use this constant.
     */
    public static final String TABLE_NAME = "HOLIDAY_GREETING_TABLE";

    public static final String COLUMN_ID = "id";

    public static final String COLUMN_HOLIDAY = "hd";

    public static final String COLUMN_GREETING = "grt";

    public static final String COLUMN_IMAGE_URL = "iUrl";

    public static final String COLUMN_SHOW_FROM = "frD";

    public static final String COLUMN_SHOW_TO = "toD";


    /**
     * The column names here are literals and must stay equal to the COLUMN_ constants and to the
     * audit names ("cb", "st", "ntfy" and so on) used elsewhere in the class.
     */
    public static final String CREATE_HOLIDAY_GREETING_TABLE = "CREATE TABLE IF NOT EXISTS HOLIDAY_GREETING_TABLE( " +
            "id INTEGER PRIMARY KEY," +
            "hd TEXT, " +
            "grt TEXT, " +
            "iUrl TEXT, " +
            "frD DATE, " +
            "toD DATE, " +
            "cb TEXT, " +
            "cImei TEXT, " +
            "cd DATE, " +
            "ub TEXT, " +
            "uImei TEXT, " +
            "ud DATE, " +
            "ab TEXT, " +
            "aImei TEXT, " +
            "ad DATE, " +
            "db TEXT, " +
            "dImei TEXT, " +
            "dd DATE, " +
            "st INTEGER, " +
            "ntfy INTEGER " +
            ")";

    public HolidayGreetingData(Context context) {
        db = new HabeshaDb(context);
    }

    public HolidayGreetingData(Context context, Window window, ProgressBar progressBar) {
        this(context);
        holidayGreetingCloud = new HolidayGreetingCloud(context, progressBar, window);
    }

    /**
     * Lists every column of the table in creation order; getActiveGreetings reads rows with it.
     */
    private String[] getAllFields(){
        return new String[]{COLUMN_ID, COLUMN_HOLIDAY, COLUMN_GREETING, COLUMN_IMAGE_URL, COLUMN_SHOW_FROM, COLUMN_SHOW_TO,
                "cb", "cImei", "cd", "ub", "uImei", "ud",
                "ab", "aImei", "ad", "db", "dImei", "dd",
                "st", "ntfy"};
    }

    /**
     * Leaves out the audit columns; it still includes "st", which syncGreetingsToLocal reads from
     * lookups.
     */
    private String[] getClientFields(){
        return new String[]{COLUMN_ID, COLUMN_HOLIDAY, COLUMN_GREETING, COLUMN_IMAGE_URL, COLUMN_SHOW_FROM, COLUMN_SHOW_TO,
                "st", "ntfy"};
    }

    /**
     * Returns 0 without writing when a row with the same id already exists, otherwise whatever
     * saveRowData returns. Any exception, including one from a null show-from, show-to or creation
     * date in getContentValueObject, is rethrown as a new SQLiteException.
     */
    public long saveNewGreetingData (HolidayGreetingModel holidayGreetingModel) throws SQLiteException {
        try {
            ContentValues contentValues = getContentValueObject(holidayGreetingModel);
            Cursor existingGreeting = getGreetingData((Integer) contentValues.get("id"));
            if(existingGreeting != null && existingGreeting.getCount() > 0){
                return 0;
            } else {
                return db.saveRowData(TABLE_NAME, contentValues);
            }
        } catch (Exception ex){
            throw new SQLiteException();
        }
    }

    public void saveNewGreetingCloud(HolidayGreetingModel holidayGreetingModel){
        HashMap cloudObject = getHashMapObjectSave(holidayGreetingModel);
        holidayGreetingCloud.saveNewGreeting(cloudObject);
    }

    /**
     * Same full map as the one-argument overload, with the image and the local greeting id passed
     * along to the cloud helper.
     */
    public void saveNewGreetingCloud(HolidayGreetingModel holidayGreetingModel, Bitmap bitmap, int greetingId){
        HashMap cloudObject = getHashMapObjectSave(holidayGreetingModel);
        holidayGreetingCloud.saveNewGreeting(cloudObject, bitmap, greetingId);
    }

    /**
     * Sends the update map together with a new image for the cloud document named by documentId.
     */
    public void updateGreetingCloud(HolidayGreetingModel holidayGreetingModel, Bitmap bitmap, String documentId){
        HashMap cloudObject = getHashMapObjectUpdate(holidayGreetingModel);
        holidayGreetingCloud.getAndUpdateGreetingCloud(cloudObject, bitmap, documentId);
    }

    /**
     * The target document is taken from the model's documentId field, so it must be set before the
     * call.
     */
    public void updateGreetingCloud(HolidayGreetingModel holidayGreetingModel){
        HashMap cloudObject = getHashMapObjectUpdate(holidayGreetingModel);
        holidayGreetingCloud.updateGreetingCloudData(cloudObject, holidayGreetingModel.documentId);
    }

    /**
     * Sends only the approver fields and the status, so other cloud fields keep their values.
     */
    public void approveGreetingCloud(HolidayGreetingModel holidayGreetingModel){
        HashMap cloudObject = getHashMapObjectApprove(holidayGreetingModel);
        holidayGreetingCloud.approveGreetingCloudData(cloudObject, holidayGreetingModel.documentId);
    }

    public void deleteGreetingCloud(HolidayGreetingModel holidayGreetingModel){
        HashMap cloudObject = getHashMapObjectDelete(holidayGreetingModel);
        holidayGreetingCloud.approveGreetingCloudData(cloudObject, holidayGreetingModel.documentId);
    }

    public Cursor getAllGreetings (){
        return null;
    }

    /**
     * Looks up one row by id using the client columns. The cursor may hold zero rows, and the
     * caller closes it.
     */
    public Cursor getGreetingData (int id) {
        try{
            return db.getRowData(TABLE_NAME, getClientFields(), COLUMN_ID, id);
        } catch (Exception ex){
            throw new SQLiteException();
        }
    }

    public void bindAllGreetings(ListView listProvider){
        holidayGreetingCloud.bindAllGreetings(listProvider);
    }

    public void syncGreetingsToLocal (ArrayList<HolidayGreetingModel> greetings, Context context) throws SQLiteException {
        /*
        if the greeting is stored locally and not deleted by the user, only its status is updated
        if the greeting is not stored locally and is still new, it is skipped
        otherwise it is saved locally and an alarm may be scheduled
         */
        try {
            for (HolidayGreetingModel holidayGreetingModel: greetings){
                Cursor currentGreeting = getGreetingData(holidayGreetingModel.getId());
                if(currentGreeting != null && currentGreeting.getCount() > 0){
                    // Moves from the position before the first row onto the single matching row.
                    currentGreeting.moveToNext();
                    int clientStatus = currentGreeting.getInt(currentGreeting.getColumnIndex("st"));
                    // Closed before the update, as only the status value is needed from it.
                    currentGreeting.close();
                    // A greeting the user removed keeps its ClientDeleted status even if the cloud
                    // still sends it, so it does not come back.
                    if(clientStatus == HolidayGreetingEnum.ClientDeleted.ordinal()){
                        continue;
                    } else {
                        ContentValues greetingValues = new ContentValues();
                        greetingValues.put("st", holidayGreetingModel.getSt());
                        // Only the status is overwritten; local text, dates and audit fields keep
                        // their stored values.
                        db.updateRow(TABLE_NAME, greetingValues, COLUMN_ID, holidayGreetingModel.getId());
                    }
                } else {
                    if(currentGreeting != null) currentGreeting.close();
                    // Greetings still in the New status are not stored locally until their status
                    // changes in the cloud.
                    if(holidayGreetingModel.getSt() == HolidayGreetingEnum.New.ordinal()){
                        continue;
                    } else {
                        ContentValues greetingValues = getContentValueObject(holidayGreetingModel);
                        long insertedId =  db.saveRowData(TABLE_NAME, greetingValues);
                        SharedPreferences sharedPreferences = context.getSharedPreferences("com.habeshabreweries.calendar.NOTIFY_GREETINGS", Context.MODE_PRIVATE);
                        // The flag defaults to true when it has never been saved, so notifications
                        // are on unless the user turned them off.
                        boolean notifiable = sharedPreferences.getBoolean("com.habeshabreweries.calendar.NOTIFY_GREETINGS", true);
                        // An alarm needs three things: notifications enabled, a positive insert
                        // result and the model's ntfy equal to 1. For example, a Published
                        // greeting with ntfy 1 that is new locally is inserted, then an alarm is
                        // set from its show-from date, holiday, greeting text, id and the Greeting
                        // message kind.
                        if(notifiable && insertedId > 0 && holidayGreetingModel.getNtfy() == 1){
                            AlarmManagement alarmSettings = new AlarmManagement(context);
                            alarmSettings.setAlarm(holidayGreetingModel.getFrD(), holidayGreetingModel.getHd(), holidayGreetingModel.getGrt(), holidayGreetingModel.getId(), DashMessageEnum.Greeting.ordinal());
                        }
                    }
                }
            }
        }catch (Exception ex){
            // Any failure stops the loop. Greetings handled before it stay written, and the
            // exception surfaces as a new SQLiteException.
            throw new SQLiteException();
        }
    }

    /**
     * Writes the given values to the row with this id and returns the result of updateRow.
     */
    public long updateGreeting (ContentValues greetingValues, int id) throws SQLiteException {
        try{
            return db.updateRow(TABLE_NAME, greetingValues, COLUMN_ID, id);
        }catch (Exception ex){
            throw new SQLiteException();
        }

    }

    private String getSelectAllQuery(){
        return "SELECT * FROM "+ TABLE_NAME;
    }

    public Cursor getActiveGreetings () {
        // Only Published rows are returned, ordered by show-from date with the latest first.
        return db.getListData(TABLE_NAME, getAllFields(), "st", HolidayGreetingEnum.Published.ordinal(), COLUMN_SHOW_FROM + " DESC");
    }

    /**
     * Writes only the deleter, the delete date and the status taken from the model, so the caller
     * sets the status first. Returns -1 on any failure.
     */
    public long deleteGreetingUser(HolidayGreetingModel holidayGreetingModel){
        try {
            ContentValues greetingValues = getContentValueDelete(holidayGreetingModel);
            return db.updateRow(TABLE_NAME, greetingValues, COLUMN_ID, holidayGreetingModel.getId());
        }catch (Exception ex){
            return -1;
        }
    }

    public long clearAllUserGreetings(){
        try {
            // Every Published row becomes ClientDeleted, which sync then leaves untouched; rows in
            // other statuses are unchanged.
            String updateClientReadStatus = "UPDATE " + TABLE_NAME + " SET st = " + HolidayGreetingEnum.ClientDeleted.ordinal() + " WHERE st = " + HolidayGreetingEnum.Published.ordinal();
            return db.execRowQuery(updateClientReadStatus);
        }catch (Exception ex){
            return -1;
        }
    }

    /**
     * Builds a map with all twenty column keys for a new cloud document, returning null for a null
     * model. Values are the model's own objects, not the strings used locally.
     */
    public HashMap getHashMapObjectSave (HolidayGreetingModel holidayGreetingModel){
        HashMap cloudObject = new HashMap();

        if(holidayGreetingModel == null)
            return null;

        cloudObject.put(COLUMN_ID, holidayGreetingModel.getId());
        cloudObject.put(COLUMN_HOLIDAY, holidayGreetingModel.getHd());
        cloudObject.put(COLUMN_GREETING, holidayGreetingModel.getGrt());
        cloudObject.put(COLUMN_IMAGE_URL, holidayGreetingModel.getiUrl());
        cloudObject.put(COLUMN_SHOW_FROM, holidayGreetingModel.getFrD());
        cloudObject.put(COLUMN_SHOW_TO, holidayGreetingModel.getToD());
        cloudObject.put("cb", holidayGreetingModel.getCb());
        cloudObject.put("cImei", holidayGreetingModel.getcImei());
        cloudObject.put("cd", holidayGreetingModel.getCd());
        cloudObject.put("ub", holidayGreetingModel.getUb());
        cloudObject.put("uImei", holidayGreetingModel.getuImei());
        cloudObject.put("ud", holidayGreetingModel.getUd());
        cloudObject.put("ab", holidayGreetingModel.getAb());
        cloudObject.put("aImei", holidayGreetingModel.getaImei());
        cloudObject.put("ad", holidayGreetingModel.getAd());
        cloudObject.put("db", holidayGreetingModel.getDb());
        cloudObject.put("dImei", holidayGreetingModel.getdImei());
        cloudObject.put("dd", holidayGreetingModel.getDd());
        cloudObject.put("st", holidayGreetingModel.getSt());
        cloudObject.put("ntfy", holidayGreetingModel.getNtfy());
        return  cloudObject;
    }

    /**
     * Update map without the image URL or the creation, approval and deletion audit fields, so
     * those cloud values are not overwritten.
     */
    public HashMap getHashMapObjectUpdate (HolidayGreetingModel holidayGreetingModel){
        HashMap cloudObject = new HashMap();

        if(holidayGreetingModel == null)
            return null;

        cloudObject.put(COLUMN_ID, holidayGreetingModel.getId());
        cloudObject.put(COLUMN_HOLIDAY, holidayGreetingModel.getHd());
        cloudObject.put(COLUMN_GREETING, holidayGreetingModel.getGrt());
        cloudObject.put(COLUMN_SHOW_FROM, holidayGreetingModel.getFrD());
        cloudObject.put(COLUMN_SHOW_TO, holidayGreetingModel.getToD());
        cloudObject.put("ub", holidayGreetingModel.getUb());
        cloudObject.put("uImei", holidayGreetingModel.getuImei());
        cloudObject.put("ud", holidayGreetingModel.getUd());
        cloudObject.put("st", holidayGreetingModel.getSt());
        cloudObject.put("ntfy", holidayGreetingModel.getNtfy());
        return  cloudObject;
    }

    public HashMap getHashMapObjectApprove (HolidayGreetingModel holidayGreetingModel){
        HashMap cloudObject = new HashMap();

        if(holidayGreetingModel == null)
            return null;

        cloudObject.put("ab", holidayGreetingModel.getAb());
        cloudObject.put("aImei", holidayGreetingModel.getaImei());
        cloudObject.put("ad", holidayGreetingModel.getAd());
        cloudObject.put("st", holidayGreetingModel.getSt());
        return  cloudObject;
    }

    /**
     * Carries only the deleter fields and the status, so the cloud document keeps its content.
     */
    public HashMap getHashMapObjectDelete (HolidayGreetingModel holidayGreetingModel){
        HashMap cloudObject = new HashMap();

        if(holidayGreetingModel == null)
            return null;

        cloudObject.put("db", holidayGreetingModel.getDb());
        cloudObject.put("dImei", holidayGreetingModel.getdImei());
        cloudObject.put("dd", holidayGreetingModel.getDd());
        cloudObject.put("st", holidayGreetingModel.getSt());
        return  cloudObject;
    }

    /**
     * Turns a model into a full local row, with dates stored as their toString text. The
     * show-from, show-to and creation dates must be non-null, because toString on null throws and
     * the exception is passed on. A null model also throws at the first getter.
     */
    public ContentValues getContentValueObject(HolidayGreetingModel holidayGreetingModel){
        ContentValues newRecordValues = new ContentValues();
        newRecordValues.put(COLUMN_ID, holidayGreetingModel.getId());
        newRecordValues.put(COLUMN_HOLIDAY, holidayGreetingModel.getHd());
        newRecordValues.put(COLUMN_GREETING, holidayGreetingModel.getGrt());
        newRecordValues.put(COLUMN_IMAGE_URL, holidayGreetingModel.getiUrl());
        try {
            newRecordValues.put(COLUMN_SHOW_FROM, holidayGreetingModel.getFrD().toString());
        } catch (Exception ex){
            throw ex;
        }
        try {
            newRecordValues.put(COLUMN_SHOW_TO, holidayGreetingModel.getToD().toString());
        }catch (Exception ex){
            throw ex;
        }
        newRecordValues.put("cb", holidayGreetingModel.getCb());
        newRecordValues.put("cImei", holidayGreetingModel.getcImei());
        try {
            newRecordValues.put("cd", holidayGreetingModel.getCd().toString());
        }catch (Exception ex){
            throw ex;
        }
        newRecordValues.put("ub", holidayGreetingModel.getUb());
        newRecordValues.put("uImei", holidayGreetingModel.getuImei());
        // The update, approval and deletion dates are optional: a null value is stored as an empty
        // string instead of failing.
        try {
            newRecordValues.put("ud", holidayGreetingModel.getUd().toString());
        } catch (Exception ex){
            newRecordValues.put("ud", "");
        }
        newRecordValues.put("ab", holidayGreetingModel.getAb());
        newRecordValues.put("aImei", holidayGreetingModel.getaImei());
        try {
            newRecordValues.put("ad", holidayGreetingModel.getAd().toString());
        } catch (Exception ex){
            newRecordValues.put("ad", "");
        }
        newRecordValues.put("db", holidayGreetingModel.getDb());
        newRecordValues.put("dImei", holidayGreetingModel.getdImei());
        try {
            newRecordValues.put("dd", holidayGreetingModel.getDd().toString());
        } catch (Exception ex){
            newRecordValues.put("dd", "");
        }
        newRecordValues.put("st", holidayGreetingModel.getSt());
        newRecordValues.put("ntfy", holidayGreetingModel.getNtfy());
        return newRecordValues;
    }

    /**
     * Local counterpart of the cloud delete map. Returns null for a null model, otherwise the
     * deleter, the delete date and the status, with a missing delete date stored as an empty
     * string.
     */
    public ContentValues getContentValueDelete(HolidayGreetingModel holidayGreetingModel){
        if(holidayGreetingModel == null)
            return null;

        ContentValues newRecordValues = new ContentValues();
        newRecordValues.put("db", holidayGreetingModel.getDb());
        try {
            newRecordValues.put("dd", holidayGreetingModel.getDd().toString());
        } catch (Exception ex){
            newRecordValues.put("dd", "");
        }
        newRecordValues.put("st", holidayGreetingModel.getSt());
        return newRecordValues;
    }
}
