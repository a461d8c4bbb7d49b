/*
 * Robolectric tests that create content through the app's own models (notices, greetings, Habesha
 * events, iconic articles, month-image sets and holiday content), advance the main looper's clock
 * so the app's repeated sync runs, and check what reaches the device. The checks cover the local
 * database, the client screens, the Home dashboard slider, reminders, sharing and the admin lists.
 * Each test starts from the Home activity built in start(). seed() saves, and optionally approves,
 * one item whose id comes from a static counter. The kind constants index the parallel arrays
 * ROOTS, SCREENS and LISTS. Helpers turn list views into ids, rows and strings for the assertions.
 */
package evsanix.habesha_calendar;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;

import evsanix.habesha_calendar.Classes.CalendarCore;
import evsanix.habesha_calendar.Classes.Common;
import evsanix.habesha_calendar.Classes.EventTemplate;
import evsanix.habesha_calendar.Classes.TemplateImage;
import evsanix.habesha_calendar.Classes.Utility;
import evsanix.habesha_calendar.Entities.HabeshaDb;
import evsanix.habesha_calendar.Entities.HabeshaEventData;
import evsanix.habesha_calendar.Entities.HolidayGreetingData;
import evsanix.habesha_calendar.Entities.IconicArticleData;
import evsanix.habesha_calendar.Entities.SimpleNotificationData2;
import evsanix.habesha_calendar.Enums.HolidayContentManagementEnum;
import evsanix.habesha_calendar.Enums.ImageResourceEnum;
import evsanix.habesha_calendar.Enums.SimpleNotificationEnum;
import evsanix.habesha_calendar.Models.HabeshaEventModel;
import evsanix.habesha_calendar.Models.HolidayContentManagementModel;
import evsanix.habesha_calendar.Models.HolidayGreetingModel;
import evsanix.habesha_calendar.Models.IconicArticleModel;
import evsanix.habesha_calendar.Models.MonthImageResourcesModel2;
import evsanix.habesha_calendar.Models.SimpleNotificationModel2;
import evsanix.habesha_calendar.Models.UserEventModel;
import evsanix.habesha_calendar.RemoteReceivers.AlarmReceiver;
import evsanix.habesha_calendar.UserActivity.GreetingClientActivity;
import evsanix.habesha_calendar.UserActivity.HabeshaEventClientActivity;
import evsanix.habesha_calendar.UserActivity.IconicArticleClientActivity;
import evsanix.habesha_calendar.UserActivity.NotificationClientActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cloud content (issue 6, part A): seeded through the models' own save and approve calls, as an admin's tools would. */
@RunWith(RobolectricTestRunner.class)
public class CloudContentTest {
    /**
     * Kind numbers index ROOTS, SCREENS, LISTS and each test's id arrays, so all four arrays must
     * keep this order; the reminder test also expects the alarm's RedirectPage extra to equal the
     * kind number.
     */
    static final int NOTICE = 0, GREETING = 1, EVENT = 2, ARTICLE = 3;
    /**
     * Firestore root collection for each kind; monthCollection appends the current year and month
     * to it.
     */
    private static final String[] ROOTS = {"SimpleNotifications", "HolidayGreetings", "HabeshaEvents", "IconicArticles"};
    /**
     * Client activity for each kind: screen() builds it, and both a dashboard tap and a posted
     * reminder are expected to open it.
     */
    private static final Class<?>[] SCREENS = {NotificationClientActivity.class, GreetingClientActivity.class, HabeshaEventClientActivity.class, IconicArticleClientActivity.class};
    /**
     * Id of the ListView inside the matching screen in SCREENS.
     */
    private static final int[] LISTS = {R.id.list_user_notifications, R.id.list_user_greetings, R.id.list_user_habesha_events, R.id.list_user_iconic_articles};
    /**
     * Milliseconds: HOUR is 3,600,000 and DAY is 86,400,000; item periods are built from these
     * around now.
     */
    private static final long HOUR = 3600000, DAY = 24 * HOUR;
    /**
     * Thirteen names, in the same order as the thirteen URL getters read back in the month-image
     * test, so index Common.cMonth - 1 picks the matching name and URL.
     */
    private static final String[] MONTH_FILES = {"sep", "oct", "nov", "dec", "jan", "feb", "mar", "apr", "may", "jun", "jul", "aug", "pag"};
    /**
     * Pre-incremented before each use, so the first id handed out is 7001.
     */
    private static int ids = 7000; // the cloud stand-in lives as long as the JVM: every test's content gets its own ids
    /**
     * Home activity used as context and window by every model the tests build.
     */
    private HomeActivity home;
    /**
     * Given to every model as its progress spinner; the failure test checks it is hidden again
     * afterwards.
     */
    private ProgressBar spinner;
    /**
     * Read once per test instance, so every item a test seeds shares the same base time for its
     * dates.
     */
    private final long now = System.currentTimeMillis();

