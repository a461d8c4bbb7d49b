/*
 * Draws the one-day widget: the Ethiopian weekday, day, month and year, and the Gregorian ones,
 * with Geez or Arabic numerals chosen by a preference. onUpdate re-schedules pending notifications
 * and refreshes Common's globals. It then rebuilds a RemoteViews for every widget registered under
 * this class, taking all values from Common's static present fields. WidgetLargeProvider extends
 * this class and calls this onUpdate at the end of its own.
 */
package evsanix.habesha_calendar.Widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import evsanix.habesha_calendar.Classes.AlarmManagement;
import evsanix.habesha_calendar.Classes.CalendarCore;
import evsanix.habesha_calendar.Classes.Common;
import evsanix.habesha_calendar.HomeActivity;
import evsanix.habesha_calendar.MyPreferenceActivity;
import evsanix.habesha_calendar.R;

public class WidgetProvider extends AppWidgetProvider {
    /**
     * Separate from WidgetLargeProvider's field of the same name; set at the start of onUpdate.
     */
    private MyPreferenceActivity userPref;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        userPref = new MyPreferenceActivity(context);
        triggerLapsedAlarms(context);

        new Common(context);
        // Must precede the loop, which reads Common.presentDay, presentMonth, presentYear and the
        // presentGc fields.
        Common.initGlobals();

        ComponentName allWidgets = new ComponentName(context, WidgetProvider.class);
        // Every instance of this component is redrawn, not only the ids passed in; this holds even
        // when a subclass calls this method.
        int[] widgetsIds = appWidgetManager.getAppWidgetIds(allWidgets);

        for (int k = 0; k < widgetsIds.length; k++) {

            RemoteViews widgetViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_2);

            String day = "";
            String year = "";

            if (userPref.isGeezPreferenceForWidget()) {

                // The index is the value minus one, and the year is first reduced by 2000, e.g.
                // 2016 → geezNumbers[15].
                day += Common.geezNumbers[Common.presentDay - 1];
                year += "\u1373\u137b" + Common.geezNumbers[(Common.presentYear % 2000) - 1];
            } else {

                day += Common.presentDay;
                year += Common.presentYear;
            }

            // Named for the Gregorian label but computed from the Ethiopian present date; the
            // short translation below is derived from it.
            String gcDayName = new CalendarCore(context).getDayName(Common.presentDay,Common.presentMonth,Common.presentYear);
            widgetViews.setTextViewText(R.id.text_et_day_name, gcDayName);
            widgetViews.setTextViewText(R.id.text_et_day, String.valueOf(day));
            widgetViews.setTextViewText(R.id.text_et_month_name, new CalendarCore(context).getMonthName(Common.presentMonth));
            widgetViews.setTextViewText(R.id.text_et_year, String.valueOf(year));

            widgetViews.setTextViewText(R.id.text_gc_day_name, CalendarCore.getShortWeekdayTranslation(gcDayName));
            widgetViews.setTextViewText(R.id.text_gc_day, String.valueOf(Common.presentGcDay));
            widgetViews.setTextViewText(R.id.text_gc_month_name, new CalendarCore(context).getMonthNameGc(Common.presentGcMonth));
            widgetViews.setTextViewText(R.id.text_gc_year, String.valueOf(Common.presentGcYear));

            // Tapping the Gregorian day sends ACTION_APPWIDGET_UPDATE with the ids passed in.
            // AppWidgetProvider routes that broadcast back into onUpdate, redrawing on demand.
            Intent reload = new Intent(context, WidgetProvider.class);
            reload.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            reload.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);

            // Every instance uses request code 0 and an equal intent, so all share one
            // PendingIntent, whose extras FLAG_UPDATE_CURRENT refreshes.
            widgetViews.setOnClickPendingIntent(
                    R.id.text_gc_day,
                    PendingIntent.getBroadcast(
                            context,
                            0,
                            reload,
                            PendingIntent.FLAG_UPDATE_CURRENT
                    ));

            Intent intent = new Intent(context, HomeActivity.class);
            widgetViews.setOnClickPendingIntent(
                    R.id.img_widget_lucy_icon,
                    PendingIntent.getActivity(
                            context,
                            0,
                            intent,
                            0));

            appWidgetManager.updateAppWidget(widgetsIds[k], widgetViews);
        }
    }

    /* Re-schedules notifications that have not been triggered yet. */
    private void triggerLapsedAlarms(Context context) {
        // Exceptions are swallowed so a failed re-schedule doesn't stop the redraw.
        try {
            new AlarmManagement(context).reSetNoneTriggeredNotifications(context);
        } catch (Exception e) {
        }
    }
}
