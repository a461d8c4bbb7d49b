/*
 * Stores Habesha event rows in a local SQLite table and forwards event changes to a cloud store
 * through HabeshaEventCloud. Local reads and writes go through HabeshaDb, keyed by the integer id
 * column. Cloud calls go through hec, using HashMaps built by the getHashMapObject* methods.
 * syncHabeshaEventToLocal merges cloud results into the table and may schedule an alarm. Local
 * deletes are soft: the row's "st" is set to HabeshaEventEnum.ClientDeleted, and later syncs leave
 * such rows alone.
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
import evsanix.habesha_calendar.Enums.HabeshaEventEnum;
import evsanix.habesha_calendar.Models.HabeshaEventModel;

import java.util.ArrayList;
import java.util.HashMap;

public class HabeshaEventData extends CommonFields{

    public static final String TABLE_NAME = "HABESHA_EVENTS_TABLE";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_THEME = "thm";
    public static final String COLUMN_PLACE = "pl";
    public static final String COLUMN_EVENT_DATE = "evd";
    public static final String COLUMN_IMAGE_URL = "iUrl";
    public static final String COLUMN_VIDEO_URL = "vUrl";
    public static final String COLUMN_WEB_URL = "wUrl";
    public static final String COLUMN_DETAIL = "dtl";
    public static final String COLUMN_SHOW_FROM = "frD"; // dates
    public static final String COLUMN_SHOW_TO = "toD";

    /**
     * Besides the event columns, the table has four three-column groups ("cb/cImei/cd" through
     * "db/dImei/dd"), each ending in a DATE column. It also has "st" for the HabeshaEventEnum
     * ordinal and "ntfy" for the notification flag. CREATE TABLE IF NOT EXISTS makes running it
     * again a no-op, so schema changes here do not reach an existing table.
     */
    public static final String CREATE_HABESHA_EVENTS_TABLE = "CREATE TABLE IF NOT EXISTS " +
            TABLE_NAME + "( " +
            COLUMN_ID + " " +  "INTEGER PRIMARY KEY" + "," +
            COLUMN_THEME + " " + "TEXT" + ", " +
            COLUMN_PLACE + " " + "TEXT" + ", " +
            COLUMN_EVENT_DATE + " " + "DATE" + ", " +
            COLUMN_IMAGE_URL + " " + "TEXT" + ", " +
            COLUMN_VIDEO_URL + " " + "TEXT" + ", " +
            COLUMN_WEB_URL + " " + "TEXT" + ", " +
            COLUMN_DETAIL + " " + "TEXT" + ", " +
            COLUMN_SHOW_FROM + " " + "DATE"  + ", " +
            COLUMN_SHOW_TO + " " + "DATE" + ", " +
            "cb" + " " + "TEXT" + ", " +
            "cImei" + " " + "TEXT" + ", " +
            "cd" + " " + "DATE" + ", " +
            "ub" + " " + "TEXT" + ", " +
            "uImei" + " " + "TEXT" + ", " +
            "ud" + " " + "DATE" + ", " +
            "ab" + " " + "TEXT" + ", " +
            "aImei" + " " + "TEXT" + ", " +
            "ad" + " " + "DATE" + ", " +
            "db" + " " + "TEXT" + ", " +
            "dImei" + " " + "TEXT" + ", " +
            "dd" + " " + "DATE" + ", " +
            "st"  + " " + "INTEGER" + ", " +
            "ntfy" + " " + "INTEGER" + " )";

    private HabeshaDb db;

    /**
     * Only the three-argument constructor sets this; with the Context-only constructor every cloud
     * method below dereferences null.
     */
    private HabeshaEventCloud hec;


    // Constructors
    public HabeshaEventData(Context context) {
        db = new HabeshaDb(context);
    }
    public HabeshaEventData(Context context, Window _window, ProgressBar progressBar){
        this(context);
        hec = new HabeshaEventCloud(context, progressBar, _window);
    }

    /**
     * All 24 columns, in schema order; used by getActiveHabeshaEvents.
     */
    private String[] getAllFields(){
        return new String[]{COLUMN_ID, COLUMN_THEME, COLUMN_PLACE, COLUMN_EVENT_DATE, COLUMN_IMAGE_URL,
                COLUMN_VIDEO_URL, COLUMN_WEB_URL, COLUMN_DETAIL, COLUMN_SHOW_FROM, COLUMN_SHOW_TO,
                "cb", "cImei", "cd",
                "ub", "uImei", "ud",
                "ab", "aImei", "ad",
                "db", "dImei", "dd",
                "st", "ntfy"
        };
    }
    /**
     * The event columns plus "st" and "ntfy", without the audit groups; getHabeshaEventData reads
     * with these, and syncHabeshaEventToLocal relies on "st" being present.
     */
    private String[] getClientFields(){
        return new String[]{COLUMN_ID, COLUMN_THEME, COLUMN_PLACE, COLUMN_EVENT_DATE, COLUMN_IMAGE_URL,
                COLUMN_VIDEO_URL, COLUMN_WEB_URL, COLUMN_DETAIL, COLUMN_SHOW_FROM, COLUMN_SHOW_TO,
                "st", "ntfy"
        };
    }

    // Saves only locally, does not upload the image
    public long saveNewHabeshaEventData(HabeshaEventModel hem)throws SQLiteException {
        try {
            // Building the ContentValues first means a model with a null required date fails here,
            // before any lookup.
            ContentValues cv = getContentValueObject(hem);
            Cursor cursor = this.getHabeshaEventData((Integer) cv.get(HabeshaEventData.COLUMN_ID));
            // An id that already exists is not overwritten; 0 tells the caller nothing was
            // inserted, unlike the row id saveRowData returns.
            if(cursor != null && cursor.getCount() > 0) return 0;
            return db.saveRowData(TABLE_NAME, cv);
        }catch (Exception e){
            // Every failure, including a NullPointerException from the model, surfaces as a bare
            // SQLiteException with no message or cause.
            throw new SQLiteException();
        }
    }
    // save on Cloud
    public void saveNewHabeshaEventCloud(HabeshaEventModel hem){
        HashMap obj = getHashMapObjectSave(hem);
        hec.saveNewHabeshaEvent(obj);
    }
    public void saveNewHabeshaEventCloud(HabeshaEventModel hem, Bitmap bm, int id){
        HashMap obj = getHashMapObjectSave(hem);
        hec.saveNewHabeshaEvent(obj, bm, id);
    }

    /**
     * The update map has no id, image URL or creation fields, so the cloud document keeps those;
     * the bitmap and documentId go to hec alongside it.
     */
    public void updateHabeshaEventCloud(HabeshaEventModel hem, Bitmap bm, String documentId){
        HashMap obj = getHashMapObjectUpdate(hem);
        hec.getAndUpdateHabeshaEventCloud(obj, bm, documentId);
    }

    public void updateHabeshaEventCloud(HabeshaEventModel hem) {
        HashMap obj = getHashMapObjectUpdate(hem);
        hec.updateHabeshaEventCloudData(obj, hem.documentId);
    }

    public void approveHabeshaEventCloud(HabeshaEventModel hem){
        HashMap obj = getHashMapObjectApprove(hem);
        hec.approveHabeshaEventCloudData(obj, hem.documentId);

    }
    public void deleteHabeshaEventCloud(HabeshaEventModel hem){
        HashMap obj = getHashMapObjectDelete(hem);
        // Sends only the deletion fields and "st", using the same hec call as approval, keyed by
        // the model's documentId.
        hec.approveHabeshaEventCloudData(obj, hem.documentId);
    }
    /**
     * The returned cursor is owned by the caller, who must close it.
     */
    public Cursor getHabeshaEventData(int id){
        try {
            return db.getRowData(TABLE_NAME, getClientFields(), COLUMN_ID, id);
        }catch (Exception e){
            throw new SQLiteException();
        }
    }
    // binds the cloud events to the list view
    public void bindAllHabeshaEvents(ListView listView){
        hec.bindAllHabeshaEvents(listView);
    }

    // sync only save locally
    public void syncHabeshaEventToLocal(ArrayList<HabeshaEventModel> hems, final Context c)throws SQLiteException{
        try {
            for (HabeshaEventModel hem : hems) {
                Cursor cursor = this.getHabeshaEventData(hem.getId());
                if(cursor != null && cursor.getCount() > 0){
                    // The cursor starts before the first row, so this one step lands on the single
                    // row for the id.
                    cursor.moveToNext();
                    int st = cursor.getInt(cursor.getColumnIndex("st"));
                    cursor.close();
                    // if client has deleted data do not retrieve
                    if(st == HabeshaEventEnum.ClientDeleted.ordinal()) continue;
                    ContentValues cv = new ContentValues();
                    cv.put("st", hem.getSt());
                    // Only the status is copied to an existing row; other cloud field changes do
                    // not reach local storage here.
                    this.db.updateRow(HabeshaEventData.TABLE_NAME, cv, HabeshaEventData.COLUMN_ID, hem.getId());
                } else {
                    if(cursor != null) cursor.close();
                    // if not exists, save only when status is not New
                    if(hem.getSt() != HabeshaEventEnum.New.ordinal())
                    {
                        ContentValues cv = getContentValueObject(hem);
                        long result = db.saveRowData(HabeshaEventData.TABLE_NAME, cv);

                        // if notification is checked by user, set an alarm only for the new value
                        SharedPreferences sharedPreferences = c.getSharedPreferences("com.habeshabreweries.calendar.NOTIFY_HABESHA_EVENT", Context.MODE_PRIVATE);
                        boolean flag = sharedPreferences.getBoolean("com.habeshabreweries.calendar.NOTIFY_HABESHA_EVENT", true);
                        // result > 0 means the insert produced a row id; the alarm fires at the
                        // show-from date, not the event date.
                        if(flag && result > 0 && hem.getNtfy() == 1){
                            AlarmManagement am = new AlarmManagement(c);
                            am.setAlarm(hem.getFrD(), hem.getThm(), hem.getDtl(), hem.getId(), DashMessageEnum.HabeshaEvent.ordinal());
                        }

                    }
                }
            }
        } catch (Exception e){ throw new SQLiteException(); }
    }

    // fetches only from local, not from cloud
    public Cursor getActiveHabeshaEvents() {
        // Only rows whose status equals the Published ordinal, newest show-from first; the dates
        // are stored as text from toString, so the order follows that string form.
        return db.getListData(TABLE_NAME, getAllFields(), "st", HabeshaEventEnum.Published.ordinal(), COLUMN_SHOW_FROM + " DESC");
    }
    /**
     * A soft delete: it writes only the deletion fields and new status that the model carries, so
     * the caller must set "st" in the model; -1 signals any failure.
     */
    public long deleteHabeshaEventUser(HabeshaEventModel hem) {
        try {
            ContentValues cv = getContentValueDelete(hem);
            // mark as deleted
            return db.updateRow(TABLE_NAME, cv, COLUMN_ID, hem.getId());
        } catch (Exception e){
            return  -1;
        }
    }

    /**
     * Marks every Published row as ClientDeleted instead of deleting it, so later syncs skip those
     * ids and the events do not reappear.
     */
    public long clearAllHabeshaEvents(){
        try {
            String query = "UPDATE " + TABLE_NAME + " SET " + "st" + " = " +
                    HabeshaEventEnum.ClientDeleted.ordinal() + " WHERE " + "st" + " = " + HabeshaEventEnum.Published.ordinal();
            return db.execRowQuery(query);
        } catch (Exception e){
            return  -1;
        }
    }

    /**
     * A hard delete, which also removes the ClientDeleted markers, so the next sync can insert
     * those events again.
     */
    public long deleteAllData(){
        try {
            String query = "DELETE FROM " + TABLE_NAME;
            return db.execRowQuery(query);
        } catch (Exception e){
            return  -1;
        }
    }

    /**
     * The caller chooses the columns through cv; failures are rethrown as a bare SQLiteException.
     */
    public long updateHabeshaEvent(ContentValues cv, int id)throws SQLiteException {
        try {
            return db.updateRow(TABLE_NAME, cv, COLUMN_ID, id);
        } catch (Exception e){
            throw new SQLiteException();
        }
    }

    private String getSelectAllQuery(){
        return "SELECT * FROM " + TABLE_NAME;
    }

    public HashMap getHashMapObjectSave(HabeshaEventModel hem){
        HashMap eventData = new HashMap();
        // A null model yields null, not an empty map, and the cloud call receives that null.
        if (hem == null) return null;
        eventData.put(COLUMN_ID, hem.getId());
        eventData.put(COLUMN_THEME, hem.getThm());
        eventData.put(COLUMN_PLACE, hem.getPl());
        eventData.put(COLUMN_EVENT_DATE, hem.getEvd());
        eventData.put(COLUMN_IMAGE_URL, hem.getiUrl());
        eventData.put(COLUMN_VIDEO_URL, hem.getvUrl());
        eventData.put(COLUMN_WEB_URL, hem.getwUrl());
        eventData.put(COLUMN_DETAIL, hem.getDtl());
        eventData.put(COLUMN_SHOW_FROM, hem.getFrD());
        eventData.put(COLUMN_SHOW_TO, hem.getToD());
        eventData.put("cb", hem.getCb());
        eventData.put("cImei", hem.getcImei());
        eventData.put("cd", hem.getCd());
        eventData.put("ub", hem.getUb());
        eventData.put("uImei", hem.getuImei());
        eventData.put("ud", hem.getUd());
        eventData.put("ab", hem.getAb());
        eventData.put("aImei", hem.getaImei());
        eventData.put("ad", hem.getAd());
        eventData.put("db", hem.getDb());
        eventData.put("dImei", hem.getdImei());
        eventData.put("dd", hem.getDd());
        eventData.put("st", hem.getSt());
        eventData.put("ntfy", hem.getNtfy());
        return eventData;
    }
    /**
     * The fields an edit may change, plus the updater's audit group; id, image URL and the
     * creation group are left out.
     */
    public HashMap getHashMapObjectUpdate(HabeshaEventModel hem){
        HashMap eventData = new HashMap();
        if (hem == null) return null;
        eventData.put(COLUMN_THEME, hem.getThm());
        eventData.put(COLUMN_PLACE, hem.getPl());
        eventData.put(COLUMN_EVENT_DATE, hem.getEvd());
        eventData.put(COLUMN_VIDEO_URL, hem.getvUrl());
        eventData.put(COLUMN_WEB_URL, hem.getwUrl());
        eventData.put(COLUMN_DETAIL, hem.getDtl());
        eventData.put(COLUMN_SHOW_FROM, hem.getFrD());
        eventData.put(COLUMN_SHOW_TO, hem.getToD());
        eventData.put("ub", hem.getUb());
        eventData.put("uImei", hem.getuImei());
        eventData.put("ud", hem.getUd());
        eventData.put("st", hem.getSt());
        eventData.put("ntfy", hem.getNtfy());
        return eventData;
    }
    /**
     * The approval group and the new status only.
     */
    public HashMap getHashMapObjectApprove(HabeshaEventModel hem) {
        HashMap eventData = new HashMap();
        if (hem == null) return null;
        eventData.put("ab", hem.getAb());
        eventData.put("aImei", hem.getaImei());
        eventData.put("ad", hem.getAd());
        eventData.put("st", hem.getSt());
        return eventData;
    }
    /**
     * The deletion group and the new status only.
     */
    public HashMap getHashMapObjectDelete(HabeshaEventModel hem){
        HashMap eventData = new HashMap();
        if (hem == null) return null;
        eventData.put("db", hem.getDb());
        eventData.put("dImei", hem.getdImei());
        eventData.put("dd", hem.getDd());
        eventData.put("st", hem.getSt());
        return eventData;
    }

    /**
     * The event, show-from, show-to and "cd" dates are required: a null value throws a
     * NullPointerException out of this method. The "ud", "ad" and "dd" dates fall back to an empty
     * string.
     */
    public ContentValues getContentValueObject(HabeshaEventModel hem){
        ContentValues cv = new ContentValues();
        cv.put(HabeshaEventData.COLUMN_ID,  hem.getId() );
        cv.put(HabeshaEventData.COLUMN_THEME,  hem.getThm() );
        cv.put(HabeshaEventData.COLUMN_PLACE, hem.getPl() );
        try {
            cv.put(HabeshaEventData.COLUMN_EVENT_DATE, hem.getEvd().toString());
        } catch (Exception ex){ throw  ex; }
        cv.put(HabeshaEventData.COLUMN_IMAGE_URL, hem.getiUrl() );
        cv.put(HabeshaEventData.COLUMN_VIDEO_URL, hem.getvUrl() );
        cv.put(HabeshaEventData.COLUMN_WEB_URL, hem.getwUrl() );
        cv.put(HabeshaEventData.COLUMN_DETAIL, hem.getDtl());
        try {
            cv.put(HabeshaEventData.COLUMN_SHOW_FROM, hem.getFrD().toString());
        } catch (Exception ex){ throw  ex; }
        try {
            cv.put(HabeshaEventData.COLUMN_SHOW_TO, hem.getToD().toString());
        } catch (Exception ex){ throw  ex; }

        cv.put("cb", hem.getCb() );
        cv.put("cImei", hem.getcImei() );
        try {
            cv.put("cd", hem.getCd().toString());
        } catch (Exception ex){ throw  ex; }

        cv.put("ub", hem.getUb() );
        cv.put("uImei", hem.getuImei() );
        try {
            cv.put("ud", hem.getUd().toString());
        } catch (Exception ex){ cv.put("ud", ""); }
        cv.put("ab", hem.getAb() );
        cv.put("aImei", hem.getaImei() );
        try {
            cv.put("ad", hem.getAd().toString());
        } catch (Exception ex){ cv.put("ad", ""); }

        cv.put("db", hem.getDb() );
        cv.put("dImei", hem.getdImei() );
        try {
            cv.put("dd", hem.getDd().toString());
        } catch (Exception ex){ cv.put("dd", ""); }
        cv.put("st", hem.getSt());
        cv.put("ntfy", hem.getNtfy());
        return cv;
    }
    public ContentValues getContentValueDelete(HabeshaEventModel hem){
        // Unlike getContentValueObject, a null model gives null rather than an exception; "dImei"
        // is not included here.
        if(hem == null) return null;
        ContentValues cv = new ContentValues();
        cv.put("db", hem.getDb() );
        try {
            cv.put("dd", hem.getDd().toString());
        } catch (Exception ex){ cv.put("dd", ""); }
        cv.put("st", hem.getSt());
        return cv;
    }
}
