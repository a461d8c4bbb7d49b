package evsanix.habesha_calendar.Models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import evsanix.habesha_calendar.Entities.SimpleNotificationCloud2;
import evsanix.habesha_calendar.Entities.SimpleNotificationData2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * This is a local entity class to create, update, delete notification message and insert to local (offline) db
 */
public class SimpleNotificationModel2 extends CommonFields implements Comparator<SimpleNotificationModel2> {

    private SimpleNotificationData2 snd;
    private SimpleNotificationCloud2 snc;
    private Context context;
    public String documentId; // document id in the cloud

    //region getters and setters
    private int id;          // holds notification id

    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }

    private String ti;      // holds message title

    public String getTi() {
        return ti;
    }
    public void setTi(String ti) {
        this.ti = ti;
    }

    private String ct;      // holds actual body message

    public String getCt() {
        return ct;
    }
    public void setCt(String ct) {
        this.ct = ct;
    }

    private Date frD;      // date from

    public Date getFrD() {
        return frD;
    }
    public void setFrD(Date frD) {
        this.frD = frD;
    }

    private Date toD;       // date to

    public Date getToD() {
        return toD;
    }
    public void setToD(Date toD) {
        this.toD = toD;
    }

    private int nio;

    public int getNio() {
        return nio;
    }
    public void setNio(int nio) {
        this.nio = nio;
    }

    private String iUrl;        // holds image url

    public String getiUrl() {
        return iUrl;
    }
    public void setiUrl(String iUrl) {
        this.iUrl = iUrl;
    }
    //endregion

    //region constructors
    public SimpleNotificationModel2() {
    }

    public SimpleNotificationModel2(Context context) {
        // Keeps the context; the data and cloud helpers stay null unless the three-argument
        // constructor is used.
        this();
        this.context = context;
    }

    /**
     * This is a special constructor to instantiate SimpleNotificationData2 and SimpleNotificationCloud2 classes.
     * It is used to save, update, delete and approve notification entities.
     *
     * @param context  is context of calling activity
     * @param progressBar is a progress bar to show progression of sync operations
     */
    public SimpleNotificationModel2(Context context, Window window, ProgressBar progressBar) {
        this(context);
        // Both helpers share the same window and progress bar, though the data and cloud helpers
        // take them in a different argument order.
        this.snd = new SimpleNotificationData2(this.context, window, progressBar);
        this.snc = new SimpleNotificationCloud2(this.context, progressBar, window);
    }
    //endregion

    //region CRUD operations on cloud

    public void saveNewNotification() {
        this.snd.saveNewNotificationCloud(this);
    }

    public void saveNewNotification(Bitmap bitmap) {
        // The bitmap path passes the local id; without a bitmap it falls back to the plain save.
        if (bitmap != null)
            this.snd.saveNewNotificationCloud(this, bitmap, this.id);
        else
            this.saveNewNotification();
    }

    public void updateNotification(Bitmap bitmap) {
        // Updating with an image needs documentId to be set beforehand.
        if (bitmap != null)
            this.snd.updateNotificationCloud(this, bitmap, this.documentId);
        else
            this.snd.updateNotificationCloud(this);
    }

    public void approveNotification() {
        this.snd.approveNotificationCloud(this);
    }

    public void deleteNotification() {
        this.snd.deleteNotificationCloud(this);
    }

    public List<SimpleNotificationModel2> getAllNotifications() {
        return null; //todo: implement it
    }

    public SimpleNotificationModel2 getNotification(int id) {
        return null; //todo: implement it
    }
    //endregion

    //region show list of notifications to the user
    public void bindAllNotifications(ListView lv) {
        this.snd.bindAllNotifications(lv);
    }
    //endregion

    //region get and save online to local data
    public void getRealTimeSimpleNotification(TextView textView, ImageView imageView) {
        this.snd.getRealTimeSimpleNotification(textView, imageView);
    }
    //endregion

    //region sync data
    public void syncLatestData() {
        this.snc.syncLatestData();
    }
    //endregion

    public ArrayList<SimpleNotificationModel2> getActiveNotifications() {
        var list = cursorToModelList(this.snd.getActiveNotifications());
        // A fresh instance serves only as the comparator, ordering by frD newest first.
        Collections.sort(list, new SimpleNotificationModel2()); //sorted from the latest
        return list;
    }

    public long deleteUserNotification() {
        return this.snd.deleteNotificationUser(this);
    }
    public long clearAll() {
        return this.snd.clearAllUserNotifications();
    }
    public long updateRow(ContentValues cv, int id) {
        try {
            // Any exception from the data layer is reported as -1 rather than thrown.
            return this.snd.updateNotification(cv, id);
        } catch (Exception e) {
            return -1;
        }
    }

    private ArrayList<SimpleNotificationModel2> cursorToModelList(Cursor cursor) {
        var models = new ArrayList<SimpleNotificationModel2>();
        try {
            // Returns early only when the cursor is closed and its id is null; an open empty
            // cursor reaches the loop below.
            if (cursor.isClosed() && cursor.isNull(cursor.getColumnIndex("id"))) return models;

            // On an empty cursor moveToFirst fails and cursorToModel throws, so the catch returns
            // the empty list.
            cursor.moveToFirst();
            do {
                // A row whose dates fail to parse is left out, so the later sort by frD finds a
                // date on every entry.
                var model = cursorToModel(cursor);
                if (model != null) models.add(model);
            } while (cursor.moveToNext());

            return models;
        } catch (Exception ex) {
            return models;
        }
    }

    private SimpleNotificationModel2 cursorToModel(Cursor cursor) {
        var model = new SimpleNotificationModel2();

        model.setId(cursor.getInt(cursor.getColumnIndex("id")));
        model.setTi(cursor.getString(cursor.getColumnIndex("ti")));
        model.setCt(cursor.getString(cursor.getColumnIndex("ct")));

        var cal = Calendar.getInstance();
        try {
            // frD and toD are stored as text in this format, so parsing must use the same pattern
            // as sdf.
            cal.setTime(sdf.parse(cursor.getString(cursor.getColumnIndex("frD"))));
            model.setFrD(cal.getTime());
        } catch (Exception ex) {
            // A missing or unparsable date discards the whole row by returning null.
            return null;
        }
        try {
            cal.setTime(sdf.parse(cursor.getString(cursor.getColumnIndex("toD"))));
            model.setToD(cal.getTime());
        } catch (Exception ex) {
            return null;
        }

        model.setNio(cursor.getInt(cursor.getColumnIndex("nio")));
        model.setiUrl(cursor.getString(cursor.getColumnIndex("iUrl")));

        return model;
    }

    /**
     * Fixed English locale so day and month names parse the same on every device locale;
     * SimpleDateFormat is not thread-safe and this instance is shared by its model.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);

    @Override
    public int compare(SimpleNotificationModel2 o1, SimpleNotificationModel2 o2) {
        // Both models need a non-null frD or this throws.
        var d1 = o1.getFrD();
        var d2 = o2.getFrD();
        // Arguments are swapped so later dates sort first.
        return d2.compareTo(d1);
    }
    //endregion
}
