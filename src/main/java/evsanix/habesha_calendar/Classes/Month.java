/*
 * Builds the display data for one month of a thirteen-month calendar that has twelve 30-day months
 * and a thirteenth month of 5 or 6 days. The constructor works out the year's leap-dependent
 * lengths and asks CalendarCore for the month name and start cell. It then fills the 42-cell days
 * grid, the holiday day numbers and the list of named events, in that order. Holidays come from a
 * per-year {month, day} table that getEventList rebuilds on every call; getMonthEvents and
 * getEventsInMonth each scan it. User events from UserEventModel are appended to the event list
 * when their month matches.
 */
package evsanix.habesha_calendar.Classes;

import android.content.Context;

import evsanix.habesha_calendar.Models.UserEventModel;
import evsanix.habesha_calendar.R;

import java.util.ArrayList;
import java.util.List;

public class Month {

    Context context;
    CalendarCore calendarCore = null;
    /**
     * Grid cells laid out from index 0: [i][0] is the day number in this calendar and [i][1] is
     * the Gregorian day of month. Cells that setDays does not reach keep 0.
     */
    public int[][] days = new int[42][2];
    public String monthName = "";
    public int month;
    /**
     * Index of the cell that holds day 1. setDays decrements this field itself when
     * callFromSingleMonth is true, so after construction it no longer holds the CalendarCore
     * value.
     */
    public int monthStartDay;
    /**
     * Length of month 13: 6 when the year is a leap year, otherwise 5.
     */
    public int pagume;
    /**
     * Day in month 4 of the Genna entry: 28 when the previous year is a leap year, otherwise 29.
     * getEventList reassigns it for the year it is given.
     */
    public int genna;
    public int[] nationalDays = null;
    public List<NationalDaysInMonth> eventsInMonth = null;

    /**
     * When true, the grid starts one cell earlier, and month 13 is followed by 30 more cells
     * numbered 1 to 30.
     */
    boolean callFromSingleMonth;

    public Month()
    {

    }
    public Month(Context context)
    {
        this.context = context;
    }
    /**
     * Every other step reads the values set here. For example, if year is a leap year, pagume is
     * 6; if year-1 is a leap year, genna is 28.
     */
    public Month(Context context,int month,int year,boolean callFromSingleMonth)
    {
        this.context = context;
        this.month = month;

        calendarCore = new CalendarCore(context);
        if(calendarCore.isLeapYear(year))
        {
            pagume = 6;
        }
        else
        {
            pagume = 5;
        }
        if(calendarCore.isLeapYear(year-1))
        {
            genna = 28;
        }
        else
        {
            genna = 29;
        }
        monthName = calendarCore.getMonthName(month);


        monthStartDay = calendarCore.getMonthStartDay(month,year);
        this.callFromSingleMonth = callFromSingleMonth;
        // setDays reads pagume and monthStartDay, so both must be set before this call.
        setDays(month,year);
        setHolyDays(month,year);
        eventsInMonth = getEventsInMonth(month,year);
    }

