/*
 * Represents an end-user license row and fronts its local store and cloud sync. Save, approve,
 * update, delete, list binding and sync go straight to the EndUserLicenseData and
 * EndUserLicenseCloud objects made by the three-argument constructor. Reads go the other way:
 * cursorToModel turns cursors from EndUserLicenseData into models and drops rows whose cd date
 * will not parse. Lists are then sorted newest first by the compare method this class implements.
 */
package evsanix.habesha_calendar.Models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.view.Window;
import android.widget.ListView;
import android.widget.ProgressBar;

import evsanix.habesha_calendar.Entities.EndUserLicenseCloud;
import evsanix.habesha_calendar.Entities.EndUserLicenseData;
import evsanix.habesha_calendar.Enums.EndUserLicenseEnum;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class EndUserLicenseModel extends CommonFields implements Comparator<EndUserLicenseModel>
{
    private int id;
    public int getId() {return id;}
    public void setId(int id) {this.id = id;}
    private String reference;
    public String getRef() {return reference;}
    public void setRef(String reference) {this.reference = reference;}

    private String description;
    public String getDsc() {return description;}
    public void setDsc(String description) {this.description = description;}
    private String terms;
    public String getTrm() {return terms;}
    public void setTrm(String terms) {this.terms = terms;}
    private String webUrl;
    public String getwUrl() {return webUrl;}
    public void setwUrl(String webUrl) {this.webUrl = webUrl;}

    public String documentId;
    /**
     * The pattern matches the text form of java.util.Date.toString and is fixed to English, so day
     * and month names parse on any device locale; the cd column is expected in this form.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat(
            "EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);


    private Context context;
    private EndUserLicenseData licenseData;
    private EndUserLicenseCloud licenseCloud;

    public EndUserLicenseModel()
    {
    }
    public EndUserLicenseModel(Context context)
    {
        this();
        this.context=context;
    }
    /**
     * Only this constructor creates licenseData and licenseCloud, and every operation below
     * dereferences one of them, so an instance from the other constructors fails on those calls.
     */
    public EndUserLicenseModel(Context context, Window currentWindow
            , ProgressBar progressBar)
    {
        this(context);
        this.licenseData = new EndUserLicenseData(this.context, currentWindow, progressBar);
        this.licenseCloud = new EndUserLicenseCloud(this.context, progressBar, currentWindow);
    }

    public void saveNewLicense()
    {
        this.licenseData.saveNewLicenseCloud(this);
    }
    public void approveLicense()
    {
        this.licenseData.approveLicenseCloud(this);
    }
    public void updateLicense()
    {
        this.licenseData.updateLicenseCloud(this);
    }
    public void deleteLicense()
    {
        this.licenseData.deleteLicenseCloud(this);
    }
    public void bindAllLicenses(ListView listView)
    {
        this.licenseData.bindAllLicenses(listView);
    }
    public void syncLatestData()
    {
        this.licenseCloud.syncLatestData();
    }
    public EndUserLicenseModel getActiveLicense()
    {
        Cursor cursor = this.licenseData.getActiveLicense();
        if(cursor != null && cursor.getCount() > 0) {
            // The cursor starts before the first row, so moveToNext lands on row one. Later rows
            // are ignored, and a first row with an unparseable cd makes this method return null.
            cursor.moveToNext();

            EndUserLicenseModel model = cursorToModel(cursor);
            return model;
        }
        return null;
    }
    public ArrayList<EndUserLicenseModel> getActiveLicenses()
    {
        Cursor cursor = this.licenseData.getActiveLicenses();
        ArrayList<EndUserLicenseModel> models = cursorToModelList(cursor);
        // Rows whose "cd" fails to parse are left out of the list, so every element has a date.
        Collections.sort(models, new EndUserLicenseModel());
        return models;
    }
    /**
     * Writes the ordinal of Accepted into st for this model's id and returns whatever
     * updateLicense returns; reordering EndUserLicenseEnum would change the stored number.
     */
    public long acceptLicense()
    {
        EndUserLicenseModel model = this;
        ContentValues values = new ContentValues();

        values.put("st", EndUserLicenseEnum.Accepted.ordinal());

        long ret = this.licenseData.updateLicense(values, model.getId());
        return ret;
    }

    private ArrayList<EndUserLicenseModel> cursorToModelList(Cursor cursor)
    {
        ArrayList<EndUserLicenseModel> models = new ArrayList<>();
        try {

            if (cursor.isClosed() && cursor.isNull(cursor.getColumnIndex("id")) ) {
                return models;
            }

            // A null or empty cursor makes a call below throw. The catch then ends the loop, and
            // the rows collected so far, possibly none, are returned.
            cursor.moveToFirst();
            do {
                EndUserLicenseModel model = cursorToModel(cursor);
                if (model != null) models.add(model);
            } while (cursor.moveToNext());

        } catch (Exception e) {
            String msg = e.getMessage();
        }
        return models;
    }
    private EndUserLicenseModel cursorToModel(Cursor cursor)
    {
        EndUserLicenseModel model = new EndUserLicenseModel();
        model.setId( cursor.getInt(
                cursor.getColumnIndex("id")) );

        model.setDsc(cursor.getString(
                cursor.getColumnIndex("dsc") ) );

        model.setTrm( cursor.getString(
                cursor.getColumnIndex("trm") ) );

        model.setwUrl( cursor.getString(
                cursor.getColumnIndex("wUrl") ) );

        // Any failure reading or parsing cd, including a null cell, rejects the whole row by
        // returning null, and the list builder skips null models.
        Calendar myCalendar = Calendar.getInstance();
        try {
            myCalendar.setTime(dateFormat.parse(cursor.getString(
                    cursor.getColumnIndex("cd"))));
            model.setCd(myCalendar.getTime());

        } catch (Exception e) {
            return null;
        }

        model.setSt( cursor.getInt(
                cursor.getColumnIndex("st") ) );

        model.setNtfy( cursor.getInt(
                cursor.getColumnIndex("ntfy") ) );

        return model;
    }

    /**
     * Sorts newest first by created date: if o1 was created earlier than o2 the result is
     * positive, so o2 comes first. Any instance works as the comparator because only the arguments
     * are used.
     */
    @Override
    public int compare(EndUserLicenseModel o1, EndUserLicenseModel o2) {
        return o2.getCd().compareTo(o1.getCd());
    }
}