    @Before
    public void start() throws Exception {
        home = AppStart.home();
        while (shadowOf(home).getNextStartedActivity() != null) ; // screens Home asked for on its way up
        FrameLayout panel = new FrameLayout(home); // an admin tool's progress panel: a spinner beside its status icon
        panel.addView(spinner = new ProgressBar(home));
        panel.addView(new ImageView(home));
    }

    /**
     * Advances the main looper's clock by the given seconds and runs every task due by then;
     * idle(0) runs only what is already due, such as posted callbacks.
     */
    private static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Returns the generated document id of the first document whose "id" field matches; the loop
     * returns on its first element, so only an empty result reaches the AssertionError.
     */
    private static String docId(String collection, int id) {
        for (QueryDocumentSnapshot d : FirebaseFirestore.getInstance().collection(collection).whereEqualTo("id", id).get().getResult())
            return d.getId();
        throw new AssertionError("no cloud document " + id);
    }

    /**
     * Builds root/year/month, taking the month name from Common.monthsGcLong at currentGcMonth - 1
     * because that month is 1-based; for example, month 9 reads index 8.
     */
    private static String monthCollection(String root) {
        return root + "/" + Common.currentGcYear + "/" + Common.monthsGcLong[Common.currentGcMonth - 1];
    }

    /** Saves one item of a kind with a picture (status New) and, when asked, approves it (Published); returns its id. */
    int seed(int kind, String title, long from, long to, boolean publish) {
        // A fresh id for each seeded item, so items left from earlier tests cannot match this
        // test's queries.
        int id = ++ids;
        // An 8x8 bitmap is enough to give the save a picture to upload.
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // Creation time one minute before now; the period runs from the given from time to the
        // given to time.
        Date cd = new Date(now - 60000), frD = new Date(from), toD = new Date(to);
        // Kept as Object so approve() can pick its branch by the model's runtime type.
        Object m;
        if (kind == NOTICE) {
            SimpleNotificationModel2 n = new SimpleNotificationModel2(home, home.getWindow(), spinner);
            // ntfy starts at 1; the reminder test later expects the stored row to read 2 once its
            // reminder has been handled.
            n.setId(id); n.setTi(title); n.setCt(title + " text"); n.setFrD(frD); n.setToD(toD); n.setCd(cd); n.setNtfy(1);
            n.saveNewNotification(picture);
            m = n;
        } else if (kind == GREETING) {
            HolidayGreetingModel g = new HolidayGreetingModel(home, home.getWindow(), spinner);
            g.setId(id); g.setHd(title); g.setGrt(title + " text"); g.setFrD(frD); g.setToD(toD); g.setCd(cd); g.setNtfy(1);
            g.saveNewGreeting(picture);
            m = g;
        } else if (kind == EVENT) {
            HabeshaEventModel e = new HabeshaEventModel(home, home.getWindow(), spinner);
            // The event date is the same as the period start.
            e.setId(id); e.setThm(title); e.setDtl(title + " text"); e.setPl("Addis Ababa"); e.setEvd(frD); e.setFrD(frD); e.setToD(toD); e.setCd(cd); e.setNtfy(1);
            e.saveNewHabeshaEvent(picture);
            m = e;
        } else {
            IconicArticleModel a = new IconicArticleModel(home, home.getWindow(), spinner);
            a.setId(id); a.setThm(title); a.setDtl(title + " text"); a.setFrD(frD); a.setToD(toD); a.setCd(cd); a.setNtfy(1);
            a.saveNewArticle(picture);
            m = a;
        }
        // Runs the save's posted work before approve() queries the month collection for the new
        // document.
        idle(0);
        if (publish) approve(kind, m, id);
        return id;
    }

    /** Publishes an item the way an admin's approval does. */
    private void approve(int kind, Object m, int id) {
        int st = 1; // Published in each kind's status enum
        // The document is looked up only in the current month's collection, so approval works for
        // items saved in the month the test runs.
        String doc = docId(monthCollection(ROOTS[kind]), id);
        // Each branch sets the document id, status and approval date on the model before calling
        // that kind's approve method.
        if (m instanceof SimpleNotificationModel2) { SimpleNotificationModel2 n = (SimpleNotificationModel2) m; n.documentId = doc; n.setSt(st); n.setAd(new Date()); n.approveNotification(); }
        if (m instanceof HolidayGreetingModel) { HolidayGreetingModel g = (HolidayGreetingModel) m; g.documentId = doc; g.setSt(st); g.setAd(new Date()); g.approveGreeting(); }
        if (m instanceof HabeshaEventModel) { HabeshaEventModel e = (HabeshaEventModel) m; e.documentId = doc; e.setSt(st); e.setAd(new Date()); e.approveHabeshaEvent(); }
        if (m instanceof IconicArticleModel) { IconicArticleModel a = (IconicArticleModel) m; a.documentId = doc; a.setSt(st); a.setAd(new Date()); a.approveArticle(); }
        // Lets the approval's posted work run before the caller idles for sync.
        idle(0);
    }

