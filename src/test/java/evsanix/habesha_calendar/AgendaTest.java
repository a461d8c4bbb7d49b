/*
 * Drives the agenda screen end to end under Robolectric. Each test starts the app through
 * AppStart.home(), opens the agenda from the drawer or from a notification's tap intent, fills and
 * submits the form through its widgets, and then checks scheduled alarms through the AlarmManager
 * shadow, stored rows through UserEventModel, and posted notifications and toasts. save and tab
 * idle the main looper so work the activity posts has run before assertions. Alarm times are
 * compared in whole seconds against local-time values built by at.
 */
package evsanix.habesha_calendar;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TabHost;

import com.google.android.material.navigation.NavigationView;

import evsanix.habesha_calendar.Classes.Common;
import evsanix.habesha_calendar.Entities.HabeshaDb;
import evsanix.habesha_calendar.Models.UserEventModel;
import evsanix.habesha_calendar.RemoteReceivers.AlarmReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TreeSet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The personal agenda: events saved, listed, edited and deleted, their reminders and re-arming after a reboot. */
@RunWith(RobolectricTestRunner.class)
public class AgendaTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Alarms set by the activity and receivers are read back through this manager's shadow.
     */
    private final AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

    /** Home's drawer item "nav_user_events" opens the agenda on today's date. */
    private static UserEventsActivity open(HomeActivity home) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_user_events, 0);
        // The drawer action only starts an intent; the test builds the agenda from that started
        // intent and runs it through setup.
        return Robolectric.buildActivity(UserEventsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Fills the form (period 0..3: morning, day, night, midnight; "this year only" off) and presses Save. */
    private static void save(UserEventsActivity a, String name, int d, int m, int y, int h, int min, int period) {
        ((EditText) a.findViewById(R.id.edit_text_event_name)).setText(name);
        ((EditText) a.findViewById(R.id.edit_text_event_place)).setText(name + " place");
        ((NumberPicker) a.findViewById(R.id.number_picker_et_year)).setValue(y);
        ((NumberPicker) a.findViewById(R.id.number_picker_et_month)).setValue(m);
        ((NumberPicker) a.findViewById(R.id.number_picker_et_day)).setValue(d);
        ((EditText) a.findViewById(R.id.hour_picker)).setText("" + h);
        ((EditText) a.findViewById(R.id.minute_picker)).setText("" + min);
        ((CheckBox) a.findViewById(R.id.chk_mark_this_year_only)).setChecked(false);
        // The period is picked in a dialog this button opens; getLatestDialog returns it so the
        // option at the period index can be clicked.
        a.findViewById(R.id.btn_time_range_picker).performClick();
        ShadowDialog.getLatestDialog().findViewById(new int[]{R.id.day_chapter_morning, R.id.day_chapter_day,
                R.id.day_chapter_night, R.id.day_chapter_midnight}[period]).performClick();
        a.findViewById(R.id.button_save_event).performClick();
        // Lets work queued on the main looper, such as saving, scheduling and toasts, finish
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long at(int y, int m0, int d, int h, int min) {
        Calendar c = Calendar.getInstance();
        // Calendar.set leaves the current milliseconds in place; dividing by 1000 drops them so
        // values match triggerAtTime / 1000.
        c.set(y, m0, d, h, min, 0);
        return c.getTimeInMillis() / 1000;
    }

    private static Intent sent(ScheduledAlarm alarm) {
        // The intent stored in the alarm's PendingIntent, holding the extras the receiver will
        // get.
        return shadowOf(alarm.operation).getSavedIntent();
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Reads names from the adapter's items, so rows not yet drawn still count.
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(((UserEventModel) list.getAdapter().getItem(i)).geteName());
        return names;
    }

    private static void tab(UserEventsActivity a, int i) {
        ((TabHost) a.findViewById(R.id.tabHost)).setCurrentTab(i);
        // Idling lets work posted by the tab change run before a list is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void createFromDrawer_storesRowShowsDaysAheadAndSetsExactAlarm() throws Exception {
        UserEventsActivity a = open(AppStart.home());
        save(a, "Buna", 10, 5, 2025, 3, 30, 2); // 10 Tir 2025, night 3:30 = 18 Jan 2033, 21:30

        // Night 3:30 becomes 21:30, the hour plus 18.
        ScheduledAlarm alarm = shadowOf(am).peekNextScheduledAlarm();
        assertEquals(at(2033, Calendar.JANUARY, 18, 21, 30), alarm.triggerAtTime / 1000);
        assertEquals(AlarmReceiver.class.getName(), sent(alarm).getComponent().getClassName());
        assertEquals("Buna place", sent(alarm).getStringExtra("Place"));
        // The NotificationId extra is the stored row's id; the row keeps the form's values, with
        // period 2 in the field read by geteMagnitude.
        UserEventModel row = new UserEventModel(a).getUserEvent(sent(alarm).getIntExtra("NotificationId", 0));
        assertEquals(Arrays.asList("Buna", 2025, 5, 10, 3, 30, 2), Arrays.asList(row.geteName(), row.geteYear(),
                row.geteMonth(), row.geteDay(), row.geteHoure(), row.geteMinute(), row.geteMagnitude()));
        // Only the start of the success toast is fixed, so only its leading word and space are
        // compared.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("\u121b\u1235\u1273\u12c8\u123b\u12cd "));
    }

    @Test
    public void lists_allEventsAndTheChosenDay_thisYearOnlyInItsYear() throws Exception {
        HomeActivity home = AppStart.home();
        // The present Ethiopian date as computed at start-up; the rows below are placed relative
        // to it.
        int d = Common.presentDay, m = Common.presentMonth, y = Common.presentYear;
        // Each entry is name, day, year and a this-year-only flag, all in the present month.
        // Yearly (flag 0, 2010) recurs; ThisYear (flag 1) is in the present year; OtherYear (flag
        // 1, 2010) is tied to a past year; Elsewhere uses d % 30 + 1, so day 30 wraps to 1.
        Object[][] events = {{"Yearly", d, 2010, 0}, {"ThisYear", d, y, 1}, {"OtherYear", d, 2010, 1}, {"Elsewhere", d % 30 + 1, 2010, 0}};
        for (int i = 0; i < events.length; i++)
            new UserEventModel(app, i + 1, (String) events[i][0], "", (Integer) events[i][2], m, (Integer) events[i][1], 3, 0, 0, 1, 0, (Integer) events[i][3], "").saveRow();
        UserEventsActivity a = open(home);

        // The first tab shows today's events only; sets make the check ignore list order.
        assertEquals(new TreeSet<>(Arrays.asList("ThisYear", "Yearly")), new TreeSet<>(names(a.findViewById(R.id.listView_filtered_db_events))));
        tab(a, 1);
        // The all-events tab adds Elsewhere but still drops OtherYear, which its flag ties to
        // 2010.
        assertEquals(new TreeSet<>(Arrays.asList("Elsewhere", "ThisYear", "Yearly")), new TreeSet<>(names(a.findViewById(R.id.listView_db_events))));
    }

    @Test
    public void longPressRow_loadsItAndUpdateStoresItAndResetsItsAlarm() throws Exception {
        UserEventsActivity a = open(AppStart.home());
        save(a, "Buna", 10, 5, 2025, 3, 30, 2);
        ListView list = a.findViewById(R.id.listView_filtered_db_events);
        // Calls the listener directly with a fresh row view for position 0, the one saved event.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("Buna", ((EditText) a.findViewById(R.id.edit_text_event_name)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.button_update_event).getVisibility());

        ((EditText) a.findViewById(R.id.hour_picker)).setText("4");
        a.findViewById(R.id.button_update_event).performClick();

        List<ScheduledAlarm> alarms = shadowOf(am).getScheduledAlarms();
        // A single alarm after the update means the old one was replaced, not joined by a second.
        assertEquals(1, alarms.size());
        assertEquals(at(2033, Calendar.JANUARY, 18, 22, 30), alarms.get(0).triggerAtTime / 1000);
        assertEquals(4, new UserEventModel(a).getUserEvent(sent(alarms.get(0)).getIntExtra("NotificationId", 0)).geteHoure());

        // A second load and update with notifications off must leave no alarm at all.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
        ((CheckBox) a.findViewById(R.id.chk_notify_me)).setChecked(false);
        a.findViewById(R.id.button_update_event).performClick();
        assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
    }

    @Test
    public void deleteButton_removesRowAndAlarm_listRedrawnEmpty() throws Exception {
        UserEventsActivity a = open(AppStart.home());
        save(a, "Buna", 10, 5, 2025, 3, 30, 2);
        // The row id is taken from the alarm before deleting, so its absence can be checked
        // afterwards.
        int id = sent(shadowOf(am).peekNextScheduledAlarm()).getIntExtra("NotificationId", 0);
        tab(a, 1);
        ListView list = a.findViewById(R.id.listView_db_events);
        // Uses the delete button inside the first drawn row of the all-events tab.
        list.getChildAt(0).findViewById(R.id.button_delete_event).performClick();

        assertNull(new UserEventModel(a).getUserEvent(id));
        assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
        // Leaving the tab and coming back rebuilds the list, which then draws no rows.
        tab(a, 0);
        tab(a, 1);
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void alarmFires_postsCountedNotificationOnItsChannel_tapOpensTheEventDate() throws Exception {
        UserEventsActivity a = open(AppStart.home());
        save(a, "Buna", 6, 13, 2027, 2, 15, 0); // 6 Pagume of the leap year 2027, morning 2:15
        ScheduledAlarm alarm = shadowOf(am).peekNextScheduledAlarm();
        int id = sent(alarm).getIntExtra("NotificationId", 0);
        // Delivers the alarm's saved intent as the system would; idling then lets the notification
        // be posted.
        shadowOf(am).fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The receiver must have created this channel.
        assertNotNull(nm.getNotificationChannel("habesha_notification_channel_1"));
        Notification n = shadowOf(nm).getNotification(id);
        assertEquals("Buna", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Buna place", n.extras.getString(Notification.EXTRA_TEXT));
        // A shared-preferences counter records posted notifications; one firing sets it to 1.
        assertEquals(1, app.getSharedPreferences("com.habeshabreweries.calendar.NOTIFICATION_COUNT", 0).getInt("com.habeshabreweries.calendar.NOTIFICATION_COUNT", 0));
        // The row's notified value becomes 1 once its alarm has fired.
        assertEquals(1, new UserEventModel(app).getUserEvent(id).getNotified());

        // Tapping the notification reopens the agenda on the event's date.
        UserEventsActivity tapped = Robolectric.buildActivity(UserEventsActivity.class, shadowOf(n.contentIntent).getSavedIntent()).setup().get();
        NumberPicker day = tapped.findViewById(R.id.number_picker_et_day);
        // The day picker tops out at 6 because 2027 % 4 == 3, the leap-year rule, giving Pagume
        // six days.
        assertEquals(Arrays.asList(6, 13, 2027, 6), Arrays.asList(day.getValue(), ((NumberPicker) tapped.findViewById(R.id.number_picker_et_month)).getValue(),
                ((NumberPicker) tapped.findViewById(R.id.number_picker_et_year)).getValue(), day.getMaxValue()));

        // a cloud notice whose id is 1 keeps its own notification beside the stacks' summaries
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class).putExtra("NotificationId", 1).putExtra("RedirectPage", 0).putExtra("Message", "Notice 1"));
        assertEquals("Notice 1", shadowOf(nm).getNotification(1).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void bootCompleted_resetsPendingAlarmsWithNameAndPlace() throws Exception {
        UserEventsActivity a = open(AppStart.home());
        save(a, "Buna", 10, 5, 2025, 3, 30, 2);
        PendingIntent lost = shadowOf(am).peekNextScheduledAlarm().operation; // a reboot loses alarms and their intents
        am.cancel(lost);
        // Cancelling the PendingIntent as well means any alarm found later was rebuilt by the boot
        // receiver.
        lost.cancel();

        // The boot broadcast reaches the app's receiver, which re-arms pending events from stored
        // rows.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        ScheduledAlarm alarm = shadowOf(am).peekNextScheduledAlarm();
        assertEquals(at(2033, Calendar.JANUARY, 18, 21, 30), alarm.triggerAtTime / 1000);
        // The rebuilt alarm carries the name under Message and the place under Place.
        assertEquals(Arrays.asList("Buna", "Buna place"), Arrays.asList(sent(alarm).getStringExtra("Message"), sent(alarm).getStringExtra("Place")));
    }

    @Test
    public void bootCompleted_unreadableEvents_setsNothingAndDoesNotCrash() throws Exception {
        AppStart.home();
        // Without the events table, the receiver's read of stored events fails.
        new HabeshaDb(app).getWritableDatabase().execSQL("DROP TABLE USER_EVENT_TABLE");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // Passing shows the failure was absorbed and no alarm was set.
        assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
    }

    /** Each period once, morning 1:00 and night 1:00 on one day included: four rows, four alarms at their 24-hour times. */
    @Test
    public void periods_giveTheir24HourAlarmTimes_andOneDayKeepsEveryEvent() throws Exception {
        UserEventsActivity a = open(AppStart.home());
        // Morning 1:00 gives 7:00 and day 6:00 gives 12:00 (hour plus 6); night 1:00 gives 19:00;
        // midnight 11:00 gives 11 + 18 = 29, wrapped to 5:00 on the same date.
        save(a, "Morning", 10, 5, 2025, 1, 0, 0);
        save(a, "Day", 10, 5, 2025, 6, 0, 1);
        save(a, "Night", 10, 5, 2025, 1, 0, 2);
        save(a, "Midnight", 10, 5, 2025, 11, 0, 3);

        TreeSet<Long> times = new TreeSet<>();
        // A set ignores the order in which alarms were scheduled.
        for (ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) times.add(alarm.triggerAtTime / 1000);
        assertEquals(new TreeSet<>(Arrays.asList(at(2033, 0, 18, 5, 0), at(2033, 0, 18, 7, 0), at(2033, 0, 18, 12, 0),
                at(2033, 0, 18, 19, 0))), times);
        // Counted from stored rows, separately from the alarms.
        assertEquals(4, new UserEventModel(app).getNoneTriggeredNotifications().size());
    }

    @Test
    public void pastDate_isRefusedWithItsMessage() throws Exception {
        UserEventsActivity a = open(AppStart.home());
        // 1 Meskerem 1990 lies before today, so Save must refuse it.
        save(a, "Old", 1, 1, 1990, 3, 0, 0);
        assertEquals(a.getString(R.string.past_date_entered_error), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
        // A refused save stores no row.
        assertTrue(new UserEventModel(app).getAllUserEvents().isEmpty());
    }

    @Test
    public void openedWithoutDate_pickersAndResetFallBackToToday() throws Exception {
        AppStart.home();
        // Id 999 with no RedirectPage or date extras yields a tap intent that opens the agenda
        // without a date.
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class).putExtra("NotificationId", 999).putExtra("Message", "Gone"));
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(999);
        UserEventsActivity a = Robolectric.buildActivity(UserEventsActivity.class, shadowOf(n.contentIntent).getSavedIntent()).setup().get();
        // Reset must bring the pickers back to the present values held in Common.
        a.findViewById(R.id.button_reset_event_entry).performClick();
        assertEquals(Arrays.asList(Common.presentDay, Common.cMonth, Common.cYear), Arrays.asList(
                ((NumberPicker) a.findViewById(R.id.number_picker_et_day)).getValue(),
                ((NumberPicker) a.findViewById(R.id.number_picker_et_month)).getValue(),
                ((NumberPicker) a.findViewById(R.id.number_picker_et_year)).getValue()));
    }
}
