/*
 * Holds one record with an id, hd, grt, an image url and a from/to date range, and passes it to a
 * HolidayGreetingData helper to save, update, approve, delete, clear and list; syncing goes to a
 * HolidayGreetingCloud helper. Reading runs the other way. getActiveGreetings takes a Cursor from
 * the helper, and cursorToModelList walks it row by row through cursorToModel. Rows with dates
 * that do not parse are dropped, and the rest are sorted with this class acting as its own
 * Comparator, latest frD first. Both helpers exist only after the three-argument constructor.
 */
package evsanix.habesha_calendar.Models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.Window;
import android.widget.ListView;
import android.widget.ProgressBar;

import evsanix.habesha_calendar.Entities.HolidayGreetingCloud;
import evsanix.habesha_calendar.Entities.HolidayGreetingData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HolidayGreetingModel extends CommonFields implements Comparator<HolidayGreetingModel> {
    //Fields
    private int id;
    private String hd;
    private String grt;
    private String iUrl;
    public String documentId;
    private Date frD;
    private Date toD;
    /**
     * Parses text in the shape Date.toString() writes: an English three-letter day and month, then
     * time, zone and year. Locale.ENGLISH keeps those names parseable whatever the device
     * language.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);
    //Localized
    private Context context;
    private HolidayGreetingData hgd;
    private HolidayGreetingCloud hgc;
    //Properties
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }

    public String getHd() {
        return hd;
    }
    public void setHd(String hd) {
        this.hd = hd;
    }

    public String getGrt() {
        return grt;
    }
    public void setGrt(String grt) {
        this.grt = grt;
    }

    public String getiUrl() {
        return iUrl;
    }
    public void setiUrl(String iUrl) {
        this.iUrl = iUrl;
    }

    public Date getFrD() {
        return frD;
    }
    public void setFrD(Date frD) {
        this.frD = frD;
    }

    public Date getToD() {
        return toD;
    }
    public void setToD(Date toD) {
        this.toD = toD;
    }
    //Constructors
    public HolidayGreetingModel(){}
    /**
     * Sets only the context. hgd and hgc stay null, so the delegating methods need the
     * three-argument form.
     */
    public HolidayGreetingModel(Context cxt){
        this();
        this.context=cxt;
    }

    public HolidayGreetingModel(Context cxt,Window window,ProgressBar progressBar){
        // Chaining through this(cxt) sets the context first, so both helpers are built with it.
        this(cxt);
        hgd =new HolidayGreetingData(this.context,window,progressBar);
        hgc=new HolidayGreetingCloud(this.context,progressBar,window);
    }

    //Methods
    public void saveNewGreeting(){
        hgd.saveNewGreetingCloud(this);
    }

    /**
     * A null bitmap falls back to the plain save; with an image, the local id goes along.
     */
    public void saveNewGreeting(Bitmap bitmap){
        if(bitmap!=null) {
            hgd.saveNewGreetingCloud(this,bitmap,this.id);
        }else{
            saveNewGreeting();
        }
    }

    /**
     * The image path passes documentId where saving passes id. Without an image, only the model is
     * sent.
     */
    public void updateGreeting(Bitmap bitmap){
        if(bitmap!=null) {
            hgd.updateGreetingCloud(this,bitmap,this.documentId);
        }else{
            hgd.updateGreetingCloud(this);
        }
    }

    public void approveGreeting(){
        hgd.approveGreetingCloud(this);
    }

    public void deleteGreeting(){
        hgd.deleteGreetingCloud(this);
    }

    public void bindAllGreetings(ListView listView){
        hgd.bindAllGreetings(listView);
    }

    public void syncLatestData(){
        this.hgc.syncLatestData();
    }

    public List<HolidayGreetingModel> getAllHolidayGreetings(){
        return null;
    }

    public ArrayList<HolidayGreetingModel> getActiveGreetings(){
        ArrayList<HolidayGreetingModel> ag = cursorToModelList(this.hgd.getActiveGreetings());
        // A bare instance serves only as the comparator, since compare reads nothing from its own
        // fields.
        Collections.sort(ag , new HolidayGreetingModel());
        return ag;
    }

    public HolidayGreetingModel getHolidayGreeting(int id){
        return null;
    }

    public long deleteUserGreeting(){
        return this.hgd.deleteGreetingUser(this);
    }

    public long clearAll(){
        return this.hgd.clearAllUserGreetings();
    }

    /**
     * Any exception from the helper becomes -1; otherwise the helper's result is returned
     * unchanged.
     */
    public long updateRow(ContentValues cv,int id){
        try {
            return this.hgd.updateGreeting(cv, id);
        }catch (Exception ex){
            return -1;
        }
    }

    /**
     * Moves to the first row and adds a model per row until moveToNext fails. On an empty cursor,
     * moveToFirst fails, the first read throws, and the catch returns the still-empty list; a null
     * cursor ends the same way. A failure partway keeps the rows already added.
     */
    private ArrayList<HolidayGreetingModel> cursorToModelList(Cursor c){
        ArrayList<HolidayGreetingModel> m=new ArrayList<>();
        try {
            // For an open cursor the first test is already true, so the id check is not evaluated.
            if(!c.isClosed() || !c.isNull(c.getColumnIndex("id"))) {
                c.moveToFirst();
                do {
                    // cursorToModel returns null for a row with a bad date, which is left out so
                    // that sorting finds a frD on every entry.
                    HolidayGreetingModel mdl = cursorToModel(c);
                    if (mdl != null) m.add(mdl);
                } while (c.moveToNext());
            }
            return m;
        }catch (Exception e){
            e.getMessage();
            return m;
        }
    }

    /**
     * Fills id, hd, grt, iUrl, st and ntfy from their columns and parses frD, toD and cd with sdf.
     * If any of those three fails to parse or is null, the whole row returns null.
     */
    private HolidayGreetingModel cursorToModel(Cursor c){
        HolidayGreetingModel mdl=new HolidayGreetingModel();
        mdl.setId(c.getInt(c.getColumnIndex("id")));
        mdl.setHd(c.getString(c.getColumnIndex("hd")));
        mdl.setGrt(c.getString(c.getColumnIndex("grt")));
        Calendar cal=Calendar.getInstance();
        try {
            cal.setTime(sdf.parse(c.getString(c.getColumnIndex("frD"))));
            mdl.setFrD(cal.getTime());
        }catch (Exception ex){
            return null;
        }
        try {
            cal.setTime(sdf.parse(c.getString(c.getColumnIndex("toD"))));
            mdl.setToD(cal.getTime());
        }catch (Exception ex){
            return null;
        }
        try {
            cal.setTime(sdf.parse(c.getString(c.getColumnIndex("cd"))));
            mdl.setCd(cal.getTime());
        }catch (Exception ex){
            return null;
        }
        mdl.setiUrl(c.getString(c.getColumnIndex("iUrl")));
        mdl.setSt(c.getInt(c.getColumnIndex("st")));
        mdl.setNtfy(c.getInt(c.getColumnIndex("ntfy")));
        return mdl;
    }

    @Override
    public int compare(HolidayGreetingModel q, HolidayGreetingModel q1) {
        // The arguments are reversed, giving descending order. If q has frD on day 1 and q1 on day
        // 5, q1's date is later, the result is positive, and q1 sorts ahead of q.
        return q1.getFrD().compareTo(q.getFrD());
    }
}