    /**
     * Maps models to their ids in list order, skipping any other type, so indexOf on the result is
     * the adapter position of an item.
     */
    private static List<Integer> ids(List<?> models) {
        List<Integer> list = new ArrayList<>();
        for (Object o : models) {
            if (o instanceof SimpleNotificationModel2) list.add(((SimpleNotificationModel2) o).getId());
            if (o instanceof HolidayGreetingModel) list.add(((HolidayGreetingModel) o).getId());
            if (o instanceof HabeshaEventModel) list.add(((HabeshaEventModel) o).getId());
            if (o instanceof IconicArticleModel) list.add(((IconicArticleModel) o).getId());
            if (o instanceof MonthImageResourcesModel2) list.add(((MonthImageResourcesModel2) o).getId());
        }
        return list;
    }

    /**
     * Reads every adapter item through getItemAtPosition, including positions that are not on
     * screen.
     */
    private static List<Object> items(ListView list) {
        List<Object> items = new ArrayList<>();
        for (int p = 0; p < list.getCount(); p++) items.add(list.getItemAtPosition(p));
        return items;
    }

    /** Lets Picasso's worker threads run (their batching waits on the clock) until the check holds. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds of 25 ms real sleep plus 100 ms of looper time, which is at most about
        // 5 s of wall time and 20 s of looper time before the final assert fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    /** Lets the dashboard slider run; answers each shown title with the screen a tap on it opens. */
    private static Map<String, String> slides(HomeActivity h, int ticks) {
        Map<String, String> shown = new HashMap<>();
        ViewFlipper flipper = h.findViewById(R.id.view_flipper_slide);
        for (int i = 0; i < ticks; i++) {
            idle(5);
            // May be null when the current flipper child is not a titled slide; such children and
            // empty titles are skipped.
            TextView title = flipper.getCurrentView().findViewById(R.id.txt_dash_title);
            if (title == null || title.getText().length() == 0) continue;
            flipper.getCurrentView().performClick();
            // Consumes the started intent, so the next tick reads only the intent its own click
            // started; null means the tap opened nothing.
            Intent opened = shadowOf(h).getNextStartedActivity();
            shown.put(title.getText().toString(), opened == null ? null : opened.getComponent().getClassName());
        }
        return shown;
    }

    /** The row that a content screen's list shows for the item with this id. */
    private static View row(ListView list, int id) {
        // indexOf gives -1 when the id is not listed, which rowAt's assert rejects.
        return rowAt(list, ids(items(list)).indexOf(id));
    }

    private static View rowAt(ListView list, int p) {
        assertTrue(p >= 0);
        // Scrolls the position into view; the idle lets layout run, because a ListView has child
        // views only for its visible positions.
        list.setSelection(p);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Child index is the adapter position minus the first visible position.
        return list.getChildAt(p - list.getFirstVisiblePosition());
    }

