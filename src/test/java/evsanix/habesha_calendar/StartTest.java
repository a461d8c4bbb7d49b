/*
 * Robolectric tests that start the app from its launcher and check Home's first month view against
 * CalendarCore's date conversion, and that every activity listed in the manifest can be created.
 * The first compares the header and the set of cells drawn with the today border against today's
 * converted date. The second walks the package's activity list and builds each activity with the
 * extras its callers pass, asserting that none finishes itself on start.
 */
package evsanix.habesha_calendar;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import evsanix.habesha_calendar.Classes.CalendarCore;
import evsanix.habesha_calendar.Models.UserFeedbackModel2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Launcher -> splash -> Home: the header names today's Ethiopian month and only today's cell has the today border. */
    @Test
    public void launcherOpensHomeOnTodaysMonth() throws Exception {
        HomeActivity home = AppStart.home();
        LocalDate now = LocalDate.now();
        // The test uses only the conversion and month names, so the core is created with null.
        CalendarCore core = new CalendarCore(null);
        // The converter takes day, month and year and returns a slash-separated date; index 0 is
        // the day and index 1 the month.
        String[] et = core.GCtoEC_Converter(now.getDayOfMonth(), now.getMonthValue(), now.getYear()).split("/");
        String header = ((TextView) home.findViewById(R.id.text_month_year_value)).getText().toString();
        // The trailing space keeps a month name that is only a prefix of the header's first word
        // from matching.
        assertTrue(header, header.startsWith(core.getMonthName(Integer.parseInt(et[1])) + " "));
        GridView grid = AppStart.monthGrid(home);
        List<String> marked = new ArrayList<>();
        // Asks the adapter for every position, not just the laid-out children, so cells outside
        // the visible area are checked as well.
        for (int i = 0; i < grid.getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            android.graphics.drawable.Drawable bg = cell.findViewById(R.id.layout_day_holder).getBackground();
            // getCreatedFromResId identifies the drawable's source resource, so only backgrounds
            // inflated from border_today count.
            if (bg != null && shadowOf(bg).getCreatedFromResId() == R.drawable.border_today)
                marked.add(((TextView) cell.findViewById(R.id.text_day_local_foreign)).getText().toString());
        }
        // Exactly one cell may be marked, and its label must be today's converted day; a second
        // marked cell fails the test.
        assertEquals(List.of(et[0]), marked);
    }

    /** Every activity in the manifest opens, started with the extras its callers pass. */
    @Test
    public void everyManifestActivityOpens() throws Exception {
        HomeActivity home = AppStart.home();
        ActivityInfo[] activities = home.getPackageManager()
                .getPackageInfo(home.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo info : activities) {
            // An explicit intent by class name; the blocks below add the extras each screen reads.
            Intent intent = new Intent().setClassName(home, info.name);
            if (info.name.endsWith(".HomeActivity"))
                intent.putExtra("LONG_PRESSED_MONTH", 13).putExtra("LONG_PRESSED_YEAR", 2015);
            if (info.name.endsWith(".NationalDayDetailsActivity"))
                intent.putExtra("NATIONAL_DAY_NAME", home.getString(R.string.genna_title)).putExtra("NATIONAL_DAY_IMAGE_ID", 0);
            if (info.name.endsWith(".UserEventsActivity"))
                intent.putExtra("SELECTED_DAY_EXTRA", 6).putExtra("SELECTED_MONTH_EXTRA", 13)
                        .putExtra("SELECTED_YEAR_EXTRA", 2015).putExtra("REDIRECT_ORIGIN", "FROM_ITEM_LONG_CLICK");
            if (info.name.endsWith(".UserFeedbackDetail"))
                intent.putExtra(UserFeedbackModel2.feedbackNameExtra, "Abebe").putExtra(UserFeedbackModel2.feedbackSexExtra, "true")
                        .putExtra(UserFeedbackModel2.feedbackAgeExtra, "1").putExtra(UserFeedbackModel2.feedbackPhoneExtra, "0911")
                        .putExtra(UserFeedbackModel2.feedbackEmailExtra, "a@b.et").putExtra(UserFeedbackModel2.feedbackContentExtra, "Good")
                        .putExtra(UserFeedbackModel2.feedbackRateExtra, "4").putExtra(UserFeedbackModel2.feedbackDateExtra, "1/4/2019")
                        .putExtra(UserFeedbackModel2.feedbackFlagExtra, "0");
            // Each activity is loaded by name and taken through its full setup.
            Activity a = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup().get();
            // The class name is the failure message, so a screen that closes itself on start is
            // named.
            assertFalse(info.name, a.isFinishing());
            // Runs two seconds of posted work, so delayed tasks from one screen do not run while
            // the next is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
    }
}
