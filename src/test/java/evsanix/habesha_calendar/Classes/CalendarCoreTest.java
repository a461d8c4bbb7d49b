/*
 * Checks CalendarCore's date arithmetic against fixed dates and against java.time: conversions in
 * both directions, leap years and the length of Pagume, the weekday on which each month starts,
 * and Ge'ez numerals. The core is built with a null context, and only date and numeral methods are
 * called. ECtoGC_Converter takes an Ethiopian day, a zero-based month and a year; GCtoEC_Converter
 * takes a Gregorian day, month and year and returns an Ethiopian "day/month/year" with a one-based
 * month.
 */
package evsanix.habesha_calendar.Classes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CalendarCoreTest {

    private final CalendarCore core = new CalendarCore(null);

    @Test
    public void knownDates() {
        assertEquals("12/9/2023", core.ECtoGC_Converter(1, 0, 2016));
        assertEquals("1/1/2016", core.GCtoEC_Converter(12, 9, 2023));
        assertEquals("28/4/2012", core.GCtoEC_Converter(7, 1, 2020));
        assertEquals("3/4/2019", core.GCtoEC_Converter(12, 12, 2026));
        assertEquals("ታሕሳስ", core.getMonthName(4));
        String[] easter = core.etEasterCalculation(2016).split("/");
        // The Easter result holds two day/month pairs, passed on unchanged; they give Friday 3 May
        // and Sunday 5 May 2024.
        assertEquals("3/5/2024", core.ECtoGC_Converter(Integer.parseInt(easter[0]), Integer.parseInt(easter[1]), 2016));
        assertEquals("5/5/2024", core.ECtoGC_Converter(Integer.parseInt(easter[2]), Integer.parseInt(easter[3]), 2016));
    }

    /** Every day 1908..2058 goes there and back; the Ethiopian dates run on by one day, Pagume has 6 days in leap years, else 5. */
    @Test
    public void roundTripLeapYearsAndPagume() {
        int[] prev = null;
        for (LocalDate d = LocalDate.of(1908, 1, 1); d.getYear() <= 2058; d = d.plusDays(1)) {
            String[] p = core.GCtoEC_Converter(d.getDayOfMonth(), d.getMonthValue(), d.getYear()).split("/");
            int[] et = {Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2])};
            // The month is lowered by one because GCtoEC returns it one-based and ECtoGC expects
            // it zero-based.
            assertEquals(d.getDayOfMonth() + "/" + d.getMonthValue() + "/" + d.getYear(), core.ECtoGC_Converter(et[0], et[1] - 1, et[2]));
            if (prev != null && et[0] == 1) {
                // When the day falls back to 1, the day before ended its month: on day 30, or at
                // the new year on Pagume 6 after a leap year and Pagume 5 otherwise; the year
                // rises only at Meskerem 1.
                assertEquals(d.toString(), et[1] == 1 ? (core.isLeapYear(prev[2]) ? 6 : 5) : 30, prev[0]);
                assertEquals(d.toString(), et[1] == 1 ? prev[2] + 1 : prev[2], et[2]);
            } else if (prev != null) assertEquals(d.toString(), prev[0] + 1, et[0]);
            prev = et;
        }
        assertTrue(core.isLeapYear(2015));
        assertFalse(core.isLeapYear(2016));
        assertEquals("6/13/2015", core.GCtoEC_Converter(11, 9, 2023));
    }

    /** Day 1 of every month 1900..2050 starts on the weekday java.time gives (1 Monday .. 7 Sunday). */
    @Test
    public void monthStartWeekday() {
        for (int y = 1900; y <= 2050; y++)
            for (int m = 1; m <= 13; m++) {
                String[] gc = core.ECtoGC_Converter(1, m - 1, y).split("/");
                int dow = LocalDate.of(Integer.parseInt(gc[2]), Integer.parseInt(gc[1]), Integer.parseInt(gc[0])).getDayOfWeek().getValue();
                assertEquals(m + "/" + y, dow, core.getMonthStartDay(m, y));
            }
        // Meskerem 1, 2016 is 12 September 2023, a Tuesday, so the result is 2.
        assertEquals(2, core.getMonthStartDay(1, 2016));
    }

    @Test
    public void geezNumeralsBothWays() {
        assertEquals("፩", CalendarCore.getGeezFormatDay(1));
        assertEquals("፲", CalendarCore.getGeezFormatDay(10));
        assertEquals("፴", CalendarCore.getGeezFormatDay(30));
        // Every value from 1 to 99 written in Ge'ez numerals must read back as the same number;
        // plain digits such as "12" are read as well.
        for (int i = 1; i <= 99; i++)
            assertEquals(i, CalendarCore.getGregorianMonthFormatDay(CalendarCore.getGeezFormatDay(i)));
        assertEquals(12, CalendarCore.getGregorianMonthFormatDay("12"));
    }
}
