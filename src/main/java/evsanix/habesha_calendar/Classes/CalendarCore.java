package evsanix.habesha_calendar.Classes;

import android.content.Context;

import evsanix.habesha_calendar.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Ethiopian/Gregorian calendar engine. Every date goes through its Julian Day Number (JDN).
 * Dates are returned as "day/month/year" strings. The context is only stored and may be null;
 * only getHolydayString reads it.
 */
public class CalendarCore {

    Context context;

    /**
     * JDN of the day before 1 Meskerem of year 1 (Ethiopian era).
     */
    private static final int ET_EPOCH = 1723856;

    public CalendarCore(Context context)
    {
        this.context = context;
    }

    // ---------- JDN helpers ----------

    /**
     * Month is 1-based, 1 to 13.
     */
    private static int etToJdn(int day, int month, int year)
    {
        // year / 4 adds one day after each leap year, because the leap day closes year 3 of each
        // cycle. For example, 1 Meskerem of year 1 gives 1723856 + 365 = 1724221.
        return ET_EPOCH + 365 * year + year / 4 + 30 * (month - 1) + day - 1;
    }

    /**
     * Returns {day, month 1..13, year}.
     */
    private static int[] jdnToEt(int jdn)
    {
        // r is the day within a 1461-day four-year cycle. r / 1460 is 1 only on r = 1460, the
        // sixth day of Pagume, so that day stays in year 3 as month 13, day 6. This needs jdn >=
        // ET_EPOCH, because Java's % keeps the sign of negative values.
        int r = (jdn - ET_EPOCH) % 1461;
        int n = r % 365 + 365 * (r / 1460);
        int year = 4 * ((jdn - ET_EPOCH) / 1461) + r / 365 - r / 1460;
        return new int[]{n % 30 + 1, n / 30 + 1, year};
    }

    /**
     * Month is 1-based, 1 to 12.
     */
    private static int gcToJdn(int day, int month, int year)
    {
        // January and February count as months 11 and 12 of the previous March-based year, so the
        // leap day falls last. For example, 1 January 2000 gives JDN 2451545.
        int a = (14 - month) / 12;
        int y = year + 4800 - a;
        int m = month + 12 * a - 3;
        return day + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045;
    }

    /**
     * Returns {day, month 1..12, year}.
     */
    private static int[] jdnToGc(int jdn)
    {
        // This inverts gcToJdn through 400-year, 4-year and month steps. A March-based month m of
        // 10 or 11 maps back to January or February of the next year.
        int a = jdn + 32044;
        int b = (4 * a + 3) / 146097;
        int c = a - 146097 * b / 4;
        int d = (4 * c + 3) / 1461;
        int e = c - 1461 * d / 4;
        int m = (5 * e + 2) / 153;
        return new int[]{e - (153 * m + 2) / 5 + 1, m + 3 - 12 * (m / 10), 100 * b + d - 4800 + m / 10};
    }

    /**
     * Tabular Islamic calendar; month is 1-based.
     */
    private static int hijriToJdn(int day, int month, int year)
    {
        // The tabular Islamic calendar has 11 leap years in each 30-year cycle. For example, 1
        // Muharram of year 1 gives 1948440.
        return day + (59 * (month - 1) + 1) / 2 + 354 * (year - 1) + (3 + 11 * year) / 30 + 1948439;
    }

    /**
     * 0 is Monday, 6 is Sunday.
     */
    private static int weekdayIndex(int jdn)
    {
        // This is valid only for non-negative JDN. For example, 2451545 (Saturday, 1 January 2000)
        // % 7 = 5.
        return jdn % 7;
    }

    // ---------- conversions ----------

    /**
     * The Ethiopian month is 0-based (0 to 12); the result is "d/m/y" with a 1-based Gregorian
     * month.
     */
    public String ECtoGC_Converter(int day, int month, int year)
    {
        // The caller's 0-based Ethiopian month is moved to the 1-based month that etToJdn expects.
        int[] gc = jdnToGc(etToJdn(day, month + 1, year));
        return gc[0] + "/" + gc[1] + "/" + gc[2];
    }

    /**
     * The Gregorian month is 1-based (1 to 12); the result is "d/m/y" with an Ethiopian month
     * from 1 to 13.
     */
    public String GCtoEC_Converter(int day, int month, int year)
    {
        int[] et = jdnToEt(gcToJdn(day, month, year));
        return et[0] + "/" + et[1] + "/" + et[2];
    }

