/*
 * Feeds a ListView with NationalDaysInMonth entries, drawing each as either a national-day row or
 * a user-added event row from one layout. getView inflates a row only when no recycled view is
 * passed, binds its views into a ViewHolder and then fills them for that position; filling must
 * come second because it writes through the holder's references. Both steps run inside getView's
 * try block, so a failure leaves a partly filled row and no error reaches the list.
 */
package evsanix.habesha_calendar.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import evsanix.habesha_calendar.Classes.CalendarCore;
import evsanix.habesha_calendar.Classes.Common;
import evsanix.habesha_calendar.Classes.NationalDaysInMonth;
import evsanix.habesha_calendar.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

@SuppressWarnings({"ALL","ConstantConditions"})
public class SlideUpAdapter extends BaseAdapter {
    private Context context;
    DateFormat simpleDateTimeFormat;
    private List<NationalDaysInMonth> nationalDaysInMonths;
    private LayoutInflater inflater;

    // Reads the date pattern from a string resource. This constructor leaves the list null, and
    // getCount dereferences it, so the adapter needs the list-taking constructor before it is
    // attached.
    public SlideUpAdapter(Context context) {
        this.context = context;
        simpleDateTimeFormat = new SimpleDateFormat(context.getResources().getString(R.string.simple_date_time_formatter_pattern));
    }

    // Reuses the one-argument constructor for the Context and formatter, then keeps the caller's
    // list itself rather than a copy.
    public SlideUpAdapter(Context context, List<NationalDaysInMonth> nationalDaysInMonths) {
        this(context);
        this.nationalDaysInMonths = nationalDaysInMonths;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            // Only a freshly inflated row is bound and filled; a passed-in convertView is returned
            // unchanged.
            if (convertView == null) {
                // Inflating with a null parent means layout parameters declared on the row's root
                // are not resolved against the list.
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.template_events_in_month_user_row, null);

                final ViewHolder holder = new ViewHolder();
                initViewHolderViews(convertView, holder);
                initViewHolderValues(holder, position);
            } else {
                ViewHolder holder = (ViewHolder) convertView.getTag();
            }

        } catch (Exception ignored) { }
        // Returns the recycled view, the new row even if filling stopped part way, or null if
        // inflation itself threw.
        return convertView;
    }

    @Override
    public int getCount() {
        // Also sets the number of view types below, one per entry.
        return nationalDaysInMonths.size();
    }

    @Override
    public Object getItem(int i) {
        // An index outside the list yields null instead of an exception.
        try {
            return nationalDaysInMonths.get(i);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    // One view type per position means a recycled view is only offered back to the same position,
    // which is why rows can skip refilling. An empty list still reports one type, as ListView
    // requires.
    @Override
    public int getViewTypeCount() {
        return Math.max(1, getCount());
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    // Looks up both containers and both text groups whatever the row's kind, because
    // initViewHolderValues switches between them.
    private void initViewHolderViews(View convertView, ViewHolder holder) {
        holder.txtUserDate = convertView.findViewById(R.id.txt_month_event_date);
        holder.txtUserTime = convertView.findViewById(R.id.txt_month_event_time);
        holder.txtUserEvent = convertView.findViewById(R.id.txt_month_event_event);
        holder.txtUserPlace = convertView.findViewById(R.id.txt_month_event_place);

        holder.txtNationalEventDate = convertView.findViewById(R.id.txt_month_national_event_date);
        holder.txtNationalEvent = convertView.findViewById(R.id.txt_month_national_event_event);

        holder.userEventContainer = convertView.findViewById(R.id.user_event_container);
        holder.nationalEventContainer = convertView.findViewById(R.id.national_event_container);
    }

    // Sets one container visible and the other gone: the national one for entries not added by the
    // user, the user one otherwise.
    private void initViewHolderValues(ViewHolder holder, int position) {
        try{
            if (!nationalDaysInMonths.get(position).isUserAdded) {
                holder.nationalEventContainer.setVisibility(View.VISIBLE);
                holder.userEventContainer.setVisibility(View.GONE);
                // A month of 0 hides the date line. Otherwise the text is month name, the geez
                // numeral at index day-1, a slash and the digits, e.g. day 5 takes entry 4 of
                // Common.geezNumbers followed by "/5"; a day of 0 or past the array's end throws
                // and stops filling.
                if(nationalDaysInMonths.get(position).month != 0){
                    holder.txtNationalEventDate.setText(new CalendarCore(context).getMonthName(
                            nationalDaysInMonths.get(position).month) + " "
                            + Common.geezNumbers[nationalDaysInMonths.get(position).day - 1]
                            + "/" + nationalDaysInMonths.get(position).day);
                }else{
                    holder.txtNationalEventDate.setVisibility(View.GONE);
                }

                holder.txtNationalEvent.setText(nationalDaysInMonths.get(position).eventName);

            } else {
                holder.userEventContainer.setVisibility(View.VISIBLE);
                holder.nationalEventContainer.setVisibility(View.GONE);

                String dayChapter = "";
                // Magnitude 0 to 3 picks the morning, day, night or midnight string; any other
                // value leaves the label empty.
                if (nationalDaysInMonths.get(position).magnitude == 0) {
                    dayChapter = context.getResources().getString(R.string.morning);
                } else if (nationalDaysInMonths.get(position).magnitude == 1) {
                    dayChapter = context.getResources().getString(R.string.day);
                } else if (nationalDaysInMonths.get(position).magnitude == 2) {
                    dayChapter = context.getResources().getString(R.string.night);
                } else if (nationalDaysInMonths.get(position).magnitude == 3) {
                    dayChapter = context.getResources().getString(R.string.midnight);
                }
                String hour = "";
                // Hour and minute are zero-padded to two digits, e.g. hour 7 and minute 5 become
                // "07:05"; values of 10 or more are used as they are.
                if (nationalDaysInMonths.get(position).hour < 10) {
                    hour = "0" + nationalDaysInMonths.get(position).hour;
                } else {
                    hour = nationalDaysInMonths.get(position).hour + "";
                }
                String minute = "";
                if (nationalDaysInMonths.get(position).minute < 10) {
                    minute = "0" + nationalDaysInMonths.get(position).minute;
                } else {
                    minute = nationalDaysInMonths.get(position).minute + "";
                }

                // Unlike the national row, the month name sits on its own line and the digits come
                // before the geez numeral, e.g. day 5 shows "5/" followed by the numeral.
                holder.txtUserDate.setText(new CalendarCore(context).getMonthName(
                        nationalDaysInMonths.get(position).month) + "\n"
                        + nationalDaysInMonths.get(position).day + "/"
                        + Common.geezNumbers[nationalDaysInMonths.get(position).day - 1]);

                holder.txtUserTime.setText(" "
                        + dayChapter + "\n"
                        + hour + ":" + minute);

                holder.txtUserEvent.setText(nationalDaysInMonths.get(position).eventName);

                holder.txtUserPlace.setText(context.getResources().getString(R.string.place_string) + " :"
                        + nationalDaysInMonths.get(position).eventPlace);
            }
        }catch(Exception e){
            // The message is read and discarded, so any failure above is silent and the row keeps
            // whatever was set before it.
            e.getMessage();
        }
    }


    // View references for one inflated row, set by initViewHolderViews.
    private static class ViewHolder{
        public TextView txtUserDate;
        public TextView txtUserTime;
        public TextView txtUserEvent;
        public TextView txtUserPlace;

        public LinearLayout nationalEventContainer;
        public LinearLayout userEventContainer;

        public TextView txtNationalEventDate;
        public TextView txtNationalEvent;
    }
}
