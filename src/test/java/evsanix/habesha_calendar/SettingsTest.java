/*
 * Robolectric tests that drive the app through its launcher, splash, licence gate, Settings screen
 * and Home's drawer items, checking what each screen shows and which intent or dialog it produces.
 * Helpers build the launcher-splash-Home chain and take the next started intent from an activity's
 * shadow. They also open Settings, click controls and pause and resume Home as a return to it
 * does, and replay taps and swipes as raw touch events. Common.exitApplication is static, so it is
 * reset after every test to keep one test's decline from reaching the next.
 */
package evsanix.habesha_calendar;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.security.Permission;
import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import evsanix.habesha_calendar.Classes.Common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Prefix of both the preference file name and the key each reminder setting is stored under,
     * as the bells test reads them.
     */
    private static final String P = "com.habeshabreweries.calendar.";

    @After
    public void newProcess() {
        // Runs after every test, so each following test starts with the flag false, as a new
        // process would.
        Common.exitApplication = false;
    }

    /** The splash greets for the hour of day, then hands over to Home and finishes. */
    @Test
    public void splashGreetsForTheHourThenOpensHome() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Each pair is an hour to simulate and the greeting string expected at that hour.
        int[][] hours = {{7, R.string.greeting_morning}, {10, R.string.greeting_late_morning}, {14, R.string.greeting_day}, {20, R.string.greeting_evening}};
        try {
            for (int[] h : hours) {
                // the splash reads the hour in the default zone: take the zone where it is now h o'clock
                int off = Math.floorMod(h[0] - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 12, 24) - 12;
                // %+d always writes the sign, giving IDs such as GMT-8 or GMT+3.
                TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", off)));
                Activity splash = launch();
                assertEquals(splash.getString(h[1]), text(splash.getWindow().getDecorView(), R.id.splash_greeting));
                // The splash hands over after a delay; advancing the main looper one second runs
                // that posted step before the started intent is read.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
                assertTrue(splash.isFinishing());
            }
        } finally {
            // Restores the JVM-wide default zone even when an assertion fails, since later tests
            // share it.
            TimeZone.setDefault(zone);
        }
    }

    /** Until accepted every return to Home opens the licence; terms open the web page; Accept stores it; the drawer then shows it without the controls. */
    @Test
    public void licenceGateUntilAccepted() throws Exception {
        // Home's first resume has already asked for the licence; that intent is still queued and
        // gate() consumes it.
        ActivityController<HomeActivity> home = homeBehindGate();
        // Backing out twice shows that the gate is requested again on every return until the
        // licence is accepted.
        for (int i = 0; i < 2; i++) {
            // Each licence screen is built from the intent Home just started; gate() fails if that
            // intent does not target LicenseActivity.
            Robolectric.buildActivity(LicenseActivity.class, gate(home.get())).setup().get().onBackPressed();
            // Pause followed by resume is how a return to Home looks; the resume queues the next
            // licence request.
            home.pause().resume();
        }
        LicenseActivity licence = Robolectric.buildActivity(LicenseActivity.class, gate(home.get())).setup().get();
        licence.findViewById(R.id.btn_terms_and_conditions).performClick();
        Intent web = shadowOf(licence).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertTrue(web.getDataString().startsWith("https://"));
        licence.findViewById(R.id.button_license_accept).performClick();
        assertTrue(licence.isFinishing());
        home.pause().resume();
        // After Accept, a resume starts no licence: started() gives null or some other class.
        assertNotEquals(LicenseActivity.class.getName(), started(home.get()));
        // A whole new launcher-to-Home chain skips the gate too, so the acceptance outlives this
        // Home instance.
        assertNotEquals(LicenseActivity.class.getName(), started(homeBehindGate().get()));
        // Opened from the drawer, the licence is only shown, so its acceptance controls are gone.
        LicenseActivity shown = Robolectric.buildActivity(LicenseActivity.class, nav(home.get(), R.id.nav_license)).setup().get();
        assertEquals(View.GONE, shown.findViewById(R.id.license_acceptance_controll).getVisibility());
    }

    /** Decline stores nothing and ends the app when Home comes back; the next start shows the licence again. */
    @Test
    public void declineEndsTheAppAndTheGateStays() throws Exception {
        ActivityController<HomeActivity> home = homeBehindGate();
        LicenseActivity licence = Robolectric.buildActivity(LicenseActivity.class, gate(home.get())).setup().get();
        licence.findViewById(R.id.button_license_decline).performClick();
        assertTrue(licence.isFinishing());
        // Home then calls System.exit, which would end the test JVM: a SecurityManager (Java 17) catches it
        int[] exit = {-1};
        System.setSecurityManager(new SecurityManager() {
            // Allows every other permission so that only exit is intercepted.
            @Override public void checkPermission(Permission p) { }
            // Throwing keeps System.exit from ending the JVM; the exception surfaces from the
            // resume below.
            @Override public void checkExit(int status) { exit[0] = status; throw new SecurityException("exit"); }
        });
        try {
            // This resume is where Home ends the app after the decline; the resulting exception is
            // expected and ignored.
            home.pause().resume();
        } catch (RuntimeException expected) {
        } finally {
            // Always removes the manager, so later tests run without it even if the resume behaves
            // differently.
            System.setSecurityManager(null);
        }
        // Exit status 0 proves the exit was requested, not just attempted with some other code.
        assertEquals(0, exit[0]);
        assertTrue(home.get().isFinishing());
        // Cleared before the next start, so the fresh Home below begins as a new process would.
        Common.exitApplication = false;
        // Decline stored nothing: the agreement still reads as not given.
        assertFalse(new MyPreferenceActivity(home.get()).isUserReadAndAgreedEndUserLicense());
        // gate() asserts that a new start asks for the licence again.
        gate(homeBehindGate().get());
    }

    @Test
    public void soundToggleSilencesThePanel() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        // Every media source reports a 500 ms length with no preparation delay, so the swipe sound
        // can start at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // Records every player the app creates; the count shows whether the second swipe made a
        // sound.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        HomeActivity home = AppStart.home();
        swipeUp(home);
        // One swipe up has created exactly one player, and it is playing.
        assertEquals(1, players.size());
        assertTrue(players.get(0).isPlaying());
        // Closes the panel with its hide button so the next swipe opens it again.
        home.findViewById(R.id.btn_hide_holiday_slide_bar).performClick();
        settings(home, R.id.toggle_slide_up_sound_effect);
        swipeUp(home);
        // Still one player: with the sound toggle off, the second swipe opened the panel silently,
        // as the visible hide button confirms.
        assertEquals(1, players.size());
        assertTrue(home.findViewById(R.id.btn_hide_holiday_slide_bar).getVisibility() == View.VISIBLE);
    }

    @Test
    public void dayPopupToggle() throws Exception {
        HomeActivity home = AppStart.home();
        tapFirstDay(home);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        // replace lets the day number pass whether the popup writes it with that digit or with
        // '1'.
        assertEquals("1", text(popup.getWindow().getDecorView(), R.id.text_day_ethiopian).replace("፩", "1"));
        popup.dismiss();
        settings(home, R.id.toggle_day_cell_popup_trigger);
        tapFirstDay(home);
        // With the popup toggled off the tap shows no new dialog, so the latest dialog is still
        // the one dismissed above.
        assertSame(popup, ShadowDialog.getLatestDialog());
    }

    /** The four bells turn off under the file and key their content reminders read. */
    @Test
    public void bellsStoredWhereTheRemindersReadThem() throws Exception {
        HomeActivity home = AppStart.home();
        int[] bells = {R.id.btn_pref_notifications, R.id.btn_pref_greetings, R.id.btn_pref_habesha_events, R.id.btn_pref_iconic_articles};
        String[] keys = {"NOTIFY_NOTIFICATIONS", "NOTIFY_GREETINGS", "NOTIFY_HABESHA_EVENT", "NOTIFY_ICONIC_ARTICLE"};
        // One click on each of the four bells turns each of them off.
        MyPreferenceActivity screen = settings(home, bells);
        for (int i = 0; i < 4; i++) {
            // Each setting has its own preferences file named like its key; the default true makes
            // an unwritten value fail the check.
            assertFalse(keys[i], home.getSharedPreferences(P + keys[i], 0).getBoolean(P + keys[i], true));
            // Each bell's content description mirrors its state, "0" once off.
            assertEquals("0", screen.findViewById(bells[i]).getContentDescription().toString());
        }
    }

    @Test
    public void aboutShowsNameAndVersion() throws Exception {
        HomeActivity home = AppStart.home();
        View about = Robolectric.buildActivity(AboutActivity.class, nav(home, R.id.nav_about)).setup().get().getWindow().getDecorView();
        assertEquals(home.getString(R.string.app_name), text(about, R.id.txt_about_app_name));
        assertEquals("1.0", text(about, R.id.txt_about_app_version));
    }

    @Test
    public void rateOpensStoreOrWebPage() throws Exception {
        HomeActivity home = AppStart.home();
        String page = "details?id=" + home.getPackageName();
        // Before activity checking is on, the store link is started as it is.
        assertEquals("market://" + page, nav(home, R.id.nav_rate_us).getDataString());
        // From here on, starting an intent nothing resolves fails. Registering a browser only for
        // the web link makes the app fall back to that link.
        shadowOf(home.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        // The activity that resolves the web link; it only needs names for the package manager to
        // list it.
        browser.activityInfo.packageName = browser.activityInfo.name = "browser";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/" + page)), browser);
        assertEquals("http://play.google.com/store/apps/" + page, nav(home, R.id.nav_rate_us).getDataString());
    }

    @Test
    public void shareTextNamesOwnPackage() throws Exception {
        HomeActivity home = AppStart.home();
        Intent chooser = nav(home, R.id.nav_share_us);
        // The share action goes through a chooser that wraps the actual send intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text ends with the store path built from the running package name.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + home.getPackageName()));
    }

    @Test
    public void howToUseShowsHelpDialog() throws Exception {
        HomeActivity home = AppStart.home();
        // This drawer item opens the help dialog in place; the intent nav returns is not needed.
        nav(home, R.id.nav_admin);
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        assertEquals(home.getString(R.string.basic_help_details), text(help.getWindow().getDecorView(), R.id.txt_help_content));
    }

    /**
     * Builds whatever activity the manifest marks as launcher, from its own launch intent, by
     * loading its class by name.
     */
    private static Activity launch() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
    }

    /** Launcher, splash, Home: the licence screen Home asks for is left to the test. */
    private static ActivityController<HomeActivity> homeBehindGate() throws Exception {
        // Runs the splash's one-second handover, then builds Home from the intent the splash
        // started.
        Activity splash = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
    }

    private static String started(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        // null when nothing was started or the intent has no component, so assertNotEquals against
        // a class name still holds.
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    private static Intent gate(HomeActivity home) {
        // Each call takes one intent off the shadow's queue, so calls must match starts one for
        // one.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LicenseActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private static Intent nav(HomeActivity home, int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // Lets posted work from the item's action run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(home).getNextStartedActivity();
    }

    /** Opens Settings from the drawer, clicks the given controls, and comes back to Home. */
    private static MyPreferenceActivity settings(HomeActivity home, int... clicks) {
        // Settings is built from the intent the drawer item started.
        MyPreferenceActivity screen = Robolectric.buildActivity(MyPreferenceActivity.class, nav(home, R.id.nav_setting)).setup().get();
        for (int id : clicks) screen.findViewById(id).performClick();
        // Finishes Settings before Home resumes, matching the order of a real return.
        screen.finish();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pausing and resuming Home by hand is what returning from Settings does to it.
        instrumentation.callActivityOnPause(home);
        instrumentation.callActivityOnResume(home);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return screen;
    }

    /** A short tap, as the finger gives it, on the current month's first day. */
    private static void tapFirstDay(HomeActivity home) {
        GridView grid = AppStart.monthGrid(home);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            // Looks for the cell whose text_day_local_foreign label is "1"; if no cell matches,
            // nothing is tapped.
            if (text(cell, R.id.text_day_local_foreign).equals("1")) {
                float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
                // A down and an up 50 ms apart at the cell's centre make a short tap, well under a
                // long press.
                grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
                grid.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                return;
            }
        }
    }

    private static void swipeUp(HomeActivity home) {
        View handle = home.findViewById(R.id.button_national_days);
        // Down at y = 200 and up at y = 20, 50 ms apart, make a quick 180-pixel upward swipe on
        // the handle.
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 200, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 20, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
