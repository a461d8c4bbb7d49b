/*
 * Holds one record with an id, thm, dtl, pl, three url strings and a from/to date range, and
 * passes it to an IconicArticleData helper to save, update, approve, delete, clear and list;
 * syncing goes to an IconicArticleCloud helper. getActiveArticles reads the other way: it takes a
 * Cursor from the helper and turns each row into a model through cursorToModel. It drops rows
 * whose dates fail to parse and sorts the rest with this class as its own Comparator, so the
 * latest frD comes first. Both helpers are built only by the three-argument constructor.
 */
package evsanix.habesha_calendar.Models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.Window;
import android.widget.ListView;
import android.widget.ProgressBar;

import evsanix.habesha_calendar.Entities.IconicArticleCloud;
import evsanix.habesha_calendar.Entities.IconicArticleData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class IconicArticleModel extends CommonFields implements Comparator<IconicArticleModel> {
    //Fields
    private int id;
    private String thm;
    private String dtl;
    private String iUrl;
    public String documentId;
    private String pl;
    private String vUrl;
    private String wUrl;
    private Date frD;
    private Date toD;
    /**
     * Matches the text Date.toString() produces. Locale.ENGLISH lets the English day and month
     * names parse whatever the device language.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);
    //Localized
    private Context context;
    private IconicArticleData iad;
    private IconicArticleCloud iac;
    //Properties
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }

    public String getThm() {
        return thm;
    }
    public void setThm(String thm) {
        this.thm = thm;
    }

    public String getPl() {
        return pl;
    }
    public void setPl(String pl) {
        this.pl = pl;
    }

    public String getiUrl() {
        return iUrl;
    }
    public void setiUrl(String iUrl) {
        this.iUrl = iUrl;
    }

    public String getvUrl() {
        return vUrl;
    }
    public void setvUrl(String vUrl) {
        this.vUrl = vUrl;
    }

    public String getwUrl() {
        return wUrl;
    }
    public void setwUrl(String wUrl) {
        this.wUrl = wUrl;
    }

    public String getDtl() {
        return dtl;
    }
    public void setDtl(String dtl) {
        this.dtl = dtl;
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
    public IconicArticleModel(){}
    /**
     * Sets only the context. iad and iac stay null, so the delegating methods need the
     * three-argument form.
     */
    public IconicArticleModel(Context cxt){
        this();
        this.context=cxt;
    }

    public IconicArticleModel(Context cxt,Window window,ProgressBar progressBar){
        // Chaining through this(cxt) sets the context before either helper is built with it.
        this(cxt);
        iad =new IconicArticleData(this.context,window,progressBar);
        iac=new IconicArticleCloud(this.context,progressBar,window);
    }

    //Methods
    public void saveNewArticle(){
        iad.saveNewArticleCloud(this);
    }

    /**
     * A null bitmap falls back to the plain save; with an image, the local id is passed along.
     */
    public void saveNewArticle(Bitmap bitmap){
        if(bitmap!=null) {
            iad.saveNewArticleCloud(this,bitmap,this.id);
        }else{
            saveNewArticle();
        }
    }

    /**
     * The image path passes documentId, while the image save above passes id. Without an image,
     * only the model is sent.
     */
    public void updateArticle(Bitmap bitmap){
        if(bitmap!=null) {
            iad.updateArticleCloud(this,bitmap,this.documentId);
        }else{
            iad.updateArticleCloud(this);
        }
    }

    public void approveArticle(){
        iad.approveArticleCloud(this);
    }

    public void deleteArticle(){
        iad.deleteArticleCloud(this);
    }

    public void bindAllArticles(ListView listView){
        iad.bindAllArticles(listView);
    }

    public void syncLatestData(){
        this.iac.syncLatestData();
    }

    public List<IconicArticleModel> getAllArticles(){
        return null;
    }

    public ArrayList<IconicArticleModel> getActiveArticles(){
        ArrayList<IconicArticleModel> activeArticles = cursorToModelList(this.iad.getActiveArticles());
        // A fresh instance is used only as the comparator, because compare touches nothing of its
        // own.
        Collections.sort(activeArticles , new IconicArticleModel());
        return activeArticles;
    }

    public IconicArticleModel getArticle(int id){
        return null;
    }

    public long deleteUserIconicArticle(){
        return this.iad.deleteArticleUser(this);
    }

    public long clearAll(){
        return this.iad.clearAllUserArticles();
    }

    /**
     * Any exception from the helper turns into -1; otherwise the helper's result passes through.
     */
    public long updateRow(ContentValues cv,int id){
        try {
            return this.iad.updateArticle(cv, id);
        }catch (Exception ex){
            return -1;
        }
    }

    /**
     * Starts at the first row and adds one model per row until moveToNext fails. An empty or null
     * cursor makes the first read throw, and the catch returns an empty list. A failure midway
     * keeps the rows already added.
     */
    private ArrayList<IconicArticleModel> cursorToModelList(Cursor c){
        ArrayList<IconicArticleModel> m=new ArrayList<>();
        try {
            // When the cursor is open, the first test is true and the id check is skipped.
            if(!c.isClosed() || !c.isNull(c.getColumnIndex("id"))) {
                c.moveToFirst();
                do {
                    // a row with a bad date comes back null and is left out
                    IconicArticleModel mdl = cursorToModel(c);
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
     * Reads only the id, thm, dtl, iUrl, frD and toD columns, so pl, vUrl and wUrl stay null on
     * the returned model. A frD or toD that fails to parse, or is null, makes the whole row null.
     */
    private IconicArticleModel cursorToModel(Cursor c){
        IconicArticleModel mdl=new IconicArticleModel();
        mdl.setId(c.getInt(c.getColumnIndex("id")));
        mdl.setThm(c.getString(c.getColumnIndex("thm")));
        mdl.setDtl(c.getString(c.getColumnIndex("dtl")));
        mdl.setiUrl(c.getString(c.getColumnIndex("iUrl")));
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
        return mdl;
    }

    @Override
    public int compare(IconicArticleModel q, IconicArticleModel q1) {
        // The arguments are swapped for newest-first order. With q on day 2 and q1 on day 9, q1's
        // later date gives a positive result, so q1 is placed before q.
        return q1.getFrD().compareTo(q.getFrD());
    }
}
