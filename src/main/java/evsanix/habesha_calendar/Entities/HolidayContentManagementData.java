/*
 * Stores holiday content records in a local SQLite table and hands the same records to a cloud
 * helper for saving, updating, approving, deleting and listing. Each record holds a reference, a
 * description, one detail text and one URL text for each of thirteen holidays, audit columns for
 * create, update, approve and delete, a status and a notify flag. Models become ContentValues for
 * local writes and HashMaps for cloud writes, and cursor rows are read back into models with dates
 * parsed from their stored text. Local sync keeps rows that already exist and only changes their
 * status, while new rows are inserted only when they are published.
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

import evsanix.habesha_calendar.Enums.HolidayContentManagementEnum;
import evsanix.habesha_calendar.Models.HolidayContentManagementModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Works in two modes: the one-argument constructor opens only the local database, and the
 * three-argument constructor also creates the cloud helper that every cloud-facing method depends
 * on.
 */
public class HolidayContentManagementData extends CommonFields {

    /**
     * Every local query in this class targets this one table, keyed by the integer id column.
     */
    public static final String TABLE_NAME = "HOLIDAY_CONTENT_MANAGEMENT_TABLE";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_REFERENCE = "ref";
    public static final String COLUMN_DESCRIPTION = "dsc";
    /**
     * Each holiday has a pair of TEXT columns: the "t" column holds its detail text and the "i"
     * column holds its URL text, and both are copied the same way in every mapping method below.
     */
    public static final String COLUMN_NEW_YEAR_DETAIL = "tNyr";
    public static final String COLUMN_NEW_YEAR_URL = "iNyr";
    public static final String COLUMN_MESKEL_DETAIL = "tMes";
    public static final String COLUMN_MESKEL_URL = "iMes";
    public static final String COLUMN_GENNA_DETAIL = "tGen";
    public static final String COLUMN_GENNA_URL = "iGen";
    public static final String COLUMN_TIMKET_DETAIL = "tTim";
    public static final String COLUMN_TIMKET_URL = "iTim";
    public static final String COLUMN_SIKLET_DETAIL = "tSik";
    public static final String COLUMN_SIKLET_URL = "iSik";
    public static final String COLUMN_FASIKA_DETAIL = "tFas";
    public static final String COLUMN_FASIKA_URL = "iFas";
    public static final String COLUMN_ADWA_DETAIL = "tAdw";
    public static final String COLUMN_ADWA_URL = "iAdw";
    public static final String COLUMN_ARBEGNOCH_DETAIL = "tArb";
    public static final String COLUMN_ARBEGNOCH_URL = "iArb";
    public static final String COLUMN_LABADEROCH_DETAIL = "tLab";
    public static final String COLUMN_LABADEROCH_URL = "iLab";
    public static final String COLUMN_GINBOT20_DETAIL = "tGin";
    public static final String COLUMN_GINBOT20_URL = "iGin";
    public static final String COLUMN_FITUR_DETAIL = "tFit";
    public static final String COLUMN_FITUR_URL = "iFit";
    public static final String COLUMN_MEWLID_DETAIL = "tMew";
    public static final String COLUMN_MEWLID_URL = "iMew";
    public static final String COLUMN_ADHA_DETAIL = "tAdh";
    public static final String COLUMN_ADHA_URL = "iAdh";
    /**
     * Defines 43 columns: id, reference and description, 26 holiday columns, 12 audit columns,
     * then st and ntfy. The DATE columns receive the Date.toString text written by
     * getContentValueObject, and initLogs parses that text back.
     */
    public static final String CREATE_HOLIDAY_CONTENT_MANAGEMENT_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
            "( " + COLUMN_ID + " INTEGER PRIMARY KEY," +
            COLUMN_REFERENCE + " TEXT," +
            COLUMN_DESCRIPTION + " TEXT," +
            COLUMN_NEW_YEAR_DETAIL + " TEXT, " +
            COLUMN_NEW_YEAR_URL + " TEXT, " +
            COLUMN_MESKEL_DETAIL + " TEXT, " +
            COLUMN_MESKEL_URL + " TEXT, " +
            COLUMN_GENNA_DETAIL + " TEXT, " +
            COLUMN_GENNA_URL + " TEXT, " +
            COLUMN_TIMKET_DETAIL + " TEXT, " +
            COLUMN_TIMKET_URL + " TEXT, " +
            COLUMN_SIKLET_DETAIL + " TEXT, " +
            COLUMN_SIKLET_URL + " TEXT, " +
            COLUMN_FASIKA_DETAIL + " TEXT, " +
            COLUMN_FASIKA_URL + " TEXT, " +
            COLUMN_ADWA_DETAIL + " TEXT, " +
            COLUMN_ADWA_URL + " TEXT, " +
            COLUMN_ARBEGNOCH_DETAIL + " TEXT, " +
            COLUMN_ARBEGNOCH_URL + " TEXT, " +
            COLUMN_LABADEROCH_DETAIL + " TEXT, " +
            COLUMN_LABADEROCH_URL + " TEXT, " +
            COLUMN_GINBOT20_DETAIL + " TEXT, " +
            COLUMN_GINBOT20_URL + " TEXT, " +
            COLUMN_FITUR_DETAIL + " TEXT, " +
            COLUMN_FITUR_URL + " TEXT, " +
            COLUMN_MEWLID_DETAIL + " TEXT, " +
            COLUMN_MEWLID_URL + " TEXT, " +
            COLUMN_ADHA_DETAIL + " TEXT, " +
            COLUMN_ADHA_URL + " TEXT, " +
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

