/*
 * Six image states; ordinals 0 to 5 follow declaration order, downloaded is 2.
 */
package evsanix.habesha_calendar.Enums;

public enum ImageResourceEnum {
    New,//0
    Published,//1
    downloaded,//2
    Deleted,//3
    Expired,//4
    Cached//5
}
