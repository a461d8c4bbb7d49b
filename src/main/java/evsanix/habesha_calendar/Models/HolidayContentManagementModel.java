/*
 * Holds one record made of an int id and many string fields, and hands it, or single field values,
 * to a HolidayContentManagementData helper to save, approve, delete, bind to a ListView and read
 * back the latest copy. Only syncLatestData goes to a HolidayContentManagementCloud helper
 * instead. The model adds no logic beyond picking which helper overload to call, so every method
 * relies on helpers built by a Context constructor. The one-argument constructor builds just the
 * data helper, the three-argument one builds both, and the no-argument one builds neither.
 */
package evsanix.habesha_calendar.Models;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Window;
import android.widget.ListView;
import android.widget.ProgressBar;

import evsanix.habesha_calendar.Entities.HolidayContentManagementCloud;
import evsanix.habesha_calendar.Entities.HolidayContentManagementData;

public class HolidayContentManagementModel extends CommonFields {
    //Fields
    private int id;
    private String ref;
    private String dsc;
    /**
     * From here the string fields come in pairs, one t-prefixed and one i-prefixed per suffix,
     * each with a bare getter and setter. No method of this class reads them, so their values
     * matter only to whatever receives the model.
     */
    private String tNyr;
    private String iNyr;
    private String tMes;
    private String iMes;
    private String tGen;
    private String iGen;
    private String tTim;
    private String iTim;
    private String tSik;
    private String iSik;
    private String tFas;
    private String iFas;
    private String tAdw;
    private String iAdw;
    private String tArb;
    private String iArb;
    private String tLab;
    private String iLab;
    private String tGin;
    private String iGin;
    private String tFit;
    private String iFit;
    private String tMew;
    private String iMew;
    private String tAdh;
    private String iAdh;
    /**
     * Public with no accessor, and neither set nor read by any method in this class.
     */
    public String documentId;
    //Localized
    private Context context;
    /**
     * Stays null after the no-argument constructor and is set by both Context constructors. Every
     * method except syncLatestData goes through it.
     */
    private HolidayContentManagementData hcmd;
    /**
     * Built only by the three-argument constructor, so syncLatestData needs that form.
     */
    private HolidayContentManagementCloud hcmc;
    //Properties
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }

    public String getRef() {
        return ref;
    }
    public void setRef(String ref) {
        this.ref = ref;
    }

    public String getDsc() {
        return dsc;
    }
    public void setDsc(String dsc) {
        this.dsc = dsc;
    }

    public String gettNyr() {
        return tNyr;
    }
    public void settNyr(String tNyr) {
        this.tNyr = tNyr;
    }

    public String getiNyr() {
        return iNyr;
    }
    public void setiNyr(String iNyr) {
        this.iNyr = iNyr;
    }

    public String gettMes() {
        return tMes;
    }
    public void settMes(String tMes) {
        this.tMes = tMes;
    }

    public String getiMes() {
        return iMes;
    }
    public void setiMes(String iMes) {
        this.iMes = iMes;
    }

    public String gettGen() {
        return tGen;
    }
    public void settGen(String tGen) {
        this.tGen = tGen;
    }

    public String getiGen() {
        return iGen;
    }
    public void setiGen(String iGen) {
        this.iGen = iGen;
    }

    public String gettTim() {
        return tTim;
    }
    public void settTim(String tTim) {
        this.tTim = tTim;
    }

    public String getiTim() {
        return iTim;
    }
    public void setiTim(String iTim) {
        this.iTim = iTim;
    }

    public String gettSik() {
        return tSik;
    }
    public void settSik(String tSik) {
        this.tSik = tSik;
    }

    public String getiSik() {
        return iSik;
    }
    public void setiSik(String iSik) {
        this.iSik = iSik;
    }

    public String gettFas() {
        return tFas;
    }
    public void settFas(String tFas) {
        this.tFas = tFas;
    }

    public String getiFas() {
        return iFas;
    }
    public void setiFas(String iFas) {
        this.iFas = iFas;
    }

    public String gettAdw() {
        return tAdw;
    }
    public void settAdw(String tAdw) {
        this.tAdw = tAdw;
    }

    public String getiAdw() {
        return iAdw;
    }
    public void setiAdw(String iAdw) {
        this.iAdw = iAdw;
    }

    public String gettArb() {
        return tArb;
    }
    public void settArb(String tArb) {
        this.tArb = tArb;
    }

    public String getiArb() {
        return iArb;
    }
    public void setiArb(String iArb) {
        this.iArb = iArb;
    }

    public String gettLab() {
        return tLab;
    }
    public void settLab(String tLab) {
        this.tLab = tLab;
    }

    public String getiLab() {
        return iLab;
    }
    public void setiLab(String iLab) {
        this.iLab = iLab;
    }

    public String gettGin() {
        return tGin;
    }
    public void settGin(String tGin) {
        this.tGin = tGin;
    }

    public String getiGin() {
        return iGin;
    }
    public void setiGin(String iGin) {
        this.iGin = iGin;
    }

    public String gettFit() {
        return tFit;
    }
    public void settFit(String tFit) {
        this.tFit = tFit;
    }

    public String getiFit() {
        return iFit;
    }
    public void setiFit(String iFit) {
        this.iFit = iFit;
    }

    public String gettMew() {
        return tMew;
    }
    public void settMew(String tMew) {
        this.tMew = tMew;
    }

    public String getiMew() {
        return iMew;
    }
    public void setiMew(String iMew) {
        this.iMew = iMew;
    }


    public String gettAdh() {
        return tAdh;
    }
    public void settAdh(String tAdh) {
        this.tAdh = tAdh;
    }

    public String getiAdh() {
        return iAdh;
    }
    public void setiAdh(String iAdh) {
        this.iAdh = iAdh;
    }
    //Constructors
    public HolidayContentManagementModel(){}
    /**
     * Builds just the data helper and leaves hcmc null, so use the three-argument form when
     * syncing is needed.
     */
    public HolidayContentManagementModel(Context cxt){
        super();
        this.context=cxt;
        hcmd =new HolidayContentManagementData(cxt);
    }

    /**
     * The same window and progress bar go to both helpers, but in different argument orders:
     * window before progressBar for the data helper, and progressBar before window for the cloud
     * one.
     */
    public HolidayContentManagementModel(Context cxt,Window window,ProgressBar progressBar){
        super();
        this.context=cxt;
        hcmd =new HolidayContentManagementData(cxt,window,progressBar);
        hcmc=new HolidayContentManagementCloud(cxt,progressBar,window);
    }

    //Methods
    public void saveNewHolidayContent(){
        // Passes this model itself, so the helper gets whatever field values were set before the
        // call; set them first.
        hcmd.saveNewHolidayContentCloud(this);
    }

    public void saveSingleHolidayDetail(String fieldId,String fieldName,Bitmap bitmap,String fieldValue){
        // The bitmap decides the overload. With an image the four-argument call is used, and a
        // null bitmap falls to the three-string call, which carries no image.
        if(bitmap!=null) {
            hcmd.saveSingleHolidayDetailCloud(fieldId, fieldName, bitmap, fieldValue);
        }else{
            hcmd.saveSingleHolidayDetailCloud(fieldId, fieldName, fieldValue);
        }
    }

    public void approveHolidayContent(){
        // Like deletion below, this hands over the whole model rather than a key, leaving the
        // helper to pick the fields it needs.
        hcmd.approveHolidayContentCloud(this);
    }

    public void deleteHolidayContent(){
        hcmd.deleteHolidayContentCloud(this);
    }

    public void updateHolidayContent(){

    }

    public void bindAllHolidayContents(ListView lvHC){
        // Hands the ListView straight to the data helper; this model adds nothing to the call.
        hcmd.bindAllHolidayContents(lvHC);
    }

    public void syncLatestData(){
        // Throws NullPointerException unless the three-argument constructor built hcmc.
        this.hcmc.syncLatestData();
    }

    /**
     * Returns a new model from the data helper, built with the context this instance was
     * constructed with. Any exception, including a NullPointerException when hcmd was never built,
     * is swallowed and gives null, so callers must check for null.
     */
    public HolidayContentManagementModel getLatestHolidayContentData(){
        try {
            return this.hcmd.getLatestHolidayContentData(this.context);
        }catch (Exception ex){
            return null;
        }
    }
}