    /**
     * Stays null after the one-argument constructor, so the cloud methods must only be called on
     * an instance built with the window and progress bar.
     */
    private HolidayContentManagementCloud hcmc;
    private HabeshaDb db;
    /**
     * Shared by initLogs for every date it parses. Its pattern is the one getContentValueObject
     * relies on when it stores dates.
     */
    SimpleDateFormat sdf;

    public HolidayContentManagementData(Context context) {
        db = new HabeshaDb(context);
        // The pattern, with an English locale, matches the text Date.toString produces, such as
        // weekday, month, day, time, zone and year. Dates written by getContentValueObject can
        // therefore be parsed back by initLogs.
        sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);
    }

    public HolidayContentManagementData(Context context, final Window window, final ProgressBar pb) {
        this(context);
        // Hands the progress bar and window on to the cloud helper, which receives them in the
        // reverse argument order.
        hcmc = new HolidayContentManagementCloud(context, pb, window);
    }

    /**
     * Projection for every local read. It must name each column that cursorToModel and initLogs
     * look up by name, because a missing column yields index -1 and a failed read.
     */
    private String[] getAllFields() {
        return new String[]{COLUMN_ID, COLUMN_REFERENCE, COLUMN_DESCRIPTION, COLUMN_NEW_YEAR_DETAIL, COLUMN_NEW_YEAR_URL,
                COLUMN_MESKEL_DETAIL, COLUMN_MESKEL_URL, COLUMN_GENNA_DETAIL, COLUMN_GENNA_URL,
                COLUMN_TIMKET_DETAIL, COLUMN_TIMKET_URL,
                COLUMN_SIKLET_DETAIL, COLUMN_SIKLET_URL,
                COLUMN_FASIKA_DETAIL, COLUMN_FASIKA_URL,
                COLUMN_ADWA_DETAIL, COLUMN_ADWA_URL,
                COLUMN_ARBEGNOCH_DETAIL, COLUMN_ARBEGNOCH_URL,
                COLUMN_LABADEROCH_DETAIL, COLUMN_LABADEROCH_URL,
                COLUMN_GINBOT20_DETAIL, COLUMN_GINBOT20_URL,
                COLUMN_FITUR_DETAIL, COLUMN_FITUR_URL,
                COLUMN_MEWLID_DETAIL, COLUMN_MEWLID_URL,
                COLUMN_ADHA_DETAIL, COLUMN_ADHA_URL,
                "cb", "cImei", "cd",
                "ub", "uImei", "ud",
                "ab", "aImei", "ad",
                "db", "dImei", "dd",
                "st", "ntfy"};
    }

    private String[] getClientFields() {
        return new String[]{COLUMN_ID,
                COLUMN_NEW_YEAR_DETAIL, COLUMN_NEW_YEAR_URL,
                COLUMN_MESKEL_DETAIL, COLUMN_MESKEL_URL, COLUMN_GENNA_DETAIL, COLUMN_GENNA_URL,
                COLUMN_TIMKET_DETAIL, COLUMN_TIMKET_URL,
                COLUMN_SIKLET_DETAIL, COLUMN_SIKLET_URL,
                COLUMN_FASIKA_DETAIL, COLUMN_FASIKA_URL,
                COLUMN_ADWA_DETAIL, COLUMN_ADWA_URL,
                COLUMN_ARBEGNOCH_DETAIL, COLUMN_ARBEGNOCH_URL,
                COLUMN_LABADEROCH_DETAIL, COLUMN_LABADEROCH_URL,
                COLUMN_GINBOT20_DETAIL, COLUMN_GINBOT20_URL,
                COLUMN_FITUR_DETAIL, COLUMN_FITUR_URL,
                COLUMN_MEWLID_DETAIL, COLUMN_MEWLID_URL,
                COLUMN_ADHA_DETAIL, COLUMN_ADHA_URL,
                "st"};
    }

    //region PUBLIC METHODS
    public long saveNewHolidayContentData(HolidayContentManagementModel model) throws SQLiteException {
        // Inserts only when no row with the model's id exists yet. An existing row is left
        // untouched and 0 is returned. Any failure, including a null creation date rejected by
        // getContentValueObject, is rethrown as a bare SQLiteException without the original cause.
        try {
            ContentValues newHolidayContent = getContentValueObject(model);
            // The cast is valid because ContentValues boxes the int id into an Integer when
            // getContentValueObject puts it.
            Cursor existingContent = getHolidayContentData((Integer) newHolidayContent.get(COLUMN_ID));
            if (existingContent == null || existingContent.getCount() <= 0) {
                // The empty cursor is closed before the insert so it is not left open on that
                // path.
                if (existingContent != null) existingContent.close();
                return db.saveRowData(TABLE_NAME, newHolidayContent);
            }
            existingContent.close();
        } catch (Exception ex) {
            throw new SQLiteException();
        }
        // Reached only when a row with this id already exists, so 0 tells the caller that nothing
        // was inserted.
        return 0;
    }

    /**
     * Sends the full save map, including the id, all holiday columns and every audit field, to the
     * cloud helper.
     */
    public void saveNewHolidayContentCloud(HolidayContentManagementModel model) {
        HashMap newHolidayContent = getHashMapObjectSave(model);
        hcmc.saveNewHolidayContent(newHolidayContent);
    }

    /**
     * Passes one field id, name and value straight to the cloud helper, without building a model
     * map.
     */
    public void saveSingleHolidayDetailCloud(String fieldId, String fieldName, String fieldValue) {
        hcmc.saveSingleHolidayContent(fieldId, fieldName, fieldValue);
    }

    /**
     * Same as the text-only overload, but also passes an image to the cloud helper alongside the
     * value.
     */
    public void saveSingleHolidayDetailCloud(String fieldId, String fieldName, Bitmap img, String fieldValue) {
        hcmc.saveSingleHolidayContent(fieldId, fieldName, img, fieldValue);
    }

    /**
     * id and the image are passed through unchanged. Their meaning is decided by the cloud
     * helper.
     */
    public void saveNewHolidayContentCloud(HolidayContentManagementModel model, Bitmap img, int id) {
        HashMap newHolidayContent = getHashMapObjectSave(model);
        hcmc.saveNewHolidayContent(newHolidayContent, img, id);
    }

    /**
     * Sends only the reduced update map, which has reference, description, update audit, status
     * and notify, so holiday detail and URL values in the model are not part of this call.
     */
    public void updateHolidayContentCloud(final HolidayContentManagementModel model, Bitmap img, final int id) {
        HashMap updatedHolidayContent = getHashMapObjectUpdate(model);
        hcmc.getAndUpdateHolidayContentCloud(updatedHolidayContent, img, id);
    }

    /**
     * The approve map carries only approver audit fields and status. The document id comes from
     * the model's public field, not from the map.
     */
    public void approveHolidayContentCloud(final HolidayContentManagementModel model) {
        HashMap approvedHolidayContent = getHashMapObjectApprove(model);
        hcmc.approveHolidayContentCloudData(approvedHolidayContent, model.documentId);
    }

    public void deleteHolidayContentCloud(final HolidayContentManagementModel model) {
        // The delete map carries the deleter audit fields and status, keyed by the model's
        // document id.
        HashMap deletedHolidayContent = getHashMapObjectDelete(model);
        hcmc.approveHolidayContentCloudData(deletedHolidayContent, model.documentId);
    }

    /**
     * Returns the cursor for the row with this id. The caller owns it and must close it, as
     * saveNewHolidayContentData does. Lookup errors become a bare SQLiteException.
     */
    public Cursor getHolidayContentData(int holidayContentId) {
        try {
            return db.getRowData(TABLE_NAME, getAllFields(), COLUMN_ID, holidayContentId);
        } catch (Exception ex) {
            throw new SQLiteException();
        }
    }

    public Cursor getAllHolidayContents() {
        return null;
    }

    public void bindAllHolidayContents(final ListView lv) {
        // The cloud helper fills the list view itself, and nothing is returned or cached here.
        hcmc.bindAllHolidayContents(lv);
    }

    /**
     * Merges cloud models into the local table one by one. For example, a model with id 7 that
     * already exists locally only gets its st value overwritten. A model with id 8 that is missing
     * locally is inserted in full only if its st equals the Published ordinal, and skipped
     * otherwise. Any failure stops the loop and is rethrown as SQLiteException, so models already
     * processed stay written.
     */
    public void syncHolidayContentsToLocal(ArrayList<HolidayContentManagementModel> holidayContents, Context context) throws SQLiteException {
        try {
            Cursor myHolidayContent;
            for (HolidayContentManagementModel model : holidayContents) {
                myHolidayContent = getHolidayContentData(model.getId());
                //if data exists
                if (myHolidayContent != null && myHolidayContent.getCount() > 0) {
                    //update the status flag
                    ContentValues holidayContent = new ContentValues();
                    // Only the status column is rewritten here. Detail, URL and audit columns of
                    // an existing row keep their local values.
                    holidayContent.put("st", model.getSt());
                    db.updateRow(TABLE_NAME, holidayContent, COLUMN_ID, model.getId());
                } else {
                    // st holds enum ordinals, so reordering HolidayContentManagementEnum would
                    // change which stored rows count as published.
                    if (model.getSt() == HolidayContentManagementEnum.Published.ordinal()) {
                        ContentValues holidayContent = getContentValueObject(model);
                        db.saveRowData(TABLE_NAME, holidayContent);
                    }
                }
            }
        } catch (Exception ex) {
            throw new SQLiteException();
        }
    }

    /**
     * Always returns a model. When no published row is found, the model is the freshly constructed
     * one, with whatever defaults its constructor sets.
     */
    public HolidayContentManagementModel getLatestHolidayContentData(Context context) throws SQLiteException {
        HolidayContentManagementModel model = new HolidayContentManagementModel(context);
        try {
            // Filters on st equal to the Published ordinal and passes "id DESC" and "1" as extra
            // arguments, so the intended result is the published row with the highest id.
            Cursor contentCursor = db.getRowData(TABLE_NAME, getAllFields(), "st", HolidayContentManagementEnum.Published.ordinal(), COLUMN_ID + " DESC ", "1");
            if (contentCursor != null && contentCursor.getCount() > 0) {
                cursorToModel(contentCursor, model);
            }
            return model;
        } catch (Exception ex) {
            throw new SQLiteException();
        }
    }


    /**
     * Copies the first row of the cursor into the model by column name. It returns without changes
     * for a closed or empty cursor. Any read error is rethrown wrapped in a plain Exception, which
     * the public callers turn into SQLiteException.
     */
    private void cursorToModel(Cursor cursor, HolidayContentManagementModel model) throws Exception {
        try {
            if (cursor.isClosed() || (cursor.getCount() == 0))
                return;
            // Only the first row is read, so a cursor holding several rows contributes just one
            // record.
            cursor.moveToFirst();

            // Columns are looked up by name, so their order in getAllFields does not matter, but
            // each name must be present in the projection.
            int id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
            model.setId(id);
            String ref = cursor.getString(cursor.getColumnIndex(COLUMN_REFERENCE));
            model.setRef(ref);
            String dsc = cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION));
            model.setDsc(dsc);
            String tNyr = cursor.getString(cursor.getColumnIndex(COLUMN_NEW_YEAR_DETAIL));
            model.settNyr(tNyr);
            String iNyr = cursor.getString(cursor.getColumnIndex(COLUMN_NEW_YEAR_URL));
            model.setiNyr(iNyr);
            String tMes = cursor.getString(cursor.getColumnIndex(COLUMN_MESKEL_DETAIL));
            model.settMes(tMes);
            String iMes = cursor.getString(cursor.getColumnIndex(COLUMN_MESKEL_URL));
            model.setiMes(iMes);
            String tGen = cursor.getString(cursor.getColumnIndex(COLUMN_GENNA_DETAIL));
            model.settGen(tGen);
            String iGen = cursor.getString(cursor.getColumnIndex(COLUMN_GENNA_URL));
            model.setiGen(iGen);
            String tTim = cursor.getString(cursor.getColumnIndex(COLUMN_TIMKET_DETAIL));
            model.settTim(tTim);
            String iTim = cursor.getString(cursor.getColumnIndex(COLUMN_TIMKET_URL));
            model.setiTim(iTim);
            String tSik = cursor.getString(cursor.getColumnIndex(COLUMN_SIKLET_DETAIL));
            model.settSik(tSik);
            String iSik = cursor.getString(cursor.getColumnIndex(COLUMN_SIKLET_URL));
            model.setiSik(iSik);
            String tFas = cursor.getString(cursor.getColumnIndex(COLUMN_FASIKA_DETAIL));
            model.settFas(tFas);
            String iFas = cursor.getString(cursor.getColumnIndex(COLUMN_FASIKA_URL));
            model.setiFas(iFas);
            String tArb = cursor.getString(cursor.getColumnIndex(COLUMN_ARBEGNOCH_DETAIL));
            model.settArb(tArb);
            String iArb = cursor.getString(cursor.getColumnIndex(COLUMN_ARBEGNOCH_URL));
            model.setiArb(iArb);
            String tLab = cursor.getString(cursor.getColumnIndex(COLUMN_LABADEROCH_DETAIL));
            model.settLab(tLab);
            String iLab = cursor.getString(cursor.getColumnIndex(COLUMN_LABADEROCH_URL));
            model.setiLab(iLab);
            String tAdw = cursor.getString(cursor.getColumnIndex(COLUMN_ADWA_DETAIL));
            model.settAdw(tAdw);
            String iAdw = cursor.getString(cursor.getColumnIndex(COLUMN_ADWA_URL));
            model.setiAdw(iAdw);
            String tGin = cursor.getString(cursor.getColumnIndex(COLUMN_GINBOT20_DETAIL));
            model.settGin(tGin);
            String iGin = cursor.getString(cursor.getColumnIndex(COLUMN_GINBOT20_URL));
            model.setiGin(iGin);
            String tFit = cursor.getString(cursor.getColumnIndex(COLUMN_FITUR_DETAIL));
            model.settFit(tFit);
            String iFit = cursor.getString(cursor.getColumnIndex(COLUMN_FITUR_URL));
            model.setiFit(iFit);
            String tMew = cursor.getString(cursor.getColumnIndex(COLUMN_MEWLID_DETAIL));
            model.settMew(tMew);
            String iMew = cursor.getString(cursor.getColumnIndex(COLUMN_MEWLID_URL));
            model.setiMew(iMew);
            String tAdh = cursor.getString(cursor.getColumnIndex(COLUMN_ADHA_DETAIL));
            model.settAdh(tAdh);
            String iAdh = cursor.getString(cursor.getColumnIndex(COLUMN_ADHA_URL));
            model.setiAdh(iAdh);

            // st and ntfy are read as integers. A NULL stored in either column comes back as 0
            // through Cursor.getInt.
            int st = cursor.getInt(cursor.getColumnIndex("st"));
            model.setSt(st);
            int ntfy = cursor.getInt(cursor.getColumnIndex("ntfy"));
            model.setNtfy(ntfy);
            // The boolean result of initLogs is not used, so a row without a parseable creation
            // date still yields a model with every non-audit field set.
            initLogs(cursor, model);
        } catch (Exception ex) {
            throw new Exception(ex);
        }
    }

    private void setHolidayContentModel(Cursor cursor, HolidayContentManagementModel model) {
        int id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
        model.setId(id);
        String ref = cursor.getString(cursor.getColumnIndex(COLUMN_REFERENCE));
        model.setRef(ref);
        String dsc = cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION));
        model.setDsc(dsc);
        String tNyr = cursor.getString(cursor.getColumnIndex(COLUMN_NEW_YEAR_DETAIL));
        model.settNyr(tNyr);
        String iNyr = cursor.getString(cursor.getColumnIndex(COLUMN_NEW_YEAR_URL));
        model.setiNyr(iNyr);
        String tMes = cursor.getString(cursor.getColumnIndex(COLUMN_MESKEL_DETAIL));
        model.settMes(tMes);
        String iMes = cursor.getString(cursor.getColumnIndex(COLUMN_MESKEL_URL));
        model.setiMes(iMes);
        String tGen = cursor.getString(cursor.getColumnIndex(COLUMN_GENNA_DETAIL));
        model.settGen(tGen);
        String iGen = cursor.getString(cursor.getColumnIndex(COLUMN_GENNA_URL));
        model.setiGen(iGen);
        String tTim = cursor.getString(cursor.getColumnIndex(COLUMN_TIMKET_DETAIL));
        model.settTim(tTim);
        String iTim = cursor.getString(cursor.getColumnIndex(COLUMN_TIMKET_URL));
        model.setiTim(iTim);
        String tSik = cursor.getString(cursor.getColumnIndex(COLUMN_SIKLET_DETAIL));
        model.settSik(tSik);
        String iSik = cursor.getString(cursor.getColumnIndex(COLUMN_SIKLET_URL));
        model.setiSik(iSik);
        String tFas = cursor.getString(cursor.getColumnIndex(COLUMN_FASIKA_DETAIL));
        model.settFas(tFas);
        String iFas = cursor.getString(cursor.getColumnIndex(COLUMN_FASIKA_URL));
        model.setiFas(iFas);
        String tArb = cursor.getString(cursor.getColumnIndex(COLUMN_ARBEGNOCH_DETAIL));
        model.settArb(tArb);
        String iArb = cursor.getString(cursor.getColumnIndex(COLUMN_ARBEGNOCH_URL));
        model.setiArb(iArb);
        String tLab = cursor.getString(cursor.getColumnIndex(COLUMN_LABADEROCH_DETAIL));
        model.settLab(tLab);
        String iLab = cursor.getString(cursor.getColumnIndex(COLUMN_LABADEROCH_URL));
        model.setiLab(iLab);
        String tAdw = cursor.getString(cursor.getColumnIndex(COLUMN_ADWA_DETAIL));
        model.settAdw(tAdw);
        String iAdw = cursor.getString(cursor.getColumnIndex(COLUMN_ADWA_URL));
        model.setiAdw(iAdw);
        String tGin = cursor.getString(cursor.getColumnIndex(COLUMN_GINBOT20_DETAIL));
        model.settGin(tGin);
        String iGin = cursor.getString(cursor.getColumnIndex(COLUMN_GINBOT20_URL));
        model.setiGin(iGin);
        String tFit = cursor.getString(cursor.getColumnIndex(COLUMN_FITUR_DETAIL));
        model.settFit(tFit);
        String iFit = cursor.getString(cursor.getColumnIndex(COLUMN_FITUR_URL));
        model.setiFit(iFit);
        String tMew = cursor.getString(cursor.getColumnIndex(COLUMN_MEWLID_DETAIL));
        model.settMew(tMew);
        String iMew = cursor.getString(cursor.getColumnIndex(COLUMN_MEWLID_URL));
        model.setiMew(iMew);
        String tAdh = cursor.getString(cursor.getColumnIndex(COLUMN_ADHA_DETAIL));
        model.settAdh(tAdh);
        String iAdh = cursor.getString(cursor.getColumnIndex(COLUMN_ADHA_URL));
        model.setiAdh(iAdh);

        int st = cursor.getInt(cursor.getColumnIndex("st"));
        model.setSt(st);
        int ntfy = cursor.getInt(cursor.getColumnIndex("ntfy"));
        model.setNtfy(ntfy);
        initLogs(cursor, model);
    }

    /**
     * Returns true and sets no audit field when "cd" is missing or unparseable. When "cd" parses,
     * it returns false. A later date that is empty or unparseable leaves that field unset.
     */
    private boolean initLogs(Cursor cursor, HolidayContentManagementModel model) {
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(sdf.parse(cursor.getString(cursor.getColumnIndex("cd"))));
        } catch (Exception ex) {
            return true;
        }
        // Creator name and device fields are only copied once the creation date parses. A row with
        // unreadable "cd" text leaves the whole audit block unset on the model.
        model.setCd(cal.getTime());
        String cb = cursor.getString(cursor.getColumnIndex("cb"));
        model.setCb(cb);
        Calendar cal2 = Calendar.getInstance();
        try {
            cal2.setTime(sdf.parse(cursor.getString(cursor.getColumnIndex("cd"))));
        } catch (Exception ex) {
        }
        model.setCd(cal2.getTime());
        String cb2 = cursor.getString(cursor.getColumnIndex("cb"));
        model.setCb(cb2);
        String cImei = cursor.getString(cursor.getColumnIndex("cImei"));
        model.setcImei(cImei);
        Calendar cal3 = Calendar.getInstance();
        try {
            // getContentValueObject writes an empty string when the update date is null. That
            // string fails to parse here, so the model's update date stays unset.
            cal3.setTime(sdf.parse(cursor.getString(cursor.getColumnIndex("ud"))));
            model.setUd(cal3.getTime());
        } catch (Exception ex) {
        }
        String ub = cursor.getString(cursor.getColumnIndex("ub"));
        model.setUb(ub);
        String uImei = cursor.getString(cursor.getColumnIndex("uImei"));
        model.setuImei(uImei);
        Calendar cal4 = Calendar.getInstance();
        try {
            // Same handling as the update date: an empty or malformed approval date is swallowed,
            // while the approver name and device are still copied below.
            cal4.setTime(sdf.parse(cursor.getString(cursor.getColumnIndex("ad"))));
            model.setAd(cal4.getTime());
        } catch (Exception ex) {
        }
        String ab = cursor.getString(cursor.getColumnIndex("ab"));
        model.setAb(ab);
        String aImei = cursor.getString(cursor.getColumnIndex("aImei"));
        model.setaImei(aImei);
        Calendar cal5 = Calendar.getInstance();
        try {
            // Same handling for the deletion date, and "db" is then read into a local named delb.
            cal5.setTime(sdf.parse(cursor.getString(cursor.getColumnIndex("dd"))));
            model.setDd(cal5.getTime());
        } catch (Exception ex) {
        }
        String delb = cursor.getString(cursor.getColumnIndex("db"));
        model.setDb(delb);
        String dImei = cursor.getString(cursor.getColumnIndex("dImei"));
        model.setdImei(dImei);
        return false;
    }

    /**
     * Builds the full cloud save map with every column, including id. Date values stay as Date
     * objects rather than the strings used for the local table. A null model returns null, not an
     * empty map.
     */
    public HashMap getHashMapObjectSave(HolidayContentManagementModel model) {
        HashMap hashMap = new HashMap();
        if (model == null)
            return null;
        hashMap.put(COLUMN_ID, model.getId());
        hashMap.put(COLUMN_REFERENCE, model.getRef());
        hashMap.put(COLUMN_DESCRIPTION, model.getDsc());
        hashMap.put(COLUMN_NEW_YEAR_DETAIL, model.gettNyr());
        hashMap.put(COLUMN_NEW_YEAR_URL, model.getiNyr());
        hashMap.put(COLUMN_MESKEL_DETAIL, model.gettMes());
        hashMap.put(COLUMN_MESKEL_URL, model.getiMes());
        hashMap.put(COLUMN_GENNA_DETAIL, model.gettGen());
        hashMap.put(COLUMN_GENNA_URL, model.getiGen());
        hashMap.put(COLUMN_TIMKET_DETAIL, model.gettTim());
        hashMap.put(COLUMN_TIMKET_URL, model.getiTim());
        hashMap.put(COLUMN_SIKLET_DETAIL, model.gettSik());
        hashMap.put(COLUMN_SIKLET_URL, model.getiSik());
        hashMap.put(COLUMN_FASIKA_DETAIL, model.gettFas());
        hashMap.put(COLUMN_FASIKA_URL, model.getiFas());
        hashMap.put(COLUMN_ADWA_DETAIL, model.gettAdw());
        hashMap.put(COLUMN_ADWA_URL, model.getiAdw());
        hashMap.put(COLUMN_ARBEGNOCH_DETAIL, model.gettArb());
        hashMap.put(COLUMN_ARBEGNOCH_URL, model.getiArb());
        hashMap.put(COLUMN_LABADEROCH_DETAIL, model.gettLab());
        hashMap.put(COLUMN_LABADEROCH_URL, model.getiLab());
        hashMap.put(COLUMN_GINBOT20_DETAIL, model.gettGin());
        hashMap.put(COLUMN_GINBOT20_URL, model.getiGin());
        hashMap.put(COLUMN_FITUR_DETAIL, model.gettFit());
        hashMap.put(COLUMN_FITUR_URL, model.getiFit());
        hashMap.put(COLUMN_MEWLID_DETAIL, model.gettMew());
        hashMap.put(COLUMN_MEWLID_URL, model.getiMew());
        hashMap.put(COLUMN_ADHA_DETAIL, model.gettAdh());
        hashMap.put(COLUMN_ADHA_URL, model.getiAdh());
        hashMap.put("cb", model.getCb());
        hashMap.put("cImei", model.getcImei());
        hashMap.put("cd", model.getCd());
        hashMap.put("ub", model.getUb());
        hashMap.put("uImei", model.getuImei());
        hashMap.put("ud", model.getUd());
        hashMap.put("ab", model.getAb());
        hashMap.put("aImei", model.getaImei());
        hashMap.put("ad", model.getAd());
        hashMap.put("db", model.getDb());
        hashMap.put("dImei", model.getdImei());
        hashMap.put("dd", model.getDd());
        hashMap.put("st", model.getSt());
        hashMap.put("ntfy", model.getNtfy());
        return hashMap;
    }

    /**
     * Partial map for cloud updates. It omits id, the creation and approval audit fields and all
     * per-holiday columns, so only reference, description, update audit, status and notify change.
     */
    public HashMap getHashMapObjectUpdate(HolidayContentManagementModel model) {
        HashMap hashMap = new HashMap();
        if (model == null)
            return null;
        hashMap.put(COLUMN_REFERENCE, model.getRef());
        hashMap.put(COLUMN_DESCRIPTION, model.getDsc());
        hashMap.put("ub", model.getUb());
        hashMap.put("uImei", model.getuImei());
        hashMap.put("ud", model.getUd());
        hashMap.put("st", model.getSt());
        hashMap.put("ntfy", model.getNtfy());
        return hashMap;
    }

    /**
     * Smallest update map: description plus updater name, device and date. Status is not included.
     */
    public HashMap getHashMapObjectSingleHolidayUpdate(HolidayContentManagementModel model) {
        HashMap hashMap = new HashMap();
        if (model == null)
            return null;
        hashMap.put(COLUMN_DESCRIPTION, model.getDsc());
        hashMap.put("ub", model.getUb());
        hashMap.put("uImei", model.getuImei());
        hashMap.put("ud", model.getUd());
        return hashMap;
    }

    /**
     * Approval map: approver name, device, date and the new status. Returns null for a null model.
     */
    public HashMap getHashMapObjectApprove(HolidayContentManagementModel model) {
        HashMap hashMap = new HashMap();
        if (model == null)
            return null;
        hashMap.put("ab", model.getAb());
        hashMap.put("aImei", model.getaImei());
        hashMap.put("ad", model.getAd());
        hashMap.put("st", model.getSt());
        return hashMap;
    }

    /**
     * Deletion map: deleter name, device, date and status. Any delete marking travels through the
     * status value and not through removing the record.
     */
    public HashMap getHashMapObjectDelete(HolidayContentManagementModel model) {
        HashMap hashMap = new HashMap();
        if (model == null)
            return null;
        hashMap.put("db", model.getDb());
        hashMap.put("dImei", model.getdImei());
        hashMap.put("dd", model.getDd());
        hashMap.put("st", model.getSt());
        return hashMap;
    }

    /**
     * Builds the full local row. Unlike the cloud maps, dates are stored as Date.toString text so
     * that initLogs can parse them with the shared format. The model must not be null, since no
     * check is made before the first getter call.
     */
    public ContentValues getContentValueObject(HolidayContentManagementModel model) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, model.getId());
        values.put(COLUMN_REFERENCE, model.getRef());
        values.put(COLUMN_DESCRIPTION, model.getDsc());
        values.put(COLUMN_NEW_YEAR_DETAIL, model.gettNyr());
        values.put(COLUMN_NEW_YEAR_URL, model.getiNyr());
        values.put(COLUMN_MESKEL_DETAIL, model.gettMes());
        values.put(COLUMN_MESKEL_URL, model.getiMes());
        values.put(COLUMN_GENNA_DETAIL, model.gettGen());
        values.put(COLUMN_GENNA_URL, model.getiGen());
        values.put(COLUMN_TIMKET_DETAIL, model.gettTim());
        values.put(COLUMN_TIMKET_URL, model.getiTim());
        values.put(COLUMN_SIKLET_DETAIL, model.gettSik());
        values.put(COLUMN_SIKLET_URL, model.getiSik());
        values.put(COLUMN_FASIKA_DETAIL, model.gettFas());
        values.put(COLUMN_FASIKA_URL, model.getiFas());
        values.put(COLUMN_ADWA_DETAIL, model.gettAdw());
        values.put(COLUMN_ADWA_URL, model.getiAdw());
        values.put(COLUMN_ARBEGNOCH_DETAIL, model.gettArb());
        values.put(COLUMN_ARBEGNOCH_URL, model.getiArb());
        values.put(COLUMN_LABADEROCH_DETAIL, model.gettLab());
        values.put(COLUMN_LABADEROCH_URL, model.getiLab());
        values.put(COLUMN_GINBOT20_DETAIL, model.gettGin());
        values.put(COLUMN_GINBOT20_URL, model.getiGin());
        values.put(COLUMN_FITUR_DETAIL, model.gettFit());
        values.put(COLUMN_FITUR_URL, model.getiFit());
        values.put(COLUMN_MEWLID_DETAIL, model.gettMew());
        values.put(COLUMN_MEWLID_URL, model.getiMew());
        values.put(COLUMN_ADHA_DETAIL, model.gettAdh());
        values.put(COLUMN_ADHA_URL, model.getiAdh());
        values.put("cb", model.getCb());
        values.put("cImei", model.getcImei());
        try {
            // A null creation date raises a NullPointerException that is rethrown as is, so a
            // model must have "cd" set before it can be saved locally.
            values.put("cd", model.getCd().toString());
        } catch (Exception exc) {
            throw exc;
        }
        values.put("ub", model.getUb());
        values.put("uImei", model.getuImei());
        try {
            // A missing update date is stored as an empty string instead of failing, and initLogs
            // later leaves that field unset when parsing fails.
            values.put("ud", model.getUd().toString());
        } catch (Exception exc) {
            values.put("ud", "");
        }
        values.put("ab", model.getAb());
        values.put("aImei", model.getaImei());
        try {
            // Same fallback for the approval date: null becomes an empty string.
            values.put("ad", model.getAd().toString());
        } catch (Exception exc) {
            values.put("ad", "");
        }
        values.put("db", model.getDb());
        values.put("dImei", model.getdImei());
        try {
            // Same fallback for the deletion date: null becomes an empty string.
            values.put("dd", model.getDd().toString());
        } catch (Exception exc) {
            values.put("dd", "");
        }
        // Status is stored as the enum ordinal integer, the value the published filters in
        // syncHolidayContentsToLocal and getLatestHolidayContentData compare against.
        values.put("st", model.getSt());
        values.put("ntfy", model.getNtfy());
        return values;
    }
    //endregion

    //region Local Database Queries
    private String getSelectAllQuery() {
        return "SELECT * FROM " + TABLE_NAME;
    }

    //endregion

}
