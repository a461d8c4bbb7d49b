/*
 * Holds one event shown in a month: its day, month, name, flags, optional place, and a magnitude
 * and time. It has no behavior; each constructor sets only the fields it takes, and the rest keep
 * Java defaults (0, false, null).
 */
package evsanix.habesha_calendar.Classes;

public class NationalDaysInMonth {
    public int day;
    public int month;
    public String eventName;
    public boolean isNationalEvent;
    public boolean isUserAdded;
    public String eventPlace;
    public int hour;
    public int minute;
    public int magnitude;
    /**
     * The argument order is isUserAdded then isNationalEvent, the reverse of the field
     * declarations. Magnitude, hour and minute stay 0 and eventPlace stays null.
     */
    public NationalDaysInMonth(int day,int month,String eventName,boolean isUserAdded,boolean isNationalEvent)
    {
        this.day = day;
        this.month = month;
        this.eventName = eventName;
        this.isUserAdded = isUserAdded;
        this.isNationalEvent = isNationalEvent;
    }
    /**
     * Month uses this form for table holidays, passing magnitude -1.
     */
    public NationalDaysInMonth(int day,int month,String eventName,boolean isUserAdded,boolean isNationalEvent,int magnitude,int hour,int minute)
    {
        this.day = day;
        this.month = month;
        this.eventName = eventName;
        this.isUserAdded = isUserAdded;
        this.isNationalEvent = isNationalEvent;
        this.magnitude = magnitude;
        this.hour = hour;
        this.minute = minute;
    }
    /**
     * This is the only constructor that sets eventPlace.
     */
    public NationalDaysInMonth(int day,int month,String eventName,String eventPlace,boolean isUserAdded,boolean isNationalEvent,int magnitude,int hour,int minute)
    {
        this.day = day;
        this.month = month;
        this.eventName = eventName;
        this.eventPlace = eventPlace;
        this.isUserAdded = isUserAdded;
        this.isNationalEvent = isNationalEvent;
        this.magnitude = magnitude;
        this.hour = hour;
        this.minute = minute;
    }
}
