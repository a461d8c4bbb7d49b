/*
 * Represents a user-created calendar event and also gives access to the stored events. Instances
 * built with a Context get a UserEventData that runs the inserts, updates, deletes and queries,
 * and each row read back is copied into a new model by one of two cursor mappers. Read methods
 * return either raw cursors or lists. The list methods keep an event only when its
 * notify-current-year-only flag is 0, or is 1 with a year equal to Common.cYear. Lists are ordered
 * by passing a new instance as the Comparator, and its compare turns each event's date and time
 * into a Calendar through CalendarCore and Utility.
 */
package evsanix.habesha_calendar.Models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import evsanix.habesha_calendar.Classes.CalendarCore;
import evsanix.habesha_calendar.Classes.Common;
import evsanix.habesha_calendar.Classes.Utility;
import evsanix.habesha_calendar.Entities.UserEventData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Implements Comparator over its own type, so any instance, including one from the no-argument
 * constructor, can sort event lists. compare reads only the two arguments and calendarCore, never
 * the receiving instance's own event fields.
 */
public class UserEventModel implements Comparator<UserEventModel>
{
    public static final String TABLE_NAME="USER_EVENT_TABLE";

    private int id;
    private String eName;
    private String ePlace;
    private int eYear;
    private int eMonth;
    private int eDay;
    private int eHoure;
    private int eMinute;
    /**
     * compare passes this value with eHoure to Utility.get24HourFormat to get the hour of day, so
     * both feed the ordering.
     */
    private int eMagnitude;
    private int notifyMe;
    private int notified;
    /**
     * The list filters read this flag as 0 or 1. With 0 the event is kept in every year, and with
     * 1 it is kept only when eYear equals Common.cYear. Any other value drops the event from
     * getAllUserEvents and getFilteredUserEventsList.
     */
    private int notifyCurrentYearOnly;
    private String url;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String geteName() {
        return eName;
    }

    public void seteName(String eName) {
        this.eName = eName;
    }

    public String getePlace() {
        return ePlace;
    }

    public void setePlace(String ePlace) {
        this.ePlace = ePlace;
    }

    public int geteYear() {
        return eYear;
    }

    public void seteYear(int eYear) {
        this.eYear = eYear;
    }

    public int geteMonth() {
        return eMonth;
    }

    public void seteMonth(int eMonth) {
        this.eMonth = eMonth;
    }

    public int geteDay() {
        return eDay;
    }

    public void seteDay(int eDay) {
        this.eDay = eDay;
    }

    public int geteHoure() {
        return eHoure;
    }

    public void seteHoure(int eHoure) {
        this.eHoure = eHoure;
    }

    public int geteMinute() {
        return eMinute;
    }

    public void seteMinute(int eMinute) {
        this.eMinute = eMinute;
    }

    public int geteMagnitude() {
        return eMagnitude;
    }

    public void seteMagnitude(int eMagnitude) {
        this.eMagnitude = eMagnitude;
    }

    public int getNotifyMe() {
        return notifyMe;
    }

    public void setNotifyMe(int notifyMe) {
        this.notifyMe = notifyMe;
    }

    public int getNotifyCurrentYearOnly() {
        return notifyCurrentYearOnly;
    }

    public void setNotifyCurrentYearOnly(int notifyCurrentYearOnly) {
        this.notifyCurrentYearOnly = notifyCurrentYearOnly;
    }

    public int getNotified() {
        return notified;
    }

