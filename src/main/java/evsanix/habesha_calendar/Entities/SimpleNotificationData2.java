/*
 * Keeps notifications in two stores: a local SQLite table reached through HabeshaDb, and a cloud
 * store reached through SimpleNotificationCloud2. A SimpleNotificationModel2 becomes ContentValues
 * for local writes and a HashMap for cloud writes. Each cloud operation sends only the fields it
 * changes: all fields on save, the editable fields and the ub group on update, the ab group and st
 * on approve, and the db group and st on delete. syncNotificationToLocal carries cloud data to the
 * device: it inserts unseen notifications, refreshes the status of known ones and may schedule an
 * alarm for each new row. Status is stored as SimpleNotificationEnum ordinals, so the enum order
 * must stay fixed for stored rows to keep their meaning.
 */
package evsanix.habesha_calendar.Entities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import evsanix.habesha_calendar.Classes.AlarmManagement;
import evsanix.habesha_calendar.Enums.DashMessageEnum;
import evsanix.habesha_calendar.Enums.SimpleNotificationEnum;
import evsanix.habesha_calendar.Models.SimpleNotificationModel2;

import java.util.ArrayList;
import java.util.HashMap;

public class SimpleNotificationData2 extends CommonFields {

    /**
     * The column names below must match the CREATE statement and the field arrays, because every
     * query names its columns by these strings.
     */
    public static final String TABLE_NAME = "SIMPLE_NOTIFICATIONS_TABLE";

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_TITLE = "ti";
    public static final String COLUMN_CONTENT = "ct";
    public static final String COLUMN_IMAGE_URL = "iUrl";
    public static final String COLUMN_SHOW_FROM = "frD";
    public static final String COLUMN_SHOW_TO = "toD";
    public static final String COLUMN_NOTIFY_IF_OLD = "nio"; //whether to show the notification even if it is old


    // to be used during table creation
    public static final String CREATE_SIMPLE_NOTIFICATION_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "( " +
            COLUMN_ID + " INTEGER PRIMARY KEY," +
            COLUMN_TITLE + " TEXT, " +
            COLUMN_CONTENT + " TEXT, " +
            COLUMN_IMAGE_URL + " TEXT, " +
            COLUMN_SHOW_FROM + " DATE, " +
            COLUMN_SHOW_TO + " DATE, " +
            COLUMN_NOTIFY_IF_OLD + " INTEGER, " +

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
            "ntfy INTEGER )";




    private HabeshaDb db;
    /**
     * Only the three-argument constructor creates this, so every method that calls snc needs an
     * instance built that way.
     */
    private SimpleNotificationCloud2 snc;

    public SimpleNotificationData2(Context context) {
        db = new HabeshaDb(context);
    }

    public SimpleNotificationData2(Context context, Window window, ProgressBar progressBar) {
        this(context);
        this.snc = new SimpleNotificationCloud2(context, progressBar, window);
    }


    /**
     * Every column of the table; getActiveNotifications uses it, so its cursor also carries the
     * four audit groups.
     */
    private String[] getAllFields() {
        return new String[] {
                COLUMN_ID ,
                COLUMN_TITLE ,
                COLUMN_CONTENT,
                COLUMN_IMAGE_URL ,
                COLUMN_SHOW_FROM ,
                COLUMN_SHOW_TO ,
                COLUMN_NOTIFY_IF_OLD ,

                "cb",
                "cImei",
                "cd",

                "ub",
                "uImei",
                "ud",

                "ab",
                "aImei",
                "ad",

                "db",
                "dImei",
                "dd",
                "st",
                "ntfy"

        };
    }

    /**
     * Columns read by getNotificationData; st must stay in this list because
     * syncNotificationToLocal reads the local status from that cursor.
     */
    private String[] getClientFields() {
        return new String[] {
                COLUMN_ID,
                COLUMN_TITLE ,
                COLUMN_CONTENT,
                COLUMN_IMAGE_URL ,
                COLUMN_SHOW_FROM ,
                COLUMN_SHOW_TO ,
                COLUMN_NOTIFY_IF_OLD,
                "st",
                "ntfy"
        };
    }

    // Save a new notification object to the local database
    public long saveNewNotificationData(SimpleNotificationModel2 simpleNotificationModel2)
            throws SQLiteException {
        // Returns 0 without writing when a row with the model's id already exists, otherwise the
        // result of saveRowData. Any failure, including a null frD, toD or cd in
        // getContentValueObject, becomes a SQLiteException that drops the original cause.
        try {
            ContentValues contentValues = getContentValueObject(simpleNotificationModel2);
            // The id is read back from the ContentValues just built, so the lookup uses the same
            // key that would be inserted.
            Cursor data = getNotificationData((int)contentValues.get(COLUMN_ID));
            if (data != null && data.getCount() > 0) {
                return 0;  // When notification with the same Id already exists
            }
            return db.saveRowData(TABLE_NAME, contentValues);
        } catch (Exception ex) {
            throw new SQLiteException();
        }
    }

