/*
 * Holds app-wide static state and lookup tables: Amharic and English weekday and month names,
 * Ge'ez numerals from 1 to 99, and the current date in both calendars. initGlobals fills the date
 * fields. The static context is set only by the Common(Context) constructor, and initGlobals and
 * updateRemoteWidgetListView pass it to CalendarCore and AppWidgetManager, so that constructor
 * must run before either of them. Helpers build Ge'ez year strings, Calendar instances and the
 * alarm request codes that AlarmManagement uses.
 */
package evsanix.habesha_calendar.Classes;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import evsanix.habesha_calendar.R;
import evsanix.habesha_calendar.Widgets.WidgetLargeProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class Common {
    /**
     * Single-letter headers for the columns of daysLong, starting on Monday.
     */
    public static String[] daysHeader = {"ሰ", "ማ", "ረ", "ሐ", "ዓ", "ቅ", "እ"};
    public static String[] daysLong = {"ሰኞ", "ማክሰኞ", "ረበዕ", "ሐሙስ", "ዓርብ", "ቅዳሜ", "እሁድ"};
    public static String[] etWeekdaysLong = new String[]{"ሰኞ", "ማክሰኞ", "ረቡዕ", "ሐሙስ", "አርብ", "ቅዳሜ", "እሁድ"};
    public static String[] monthsEtShort = {"መስከ", "ጥቅም", "ሕዳር", "ታሕሳ", "ጥር", "የካቲ", "መጋቢ", "ሚያዝ", "ግንቦ", "ሰኔ", "ሐምሌ", "ነሐሴ", "ጳጉሜ"};
    public static String[] monthsEtLong = {"መስከረም", "ጥቅምት", "ሕዳር", "ታሕሳስ", "ጥር", "የካቲት", "መጋቢት", "ሚያዝያ", "ግንቦት", "ሰኔ", "ሐምሌ", "ነሐሴ", "ጳጉሜ"};
    public static String[] monthsGcShort = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    public static String[] monthsGcLong = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
    public static String[] gcWeekdaysLong = new String[]{"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
    public static String[] gcWeekdaysShort = new String[]{"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};
    /**
     * The entry at index n - 1 is the numeral for n, for n from 1 to 99; index 19 holds twenty.
     */
    public static String[] geezNumbers = new String[]{"፩", "፪", "፫", "፬", "፭", "፮", "፯", "፰", "፱"
            , "፲", "፲፩", "፲፪", "፲፫", "፲፬", "፲፭", "፲፮", "፲፯", "፲፰", "፲፱"
            , "፳", "፳፩", "፳፪", "፳፫", "፳፬", "፳፭", "፳፮", "፳፯", "፳፰", "፳፱"
            , "፴", "፴፩", "፴፪", "፴፫", "፴፬", "፴፭", "፴፮", "፴፯", "፴፰", "፴፱"
            , "፵", "፵፩", "፵፪", "፵፫", "፵፬", "፵፭", "፵፮", "፵፯", "፵፰", "፵፱"
            , "፶", "፶፩", "፶፪", "፶፫", "፶፬", "፶፭", "፶፮", "፶፯", "፶፰", "፶፱"
            , "፷", "፷፩", "፷፪", "፷፫", "፷፬", "፷፭", "፷፮", "፷፯", "፷፰", "፷፱"
            , "፸", "፸፩", "፸፪", "፸፫", "፸፬", "፸፭", "፸፮", "፸፯", "፸፰", "፸፱"
            , "፹", "፹፩", "፹፪", "፹፫", "፹፬", "፹፭", "፹፮", "፹፯", "፹፰", "፹፱"
            , "፺", "፺፩", "፺፪", "፺፫", "፺፬", "፺፭", "፺፮", "፺፯", "፺፰", "፺፱"};
    /**
     * The day numbers 1 to 30 of an Ethiopian month.
     */
    public static int[] etMonthDays = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30};
    public static String[] advertiseContent;
    public static ArrayList<String> monthImageUrls;
    public static ArrayList<String> pendingImageUrls;
    public static boolean exitApplication;
    public static String _dailyQuote;
    /**
     * Written by the Common(Context) constructor and read by the static methods.
     */
    static Context context;
    /**
     * initGlobals sets these to the present Ethiopian year and month.
     */
    public static int cYear;
    public static int cMonth;
    public static int presentMonth;
    public static int presentYear;
    public static String cMonthName;
    /**
     * The Gregorian date at the time initGlobals last ran, with a one-based month.
     */
    public static int currentGcDay;
    public static int currentGcMonth;
    public static int currentGcYear;
    public static int presentGcDay;
    public static int presentGcMonth;
    public static int presentGcYear;
    public static int presentDay;
    public static int msgCtr = 0;
    /**
     * Declared before the static block so it already holds its text when advertiseContent is
     * built; static initializers run in textual order, and the qualified reference would read null
     * if the block came first.
     */
    private static String _englishMessage = "month image description goes here...\n";
    public static int pendingImageUrlsId;
    private static String _amharicMessage = "\n" +
            "ስለተቀመጠው ምስል አጠር ያለ መግለጫ ከዚሀ ቦታ ይሰፍራል…" +
            " ";
    public static HashMap<String, String> latestImageDownloadCount;
    public static TelephonyManager telephonyManager;
    public static String imei;

    public Common() {
    }

    public Common(Context fcontext) {
        context = fcontext;
    }

    static {
        Common._dailyQuote = "Default Message...";
        // Thirteen entries, each an ordinal label followed by the English and Amharic placeholder
        // messages.
        Common.advertiseContent = new String[]{"\n" + "1st" + " " + Common._englishMessage + Common._amharicMessage,
                "\n" + "2nd" + " " + Common._englishMessage + Common._amharicMessage,
                "\n" + "3rd" + " " + Common._englishMessage + Common._amharicMessage,
                "\n" + "4th" + " " + Common._englishMessage + Common._amharicMessage,
                "\n" + "5th" + " " + Common._englishMessage + Common._amharicMessage,
                "\n" + "6th" + " " + Common._englishMessage + Common._amharicMessage,
                "\n" + "7th" + " " + Common._englishMessage + Common._amharicMessage,
                "\n" + "8th" + " " + Common._englishMessage + Common._amharicMessage,
                "\n" + "9th" + " " + Common._englishMessage + Common._amharicMessage,
                "\n" + "10th" + " " + Common._englishMessage + Common._amharicMessage,
                "\n" + "11th" + " " + Common._englishMessage + Common._amharicMessage,
                "\n" + "12th" + " " + Common._englishMessage + Common._amharicMessage,
                "\n" + "13th" + " " + Common._englishMessage + Common._amharicMessage};
        Common.msgCtr = 0;
        Common.exitApplication = false;
    }

    public static void initGlobals() {
        // The dd/MM/yyyy pattern gives a one-based month. For example "05/10/2019" becomes day 5,
        // month 10, year 2019.
        String[] currentDateParts = new SimpleDateFormat("dd/MM/yyyy").format(new Date()).split("/");
        currentGcDay = Integer.parseInt(currentDateParts[0]);
        currentGcMonth = Integer.parseInt(currentDateParts[1]);
        currentGcYear = Integer.parseInt(currentDateParts[2]);
        presentGcDay = currentGcDay;
        presentGcMonth = currentGcMonth;
        presentGcYear = currentGcYear;
        // The converter returns the Ethiopian date as a day/month/year string, which is split on
        // "/".
        String ecDateParts = new CalendarCore(context)
                .GCtoEC_Converter(currentGcDay, currentGcMonth, currentGcYear);
        String[] ecDateInfo = ecDateParts.split("/");
        presentDay = Integer.parseInt(ecDateInfo[0]);
        presentMonth = Integer.parseInt(ecDateInfo[1]);
        presentYear = Integer.parseInt(ecDateInfo[2]);
        cMonth = presentMonth;
        cMonthName = new CalendarCore(context).getMonthName(cMonth);
        cYear = presentYear;
        // Each call replaces the map, so any earlier counts are dropped.
        Common.latestImageDownloadCount = new HashMap<>();
    }

    /**
     * Builds the century part from geezNumbers plus "፻", then appends the numeral for the
     * remainder. For 2012: i = 20, remainder 12, giving "፳" + "፻" + "፲፪". For 1995 the result is
     * "፲፱፻፺፭". A remainder of 0, as for 2000, adds nothing. Only years 1900 to 2099 stay inside
     * the 99-entry table.
     */
    public static String getGeezYearEquivalent(int year) {
        String geezYear = "";

        int i = 20;
        if (year < 2000) {
            i = 19;
            year %= 1900;
        } else
            year %= 2000;
        geezYear = geezNumbers[i - 1] + "፻";
        if (year != 0)
            geezYear += geezNumbers[year - 1];

        return geezYear;
    }

    public static void updateRemoteWidgetListView() {
        AppWidgetManager mgr = AppWidgetManager.getInstance(context);
        // Collects the ids of every placed large widget so that all of their list views are told
        // their data changed.
        int[] ids = mgr.getAppWidgetIds(new ComponentName(context, WidgetLargeProvider.class));
        Intent widgetUpdate = new Intent(context, WidgetLargeProvider.class);
        widgetUpdate.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        mgr.notifyAppWidgetViewDataChanged(ids, R.id.listViewWidget);
        // After the list data is marked stale, the update action is broadcast to the large widget
        // provider.
        context.sendBroadcast(widgetUpdate);
    }

    public static boolean isLicenseExpired() {
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);

        // Returns false only during one fixed month of one fixed year. Calendar.MONTH is
        // zero-based, so 9 is the tenth month, and the day is not checked.
        return year != 2019 || month != 9;
    }

    /**
     * The month is zero-based and the hour runs from 0 to 23. Milliseconds come from the current
     * time.
     */
    public static Calendar initCalendarInstance(int year, int month, int dayOfMonth, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        return calendar;
    }

    public static Calendar initCalendarInstance(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /**
     * Builds YMMDDhhmm as an int, with Y the year modulo 20 and hh the 24-hour hour. For example,
     * year 2019, month index 9, day 5, 15:07 gives "19"+"10"+"05"+"15"+"07" = 1910051507, which
     * stays below Integer.MAX_VALUE for every year.
     */
    public static int getRequestCode(Calendar calendar) {
        // Years ending a cycle of 20 in 0 to 9 give a single digit. For example 2020 gives "0",
        // and the leading zero disappears when parsed, so codes for such years are shorter, and
        // codes repeat every 20 years.
        String year = calendar.get(Calendar.YEAR) % 20 + "";
        String month = (((calendar.get(Calendar.MONTH) + 1) < 10) ? "0" + (calendar.get(Calendar.MONTH) + 1) : (calendar.get(Calendar.MONTH) + 1) + "");
        String day = ((calendar.get(Calendar.DAY_OF_MONTH) < 10) ? "0" + (calendar.get(Calendar.DAY_OF_MONTH)) : (calendar.get(Calendar.DAY_OF_MONTH)) + "");
        String hour = ((calendar.get(Calendar.HOUR_OF_DAY) < 10) ? "0" + calendar.get(Calendar.HOUR_OF_DAY) : (calendar.get(Calendar.HOUR_OF_DAY)) + "");
        String minute = ((calendar.get(Calendar.MINUTE) < 10) ? "0" + calendar.get(Calendar.MINUTE) : (calendar.get(Calendar.MINUTE)) + "");
        return Integer.parseInt(year + month + day + hour + minute);
    }
}