    private static String texts(View v) {
        // Each TextView adds its text and a "|", depth-first, so a check can match a whole field:
        // a row titled "Screen 0" gives "Screen 0|Screen 0 text|..." and "Screen 0|" cannot match
        // a longer title.
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder s = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s.append(texts(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }

    private static String images(View v) {
        // The image URL is read from the content description, so this concatenates the
        // descriptions found depth-first; an ImageView without one adds "".
        if (v instanceof ImageView) return v.getContentDescription() == null ? "" : v.getContentDescription().toString();
        StringBuilder s = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s.append(images(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }

    private Activity screen(int kind) {
        // Builds a new client activity through create, start and resume on each call, so its list
        // reflects the local data at that moment.
        return Robolectric.buildActivity(SCREENS[kind].asSubclass(Activity.class)).setup().get();
    }

    @Test
    public void syncBringsPublishedContentIntoTheDevice() {
        int[] id = new int[4];
        for (int k = 0; k < 4; k++) id[k] = seed(k, "Sync " + k, now - HOUR, now + DAY, true);
        // Checked before any idle: an approved item is not yet local, so it can only arrive
        // through a later sync.
        assertFalse(ids(new SimpleNotificationModel2(home, null, null).getActiveNotifications()).contains(id[NOTICE]));
        idle(30);
        List<SimpleNotificationModel2> notices = new SimpleNotificationModel2(home, null, null).getActiveNotifications();
        SimpleNotificationModel2 notice = notices.get(ids(notices).indexOf(id[NOTICE]));
        assertEquals("Sync 0 text", notice.getCt());
        // After sync the picture is referenced as a local file URL, not a cloud one.
        assertTrue(notice.getiUrl().startsWith("file:"));
        assertTrue(ids(new HolidayGreetingModel(home, null, null).getActiveGreetings()).contains(id[GREETING]));
        assertTrue(ids(new HabeshaEventModel(home, null, null).getActiveHabeshaEvents()).contains(id[EVENT]));
        assertTrue(ids(new IconicArticleModel(home, null, null).getActiveArticles()).contains(id[ARTICLE]));
    }

    @Test
    public void syncClosesTheCursorsItOpens() {
        for (int k = 0; k < 4; k++) seed(k, "Closed " + k, now - HOUR, now + DAY, true);
        idle(60); // the first sync stores them, the second finds them stored
        for (Throwable open : ShadowCloseGuard.getErrors())
            for (StackTraceElement e : open.getStackTrace()) assertFalse(e.toString(), e.getMethodName().matches("sync(HabeshaEvent|Article|Notification|Greetings)ToLocal"));
    }

    @Test
    public void aStoredRowWithoutItsEndDateLeavesTheOthersListed() {
        int[] good = new int[4], blank = new int[4];
        for (int k = 0; k < 4; k++) {
            good[k] = seed(k, "Dated " + k, now - HOUR, now + DAY, true);
            blank[k] = seed(k, "Undated " + k, now - HOUR, now + DAY, true);
        }
        idle(30);
        String[] tables = {SimpleNotificationData2.TABLE_NAME, HolidayGreetingData.TABLE_NAME, HabeshaEventData.TABLE_NAME, IconicArticleData.TABLE_NAME};
        SQLiteDatabase db = new HabeshaDb(home).getWritableDatabase();
        // The id is passed as a bound argument, so only that one row's toD is changed.
        for (int k = 0; k < 4; k++) db.execSQL("UPDATE " + tables[k] + " SET toD = '' WHERE id = ?", new Object[]{blank[k]});
        for (int k = 0; k < 4; k++) {
            // Each screen is built after the edit, so its list is read from the edited table.
            List<Integer> listed = ids(items(screen(k).findViewById(LISTS[k])));
            assertTrue(listed.contains(good[k]));
            assertFalse(listed.contains(blank[k]));
        }
    }

    @Test
    public void dashboardShowsContentAndATapOpensItsScreen() {
        for (int k = 0; k < 4; k++) seed(k, "Dash " + k, now - HOUR, now + DAY, true);
        idle(30);
        Map<String, String> shown = slides(home, 40);
        for (int k = 0; k < 4; k++) assertEquals(SCREENS[k].getName(), shown.get("Dash " + k));
    }

    @Test
    public void dashboardShowsOnlyContentWhosePeriodCoversNow() throws Exception {
        int soon = seed(NOTICE, "Tomorrow notice", now + DAY, now + 2 * DAY, true);
        seed(NOTICE, "Current notice", now - HOUR, now + DAY, true);
        // Taken from the wall clock, because idle advances only the looper's clock and the end
        // time must really pass before the slides are read.
        long ending = System.currentTimeMillis() + 8000;
        int ended = seed(GREETING, "Ending greeting", now - HOUR, ending, true);
        idle(30);
        // Both excluded items are stored locally, so their absence from the slider comes from the
        // dashboard's own period check.
        assertTrue(ids(new SimpleNotificationModel2(home, null, null).getActiveNotifications()).contains(soon));
        assertTrue(ids(new HolidayGreetingModel(home, null, null).getActiveGreetings()).contains(ended));
        while (System.currentTimeMillis() <= ending) Thread.sleep(100);
        Map<String, String> shown = slides(home, 40);
        assertTrue(shown.containsKey("Current notice"));
        assertFalse(shown.containsKey("Tomorrow notice"));
        assertFalse(shown.containsKey("Ending greeting"));
    }

    @Test
    public void sliderGoesOnAfterItsQueueShrinks() {
        int first = seed(NOTICE, "Shrink 0", now - HOUR, now + DAY, true);
        seed(NOTICE, "Shrink 1", now - HOUR, now + DAY, true);
        seed(NOTICE, "Shrink 2", now - HOUR, now + DAY, true);
        idle(50);
        // With n messages queued, msgIndex reaches n once the last one is up; deleting a notice
        // afterwards shrinks the queue below that index.
        for (int i = 0; i < 300 && HomeActivity.msgIndex != home.dashMessages.size(); i++) idle(1); // the last message is up
        assertEquals(home.dashMessages.size(), HomeActivity.msgIndex);
        // Deletes the first notice from its client screen, so the next Home builds a shorter queue
        // while the static msgIndex still holds the old value.
        longPressDelete(screen(NOTICE), LISTS[NOTICE], first);
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get(); // Home opened anew
        idle(10);
        TextView title = ((ViewFlipper) again.findViewById(R.id.view_flipper_slide)).getCurrentView().findViewById(R.id.txt_dash_title);
        // A title still showing means the slider kept going with the shorter queue.
        assertTrue(title != null && title.getText().length() > 0);
    }

    @Test
    public void closedHomeStopsItsSlider() {
        // Home is built and then taken through pause, stop and destroy before any time passes.
        ActivityController<HomeActivity> closed = Robolectric.buildActivity(HomeActivity.class).setup();
        ViewFlipper flipper = closed.get().findViewById(R.id.view_flipper_slide);
        closed.pause().stop().destroy();
        // The slide showing at destruction; after 60 simulated seconds the same child must still
        // be showing.
        View shown = ((ViewGroup) flipper.getCurrentView()).getChildAt(0);
        idle(60);
        assertEquals(shown, ((ViewGroup) flipper.getCurrentView()).getChildAt(0));
    }

    @Test
    public void contentScreensListActiveContentAndHideItemsOnThisDevice() {
        int[] id = new int[4];
        for (int k = 0; k < 4; k++) id[k] = seed(k, "Screen " + k, now - HOUR, now + DAY, true);
        idle(30);
        // The row is expected to show the item's start date in the app's Ethiopian formatting.
        String date = Utility.getEthiopianDateFormatted(new Date(now - HOUR), home);
        for (int k = 0; k < 4; k++) {
            View row = row(screen(k).findViewById(LISTS[k]), id[k]);
            // texts(row) is passed as the message, so a failure shows what the row held.
            assertTrue(texts(row), texts(row).contains("Screen " + k + "|") && texts(row).contains("Screen " + k + " text|") && texts(row).contains(date + "|"));
            assertTrue(images(row).startsWith("file:"));
        }
        Activity notices = screen(NOTICE);
        longPressDelete(notices, LISTS[NOTICE], id[NOTICE]);
        // Passes as long as pressing the already deleted row raises nothing.
        longPress(notices.findViewById(LISTS[NOTICE]), row(notices.findViewById(LISTS[NOTICE]), id[NOTICE])); // the deleted row pressed again
        Activity articles = screen(ARTICLE);
        View row = row(articles.findViewById(LISTS[ARTICLE]), id[ARTICLE]);
        // Articles are deleted through the row's own delete button, then through the same
        // confirmation dialog.
        row.findViewById(R.id.btn_client_article_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_row_deletion).performClick();
        // The success string appears inside the same row object, whose text changes in place.
        assertTrue(texts(row).contains(articles.getString(R.string.row_deleted_success)));
        idle(30); // the next sync leaves them hidden
        assertFalse(ids(items(screen(NOTICE).findViewById(LISTS[NOTICE]))).contains(id[NOTICE]));
        assertFalse(ids(items(screen(ARTICLE).findViewById(LISTS[ARTICLE]))).contains(id[ARTICLE]));
    }

    @Test
    public void articlesAndHabeshaEventsAreSharedWithTheirImage() throws Exception {
        int article = seed(ARTICLE, "Shared article", now - HOUR, now + DAY, true);
        int event = seed(EVENT, "Shared event", now - HOUR, now + DAY, true);
        idle(30);
        ResolveInfo messenger = new ResolveInfo(); // a messaging app that takes shared text and pictures
        messenger.nonLocalizedLabel = "Telegram";
        messenger.activityInfo = new ActivityInfo();
        messenger.activityInfo.packageName = "org.telegram.messenger";
        messenger.activityInfo.name = "org.telegram.ui.LaunchActivity";
        // Registers the fake app for plain-text ACTION_SEND, so the share code finds it and adds
        // an intent aimed at it to the chooser's initial intents.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), messenger);
        int[][] cases = {{ARTICLE, article, R.id.btn_client_article_share}, {EVENT, event, R.id.btn_client_event_share}};
        for (int[] c : cases) {
            Activity screen = screen(c[0]);
            row(screen.findViewById(LISTS[c[0]]), c[1]).findViewById(c[2]).performClick();
            // The share starts only after the image is loaded off the main thread, so the test
            // polls until an activity has been started.
            waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
            Intent chooser = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The first initial intent is expected to be the one aimed at the registered app.
            Intent share = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
            assertEquals("org.telegram.messenger", share.getComponent().getPackageName());
            // The text holds the item's title and ends with the app's package id parameter.
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Shared ") && share.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=evsanix.habesha_calendar"));
            Uri picture = share.getParcelableExtra(Intent.EXTRA_STREAM); // another app may read it: a content Uri it is granted
            assertEquals("content", picture.getScheme());
            assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            // read() returns -1 on an empty stream, so a value of 0 or more proves the granted Uri
            // resolves to at least one byte.
            assertTrue(screen.getContentResolver().openInputStream(picture).read() >= 0);
        }
    }

    @Test
    public void newContentSetsItsReminderWhenItsBellIsOnAndTheNotificationOpensItsScreen() throws Exception {
        // Periods start an hour from now, so every reminder lies in the future.
        Robolectric.buildActivity(MyPreferenceActivity.class).setup().get().findViewById(R.id.btn_pref_greetings).performClick(); // greetings bell off
        int[] id = new int[4];
        for (int k = 0; k < 4; k++) id[k] = seed(k, "Remind " + k, now + HOUR, now + DAY, true);
        idle(30);
        Map<Integer, Intent> alarms = new HashMap<>();
        // Collects scheduled alarms keyed by their NotificationId extra, or -1 when it is missing.
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(home.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            alarms.put(i.getIntExtra("NotificationId", -1), i);
        }
        // No alarm for the greeting, because the greetings bell was switched off first.
        assertFalse(alarms.containsKey(id[GREETING]));
        for (int k : new int[]{NOTICE, EVENT, ARTICLE}) {
            Intent alarm = alarms.get(id[k]);
            assertEquals(k, alarm.getIntExtra("RedirectPage", -1));
            // Delivers the alarm's intent to the receiver directly instead of waiting for the
            // alarm to fire.
            new AlarmReceiver().onReceive(home.getApplicationContext(), alarm);
            Notification posted = shadowOf(home.getSystemService(NotificationManager.class)).getNotification(id[k]);
            // The notification's title is the item's text, not its title.
            assertEquals("Remind " + k + " text", String.valueOf(posted.extras.getCharSequence(Notification.EXTRA_TITLE)));
            assertEquals(SCREENS[k].getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
        }
        Cursor notified = new SimpleNotificationData2(home).getNotificationData(id[NOTICE]);
        notified.moveToFirst();
        // The stored ntfy moved from 1 to 2 once the reminder was set.
        assertEquals(2, notified.getInt(notified.getColumnIndex("ntfy")));
    }

    @Test
    public void publishedMonthImagesAreCachedAndHomeShowsThemForTheMonth() throws Exception {
        MonthImageResourcesModel2 set = new MonthImageResourcesModel2(home, home.getWindow(), spinner);
        set.setId(++ids);
        set.setThm("Month images");
        set.setCd(new Date(now - 60000));
        List<TemplateImage> images = new ArrayList<>();
        for (String month : MONTH_FILES)
            images.add(new TemplateImage(month, Utility.getByteData(home, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)), true, spinner));
        set.saveNewImageResource(images);
        idle(0);
        set.documentId = docId("MonthsImageResourceData", set.getId());
        set.setSt(ImageResourceEnum.Published.ordinal());
        set.approveImageResource();
        idle(30);
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get(); // Home opened anew
        // Polled with waitFor, which lets background threads and the looper run between checks
        // until the cached set exists.
        waitFor(() -> new MonthImageResourcesModel2(home, null, null).getCachedImageResourceData() != null);
        MonthImageResourcesModel2 cached = new MonthImageResourcesModel2(home, null, null).getCachedImageResourceData();
        assertEquals(set.getId(), cached.getId());
        // Same order as MONTH_FILES; for example, cMonth 1 reads getMsUrl and expects "sep" in its
        // path.
        String[] urls = {cached.getMsUrl(), cached.getTkUrl(), cached.getHdUrl(), cached.getThUrl(), cached.getTrUrl(), cached.getYkUrl(),
                cached.getMgUrl(), cached.getMzUrl(), cached.getGnUrl(), cached.getSnUrl(), cached.getHmUrl(), cached.getNhUrl(), cached.getPgUrl()};
        assertTrue(urls[Common.cMonth - 1].contains("MonthsImageResource/" + MONTH_FILES[Common.cMonth - 1]));
        ImageView advert = again.findViewById(R.id.image_month_advert);
        assertEquals(urls[Common.cMonth - 1], advert.getContentDescription());
        waitFor(() -> advert.getDrawable() != null); // loaded from the cached picture
        // Marks the set deleted with a name and date before the delete call writes it.
        set.setSt(ImageResourceEnum.Deleted.ordinal()); set.setDb("Admin Abebe"); set.setDd(new Date());
        set.deleteImageResource();
        idle(0);
        ListView managed = new ListView(home); // the admin's list of month-image sets
        home.addContentView(managed, new ViewGroup.LayoutParams(-1, -1));
        // Fills the admin list from the cloud; the row is then found by the set's id.
        set.bindAllImageResources(managed);
        idle(0);
        TextView deletedBy = row(managed, set.getId()).findViewById(R.id.txt_admin_image_resource_row_deleted_by);
        assertEquals("Admin Abebe", deletedBy.getText().toString());
    }

    @Test
    public void adminListsShowTheMonthsContent() {
        int[] id = new int[4];
        ListView[] lists = new ListView[4]; // the admin's lists
        for (int k = 0; k < 4; k++) {
            id[k] = seed(k, "Listed " + k, now - HOUR, now + DAY, false);
            lists[k] = new ListView(home);
        }
        new SimpleNotificationModel2(home, home.getWindow(), spinner).bindAllNotifications(lists[NOTICE]);
        new HolidayGreetingModel(home, home.getWindow(), spinner).bindAllGreetings(lists[GREETING]);
        new HabeshaEventModel(home, home.getWindow(), spinner).bindAllHabeshaEvents(lists[EVENT]);
        new IconicArticleModel(home, home.getWindow(), spinner).bindAllArticles(lists[ARTICLE]);
        idle(0);
        for (int k = 0; k < 4; k++) assertTrue(ids(items(lists[k])).contains(id[k]));
    }

    @Test
    public void aFailedPictureReplacementFreesTheScreenAndSaysSo() {
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        MonthImageResourcesModel2 set = new MonthImageResourcesModel2(home, home.getWindow(), spinner);
        set.setId(++ids);
        set.setCd(new Date(now - 60000));
        set.saveNewImageResource(picture);
        idle(0);
        set.documentId = docId("MonthsImageResourceData", set.getId());
        IconicArticleModel article = new IconicArticleModel(home, home.getWindow(), spinner);
        article.documentId = docId(monthCollection(ROOTS[ARTICLE]), seed(ARTICLE, "Repictured article", now - HOUR, now + DAY, false));
        SimpleNotificationModel2 notice = new SimpleNotificationModel2(home, home.getWindow(), spinner);
        notice.documentId = docId(monthCollection(ROOTS[NOTICE]), seed(NOTICE, "Repictured notice", now - HOUR, now + DAY, false));
        List<File> taken = new ArrayList<>(); // a folder stands where each new picture would be written this minute or the next
        for (String root : new String[]{"MonthsImageResource", "IconicArticlesImages", "SimpleNotificationImages", "HolidayGreetingImages", "HabeshaEventImages"})
            for (int m = 0; m < 2; m++) {
                Calendar at = Calendar.getInstance();
                at.add(Calendar.MINUTE, m);
                // The path a new picture would use: temp dir, firebase-storage, the month
                // collection, then the request code for that minute plus .jpeg. Covering two
                // minutes keeps a minute boundary during the test from dodging the block.
                File f = new File(System.getProperty("java.io.tmpdir"), "firebase-storage/" + monthCollection(root) + "/" + Common.getRequestCode(at) + ".jpeg");
                // Only directories this test created are recorded, so the finally block removes
                // only those.
                if (f.mkdirs()) taken.add(f);
            }
        try {
            for (Runnable replace : new Runnable[]{() -> set.updateImageResource(picture), () -> article.updateArticle(picture), () -> notice.updateNotification(picture),
                    () -> new HolidayGreetingModel(home, home.getWindow(), spinner).updateGreeting(picture), () -> new HabeshaEventModel(home, home.getWindow(), spinner).updateHabeshaEvent(picture)}) {
                // Puts the spinner and window into their busy state first, so the asserts prove
                // the failure path undid it.
                Utility.triggerSpinnerAndWindow(spinner, home.getWindow(), true);
                // Cleared so the latest toast comes from this update alone.
                ShadowToast.reset();
                replace.run();
                idle(0);
                assertEquals("FAILURE!", ShadowToast.getTextOfLatestToast());
                assertEquals(View.GONE, spinner.getVisibility());
                // The flag bit must be cleared, meaning the window accepts touches again.
                assertEquals(0, home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        } finally {
            // Runs even when an assert fails, so later tests can write pictures at these paths.
            for (File f : taken) f.delete();
        }
    }

    @Test
    public void publishedHolidayContentGivesTheNationalDayPageItsTextAndImage() {
        HolidayContentManagementModel content = new HolidayContentManagementModel(home, home.getWindow(), spinner);
        content.setId(++ids);
        content.setRef("Holidays");
        content.setCd(new Date(now - 60000));
        // Saves the holiday record, then a New Year detail with a picture, then a text-only edit
        // with a null picture. After publishing and sync, the detail page must show the new text
        // and still use the stored picture.
        content.saveNewHolidayContent();
        idle(0);
        content.documentId = docId(monthCollection("HolidayContents"), content.getId());
        content.saveSingleHolidayDetail("New Year", "New year text", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), content.documentId);
        idle(0);
        content.saveSingleHolidayDetail("New Year", "New year text from the cloud", null, content.documentId); // the text alone edited
        idle(0);
        content.setSt(HolidayContentManagementEnum.Published.ordinal());
        content.approveHolidayContent();
        idle(30);
        Activity days = Robolectric.buildActivity(NationalDaysActivity.class).setup().get();
        ListView list = days.findViewById(R.id.listview_national_day_row);
        int p = 0;
        while (!((EventTemplate) list.getItemAtPosition(p)).dayName.equals(days.getString(R.string.new_year_title))) p++;
        longPress(list, rowAt(list, p));
        // Built from the intent the long-press started on the list screen.
        Activity detail = Robolectric.buildActivity(NationalDayDetailsActivity.class, shadowOf(days).getNextStartedActivity()).setup().get();
        assertEquals("New year text from the cloud", ((TextView) detail.findViewById(R.id.national_event_detail)).getText().toString());
        // The file URL must end in HolidayContentImages/.../New%20Year.jpeg, with the space in the
        // name percent-encoded.
        assertTrue(detail.findViewById(R.id.national_event_main_image).getContentDescription().toString().matches("file:.*/HolidayContentImages/.*/New%20Year\\.jpeg"));
        assertNull(new HolidayContentManagementModel(home, null, null).getLatestHolidayContentData().getDd()); // never deleted
    }

    @Test
    public void deviceFollowsTheCloudStatusNewStaysOffPublishedArrivesDeletedLeaves() {
        // Saved without a picture and not approved: the sync must leave it off the device, approve
        // must bring it and delete must remove it.
        SimpleNotificationModel2 notice = new SimpleNotificationModel2(home, home.getWindow(), spinner);
        notice.setId(++ids); notice.setTi("Status notice"); notice.setCt("text"); notice.setFrD(new Date(now - HOUR)); notice.setToD(new Date(now + DAY)); notice.setCd(new Date(now));
        notice.saveNewNotification();
        idle(30);
        assertEquals(0, new SimpleNotificationData2(home).getNotificationData(notice.getId()).getCount());
        approve(NOTICE, notice, notice.getId());
        idle(30);
        assertTrue(ids(new SimpleNotificationModel2(home, null, null).getActiveNotifications()).contains(notice.getId()));
        notice.setSt(SimpleNotificationEnum.Deleted.ordinal());
        notice.deleteNotification();
        idle(30);
        assertFalse(ids(new SimpleNotificationModel2(home, null, null).getActiveNotifications()).contains(notice.getId()));
    }

    @Test
    public void aLiveNoticeSavesItsReminderUnderItsTitleOnItsEthiopianDate() {
        TextView text = new TextView(home);
        ImageView image = new ImageView(home);
        new FrameLayout(home).addView(image);
        // Registers the live listener before seeding, so the seeded notice arrives through it.
        new SimpleNotificationModel2(home, null, null).getRealTimeSimpleNotification(text, image);
        idle(0);
        Calendar from = Calendar.getInstance();
        // 10:00 on March 1 of last year; seconds and milliseconds keep their current values.
        from.set(from.get(Calendar.YEAR) - 1, Calendar.MARCH, 1, 10, 0);
        seed(NOTICE, "Live notice", from.getTimeInMillis(), now + DAY, true);
        // The reminder is looked up under the request code computed from the notice's start time.
        UserEventModel reminder = new UserEventModel(home).getUserEvent(Common.getRequestCode(from));
        assertEquals("Live notice", reminder.geteName());
        assertEquals("Live notice text", reminder.getePlace());
        // Converter given the start's day and month numbers (1 and 3, matching March 1) and its
        // year; the reminder's fields are joined in the same day/month/year order.
        assertEquals(new CalendarCore(home).GCtoEC_Converter(1, 3, from.get(Calendar.YEAR)),
                reminder.geteDay() + "/" + reminder.geteMonth() + "/" + reminder.geteYear());
        Calendar evening = (Calendar) from.clone(); // the same day twelve hours later
        evening.set(Calendar.HOUR_OF_DAY, 22);
        seed(NOTICE, "Evening notice", evening.getTimeInMillis(), now + DAY, true);
        // The later start gives a different request code, so the evening notice gets its own
        // reminder.
        assertEquals("Evening notice", new UserEventModel(home).getUserEvent(Common.getRequestCode(evening)).geteName());
    }

    /** A finger held on the row until the list takes it as a long-press. */
    private static void longPress(ListView list, View row) {
        // Holds the press for one second of looper time, longer than the platform's long-press
        // timeout, before lifting; both events use the row's centre in the list's coordinates.
        long t = SystemClock.uptimeMillis();
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void longPressDelete(Activity screen, int listId, int id) {
        // Long-presses the row for the id, confirms in the dialog, and requires the row to show
        // the success text.
        ListView list = screen.findViewById(listId);
        View row = row(list, id);
        longPress(list, row);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_row_deletion).performClick();
        assertTrue(texts(row).contains(screen.getString(R.string.row_deleted_success)));
    }
}
