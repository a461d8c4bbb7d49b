/*
 * Five kinds of dashboard message content, one per constant.
 */
package evsanix.habesha_calendar.Enums;

public enum DashMessageEnum {
    Notification,
    Greeting,
    HabeshaEvent,
    IconicArticle,
    EndUserLicense
}
