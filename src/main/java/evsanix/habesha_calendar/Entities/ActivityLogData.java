/*
 * Holds only string constants: short key names for activity-log columns behind longer constant
 * names, so stored records carry compact keys such as "lTs" and "jSnap".
 */
package evsanix.habesha_calendar.Entities;

public class ActivityLogData {
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_LOG_TIMESTAMP = "lTs";
    public static final String COLUMN_IMEI = "imei";
    public static final String COLUMN_USER_ID = "uId";
    public static final String COLUMN_AFFECTED_TABLE = "aTbl";
    public static final String COLUMN_OPERATION_TYPE = "opt";
    public static final String COLUMN_JSON_SNAPSHOT = "jSnap";


}