    /**
     * Fills days in three passes: the month's own days from monthStartDay forward, then trailing
     * cells (months 1 to 12 only), then leading cells walking back from monthStartDay-1 to index
     * 0.
     */
    private void setDays(int month,int year)
    {
        // The converter is given day 1 and month-1. It returns "day/month/year" in Gregorian
        // terms, and that result seeds the Gregorian column.
        String[] gcDate = calendarCore.ECtoGC_Converter(1,month-1,year).split("/");
        int gcDay = Integer.parseInt(gcDate[0]);
        int gcMonth = Integer.parseInt(gcDate[1]);
        int gcYear = Integer.parseInt(gcDate[2]);
        int gcMonthDaysCount = calendarCore.gcMonthDaysCount(gcMonth, gcYear);
        if(callFromSingleMonth)
            monthStartDay -= 1;
        int index = monthStartDay, day = gcDay;
        // For month 13 only the pagume cells are written. Without callFromSingleMonth, the cells
        // after them stay 0.
        if(month==13)
        {
            for (int i = 1; i <= pagume; i++) {
                days[index][0] = i;
                days[index][1] = day;
                index++;
                day++;
            }
            if(callFromSingleMonth)
            {
                index = monthStartDay + pagume;
                day = gcDay + pagume;
                for(int i = 1;i<=30;i++)
                {
                    days[index][0] = i;
                    if(gcMonthDaysCount >= day)
                    {
                        days[index][1] = day;
                    }
                    else
                    {
                        // Gregorian month ended: repeat this cell starting from day 1
                        i--;
                        index--;
                        day = 0;
                    }
                    index++;
                    day++;
                }
            }

        }
        else
        {
            // Worked case: gcDay 11 in a 30-day Gregorian month. Local day 20 gets Gregorian 30.
            // On local day 21, day is 31 and fails the check, so i and index step back and day
            // becomes 1. The same cell is then rewritten as local 21 with Gregorian 1.
            for (int i = 1; i <= 30; i++) {
                days[index][0] = i;
                if(gcMonthDaysCount >= day)
                {
                    days[index][1] = day;
                }
                else
                {
                    // Gregorian month ended: repeat this cell starting from day 1
                    i--;
                    index--;
                    day = 0;
                }
                index++;
                day++;
            }
            // Trailing cells restart the local count at 1 and carry on the Gregorian count from
            // where the loop left day. If monthStartDay+30 is past 41, none are written.
            index = monthStartDay + 30;
            int nextDay = 1;
            for(int i=index;i<=41;i++)
            {
                days[i][0] = nextDay;
                days[i][1] = day;
                nextDay++;
                day++;
            }
        }
        // fill the leading cells with the end of the previous month, which is Pagume of the
        // previous year before month 1
        index = monthStartDay - 1;
        day = gcDay-1;
        // Worked case: gcDay 1 and monthStartDay 2. The first step finds day 0 and takes the
        // previous Gregorian month's length L. Cell 1 gets local 30 with Gregorian L, and cell 0
        // gets 29 with L-1.
        for(int i = (month == 1) ? (calendarCore.isLeapYear(year - 1) ? 6 : 5) : 30; index>=0; i--)
        {
            // before Gregorian day 1 the count goes on from the end of the previous Gregorian month
            if(day < 1) day = calendarCore.gcMonthDaysCount(gcMonth == 1 ? 12 : gcMonth - 1, gcMonth == 1 ? gcYear - 1 : gcYear);
            days[index][0] = i;
            days[index][1] = day;
            index--;
            day--;
        }
    }
    private void setHolyDays(int month,int year)
    {
        // Keeps only the day numbers, in table order. Duplicates are kept.
        nationalDays = getMonthEvents(month,year);
    }
    /**
     * Returns {month, day} pairs for the year. It builds its own CalendarCore from the context
     * field, so an instance made with the no-argument constructor has no context to pass.
     */
    public int[][] getEventList(int year)
    {
        CalendarCore core = new CalendarCore(context);
        if(core.isLeapYear(year-1))
        {
            genna = 28;
        }
        else
        {
            genna = 29;
        }

        int[][] holyDays;

        String[] easterDays = core.etEasterCalculation(year).split("/");
        int sikletDay = Integer.parseInt(easterDays[0]);
        // Both month parts of the "d/m/d/m" Easter result are shifted up by one before use. The
        // lunar results below are used without a shift.
        int sikletMonth = Integer.parseInt(easterDays[1]) + 1;
        int fasikaDay = Integer.parseInt(easterDays[2]);
        int fasikaMonth = Integer.parseInt(easterDays[3]) + 1;

        // Before 1991 these stay 0, so those entries become {300, 0}, {400, 0} and {500, 0}. They
        // match no month from 1 upward.
        int mewlidMonth = 0, mewlidDay = 0, fiturMonth = 0, fiturDay = 0, adhaMonth = 0, adhaDay = 0;

        if(year>=1991)
        {
            String[] datM = core.lunarHolyDays(year,"M").split("/");
            mewlidDay = Integer.parseInt(datM[0]);
            mewlidMonth = Integer.parseInt(datM[1]);
            String[] datF = core.lunarHolyDays(year,"F").split("/");
            fiturDay = Integer.parseInt(datF[0]);
            fiturMonth = Integer.parseInt(datF[1]);
            String[] datA = core.lunarHolyDays(year,"A").split("/");
            adhaDay = Integer.parseInt(datA[0]);
            adhaMonth = Integer.parseInt(datA[1]);
        }

        // entries are {month, day}; movable feasts add an offset to the month:
        // 1xx Siklet, 2xx Fasika, 3xx Mewlid, 4xx Fitur, 5xx Adha
        // 2002 carries an extra Fitur entry, 2009 an extra Adha entry, 2017 an extra Mewlid entry
        if((year==2002))
        {
            holyDays = new int[14][];

            holyDays[0] = new int[]{1, 1};
            holyDays[1] = new int[]{401, 9};
            holyDays[2] = new int[]{1, 17};
            holyDays[3] = new int[]{4, genna};
            holyDays[4] = new int[]{100 + sikletMonth, sikletDay};
            holyDays[5] = new int[]{200 + fasikaMonth, fasikaDay};
            holyDays[6] = new int[]{5, 11};
            holyDays[7] = new int[]{6, 23};
            holyDays[8] = new int[]{8, 23};
            holyDays[9] = new int[]{8, 27};
            holyDays[10] = new int[]{9, 20};
            holyDays[11] = new int[]{300 + mewlidMonth, mewlidDay};
            holyDays[12] = new int[]{400 + fiturMonth, fiturDay};
            holyDays[13] = new int[]{500 + adhaMonth, adhaDay};
        }
        else if((year==2009))
        {
            holyDays = new int[14][];

            holyDays[0] = new int[]{1, 1};
            holyDays[1] = new int[]{501, 2};
            holyDays[2] = new int[]{1, 17};
            holyDays[3] = new int[]{4, genna};
            holyDays[4] = new int[]{100 + sikletMonth, sikletDay};
            holyDays[5] = new int[]{200 + fasikaMonth, fasikaDay};
            holyDays[6] = new int[]{5, 11};
            holyDays[7] = new int[]{6, 23};
            holyDays[8] = new int[]{8, 23};
            holyDays[9] = new int[]{8, 27};
            holyDays[10] = new int[]{9, 20};
            holyDays[11] = new int[]{300 + mewlidMonth, mewlidDay};
            holyDays[12] = new int[]{400 + fiturMonth, fiturDay};
            holyDays[13] = new int[]{500 + adhaMonth, adhaDay};
        }
        else if((year==2017))
        {
            holyDays = new int[14][];

            holyDays[0] = new int[]{1, 1};
            holyDays[1] = new int[]{301, 5};
            holyDays[2] = new int[]{1, 17};
            holyDays[3] = new int[]{4, genna};
            holyDays[4] = new int[]{100 + sikletMonth, sikletDay};
            holyDays[5] = new int[]{200 + fasikaMonth, fasikaDay};
            holyDays[6] = new int[]{5, 11};
            holyDays[7] = new int[]{6, 23};
            holyDays[8] = new int[]{8, 23};
            holyDays[9] = new int[]{8, 27};
            holyDays[10] = new int[]{9, 20};
            holyDays[11] = new int[]{300 + mewlidMonth, mewlidDay};
            holyDays[12] = new int[]{400 + fiturMonth, fiturDay};
            holyDays[13] = new int[]{500 + adhaMonth, adhaDay};
        }
        else
        {
            // The usual table has 13 entries. In each of the three special years, the extra entry
            // is inserted at index 1, which makes 14.
            holyDays = new int[13][];

            holyDays[0] = new int[]{1, 1};
            holyDays[1] = new int[]{1, 17};
            holyDays[2] = new int[]{4, genna};
            holyDays[3] = new int[]{100 + sikletMonth, sikletDay};
            holyDays[4] = new int[]{200 + fasikaMonth, fasikaDay};
            holyDays[5] = new int[]{5, 11};
            holyDays[6] = new int[]{6, 23};
            holyDays[7] = new int[]{8, 23};
            holyDays[8] = new int[]{8, 27};
            holyDays[9] = new int[]{9, 20};
            holyDays[10] = new int[]{300 + mewlidMonth, mewlidDay};
            holyDays[11] = new int[]{400 + fiturMonth, fiturDay};
            holyDays[12] = new int[]{500 + adhaMonth, adhaDay};
        }
        return holyDays;

    }
    /**
     * An entry matches either when its month equals month exactly or when its month minus 500,
     * 400, 300, 200 or 100 does. For example, with fasikaMonth 8 the entry is 208, which matches
     * month 8 on the minus-200 test. The plain entries {8, 23} and {8, 27} also match, so month 8
     * yields three days.
     */
    int[] getMonthEvents(int month,int year)
    {
        int i = 0;
        int k = 0;
        int[][] holyDays = getEventList(year);
        ArrayList<Integer> nd = new ArrayList<Integer>();

        for(i =0;i<holyDays.length;i++)
        {
            if(holyDays[i][0] == month)
            {
                nd.add(holyDays[i][1]);
            }
            else if(holyDays[i][0]-500 == month)
            {
                nd.add(holyDays[i][1]);
            }
            else if(holyDays[i][0]-400 == month)
            {
                nd.add(holyDays[i][1]);
            }
            else if(holyDays[i][0]-300 == month)
            {
                nd.add(holyDays[i][1]);
            }
            else if(holyDays[i][0]-200 == month)
            {
                nd.add(holyDays[i][1]);
            }
            else if(holyDays[i][0]-100 == month)
            {
                nd.add(holyDays[i][1]);
            }
        }


        int[] monthHolyDays = new int[nd.size()];
        for(k =0;k<monthHolyDays.length;k++)
        {
            monthHolyDays[k] = nd.get(k);
        }


        return monthHolyDays;
    }
    /**
     * Uses the same matching as getMonthEvents. For plain entries, the name and day come from
     * month and, for months 1 and 8, from the table's day value; only Genna takes its day from a
     * variable. Movable entries take their day from the table.
     */
    public List<NationalDaysInMonth> getEventsInMonth(int month,int year)
    {
        int i = 0;
        int k = 0;
        int[][] holyDays = getEventList(year);
        List<NationalDaysInMonth> nd = new ArrayList<NationalDaysInMonth>();

        for(i =0;i<holyDays.length;i++)
        {
            if(holyDays[i][0] == month)
            {
                if(month ==1)
                {
                    if(holyDays[i][1] == 1)
                    {
                        // Table entries are created with isUserAdded false, isNationalEvent true,
                        // magnitude -1 and time 0:00.
                        nd.add(new NationalDaysInMonth(1,1,context.getString(R.string.new_year_title),false,true,-1,0,0));
                    }
                    else
                    {
                        nd.add(new NationalDaysInMonth(17,1,context.getString(R.string.meskel_title),false,true,-1,0,0));
                    }
                }
                else if(month ==4)
                {
                    nd.add(new NationalDaysInMonth(genna,4,context.getString(R.string.genna_title),false,true,-1,0,0));
                }
                else if(month ==5)
                {
                    nd.add(new NationalDaysInMonth(11,5,context.getString(R.string.timket_title),false,true,-1,0,0));
                }
                else if(month ==6)
                {
                    nd.add(new NationalDaysInMonth(23,6,context.getString(R.string.adwa_title),false,true,-1,0,0));
                }
                else if(month ==8)
                {
                    if (holyDays[i][1] == 23) {
                        nd.add(new NationalDaysInMonth(23, 8, context.getString(R.string.labourers_day_title),false,true,-1,0,0));
                    }
                    else {
                        nd.add(new NationalDaysInMonth(27,8,context.getString(R.string.arbegnoch_day_title),false,true,-1,0,0));
                    }
                }
                else if(month ==9)
                {
                    nd.add(new NationalDaysInMonth(20,9,context.getString(R.string.ginboy20_title),false,true,-1,0,0));
                }

            }
            else if(holyDays[i][0]-500 == month)
            {
                nd.add(new NationalDaysInMonth(holyDays[i][1],month,context.getString(R.string.adha_title),false,true,-1,0,0));
            }
            else if(holyDays[i][0]-400 == month)
            {
                nd.add(new NationalDaysInMonth(holyDays[i][1],month,context.getString(R.string.fitur_title),false,true,-1,0,0));
            }
            else if(holyDays[i][0]-300 == month)
            {
                nd.add(new NationalDaysInMonth(holyDays[i][1],month,context.getString(R.string.mewlid_title),false,true,-1,0,0));
            }
            else if(holyDays[i][0]-200 == month)
            {
                nd.add(new NationalDaysInMonth(holyDays[i][1],month,context.getString(R.string.fasika_title),false,true,-1,0,0));
            }
            else if(holyDays[i][0]-100 == month)
            {
                nd.add(new NationalDaysInMonth(holyDays[i][1],month,context.getString(R.string.siklet_title),false,true,-1,0,0));
            }
        }

        // A null or empty result adds nothing. Only the month is compared, so a user event shows
        // up in that month of every year.
        List<UserEventModel> userEvents  = new UserEventModel(context).getAllUserEvents();
        if(userEvents != null)
        {
            if(userEvents.size() != 0)
            {
                for(k=0;k<userEvents.size();k++)
                {
                    if (month == userEvents.get(k).geteMonth())
                    {
                        // User events use the constructor that takes a place, with isUserAdded
                        // true and isNationalEvent false.
                        nd.add(new NationalDaysInMonth(userEvents.get(k).geteDay(), userEvents.get(k).geteMonth(),userEvents.get(k).geteName(),userEvents.get(k).getePlace(),true,false,userEvents.get(k).geteMagnitude(),userEvents.get(k).geteHoure(),userEvents.get(k).geteMinute()));
                    }

                }
            }
        }


        return nd;
    }

    private void setHolyDays(int month,int year,int day)
    {
    }
}