    public void saveNewNotificationCloud(SimpleNotificationModel2 simpleNotificationModel2) {
        HashMap data = getHashMapObjectSave(simpleNotificationModel2);
        snc.saveNewNotification(data);
    }

    /**
     * Same save as above, but the image bitmap and the given id are also passed to the cloud
     * object.
     */
    public void saveNewNotificationCloud(SimpleNotificationModel2 simpleNotificationModel2, Bitmap bitmap, int id) {
        HashMap data = getHashMapObjectSave(simpleNotificationModel2);
        snc.saveNewNotification(data, bitmap, id);
    }

    /**
     * Sends only the editable fields and the ub group; this overload also passes a bitmap and an
     * explicit document id.
     */
    public void updateNotificationCloud(SimpleNotificationModel2 simpleNotificationModel2, Bitmap bitmap, String documentId) {
        HashMap data = getHashMapObjectUpdate(simpleNotificationModel2);
        snc.getAndUpdateNotificationCloud(data, bitmap, documentId);
    }

    /**
     * Uses the model's own documentId as the cloud key.
     */
    public void updateNotificationCloud(SimpleNotificationModel2 simpleNotificationModel2) {
        HashMap data = getHashMapObjectUpdate(simpleNotificationModel2);
        snc.updateNotificationCloudData(data, simpleNotificationModel2.documentId);
    }

    /**
     * st is sent exactly as the model holds it, so the caller sets the approved status before
     * calling.
     */
    public void approveNotificationCloud(SimpleNotificationModel2 simpleNotificationModel2) {
        HashMap data = getHashMapObjectApprove(simpleNotificationModel2);
        snc.approveNotificationCloudData(data, simpleNotificationModel2.documentId);
    }

    /**
     * Sends the db group and the model's st; the caller sets the status that marks the deletion.
     */
    public void deleteNotificationCloud(SimpleNotificationModel2 simpleNotificationModel2) {
        HashMap data = getHashMapObjectDelete(simpleNotificationModel2);
        snc.deleteNotificationCloudData(data, simpleNotificationModel2.documentId);
    }

    /**
     * Looks the row up by id with getClientFields. The caller owns the returned cursor and must
     * close it, and errors surface as SQLiteException.
     */
    public Cursor getNotificationData(int id) {
        try {
            return db.getRowData(TABLE_NAME, getClientFields(), COLUMN_ID, id);
        } catch (Exception ex) {
            throw new SQLiteException();
        }
    }

    public Cursor getAllNotifications() {
        return null;
    }

    /**
     * Passes the list to the cloud object; this needs snc.
     */
    public void bindAllNotifications(ListView listView) {
        snc.bindAllNotification(listView);
    }

    /**
     * Passes both views to the cloud object; this needs snc.
     */
    public void getRealTimeSimpleNotification(TextView textView, ImageView imageView){
         snc.getRealTimeSimpleNotification(textView, imageView);
    }


    /* Get all the notification data from cloud and sync all to database if not already synchronized */
    public void syncNotificationToLocal(ArrayList<SimpleNotificationModel2> simpleNotificationModels, Context context) throws SQLiteException {

        try {
            for (SimpleNotificationModel2 simpleNotificationModel : simpleNotificationModels) {
                Cursor cursor = getNotificationData(simpleNotificationModel.getId());
                // A local row exists: a row the user deleted is kept as it is, and any other row
                // takes the cloud status.
                if (cursor != null && cursor.getCount() > 0) {

                    // Moves from before the first row onto the first matching row before st is
                    // read.
                    cursor.moveToNext();
                    int localStatus = cursor.getInt(
                            cursor.getColumnIndex("st"));
                    cursor.close();
                    // A row the user removed keeps ClientDeleted, so a sync never restores it. For
                    // example, local st ClientDeleted with cloud st Published leaves the row out
                    // of getActiveNotifications.
                    if (localStatus != SimpleNotificationEnum.ClientDeleted.ordinal()) {
                        ContentValues contentValues = new ContentValues();
                        // client can only update this status.
                        contentValues.put("st", simpleNotificationModel.getSt());  // update if the object exists
                        db.updateRow(TABLE_NAME, contentValues, COLUMN_ID, simpleNotificationModel.getId());
                    }
                } else { // new notification, save it local database
                    // The else branch can still hold an empty cursor, so it is closed here before
                    // the insert.
                    if (cursor != null) cursor.close();

                    // Cloud entries still in the New status are not copied to the device.
                    if(simpleNotificationModel.getSt() != SimpleNotificationEnum.New.ordinal()) {
                        ContentValues contentValues = getContentValueObject(simpleNotificationModel);

                        // The returned row id gates the alarm below; a value of 0 or less skips
                        // it.
                        long newRowId = db.saveRowData(TABLE_NAME, contentValues);

                        // Check whether to show simple notification alert
                        // 1. check settings and only if enabled then,
                        // 2. check if it is successfully saved and only then,
                        // 3. check if it is marked for notification
                        boolean notifyMe =
                                context.getSharedPreferences("com.habeshabreweries.calendar.NOTIFY_NOTIFICATIONS",
                                        Context.MODE_PRIVATE).getBoolean("com.habeshabreweries.calendar.NOTIFY_NOTIFICATIONS", true);
                        // All three must hold: the preference (true when it was never set), a
                        // positive row id, and ntfy equal to 1.
                        if (notifyMe && newRowId > 0 && simpleNotificationModel.getNtfy() == 1) {

                            // schedule the notification alarm
                            AlarmManagement alarmManagement = new AlarmManagement(context);
                            alarmManagement.setAlarm(simpleNotificationModel.getFrD(),
                                    simpleNotificationModel.getTi(), simpleNotificationModel.getCt(),
                                    simpleNotificationModel.getId(), DashMessageEnum.Notification.ordinal());
                        }
                    }
                }
            }


        } catch (Exception ex) {
            // Any failure stops the loop. Rows already written for earlier models are not undone
            // by this method, and the original cause is dropped.
            throw new SQLiteException();
        }
    }


