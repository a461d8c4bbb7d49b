/*
 * Renders one month as a grid of day cells. Each row of days is one cell, holding a local day
 * number at index 0 and a Gregorian day number at index 1. getView colors each cell by whether it
 * falls before the month, inside it, after it, or within the pagume month. Styling reads the
 * static Common fields cMonth, cYear, presentDay, presentMonth and presentYear, so these must
 * describe the shown month and today before the grid asks for views. Each position is its own view
 * type, so a cell styled on first inflation comes back unchanged on recycling, and event entries
 * tint or dot cells whose local day number matches.
 */
package evsanix.habesha_calendar.Adapters;

import android.content.Context;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import evsanix.habesha_calendar.Classes.CalendarCore;
import evsanix.habesha_calendar.Classes.Common;
import evsanix.habesha_calendar.Classes.Month;
import evsanix.habesha_calendar.Classes.NationalDaysInMonth;
import evsanix.habesha_calendar.MyPreferenceActivity;
import evsanix.habesha_calendar.R;

import java.util.ArrayList;
import java.util.List;

public class MonthAdapter extends BaseAdapter {
    /**
     * One row per grid cell: [0] is the local day number and [1] is the Gregorian day number shown
     * with it.
     */
    private int[][] days;
    /**
     * Count of leading cells that belong to the previous month; the month's 30 days run from this
     * position on, so a value of 3 puts them at positions 3 to 32.
     */
    private int monthStartDay;
    /**
     * Number of pagume days; it bounds the trailing cells of month 12 and the day cells when
     * Common.cMonth is 13 or more.
     */
    private int pagume;
    private Context context;
    private LayoutInflater inflater;
    static boolean etDayCountStarts;
    private List<NationalDaysInMonth> nationalDaysInMonths = new ArrayList<>();
    private boolean isMonthDayPreferenceGeez;


    /**
     * Takes the start offset and pagume length from the month and reads the Geez digit preference
     * once, so a change to that preference only shows in adapters built afterwards.
     */
    public  MonthAdapter(Context context,Month month) {
        this.context = context;
        this.days = month.days;
        this.monthStartDay=month.monthStartDay;
        this.pagume=month.pagume;
        this.nationalDaysInMonths = month.eventsInMonth;
        inflater = (LayoutInflater)context. getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        MyPreferenceActivity myPreference = new MyPreferenceActivity(context);
        isMonthDayPreferenceGeez = myPreference.isGeezPreferenceForCalendar();
    }
    /**
     * Leaves monthStartDay and pagume at 0, so in getView no cell counts as previous-month and
     * every cell from position 30 on counts as past the month end.
     */
    public  MonthAdapter(Context context,int[][] days,List<NationalDaysInMonth> nationalDaysInMonths ) {
        this.context = context;
        this.days = days;
        this.nationalDaysInMonths = nationalDaysInMonths;
        inflater = (LayoutInflater)context. getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        MyPreferenceActivity myPreference = new MyPreferenceActivity(context);
        isMonthDayPreferenceGeez = myPreference.isGeezPreferenceForCalendar();
    }


