/*
 * Three flags, Pending, Approved and Canceled, with ordinals 0 to 2.
 */
package evsanix.habesha_calendar.Enums;

public enum NotificationFlagEnum {
    Pending,
    Approved,
    Canceled
}
