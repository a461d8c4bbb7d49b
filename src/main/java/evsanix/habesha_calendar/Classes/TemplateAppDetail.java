/*
 * Holds values for one application record: an id, a version string, details of the current
 * install, details of an offered new version, two usage dates, a row stamp and a status flag. It
 * is a plain bean. Each getter returns its field as stored, and each setter assigns without
 * validation or copying, so Date fields share the caller's object.
 */
package evsanix.habesha_calendar.Classes;

import java.util.Date;

public class TemplateAppDetail {
    /**
     * No uniqueness or range is enforced here.
     */
    private int id;
    private String appVersion;
    private String currentVersionName;
    private String currentVersionApplicationId;
    /**
     * Kept as an int, while newVersionCode is a String. Comparing the two needs a conversion done
     * by the caller.
     */
    private int currentVersionCode;
    private Date currentVersionInstalledDate;
    private Date lastUsedDate;
    /**
     * Not derived from the other new-version fields. Nothing here keeps this flag consistent with
     * them.
     */
    private boolean newVersionAvailable;
    private String newVersionApplicationId;
    private String newVersionApplicationName;
    private String newVersionName;
    private String newVersionCode;
    private String newVersionLink;
    private Date rowStamp;
    private boolean status;

    /**
     * All fields start at Java defaults: 0, false or null.
     */
    public TemplateAppDetail() {
    }

    /**
     * Arguments are assigned in declaration order, one per field, with no checks. Passing a Date
     * here and changing it later also changes this object.
     */
    public TemplateAppDetail(int id, String appVersion, String currentVersionName, String currentVersionApplicationId, int currentVersionCode, Date currentVersionInstalledDate, Date lastUsedDate, boolean newVersionAvailable, String newVersionApplicationId, String newVersionApplicationName, String newVersionName, String newVersionCode, String newVersionLink, Date rowStamp, boolean status) {
        this.id = id;
        this.appVersion = appVersion;
        this.currentVersionName = currentVersionName;
        this.currentVersionApplicationId = currentVersionApplicationId;
        this.currentVersionCode = currentVersionCode;
        this.currentVersionInstalledDate = currentVersionInstalledDate;
        this.lastUsedDate = lastUsedDate;
        this.newVersionAvailable = newVersionAvailable;
        this.newVersionApplicationId = newVersionApplicationId;
        this.newVersionApplicationName = newVersionApplicationName;
        this.newVersionName = newVersionName;
        this.newVersionCode = newVersionCode;
        this.newVersionLink = newVersionLink;
        this.rowStamp = rowStamp;
        this.status = status;
    }

    /**
     * appVersion and currentVersionName are separate fields, and nothing here links them.
     */
    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCurrentVersionName() {
        return currentVersionName;
    }

    public void setCurrentVersionName(String currentVersionName) {
        this.currentVersionName = currentVersionName;
    }

    public String getCurrentVersionApplicationId() {
        return currentVersionApplicationId;
    }

    public void setCurrentVersionApplicationId(String currentVersionApplicationId) {
        this.currentVersionApplicationId = currentVersionApplicationId;
    }

    /**
     * Returns the stored Date itself, so a caller that modifies it changes this object.
     */
    public Date getCurrentVersionInstalledDate() {
        return currentVersionInstalledDate;
    }

    public void setCurrentVersionInstalledDate(Date currentVersionInstalledDate) {
        this.currentVersionInstalledDate = currentVersionInstalledDate;
    }

    public int getCurrentVersionCode() {
        return currentVersionCode;
    }

    public void setCurrentVersionCode(int currentVersionCode) {
        this.currentVersionCode = currentVersionCode;
    }

    public Date getLastUsedDate() {
        return lastUsedDate;
    }

    public void setLastUsedDate(Date lastUsedDate) {
        this.lastUsedDate = lastUsedDate;
    }

    /**
     * Boolean getters use the is prefix and setters the set prefix, matching bean naming.
     */
    public boolean isNewVersionAvailable() {
        return newVersionAvailable;
    }

    public void setNewVersionAvailable(boolean newVersionAvailable) {
        this.newVersionAvailable = newVersionAvailable;
    }

    public String getNewVersionApplicationId() {
        return newVersionApplicationId;
    }

    public void setNewVersionApplicationId(String newVersionApplicationId) {
        this.newVersionApplicationId = newVersionApplicationId;
    }

    public String getNewVersionApplicationName() {
        return newVersionApplicationName;
    }

    public void setNewVersionApplicationName(String newVersionApplicationName) {
        this.newVersionApplicationName = newVersionApplicationName;
    }

    public String getNewVersionName() {
        return newVersionName;
    }

    public void setNewVersionName(String newVersionName) {
        this.newVersionName = newVersionName;
    }

    /**
     * Returned as the String it was stored as, with no parsing.
     */
    public String getNewVersionCode() {
        return newVersionCode;
    }

    public void setNewVersionCode(String newVersionCode) {
        this.newVersionCode = newVersionCode;
    }

    public String getNewVersionLink() {
        return newVersionLink;
    }

    public void setNewVersionLink(String newVersionLink) {
        this.newVersionLink = newVersionLink;
    }

    public Date getRowStamp() {
        return rowStamp;
    }

    public void setRowStamp(Date rowStamp) {
        this.rowStamp = rowStamp;
    }

    /**
     * Returns the flag as last set, defaulting to false.
     */
    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
