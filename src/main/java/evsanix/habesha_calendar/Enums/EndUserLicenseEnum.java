/*
 * License states; ordinals 0 to 3 follow declaration order as noted.
 */
package evsanix.habesha_calendar.Enums;

public enum EndUserLicenseEnum {
    New,//0
    Published,//1
    Deleted,//2
    Accepted//3
}
