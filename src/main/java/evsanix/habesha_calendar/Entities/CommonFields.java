/*
 * Shared string constants for audit and status fields: short keys for who created, updated,
 * deleted or approved a record, when, and from which device IMEI, plus status and notify-user
 * keys. EndUserLicenseCloud reads COLUMN_STATUS and COLUMN_CREATED_DATE from license maps through
 * these names.
 */
package evsanix.habesha_calendar.Entities;

public class CommonFields {
    public static final String COLUMN_CREATED_DATE = "cd";
    public static final String COLUMN_UPDATED_DATE = "ud";
    public static final String COLUMN_DELETED_DATE = "dd";
    public static final String COLUMN_APPROVED_DATE = "ad";
    public static final String COLUMN_CREATED_BY = "cb";
    public static final String COLUMN_UPDATED_BY = "ub";
    public static final String COLUMN_DELETED_BY = "db";
    public static final String COLUMN_APPROVED_BY = "ab";

    public static final String COLUMN_CREATED_IMEI = "cImei";
    public static final String COLUMN_UPDATED_IMEI = "uImei";
    public static final String COLUMN_DELETED_IMEI = "dImei";
    public static final String COLUMN_APPROVED_IMEI = "aImei";
    public static final String COLUMN_STATUS = "st";
    public static final String COLUMN_NOTIFY_USER = "ntfy";
}
