/*
 * Builds a seven-day strip widget showing Ethiopian and Gregorian day numbers from two days before
 * today to four after, under rotated weekday headers, with a month-and-year line for each calendar
 * and a list view fed by WidgetLargeService. onReceive stores the context in a field before the
 * framework's dispatch reaches onUpdate, because initDays and initDaysGc build CalendarCore from
 * that field. onUpdate fills every array once through constructWidget: headers, then Ethiopian
 * days, then Gregorian days, then month and year. Then, for each widget id, initializeWidget
 * copies the arrays into a fresh RemoteViews and initIconClickEvent wires two buttons. The
 * inherited WidgetProvider.onUpdate runs last.
 */
package evsanix.habesha_calendar.Widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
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
import evsanix.habesha_calendar.UserEventsActivity;

import java.util.Calendar;
import java.util.Date;

public class WidgetLargeProvider extends WidgetProvider {

    /**
     * Set by onReceive; initDays and initDaysGc pass it to CalendarCore, so it must be assigned
     * before constructWidget runs.
     */
    Context context;
    /**
     * Private to this class; WidgetProvider keeps its own separate field of the same name, set in
     * its own onUpdate.
     */
    private MyPreferenceActivity userPref;

    String etMonth;
    int etYear;
    String gcMonth;
    int gcYear;
    /**
     * The seven day headers held twice, in slots 0-6 and 7-13, as filled by initHeader.
     */
    String[] weekDaysCircle = new String[14];
    /**
     * Ethiopian day numbers for the seven columns, with today at index 2; initDays replaces the
     * whole array each time.
     */
    int[] movingDays = new int[7];
    /**
     * Gregorian day-of-month numbers for the same seven columns, at offsets -2 to +4 days from
     * now.
     */
    int[] movingDaysGc = new int[7];
    /**
     * The seven headers in column order, a window that rotateWeekHeaders copies out of
     * weekDaysCircle.
     */
    String[] weekHeaders = new String[7];

    @Override
    public void onReceive(Context context, Intent intent) {
        // Stored first because super.onReceive is what dispatches to onUpdate, and the day
        // builders need this context.
        this.context = context;
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The preference object must exist before initializeWidget, which reads it to choose Geez
        // or Arabic numerals.
        userPref = new MyPreferenceActivity(context);
        // Re-scheduling runs before drawing; triggerLapsedAlarms swallows its failures, so drawing
        // goes on regardless.
        triggerLapsedAlarms(context);

        CalendarCore calendarCore = new CalendarCore(context);
        // Today's date from CalendarCore, split into day, month and year; these drive initDays and
        // the extras of the add-plan intent.
        Utility.DateInfo dateInfo = Utility.getDateInfo(calendarCore.getToday(), "/");

        // Built once for all ids, so every instance in this update shows the same arrays.
        constructWidget(context, dateInfo.day, dateInfo.month, dateInfo.year);

        for (int i = 0; i < appWidgetIds.length; i++) {

            // creating/populating intent object for the service
            Intent svcIntent = new Intent(context, WidgetLargeService.class);
            // toUri writes the widget id extra into the string that setData stores.
            // Intent.filterEquals compares data but not extras, so this makes each widget's
            // adapter intent distinct.
            svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
            svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));