    /**
     * Returns only Published rows, with every column, sorted on the frD column in descending
     * order.
     */
    public Cursor getActiveNotifications() {
        return db.getListData(TABLE_NAME, getAllFields(), "st",
                SimpleNotificationEnum.Published.ordinal(), COLUMN_SHOW_FROM + " DESC");
    }


    /**
     * Soft delete: the row stays, and only db, dd and st change, with st taken from the model. Any
     * error returns -1 instead of throwing.
     */
    public long deleteNotificationUser(SimpleNotificationModel2 notificationModel) {
        try {
            ContentValues contentValues = getContentValueDelete(notificationModel);
            return db.updateRow(TABLE_NAME, contentValues, COLUMN_ID,
                    notificationModel.getId());  // a notification object is given but we use
            // only ID to check key value
        } catch (Exception ex) {
            return -1;
        }
    }

    /**
     * Hides every Published row at once by setting it to ClientDeleted and leaves rows in other
     * statuses alone; a later sync will not bring them back. The ordinals are written straight
     * into the SQL, so if Published were 2 and ClientDeleted 4 this would run SET st = 4 WHERE st
     * = 2.
     */
    public long clearAllUserNotifications(){
        try {
            String query = "UPDATE "
                    + TABLE_NAME + " SET "
                    + "st"
                    + " = " + SimpleNotificationEnum.ClientDeleted.ordinal() + " "
                    + "WHERE "
                    + "st"
                    + " = " + SimpleNotificationEnum.Published.ordinal() ;
            return db.execRowQuery(query);
        } catch (Exception ex) {
            return -1;
        }
    }

    /**
     * Updates the given columns of the row with this id; failures surface as SQLiteException.
     */
    public long updateNotification(ContentValues contentValues, int id) throws SQLiteException {
        try {
            return db.updateRow(TABLE_NAME, contentValues, COLUMN_ID, id);
        } catch (Exception ex) {
            throw new SQLiteException();
        }
    }

    /**
     * Full map for a new cloud entry. The date getters are stored as returned, without the
     * toString conversion done for local rows, and a null model gives null.
     */
    public HashMap getHashMapObjectSave(SimpleNotificationModel2 object) {
        HashMap map = new HashMap();
        if (object == null)
            return null;
        map.put(COLUMN_ID, object.getId());
        map.put(COLUMN_TITLE, object.getTi());
        map.put(COLUMN_CONTENT, object.getCt());
        map.put(COLUMN_IMAGE_URL, object.getiUrl());
        map.put(COLUMN_SHOW_FROM, object.getFrD());
        map.put(COLUMN_SHOW_TO, object.getToD());
        map.put("cb", object.getCb());
        map.put("cImei", object.getcImei());
        map.put("cd", object.getCd());

        map.put("ub", object.getUb());
        map.put("uImei", object.getuImei());
        map.put("ud", object.getUd());

        map.put("ab", object.getAb());
        map.put("aImei", object.getaImei());
        map.put("ad", object.getAd());

        map.put("db", object.getDb());
        map.put("dImei", object.getdImei());
        map.put("dd", object.getDd());

        map.put("st", object.getSt());
        map.put(COLUMN_NOTIFY_IF_OLD, object.getNio());
        map.put("ntfy", object.getNtfy());


        return map;
    }

