/*
 * Holds one activity-log entry (a user id, imei, table name, option, JSON snapshot and timestamp)
 * and sends it to ActivityLogCloud as a map. Build it with the seven-argument constructor, or with
 * the Context one plus setters, then call logActivity. That call flattens the fields with
 * getHashMapValues and hands the map to the ActivityLogCloud made in the constructor.
 */
package evsanix.habesha_calendar.Models;

import android.content.Context;

import evsanix.habesha_calendar.Classes.Common;
import evsanix.habesha_calendar.Entities.ActivityLogCloud;

import java.util.Calendar;
import java.util.HashMap;

public class ActivityLogModel {
    private long id;
    Context context;
    ActivityLogCloud activityLogCloud;
    /**
     * getId does not read the id field; each call computes a value from Common.getRequestCode on
     * the current Calendar, so setId has no effect on what gets logged.
     */
    public long getId() {return Common.getRequestCode(Calendar.getInstance());}
    public void setId(long id) {this.id = id;}
    private String userId;
    public String getuId() {return userId;}
    public void setuId(String userId) {this.userId = userId;}
    private String imei;
    public String getImei() {return imei;}
    public void setImei(String imei) {this.imei = imei;}
    private String tableName;
    public String getaTbl() {return tableName;}
    public void setaTbl(String tableName) {this.tableName = tableName;}
    private String option;
    public String getOpt() {return option;}
    public void setOpt(String option) {this.option = option;}
    private String jsonSnapshot;
    public String getjSnap() {return jsonSnapshot;}
    public void setjSnap(String jsonSnapshot) {this.jsonSnapshot = jsonSnapshot;}
    private String timestamp;
    public String getlTs() {return timestamp;}
    public void setlTs(String timestamp) {this.timestamp = timestamp;}

    public ActivityLogModel(Context context)
    {
        this.context = context;
        this.activityLogCloud = new ActivityLogCloud(this.context);
    }
    public ActivityLogModel(Context context, String userId, String imei
            , String tableName, String option, String jSnap, String lastTimestamp)
    {
        // Chaining here creates activityLogCloud before the fields are set, so logActivity works
        // whichever constructor was used.
        this(context);

        this.userId = userId;
        this.imei = imei;
        this.tableName = tableName;
        this.option = option;
        this.jsonSnapshot = jSnap;
        this.timestamp = lastTimestamp;
    }

    public void logActivity()
    {
        activityLogCloud.logActivity(getHashMapValues(this));
    }
    public HashMap getHashMapValues(ActivityLogModel model)
    {
        HashMap hashMap = new HashMap();
        // A null model returns null, not an empty map, and the keys below match the short getter
        // names.
        if(model == null)return null;
        hashMap.put("id", model.getId());
        hashMap.put("uId", model.getuId());
        hashMap.put("imei", model.getImei());

        hashMap.put("aTbl", model.getaTbl());
        hashMap.put("opt", model.getOpt());
        hashMap.put("jSnap", model.getjSnap());
        hashMap.put("lTs", model.getlTs());

        return hashMap;
    }

}
