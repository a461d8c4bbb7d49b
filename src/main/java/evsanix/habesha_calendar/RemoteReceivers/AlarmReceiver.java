/*
 * Posts a notification for each alarm broadcast it receives, together with a grouped summary, then
 * marks the source row as notified. onReceive reads the "RedirectPage" extra. Values 0 to 3 go to
 * notifyContentsFromAdmin, which picks a screen by DashMessageEnum ordinal, posts on the second
 * channel and sets ntfy to 2 on the matching model's row. Any other value takes the user-event
 * path: it bumps a persisted counter, opens UserEventsActivity at the event's date, posts on the
 * first channel, sets notified to 1 in UserEventModel and refreshes the widget list. Both paths
 * share the static launcher bitmap, which onReceive decodes before it branches.
 */
package evsanix.habesha_calendar.RemoteReceivers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import evsanix.habesha_calendar.AdminActivities.EndUserLicenseAdminActivity;
import evsanix.habesha_calendar.Classes.Common;
import evsanix.habesha_calendar.Enums.DashMessageEnum;
import evsanix.habesha_calendar.Models.HabeshaEventModel;
import evsanix.habesha_calendar.Models.HolidayGreetingModel;
import evsanix.habesha_calendar.Models.IconicArticleModel;
import evsanix.habesha_calendar.Models.SimpleNotificationModel2;
import evsanix.habesha_calendar.Models.UserEventModel;
import evsanix.habesha_calendar.MyPreferenceActivity;
import evsanix.habesha_calendar.R;
import evsanix.habesha_calendar.UserActivity.GreetingClientActivity;
import evsanix.habesha_calendar.UserActivity.HabeshaEventClientActivity;
import evsanix.habesha_calendar.UserActivity.IconicArticleClientActivity;
import evsanix.habesha_calendar.UserActivity.NotificationClientActivity;
import evsanix.habesha_calendar.UserEventsActivity;

/**
 * The instance fields are fixed keys, names and ids; msgCount and largeIcon are static, so they
 * keep their values across receiver instances for as long as the process lives.
 */
