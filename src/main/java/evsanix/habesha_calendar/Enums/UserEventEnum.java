/*
 * Three user event states, ordinals 0 to 2 in declaration order.
 */
package evsanix.habesha_calendar.Enums;

public enum UserEventEnum {
    New,
    Triggered,
    Canceled
}
