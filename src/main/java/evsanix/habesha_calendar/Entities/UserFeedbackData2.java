/*
 * Holds the feedback table's SQLite schema and key names and converts a UserFeedbackModel2 into
 * ContentValues for the local HabeshaDb or into HashMaps for Firestore through UserFeedbackCloud2.
 * The same short keys serve as column names and Firestore field names, so a record saved both ways
 * uses one set of keys. Local saves first look up the id and skip duplicates; cloud saves and list
 * binding go through ufc, which only the three-argument constructor creates.
 */
package evsanix.habesha_calendar.Entities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.view.Window;
import android.widget.ListView;
import android.widget.ProgressBar;

import evsanix.habesha_calendar.Models.UserFeedbackModel2;

import java.util.HashMap;

public class UserFeedbackData2 {
    public static final String TABLE_NAME = "USERS_FEEDBACK_TABLE";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_NAME = "nm";
    public static final String COLUMN_SEX = "sx";
    public static final String COLUMN_AGE = "ag";
    public static final String COLUMN_PHONE = "ph";
    public static final String COLUMN_EMAIL = "em";
    /**
     * fe is also the key UserFeedbackCloud2.saveNewFeedback reads to reject blank feedback.
     */
    public static final String COLUMN_FEEDBACK = "fe";
    public static final String COLUMN_FEEDBACK_DATE = "fd";
    public static final String COLUMN_RATE = "rt";
    public static final String COLUMN_REPLY_DATE = "rd";
    public static final String COLUMN_REPLIED_BY = "rb";
    public static final String COLUMN_REPLY_IMEI = "rbImei";
    public static final String COLUMN_REPLY_CONTENT = "rc";
    public static final String COLUMN_STATUS = "st";


    /**
     * IF NOT EXISTS lets the statement run again without error when the table is already there.
     */
    public static final String CREATE_USER_FEEDBACK_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
                    "( " +
                    COLUMN_ID + " INTEGER PRIMARY KEY," +
                    COLUMN_NAME + " TEXT, " +
                    COLUMN_SEX + " INTEGER, " +
                    COLUMN_AGE + " INTEGER, " +
                    COLUMN_PHONE + " TEXT, " +
                    COLUMN_EMAIL + " TEXT, " +
                    COLUMN_FEEDBACK + " DATE, " +
                    COLUMN_FEEDBACK_DATE + " DATE, " +
                    COLUMN_RATE + " INTEGER, " +
                    COLUMN_REPLY_DATE + " DATE, " +
                    COLUMN_REPLIED_BY + " TEXT, " +
                    COLUMN_REPLY_IMEI + " TEXT, " +
                    COLUMN_REPLY_CONTENT + " TEXT, " +
                    COLUMN_STATUS + " INTEGER )";

    private HabeshaDb db;
    /**
     * Null unless the three-argument constructor was used; saveNewFeedbackCloud and
     * bindAllFeedback both need it.
     */
    private UserFeedbackCloud2 ufc;

    public UserFeedbackData2(Context c) {
        db = new HabeshaDb(c);
    }

    public UserFeedbackData2(Context c, Window w, ProgressBar s) {
        this(c);
        ufc = new UserFeedbackCloud2(c, s, w);
    }

    private String[] getAllFields() {
        return new String[]{
                COLUMN_ID, COLUMN_NAME, COLUMN_SEX, COLUMN_AGE, COLUMN_PHONE, COLUMN_EMAIL,
                COLUMN_FEEDBACK, COLUMN_FEEDBACK_DATE, COLUMN_RATE, COLUMN_REPLY_DATE,
                COLUMN_REPLIED_BY, COLUMN_REPLY_IMEI, COLUMN_REPLY_CONTENT, COLUMN_STATUS};
    }

    /**
     * Same columns as getAllFields minus the four reply columns rd, rb, rbImei and rc.
     */
    private String[] getClientFields() {
        return new String[]{
                COLUMN_ID, COLUMN_NAME, COLUMN_SEX, COLUMN_AGE, COLUMN_PHONE, COLUMN_EMAIL,
                COLUMN_FEEDBACK, COLUMN_FEEDBACK_DATE, COLUMN_RATE, COLUMN_STATUS};
    }

