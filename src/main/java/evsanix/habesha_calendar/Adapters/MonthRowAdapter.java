/*
 * Fills a compact grid for one month. The first seven cells show day-name headers from
 * Common.daysHeader, and later cells show local day numbers, colored when the month's event list
 * has an entry for that day. Tapping a cell fades the enclosing card and shows a hint toast. A
 * long press sets Common.cMonth to this adapter's month number and starts HomeActivity on that
 * month and Common.cYear. Cells are bound only on first inflation, which works because each
 * position has its own view type.
 */
package evsanix.habesha_calendar.Adapters;

import android.content.Context;
import android.content.Intent;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import evsanix.habesha_calendar.Classes.CalendarCore;
import evsanix.habesha_calendar.Classes.Common;
import evsanix.habesha_calendar.Classes.Month;
import evsanix.habesha_calendar.Classes.NationalDaysInMonth;
import evsanix.habesha_calendar.HomeActivity;
import evsanix.habesha_calendar.MyPreferenceActivity;
import evsanix.habesha_calendar.R;

import java.util.ArrayList;
import java.util.List;

public class MonthRowAdapter  extends BaseAdapter {
    private int[][] days;
    private Context context;
    private LayoutInflater inflater;
    private int monthNumber;
    private List<NationalDaysInMonth> nationalDaysInMonths = new ArrayList<>();
    /**
     * Kept for its month number, start offset and pagume length, all read in getView.
     */
    private Month month;

    @Override
    public int getCount() {
        return days.length;
    }

    @Override
    public boolean isEnabled(int position) {
        // Cells report themselves disabled, so the grid shows no selection, while the listeners
        // set on each view still handle taps.
        return false;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * One view type per cell, so the grid hands a recycled view back only to its own position and
     * a cell bound once keeps its day.
     */
    @Override
    public int getViewTypeCount() {
        return getCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }


    public MonthRowAdapter(Context context, Month month, int monthNumber) {
        this.context = context;
        this.days = month.days;
        this.month = month;
        this.monthNumber = monthNumber;
        this.nationalDaysInMonths = month.eventsInMonth;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // The grid's parent, captured so the tap handler can animate the whole month card.
        final ViewGroup monthCard = (ViewGroup) parent.getParent();

        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.template_month_day, null);
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    Animation fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
                    monthCard.startAnimation(fadeInAnimation);
                    Toast.makeText(context, context.getString(R.string.long_press_to_go_to_month), Toast.LENGTH_SHORT).show();
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The shared month is set before the activity starts; it also goes along as an
                    // extra, together with the current Common.cYear.
                    Common.cMonth = monthNumber;

                    try {
                        final Intent i = new Intent(context, HomeActivity.class);
                        i.putExtra("LONG_PRESSED_MONTH", Common.cMonth);
                        i.putExtra("LONG_PRESSED_YEAR", Common.cYear);
                        // NEW_TASK is needed because the start goes through the application
                        // context rather than an activity; CLEAR_TOP closes activities above an
                        // existing HomeActivity.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.getApplicationContext().startActivity(i);

                    } catch (Exception e) {
                        e.getMessage();
                    }

                    // Returning false leaves the long press unconsumed, so the view's tap handling
                    // may still run after it.
                    return false;
                }
            });
            holder.txtDay = view.findViewById(R.id.text_day);
            holder.txtDay.setTextColor(ContextCompat.getColor(context, R.color.colorDarkGray));

            if(position<7){
                holder.txtDay.setText(Common.daysHeader[position]);
            }
            else{
                // Cells after the seven headers map to days[position - 6], so position 7 reads
                // days[1].
                int row=position-6;
                int monthNo=this.month.month;
                // Month 13 has only pagume days; all other months have 30.
                int monthLength=monthNo!=13?30:this.month.pagume;
                // Only monthLength cells, starting at monthStartDay + 6, show a number: with
                // monthStartDay 3 and 30 days, positions 9 to 38 do.
                if(position>=this.month.monthStartDay+6 && position <=(this.month.monthStartDay+5+monthLength)) {
                    // The preference is read for each bound cell, so a change applies to cells
                    // inflated afterwards.
                    boolean isMonthDayPreferenceGeez = new MyPreferenceActivity(context).isGeezPreferenceForCalendar();
                    holder.txtDay.setText( ""+(isMonthDayPreferenceGeez?CalendarCore.getGeezFormatDay(this.days[row][0]):this.days[row][0]));
                    for (int o = 0; o < nationalDaysInMonths.size(); o++) {
                        if (nationalDaysInMonths.get(o).day == this.days[row][0]) {
                            // Entries that are not user-added color the day yellow and user-added
                            // ones color it blue; with several entries on one day, the last match
                            // wins.
                            if (!nationalDaysInMonths.get(o).isUserAdded) {
                                holder.txtDay.setTextColor(ContextCompat.getColor(context, R.color.colorYellowOne));
                            } else {
                                holder.txtDay.setTextColor(ContextCompat.getColor(context, R.color.colorBlueOne));
                            }
                        }
                    }
                }
                else if(days[1][0]==25 && position==7){

                    boolean isMonthDayPreferenceGeez = new MyPreferenceActivity(context).isGeezPreferenceForCalendar();
                    holder.txtDay.setText(isMonthDayPreferenceGeez? CalendarCore.getGeezFormatDay(30)+"":"30");
                }
                else {
                    holder.txtDay.setText("");
                }
            }

            view.setTag(holder);
        }

        else {
            holder = (ViewHolder) view.getTag();
        }
        return view;
    }



    static class ViewHolder {
        TextView txtDay;

    }
}
