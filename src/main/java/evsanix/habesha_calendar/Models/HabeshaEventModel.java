/*
 * Represents a Habesha event row and fronts its local store and cloud sync. Writes, deletes, list
 * binding and sync go to the HabeshaEventData and HabeshaEventCloud objects made by the
 * three-argument constructor, and save and update pick the bitmap call when an image is supplied.
 * Reads turn cursors from HabeshaEventData into models through cursorToModel, which needs three
 * parseable dates per row. The results are then sorted by from date, newest first.
 */
package evsanix.habesha_calendar.Models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.Window;
import android.widget.ListView;
import android.widget.ProgressBar;

import evsanix.habesha_calendar.Entities.HabeshaEventCloud;
import evsanix.habesha_calendar.Entities.HabeshaEventData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HabeshaEventModel extends CommonFields implements Comparator<HabeshaEventModel>
{
    private int id;
    public int getId() {return id;}
    public void setId(int id) {this.id = id;}

    private String theme;
    public String getThm() {return theme;}
    public void setThm(String theme) {this.theme = theme;}
    private String place;
    public String getPl() {return place;}
    public void setPl(String place) {this.place = place;}
    private Date eventDate;
    public Date getEvd() {return eventDate;}
    public void setEvd(Date eventDate) {this.eventDate = eventDate;}
    private String imageUrl;
    public String getiUrl() {return imageUrl;}
    public void setiUrl(String imageUrl) {this.imageUrl = imageUrl;}
    private String videoUrl;
    public String getvUrl() {return videoUrl;}
    public void setvUrl(String videoUrl) {this.videoUrl = videoUrl;}
    private String webUrl;
    public String getwUrl() {return webUrl;}
    public void setwUrl(String webUrl) {this.webUrl = webUrl;}
    private String details;
    public String getDtl() {return details;}
    public void setDtl(String details) {this.details = details;}
    private Date fromDate;
    public Date getFrD() {return fromDate;}
    public void setFrD(Date fromDate) {this.fromDate = fromDate;}
    private Date toDate;
    public Date getToD() {return toDate;}
    public void setToD(Date toDate) {this.toDate = toDate;}

    public String documentId;
    /**
     * The pattern parses the text form of java.util.Date.toString in English, so the evd, frD and
     * toD columns must hold dates in that form whatever the device locale.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);

    private Context context;
    private HabeshaEventData eventData;
    private HabeshaEventCloud eventCloud;

    public HabeshaEventModel()
    {
    }
    public HabeshaEventModel(Context context)
    {
        this();
        this.context=context;
    }
    /**
     * Only this constructor creates eventData and eventCloud, which every write, delete, bind and
     * sync method dereferences.
     */
    public HabeshaEventModel(Context context, Window currentWindow
            , ProgressBar progressBar)
    {
        this(context);
        this.eventData = new HabeshaEventData(this.context, currentWindow, progressBar);
        this.eventCloud = new HabeshaEventCloud(this.context, progressBar, currentWindow);
    }

    public void saveNewHabeshaEvent()
    {
        this.eventData.saveNewHabeshaEventCloud(this);
    }
    /**
     * With a bitmap the row is saved with the image and this.id; a null bitmap falls back to the
     * plain save.
     */
    public void saveNewHabeshaEvent(Bitmap bitmap)
    {
        if(bitmap != null)
            this.eventData.saveNewHabeshaEventCloud(this, bitmap, this.id);
        else
            saveNewHabeshaEvent();
    }
    /**
     * The image update is given documentId rather than id alongside the model, while a null bitmap
     * uses the plain update.
     */
    public void updateHabeshaEvent(Bitmap bitmap)
    {if(bitmap != null)
        this.eventData.updateHabeshaEventCloud(this, bitmap, this.documentId);
        else
        this.eventData.updateHabeshaEventCloud(this);
    }
    public void approveHabeshaEvent()
    {
        this.eventData.approveHabeshaEventCloud(this);
    }
    public void deleteHabeshaEvent()
    {
        this.eventData.deleteHabeshaEventCloud(this);
    }
    public void bindAllHabeshaEvents(ListView listView)
    {
        this.eventData.bindAllHabeshaEvents(listView);
    }
    public long deleteUserHabeshaEvent()
    {
        return this.eventData.deleteHabeshaEventUser(this);
    }
    /**
     * clearAll and deleteUserHabeshaEvent return the data layer's long result unchanged.
     */
    public long clearAll() {return this.eventData.clearAllHabeshaEvents();}
    /**
     * Any exception from the data layer becomes -1, so callers see a failure as a return value,
     * not as a throw.
     */
    public long updateRow(ContentValues values, int habeshaEventId)
    {
        try {
            return this.eventData.updateHabeshaEvent(values, habeshaEventId);
        }
        catch (Exception e)
        {
            return -1;
        }
    }
    public void syncLatestData()
    {
        this.eventCloud.syncLatestData();
    }
    public List<HabeshaEventModel> getAllHabeshaEvents()
    {
        return null;
    }
    public HabeshaEventModel getHabeshaEvent(int id)
    {
        return null;
    }
    public ArrayList<HabeshaEventModel> getActiveHabeshaEvents()
    {
        Cursor cursor = this.eventData.getActiveHabeshaEvents();
        ArrayList<HabeshaEventModel> models = cursorToModelList(cursor);
        // A row with any unparseable date is left out of the list, so every element has a fromDate.
        Collections.sort(models, new HabeshaEventModel());
        return models;
    }

    private ArrayList<HabeshaEventModel> cursorToModelList(Cursor cursor)
    {
        ArrayList<HabeshaEventModel> models = new ArrayList<HabeshaEventModel>();
        try {

            if (cursor.isClosed() && cursor.isNull(cursor.getColumnIndex("id")) ) {
                return models;
            }

            // A null or empty cursor throws on the first read. The empty catch then returns
            // whatever rows were already added, possibly none.
            cursor.moveToFirst();
            do {
                HabeshaEventModel model = cursorToModel(cursor);
                if (model != null) models.add(model);
            } while (cursor.moveToNext());

        } catch (Exception e) {
        }
        return models;
    }
    /**
     * Reads only id, thm, dtl, the three dates, iUrl and st; other fields such as place and the
     * video and web URLs stay null.
     */
    private HabeshaEventModel cursorToModel(Cursor cursor)
    {
        HabeshaEventModel model = new HabeshaEventModel();
        model.setId( cursor.getInt(
                cursor.getColumnIndex("id")) );

        model.setThm( cursor.getString(
                cursor.getColumnIndex("thm")) );

        model.setDtl( cursor.getString(
                cursor.getColumnIndex("dtl")) );

        // One Calendar is reused for all three parses. getTime returns a new Date each time, so
        // the earlier fields keep their values.
        Calendar myCalendar = Calendar.getInstance();
        try {
            myCalendar.setTime(dateFormat.parse(cursor.getString(
                    cursor.getColumnIndex("evd"))));
            model.setEvd(myCalendar.getTime());

        } catch (Exception e) {
            // A missing or unparseable evd, frD or toD rejects the whole row with null, and
            // cursorToModelList skips it.
            return null;
        }
        try {
            myCalendar.setTime(dateFormat.parse(cursor.getString(
                    cursor.getColumnIndex("frD"))));
            model.setFrD(myCalendar.getTime());

        } catch (Exception e) {
            return null;
        }
        try {
            myCalendar.setTime(dateFormat.parse(cursor.getString(
                    cursor.getColumnIndex("toD"))));
            model.setToD(myCalendar.getTime());

        } catch (Exception e) {
            return null;
        }

        model.setiUrl( cursor.getString(
                cursor.getColumnIndex("iUrl") ) );

        model.setSt( cursor.getInt(
                cursor.getColumnIndex("st") ) );

        return model;
    }

    /**
     * Orders by fromDate descending: an event starting later gets a negative result against the
     * other and sorts first. The comparator instance holds no data, so new HabeshaEventModel() is
     * enough.
     */
    @Override
    public int compare(HabeshaEventModel o1, HabeshaEventModel o2) {
        return o2.getFrD().compareTo(o1.getFrD());
    }
}
