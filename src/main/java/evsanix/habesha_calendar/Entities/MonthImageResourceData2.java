/*
 * Keeps month image resource records in a local SQLite table and forwards cloud saves, updates,
 * approvals and deletions to MonthImageResourceCloud2. getContentValueObject flattens a
 * MonthImageResourcesModel2 into table values, writing dates as Date.toString text, and
 * setImageResourceModel parses that text back with a matching pattern; the getHashMapObject*
 * builders make the smaller maps each cloud call sends. The st column holds ImageResourceEnum
 * ordinals, and reads pick the newest Published row, else the newest Cached one. Syncing moves
 * both of those states to Expired before a newly published row is inserted.
 */
package evsanix.habesha_calendar.Entities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.view.Window;
import android.widget.ListView;
import android.widget.ProgressBar;

import evsanix.habesha_calendar.Classes.TemplateImage;
import evsanix.habesha_calendar.Enums.ImageResourceEnum;
import evsanix.habesha_calendar.Models.MonthImageResourcesModel2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MonthImageResourceData2 extends CommonFields {

    /**
     * Local database helper that every table read, insert, update and raw query in this class goes
     * through; unrelated to the "db" column of the same name.
     */
    private HabeshaDb db;
    /**
     * Stays null unless the three-argument constructor ran, so every method that forwards to the
     * cloud needs an instance built that way.
     */
    private MonthImageResourceCloud2 mirc;
    private Context context;

    /**
     * Opens only the local database, so instances built here are limited to the table methods; any
     * cloud-forwarding call would dereference the unset mirc.
     */
    public MonthImageResourceData2(Context context){
        db = new HabeshaDb(context);
    }

    /**
     * Chains to the one-argument constructor first so the local database exists before the cloud
     * helper is created with the caller's progress bar and window.
     */
    public MonthImageResourceData2(Context context, Window window, ProgressBar progressBar){
        this(context);
        mirc =  new MonthImageResourceCloud2(context, progressBar, window);
    }

    public static final String TABLE_NAME = "IMAGE_RESOURCES_TABLE";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_THEME = "thm";
    public static final String COLUMN_DESCRIPTION = "dsc";
    public static final String COLUMN_RESOURCE_PATH = "rp";
    public static final String COLUMN_MESKEREM_IMAGE_URL = "msUrl";
    public static final String COLUMN_TIKIMT_IMAGE_URL = "tkUrl";
    public static final String COLUMN_HIDAR_IMAGE_URL = "hdUrl";
    public static final String COLUMN_TAHISAS_IMAGE_URL = "thUrl";
    public static final String COLUMN_TIR_IMAGE_URL = "trUrl";
    public static final String COLUMN_YEKATIT_IMAGE_URL = "ykUrl";
    public static final String COLUMN_MEGABIT_IMAGE_URL = "mgUrl";
    public static final String COLUMN_MIYAZIYA_IMAGE_URL = "mzUrl";
    public static final String COLUMN_GINBOT_IMAGE_URL = "gnUrl";
    public static final String COLUMN_SENE_IMAGE_URL = "snUrl";
    public static final String COLUMN_HAMLE_IMAGE_URL = "hmUrl";
    public static final String COLUMN_NEHASSE_IMAGE_URL = "nhUrl";
    public static final String COLUMN_PAGUME_IMAGE_URL = "pgUrl";

    /**
     * Column order matches getAllFields. id is an INTEGER PRIMARY KEY, so each id can appear once,
     * which is why the save methods check for an existing row first. The four DATE columns hold
     * the Date.toString text written by getContentValueObject rather than a numeric date.
     */
    public static final String CREATE_IMAGE_RESOURCES_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME + "( "
            + COLUMN_ID + " INTEGER PRIMARY KEY,"
            + COLUMN_THEME + " TEXT, "
            + COLUMN_DESCRIPTION + " TEXT, "
            + COLUMN_RESOURCE_PATH + " TEXT, "
            + COLUMN_MESKEREM_IMAGE_URL + " TEXT, "
            + COLUMN_TIKIMT_IMAGE_URL + " TEXT, "
            + COLUMN_HIDAR_IMAGE_URL + " TEXT, "
            + COLUMN_TAHISAS_IMAGE_URL + " TEXT, "
            + COLUMN_TIR_IMAGE_URL + " TEXT, "
            + COLUMN_YEKATIT_IMAGE_URL + " TEXT, "
            + COLUMN_MEGABIT_IMAGE_URL + " TEXT, "
            + COLUMN_MIYAZIYA_IMAGE_URL + " TEXT, "
            + COLUMN_GINBOT_IMAGE_URL + " TEXT, "
            + COLUMN_SENE_IMAGE_URL + " TEXT, "
            + COLUMN_HAMLE_IMAGE_URL + " TEXT, "
            + COLUMN_NEHASSE_IMAGE_URL + " TEXT, "
            + COLUMN_PAGUME_IMAGE_URL + " TEXT, "
            + "cb TEXT, "
            + "cImei TEXT, "
            + "cd DATE, "
            + "ub TEXT, "
            + "uImei TEXT, "
            + "ud DATE, "
            + "ab TEXT, "
            + "aImei TEXT, "
            + "ad DATE, "
            + "db TEXT, "
            + "dImei TEXT, "
            + "dd DATE, "
            + "st INTEGER, "
            + "ntfy INTEGER "
            + ")";

    /**
     * Names all 31 table columns in the CREATE order; used as the projection for every row read so
     * setImageResourceModel can look each column up by name.
     */
    private String[] getAllFields(){
        return new String[]{
                COLUMN_ID,
                COLUMN_THEME,
                COLUMN_DESCRIPTION,
                COLUMN_RESOURCE_PATH,
                COLUMN_MESKEREM_IMAGE_URL,
                COLUMN_TIKIMT_IMAGE_URL,
                COLUMN_HIDAR_IMAGE_URL,
                COLUMN_TAHISAS_IMAGE_URL,
                COLUMN_TIR_IMAGE_URL,
                COLUMN_YEKATIT_IMAGE_URL,
                COLUMN_MEGABIT_IMAGE_URL,
                COLUMN_MIYAZIYA_IMAGE_URL,
                COLUMN_GINBOT_IMAGE_URL,
                COLUMN_SENE_IMAGE_URL,
                COLUMN_HAMLE_IMAGE_URL,
                COLUMN_NEHASSE_IMAGE_URL,
                COLUMN_PAGUME_IMAGE_URL,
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
     * A 19-column projection: id, theme, description, resource path, the thirteen image URL
     * columns, st and ntfy, leaving out the four by/Imei/date triples.
     */
    private String[] getClientFields(){
        return new String[]{
                COLUMN_ID,
                COLUMN_THEME,
                COLUMN_DESCRIPTION,
                COLUMN_RESOURCE_PATH,
                COLUMN_MESKEREM_IMAGE_URL,
                COLUMN_TIKIMT_IMAGE_URL,
                COLUMN_HIDAR_IMAGE_URL,
                COLUMN_TAHISAS_IMAGE_URL,
                COLUMN_TIR_IMAGE_URL,
                COLUMN_YEKATIT_IMAGE_URL,
                COLUMN_MEGABIT_IMAGE_URL,
                COLUMN_MIYAZIYA_IMAGE_URL,
                COLUMN_GINBOT_IMAGE_URL,
                COLUMN_SENE_IMAGE_URL,
                COLUMN_HAMLE_IMAGE_URL,
                COLUMN_NEHASSE_IMAGE_URL,
                COLUMN_PAGUME_IMAGE_URL,
                "st",
                "ntfy"
        };
    }

    /**
     * Sends the full model map, as built by getHashMapObjectSave, together with the template
     * images to the cloud helper; a null model yields a null map.
     */
    public void saveNewImageResource(MonthImageResourcesModel2 monthImageResourcesModel, List<TemplateImage> templateImages){
        HashMap hashMap = getHashMapObjectSave(monthImageResourcesModel);
        mirc.saveNewImageResource(templateImages, hashMap);
    }
    /**
     * Delegates list binding entirely to the cloud helper; nothing is read from the local table
     * here.
     */
    public void bindAllImageResources(final ListView lv) {
        mirc.bindAllImageResources(lv);
    }
    /**
     * Inserts the model unless a row with its id is already present, in which case it returns 0
     * without writing. Otherwise it returns whatever saveRowData reports. Any failure, including a
     * model with a null cd date, surfaces as a SQLiteException without the original cause.
     */
    public long saveNewImageResourcesDb (MonthImageResourcesModel2 monthImageResourcesModel) throws SQLiteException{
        try{
            ContentValues contentValues = getContentValueObject(monthImageResourcesModel);
            // Reads the id back out of the values just built so the existence check uses exactly
            // the key that would be inserted.
            Cursor c = getImageResourceData((Integer) contentValues.get(COLUMN_ID));
            if(c != null && c.getCount()>0)
                return 0;
            return db.saveRowData(TABLE_NAME , contentValues);
        }catch (Exception ex){
            throw new SQLiteException();
        }
    }

    /**
     * Delegates the fetch and its write into the local table to the cloud helper.
     */
    public void getLatestImageResourceAndSaveToLocalDb() {
        mirc.getLatestImageResourceAndSaveToLocalDb();
    }

    /**
     * Returns the newest row with st equal to Published, falling back to the newest Cached row,
     * and null when neither exists. Although declared to throw, it catches every exception and
     * returns null instead, so callers cannot tell an empty table from a read failure.
     */
    public MonthImageResourcesModel2 getPendingLatestLocalImageResource() throws SQLiteException {
        MonthImageResourcesModel2 imageResourcesModel = new MonthImageResourcesModel2(context);
        try {
            // Filters st on the Published ordinal and orders by id descending with a limit of "1",
            // so the highest id wins; e.g. Published ids 3 and 7 yield row 7.
            Cursor c = db.getRowData(TABLE_NAME, getAllFields(), "st", ImageResourceEnum.Published.ordinal(), COLUMN_ID + " DESC ", "1");
            if (c != null && c.getCount() > 0) {
                cursorToModel(c, imageResourcesModel);
                return imageResourcesModel;
            } else {
                // Reached only when no Published row exists; the same query on the Cached ordinal.
                c = db.getRowData(TABLE_NAME, getAllFields(), "st", ImageResourceEnum.Cached.ordinal(), COLUMN_ID + " DESC ", "1");
                if (c != null && c.getCount() > 0) {
                    cursorToModel(c, imageResourcesModel);
                    return imageResourcesModel;
                }
            }
            return null;
        }catch (Exception ex){
            return null;
        }
    }

    /**
     * Returns the highest-id Cached row, or null when none exists; unlike
     * getPendingLatestLocalImageResource, failures are rethrown as SQLiteException.
     */
    public MonthImageResourcesModel2 getCachedImageResourceData() throws SQLiteException {
        MonthImageResourcesModel2 imageResourcesModel = new MonthImageResourcesModel2(context);
        try{
            Cursor c = db.getRowData(TABLE_NAME, getAllFields(), "st", ImageResourceEnum.Cached.ordinal(), COLUMN_ID + " DESC ", "1");
            if (c != null && c. getCount() > 0) {
                cursorToModel(c, imageResourcesModel);
                return imageResourcesModel ;
            }
            return null;
        }catch (Exception ex){
            throw new SQLiteException();
        }
    }

    /**
     * Fills the model from the cursor's first row. A closed or empty cursor leaves the model
     * untouched without error, and any exception from the column reads is wrapped in a plain
     * Exception.
     */
    private void cursorToModel(Cursor cursor, MonthImageResourcesModel2 imageResourceModel) throws Exception
    {
        try
        {
            if (cursor.isClosed() || cursor.getCount() == 0)
            {
                return;

            }
            // Needed because a fresh cursor sits before the first row; reading columns without
            // this move would fail.
            cursor.moveToFirst();
            if (setImageResourceModel(cursor, imageResourceModel)) return;
        }
        catch (Exception e)
        {
            throw new Exception(e);
        }
    }
    /**
     * Copies one cursor row into the model. It returns true and stops after id, theme and
     * description when cd cannot be parsed, leaving all other fields unset; otherwise it sets the
     * rest and returns false. The ub, uImei and ud columns are not read into the model.
     */
    private boolean setImageResourceModel(Cursor cursor, MonthImageResourcesModel2 imageResourceModel) {
        imageResourceModel.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
        imageResourceModel.setThm(cursor.getString(cursor.getColumnIndex(COLUMN_THEME)));
        imageResourceModel.setDsc(cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION)));
        Calendar calCreatedDate = Calendar.getInstance();
        // Matches the Date.toString layout that getContentValueObject stores, e.g. "Mon Jan 05
        // 14:03:00 GMT 2015"; Locale.ENGLISH keeps day and month names parseable whatever the
        // device locale is.
        SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);
        try {
            // A null or blank cd makes parse throw, which triggers the early return below.
            calCreatedDate.setTime(format.parse(cursor.getString(cursor.getColumnIndex("cd"))));
        } catch (Exception ex) {
            return true;
        }
        imageResourceModel.setCd(calCreatedDate.getTime());
        imageResourceModel.setCb(cursor.getString(cursor.getColumnIndex("cb")));
        imageResourceModel.setRp(cursor.getString(cursor.getColumnIndex(COLUMN_RESOURCE_PATH)));
        imageResourceModel.setMsUrl(cursor.getString(cursor.getColumnIndex(COLUMN_MESKEREM_IMAGE_URL)));
        imageResourceModel.setTkUrl(cursor.getString(cursor.getColumnIndex(COLUMN_TIKIMT_IMAGE_URL)));
        imageResourceModel.setHdUrl(cursor.getString(cursor.getColumnIndex(COLUMN_HIDAR_IMAGE_URL)));
        imageResourceModel.setThUrl(cursor.getString(cursor.getColumnIndex(COLUMN_TAHISAS_IMAGE_URL)));
        imageResourceModel.setTrUrl(cursor.getString(cursor.getColumnIndex(COLUMN_TIR_IMAGE_URL)));
        imageResourceModel.setYkUrl(cursor.getString(cursor.getColumnIndex(COLUMN_YEKATIT_IMAGE_URL)));
        imageResourceModel.setMgUrl(cursor.getString(cursor.getColumnIndex(COLUMN_MEGABIT_IMAGE_URL)));
        imageResourceModel.setMzUrl(cursor.getString(cursor.getColumnIndex(COLUMN_MIYAZIYA_IMAGE_URL)));
        imageResourceModel.setGnUrl(cursor.getString(cursor.getColumnIndex(COLUMN_GINBOT_IMAGE_URL)));
        imageResourceModel.setSnUrl(cursor.getString(cursor.getColumnIndex(COLUMN_SENE_IMAGE_URL)));
        imageResourceModel.setHmUrl(cursor.getString(cursor.getColumnIndex(COLUMN_HAMLE_IMAGE_URL)));
        imageResourceModel.setNhUrl(cursor.getString(cursor.getColumnIndex(COLUMN_NEHASSE_IMAGE_URL)));
        imageResourceModel.setPgUrl(cursor.getString(cursor.getColumnIndex(COLUMN_PAGUME_IMAGE_URL)));

        // A fresh Calendar for the second cd parse; its empty catch means the value set afterwards
        // falls back to the current time if parsing fails.
        calCreatedDate = Calendar.getInstance();
        try {
            calCreatedDate.setTime(format.parse(cursor.getString(cursor.getColumnIndex("cd"))));
        } catch (Exception ex) {
        }
        imageResourceModel.setCd(calCreatedDate.getTime());
        imageResourceModel.setCb(cursor.getString(cursor.getColumnIndex("cb")));
        imageResourceModel.setcImei(cursor.getString(cursor.getColumnIndex("cImei")));

        // ad, like dd below, is stored as "" when the model had no date; that fails to parse, so
        // the model gets the time of reading rather than null.
        Calendar calApprovedDate = Calendar.getInstance();
        try {
            calApprovedDate.setTime(format.parse(cursor.getString(cursor.getColumnIndex("ad"))));
        } catch (Exception ex) {
        }
        imageResourceModel.setAd(calApprovedDate.getTime());
        imageResourceModel.setAb(cursor.getString(cursor.getColumnIndex("ab")));
        imageResourceModel.setaImei(cursor.getString(cursor.getColumnIndex("aImei")));

        Calendar calDeletedDate = Calendar.getInstance();
        try {
            calDeletedDate.setTime(format.parse(cursor.getString(cursor.getColumnIndex("dd"))));
        } catch (Exception ex) {
        }
        imageResourceModel.setDd(calDeletedDate.getTime());
        imageResourceModel.setDb(cursor.getString(cursor.getColumnIndex("db")));
        imageResourceModel.setdImei(cursor.getString(cursor.getColumnIndex("dImei")));

        // Status and notify flag are read as raw ints; st is compared against ImageResourceEnum
        // ordinals elsewhere, so reordering that enum would change what stored rows mean.
        imageResourceModel.setSt(cursor.getInt(cursor.getColumnIndex("st")));
        imageResourceModel.setNtfy(cursor.getInt(cursor.getColumnIndex("ntfy")));

        return false;
    }
    /**
     * Merges a cloud list into the local table. An empty or null list expires every Published and
     * Cached row. For each id already stored, only st is updated; ids not stored are inserted only
     * when Published. Any failure aborts the rest of the list as a SQLiteException.
     */
    public void syncMonthImageResourcesToLocal(ArrayList<MonthImageResourcesModel2> imageResourcesList) throws SQLiteException {
        try{
            if (imageResourcesList == null || imageResourcesList.size() == 0) {
                expireOld();
                return;
            }
            for (MonthImageResourcesModel2 imageResource : imageResourcesList) {
                Cursor c = getImageResourceData(imageResource.getId());
                if(c != null && c.getCount()>0){
                    // The cursor starts before the first row, so one step forward lands on the
                    // matched row.
                    c.moveToNext();
                    // Skips the update only when the incoming status is Published and the stored
                    // one is Cached, so a locally cached row stays Cached. E.g. incoming id 5
                    // Expired over stored id 5 Published writes Expired; incoming 5 Published over
                    // stored 5 Cached writes nothing.
                    if (!(imageResource.getId() == c.getInt(c.getColumnIndex(COLUMN_ID)) && imageResource.getSt() == ImageResourceEnum.Published.ordinal() && c.getInt(c.getColumnIndex("st")) == ImageResourceEnum.Cached.ordinal())) {
                        ContentValues values = new ContentValues();
                        values.put("st", imageResource.getSt());
                        db.updateRow(TABLE_NAME, values, COLUMN_ID, imageResource.getId());
                    }
                    c.close();
                    continue;
                }
                // Covers a non-null but empty cursor, which the branch above did not close.
                if (c != null) c.close();
                // New rows with any status other than Published are dropped. A published one first
                // expires all Published and Cached rows, so after stored id 3 Published meets new
                // id 5 Published, 3 is Expired and 5 is the only Published row.
                if (imageResource.getSt() == ImageResourceEnum.Published.ordinal()){
                    expireOld();
                    ContentValues contentValues = getContentValueObject(imageResource);
                    db.saveRowData(TABLE_NAME, contentValues);
                }
            }
        }catch (Exception e){
            throw new SQLiteException();
        }
    }

    /**
     * Moves Published rows to Expired and then, via flagAllExpired, Cached rows too; it returns
     * the second update's result, or -1 if either step throws.
     */
    private long expireOld(){
        try{
            // The ordinals are concatenated into the SQL text; they are ints from the enum, so no
            // user text enters the statement.
            String expireQuery = "UPDATE " + TABLE_NAME + " SET st = " + ImageResourceEnum.Expired.ordinal() + " WHERE st = " + ImageResourceEnum.Published.ordinal();
            db.execRowQuery(expireQuery);
            return flagAllExpired();
        }catch (Exception ex){return -1;}
    }

    /**
     * The id is matched against the id column. An exception returns -1 instead of propagating.
     */
    public long updateMonthImageResourceData(ContentValues imageResource, int id){
        try{
            return db.updateRow(TABLE_NAME, imageResource, COLUMN_ID, id);
        }catch (Exception ex){
            return -1;
        }
    }

    /**
     * Moves every Cached row to Expired and returns execRowQuery's result, or -1 on any exception.
     */
    public long flagAllExpired(){
        try{
            String expireQuery = "UPDATE " + TABLE_NAME + " SET st = " + ImageResourceEnum.Expired.ordinal() + " WHERE st = " + ImageResourceEnum.Cached.ordinal();
            return db.execRowQuery(expireQuery);
        }catch (Exception ex){return -1;}
    }

    /**
     * Same guarded insert as saveNewImageResourcesDb: returns 0 when the id is already stored,
     * otherwise the saveRowData result, and rethrows any failure as SQLiteException.
     */
    public long saveNewImageResourceData(MonthImageResourcesModel2 imageResource) throws SQLiteException{
        try{
            ContentValues contentValues = getContentValueObject(imageResource);
            Cursor c = getImageResourceData((Integer) contentValues.get(COLUMN_ID));
            if(c != null && c.getCount()>0)
                return 0;
            return db.saveRowData(TABLE_NAME , contentValues);
        }catch (Exception ex){
            throw new SQLiteException();
        }
    }

    /**
     * Sends the full model map with no image; the cloud helper decides how the document is
     * created.
     */
    public void saveNewImageResourceCloud(MonthImageResourcesModel2 imageResource) {
        HashMap hashMap = getHashMapObjectSave(imageResource);
        mirc.saveNewImageResource(hashMap);
    }
    /**
     * Sends the full model map along with one bitmap and an int id, both passed through to the
     * cloud helper as given.
     */
    public void saveNewImageResourceCloud(MonthImageResourcesModel2 imageResource, Bitmap image, int id ) {
        HashMap hashMap = getHashMapObjectSave(imageResource);
        mirc.saveNewImageResource(hashMap, image, id);
    }

    /**
     * Uses the update map, which lacks the description and status, plus a replacement bitmap,
     * addressed by the caller-supplied document id.
     */
    public void updateImageResourceCloud(MonthImageResourcesModel2 imageResource, Bitmap bitmap, String documentId) {
        HashMap hashMap = getHashMapObjectUpdate(imageResource);
        mirc.getAndUpdateImageResourceCloud(hashMap, bitmap,documentId);
    }

    /**
     * Same update map without an image, addressed by the model's own documentId field.
     */
    public void updateImageResourceCloud(MonthImageResourcesModel2 imageResource) {
        HashMap hashMap = getHashMapObjectUpdate(imageResource);
        mirc.updateImageResourceCloudData(hashMap, imageResource.documentId);
    }

    /**
     * Sends only the ab, aImei, ad and st entries, addressed by the model's documentId.
     */
    public void approveImageResourceCloud(MonthImageResourcesModel2 imageResource) {
        HashMap hashMap = getHashMapObjectApprove(imageResource);
        mirc.approveAndExpireImageResourceCloudData(hashMap, imageResource.documentId);
    }

    /**
     * Sends only the db, dImei, dd and st entries, addressed by the model's documentId.
     */
    public void deleteImageResourceCloud(MonthImageResourcesModel2 imageResource) {
        HashMap hashMap = getHashMapObjectDelete(imageResource);
        mirc.deleteImageResourceCloudData(hashMap, imageResource.documentId);
    }

    /**
     * The id is matched against the id column. The caller owns the returned cursor and must close
     * it.
     */
    public Cursor getImageResourceData(int id) {
        // Returns every column of the matching row; any failure is rethrown as SQLiteException,
        // dropping the original cause.
        try {
            return db.getRowData(TABLE_NAME, getAllFields(), COLUMN_ID, id);
        }catch (Exception ex){
            throw new SQLiteException();
        }
    }

    /**
     * Builds a map with all 31 column keys. Unlike getContentValueObject, dates go in as the
     * model's own values rather than text, and null dates stay null.
     */
    public HashMap getHashMapObjectSave(MonthImageResourcesModel2 imageResource){
        HashMap imageResouceMap = new HashMap();
        // The map is allocated before this check, but a null model still yields null, which the
        // cloud calls receive unchanged.
        if (imageResource == null) {
            return null;
        }
        imageResouceMap.put(COLUMN_ID, imageResource.getId());
        imageResouceMap.put(COLUMN_THEME, imageResource.getThm());
        imageResouceMap.put(COLUMN_DESCRIPTION, imageResource.getDsc());
        imageResouceMap.put(MonthImageResourceData2.COLUMN_RESOURCE_PATH, imageResource.getRp());
        imageResouceMap.put(MonthImageResourceData2.COLUMN_MESKEREM_IMAGE_URL, imageResource.getMsUrl());
        imageResouceMap.put(MonthImageResourceData2.COLUMN_TIKIMT_IMAGE_URL, imageResource.getTkUrl());
        imageResouceMap.put(MonthImageResourceData2.COLUMN_HIDAR_IMAGE_URL, imageResource.getHdUrl());
        imageResouceMap.put(MonthImageResourceData2.COLUMN_TAHISAS_IMAGE_URL, imageResource.getThUrl());
        imageResouceMap.put(MonthImageResourceData2.COLUMN_TIR_IMAGE_URL, imageResource.getTrUrl());
        imageResouceMap.put(MonthImageResourceData2.COLUMN_YEKATIT_IMAGE_URL, imageResource.getYkUrl());
        imageResouceMap.put(MonthImageResourceData2.COLUMN_MEGABIT_IMAGE_URL, imageResource.getMgUrl());
        imageResouceMap.put(MonthImageResourceData2.COLUMN_MIYAZIYA_IMAGE_URL, imageResource.getMzUrl());
        imageResouceMap.put(MonthImageResourceData2.COLUMN_GINBOT_IMAGE_URL, imageResource.getGnUrl());
        imageResouceMap.put(MonthImageResourceData2.COLUMN_SENE_IMAGE_URL, imageResource.getSnUrl());
        imageResouceMap.put(MonthImageResourceData2.COLUMN_HAMLE_IMAGE_URL, imageResource.getHmUrl());
        imageResouceMap.put(MonthImageResourceData2.COLUMN_NEHASSE_IMAGE_URL, imageResource.getNhUrl());
        imageResouceMap.put(MonthImageResourceData2.COLUMN_PAGUME_IMAGE_URL, imageResource.getPgUrl());
        imageResouceMap.put("cb", imageResource.getCb());
        imageResouceMap.put("cImei", imageResource.getcImei());
        imageResouceMap.put("cd", imageResource.getCd());
        imageResouceMap.put("ub", imageResource.getUb());
        imageResouceMap.put("uImei", imageResource.getuImei());
        imageResouceMap.put("ud", imageResource.getUd());
        imageResouceMap.put("ab", imageResource.getAb());
        imageResouceMap.put("aImei", imageResource.getaImei());
        imageResouceMap.put("ad", imageResource.getAd());
        imageResouceMap.put("db", imageResource.getDb());
        imageResouceMap.put("dImei", imageResource.getdImei());
        imageResouceMap.put("dd", imageResource.getDd());
        imageResouceMap.put("st", imageResource.getSt());
        imageResouceMap.put("ntfy", imageResource.getNtfy());
        return imageResouceMap;
    }

    /**
     * Holds id, theme, resource path, the thirteen image URLs, the ub/uImei/ud triple and ntfy;
     * description, the other triples and st are left out, so an update cannot change status.
     */
    public HashMap getHashMapObjectUpdate(MonthImageResourcesModel2 imageResource){
        HashMap imageResouceMap = new HashMap();
        if (imageResource == null) {
            return null;
        }
        imageResouceMap.put(COLUMN_ID, imageResource.getId());
        imageResouceMap.put(COLUMN_THEME, imageResource.getThm());
        imageResouceMap.put(MonthImageResourceData2.COLUMN_RESOURCE_PATH, imageResource.getRp());
        imageResouceMap.put(MonthImageResourceData2.COLUMN_MESKEREM_IMAGE_URL, imageResource.getMsUrl());
        imageResouceMap.put(MonthImageResourceData2.COLUMN_TIKIMT_IMAGE_URL, imageResource.getTkUrl());
        imageResouceMap.put(MonthImageResourceData2.COLUMN_HIDAR_IMAGE_URL, imageResource.getHdUrl());
        imageResouceMap.put(MonthImageResourceData2.COLUMN_TAHISAS_IMAGE_URL, imageResource.getThUrl());
        imageResouceMap.put(MonthImageResourceData2.COLUMN_TIR_IMAGE_URL, imageResource.getTrUrl());
        imageResouceMap.put(MonthImageResourceData2.COLUMN_YEKATIT_IMAGE_URL, imageResource.getYkUrl());
        imageResouceMap.put(MonthImageResourceData2.COLUMN_MEGABIT_IMAGE_URL, imageResource.getMgUrl());
        imageResouceMap.put(MonthImageResourceData2.COLUMN_MIYAZIYA_IMAGE_URL, imageResource.getMzUrl());
        imageResouceMap.put(MonthImageResourceData2.COLUMN_GINBOT_IMAGE_URL, imageResource.getGnUrl());
        imageResouceMap.put(MonthImageResourceData2.COLUMN_SENE_IMAGE_URL, imageResource.getSnUrl());
        imageResouceMap.put(MonthImageResourceData2.COLUMN_HAMLE_IMAGE_URL, imageResource.getHmUrl());
        imageResouceMap.put(MonthImageResourceData2.COLUMN_NEHASSE_IMAGE_URL, imageResource.getNhUrl());
        imageResouceMap.put(MonthImageResourceData2.COLUMN_PAGUME_IMAGE_URL, imageResource.getPgUrl());
        imageResouceMap.put("ub", imageResource.getUb());
        imageResouceMap.put("uImei", imageResource.getuImei());
        imageResouceMap.put("ud", imageResource.getUd());
        imageResouceMap.put("ntfy", imageResource.getNtfy());
        return imageResouceMap;
    }

    /**
     * Only the approval triple and the status, so approving touches no content fields.
     */
    public HashMap getHashMapObjectApprove(MonthImageResourcesModel2 imageResource){
        HashMap imageResouceMap = new HashMap();
        if (imageResource == null) {
            return null;
        }
        imageResouceMap.put("ab", imageResource.getAb());
        imageResouceMap.put("aImei", imageResource.getaImei());
        imageResouceMap.put("ad", imageResource.getAd());
        imageResouceMap.put("st", imageResource.getSt());
        return imageResouceMap;
    }

    /**
     * Only the deletion triple and the status; the row content is left as is.
     */
    public HashMap getHashMapObjectDelete(MonthImageResourcesModel2 imageResource){
        HashMap imageResouceMap = new HashMap();
        if (imageResource == null) {
            return null;
        }
        imageResouceMap.put("db", imageResource.getDb());
        imageResouceMap.put("dImei", imageResource.getdImei());
        imageResouceMap.put("dd", imageResource.getDd());
        imageResouceMap.put("st", imageResource.getSt());
        return imageResouceMap;
    }

    /**
     * Flattens the model for the local table, writing dates as Date.toString text so
     * setImageResourceModel can parse them back. cd is required: a null cd throws, while null ud,
     * ad or dd become "". A null model also throws.
     */
    public ContentValues getContentValueObject(MonthImageResourcesModel2 imageResource) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_ID, imageResource.getId());
        contentValues.put(COLUMN_THEME, imageResource.getThm());
        contentValues.put(COLUMN_DESCRIPTION, imageResource.getDsc());
        contentValues.put(MonthImageResourceData2.COLUMN_RESOURCE_PATH, imageResource.getRp());
        contentValues.put(MonthImageResourceData2.COLUMN_MESKEREM_IMAGE_URL, imageResource.getMsUrl());
        contentValues.put(MonthImageResourceData2.COLUMN_TIKIMT_IMAGE_URL, imageResource.getTkUrl());
        contentValues.put(MonthImageResourceData2.COLUMN_HIDAR_IMAGE_URL, imageResource.getHdUrl());
        contentValues.put(MonthImageResourceData2.COLUMN_TAHISAS_IMAGE_URL, imageResource.getThUrl());
        contentValues.put(MonthImageResourceData2.COLUMN_TIR_IMAGE_URL, imageResource.getTrUrl());
        contentValues.put(MonthImageResourceData2.COLUMN_YEKATIT_IMAGE_URL, imageResource.getYkUrl());
        contentValues.put(MonthImageResourceData2.COLUMN_MEGABIT_IMAGE_URL, imageResource.getMgUrl());
        contentValues.put(MonthImageResourceData2.COLUMN_MIYAZIYA_IMAGE_URL, imageResource.getMzUrl());
        contentValues.put(MonthImageResourceData2.COLUMN_GINBOT_IMAGE_URL, imageResource.getGnUrl());
        contentValues.put(MonthImageResourceData2.COLUMN_SENE_IMAGE_URL, imageResource.getSnUrl());
        contentValues.put(MonthImageResourceData2.COLUMN_HAMLE_IMAGE_URL, imageResource.getHmUrl());
        contentValues.put(MonthImageResourceData2.COLUMN_NEHASSE_IMAGE_URL, imageResource.getNhUrl());
        contentValues.put(MonthImageResourceData2.COLUMN_PAGUME_IMAGE_URL, imageResource.getPgUrl());
        contentValues.put("cb", imageResource.getCb());
        contentValues.put("cImei", imageResource.getcImei());
        // The catch rethrows unchanged, so a null cd propagates to the caller, where the save and
        // sync methods turn it into a SQLiteException.
        try {
            contentValues.put("cd", imageResource.getCd().toString());
        } catch (Exception ex) {
            throw ex;
        }
        contentValues.put("ub", imageResource.getUb());
        contentValues.put("uImei", imageResource.getuImei());
        // Missing optional dates are stored as empty strings instead of failing the whole
        // conversion.
        try {
            contentValues.put("ud", imageResource.getUd().toString());
        } catch (Exception ex) {
            contentValues.put("ud", "");
        }
        contentValues.put("ab", imageResource.getAb());
        contentValues.put("aImei", imageResource.getaImei());
        try {
            contentValues.put("ad", imageResource.getAd().toString());
        } catch (Exception ex) {
            contentValues.put("ad" , "");
        }
        contentValues.put("db", imageResource.getDb());
        contentValues.put("dImei", imageResource.getdImei());
        try {
            contentValues.put("dd", imageResource.getDd().toString());
        } catch (Exception ex) {
            contentValues.put("dd", "");
        }
        contentValues.put("st", imageResource.getSt());
        contentValues.put("ntfy", imageResource.getNtfy());
        return contentValues;
    }

    /**
     * Builds an unfiltered query returning every column of every row in the table.
     */
    private String getSelectAllQuery(){
        return "SELECT * FROM " + TABLE_NAME;
    }
}