    /**
     * Leaves out id, the cb, ab and db groups, and st, so an update map carries no status or
     * creation fields.
     */
    public HashMap getHashMapObjectUpdate(SimpleNotificationModel2 object) {
        HashMap map = new HashMap();
        if (object == null)
            return null;
        map.put(COLUMN_TITLE, object.getTi());
        map.put(COLUMN_CONTENT, object.getCt());
        map.put(COLUMN_IMAGE_URL, object.getiUrl());
        map.put(COLUMN_SHOW_FROM, object.getFrD());
        map.put(COLUMN_SHOW_TO, object.getToD());
        map.put("ub", object.getUb());
        map.put("uImei", object.getuImei());
        map.put("ud", object.getUd());
        map.put(COLUMN_NOTIFY_IF_OLD, object.getNio());
        map.put("ntfy", object.getNtfy());

        return map;
    }

    /**
     * Approval map: the ab group plus the status.
     */
    public HashMap getHashMapObjectApprove(SimpleNotificationModel2 object) {
        HashMap map = new HashMap();
        if (object == null)
            return null;
        map.put("ab", object.getAb());
        map.put("aImei", object.getaImei());
        map.put("ad", object.getAd());
        map.put("st", object.getSt());
        return map;
    }

    /**
     * Deletion map: the db group plus the status.
     */
    public HashMap getHashMapObjectDelete(SimpleNotificationModel2 object) {
        HashMap map = new HashMap();
        if (object == null)
            return null;
        map.put("db", object.getDb());
        map.put("dImei", object.getdImei());
        map.put("dd", object.getDd());
        map.put("st", object.getSt());
        return map;
    }

    /**
     * Builds a full local row. frD, toD and cd are required: a null one raises
     * NullPointerException, which is rethrown. ud, ad and dd are optional and stored as an empty
     * string when null, and a null model fails on the first getter.
     */
    public ContentValues getContentValueObject(SimpleNotificationModel2 simpleNotificationModel){
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_ID, simpleNotificationModel.getId());
        contentValues.put(COLUMN_TITLE, simpleNotificationModel.getTi());
        contentValues.put(COLUMN_CONTENT, simpleNotificationModel.getCt());
        contentValues.put(COLUMN_IMAGE_URL, simpleNotificationModel.getiUrl());

        try {
            contentValues.put(COLUMN_SHOW_FROM, simpleNotificationModel.getFrD().toString());
        } catch (Exception ex){
            throw  ex;
        }

        try {
            contentValues.put(COLUMN_SHOW_TO, simpleNotificationModel.getToD().toString());
        } catch (Exception ex){
            throw  ex;
        }

        contentValues.put("cb", simpleNotificationModel.getCb());
        contentValues.put("cImei", simpleNotificationModel.getcImei());

        try {
            contentValues.put("cd", simpleNotificationModel.getCd().toString());
        } catch (Exception ex){
            throw  ex;
        }

        contentValues.put("ub", simpleNotificationModel.getUb());
        contentValues.put("uImei", simpleNotificationModel.getuImei());

        try {
            contentValues.put("ud", simpleNotificationModel.getUd().toString());
        } catch (Exception ex){
            contentValues.put("ud", "");
        }

        contentValues.put("ab", simpleNotificationModel.getAb());
        contentValues.put("aImei", simpleNotificationModel.getaImei());

        try {
            contentValues.put("ad", simpleNotificationModel.getAd().toString());
        } catch (Exception ex){
            contentValues.put("ad", "");
        }

        contentValues.put("db", simpleNotificationModel.getDb());
        contentValues.put("dImei", simpleNotificationModel.getdImei());

        try {
            contentValues.put("dd", simpleNotificationModel.getDd().toString());
        } catch (Exception ex){
            contentValues.put("dd", "");
        }

        contentValues.put("st", simpleNotificationModel.getSt());
        contentValues.put("ntfy", simpleNotificationModel.getNtfy());
        contentValues.put(COLUMN_NOTIFY_IF_OLD, simpleNotificationModel.getNio());

        return contentValues;
    }

    /**
     * Values for the soft delete in deleteNotificationUser. A null model gives null, and a missing
     * dd is stored as an empty string.
     */
    public ContentValues getContentValueDelete (SimpleNotificationModel2 simpleNotificationModel){

        if(simpleNotificationModel == null)
            return null;

        ContentValues contentValues = new ContentValues();
        contentValues.put("db", simpleNotificationModel.getDb());

        try {
            contentValues.put("dd", simpleNotificationModel.getDd().toString());
        } catch (Exception ex){
            contentValues.put("dd", "");
        }

        contentValues.put("st", simpleNotificationModel.getSt());
        return contentValues;
    }

    /**
     * Unfiltered query text for the whole table.
     */
    private String getSelectAllQuery() {
        return "SELECT * FROM " + TABLE_NAME;
    }



}