    public long saveNewFeedbackData(UserFeedbackModel2 userFeedbackModel) throws SQLiteException {
        try {
            ContentValues values = getContentValueObject(userFeedbackModel);
            // the id is stored as a Long in the content values
            int id = ((Number) values.get(COLUMN_ID)).intValue();
            // A row already holding this id makes the method return 0 without writing, e.g. saving
            // id 7 twice inserts once and the second call returns 0.
            Cursor cursor = getFeedbackData(id);
            if (cursor != null && cursor.getCount() > 0)
                return 0;

            return db.saveRowData(TABLE_NAME, values);
        } catch (Exception exception) {
            // Any failure, including a null feedback date in getContentValueObject, is rethrown as
            // a new SQLiteException without the original cause.
            throw new SQLiteException();
        }
    }

    public void saveNewFeedbackCloud(UserFeedbackModel2 userFeedbackModel) {
        // A null model makes getHashMapObjectSave return null, which saveNewFeedback turns into a
        // FAILURE toast through its catch.
        HashMap hashMap = getHashMapObjectSave(userFeedbackModel);
        ufc.saveNewFeedback(hashMap);
    }

    public Cursor getFeedbackData(int id) {
        try {
            return db.getRowData(TABLE_NAME, getAllFields(), COLUMN_ID, id);

        } catch (Exception exception) {
            throw new SQLiteException();
        }
    }

    public Cursor getAllFeedback() {
        return null;
    }

    public void bindAllFeedback(ListView listView) {
        ufc.bindAllFeedback(listView);
    }

    public HashMap getHashMapObjectSave(UserFeedbackModel2 uf) {
        HashMap hashMap = new HashMap();
        if (uf == null)
            return null;
        // Values go in as the getters return them; dates are not converted to text here, unlike
        // getContentValueObject.
        hashMap.put(COLUMN_ID, uf.getId());
        hashMap.put(COLUMN_NAME, uf.getNm());
        hashMap.put(COLUMN_SEX, uf.getSx());
        hashMap.put(COLUMN_AGE, uf.getAg());
        hashMap.put(COLUMN_PHONE, uf.getPh());
        hashMap.put(COLUMN_EMAIL, uf.getEm());
        hashMap.put(COLUMN_FEEDBACK, uf.getFe());
        hashMap.put(COLUMN_FEEDBACK_DATE, uf.getFd());
        hashMap.put(COLUMN_RATE, uf.getRt());
        hashMap.put(COLUMN_REPLY_DATE, uf.getRd());
        hashMap.put(COLUMN_REPLIED_BY, uf.getRb());
        hashMap.put(COLUMN_REPLY_IMEI, uf.getrImei());
        hashMap.put(COLUMN_REPLY_CONTENT, uf.getRc());
        hashMap.put(COLUMN_STATUS, uf.getSt());

        return hashMap;
    }

    /**
     * Carries only the reply fields and status, so updateRow leaves the original feedback fields
     * of the Firestore document untouched.
     */
    public HashMap getHashMapObjectReply(UserFeedbackModel2 uf) {
        HashMap hashMap = new HashMap();
        if (uf == null)
            return null;
        hashMap.put(COLUMN_REPLY_DATE, uf.getRd());
        hashMap.put(COLUMN_REPLIED_BY, uf.getRb());
        hashMap.put(COLUMN_REPLY_IMEI, uf.getrImei());
        hashMap.put(COLUMN_REPLY_CONTENT, uf.getRc());
        hashMap.put(COLUMN_STATUS, uf.getSt());

        return hashMap;
    }

    public ContentValues getContentValueObject(UserFeedbackModel2 uf) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, uf.getId());
        values.put(COLUMN_NAME, uf.getNm());
        values.put(COLUMN_SEX, uf.getSx());
        values.put(COLUMN_AGE, uf.getAg());
        values.put(COLUMN_PHONE, uf.getPh());
        values.put(COLUMN_EMAIL, uf.getEm());
        values.put(COLUMN_FEEDBACK, uf.getFe());
        try {
            // The feedback date is required: a null getFd makes toString throw, and the exception
            // leaves this method.
            values.put(COLUMN_FEEDBACK_DATE, uf.getFd().toString());
        } catch (Exception e) {
            throw e;
        }
        values.put(COLUMN_RATE, uf.getRt());
        // The reply date is optional: a null getRd is stored as empty text instead of failing.
        try {
            values.put(COLUMN_REPLY_DATE, uf.getRd().toString());
        } catch (Exception e) {
            values.put(COLUMN_REPLY_DATE, "");
        }
        values.put(COLUMN_REPLIED_BY, uf.getRb());
        values.put(COLUMN_REPLY_IMEI, uf.getrImei());
        values.put(COLUMN_REPLY_CONTENT, uf.getRc());
        values.put(COLUMN_STATUS, uf.getSt());

        return values;
    }

    private String getSelectAllQuery() {
        return "SELECT * FROM " + TABLE_NAME;
    }
}
