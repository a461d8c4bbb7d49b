/*
 * Plain holder of private event fields; with no accessors or methods, nothing outside the class
 * can read or set them.
 */
package evsanix.habesha_calendar.Models;

import java.util.Date;

public class EventModel {
    private int id;
    private String name;
    private String place;
    private Date from;
    private String date;
    private Date until;
    private int notifyMinutes;
    private int notifyDays;
    private int status;
    private int alarmPeriod;
    private byte[] pictureData;
    private Date createdDate;
}