    /**
     * Today's Ethiopian date as "d/m/y", taken from the device clock.
     */
    public String getToday()
    {
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is 0-based, hence the + 1.
        return GCtoEC_Converter(cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.YEAR));
    }

    // ---------- names ----------

    /**
     * Amharic name of Ethiopian month 1 to 13; "" for any other value.
     */
    public String getMonthName(int month)
    {
        if (month < 1 || month > 13)
            return "";
        return Common.monthsEtLong[month - 1];
    }

    /**
     * The month must be 1 to 12. Unlike getMonthName, there is no range check here.
     */
    public String getMonthNameGc(int month)
    {
        return Common.monthsGcLong[month - 1];
    }

    public String getMonthNameShortGc(int month)
    {
        return Common.monthsGcShort[month - 1];
    }

    /**
     * The result is a copy, so callers can change it without touching the shared array.
     */
    public String[] getEtMonthsList()
    {
        return Common.monthsEtLong.clone();
    }

    public String[] getGcMonthsList()
    {
        return Common.monthsGcLong.clone();
    }

    /**
     * Amharic weekday of an Ethiopian date (month 1-based).
     */
    public String getDayName(int day, int month, int year)
    {
        return Common.etWeekdaysLong[weekdayIndex(etToJdn(day, month, year))];
    }

    /**
     * English weekday of an Ethiopian date (month 1-based).
     */
    public String getGcDayName(int day, int month, int year)
    {
        return Common.gcWeekdaysLong[weekdayIndex(etToJdn(day, month, year))];
    }

    /**
     * Amharic weekday name to "Mon".."Sun"; "" when the name is unknown.
     */
    public static String getShortWeekdayTranslation(String dayName)
    {
        for (int i = 0; i < 7; i++)
        {
            // Both name tables share one index order, so either an Amharic or a Common.daysLong
            // name maps to the same short name.
            if (Common.etWeekdaysLong[i].equals(dayName) || Common.daysLong[i].equals(dayName))
                return Common.gcWeekdaysShort[i];
        }
        return "";
    }

    /**
     * Ge'ez numeral for 1 to 99; "" for 0 or less.
     */
    public static String getGeezFormatDay(int day)
    {
        if (day <= 0)
            return "";
        // There is no upper bound check; day must not exceed Common.geezNumbers.length.
        return Common.geezNumbers[day - 1];
    }

    /**
     * Inverse of getGeezFormatDay; plain digits are parsed as they are.
     */
    public static int getGregorianMonthFormatDay(String day)
    {
        for (int i = 0; i < Common.geezNumbers.length; i++)
        {
            if (Common.geezNumbers[i].equals(day))
                return i + 1;
        }
        // Text that is neither a Ge'ez numeral nor digits makes parseInt throw
        // NumberFormatException.
        return Integer.parseInt(day);
    }

    // ---------- month and year facts ----------

    /**
     * Weekday of the first day of an Ethiopian month: 1 is Monday, 7 is Sunday.
     */
    public int getMonthStartDay(int month, int year)
    {
        return weekdayIndex(etToJdn(1, month, year)) + 1;
    }

    public int gcMonthDaysCount(int month, int year)
    {
        if (month == 2)
            return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0 ? 29 : 28;
        if (month == 4 || month == 6 || month == 9 || month == 11)
            return 30;
        return 31;
    }

    /**
     * Ethiopian leap year: Pagume has 6 days.
     */
    public boolean isLeapYear(int year)
    {
        return year % 4 == 3;
    }

    /**
     * Number of Ethiopian leap years from the given year up to (not including) the present
     * year, or the other way round when the given year is later.
     */
    public long countLeapYearsSince(int year)
    {
        int presentYear = Common.presentYear;
        // A presentYear of 0 is treated as unset, and the year is then read from today's Ethiopian
        // date.
        if (presentYear == 0)
            presentYear = Integer.parseInt(getToday().split("/")[2]);
        int lo = Math.min(year, presentYear);
        int hi = Math.max(year, presentYear);
        // Leap years are those with year % 4 == 3. Their count in [lo, hi) equals the count of
        // multiples of 4 in (lo, hi]. For example, from 2011 to 2016 this gives 504 - 502 = 2
        // (2011 and 2015).
        return hi / 4 - lo / 4;
    }

    // ---------- differences ----------

    /**
     * Signed day count from one Gregorian "d.m.yyyy" date to another (to minus from).
     */
    public static long getDateDiff(String fromDate, String toDate)
    {
        // split takes a regex, so the dot must be escaped. For example, "1.1.2000" to "1.3.2000"
        // gives 60, since 2000 is a leap year.
        String[] from = fromDate.split("\\.");
        String[] to = toDate.split("\\.");
        int fromJdn = gcToJdn(Integer.parseInt(from[0]), Integer.parseInt(from[1]), Integer.parseInt(from[2]));
        int toJdn = gcToJdn(Integer.parseInt(to[0]), Integer.parseInt(to[1]), Integer.parseInt(to[2]));
        return toJdn - fromJdn;
    }

    /**
     * The span between two moments as days, hours and minutes, e.g. "3 ቀን 4 ሰዓት 5 ደቂቃ".
     */
    public String getDateDiff(Date fromDate, Date toDate)
    {
        // abs makes the order of the dates irrelevant, and partial minutes are dropped. For
        // example, 90061000 ms gives 1501 minutes, which is 1 day, 1 hour and 1 minute.
        long minutes = Math.abs(toDate.getTime() - fromDate.getTime()) / 60000;
        long days = minutes / (24 * 60);
        long hours = (minutes / 60) % 24;
        return days + " ቀን " + hours + " ሰዓት " + (minutes % 60) + " ደቂቃ";
    }

    // ---------- holidays ----------

    /**
     * Orthodox Good Friday (Siklet) and Easter (Fasika) of an Ethiopian year as
     * "sikletDay/sikletMonth/fasikaDay/fasikaMonth", with 0-based Ethiopian months.
     */
    public String etEasterCalculation(int year)
    {
        // The Easter of Ethiopian year Y falls in the spring of Julian year Y + 8. The steps
        // compute the Julian Easter date from that year. For example, 2016 gives g = 2024, d = 25,
        // e = 6, which is 22 April (Julian).
        int g = year + 8;
        int d = (19 * (g % 19) + 15) % 30;
        int e = (2 * (g % 4) + 4 * (g % 7) - d + 34) % 7;
        int month = (d + e + 114) / 31;
        int day = (d + e + 114) % 31 + 1;
        // Julian calendar date to JDN
        int a = (14 - month) / 12;
        int y = g + 4800 - a;
        int m = month + 12 * a - 3;
        // This is the Julian-calendar JDN formula, with no century corrections, unlike gcToJdn.
        int fasika = day + (153 * m + 2) / 5 + 365 * y + y / 4 - 32083;
        int[] f = jdnToEt(fasika);
        // Siklet is the Friday two days before Easter Sunday.
        int[] s = jdnToEt(fasika - 2);
        return s[0] + "/" + (s[1] - 1) + "/" + f[0] + "/" + (f[1] - 1);
    }

    /**
     * Mewlid ("M"), Eid al-Fitr ("F") or Eid al-Adha ("A") in an Ethiopian year as "d/m" with a
     * 1-based month, using the tabular Islamic calendar. When the feast falls twice in the year,
     * the later one is returned.
     */
    public String lunarHolyDays(int year, String kind)
    {
        // Any kind other than "F" or "A" yields Mewlid, 12 Rabi al-awwal.
        int hDay = 12, hMonth = 3;
        if ("F".equals(kind))
        {
            hDay = 1;
            hMonth = 10;
        }
        else if ("A".equals(kind))
        {
            hDay = 10;
            hMonth = 12;
        }
        int start = etToJdn(1, 1, year);
        int end = etToJdn(1, 1, year + 1);
        // This estimates the Hijri year in progress on 1 Meskerem. Three candidate years are
        // checked because a 354-day or 355-day Islamic year can place the same feast twice in one
        // Ethiopian year. The later match overwrites the earlier one.
        int hYear = (30 * (start - 1948440) + 10646) / 10631;
        int found = 0;
        for (int i = hYear; i <= hYear + 2; i++)
        {
            int jdn = hijriToJdn(hDay, hMonth, i);
            if (jdn >= start && jdn < end)
                found = jdn;
        }
        int[] et = jdnToEt(found);
        return et[0] + "/" + et[1];
    }

    /**
     * Title of the holiday on a day; the month is 0-based. kind is "Siklet", "Fasika", "Mewlid",
     * "Fitur", "Adha" or "" for the fixed holidays. Returns "" when nothing matches.
     */
    public String getHolydayString(int day, int month, int year, String kind)
    {
        // The named moveable feasts are checked before the date, so a kind overrides the fixed
        // holidays. The context must be non-null from here on.
        if ("Siklet".equals(kind))
            return context.getString(R.string.siklet_title);
        if ("Fasika".equals(kind))
            return context.getString(R.string.fasika_title);
        // A day of 0 gives no title for the Islamic feasts.
        if ("Mewlid".equals(kind))
            return day == 0 ? "" : context.getString(R.string.mewlid_title);
        if ("Fitur".equals(kind))
            return day == 0 ? "" : context.getString(R.string.fitur_title);
        if ("Adha".equals(kind))
            return day == 0 ? "" : context.getString(R.string.adha_title);

        month += 1;
        if (month == 1 && day == 1)
            return context.getString(R.string.new_year_title);
        if (month == 1 && day == 17)
            return context.getString(R.string.meskel_title);
        // Genna matches both 28 and 29 of month 4.
        if (month == 4 && (day == 28 || day == 29))
            return context.getString(R.string.genna_title);
        if (month == 5 && day == 11)
            return context.getString(R.string.timket_title);
        if (month == 6 && day == 23)
            return context.getString(R.string.adwa_title);
        if (month == 8 && day == 23)
            return context.getString(R.string.labourers_day_title);
        if (month == 8 && day == 27)
            return context.getString(R.string.arbegnoch_day_title);
        if (month == 9 && day == 20)
            return context.getString(R.string.ginboy20_title);
        return "";
    }
}
