/*
 * Keeps end-user license terms in a local SQLite table through HabeshaDb and forwards cloud saves,
 * updates, approvals, deletions and list binding to an EndUserLicenseCloud helper. Models become
 * ContentValues for local writes, and HashMaps holding only the fields each cloud action touches.
 * syncLicensesToLocal merges a downloaded list into the table: it inserts unseen rows unless their
 * st is New, and refreshes only st on known rows. Read methods return raw cursors that the caller
 * must iterate and close. Save, sync and update failures surface as a bare SQLiteException, while
 * lookups can also return null.
 */
package evsanix.habesha_calendar.Entities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.view.Window;
import android.widget.ListView;
import android.widget.ProgressBar;

import evsanix.habesha_calendar.Enums.EndUserLicenseEnum;
import evsanix.habesha_calendar.Enums.HolidayGreetingEnum;
import evsanix.habesha_calendar.Models.EndUserLicenseModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Each instance opens its own HabeshaDb, so a writable database handle is obtained as soon as the
 * object is built.
 */
public class EndUserLicenseData extends CommonFields {

    /**
     * These names must stay in step with CREATE_TERMS_OF_SERVICE_TABLE, getAllFields and the model
     * mappers, which also refer to the other columns by literal strings.
     */
    public static final String TABLE_NAME = "TERMS_OF_SERVICE_TABLE";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_REFERENCE = "ref";
    public static final String COLUMN_DESCRIPTION = "dsc";
    public static final String COLUMN_TERMS = "trm";
    public static final String COLUMN_WEB_URL = "wUrl";

    /**
     * Executed by HabeshaDb.createTablesIfNotExist. Because of IF NOT EXISTS, a changed column
     * list is never applied to a table already on the device. Besides the five content columns, it
     * holds the cb/cImei/cd, ub/uImei/ud, ab/aImei/ad and db/dImei/dd groups, with the third of
     * each typed DATE, plus integer st and ntfy.
     */
    public static final String CREATE_TERMS_OF_SERVICE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "( "
            + COLUMN_ID + " INTEGER PRIMARY KEY,"
            + COLUMN_REFERENCE + " TEXT, "
            + COLUMN_DESCRIPTION + " TEXT, "
            + COLUMN_TERMS + " TEXT, "
            + COLUMN_WEB_URL + " TEXT, "
            + "cb" + " TEXT, "
            + "cImei" + " TEXT, "
            + "cd" + " DATE, "
            + "ub" + " TEXT, "
            + "uImei" + " TEXT, "
            + "ud" + " DATE, "
            + "ab" + " TEXT, "
            + "aImei" + " TEXT, "
            + "ad" + " DATE, "
            + "db" + " TEXT, "
            + "dImei" + " TEXT, "
            + "dd" + " DATE, "
            + "st" + " INTEGER, "
            + "ntfy" + " INTEGER )";

    /**
     * Local store; every read and write in this class goes through it.
     */
    private HabeshaDb db;

    /**
     * Set only by the three-argument constructor, and the cloud methods and bindAllLicenses
     * dereference it. An instance made with the one-argument constructor must stick to local
     * methods.
     */
    private EndUserLicenseCloud eulc;

    public EndUserLicenseData(Context context){
        db = new HabeshaDb(context);
    }

    public EndUserLicenseData(Context context, Window windowInstance, ProgressBar spinnerInstance){
        this(context);
        this.eulc = new EndUserLicenseCloud(context, spinnerInstance, windowInstance);
    }

