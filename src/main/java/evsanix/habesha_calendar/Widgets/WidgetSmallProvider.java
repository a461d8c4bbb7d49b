/*
 * Draws a compact seven-day strip of Ethiopian and Gregorian day numbers, with rotated weekday
 * headers and a month-and-year line per calendar. It works the same way as WidgetLargeProvider but
 * has no list view, no add-plan button and no inherited one-day redraw. onReceive stores the
 * context before the framework dispatches to onUpdate, since initDays and initDaysGc build
 * CalendarCore from it. onUpdate re-schedules notifications and runs constructWidget once. It then
 * fills a new RemoteViews for each widget id and binds the icon to HomeActivity.
 */
package evsanix.habesha_calendar.Widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import evsanix.habesha_calendar.Classes.AlarmManagement;
import evsanix.habesha_calendar.Classes.CalendarCore;
import evsanix.habesha_calendar.Classes.Common;
import evsanix.habesha_calendar.Classes.Utility;
import evsanix.habesha_calendar.HomeActivity;
import evsanix.habesha_calendar.MyPreferenceActivity;
import evsanix.habesha_calendar.R;

import java.util.Calendar;
import java.util.Date;

public class WidgetSmallProvider extends AppWidgetProvider {

    /**
     * Set in onUpdate before initializeWidget, which reads the numeral preference from it; null
     * before the first update.
     */
    private MyPreferenceActivity userPref;

    /**
     * Assigned in onReceive; initDays and initDaysGc need it for CalendarCore.
     */
    Context context;
    String etMonth;
    int etYear;
    String gcMonth;
    int gcYear;
    /**
     * Fourteen slots holding the day headers twice, so rotateWeekHeaders can read any seven in a
     * row.
     */
    String[] weekDaysCircle = new String[14];
    /**
     * Ethiopian day numbers for the seven columns; index 2 is today.
     */
    int[] movingDays = new int[7];
    /**
     * Gregorian day numbers at offsets -2 to +4 days from now.
     */
    int[] movingDaysGc = new int[7];
    /**
     * Headers in column order after rotation.
     */
    String[] weekHeaders = new String[7];


    @Override
    public void onReceive(Context context, Intent intent) {
        // Must come before super.onReceive, which calls onUpdate.
        this.context = context;
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        userPref = new MyPreferenceActivity(context);
        triggerLapsedAlarms(context);

        // Computed once, so every widget id gets the same values.
        constructWidget(context);

        for (int i = 0; i < appWidgetIds.length; i++) {

            Intent apWidgetIntent = new Intent(context, WidgetSmallProvider.class);
            apWidgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
            apWidgetIntent.setData(Uri.parse(apWidgetIntent.toUri(Intent.URI_INTENT_SCHEME)));

            RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.widget_small_layout);

            //initializing widget layout with dates
            initializeWidget(remoteView);

            Intent homeActIntent = new Intent(context,HomeActivity.class);
            // With flags 0, an existing PendingIntent is returned unchanged; all instances share
            // request code 0 and the same intent.
            PendingIntent homePendingIntent = PendingIntent.getActivity(
                    context,
                    0,
                    homeActIntent,
                    0
            );
            remoteView.setOnClickPendingIntent(R.id.img_widget_lucy_icon,homePendingIntent);

            // update widget
            appWidgetManager.updateAppWidget(appWidgetIds[i], remoteView);

        }

