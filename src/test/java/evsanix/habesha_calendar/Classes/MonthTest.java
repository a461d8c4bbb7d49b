package evsanix.habesha_calendar.Classes;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import evsanix.habesha_calendar.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

/** The rules the calendar screens rest on: a month's holidays and its grid. */
@RunWith(RobolectricTestRunner.class)
public class MonthTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** "day title" of each holiday of the month, one a line. */
    private String holidays(int month, int year) {
        StringBuilder s = new StringBuilder();
        for (NationalDaysInMonth e : new Month(app, month, year, true).eventsInMonth) s.append(e.day).append(' ').append(e.eventName).append('\n');
        return s.toString();
    }

    @Test
    public void feastFallingTwiceInAYearKeepsItsEarlyMeskeremDay() {
        // Mewlid 15 Sep 2024 is Meskerem 5, 2017; Eid al-Adha 12 Sep 2016 is Meskerem 2, 2009.
        assertTrue(holidays(1, 2017).contains("5 " + app.getString(R.string.mewlid_title) + "\n"));
        assertTrue(holidays(1, 2009).contains("2 " + app.getString(R.string.adha_title) + "\n"));
    }

    @Test
    public void gennaIsOnTahsas28AfterALeapYearAndOn29Otherwise() {
        // 2011 is a leap year: Genna 2012 is Tahsas 28, which is 7 January 2020.
        Month tahsas = new Month(app, 4, 2012, true);
        assertArrayEquals(new int[]{28, 7}, tahsas.days[tahsas.monthStartDay + 27]);
        assertTrue(holidays(4, 2012).contains("28 " + app.getString(R.string.genna_title)));
        assertTrue(holidays(4, 2013).contains("29 " + app.getString(R.string.genna_title)));
    }

    @Test
    public void pagumeRollsIntoMeskeremOfTheNextYear() {
        // Pagume 2015 has 6 days (6-11 Sep 2023), Pagume 2016 has 5 (6-10 Sep 2024).
        Month leap = new Month(app, 13, 2015, true);
        assertArrayEquals(new int[]{6, 11}, leap.days[leap.monthStartDay + 5]);
        assertArrayEquals(new int[]{1, 12}, leap.days[leap.monthStartDay + 6]);
        Month common = new Month(app, 13, 2016, true);
        assertArrayEquals(new int[]{5, 10}, common.days[common.monthStartDay + 4]);
        assertArrayEquals(new int[]{1, 11}, common.days[common.monthStartDay + 5]);
    }

    @Test
    public void leadingCellsCountBackFromTheDayBeforeTheMonth() {
        // Meskerem 1, 2017 is Wednesday 11 Sep 2024: before it stand Pagume 5 and 4, 2016 (10 and 9 Sep).
        Month meskerem = new Month(app, 1, 2017, true);
        assertArrayEquals(new int[]{5, 10}, meskerem.days[meskerem.monthStartDay - 1]);
        assertArrayEquals(new int[]{4, 9}, meskerem.days[meskerem.monthStartDay - 2]);
        // Pagume 1, 2012 is Sunday 6 Sep 2020: the first of its six leading cells is Nehase 25, 31 August.
        assertArrayEquals(new int[]{25, 31}, new Month(app, 13, 2012, true).days[0]);
    }
}
