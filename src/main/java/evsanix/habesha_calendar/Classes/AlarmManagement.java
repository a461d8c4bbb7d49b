/*
 * Schedules exact broadcast alarms that reach AlarmReceiver. Each carries an intent with a
 * notification id, title and message, plus a redirect page or a place depending on the overload.
 * reSetNoneTriggeredNotifications reads the stored events that have not fired yet, converts each
 * Ethiopian date to Gregorian through CalendarCore, derives the hour through Utility and hands the
 * parts to the field-based setAlarm. All three setAlarm overloads build the PendingIntent from the
 * context held by the instance and pick the AlarmManager call by SDK level.
 */
package evsanix.habesha_calendar.Classes;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import evsanix.habesha_calendar.Models.UserEventModel;
import evsanix.habesha_calendar.RemoteReceivers.AlarmReceiver;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AlarmManagement {

    private Context context;

    public AlarmManagement(Context context) {
        this.context = context;
    }

    public void triggerPendingNotifications(Context context) {
    }

    public void reSetNoneTriggeredNotifications(Context context) {
        List<UserEventModel> userEventModelList = new UserEventModel(context).getNoneTriggeredNotifications();
        // The list is null when the events could not be read; then nothing is re-set.
        for (int i = 0; userEventModelList != null && i < userEventModelList.size(); i++) {
            UserEventModel userEventModel = userEventModelList.get(i);
            String notificationTitle = "የሐበሻ ቀን ማስታወሻ";
            String notificationMessage = userEventModel.geteName();

            int notificationId = userEventModel.getId();
            int eDay = userEventModel.geteDay();
            int eMonth = userEventModel.geteMonth();
            int eYear = userEventModel.geteYear();

            AlarmManagement alarmManagement = new AlarmManagement(context);
            // The converter is given the stored month minus one, and its result is parsed as a
            // day/month/year string split on "/".
            String gcDateParts = new CalendarCore(context).ECtoGC_Converter(eDay, eMonth - 1, eYear);
            String[] gcDateInfo = gcDateParts.split("/");
            int gcDay = Integer.parseInt(gcDateInfo[0]);
            int gcMonth = Integer.parseInt(gcDateInfo[1]);
            int gcYear = Integer.parseInt(gcDateInfo[2]);

            // Calendar.set expects a zero-based month, so the parsed month is lowered by one; for
            // example 10 becomes 9, which is Calendar.OCTOBER.
            int alarmMonth = gcMonth - 1;

            int magnitude = userEventModel.geteMagnitude();
            int reminderHour = userEventModel.geteHoure();

            // Utility combines the stored magnitude with the stored hour to give the hour of day,
            // which Calendar.set treats as HOUR_OF_DAY (0 to 23).
            int alarmHour = Utility.get24HourFormat(magnitude, reminderHour);
            int alarmMinute = userEventModel.geteMinute();
            int alarmSecond = 0;

            // The event id serves as the request code, so re-running this method replaces each
            // event's earlier alarm instead of adding a second one.
            alarmManagement.setAlarm(gcYear, alarmMonth, gcDay, alarmHour, alarmMinute, alarmSecond, notificationId, notificationTitle, notificationMessage, userEventModel.getePlace());
        }
    }

    /**
     * The request code comes from the alarm time through Common.getRequestCode, so two alarms set
     * for the same minute share one PendingIntent; the later call overwrites the extras and
     * replaces the earlier alarm.
     */
    public void setAlarm(Date date, String title, String message) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        int requestCode = Common.getRequestCode(calendar);
        Intent notificationIntent = new Intent(context, AlarmReceiver.class);

        notificationIntent.putExtra("NotificationId", requestCode);
        notificationIntent.putExtra("Title", title);
        notificationIntent.putExtra("Message", message);

        // FLAG_UPDATE_CURRENT keeps an existing PendingIntent with the same request code but swaps
        // in the new extras.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // From Marshmallow on, setExactAndAllowWhileIdle also fires during Doze. From KitKat on,
        // plain set is inexact, so setExact is used. Older releases treat set as exact.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        else
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }

    /**
     * Uses the caller's notificationId as the request code. A later alarm with the same id
     * replaces this one, whatever its time.
     */
    public void setAlarm(Date date, String title, String message, int notificationId, int redirectPage) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        Intent notificationIntent = new Intent(context, AlarmReceiver.class);

        notificationIntent.putExtra("NotificationId", notificationId);
        notificationIntent.putExtra("Title", title);
        notificationIntent.putExtra("Message", message);
        // The receiver gets the redirect page as an int extra next to the title and message.
        notificationIntent.putExtra("RedirectPage", redirectPage);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        else
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }

    /**
     * The month is zero-based and the hour is 0 to 23. The notificationId is the request code, so
     * an alarm for the same id is replaced.
     */
    public void setAlarm(int year, int month, int day, int hour, int minute, int second, int notificationId, String title, String message, String place) {
        Calendar calendar = Calendar.getInstance();
        // Only fields down to seconds are set, so the milliseconds stay those of the moment the
        // method runs.
        calendar.set(year, month, day, hour, minute, second);

        Intent notificationIntent = new Intent(context, AlarmReceiver.class);

        notificationIntent.putExtra("NotificationId", notificationId);
        notificationIntent.putExtra("Title", title);
        notificationIntent.putExtra("Message", message);
        // Unlike the other overloads, this one passes the event's place to the receiver.
        notificationIntent.putExtra("Place", place);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        else
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }
}
