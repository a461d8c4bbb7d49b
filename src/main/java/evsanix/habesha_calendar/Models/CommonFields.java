/*
 * Audit fields inherited by record models: who created, updated, approved and deleted a record,
 * from which imei, and when, plus integer status and notify values. The short accessor names such
 * as Cd, St and Ntfy line up with the cursor columns cd, st and ntfy that EndUserLicenseModel
 * reads into them.
 */
package evsanix.habesha_calendar.Models;

import java.util.Date;

public class CommonFields {
    private String createdBy;
    public String getCb() {return createdBy;}
    public void setCb(String createdBy) {this.createdBy = createdBy;}
    private String createdImei;
    public String getcImei() {return createdImei;}
    public void setcImei(String createdImei) {this.createdImei = createdImei;}
    /**
     * Dates are java.util.Date. EndUserLicenseModel fills createdDate by parsing the cd column
     * text, and it drops any row whose text fails to parse rather than keeping it without a date.
     */
    private Date createdDate;
    public Date getCd() {return createdDate;}
    public void setCd(Date createdDate) {this.createdDate = createdDate;}

    private String updatedBy;
    public String getUb() {return updatedBy;}
    public void setUb(String updatedBy) {this.updatedBy = updatedBy;}
    private String updatedImei;
    public String getuImei() {return updatedImei;}
    public void setuImei(String updatedImei) {this.updatedImei = updatedImei;}
    private Date updatedDate;
    public Date getUd() {return updatedDate;}
    public void setUd(Date updatedDate) {this.updatedDate = updatedDate;}

    private String approvedBy;
    public String getAb() {return approvedBy;}
    public void setAb(String approvedBy) {this.approvedBy = approvedBy;}
    private String approvedImei;
    public String getaImei() {return approvedImei;}
    public void setaImei(String approvedImei) {this.approvedImei = approvedImei;}
    private Date approvedDate;
    public Date getAd() {return approvedDate;}
    public void setAd(Date approvedDate) {this.approvedDate = approvedDate;}

    private String deletedBy;
    public String getDb() {return deletedBy;}
    public void setDb(String deletedBy) {this.deletedBy = deletedBy;}
    private String deletedImei;
    public String getdImei() {return deletedImei;}
    public void setdImei(String deletedImei) {this.deletedImei = deletedImei;}
    private Date deletedDate;
    public Date getDd() {return deletedDate;}
    public void setDd(Date deletedDate) {this.deletedDate = deletedDate;}

    /**
     * acceptLicense in EndUserLicenseModel stores EndUserLicenseEnum.Accepted.ordinal() here, so
     * the stored values follow that enum's declaration order.
     */
    private int status;
    public int getSt() {return status;}
    public void setSt(int status) {this.status = status;}
    private int notify;
    public int getNtfy() {return notify;}
    public void setNtfy(int notify) {this.notify = notify;}
}