    @Override
    public int getCount() {
        // One cell per row of days, with no header cells.
        return days.length;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the day row.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * One view type per cell, so the grid hands a recycled view back only to its own position.
     */
    @Override
    public int getViewTypeCount() {
        return getCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // Cells are styled only when first inflated; a recycled view is returned as is, which is
        // right because each position has its own view type.
        if (view == null) {
            ViewHolder holder = new ViewHolder ();
            LayoutInflater li = LayoutInflater.from(context);
            view = li.inflate(R.layout.template_month_day_portrait, parent, false);
            holder.textLocalDay = view.findViewById(R.id.text_day_local);
            holder.textLocalInForeignFormatDay = view.findViewById(R.id.text_day_local_foreign);
            holder.textGregorianDay = view.findViewById(R.id.text_day_gregorian);

            // Text is set before the branches below, so they only need to blank or recolor it; the
            // local day uses Geez numerals when the preference is on, while the middle view always
            // gets plain digits.
            holder.textLocalDay.setText(isMonthDayPreferenceGeez ?
                    CalendarCore.getGeezFormatDay(this.days[position][0]) : this.days[position][0]+"");
            holder.textLocalInForeignFormatDay.setText(this.days[position][0]+"");
            holder.textGregorianDay.setText(this.days[position][1]+"");

            //days of previous month
            if (position < this.monthStartDay) {
                //this if is for 1st month which its previous has 5 pagume
                if (Common.cMonth == 1) {
                    // In month 1 the leading cells are blanked instead of greyed, so no days of
                    // the prior month show.
                    holder.textLocalDay.setText("");
                    holder.textLocalInForeignFormatDay.setText("");
                    holder.textGregorianDay.setText("");
                }
                else {
                    // Other months show the prior month's days in the darker grey; the middle view
                    // is made transparent in every branch, so only its background, if any, is
                    // seen.
                    holder.textLocalDay.setTextColor(ContextCompat.getColor(context, R.color.colorExtemDarkerGray));
                    holder.textGregorianDay.setTextColor(ContextCompat.getColor(context, R.color.colorExtemDarkerGray));
                    holder.textLocalInForeignFormatDay.setTextColor(ContextCompat.getColor(context, R.color.colorTransparent));
                }
            }
            //current month
            else if (Common.cMonth < 13) {
                // Base color for months 1 to 12; the checks below can override it, and a later
                // override wins.
                holder.textLocalDay.setTextColor(ContextCompat.getColor(context, R.color.colorDarkGray));
                holder.textGregorianDay.setTextColor(ContextCompat.getColor(context, R.color.colorDarkGray));
                holder.textLocalInForeignFormatDay.setTextColor(ContextCompat.getColor(context, R.color.colorTransparent));

                //days after last day of month
                if (position >= this.monthStartDay + 30) {
                    //if pagume is not 6 days
                    if (Common.cMonth == 12 && this.days[position][0] > this.pagume) {
                        // Trailing cells of month 12 show pagume days, and any day number above
                        // pagume is blanked: with pagume 5, a trailing cell reading 6 shows
                        // nothing while cells reading 1 to 5 stay greyed.
                        holder.textLocalDay.setText("");
                        holder.textLocalInForeignFormatDay.setText("");
                        holder.textGregorianDay.setText("");
                    }
                    else {
                        holder.textLocalDay.setTextColor(ContextCompat.getColor(context, R.color.colorExtemDarkerGray));
                        holder.textGregorianDay.setTextColor(ContextCompat.getColor(context, R.color.colorExtemDarkerGray));
                        holder.textLocalInForeignFormatDay.setTextColor(ContextCompat.getColor(context, R.color.colorTransparent));

                    }
                }
                else {

                    // Sunday coloring runs first, so the today and event colors set after it take
                    // precedence on the same cell.
                    markSunday(position, holder, view);
                    //mark today(if today)
                    if (this.days[position][0] == Common.presentDay && Common.cMonth == Common.presentMonth && Common.cYear == Common.presentYear) {
                        holder.textLocalDay.setTextColor(ContextCompat.getColor(context, R.color.colorDarkGray));
                        holder.textGregorianDay.setTextColor(ContextCompat.getColor(context, R.color.colorDarkGray));
                        holder.textLocalInForeignFormatDay.setTextColor(ContextCompat.getColor(context, R.color.colorTransparent));
                        ((FrameLayout) holder.textLocalDay.getParent().getParent()).setBackgroundResource(R.drawable.border_today);
                    }

                    //Mark days which have national days
                    for (int o = 0; o < nationalDaysInMonths.size(); o++) {

                        // Matching is by local day number only, and every matching entry is
                        // applied: a national entry colors the numbers yellow, a user-added one
                        // turns the middle view into a dot, and both can land on one cell.
                        if (nationalDaysInMonths.get(o).day == this.days[position][0]) {
                            if (nationalDaysInMonths.get(o).isNationalEvent) {
                                holder.textLocalDay.setTextColor(ContextCompat.getColor(context, R.color.colorYellowOne));
                                holder.textGregorianDay.setTextColor(ContextCompat.getColor(context, R.color.colorYellowOne));
                                holder.textLocalInForeignFormatDay.setTextColor(ContextCompat.getColor(context, R.color.colorTransparent));
                            }
                            else {
                                //React by background - user added
                                holder.textLocalInForeignFormatDay.setTextColor(ContextCompat.getColor(context, R.color.colorTransparent));
                                // The middle view is shrunk to 12 by 12 pixels with the event
                                // drawable as its background, so it reads as a dot while its
                                // transparent text stays hidden.
                                LinearLayout.LayoutParams eventDotParams = new LinearLayout.LayoutParams(12, 12);
                                holder.textLocalInForeignFormatDay.setBackgroundResource(R.drawable.bg_has_event);
                                holder.textLocalInForeignFormatDay.setLayoutParams(eventDotParams);
                            }
                        }
                    }
                }

            }
            //days after last day of Pagume
            else if (position >= this.monthStartDay+this.pagume) {
                // Reached only when Common.cMonth is 13 or more: cells past the pagume days are
                // greyed.
                holder.textLocalDay.setTextColor(ContextCompat.getColor(context, R.color.colorExtemDarkerGray));
                holder.textGregorianDay.setTextColor(ContextCompat.getColor(context, R.color.colorExtemDarkerGray));
                holder.textLocalInForeignFormatDay.setTextColor(ContextCompat.getColor(context, R.color.colorTransparent));

                // From position 36 on, a cell whose day number is 0 is blanked rather than showing
                // 0.
                if (position >= 36 && this.days[position][0] == 0) {
                    holder.textGregorianDay.setText("");
                    holder.textLocalInForeignFormatDay.setText("");
                    holder.textLocalDay.setText("");
                }
            }
            //days of pagume and foreign method month
            else {
                // Pagume days in the 13th-month view get the light grey base. Here the today check
                // runs before markSunday, so a Sunday that is today ends up in the Sunday color,
                // although its border stays.
                holder.textLocalDay.setTextColor(ContextCompat.getColor(context, R.color.colorLightGray));
                holder.textGregorianDay.setTextColor(ContextCompat.getColor(context, R.color.colorLightGray));
                holder.textLocalInForeignFormatDay.setTextColor(ContextCompat.getColor(context, R.color.colorTransparent));

                //border for today
                if (this.days[position][0] == Common.presentDay && Common.cMonth == Common.presentMonth && Common.cYear == Common.presentYear) {
                    holder.textLocalDay.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
                    holder.textGregorianDay.setTextColor(ContextCompat.getColor(context, R.color.colorWhite));
                    holder.textLocalInForeignFormatDay.setTextColor(ContextCompat.getColor(context, R.color.colorTransparent));
                    // In this branch the border goes on the layout_day_holder view, found by id.
                    FrameLayout dayHolder = view.findViewById(R.id.layout_day_holder);
                    dayHolder.setBackgroundResource(R.drawable.border_today);

                }

                //for sunday
                markSunday(position, holder, view);


                //Mark days which have national days
                for (int o = 0; o < nationalDaysInMonths.size(); o++) {

                    if (nationalDaysInMonths.get(o).day == this.days[position][0]) {
                        if (nationalDaysInMonths.get(o).isNationalEvent) {
                            holder.textLocalDay.setTextColor(ContextCompat.getColor(context, R.color.colorYellowOne));
                            holder.textGregorianDay.setTextColor(ContextCompat.getColor(context, R.color.colorYellowOne));
                            holder.textLocalInForeignFormatDay.setTextColor(ContextCompat.getColor(context, R.color.colorTransparent));

                        }
                        else {
                            //React by background - user added
                            holder.textLocalInForeignFormatDay.setTextColor(ContextCompat.getColor(context, R.color.colorTransparent));
                            LinearLayout.LayoutParams eventDotParams = new LinearLayout.LayoutParams(12, 12);
                            holder.textLocalInForeignFormatDay.setBackgroundResource(R.drawable.bg_has_event);
                            holder.textLocalInForeignFormatDay.setLayoutParams(eventDotParams);
                        }
                    }
                }

            }
            // Only freshly inflated views get the holder as their tag.
            view.setTag(holder);
        }
        else {
            ViewHolder holder = (ViewHolder) view.getTag();
        }

        return view;
    }

    void markSunday(int position, ViewHolder holder, View view) {
        // A position whose 1-based index is a multiple of 7 is the last column, treated as Sunday:
        // position 6 gives 7 % 7 = 0, and position 13 gives 14 % 7 = 0.
        int remainder = ((position + 1) % 7);
        // Mark Sunday
        if (remainder == 0) {
            if (remainder == 0) {
                holder.textLocalDay.setTextColor(ContextCompat.getColor(context, R.color.colorYellowOne));
                holder.textGregorianDay.setTextColor(ContextCompat.getColor(context, R.color.colorYellowOne));
                holder.textLocalInForeignFormatDay.setTextColor(ContextCompat.getColor(context, R.color.colorTransparent));
            }
        }
    }
    /**
     * Holds one cell's three text views: the local day, the plain-digit copy that doubles as the
     * event dot, and the Gregorian day.
     */
    static class ViewHolder {
        TextView textLocalDay;
        TextView textLocalInForeignFormatDay;
        TextView textGregorianDay;
    }
}
