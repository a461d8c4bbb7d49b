/*
 * Feedback states; ordinals 0 to 3, so Replied is 2 and Deleted 3.
 */
package evsanix.habesha_calendar.Enums;

public enum UserFeedbackEnum {
    New,//0
    Read,//1
    Replied,//2
    Deleted//3
}