    /**
     * All 19 columns in table order, used by the active-license queries.
     */
    private String[] getAllFields() {
        return new String[]{
                COLUMN_ID,
                COLUMN_REFERENCE,
                COLUMN_DESCRIPTION,
                COLUMN_TERMS,
                COLUMN_WEB_URL,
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
     * Subset returned by getLicenseData: the content columns plus cd, st and ntfy, leaving out the
     * other audit columns.
     */
    private String[] getClientFields() {
        return new String[]{
                COLUMN_ID,
                COLUMN_REFERENCE,
                COLUMN_DESCRIPTION,
                COLUMN_TERMS,
                COLUMN_WEB_URL,
                "cd",
                "st",
                "ntfy"
        };
    }

    /**
     * Inserts the model unless a row with its id already exists. Returns 0 for a duplicate id;
     * otherwise returns SQLiteDatabase.insert's result, which is the new row id, or -1 if the
     * insert failed without throwing. Any exception, including one from a null cd in the model, is
     * rethrown as a SQLiteException with no message.
     */
    public long saveNewLicense(EndUserLicenseModel mod) throws SQLiteException{
        try {
            ContentValues row = getContentValueObject(mod);
            // The id is read back out of the ContentValues and unboxed. If the query inside
            // HabeshaDb fails, it yields null, which falls through to the insert.
            Cursor data = getLicenseData((int) row.get(COLUMN_ID));
            if(data != null && data.getCount() > 0){
                // A license with this id already exists
                return 0L;
            }
            long result = db.saveRowData(TABLE_NAME, row);
            return result;
        }catch (Exception ex){
            throw  new SQLiteException();
        }
    }

    /**
     * Sends every model field to the cloud helper as a new document, with dates as the model's own
     * objects rather than strings.
     */
    public void saveNewLicenseCloud(EndUserLicenseModel mod){
        HashMap<String, Object> uObj = getHashMapObjectSave(mod);
        eulc.saveNewLicense(uObj);
    }

    /**
     * Pushes the update field set to the cloud document named by mod.documentId.
     */
    public void updateLicenseCloud(EndUserLicenseModel mod){
        HashMap<String, Object> uObj = getHashMapObjectUpdate(mod);
        eulc.updateLicenseCloudData(uObj, mod.documentId);
    }

    /**
     * Pushes only the ab/aImei/ad group and st to the document named by mod.documentId.
     */
    public void approveLicenseCloud(EndUserLicenseModel mod){
        HashMap<String, Object> aObj = getHashMapObjectApprove(mod);
        eulc.approveLicenseCloudData(aObj, mod.documentId);
    }

    /**
     * Builds the db, dImei, dd and st map and hands it to the same cloud call that
     * approveLicenseCloud uses, keyed by mod.documentId.
     */
    public void deleteLicenseCloud(EndUserLicenseModel mod){
        HashMap<String, Object> dObj = getHashMapObjectDelete(mod);
        eulc.approveLicenseCloudData(dObj, mod.documentId);
    }

    /**
     * Looks up by id with the client column subset. The cursor may be empty, and it is null when
     * HabeshaDb's query throws, because HabeshaDb returns null instead of rethrowing.
     */
    public Cursor getLicenseData(int journalId) {
        try {
            Cursor data = db.getRowData(TABLE_NAME, getClientFields(), COLUMN_ID, journalId);
            return data;
        }catch (Exception e){
            throw new SQLiteException();
        }
    }

    /**
     * Leaves loading and binding the list entirely to the cloud helper.
     */
    public void bindAllLicenses(ListView listView){
        eulc.bindAllLicenses(listView);
    }

    /**
     * Merges a cloud list into the table one model at a time. An exception on any row, or a null
     * list, stops the loop and is rethrown as a bare SQLiteException; rows written before that
     * point stay written.
     */
    public void syncLicensesToLocal(ArrayList<EndUserLicenseModel> licenseList, Context context) throws SQLiteException{
        try{
            for (EndUserLicenseModel mod:licenseList) {
                Cursor jc = getLicenseData(mod.getId());
                if(jc != null && jc.getCount() > 0){
                    // The resource already exists at the device
                    jc.moveToNext();
                    // A locally Accepted license keeps its row untouched, so a later state change
                    // coming from the cloud never overrides the acceptance.
                    if(jc.getInt(jc.getColumnIndex("st")) == EndUserLicenseEnum.Accepted.ordinal()){
                        // End user has already accepted this license.
                        // No need for updating.
                        continue;
                    }
                    // For known rows only st is refreshed; text and dates from the cloud are not
                    // copied over.
                    ContentValues args = new ContentValues();
                    args.put("st", mod.getSt());
                    db.updateRow(TABLE_NAME, args, COLUMN_ID, mod.getId());
                }else {
                    // The resource is new to this user.
                    // Save every resource which is not 'New' state
                    if(mod.getSt() == HolidayGreetingEnum.New.ordinal()){
                        // This resource is not published yet
                        // Ignore it
                        continue;
                    }
                    // getContentValueObject throws on a null cd, which aborts the whole sync.
                    ContentValues args = getContentValueObject(mod);
                    db.saveRowData(TABLE_NAME, args);
                }
            }
        }catch (Exception ex){
            throw  new SQLiteException();
        }
    }

    public Cursor getAllLicenses() {
        return null;
    }

    /**
     * Returns all rows whose st equals the HolidayGreetingEnum.Published ordinal, ordered by cd
     * descending. Since cd is written with toString, the order follows that stored text.
     */
    public Cursor getActiveLicenses() {
        return db.getListData(TABLE_NAME, getAllFields(), "st", HolidayGreetingEnum.Published.ordinal(), "cd" + " DESC");
    }

    /**
     * Same filter with no ordering. The cursor holds every Published row, and SQLite decides which
     * comes first.
     */
    public Cursor getActiveLicense() {
        return db.getRowData(TABLE_NAME, getAllFields(), "st", HolidayGreetingEnum.Published.ordinal());
    }

    /**
     * Applies the given column values to the row with this id and returns the number of rows
     * changed, which is 0 when the id is absent.
     */
    public long updateLicense(ContentValues data, int journalId) throws SQLiteException{
        try {
            long updateResult = db.updateRow(TABLE_NAME, data, COLUMN_ID, journalId);
            return updateResult;
        }catch (Exception ex){
            throw  new SQLiteException();
        }
    }

    /**
     * Empties the table. Returns 1 on success, 0 when execSQL fails inside HabeshaDb, and -1 only
     * if some other exception escapes.
     */
    public long deleteAllData() {
        try {
            String query = "DELETE FROM " + TABLE_NAME;
            long res = db.execRowQuery(query);
            return res;
        }catch (Exception e){
            return -1L;
        }
    }

    /**
     * Full field map for a cloud insert; a null model gives null. Dates go in as the model's own
     * objects, unlike the string form used for local rows.
     */
    public HashMap getHashMapObjectSave(EndUserLicenseModel mod) {
        HashMap<String, Object> obj = new HashMap<>();

        if(mod == null){
            return null;
        }

        obj.put(COLUMN_ID, mod.getId());
        obj.put(COLUMN_REFERENCE, mod.getRef());
        obj.put(COLUMN_DESCRIPTION, mod.getDsc());
        obj.put(COLUMN_TERMS, mod.getTrm());
        obj.put(COLUMN_WEB_URL, mod.getwUrl());
        obj.put("cb", mod.getCb());
        obj.put("cImei", mod.getcImei());
        obj.put("cd", mod.getCd());
        obj.put("ub", mod.getUb());
        obj.put("uImei", mod.getuImei());
        obj.put("ud", mod.getUd());
        obj.put("ab", mod.getAb());
        obj.put("aImei", mod.getaImei());
        obj.put("ad", mod.getAd());
        obj.put("db", mod.getDb());
        obj.put("dImei", mod.getdImei());
        obj.put("dd", mod.getDd());
        obj.put("st", mod.getSt());
        obj.put("ntfy", mod.getNtfy());

        return obj;
    }

    /**
     * Update map holding the id, content columns, cb, the ub/uImei/ud group, st and ntfy. cImei,
     * cd and the approve and delete groups are left out, so they are not sent. A null model gives
     * null.
     */
    public HashMap getHashMapObjectUpdate(EndUserLicenseModel mod) {
        HashMap<String, Object> obj = new HashMap<>();
        if(mod == null){
            return null;
        }

        obj.put(COLUMN_ID, mod.getId());
        obj.put(COLUMN_REFERENCE, mod.getRef());
        obj.put(COLUMN_DESCRIPTION, mod.getDsc());
        obj.put(COLUMN_TERMS, mod.getTrm());
        obj.put(COLUMN_WEB_URL, mod.getwUrl());
        obj.put("cb", mod.getCb());
        obj.put("ub", mod.getUb());
        obj.put("uImei", mod.getuImei());
        obj.put("ud", mod.getUd());
        obj.put("st", mod.getSt());
        obj.put("ntfy", mod.getNtfy());

        return obj;
    }

    /**
     * Holds only the ab/aImei/ad group and st; a null model gives null.
     */
    public HashMap getHashMapObjectApprove(EndUserLicenseModel mod) {
        HashMap<String, Object> obj = new HashMap<>();
        if(mod == null){
            return null;
        }

        obj.put("ab", mod.getAb());
        obj.put("aImei", mod.getaImei());
        obj.put("ad", mod.getAd());
        obj.put("st", mod.getSt());

        return obj;
    }

    /**
     * Holds only the db/dImei/dd group and st; a null model gives null.
     */
    public HashMap getHashMapObjectDelete(EndUserLicenseModel mod) {
        HashMap<String, Object> obj = new HashMap<>();
        if(mod == null){
            return null;
        }

        obj.put("db", mod.getDb());
        obj.put("dImei", mod.getdImei());
        obj.put("dd", mod.getDd());
        obj.put("st", mod.getSt());

        return obj;
    }

    /**
     * Builds a local row for insert; mod must be non-null, and dates are stored as toString text.
     * A null cd raises an exception that is rethrown. A null ud, ad or dd is caught and stored as
     * an empty string, so a model with only cd set yields ud = "".
     */
    public ContentValues getContentValueObject(EndUserLicenseModel mod) {
        ContentValues obj = new ContentValues();

        obj.put(COLUMN_ID, mod.getId());
        obj.put(COLUMN_REFERENCE, mod.getRef());
        obj.put(COLUMN_DESCRIPTION, mod.getDsc());
        obj.put(COLUMN_TERMS, mod.getTrm());
        obj.put(COLUMN_WEB_URL, mod.getwUrl());
        obj.put("cb", mod.getCb());
        obj.put("cImei", mod.getcImei());
        try{
            obj.put("cd", mod.getCd().toString());
        }catch (Exception ex){
            throw  ex;
        }
        obj.put("ub", mod.getUb());
        obj.put("uImei", mod.getuImei());
        try{
            obj.put("ud", mod.getUd().toString());
        }catch (Exception ex){
            obj.put("ud", "");
        }
        obj.put("ab", mod.getAb());
        obj.put("aImei", mod.getaImei());
        try {
            obj.put("ad", mod.getAd().toString());
        }catch (Exception e){
            obj.put("ad", "");
        }
        obj.put("db", mod.getDb());
        obj.put("dImei", mod.getdImei());
        try {
            obj.put("dd", mod.getDd().toString());
        }catch (Exception e){
            obj.put("dd", "");
        }
        obj.put("st", mod.getSt());
        obj.put("ntfy", mod.getNtfy());

        return obj;
    }

    /**
     * Local field set for marking a row deleted: db, dd as text (empty when null) and st, without
     * dImei. A null model gives null.
     */
    public ContentValues getContentValueDelete(EndUserLicenseModel mod) {
        if(mod == null){
            return null;
        }

        ContentValues obj = new ContentValues();

        obj.put("db", mod.getDb());
        try {
            obj.put("dd", mod.getDd().toString());
        }catch (Exception e){
            obj.put("dd", "");
        }
        obj.put("st", mod.getSt());

        return obj;
    }

    private String getSelectAllQuery() {
        return "SELECT * FROM " + TABLE_NAME;
    }
}
