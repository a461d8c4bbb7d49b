package evsanix.habesha_calendar.Models;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Window;
import android.widget.ListView;
import android.widget.ProgressBar;

import evsanix.habesha_calendar.Classes.TemplateImage;
import evsanix.habesha_calendar.Entities.MonthImageResourceCloud2;
import evsanix.habesha_calendar.Entities.MonthImageResourceData2;

import java.util.List;

/**
 * <p/>
 * This is a single record (entity) class and it gets and manipulates a single month image resource record.
 */
public class MonthImageResourcesModel2 extends CommonFields {

    private Context context;
    private MonthImageResourceData2 ird;
    private MonthImageResourceCloud2 irc;
    public String documentId; // document id in the cloud

    //region getters and setters
    private int id;            // primary key

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    private String thm;        //holds theme: a key word or number of the image resource

    public String getThm() {
        return thm;
    }

    public void setThm(String thm) {
        this.thm = thm;
    }

    private String dsc;        //holds description: explaining the theme behind (optional)

    public String getDsc() {
        return dsc;
    }

    public void setDsc(String dsc) {
        this.dsc = dsc;
    }

    private String rp;

    public String getRp() {
        return rp;
    }

    public void setRp(String rp) {
        this.rp = rp;
    }

    private String msUrl;

    public String getMsUrl() {
        return msUrl;
    }

    public void setMsUrl(String msUrl) {
        this.msUrl = msUrl;
    }

    private String tkUrl;

    public String getTkUrl() {
        return tkUrl;
    }

    public void setTkUrl(String tkUrl) {
        this.tkUrl = tkUrl;
    }

    private String hdUrl;

    public String getHdUrl() {
        return hdUrl;
    }

    public void setHdUrl(String hdUrl) {
        this.hdUrl = hdUrl;
    }

    private String thUrl;

    public String getThUrl() {
        return thUrl;
    }

    public void setThUrl(String thUrl) {
        this.thUrl = thUrl;
    }

    private String trUrl;

    public String getTrUrl() {
        return trUrl;
    }

    public void setTrUrl(String trUrl) {
        this.trUrl = trUrl;
    }

    private String ykUrl;

    public String getYkUrl() {
        return ykUrl;
    }

    public void setYkUrl(String ykUrl) {
        this.ykUrl = ykUrl;
    }

    private String mgUrl;

    public String getMgUrl() {
        return mgUrl;
    }

    public void setMgUrl(String mgUrl) {
        this.mgUrl = mgUrl;
    }

    private String mzUrl;

    public String getMzUrl() {
        return mzUrl;
    }

    public void setMzUrl(String mzUrl) {
        this.mzUrl = mzUrl;
    }

    private String gnUrl;

    public String getGnUrl() {
        return gnUrl;
    }

    public void setGnUrl(String gnUrl) {
        this.gnUrl = gnUrl;
    }

    private String snUrl;

    public String getSnUrl() {
        return snUrl;
    }

    public void setSnUrl(String snUrl) {
        this.snUrl = snUrl;
    }

    private String hmUrl;

    public String getHmUrl() {
        return hmUrl;
    }

    public void setHmUrl(String hmUrl) {
        this.hmUrl = hmUrl;
    }

    private String nhUrl;

    public String getNhUrl() {
        return nhUrl;
    }

    public void setNhUrl(String nhUrl) {
        this.nhUrl = nhUrl;
    }

    private String pgUrl;

    public String getPgUrl() {
        return pgUrl;
    }

    public void setPgUrl(String pgUrl) {
        this.pgUrl = pgUrl;
    }
    //endregion

    //region constructors
    public MonthImageResourcesModel2() {
    }

    public MonthImageResourcesModel2(Context context) {
        this.context = context;
    }

    /**
     * This is a special constructor to instantiate MonthImageResourceData and MonthImageResourceCloud classes.
     * It is used to save, update, delete and approve month Month Image Resource entities.
     *
     * @param context  is context of calling activity
     * @param progressBar is a progress bar to show progression of sync operations
     */
    public MonthImageResourcesModel2(Context context, Window window, ProgressBar progressBar) {
        // Delegates first so the context is stored before the data and cloud helpers are built
        // from it.
        this(context);
        // The data and cloud helpers exist only when this constructor is used; the other
        // constructors leave them null, so most instance methods here would then throw a
        // NullPointerException.
        this.ird = new MonthImageResourceData2(this.context, window, progressBar);
        this.irc = new MonthImageResourceCloud2(this.context, progressBar, window);
    }
    //endregion

    //region local data & data manipulation

    //region save to local data
    public void saveNewImageResource(List<TemplateImage> templateImages) {
        this.ird.saveNewImageResource(this, templateImages);
    }
    //endregion

    //region show list of ImageResource to the user
    public void bindAllImageResources(ListView lv) {
        this.ird.bindAllImageResources(lv);
    }
    //endregion

    //region get and save online to local data
    public void getAndSaveLatestImageResource() {
        // Replaces any existing data helper with one that has no window or progress bar, so this
        // call works on an instance made with only a context.
        this.ird = new MonthImageResourceData2(this.context, null, null);
        this.ird.getLatestImageResourceAndSaveToLocalDb();
    }
    //endregion

    //region get ImageResource object from local data
    public MonthImageResourcesModel2 getPendingLatestLocalImageResource() {
        return this.ird.getPendingLatestLocalImageResource();
    }
    //endregion

    //region get latest local data
    public MonthImageResourcesModel2 getCachedImageResourceData() {
        return this.ird.getCachedImageResourceData();
    }
    //endregion

    //endregion

    //region CRUD operations on cloud
    //region sync data
    public void syncLatestData() {
        this.irc.syncLatestData();
    }
    //endregion

    public void flagImageResourceAsCached(int id) {
        // All records are flagged expired before the chosen one is updated, so only the record
        // with this id carries the new state afterwards.
        this.ird.flagAllExpired();
        ContentValues cv = new ContentValues();
        // The state written is whatever this instance's st field holds; set it before calling.
        cv.put("st", this.getSt());
        this.ird.updateMonthImageResourceData(cv, id);
    }

    public void saveNewImageResource() {
        this.ird.saveNewImageResourceCloud(this);
    }

    public void saveNewImageResource(Bitmap bitmap) {
        // Without a bitmap this falls back to the plain save; with one, the local id is handed on
        // alongside the bitmap.
        if (bitmap != null)
            this.ird.saveNewImageResourceCloud(this, bitmap, this.id);
        else
            this.saveNewImageResource();
    }

    public void updateImageResource(Bitmap bitmap) {
        // The bitmap path needs documentId from the cloud, so that field must be set before
        // updating with an image.
        if (bitmap != null)
            this.ird.updateImageResourceCloud(this, bitmap, this.documentId);
        else
            this.ird.updateImageResourceCloud(this);
    }

    public void approveImageResource() {
        this.ird.approveImageResourceCloud(this);
    }

    public void deleteImageResource() {
        this.ird.deleteImageResourceCloud(this);
    }

    public List<MonthImageResourcesModel2> getAllImageResources() {
        // Always returns null for now; callers must handle a null list.
        return null; //todo: implement it
    }

    public MonthImageResourcesModel2 getImageResource(int id) {
        // Always returns null for now, whatever the id.
        return null; //todo: implement it
    }

    //endregion
}