            // attaching intent to remoteviews object
            RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.widget_large_layout);
            // The list view's rows come from WidgetLargeService, which receives this widget's id
            // in the intent.
            remoteView.setRemoteAdapter(R.id.listViewWidget, svcIntent);

            //initializing widget layout with dates
            initializeWidget(remoteView);

            //adding click event to the icons
            initIconClickEvent(context, remoteView, dateInfo.day, dateInfo.month, dateInfo.year, appWidgetIds[i]);

            // update widget
            appWidgetManager.updateAppWidget(appWidgetIds[i], remoteView);

            // This sits inside the loop, so it runs once per widget id.
            new Common(context);
            Common.updateRemoteWidgetListView();
        }

        // WidgetProvider.onUpdate looks up its own component's ids rather than using appWidgetIds,
        // so it redraws every one-day widget. It also runs the alarm re-scheduling a second time.
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Binds the add-plan button to UserEventsActivity with the given day, month and year, and the
     * icon to HomeActivity, for one widget id.
     */
    private void initIconClickEvent(Context context, RemoteViews remoteViews, int day, int month, int year, int appWidgetId) {

        Intent userEventIntent = new Intent(context, UserEventsActivity.class);

        userEventIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // The data URI is taken while the widget id is the only extra, so it separates widgets but
        // not dates. With request code 0 and FLAG_UPDATE_CURRENT, a later update for the same
        // widget replaces the date extras of the existing PendingIntent.
        userEventIntent.setData(Uri.parse(userEventIntent.toUri(Intent.URI_INTENT_SCHEME)));

        userEventIntent.putExtra("SELECTED_DAY_EXTRA", day);
        userEventIntent.putExtra("SELECTED_MONTH_EXTRA", month);
        userEventIntent.putExtra("SELECTED_YEAR_EXTRA", year);
        userEventIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        userEventIntent.putExtra("REDIRECT_ORIGIN", "FROM_NOTIFICATION_TAP");

        PendingIntent userEventPendingIntent = PendingIntent.getActivity(
                context,
                0,
                userEventIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        remoteViews.setOnClickPendingIntent(R.id.btn_add_new_daily_plan, userEventPendingIntent);

        Intent homeActIntent = new Intent(context, HomeActivity.class);
        homeActIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,appWidgetId);
        homeActIntent.setData(Uri.parse(userEventIntent.toUri(Intent.URI_INTENT_SCHEME)));
        homeActIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // With flags 0, an existing matching PendingIntent is returned unchanged.
        PendingIntent homePendingIntent = PendingIntent.getActivity(
                context,
                0,
                homeActIntent,
                0
        );
        remoteViews.setOnClickPendingIntent(R.id.img_widget_lucy_icon, homePendingIntent);
    }

    /**
     * Reads userPref, movingDays, movingDaysGc, weekHeaders and the month and year fields, so the
     * userPref assignment and constructWidget must come first.
     */
    private void initializeWidget(RemoteViews remoteView) {

        // The ids name fixed weekdays, but each gets whatever header rotateWeekHeaders placed at
        // that index.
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

            // geezNumbers is indexed by value minus one, so day 1 reads index 0; every entry of
            // movingDays must be at least 1 here.
            d1 = d1 + Common.geezNumbers[movingDays[0] - 1];
            d2 = d2 + Common.geezNumbers[movingDays[1] - 1];
            d3 = d3 + Common.geezNumbers[movingDays[2] - 1];
            d4 = d4 + Common.geezNumbers[movingDays[3] - 1];
            d5 = d5 + Common.geezNumbers[movingDays[4] - 1];
            d6 = d6 + Common.geezNumbers[movingDays[5] - 1];
            d7 = d7 + Common.geezNumbers[movingDays[6] - 1];

            // Only the part past 2000 is looked up, e.g. 2016 becomes 16 and reads
            // geezNumbers[15], after a fixed two-character prefix.
            etYear = etYear % 2000;
            etMonth = etMonth + " " + "\u1373\u137b" + Common.geezNumbers[etYear - 1];
        } else {

            // Plain int-to-string concatenation, e.g. 27 becomes "27".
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

        // Gregorian days are always shown in Arabic digits, whatever the numeral preference.
        remoteView.setTextViewText(R.id.date_1_gc, movingDaysGc[0] + "");
        remoteView.setTextViewText(R.id.date_2_gc, movingDaysGc[1] + "");
        remoteView.setTextViewText(R.id.date_3_gc, movingDaysGc[2] + "");
        remoteView.setTextViewText(R.id.date_4_gc, movingDaysGc[3] + "");
        remoteView.setTextViewText(R.id.date_5_gc, movingDaysGc[4] + "");
        remoteView.setTextViewText(R.id.date_6_gc, movingDaysGc[5] + "");
        remoteView.setTextViewText(R.id.date_7_gc, movingDaysGc[6] + "");

        remoteView.setTextViewText(R.id.text_widget_et_month_year, etMonth);
        // The Gregorian month name is upper-cased here, then followed by a space and the year.
        remoteView.setTextViewText(R.id.text_widget_gc_month_year, gcMonth.toUpperCase() + " " + gcYear);
    }

    /**
     * Fills weekDaysCircle with the seven day headers twice, at 0-6 and 7-13, so rotateWeekHeaders can
     * read seven in a row from any start without wrapping. The outer loop repeats the same writes.
     */
    public void initHeader() {
        for (int i = 0; i <= 1; i++)
            for (int j = 0; j <= 6; j++) {
                weekDaysCircle[j + (7)] = Common.daysHeader[j];
                weekDaysCircle[j] = Common.daysHeader[j];
            }
    }

    /**
     * Chooses which seven consecutive slots of weekDaysCircle become the headers, from the
     * java.util.Calendar weekday (Sunday 1 to Saturday 7).
     */
    public void rotateWeekHeaders(int dayOfWeek) {
        int calendarIndex;
        // Sunday becomes 7 and Monday to Saturday become 1 to 6. Then 1-3 gain 4 and 4-7 lose 3,
        // so the start lies in 1..7 and the last slot read, start + 6, never passes 13.
        if (dayOfWeek == 1) {
            calendarIndex = 7;
        } else {
            calendarIndex = dayOfWeek - 1;
        }
        if (calendarIndex >= 1 && calendarIndex <= 3) {
            calendarIndex = calendarIndex + 4;
        } else {
            calendarIndex = calendarIndex - 3;
        }
        int e = 0;
        // Sunday (1) → 7 → 4 copies slots 4-10; Monday (2) → 1 → 5 copies 5-11; Thursday (5) → 4 →
        // 1 copies 1-7. Each later weekday moves the window one slot right, wrapping from 7 back
        // to 1.
        for (int i = calendarIndex; i <= 6 + calendarIndex; i++) {
            weekHeaders[e] = weekDaysCircle[i];
            e++;
        }

    }

    /**
     * Fills movingDays with the Ethiopian day numbers from two days before today to four after,
     * with today at index 2. Month 13 has 5 days, or 6 in a leap year (pagumeDays).
     */
    public void initDays(int etDay, int etMonth, int etYear) {
        int days[] = new int[7];
        CalendarCore calendarCore = new CalendarCore(context);
        // In month 1, the two days before day 1 or 2 come from the previous year's month 13, so
        // that year's leap status decides them.
        boolean isLeap = calendarCore.isLeapYear(etMonth == 1 ? etYear - 1 : etYear);
        // days[2] is today; ti only decides whether the days from today on are filled
        int pagumeDays, cnt, ti = 3, t;
        if (isLeap) {
            // pagumeDays is the length of month 13; on the first two days of month 1 it supplies the
            // previous year's last days, e.g. day 1 after a leap year gives 5, 6.
            pagumeDays = 6;
        } else {
            pagumeDays = 5;
        }
        if (etMonth != 13) {
            // A day outside 1..33 skips everything, leaving all seven entries at 0.
            if (etDay >= 1 && etDay <= 33) {
                if (etDay == 1) {
                    if (etMonth != 1) {
                        // For any month but 1 and 13, the code takes the previous month to end at
                        // 30.
                        days[0] = 29;
                        days[1] = 30;
                    } else {
                        days[0] = pagumeDays - 1;
                        days[1] = pagumeDays;
                    }
                } else if (etDay == 2) {
                    if (etMonth != 1) {
                        days[0] = 30;
                    } else {
                        days[0] = pagumeDays;
                    }
                    // Day 2 is preceded by day 1 of the same month.
                    days[1] = 1;
                } else {
                    // Only day 3 and later reach here; the two earlier days are then computed
                    // below from ti.
                    ti = etDay;
                }
                if (ti > 2) {
                    // Both are still 0 only on the day-3-or-later path, since days 1 and 2 set
                    // them above.
                    if (days[0] == 0 && days[1] == 0) {
                        days[0] = ti - 2;
                        days[1] = ti - 1;
                    }
                    cnt = 2;
                    // Writes today and the next four into slots 2-6, wrapping after 30. Day 29 of
                    // month 5 gives 27, 28, 29, 30, 1, 2, 3.
                    while (cnt <= 6) {
                        if (etDay == 31) {
                            etDay = 1;
                        }
                        t = etDay + 1;
                        days[cnt] = etDay;
                        etDay = t;
                        cnt++;
                    }
                }
            }
        } else {
            // Day 1 of month 13 borrows 29 and 30 as the end of month 12.
            if (etDay == 1) {
                days[0] = 29;
                days[1] = 30;
            } else if (etDay == 2) {
                days[0] = 30;
                days[1] = 1;
            } else {
                ti = etDay;
            }
            if (ti > 2) {
                if (days[0] == 0 && days[1] == 0) {
                    days[0] = ti - 2;
                    days[1] = ti - 1;
                }
                cnt = 2;
                while (cnt <= 6) {
                    // In month 13 the count goes back to 1 after the last day, pagumeDays; e.g. from day
                    // 4 of a non-leap year it reads 2, 3, 4, 5, 1, 2, 3.
                    if (etDay == (pagumeDays + 1)) {
                        etDay = 1;
                    }
                    t = etDay + 1;
                    days[cnt] = etDay;
                    etDay = t;
                    cnt++;

                }
            }
        }
        movingDays = days;
    }

    /**
     * Fills movingDaysGc with the day of month at offsets -2 to +4 from now.
     */
    public void initDaysGc() {

        int j = -2;
        Calendar calendar = Calendar.getInstance();
        new CalendarCore(context);
        for (int i = 0; i <= 6; i++) {
            // The calendar is reset to now on each pass, so the offsets don't accumulate. add
            // carries across month ends: on the 1st after a 30-day month the strip reads 29, 30,
            // 1, 2, 3, 4, 5.
            calendar.setTime(Calendar.getInstance().getTime());
            calendar.add(Calendar.DAY_OF_MONTH, j);
            movingDaysGc[i] = (calendar.get(Calendar.DAY_OF_MONTH));
            j++;
        }
    }

    /**
     * Order matters: the headers must be built before they are rotated, and all arrays before
     * initializeWidget reads them.
     */
    public void constructWidget(Context context, int etDay, int etMonth, int etYear) {
        // A second read of today feeds initMonthAndYear, while the etDay, etMonth and etYear
        // parameters feed only initDays.
        CalendarCore c = new CalendarCore(context);
        Utility.DateInfo dateInfo = Utility.getDateInfo(c.getToday(), "/");

        Calendar toDay = Calendar.getInstance();
        toDay.setTime(Calendar.getInstance().getTime());
        Date today = new Date();
        toDay.setTime(today);
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7, the input rotateWeekHeaders expects.
        int dayNum = toDay.get(Calendar.DAY_OF_WEEK);

        initHeader();
        rotateWeekHeaders(dayNum);
        initDays(etDay, etMonth, etYear);
        initDaysGc();
        initMonthAndYear(dateInfo, toDay);
    }

    private void initMonthAndYear(Utility.DateInfo dateInfo, Calendar toDay) {
        // dateInfo.month is 1-based, so month 1 reads index 0; Calendar.MONTH below is already
        // 0-based and is used as is.
        etMonth = Common.monthsEtLong[dateInfo.month - 1];
        etYear = dateInfo.year;
        gcMonth = Common.monthsGcLong[toDay.get(Calendar.MONTH)];
        gcYear = toDay.get(Calendar.YEAR);
    }

    /* Re-schedules notifications that have not been triggered yet. */
    private void triggerLapsedAlarms(Context context) {
        // Any exception is discarded so the widget still redraws when re-scheduling fails.
        try {
            new AlarmManagement(context).reSetNoneTriggeredNotifications(context);
        } catch (Exception e) {
        }
    }
}