        // AppWidgetProvider.onUpdate has an empty body, so this call changes nothing.
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }


    /**
     * Reads today itself, unlike the larger widget's version, which takes the Ethiopian date as
     * parameters. The five calls must run in this order, and initializeWidget reads all their
     * results.
     */
    public void constructWidget(Context context) {

        CalendarCore c = new CalendarCore(context);
        Utility.DateInfo dateInfo = Utility.getDateInfo(c.getToday(), "/");
        int etDay = dateInfo.day;
        int etMonth = dateInfo.month;
        int etYear = dateInfo.year;

        Calendar toDay = Calendar.getInstance();
        toDay.setTime(Calendar.getInstance().getTime());
        Date today = new Date();
        toDay.setTime(today);
        // Sunday is 1 and Saturday is 7 in java.util.Calendar.
        int dayNum = toDay.get(Calendar.DAY_OF_WEEK);

        initHeader();
        rotateWeekHeaders(dayNum);
        initDays(etDay, etMonth, etYear);
        initDaysGc();
        initMonthAndYear(dateInfo, toDay);
    }

    /**
     * Copies the computed arrays into the views, so userPref and constructWidget's results must
     * exist first.
     */
    private void initializeWidget(RemoteViews remoteView) {

        // The column ids name fixed weekdays but receive the rotated headers.
        remoteView.setTextViewText(R.id.day_mon, weekHeaders[0]);
        remoteView.setTextViewText(R.id.day_tue, weekHeaders[1]);
        remoteView.setTextViewText(R.id.day_wed, weekHeaders[2]);
        remoteView.setTextViewText(R.id.day_thu, weekHeaders[3]);
        remoteView.setTextViewText(R.id.day_fri, weekHeaders[4]);
        remoteView.setTextViewText(R.id.day_sat, weekHeaders[5]);
        remoteView.setTextViewText(R.id.day_sun, weekHeaders[6]);

        //initialize the data for app widget
        String etMonth = this.etMonth;
        int etYear = this.etYear;
        String d1 = "";
        String d2 = "";
        String d3 = "";
        String d4 = "";
        String d5 = "";
        String d6 = "";
        String d7 = "";

        if (userPref.isGeezPreferenceForWidget()) {

            // The index is the value minus one, so every day number must be at least 1 here.
            d1 = d1 + Common.geezNumbers[movingDays[0] - 1];
            d2 = d2 + Common.geezNumbers[movingDays[1] - 1];
            d3 = d3 + Common.geezNumbers[movingDays[2] - 1];
            d4 = d4 + Common.geezNumbers[movingDays[3] - 1];
            d5 = d5 + Common.geezNumbers[movingDays[4] - 1];
            d6 = d6 + Common.geezNumbers[movingDays[5] - 1];
            d7 = d7 + Common.geezNumbers[movingDays[6] - 1];

            // E.g. 2016 → 16 → geezNumbers[15], written after a fixed two-character prefix.
            etYear = etYear % 2000;
            etMonth = etMonth + " " + "\u1373\u137b" + Common.geezNumbers[etYear - 1];
        } else {

            d1 = d1 + movingDays[0];
            d2 = d2 + movingDays[1];
            d3 = d3 + movingDays[2];
            d4 = d4 + movingDays[3];
            d5 = d5 + movingDays[4];
            d6 = d6 + movingDays[5];
            d7 = d7 + movingDays[6];

            etMonth = etMonth + " " + etYear;
        }

        remoteView.setTextViewText(R.id.date_1_et, d1);
        remoteView.setTextViewText(R.id.date_2_et, d2);
        remoteView.setTextViewText(R.id.date_3_et, d3);
        remoteView.setTextViewText(R.id.date_4_et, d4);
        remoteView.setTextViewText(R.id.date_5_et, d5);
        remoteView.setTextViewText(R.id.date_6_et, d6);
        remoteView.setTextViewText(R.id.date_7_et, d7);

        // Gregorian numbers always use Arabic digits.
        remoteView.setTextViewText(R.id.date_1_gc, movingDaysGc[0] + "");
        remoteView.setTextViewText(R.id.date_2_gc, movingDaysGc[1] + "");
        remoteView.setTextViewText(R.id.date_3_gc, movingDaysGc[2] + "");
        remoteView.setTextViewText(R.id.date_4_gc, movingDaysGc[3] + "");
        remoteView.setTextViewText(R.id.date_5_gc, movingDaysGc[4] + "");
        remoteView.setTextViewText(R.id.date_6_gc, movingDaysGc[5] + "");
        remoteView.setTextViewText(R.id.date_7_gc, movingDaysGc[6] + "");

        remoteView.setTextViewText(R.id.text_widget_et_month_year, etMonth  );
        // Unlike the larger widget, the month name keeps its case.
        remoteView.setTextViewText(R.id.text_widget_gc_month_year, gcMonth  + " " + gcYear);
    }


    public void initHeader() {

        // Writes each header into both halves; the outer loop only repeats the same writes.
        for (int i = 0; i <= 1; i++)
            for (int j = 0; j <= 6; j++) {
                weekDaysCircle[j + (7)] = Common.daysHeader[j];
                weekDaysCircle[j] = Common.daysHeader[j];
            }
    }

    public void rotateWeekHeaders(int dayOfWeek) {

        // Sunday (1) maps to 7 and other days to dayOfWeek - 1. Then 1-3 add 4 and 4-7 subtract 3,
        // giving a start of 1..7; Tuesday (3) → 2 → 6, so slots 6-12 are copied.
        int calendarIndex=0, e =0;
        if(dayOfWeek == 1){
            calendarIndex = 7;
        }else {
            calendarIndex = dayOfWeek - 1;
        }
        if(calendarIndex >= 1 && calendarIndex <= 3){
            calendarIndex = calendarIndex + 4;
        }else {
            calendarIndex = calendarIndex - 3;
        }
        for(int i=calendarIndex; i<= 6 + calendarIndex;i++){
            weekHeaders[e] = weekDaysCircle[i];
            e++;
        }

    }

    /**
     * Today sits at index 2; the wrap is after 30, or after pagumeDays in month 13.
     */
    public void initDays(int etDay, int etMonth, int etYear) {

        int days[] = new int[7];
        CalendarCore calendarCore = new CalendarCore(context);
        // In month 1, the two previous days come from the previous year's month 13, so that year's
        // leap status decides them.
        boolean isLeap = calendarCore.isLeapYear(etMonth == 1 ? etYear - 1 : etYear);
        // days[2] is today; ti only decides whether the days from today on are filled
        int pagumeDays, cnt, ti=3, t;

        if(isLeap){
            pagumeDays = 6;
        }else{pagumeDays = 5;}

        if(etMonth != 13){
            // Outside 1..33 nothing is written and all seven stay 0.
            if(etDay >= 1 && etDay <=33){
                if(etDay == 1){
                    if(etMonth != 1){
                        // For day 1, the previous month is taken to end at 30.
                        days[0] = 29;
                        days[1] = 30;
                    }else{
                        // E.g. day 1 of month 1 after a non-leap year shows 4 and 5 before it.
                        days[0] = pagumeDays - 1;
                        days[1] = pagumeDays;
                    }
                }else if(etDay == 2){
                    if(etMonth != 1){ days[0] = 30;} else{ days[0] = pagumeDays;  }
                    // For day 2, the day before is day 1 of the same month.
                    days[1] = 1;
                }else{
                    ti = etDay;}
                if(ti>2){
                    // Only true for day 3 or later, where the previous two are today minus 2 and
                    // minus 1.
                    if(days[0] == 0 && days[1] == 0){
                        days[0] = ti - 2;
                        days[1] = ti - 1;
                    }
                    cnt = 2;
                    while(cnt <= 6){
                        // Wraps after 30: day 30 of month 4 gives 28, 29, 30, 1, 2, 3, 4.
                        if(etDay == 31 ){ etDay = 1;}
                        t = etDay + 1;
                        days[cnt] = etDay;
                        etDay = t;
                        cnt++;
                    }
                }
            }
        }else{
            // Day 1 of month 13 shows the end of month 12, 29 and 30.
            if(etDay == 1){
                days[0] = 29;
                days[1] = 30;
            }else if(etDay == 2){
                // Day 2 of month 13 shows 30 and 1 before it.
                days[0] = 30;
                days[1] = 1;
            }else {
                ti = etDay;
            }
            if(ti > 2){
                if(days[0] == 0 && days[1] == 0){
                    days[0] = ti - 2;
                    days[1] = ti - 1;
                }
                cnt = 2;
                while(cnt <= 6){
                    // In month 13 the count goes back to 1 after day pagumeDays.
                    if(etDay == (pagumeDays + 1)){ etDay = 1;}
                    t = etDay + 1;
                    days[cnt] = etDay;
                    etDay = t;
                    cnt++;

                }
            }
        }
        // Replaces the array, so earlier references keep the old values.
        movingDays = days;
    }

    public void initDaysGc(){

        int j = -2;
        Calendar calendar = Calendar.getInstance();
        new CalendarCore(context);

        for(int i=0;i<=6;i++){
            // The calendar is reset to now on each pass, so the offsets don't accumulate. add
            // crosses month ends: on the 1st after a 31-day month the strip reads 30, 31, 1, 2, 3,
            // 4, 5.
            calendar.setTime(Calendar.getInstance().getTime());
            calendar.add(Calendar.DAY_OF_MONTH,j);
            movingDaysGc[i] = (calendar.get(Calendar.DAY_OF_MONTH));
            j++;
        }
    }

    private void initMonthAndYear(Utility.DateInfo dateInfo, Calendar toDay) {
        // The Ethiopian month is 1-based (index = month - 1); Calendar.MONTH is 0-based and used
        // directly.
        etMonth = Common.monthsEtLong[dateInfo.month-1];
        etYear = dateInfo.year;
        gcMonth = Common.monthsGcLong[toDay.get(Calendar.MONTH)];
        gcYear = toDay.get(Calendar.YEAR);
    }

    /* Re-schedules notifications that have not been triggered yet. */
    private void triggerLapsedAlarms(Context context) {
        // Exceptions are dropped so the widget still draws.
        try{
            new AlarmManagement(context).reSetNoneTriggeredNotifications(context);
        } catch (Exception e) {
        }
    }
}