public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Each path posts its item and its summary under one group key, so the system stacks them
     * under that summary; the two keys differ, so user and admin stacks stay apart. Each key is
     * also the tag of its summary post.
     */
    String USER_NOTIFICATIONS_GROUP = "com.habeshabreweries.calendar.USER_NOTIFICATIONS_GROUP";
    String ADMIN_NOTIFICATIONS_GROUP = "com.habeshabreweries.calendar.ADMIN_NOTIFICATIONS_GROUP";
    /**
     * Display name of the channel created in notifyContentsFromAdmin; the next line names the
     * channel used by onReceive.
     */
    String HABESHA_NOTIFICATIONS_CHANNEL = "\u12a8\u1210\u1260\u123b \u12e8\u121a\u120b\u12a9 \u1218\u120d\u12d5\u12ad\u1276\u127d \u12e8\u121a\u1273\u12e9\u1260\u1275 \u1218\u1235\u1218\u122d";
    String USER_NOTIFICATIONS_CHANNEL = "የእርስዎ ማስታወሻዎች የሚታዩበት መስመር";
    /**
     * The summaries are posted with their group as tag, so ids 0 and 1 stay apart from the
     * untagged per-item ids from the intent.
     */
    int USER_SUMMARY_ID = 0;
    int ADMIN_SUMMARY_ID = 1;
    /**
     * Holds the count after the latest increment on the user path and is shown as the number on
     * the user summary.
     */
    public static int msgCount;
    /**
     * Decoded once from the launcher icon and used as the large icon on both paths;
     * notifyContentsFromAdmin relies on onReceive having set it before branching.
     */
    static Bitmap largeIcon;

    /**
     * The system creates manifest-declared receivers through a public no-argument constructor.
     */
    public AlarmReceiver() { }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Decoding happens before the branch so the admin path also gets the icon.
        if (largeIcon == null)
            largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

        // -1 stands for a missing extra. Only 0 to 3 take the admin path: 2 goes to
        // notifyContentsFromAdmin, while -1 or 7 fall through to the user-event code below.
        int redirectPage = intent.getIntExtra("RedirectPage", -1);
        if (redirectPage != -1 && redirectPage >= 0 && redirectPage <= 3) {
            notifyContentsFromAdmin(context,intent, redirectPage);
            return;
        }

        // The file name and the key are the same string.
        final SharedPreferences pref = context.getSharedPreferences(MyPreferenceActivity.notificationCountPreference, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = pref.edit();

        // Read, increment and commit in one pass: a stored 4 becomes 5 in msgCount, and commit
        // writes 5 synchronously before any notification is built, so the summary number matches
        // the stored value.
        msgCount = pref.getInt(MyPreferenceActivity.notificationCountPreference, 0);
        editor.putInt(MyPreferenceActivity.notificationCountPreference, ++msgCount);
        editor.commit();

        long when = System.currentTimeMillis();           // notification time
        // Defaults to 0. The summary is tagged, so an intent without this extra does not overwrite
        // it.
        int notificationID = intent.getIntExtra("NotificationId", 0);
        // Title appears only on the summary; Message is the item's title and the summary's inbox
        // line; Place is the item's text.
        String title = intent.getStringExtra("Title");
        String message = intent.getStringExtra("Message");
        String place;
        try {
            place = intent.getStringExtra("Place");
        }
        catch (Exception e) { place = "Unspecified Place"; }

        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26. Creating one with an id that already exists is allowed
        // and keeps the user's own settings for it, so this can run on every receive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("habesha_notification_channel_1", USER_NOTIFICATIONS_CHANNEL, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 1000, 1000, 1000, 1000});
            notificationChannel.setDescription("Habesha calendar notification will use this channel to notify the notifications you(the user) submitted.");
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // The tap target carries the event's day, month and year. If anything in the lookup
        // throws, including a null event being dereferenced, all three extras are 0 instead.
        Intent ui_intent = new Intent(context, UserEventsActivity.class);
        try {
            UserEventModel userEventModel = new UserEventModel(context);
            UserEventModel userEvent = userEventModel.getUserEvent(notificationID);
            ui_intent.putExtra("SELECTED_DAY_EXTRA",userEvent.geteDay());
            ui_intent.putExtra("SELECTED_MONTH_EXTRA",userEvent.geteMonth());
            ui_intent.putExtra("SELECTED_YEAR_EXTRA",userEvent.geteYear());
        } catch (Exception e) {
            ui_intent.putExtra("SELECTED_DAY_EXTRA",0);
            ui_intent.putExtra("SELECTED_MONTH_EXTRA",0);
            ui_intent.putExtra("SELECTED_YEAR_EXTRA",0);
        }
        // CLEAR_TOP brings an existing UserEventsActivity to the front and closes any activities
        // stacked above it, rather than opening a second copy.
        ui_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ui_intent.putExtra("REDIRECT_ORIGIN", "FROM_NOTIFICATION_TAP");           // redirect from notification manager

        // The notification id doubles as the request code, so each event gets its own
        // PendingIntent. FLAG_UPDATE_CURRENT refreshes the extras of one already held under that
        // code: a second alarm for id 7 replaces the earlier date extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationID, ui_intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri alarmNotificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // here I am building 2 notifications, first one which is visible. second one is "summary notification" which group them together to display in notification manager List
        Notification notification = new NotificationCompat.Builder(context, "habesha_notification_channel_1")
                .setSmallIcon(R.drawable.ic_notifications_active_gold_24dp)
                .setLargeIcon(largeIcon)
                .setContentTitle(message)
                .setContentText(place)
                .setAutoCancel(false)
                .setWhen(when)
                .setContentIntent(pendingIntent)
                .setPriority(4)
                .setGroup(USER_NOTIFICATIONS_GROUP)
                .build();

        // The inbox line shows only this message, because each post replaces the previous summary
        // under the same tag and id. setNumber shows the running count from preferences.
        Notification summaryNotification = new NotificationCompat.Builder(context, "habesha_notification_channel_1")
                .setAutoCancel(true)
                .setWhen(when)
                .setContentIntent(pendingIntent)
                .setLights(Color.GREEN, 700, 700)
                .setPriority(4)
                .setVibrate(new long[]{100, 1000, 1000, 1000, 1000})
                .setContentTitle(title) // this can be visible only when more than one notification including "summary notification" has been in queue
                .setContentText(context.getResources().getString(R.string.app_title))
                .setNumber(msgCount)
                .setSmallIcon(R.drawable.ic_notifications_active_white_24dp)
                .setStyle(new NotificationCompat.InboxStyle()
                        .setBigContentTitle(context.getResources().getString(R.string.app_title))
                        .addLine(message)
                        .setSummaryText(context.getResources().getString(R.string.press_here_to_see_all)))
                .setSound(alarmNotificationSound)
                .setGroup(USER_NOTIFICATIONS_GROUP)
                .setGroupSummary(true)
                .build();

        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        // The item is posted untagged under its own id, then the summary under tag and
        // USER_SUMMARY_ID. Reposting that pair replaces the old summary instead of adding another
        // one.
        notificationManagerCompat.notify(notificationID, notification);
        notificationManagerCompat.notify(USER_NOTIFICATIONS_GROUP, USER_SUMMARY_ID, summaryNotification);

        // The row is flagged only after posting. An update failure is swallowed, so the receiver
        // still finishes.
        flagNotificationAsNotified(context, notificationID);

        // A Common is first constructed with this context, then the static refresh updates the
        // widget list so it reflects the newly flagged event.
        new Common(context);
        Common.updateRemoteWidgetListView();
    }

    /**
     * Reads the same extras as the user path but skips the counter and the date lookup. It chooses
     * a screen from redirectPage, posts both notifications on the second channel under
     * ADMIN_NOTIFICATIONS_GROUP, then flags the source row. A value that matches no branch returns
     * before anything is posted.
     */
    private void notifyContentsFromAdmin(Context context, Intent intent, int redirectPage) {
        long when = System.currentTimeMillis();           // notification time
        // This id is the item's notification id, the PendingIntent request code and the row id
        // passed to flagAdminNotifications.
        int notificationID = intent.getIntExtra("NotificationId", 0);
        String title = intent.getStringExtra("Title");
        String message = intent.getStringExtra("Message");
        String place;
        try {
            place = intent.getStringExtra("Place");
        }
        catch (Exception e) { place = "Unspecified Place"; }

        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("habesha_notification_channel_2", HABESHA_NOTIFICATIONS_CHANNEL, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 1000, 1000, 1000, 1000});
            notificationChannel.setDescription("Habesha calendar notification will use this channel to display notifications, which comes from our submissions.");
            notificationManager.createNotificationChannel(notificationChannel);
        }

        Intent ui_intent;
        // The checks compare against ordinals, so reordering DashMessageEnum changes which screen
        // opens. For example, a value equal to Greeting.ordinal() opens GreetingClientActivity.
        if (redirectPage == DashMessageEnum.Notification.ordinal())
            ui_intent = new Intent(context, NotificationClientActivity.class);
        else if (redirectPage == DashMessageEnum.Greeting.ordinal())
            ui_intent = new Intent(context, GreetingClientActivity.class);
        else if (redirectPage == DashMessageEnum.HabeshaEvent.ordinal())
            ui_intent = new Intent(context, HabeshaEventClientActivity.class);
        else if (redirectPage == DashMessageEnum.IconicArticle.ordinal())
            ui_intent = new Intent(context, IconicArticleClientActivity.class);
        else if (redirectPage == DashMessageEnum.EndUserLicense.ordinal())
            ui_intent = new Intent(context, EndUserLicenseAdminActivity.class);
        else
            return;
        ui_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationID, ui_intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri alarmNotificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // here I am building 2 notifications, first one which is visible. second one is "summary notification" which group them together to display in notification manager List
        Notification notification = new NotificationCompat.Builder(context, "habesha_notification_channel_2")
                .setSmallIcon(R.drawable.ic_notifications_active_gold_24dp)
                .setLargeIcon(largeIcon)
                .setContentTitle(message)
                .setContentText(place)
                .setAutoCancel(true)
                .setWhen(when)
                .setContentIntent(pendingIntent)
                .setPriority(4)
                .setGroup(ADMIN_NOTIFICATIONS_GROUP)
                .build();

        // Unlike the user summary, this one has no setNumber and uses a different summary-text
        // resource.
        Notification summaryNotification = new NotificationCompat.Builder(context, "habesha_notification_channel_2")
                .setAutoCancel(true)
                .setWhen(when)
                .setContentIntent(pendingIntent)
                .setLights(Color.GREEN, 700, 700)
                .setPriority(4)
                .setVibrate(new long[]{100, 1000, 1000, 1000, 1000})
                .setContentTitle(title) // this can be visible only when more than one notification including "summary notification" has been in queue
                .setContentText(context.getResources().getString(R.string.app_title))
                .setSmallIcon(R.drawable.ic_notifications_active_white_24dp)
                .setStyle(new NotificationCompat.InboxStyle()
                        .setBigContentTitle(context.getResources().getString(R.string.app_title))
                        .addLine(message)
                        .setSummaryText(context.getResources().getString(R.string.click_here_to_see_all)))
                .setSound(alarmNotificationSound)
                .setGroup(ADMIN_NOTIFICATIONS_GROUP)
                .setGroupSummary(true)
                .build();

        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        notificationManagerCompat.notify(notificationID, notification);
        // The tag is ADMIN_NOTIFICATIONS_GROUP and the id is 1, so this replaces only the previous
        // admin summary and leaves the user summary alone.
        notificationManagerCompat.notify(ADMIN_NOTIFICATIONS_GROUP, ADMIN_SUMMARY_ID, summaryNotification);

        // Marks the notified row with ntfy = 2. EndUserLicense has no branch, so nothing is
        // flagged for it.
        flagAdminNotifications(context, notificationID, redirectPage);
    }

    /**
     * Sets notified to 1 on the UserEventModel row whose id equals the notification id. Any
     * exception is swallowed, so a missing row leaves nothing flagged.
     */
    private void flagNotificationAsNotified(Context context, int notificationID) {
        try {
            ContentValues newValues = new ContentValues();
            newValues.put("notified", 1);
            UserEventModel userEventModel = new UserEventModel(context);
            userEventModel.updateRow(newValues, notificationID);
        }
        catch (Exception e) {

        }
    }

    /**
     * Writes ntfy = 2 to the model chosen by redirectPage, with the notification id as row id.
     * Each model is built from the context and two null arguments, and exceptions are swallowed.
     */
    private void flagAdminNotifications(Context context, int notificationID, int redirectPage) {
        try {
            ContentValues newValues = new ContentValues();
            newValues.put("ntfy", 2);
            if (redirectPage == DashMessageEnum.Notification.ordinal()) {
                SimpleNotificationModel2 notificationModel = new SimpleNotificationModel2(context, null, null);
                notificationModel.updateRow(newValues, notificationID);
            }
            else if (redirectPage == DashMessageEnum.Greeting.ordinal()) {
                HolidayGreetingModel greetingModel = new HolidayGreetingModel(context, null, null);
                greetingModel.updateRow(newValues, notificationID);
            }
            else if (redirectPage == DashMessageEnum.HabeshaEvent.ordinal()) {
                HabeshaEventModel habeshaEventModel = new HabeshaEventModel(context, null, null);
                habeshaEventModel.updateRow(newValues, notificationID);
            }
            else if (redirectPage == DashMessageEnum.IconicArticle.ordinal()) {
                IconicArticleModel iconicArticleModel = new IconicArticleModel(context, null, null);
                iconicArticleModel.updateRow(newValues, notificationID);
            }
        }
        catch (Exception e) {

        }
    }
}
