/*
 * Names of administrative actions grouped by content kind: two email actions, then save, update,
 * approve and delete for each content type. Image resources have no update entry, and holiday CMS
 * has an extra Add before Save.
 */
package evsanix.habesha_calendar.Enums;

public enum ActivityLogEnum {
    ReplyEmail,
    DeleteEmail,
    SaveNotification,
    UpdateNotification,
    ApproveNotification,
    DeleteNotification,

    SaveHolidayGreeting,
    UpdateHolidayGreeting,
    ApproveHolidayGreeting,
    DeleteHolidayGreeting,

    SaveHabeshaEvent,
    UpdateHabeshaEvent,
    ApproveHabeshaEvent,
    DeleteHabeshaEvent,

    SaveIconicArticle,
    UpdateIconicArticle,
    ApproveIconicArticle,
    DeleteIconicArticle,

    SaveImageResource,
    ApproveImageResource,
    DeleteImageResource,

    AddHolidayCMS,
    SaveHolidayCMS,
    ApproveHolidayCMS,
    DeleteHolidayCMS,

    SaveEndUserLicense,
    UpdateEndUserLicense,
    ApproveEndUserLicense,
    DeleteEndUserLicense,
}