    public void setNotified(int notified) {
        this.notified = notified;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Only the constructors that take a Context create this data-access object, so an instance
     * from the no-argument constructor can sort and hold values but cannot run queries.
     */
    private UserEventData userEventData;
    /**
     * Used only by compare, to convert stored event dates before they go into a Calendar.
     */
    CalendarCore calendarCore;
    private List<UserEventModel> userEventModelList;


    private Context context;

    /**
     * Used for rows mapped from cursors and as the comparator given to Collections.sort; it gets
     * no UserEventData.
     */
    public UserEventModel() {
        this.calendarCore=new CalendarCore(this.context);
    }

    public UserEventModel(Context context) {
        this.calendarCore=new CalendarCore(this.context);
        this.context = context;
        userEventData = new UserEventData(context);
    }

    /**
     * Leaves notifyCurrentYearOnly at its default 0, so events built here pass the current-year
     * filter in every year. The fields are assigned before UserEventData is created because that
     * object receives this model.
     */
    public UserEventModel(Context context, int id, String eName, String ePlace, int eYear,
                          int eMonth, int eDay, int eHoure, int eMinute, int eMagnitude,
                          int notifyMe, int notified, String url) {

        this.calendarCore=new CalendarCore(this.context);
        this.context = context;
        this.id = id;
        this.eName = eName;
        this.ePlace = ePlace;
        this.eYear = eYear;
        this.eMonth = eMonth;
        this.eDay = eDay;
        this.eHoure = eHoure;
        this.eMinute = eMinute;
        this.eMagnitude = eMagnitude;
        this.notifyMe = notifyMe;
        this.notified = notified;
        this.url = url;

        userEventData = new UserEventData(context, this);
    }

    public UserEventModel(Context context, int id, String eName, String ePlace, int eYear,
                          int eMonth, int eDay, int eHoure, int eMinute, int eMagnitude,
                          int notifyMe, int notified, int notifyCurrentYearOnly, String url) {

        this.calendarCore=new CalendarCore(this.context);
        this.context = context;
        this.id = id;
        this.eName = eName;
        this.ePlace = ePlace;
        this.eYear = eYear;
        this.eMonth = eMonth;
        this.eDay = eDay;
        this.eHoure = eHoure;
        this.eMinute = eMinute;
        this.eMagnitude = eMagnitude;
        this.notifyMe = notifyMe;
        this.notified = notified;
        this.notifyCurrentYearOnly = notifyCurrentYearOnly;
        this.url = url;

        userEventData = new UserEventData(context, this);
    }

//******************** Basic CRUD ***************************************

    public long saveRow()
    {
        // Inserts the values from getContentValues, including the id key. Any exception, such as
        // one from a missing UserEventData, becomes -1, so callers must check for -1 rather than
        // catch.
        try
        {
            return userEventData.saveNewUserEvent(getContentValues());
        } catch (Exception ex)
        {
            return -1;
        }
    }

    /**
     * The caller's ContentValues go through unchanged, so their keys must be the column names used
     * in getContentValues; a failure yields -1.
     */
    public long updateRow(ContentValues contentValues, int id)
    {
        try {
            return userEventData.updateUserEvent(contentValues, id);
        } catch (Exception ex)
        {
            return -1;
        }
    }

    /**
     * Returns whatever the delete call returns, or -1 if it throws.
     */
    public long deleteRow(int id)
    {
        try {
            return userEventData.deleteUserEvent(id);
        } catch (Exception ex)
        {
            return -1;
        }
    }

    public UserEventModel getUserEvent(int id)// Return a single row (to get modifiable object)
    {
        Cursor cursor = userEventData.getUserEvent(id);
        // Only the first row is mapped. If the id matches nothing, null is returned and callers
        // must check for it.
        if (cursor.moveToFirst())
            return getUserEventModel(cursor);
        return null;
    }

/////////////////////// Getting User Events /////////////////////////////////////////////////////

    public List<UserEventModel> getAllUserEvents() // Return all events as list
    {
        List<UserEventModel> userEventModelList = new ArrayList<>();
        Cursor cursor = null;
        try
        {
            cursor = userEventData.getAllUserEvents();
            if (cursor.moveToFirst())
                do
                {
                    // getUserEventModel reads the "id" column as text and parses it, so this query
                    // must expose a numeric "id" column.
                    UserEventModel userEventModel = getUserEventModel(cursor);
                    // Current Year Check
                    if(userEventModel.getNotifyCurrentYearOnly()==0) //If this setting is not active add it
                        userEventModelList.add(userEventModel);

                    else if(userEventModel.getNotifyCurrentYearOnly() == 1 // If this setting is active add only those of current year
                            && Common.cYear == userEventModel.geteYear())
                        userEventModelList.add(userEventModel);
                }
                while (cursor.moveToNext());
        }
        catch (Exception ex)
        {
            // On any exception the rows gathered so far are returned unsorted; the finally block
            // still closes the cursor.
            return userEventModelList;
        }
        finally
        {
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }

        // Sorts in place into ascending date-time order. A fresh comparator instance is enough
        // because compare needs only calendarCore.
        Collections.sort(userEventModelList, new UserEventModel());
        return userEventModelList;
    }

    /**
     * No current-year filter is applied here, unlike getAllUserEvents. On an exception this
     * returns null rather than a partial list, so callers must handle null.
     */
    public List<UserEventModel> getTodayUserEvents(int year, int month, int day) // Return the events of the given date as list
    {
        List<UserEventModel> userEventModelList = new ArrayList<>();
        Cursor cursor = null;
        try
        {
            cursor = userEventData.getTodayUserEvents(year, month, day);
            if (cursor.moveToFirst())
                do
                {
                    UserEventModel userEventModel = getUserEventModel(cursor);
                    userEventModelList.add(userEventModel);


                }
                while (cursor.moveToNext());
        }
        catch (Exception ex)
        {
            return null;
        }
        finally
        {
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }

        Collections.sort(userEventModelList, new UserEventModel());
        return userEventModelList;
    }

    /**
     * The cursor goes to the caller, who must close it; null means the query threw.
     */
    public Cursor getAllUserEventsCursor() // Return all events as cursor
    {
        try {
            return userEventData.getAllUserEventsAdapter();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * cursorToModelList maps the rows by reading the "_id" column, then getFinalFilteredList
     * reduces them and the result is sorted. If anything throws after mapping, the mapped list
     * comes back without the year filter or the sort.
     */
    public List<UserEventModel> getFilteredUserEventsList(int filterBy, int month) // Return filtered events as list depending on notify current year only option
    {
        List<UserEventModel> userEventModelList = new ArrayList<>();
        try
        {
            Cursor cursor = userEventData.getFilteredUserEvents(filterBy, month);
            userEventModelList = cursorToModelList(cursor);

            final List<UserEventModel> finalFilteredList = getFinalFilteredList(userEventModelList);

            Collections.sort(finalFilteredList, new UserEventModel());
            return finalFilteredList;
        }

        catch (Exception ex)
        {
            return userEventModelList;
        }
    }

    /**
     * Applies the same rule as the loop in getAllUserEvents. Example with Common.cYear 2010: year
     * 2010 with flag 1 is kept, 2009 with flag 1 is dropped, 2009 with flag 0 is kept, and any
     * event with flag 2 is dropped.
     */
    private List<UserEventModel> getFinalFilteredList(List<UserEventModel> userEventModelList)
    {
        List<UserEventModel> finalFilteredList=new ArrayList<>();
        for (UserEventModel userEventModel:userEventModelList)
        {
            // Current Year Check
            //If this setting is not active add it
            if(userEventModel.getNotifyCurrentYearOnly()==0)
                finalFilteredList.add(userEventModel);
            //If this setting is active add only those of current year
            else if(userEventModel.getNotifyCurrentYearOnly() == 1
                    && Common.cYear == userEventModel.geteYear())
                finalFilteredList.add(userEventModel);
        }
        return finalFilteredList;
    }

    /**
     * The caller must close the returned cursor. The overload below also passes a year on to
     * UserEventData.
     */
    public Cursor getFilteredUserEventsCursor(int filterBy, int month) // Return filtered events as cursor
    {
    try
    {
        return userEventData.getFilteredUserEvents(filterBy, month);
    }

    catch (Exception ex)
    {
        return null;
    }
}

    public Cursor getFilteredUserEventsCursor(int filterBy, int month, int year) // Return filtered events as cursor
    {
        try
        {
            return userEventData.getFilteredUserEvents(filterBy, month, year);
        }

        catch (Exception ex)
        {
            return null;
        }
    }




    //////////////////////// Notification Callback Handling ////////////////////////////////////

    public  List<UserEventModel> getNoneTriggeredNotifications()
    {
        List<UserEventModel> userEventModelList = new ArrayList<>();
        Cursor cursor = null;
        try
        {
            cursor = userEventData.getNoneTriggeredNotifications();
            if (cursor.moveToFirst())
                do
                    userEventModelList.add(getUserEventModel(cursor));
                while (cursor.moveToNext());
        }
        catch (Exception ex)
        {
            return null;
        }
        finally
        {
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }

        return userEventModelList;
    }


    ////////////////////// Getting User Event ///////////////////////////////////////////////////

    private ArrayList<UserEventModel> cursorToModelList(Cursor cursor)
    {
        // Exceptions are swallowed, so the list holds only the rows mapped before a failure.
        ArrayList<UserEventModel> userEventModels=new ArrayList<>();
        try
        {
            // A closed cursor without an id yields an empty list
            if(cursor.isClosed() && cursor.isNull(cursor.getColumnIndex("id")))
                return userEventModels;

            // The result of moveToFirst is not checked. On an empty cursor the first column read
            // in cursorToModel throws, and the catch turns that into an empty list.
            cursor.moveToFirst();

            do
            {
                userEventModels.add(cursorToModel(cursor));

            }while (cursor.moveToNext());
        }
        catch (Exception ex)
        {
             ex.getMessage();
        }

        return userEventModels;
    }

    /**
     * Unlike getUserEventModel, this reads the key from the "_id" column with getInt, for cursors
     * that expose the key under that name. No Context is set on the result.
     */
    private UserEventModel cursorToModel(Cursor cursor)
    {
        UserEventModel userEventModel=new UserEventModel();

        userEventModel.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        userEventModel.seteName(cursor.getString(cursor.getColumnIndex("name")));
        userEventModel.setePlace(cursor.getString(cursor.getColumnIndex("place")));
        userEventModel.seteYear(cursor.getInt(cursor.getColumnIndex("year")));
        userEventModel.seteMonth(cursor.getInt(cursor.getColumnIndex("month")));
        userEventModel.seteDay(cursor.getInt(cursor.getColumnIndex("day")));
        userEventModel.seteHoure(cursor.getInt(cursor.getColumnIndex("hour")));
        userEventModel.seteMinute(cursor.getInt(cursor.getColumnIndex("minute")));
        userEventModel.seteMagnitude(cursor.getInt(cursor.getColumnIndex("magnitude")));
        userEventModel.setNotifyMe(cursor.getInt(cursor.getColumnIndex("notifyme")));
        userEventModel.setNotifyCurrentYearOnly(cursor.getInt(cursor.getColumnIndex("notify_this_year_only")));
        userEventModel.setNotified(cursor.getInt(cursor.getColumnIndex("notified")));
        userEventModel.setUrl(cursor.getString(cursor.getColumnIndex("url")));

        return userEventModel;
    }

    /**
     * Reads the key from "id" as a string and parses it. A null or non-numeric value throws
     * NumberFormatException, which the list callers catch.
     */
    private UserEventModel getUserEventModel(Cursor cursor)
    {
        UserEventModel userEventModel = new UserEventModel();

        userEventModel.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id"))));
        userEventModel.seteName(cursor.getString(cursor.getColumnIndex("name")));
        userEventModel.setePlace(cursor.getString(cursor.getColumnIndex("place")));
        userEventModel.seteYear(cursor.getInt(cursor.getColumnIndex("year")));
        userEventModel.seteMonth(cursor.getInt(cursor.getColumnIndex("month")));
        userEventModel.seteDay(cursor.getInt(cursor.getColumnIndex("day")));
        userEventModel.seteHoure(cursor.getInt(cursor.getColumnIndex("hour")));
        userEventModel.seteMinute(cursor.getInt(cursor.getColumnIndex("minute")));
        userEventModel.seteMagnitude(cursor.getInt(cursor.getColumnIndex("magnitude")));
        userEventModel.setNotifyMe(cursor.getInt(cursor.getColumnIndex("notifyme")));
        userEventModel.setNotified(cursor.getInt(cursor.getColumnIndex("notified")));
        userEventModel.setNotifyCurrentYearOnly(cursor.getInt(cursor.getColumnIndex("notify_this_year_only")));
        userEventModel.setUrl(cursor.getString(cursor.getColumnIndex("url")));

        return userEventModel;
    }

    ///////////////////////// Helper Method //////////////////////////////////////////////
    public ContentValues getContentValues()
    {
        // The keys match the columns the cursor mappers read, except that the key is written as
        // "id" while cursorToModel reads "_id".
        ContentValues values = new ContentValues();
        values.put("id", getId());
        values.put("name", geteName());
        values.put("place", getePlace());
        values.put("year", geteYear());
        values.put("month", geteMonth());
        values.put("day", geteDay());
        values.put("hour", geteHoure());
        values.put("minute", geteMinute());
        values.put("magnitude", geteMagnitude());
        values.put("notifyme", getNotifyMe());
        values.put("notified", getNotified());
        values.put("notify_this_year_only", getNotifyCurrentYearOnly());
        values.put("url", getUrl());

        return values;
    }

    /**
     * For each event, the day, the month minus one and the year go through ECtoGC_Converter. The
     * returned string is split on "/" into a DateInfo, and that date, the hour from
     * get24HourFormat and the minute are set on a Calendar. The two instants are then compared as
     * Dates, which gives ascending chronological order.
     */
    @Override
    public int compare(UserEventModel model1, UserEventModel model2)
    {
        int m1Time=Utility.get24HourFormat(model1.geteMagnitude(),model1.geteHoure());
        // The stored month is lowered by one before conversion, so a stored month of 1 is passed
        // as 0.
        Utility.DateInfo m1Date= Utility.getDateInfo(calendarCore.ECtoGC_Converter(model1.geteDay(), model1.geteMonth() - 1, model1.geteYear()),"/");
        Calendar c1=Calendar.getInstance();
        c1.set(m1Date.year,m1Date.month,m1Date.day,m1Time,model1.geteMinute());

        int m2Time=Utility.get24HourFormat(model2.geteMagnitude(),model2.geteHoure());
        Utility.DateInfo m2Date= Utility.getDateInfo(calendarCore.ECtoGC_Converter(model2.geteDay(),
                model2.geteMonth()-1,model2.geteYear()),"/");
        Calendar c2=Calendar.getInstance();
        c2.set(m2Date.year,m2Date.month,m2Date.day,m2Time,model2.geteMinute());

        return c1.getTime().compareTo(c2.getTime());
    }
}
