/*
 * Supplies the rows of a home-screen list widget with today's user events, using the Ethiopian
 * calendar date. populateListItem converts today's date, loads that day's events from the model
 * and turns each one into an EventListItem with preformatted strings. It runs from the constructor
 * and again from onDataSetChanged. getCount and getViewAt then read the same listItemList to build
 * one RemoteViews row per item, and toggleIconVisibilities sets the reminder icons for each row.
 */
package evsanix.habesha_calendar.Widgets;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import evsanix.habesha_calendar.Classes.Common;
import evsanix.habesha_calendar.Classes.Utility;
import evsanix.habesha_calendar.Models.UserEventModel;
import evsanix.habesha_calendar.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WidgetLargeListAdapter implements RemoteViewsService.RemoteViewsFactory {
    /**
     * This holds only EventListItem objects. getViewAt casts each entry back to that type.
     */
    private ArrayList listItemList = new ArrayList();
    ArrayList<UserEventModel> userEventModelList=new ArrayList<>();
    private Context context = null;


    public WidgetLargeListAdapter(Context context, Intent intent) {
        this.context = context;
        // The list is filled at construction, so rows are available even before the first
        // onDataSetChanged.
        populateListItem();
    }

    @Override
    public void onCreate() {

    }

    private void populateListItem() {
        // Clearing first keeps a refresh from onDataSetChanged from appending duplicates.
        listItemList.clear();
        //get Today
        Date today=Calendar.getInstance().getTime();
        Utility.DateInfo todayInfo=Utility.getEthiopianDateInfo(today,context);
        // If the date cannot be converted, the list stays empty and the widget shows no rows.
        if(todayInfo==null) return;

        //call to get records
        ArrayList<UserEventModel> userEventModelList=new ArrayList<UserEventModel>();
        UserEventModel uem=new UserEventModel(context);
        List<UserEventModel> list = uem.getTodayUserEvents(todayInfo.day,todayInfo.month,todayInfo.year);
        // A null result from the model is treated as zero events.
        int size=list==null ? 0 : list.size();
        for (int i = 0; i < size; i++) {
            //create an EventListItems and add to the listItemList
            EventListItem eventListItem = new EventListItem();
            eventListItem.content = list.get(i).geteName();
            eventListItem.place = context.getResources().getString(R.string.place_string)+": "+list.get(i).getePlace();
            eventListItem.magnitude = list.get(i).geteMagnitude();
            eventListItem.hour =list.get(i).geteHoure();
            eventListItem.minute =list.get(i).geteMinute();
            eventListItem.etDay = list.get(i).geteDay();
            eventListItem.etMonth =list.get(i).geteMonth();

            // Hours and minutes are zero-padded to two digits. For example, hour 7 and minute 5
            // become "07" and "05", while 14 stays "14".
            if(eventListItem.hour <10){eventListItem.strHour="0"+ eventListItem.hour;}
            else{eventListItem.strHour=""+ eventListItem.hour;}
            if(eventListItem.minute <10){eventListItem.strMinute="0"+ eventListItem.minute;}
            else{eventListItem.strMinute=""+ eventListItem.minute;}
            // Magnitude values 0 to 3 select the morning, day, night or midnight label. Any other
            // value leaves time null.
            if(eventListItem.magnitude==0){eventListItem.time=context.getString(R.string.morning);}
            else if(eventListItem.magnitude==1){eventListItem.time=context.getString(R.string.day);}
            else if(eventListItem.magnitude==2){eventListItem.time=context.getString(R.string.night);}
            else if(eventListItem.magnitude==3){eventListItem.time=context.getString(R.string.midnight);}
            eventListItem.reminder = list.get(i).getNotifyMe();eventListItem.reminded=list.get(i).getNotified();
            // etMonth is 1-based, so month 1 with day 5 reads monthsEtShort[0] followed by a
            // newline and " 5". A month outside the array's range throws here.
            eventListItem.strEtMonthDay=   Common.monthsEtShort[eventListItem.etMonth -1] +"\n "+eventListItem.etDay;
            listItemList.add(eventListItem);
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public int getCount() {
        return listItemList.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews rowView = new RemoteViews(context.getPackageName(),
                R.layout.widget_large_list_row_template);
        // position indexes the list built by the most recent populateListItem call.
        EventListItem eventListItem=(EventListItem)listItemList.get(position);


        // The row text is the time label, then HH:MM, then the event name. For example, an event
        // at 07:05 reads as the morning label, then "07:05", then the name.
        rowView.setTextViewText(R.id.text_widget_event_content, eventListItem.time+" "+eventListItem.strHour+":"+eventListItem.strMinute+" "+eventListItem.content);
        rowView.setTextViewText(R.id.text_widget_place, eventListItem.place);
        rowView.setTextViewText(R.id.widget_list_item_month_day,eventListItem.strEtMonthDay);

        toggleIconVisibilities(rowView,eventListItem);
        return rowView;
    }
    private void toggleIconVisibilities(RemoteViews rowView,EventListItem eventListItem)
    {
        // Within each icon pair exactly one icon is visible. A reminder of 0 shows the
        // not-notified icon, and any other value shows the notification icon.
        if(eventListItem.reminder ==0){
            rowView.setViewVisibility(R.id.widget_notification_icon,View.GONE);
            rowView.setViewVisibility(R.id.widget_not_notified_icon,View.VISIBLE);
        }
        else{rowView.setViewVisibility(R.id.widget_notification_icon,View.VISIBLE);
            rowView.setViewVisibility(R.id.widget_not_notified_icon,View.GONE);}
        // A reminded value of 0 shows the pending icon. Any non-zero value shows the notified
        // icon.
        if(eventListItem.reminded ==0){
            rowView.setViewVisibility(R.id.widget_pending_notification,View.VISIBLE);
            rowView.setViewVisibility(R.id.widget_notified_icon,View.GONE);
        }
        else{rowView.setViewVisibility(R.id.widget_pending_notification,View.GONE);
            rowView.setViewVisibility(R.id.widget_notified_icon,View.VISIBLE);}
    }
    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the widget host use its default loading view.
        return null;
    }


    @Override
    public int getViewTypeCount() {
        // Every row uses the same single layout.
        return 1;
    }


    @Override
    public long getItemId(int position) {
        // Ids are positions, which is why hasStableIds reports false: an item's id changes when
        // the list is rebuilt.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public void onDataSetChanged() {
        // The event list is rebuilt for the current day, so the content follows the date at the
        // time of the refresh.
        populateListItem();
    }
    /**
     * Holds one event's display strings and flags, computed once in populateListItem so getViewAt
     * only copies them into views.
     */
    public class EventListItem{
        public String content;public String place;public String time;public String strHour;
        public String strMinute;public int hour;public int minute; public int magnitude;
        public int reminder; public int etDay;public int etMonth;public int reminded;
        public String strEtMonthDay;
    }
}
