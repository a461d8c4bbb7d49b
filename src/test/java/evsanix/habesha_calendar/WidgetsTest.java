/*
 * Robolectric tests that place each home-screen widget through ShadowAppWidgetManager and read the
 * texts its provider drew. They check those texts against today's Ethiopian date from CalendarCore
 * and the Gregorian date from a Calendar taken when the test instance is built. Taps are checked
 * either by the activity they start or, for refreshes, by the broadcasts that deliverSince hands
 * to the right provider after a count taken just before the tap. The year-format preference is set
 * directly or through the settings screen, after which the assertions expect plain digits instead
 * of Ge'ez numerals. assertStrip redraws the small and large strips for a fixed date to check
 * Pagume across a year's end.
 */
package evsanix.habesha_calendar;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import evsanix.habesha_calendar.Classes.CalendarCore;
import evsanix.habesha_calendar.Classes.Common;
import evsanix.habesha_calendar.Models.UserEventModel;
import evsanix.habesha_calendar.Widgets.WidgetLargeProvider;
import evsanix.habesha_calendar.Widgets.WidgetLargeService;
import evsanix.habesha_calendar.Widgets.WidgetProvider;
import evsanix.habesha_calendar.Widgets.WidgetSmallProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The three home-screen widgets as placed by a user, after the app was started and its licence accepted. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private Application app;
    private HomeActivity home;
    private ShadowAppWidgetManager widgets;
    /**
     * JUnit builds a new instance for each test, so each test starts from the current moment; a
     * test that moves gc must move it back before reading today from it again.
     */
    private final Calendar gc = Calendar.getInstance();
    private int etDay, etMonth, etYear, weekday;

    @Before
    public void start() throws Exception {
        home = AppStart.home();
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // getToday's text is split on '/' and read in day, month, year order, as the Ge'ez day and
        // month lookups below rely on.
        String[] et = new CalendarCore(null).getToday().split("/");
        etDay = Integer.parseInt(et[0]); etMonth = Integer.parseInt(et[1]); etYear = Integer.parseInt(et[2]);
        // DAY_OF_WEEK runs Sunday 1 to Saturday 7, so Monday 2 gives (2+5)%7 = 0 and Sunday 1
        // gives 6.
        weekday = (gc.get(Calendar.DAY_OF_WEEK) + 5) % 7; // Monday-first, as Common's weekday arrays
    }

    /**
     * Throws ClassCastException if the id is not a TextView and NullPointerException if the view
     * lacks it, either of which fails the test.
     */
    private static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

    /**
     * Hands the broadcasts sent since the given count to the provider of the widgets they name, as Android does
     * (Robolectric would hand an explicit broadcast to every receiver whose intent filter matches).
     */
    private void deliverSince(int sentBefore) {
        // Copied so the walk is over a fixed list, even if a provider sends more broadcasts while
        // receiving one.
        List<Intent> sent = new ArrayList<>(shadowOf(app).getBroadcastIntents());
        for (Intent i : sent.subList(sentBefore, sent.size()))
            for (int id : i.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)) {
                // An explicit broadcast that names a widget of another provider class fails here
                // instead of being delivered.
                assertEquals(i.getComponent().getClassName(), widgets.getAppWidgetProviderFor(id).getClass().getName());
                widgets.getAppWidgetProviderFor(id).onReceive(app, i);
            }
    }

    private String tapAndGetStarted(View v, int id) {
        v.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns and gives null when nothing was
        // started, so a tap that opens nothing fails with NullPointerException.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void mediumShowsTodayInBothCalendarsAndTheDayTapRefreshes() {
        // createWidget has the provider draw the new id, so the view already shows today without a
        // further update.
        View v = widgets.getViewFor(widgets.createWidget(WidgetProvider.class, R.layout.widget_layout_2));
        assertEquals(Common.etWeekdaysLong[weekday], text(v, R.id.text_et_day_name));
        // Day 1 is at index 0 of geezNumbers.
        assertEquals(Common.geezNumbers[etDay - 1], text(v, R.id.text_et_day));
        assertEquals(Common.monthsEtLong[etMonth - 1], text(v, R.id.text_et_month_name));
        // Before any preference is set, the year is shown in Ge'ez numerals.
        assertEquals(Common.getGeezYearEquivalent(etYear), text(v, R.id.text_et_year));
        assertEquals(Common.gcWeekdaysShort[weekday], text(v, R.id.text_gc_day_name));
        assertEquals("" + gc.get(Calendar.DAY_OF_MONTH), text(v, R.id.text_gc_day));
        assertEquals(Common.monthsGcLong[gc.get(Calendar.MONTH)], text(v, R.id.text_gc_month_name));
        assertEquals("" + gc.get(Calendar.YEAR), text(v, R.id.text_gc_year));
        assertEquals(HomeActivity.class.getName(), tapAndGetStarted(v, R.id.img_widget_lucy_icon));

        app.getSharedPreferences(MyPreferenceActivity.useGeezNumberForYearPreference, Context.MODE_PRIVATE).edit()
                .putInt(MyPreferenceActivity.useGeezNumberForYearPreference, 2).commit();
        // Counted before the tap so that only broadcasts caused by the tap are delivered.
        int sent = shadowOf(app).getBroadcastIntents().size();
        // The Gregorian day number does not start an activity; it sends a broadcast that makes the
        // provider redraw the same view.
        v.findViewById(R.id.text_gc_day).performClick();
        deliverSince(sent);
        assertEquals("" + etYear, text(v, R.id.text_et_year));
    }

    @Test
    public void smallShowsTheWeekStripWithTodayThirdAndLeadsHome() {
        View v = widgets.getViewFor(widgets.createWidget(WidgetSmallProvider.class, R.layout.widget_small_layout));
        // Today sits under day_wed and tomorrow under day_thu; the modulo wraps Sunday 6 round to
        // Monday 0.
        assertEquals(Common.daysHeader[weekday], text(v, R.id.day_wed));
        assertEquals(Common.daysHeader[(weekday + 1) % 7], text(v, R.id.day_thu));
        assertEquals(Common.geezNumbers[etDay - 1], text(v, R.id.date_3_et));
        assertEquals("" + gc.get(Calendar.DAY_OF_MONTH), text(v, R.id.date_3_gc));
        // Calendar.add crosses month ends: on 1 March this gives 27 or 28 February for date_1_gc.
        gc.add(Calendar.DAY_OF_MONTH, -2);
        assertEquals("" + gc.get(Calendar.DAY_OF_MONTH), text(v, R.id.date_1_gc));
        assertEquals(Common.monthsEtLong[etMonth - 1] + " " + Common.getGeezYearEquivalent(etYear), text(v, R.id.text_widget_et_month_year));
        // Moved back before the month and year are read, or on 1 January the header would expect
        // the previous December and year.
        gc.add(Calendar.DAY_OF_MONTH, 2);
        assertEquals(Common.monthsGcLong[gc.get(Calendar.MONTH)] + " " + gc.get(Calendar.YEAR), text(v, R.id.text_widget_gc_month_year));
        assertEquals(HomeActivity.class.getName(), tapAndGetStarted(v, R.id.img_widget_lucy_icon));
    }

    /**
     * Only the id, name, day, hour and the two flags vary; the place is fixed so row assertions
     * can expect Piassa, and the date is in the current Ethiopian month and year.
     */
    private void saveEvent(int id, String name, int day, int hour, int magnitude, int notifyMe) {
        new UserEventModel(app, id, name, "Piassa", etYear, etMonth, day, hour, 0, magnitude, notifyMe, 0, 0, "").saveRow();
    }

    @Test
    public void largeListsTodaysEventsAndItsAddButtonOpensTheAgendaAtToday() {
        saveEvent(501, "Buna", etDay, 3, 2, 0);
        saveEvent(502, "Gebeya", etDay, 2, 0, 0);
        // With etDay 5 this gives 6, with etDay 28 it gives 1 and with etDay 30 it gives 3; it
        // never equals etDay, so the event never falls on today.
        saveEvent(503, "Other day", etDay % 28 + 1, 2, 0, 0); // tomorrow, or an earlier day at a month's end
        View v = widgets.getViewFor(widgets.createWidget(WidgetLargeProvider.class, R.layout.widget_large_layout));
        assertEquals(Common.geezNumbers[etDay - 1], text(v, R.id.date_3_et));
        // The Gregorian month is upper-cased on the large widget, unlike the small one.
        assertEquals(Common.monthsGcLong[gc.get(Calendar.MONTH)].toUpperCase() + " " + gc.get(Calendar.YEAR),
                text(v, R.id.text_widget_gc_month_year));

        // The factory is built and created as Android would before asking for rows.
        RemoteViewsService.RemoteViewsFactory list = Robolectric.setupService(WidgetLargeService.class)
                .onGetViewFactory(new Intent(app, WidgetLargeService.class));
        list.onCreate();
        // Only the two events dated today are listed.
        assertEquals(2, list.getCount());
        // RemoteViews become a real view once applied into a parent.
        View row = list.getViewAt(0).apply(app, new FrameLayout(app));
        // Gebeya, saved second with hour 2, is listed ahead of Buna with hour 3.
        assertEquals(app.getString(R.string.morning) + " 02:00 Gebeya", text(row, R.id.text_widget_event_content));
        assertEquals(app.getString(R.string.place_string) + ": Piassa", text(row, R.id.text_widget_place));
        assertEquals(app.getString(R.string.night) + " 03:00 Buna",
                text(list.getViewAt(1).apply(app, new FrameLayout(app)), R.id.text_widget_event_content));

        v.findViewById(R.id.btn_add_new_daily_plan).performClick();
        Intent add = shadowOf(app).getNextStartedActivity();
        assertEquals(UserEventsActivity.class.getName(), add.getComponent().getClassName());
        // The extras default to 0, so a missing extra fails instead of matching.
        assertEquals(etDay, add.getIntExtra("SELECTED_DAY_EXTRA", 0));
        assertEquals(etMonth, add.getIntExtra("SELECTED_MONTH_EXTRA", 0));
        assertEquals(etYear, add.getIntExtra("SELECTED_YEAR_EXTRA", 0));
    }

    @Test
    public void eachUpdateReArmsRemindersAndTheYearSettingRedrawsAllThree() {
        // A reminder on a day other than today, saved before any widget exists.
        saveEvent(601, "Reminder", etDay % 28 + 1, 2, 0, 1);
        View medium = widgets.getViewFor(widgets.createWidget(WidgetProvider.class, R.layout.widget_layout_2));
        View small = widgets.getViewFor(widgets.createWidget(WidgetSmallProvider.class, R.layout.widget_small_layout));
        View large = widgets.getViewFor(widgets.createWidget(WidgetLargeProvider.class, R.layout.widget_large_layout));
        // The alarm is found through the NotificationId extra of its pending intent, so it must
        // have been armed while the widgets were created.
        assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().stream()
                .anyMatch(a -> shadowOf(a.operation).getSavedIntent().getIntExtra("NotificationId", 0) == 601));

        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_setting));
        // The settings activity is built from the intent the drawer item started and is taken
        // through create, start and resume.
        MyPreferenceActivity settings = Robolectric.buildActivity(MyPreferenceActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        int sent = shadowOf(app).getBroadcastIntents().size();
        // A single toggle must send broadcasts that reach all three providers; deliverSince checks
        // each goes to its own provider.
        settings.findViewById(R.id.toggle_number_format_year).performClick();
        deliverSince(sent);
        assertEquals("" + etYear, text(medium, R.id.text_et_year));
        // The small and large widgets show the Ethiopian month and year joined by a space, now
        // with the year in digits.
        assertEquals(Common.monthsEtLong[etMonth - 1] + " " + etYear, text(small, R.id.text_widget_et_month_year));
        assertEquals(Common.monthsEtLong[etMonth - 1] + " " + etYear, text(large, R.id.text_widget_et_month_year));
    }

    /** The first four Ethiopian cells of the small and the large strip, drawn by each provider's own update on the given day. */
    private void assertStrip(String expected, int day, int month, int year) {
        AppWidgetProvider small = new WidgetSmallProvider() {
            // initDays ignores the date it is given and uses the test's, so the provider draws its
            // strip around that date instead of today.
            @Override public void initDays(int d, int m, int y) { super.initDays(day, month, year); } };
        AppWidgetProvider large = new WidgetLargeProvider() {
            @Override public void initDays(int d, int m, int y) { super.initDays(day, month, year); } };
        for (AppWidgetProvider p : new AppWidgetProvider[]{small, large}) {
            // The widget is registered under the named provider class, the anonymous class's
            // superclass, since the widget manager makes its own instance of that class.
            int id = widgets.createWidget(p.getClass().getSuperclass().asSubclass(AppWidgetProvider.class),
                    p == small ? R.layout.widget_small_layout : R.layout.widget_large_layout);
            // Redrawn by the overriding subclass, which replaces the today's strip the manager
            // drew on creation.
            p.onUpdate(app, AppWidgetManager.getInstance(app), new int[]{id});
            StringBuilder s = new StringBuilder();
            for (int cell : new int[]{R.id.date_1_et, R.id.date_2_et, R.id.date_3_et, R.id.date_4_et})
                s.append(' ').append(text(widgets.getViewFor(id), cell));
            // trim drops the leading space, so four cells read as "5 6 1 2".
            assertEquals(expected, s.toString().trim());
        }
    }

    @Test
    public void stripBeforeMeskeremOneTakesPagumeOfThePreviousYear() {
        // With the preference at 2 the strip cells read as plain digits, as the expected strings
        // show.
        app.getSharedPreferences(MyPreferenceActivity.useGeezNumberForYearPreference, Context.MODE_PRIVATE).edit()
                .putInt(MyPreferenceActivity.useGeezNumberForYearPreference, 2).commit();
        // date_3 is the given day, so Meskerem 1 has Pagume 5 and 6 in the two cells before it.
        assertStrip("5 6 1 2", 1, 1, 2012);  // 2011 was a leap year: Pagume 6
        assertStrip("6 1 2 3", 2, 1, 2012);
        assertStrip("4 5 1 2", 1, 1, 2011);  // 2010 was not: Pagume 5
        // The fourth cell after Pagume 6 wraps to day 1 of the next year.
        assertStrip("4 5 6 1", 6, 13, 2011); // Pagume of a leap year itself still ends on 6
    }
}
