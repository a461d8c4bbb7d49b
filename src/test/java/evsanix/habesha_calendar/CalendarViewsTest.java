/*
 * Drives the calendar screens under Robolectric the way a finger would. Each test starts the app
 * through AppStart.home(), then sends touch events, menu selections, clicks and picker turns, and
 * checks the texts, colors, intents, dialogs and toasts that follow. The screens keep their
 * position in static fields on Common (cMonth, cYear beside the present* values), so an assertion
 * made after a gesture reads what that gesture set. A screen opened from another is built from the
 * intent that screen started, which keeps the real order of screens. The helpers at the end turn
 * gestures into MotionEvent sequences and then advance the main looper, so posted work and
 * animations finish before the next assertion.
 */
package evsanix.habesha_calendar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import evsanix.habesha_calendar.Classes.CalendarCore;
import evsanix.habesha_calendar.Classes.Common;
import evsanix.habesha_calendar.Entities.MonthImageResourceData2;
import evsanix.habesha_calendar.Enums.ImageResourceEnum;
import evsanix.habesha_calendar.Models.MonthImageResourcesModel2;
import evsanix.habesha_calendar.Models.UserEventModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The calendar screens driven as a user drives them: month (Home), year, converter, national holidays. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class CalendarViewsTest {
    private final android.content.Context app = RuntimeEnvironment.getApplication();
    /**
     * Reference for expected values: month names, today's date and conversions come from the same
     * CalendarCore the screens use, so the expected strings hold on any run date.
     */
    private final CalendarCore cc = new CalendarCore(app);

    @Test
    public void monthShowsTodayEventsAndNumeralPreference() throws Exception {
        // A cloud month-image set with blank URLs waits on the device: Home still starts, on its bundled image.
        MonthImageResourcesModel2 images = new MonthImageResourcesModel2();
        // Only the Meskerem URL is set; the set is written to local storage before Home starts, so
        // Home meets it on its first load.
        images.setId(9);
        images.setSt(ImageResourceEnum.Published.ordinal());
        images.setCd(new java.util.Date());
        images.setMsUrl("file:///only-meskerem.png");
        new MonthImageResourceData2(app).syncMonthImageResourcesToLocal(new java.util.ArrayList<>(java.util.Collections.singletonList(images)));
        String[] et = cc.getToday().split("/");
        // The event day is never today: on Tir 1, for example, it goes on day 2, otherwise on day
        // 1.
        int day = et[0].equals("1") ? 2 : 1;
        new UserEventModel(app, 1, "Coffee", "Home", Integer.parseInt(et[2]), Integer.parseInt(et[1]), day, 3, 0, 1, 0, 0, 0, "").saveRow();
        HomeActivity home = AppStart.home();
        assertEquals(cc.getMonthName(Common.presentMonth) + " " + Common.getGeezYearEquivalent(Common.presentYear), text(home, R.id.text_month_year_value));
        String todayLine = text(home, R.id.button_et_date_today);
        assertTrue(todayLine.contains(cc.getMonthName(Common.presentMonth) + " " + Common.presentDay + ", " + Common.presentYear));
        assertTrue(todayLine.endsWith(Common.monthsGcShort[Common.presentGcMonth - 1] + " " + Common.presentGcDay + ", " + Common.presentGcYear));
        View today = null;
        // A cell counts as today when its day holder has a background; if several had one, the
        // last would win.
        for (int i = 0; i < grid(home).getChildCount(); i++)
            if (grid(home).getChildAt(i).findViewById(R.id.layout_day_holder).getBackground() != null) today = grid(home).getChildAt(i);
        // Day n of the month shows geezNumbers[n - 1], the Ge'ez numeral, while the Gregorian day
        // stays in plain digits.
        assertEquals(Common.geezNumbers[Common.presentDay - 1], text(today, R.id.text_day_local));
        assertEquals("" + Common.presentGcDay, text(today, R.id.text_day_gregorian));
        // The saved event marks its day's cell with a background on the foreign-day text.
        assertNotNull(cell(grid(home), day).findViewById(R.id.text_day_local_foreign).getBackground());
        assertEquals(app.getResources().getIdentifier("image_" + Common.presentMonth, "mipmap", app.getPackageName()),
                shadowOf(((ImageView) home.findViewById(R.id.image_month_advert)).getDrawable()).getCreatedFromResId());

        // Flipping the month number format in settings, then swiping to the next month, redraws
        // the grid with plain digits, so day 2 reads "2".
        Activity settings = open(home, R.id.nav_setting, MyPreferenceActivity.class);
        settings.findViewById(R.id.toggle_number_format_month).performClick();
        swipe(home, grid(home), 300, 50);
        assertEquals("2", text(cell(grid(home), 2), R.id.text_day_local));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void monthGridScrolledOnAPhoneShowsEachCellsOwnDay() throws Exception {
        GridView g = grid(AppStart.home());
        scrollUp(g, 300); // the later weeks come into view
        assertTrue(g.getFirstVisiblePosition() > 0);
        // p follows the adapter position of child i, starting from the first visible one.
        for (int i = 0, p = g.getFirstVisiblePosition(); i < g.getChildCount(); i++, p++) {
            // After scrolling, recycled cells must show the same day as a cell drawn fresh for
            // that position.
            View first = g.getAdapter().getView(p, null, g); // the cell as drawn anew for its position
            assertEquals(text(first, R.id.text_day_local) + text(first, R.id.text_day_gregorian),
                    text(g.getChildAt(i), R.id.text_day_local) + text(g.getChildAt(i), R.id.text_day_gregorian));
        }
    }

    @Test
    public void swipesCrossPagumeIntoNextYearGreyedCellAndTodayComeBack() throws Exception {
        HomeActivity home = AppStart.home();
        String pagume = cc.getMonthName(13) + " " + Common.getGeezYearEquivalent(Common.presentYear);
        String last;
        int swipes = 0;
        // Header text is read before each leftward swipe, so when the loop ends, last holds the
        // month that came just before Meskerem.
        do {
            last = text(home, R.id.text_month_year_value);
            swipe(home, grid(home), 300, 50);
        } while (Common.cMonth != 1 && ++swipes < 13);
        assertEquals(pagume, last);
        assertEquals(cc.getMonthName(1) + " " + Common.getGeezYearEquivalent(Common.presentYear + 1), text(home, R.id.text_month_year_value));
        int yellow = ContextCompat.getColor(app, R.color.colorYellowOne);
        // Day 17 of Meskerem, listed as Meskel in the year view, is drawn in yellow, and so is the
        // cell at child index 13.
        assertEquals(yellow, ((TextView) cell(grid(home), 17).findViewById(R.id.text_day_local)).getCurrentTextColor());
        assertEquals(yellow, ((TextView) grid(home).getChildAt(13).findViewById(R.id.text_day_local)).getCurrentTextColor());

        swipe(home, grid(home), 50, 300);
        assertEquals(pagume, text(home, R.id.text_month_year_value));
        // last = true picks the final cell showing 1, the trailing Meskerem 1 in the Pagume grid;
        // tapping it moves to Meskerem of the next year.
        tap(grid(home), position(grid(home), 1, true));
        assertEquals(Common.presentYear + 1, Common.cYear);
        assertEquals(1, Common.cMonth);
        // A click on the month header jumps back to the present month.
        home.findViewById(R.id.text_month_year_value).performClick();
        assertEquals(Common.presentMonth, Common.cMonth);
        swipe(home, grid(home), 50, 300);
        home.findViewById(R.id.button_et_date_today).performClick();
        assertEquals(cc.getMonthName(Common.presentMonth) + " " + Common.getGeezYearEquivalent(Common.presentYear), text(home, R.id.text_month_year_value));
    }

    @Test
    public void tapOnDayShowsItInBothCalendars() throws Exception {
        HomeActivity home = AppStart.home();
        tap(grid(home), position(grid(home), 2, false));
        Dialog d = ShadowDialog.getLatestDialog();
        // ECtoGC_Converter takes the Ethiopian day, a zero-based month and the year, and returns
        // the Gregorian "day/month/year".
        String[] gc = cc.ECtoGC_Converter(2, Common.presentMonth - 1, Common.presentYear).split("/");
        View popup = d.getWindow().getDecorView();
        assertEquals(cc.getMonthName(Common.presentMonth) + "-2", text(popup, R.id.text_month_name_ethiopia));
        assertEquals(gc[0], text(popup, R.id.text_day_gregorian));
        assertEquals(cc.getMonthNameGc(Integer.parseInt(gc[1])), text(popup, R.id.text_month_name_gregorian));
        assertEquals(gc[2], text(popup, R.id.text_year_gregorian));
    }

    @Test
    public void longPressOnDayOpensUserEventsForThatDay() throws Exception {
        HomeActivity home = AppStart.home();
        // A 1000 ms hold exceeds the platform's long-press timeout, so the cell's long-click
        // handler runs and not the tap.
        press(grid(home), position(grid(home), 2, false), 1000);
        Intent i = shadowOf(home).getNextStartedActivity();
        assertEquals(UserEventsActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(2, i.getIntExtra("SELECTED_DAY_EXTRA", 0));
        assertEquals(Common.presentMonth, i.getIntExtra("SELECTED_MONTH_EXTRA", 0));
        assertEquals(Common.presentYear, i.getIntExtra("SELECTED_YEAR_EXTRA", 0));
    }

    @Test
    public void eventsPanelListsTheMonthAndPlaysItsSound() throws Exception {
        String[] et = cc.getToday().split("/");
        new UserEventModel(app, 1, "Coffee", "Home", Integer.parseInt(et[2]), Integer.parseInt(et[1]), 1, 3, 0, 1, 0, 0, 0, "").saveRow();
        HomeActivity home = AppStart.home();
        // The raw sound gets media info lasting 1000 ms with no preparation delay, so
        // ShadowMediaPlayer can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.beer_actually),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // A one-element array lets the listener lambda hand back the player it sees created.
        final android.media.MediaPlayer[] player = new android.media.MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = mp);
        // Dragging the national-days button 40 px up opens the events panel and starts the sound.
        drag(home.findViewById(R.id.button_national_days), 20, 60);
        View panel = home.findViewById(R.id.events_container_scroll);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(player[0].isPlaying());
        ListView list = home.findViewById(R.id.events_list_container);
        assertTrue(rows(list).contains("Coffee"));
        home.findViewById(R.id.btn_hide_holiday_slide_bar).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void yearViewStepsYearsAndLongPressOpensThatMonth() throws Exception {
        HomeActivity home = AppStart.home();
        YearActivity year = (YearActivity) open(home, R.id.nav_year, YearActivity.class);
        assertEquals(Common.getGeezYearEquivalent(Common.presentYear) + " - ዓ.ም", text(year, R.id.text_year_value));
        year.findViewById(R.id.button_next_year).performClick();
        // One next-year click and then two rightward swipes on the year label: +1 - 2 leaves
        // presentYear - 1.
        swipe(year, year.findViewById(R.id.text_year_value), 50, 300);
        swipe(year, year.findViewById(R.id.text_year_value), 50, 300);
        assertEquals(Common.getGeezYearEquivalent(Common.presentYear - 1) + " - ዓ.ም", text(year, R.id.text_year_value));
        ListView months = year.findViewById(R.id.listview_month_row_container);
        assertEquals(13, months.getAdapter().getCount());
        // rows() joins a row's visible texts, so Meskerem's row carries its Meskel line.
        assertTrue(rows(months).contains(cc.getMonthName(1) + " 17 - " + app.getString(R.string.meskel_title)));
        View row = months.getChildAt(1);
        assertEquals(cc.getMonthName(2), text(row, R.id.text_month_name));
        GridView mini = row.findViewById(R.id.gridview_month_container);
        // A plain click only shows a hint toast; the long click starts Home through the
        // application context, so its intent is read from the application's shadow.
        mini.getChildAt(20).performClick();
        assertEquals(app.getString(R.string.long_press_to_go_to_month), ShadowToast.getTextOfLatestToast());
        mini.getChildAt(20).performLongClick();
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        HomeActivity there = Robolectric.buildActivity(HomeActivity.class, i).setup().get();
        assertEquals(cc.getMonthName(2) + " " + Common.getGeezYearEquivalent(Common.presentYear - 1), text(there, R.id.text_month_year_value));
    }

    @Test
    @Config(qualifiers = "land")
    public void yearViewInLandscape() throws Exception {
        YearActivity year = (YearActivity) open(AppStart.home(), R.id.nav_year, YearActivity.class);
        // Landscape lays out the months in a GridView, not the portrait ListView.
        GridView months = year.findViewById(R.id.gridview_month_row_container);
        assertEquals(13, months.getAdapter().getCount());
        year.findViewById(R.id.button_next_year).performClick();
        assertEquals(Common.getGeezYearEquivalent(Common.presentYear + 1) + " - ዓ.ም", text(year, R.id.text_year_value));
        assertEquals(13, months.getAdapter().getCount());
    }

    @Test
    public void converterGoesBothWaysAndBackToToday() throws Exception {
        ConvertorActivity conv = (ConvertorActivity) open(AppStart.home(), R.id.nav_convertor, ConvertorActivity.class);
        // Pickers are set year, month, day: 7 January 2020 converts to Tahsas 28, 2012, a Tuesday.
        pick(conv, R.id.number_picker_gc_year, 2020);
        pick(conv, R.id.number_picker_gc_month, 1);
        pick(conv, R.id.number_picker_gc_day, 7);
        assertEquals("ማክሰኞ\u1365  ታሕሳስ 28\u1365 2012 ዓም", text(conv, R.id.txtEthiopianFullDate));
        assertEquals("Tuesday,  January 7, 2020 GC", text(conv, R.id.txtGregorianFullDate));
        assertEquals("ወደ - ኋላ", text(conv, R.id.text_age_calculated));
        conv.findViewById(R.id.btnResetToCurrentDay).performClick();
        assertEquals(Common.presentGcYear, ((NumberPicker) conv.findViewById(R.id.number_picker_gc_year)).getValue());
        // After the reset, the day-difference label reads "0".
        assertEquals("0", text(conv, R.id.text_day));
        pick(conv, R.id.number_picker_et_year, 2012);
        pick(conv, R.id.number_picker_et_month, 4);
        pick(conv, R.id.number_picker_et_day, 28);
        // The Ethiopian pickers set to Tahsas 28, 2012 give back the same Gregorian date, so the
        // conversion runs both ways.
        assertEquals("Tuesday,  January 7, 2020 GC", text(conv, R.id.txtGregorianFullDate));
    }

    @Test
    public void converterKeepsDatesValidWhenMonthOrYearShortens() throws Exception {
        ConvertorActivity conv = (ConvertorActivity) open(AppStart.home(), R.id.nav_convertor, ConvertorActivity.class);
        pick(conv, R.id.number_picker_gc_year, 2020);
        pick(conv, R.id.number_picker_gc_month, 1);
        pick(conv, R.id.number_picker_gc_day, 30);
        // 30 January moved to February 2020 is clamped to the 29th, which is Yekatit 21, 2012.
        pick(conv, R.id.number_picker_gc_month, 2);
        assertTrue(text(conv, R.id.txtEthiopianFullDate).contains("የካቲት 21\u1365 2012"));
        pick(conv, R.id.number_picker_et_year, 2015);
        pick(conv, R.id.number_picker_et_month, 13);
        pick(conv, R.id.number_picker_et_day, 6);
        // Pagume 6, 2015 moved to 2016, whose Pagume has five days, is clamped to Pagume 5, 2016,
        // which is 10 September 2024.
        pick(conv, R.id.number_picker_et_year, 2016);
        assertEquals("Tuesday,  September 10, 2024 GC", text(conv, R.id.txtGregorianFullDate));
    }

    @Test
    public void nationalHolidaysOfAYearAndTheirDetails() throws Exception {
        NationalDaysActivity nat = (NationalDaysActivity) open(AppStart.home(), R.id.nav_national_days, NationalDaysActivity.class);
        // presentYear - 2017 clicks on the previous-year button land on 2017.
        for (int y = Common.presentYear; y > 2017; y--) nat.findViewById(R.id.button_prev_year).performClick();
        ListView list = nat.findViewById(R.id.listview_national_day_row);
        // The list fills after posted work runs, so the looper is idled before its rows are read.
        idle(100);
        assertTrue(rows(list).contains(app.getString(R.string.mewlid_title) + "|እሁድ, መስከረም 5"));
        // A rightward swipe on the year label steps back one year, shown in Ge'ez numerals.
        swipe(nat, nat.findViewById(R.id.text_year_value), 50, 300);
        assertEquals("፳፻፲፮ - ዓ.ም", text(nat, R.id.text_year_value));
        int genna = position(list, app.getString(R.string.genna_title));
        // A long press on the Genna row opens its details screen; on the Adwa row the icon is
        // tapped instead, which opens details as well.
        press(list, genna, 1000);
        assertEquals(app.getString(R.string.national_event_genna), text(details(nat), R.id.national_event_detail));
        list.getChildAt(position(list, app.getString(R.string.adwa_title))).findViewById(R.id.image_event_icon).performClick();
        assertEquals(app.getString(R.string.national_event_adwa), text(details(nat), R.id.national_event_detail));
    }

    @Test
    @Config(qualifiers = "land")
    public void nationalHolidaysInLandscape() throws Exception {
        NationalDaysActivity nat = (NationalDaysActivity) open(AppStart.home(), R.id.nav_national_days, NationalDaysActivity.class);
        nat.findViewById(R.id.button_next_year).performClick();
        idle(100);
        GridView grid = nat.findViewById(R.id.gridview_national_day_row);
        grid.getChildAt(position(grid, app.getString(R.string.adwa_title))).findViewById(R.id.image_event_icon).performClick();
        assertEquals(app.getString(R.string.national_event_adwa), text(details(nat), R.id.national_event_detail));
    }

    @Test
    public void monthsStopAt1900And2050() throws Exception {
        HomeActivity home = AppStart.home();
        for (int bound : new int[]{1900, 2050}) {
            YearActivity year = (YearActivity) open(home, R.id.nav_year, YearActivity.class);
            // The year button is pressed |bound - cYear| + 1 times, one press past the bound, so a
            // year beyond the limit is attempted.
            for (int i = Math.abs(bound - Common.cYear); i >= 0; i--) year.findViewById(bound == 1900 ? R.id.button_prev_year : R.id.button_next_year).performClick();
            idle(100);
            ((ViewGroup) ((ListView) year.findViewById(R.id.listview_month_row_container)).getChildAt(0)
                    .findViewById(R.id.gridview_month_container)).getChildAt(20).performLongClick();
            // home is replaced here, so the second bound starts from the Home built for the first.
            home = Robolectric.buildActivity(HomeActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            // Fourteen swipes, more than the 13 months, toward the bound: Home must stay on
            // Meskerem 1900 or Pagume 2050.
            for (int i = 0; i < 14; i++) swipe(home, grid(home), bound == 1900 ? 50 : 300, bound == 1900 ? 300 : 50);
            assertEquals(cc.getMonthName(bound == 1900 ? 1 : 13) + " " + Common.getGeezYearEquivalent(bound), text(home, R.id.text_month_year_value));
        }
    }

    // ---- helpers: what a user does and sees ----

    private static void idle(long ms) {
        // Moves the main looper's clock forward by ms and runs the tasks that fall due, including
        // delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static GridView grid(HomeActivity home) {
        return AppStart.monthGrid(home);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static Activity open(HomeActivity home, int item, Class<? extends Activity> screen) {
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(item));
        Intent i = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(screen, i).setup().get();
    }

    private static Activity details(Activity nat) {
        Intent i = shadowOf(nat).getNextStartedActivity();
        return Robolectric.buildActivity(NationalDayDetailsActivity.class, i).setup().get();
    }

    /** A horizontal finger movement over a view, in that view's coordinates. */
    private static void swipe(Activity a, View v, float x0, float x1) {
        int[] at = new int[2];
        // Offsets x and y by the view's window position, because events go to the decor view and
        // pass through the whole hierarchy as a real touch does.
        v.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        for (int k = 0; k <= 4; k++) {
            int action = k == 0 ? MotionEvent.ACTION_DOWN : k == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Five events 20 ms apart: down, three moves, up. x steps in quarters, so 300 to 50
            // gives 300, 237.5, 175, 112.5, 50, all at the view's vertical middle.
            MotionEvent e = MotionEvent.obtain(t, t + 20 * k, action, at[0] + x0 + (x1 - x0) * k / 4, at[1] + y, 0);
            a.getWindow().getDecorView().dispatchTouchEvent(e);
        }
        // 300 ms lets the flip or page change finish before callers read the screen.
        idle(300);
    }

    /** A finger moving 40 px up a view. */
    private static void drag(View v, float x, float y0) {
        long t = SystemClock.uptimeMillis();
        // Coordinates are local to v, since the events go straight to it and not through the
        // window.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y0 - 40, 0));
        idle(300);
    }

    /** A finger drawn dy px up a view from its bottom edge, slowly enough to scroll it. */
    private static void scrollUp(View v, float dy) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        // Eleven events 100 ms apart start 1 px above the bottom and move dy/10 each step; with dy
        // 300 the finger ends 301 px above the bottom.
        for (int k = 0; k <= 10; k++)
            v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * k, k == 0 ? MotionEvent.ACTION_DOWN : k == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE,
                    at[0] + v.getWidth() / 2f, at[1] + v.getHeight() - 1 - dy * k / 10, 0));
        // A full second lets the scroll settle before positions are read.
        idle(1000);
    }

    private static void tap(GridView g, int position) {
        // 50 ms stays under the long-press timeout, so it counts as a tap.
        press(g, position, 50);
    }

    private static void press(AbsListView g, int position, long ms) {
        View c = g.getChildAt(position);
        // Child bounds are relative to the list, so the touch lands in the child's center in the
        // list's coordinates.
        float x = c.getLeft() + c.getWidth() / 2f, y = c.getTop() + c.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        g.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The looper runs while the finger is down, so a long-press check posted on the down event
        // can fire before the up.
        idle(ms);
        g.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, x, y, 0));
        idle(300);
    }

    /** The first cell showing this Ethiopian day (below 24 that is a day of the month shown), or the last one. */
    private static int position(GridView g, int day, boolean last) {
        int found = -1;
        for (int i = 0; i < g.getChildCount(); i++)
            if (text(g.getChildAt(i), R.id.text_day_local_foreign).equals("" + day) && (last || found < 0)) found = i;
        return found;
    }

    private static View cell(GridView g, int day) {
        // With no matching cell this passes -1, and getChildAt returns null.
        return g.getChildAt(position(g, day, false));
    }

    private static int position(AdapterView<?> list, String name) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildAt(i).findViewById(R.id.text_event_name) != null && text(list.getChildAt(i), R.id.text_event_name).equals(name)) return i;
        return -1;
    }

    /** Each row's texts joined with '|', rows one a line. */
    private static String rows(AdapterView<?> list) {
        StringBuilder s = new StringBuilder();
        // Each row gets a fresh builder, so its texts join as "a|b" on a line of their own.
        for (int i = 0; i < list.getChildCount(); i++) s.append(texts(list.getChildAt(i), new StringBuilder())).append('\n');
        return s.toString();
    }

    private static String texts(View v, StringBuilder s) {
        // Only shown, non-empty TextViews count; they are joined with '|' after the first.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0)
            s.append(s.length() > 0 ? "|" : "").append(((TextView) v).getText());
        // Depth first into child views, writing into the shared builder; inner return values are
        // ignored.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), s);
        return s.toString();
    }

    /** Turning a picker to a value, as the wheel does: the value changes and its listener hears it. */
    private static void pick(Activity a, int id, int value) {
        NumberPicker p = a.findViewById(id);
        int old = p.getValue();
        // setValue alone does not notify the picker's listener, so the listener is then called by
        // hand with the old and new values.
        p.setValue(value);
        shadowOf(p).getOnValueChangeListener().onValueChange(p, old, value);
    }
}
