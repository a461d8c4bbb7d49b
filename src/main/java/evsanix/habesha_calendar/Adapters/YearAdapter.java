/*
 * Shows the 13 months of a year as list rows, each with the month name, a grid of its days, a
 * month image and the month's national days that were not added by the user. Rows alternate: even
 * positions use the reverse layout sliding in from the left, and odd positions use the normal
 * layout sliding in from the right. Each has a landscape variant when orientation is not 1. Every
 * position is its own view type, so a row is built once and a recycled view is returned as it is.
 * Image URLs from Common are used only when exactly 13 are present; otherwise mipmap resources
 * named by month number are used.
 */
package evsanix.habesha_calendar.Adapters;

import android.content.Context;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import evsanix.habesha_calendar.Classes.CalendarCore;
import evsanix.habesha_calendar.Classes.Common;
import evsanix.habesha_calendar.Classes.Month;
import evsanix.habesha_calendar.Classes.NationalDaysInMonth;
import evsanix.habesha_calendar.Classes.Utility;
import evsanix.habesha_calendar.R;

import java.util.List;

public class YearAdapter extends ArrayAdapter {

    Context context;

    /**
     * The value 1 selects portrait layouts, and any other value selects landscape ones.
     */
    int orientation;
    /**
     * Needs at least 13 entries, because getView reads monthContent.get(position) for positions 0
     * to 12.
     */
    List<Month> monthContent;

    LayoutInflater inflater = null;
    CalendarCore calendarCore = null;
    /**
     * Overwritten for each newly inflated row, so it holds the most recently found events layout.
     */
    LinearLayout nationalDaysLayout = null;

    public YearAdapter(Context context, List<Month> monthContent, int orientation) {
        super(context, R.layout.template_year_month, monthContent);

        this.context = context;
        this.monthContent = monthContent;
        this.orientation = orientation;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        calendarCore = new CalendarCore(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        Animation animation = null;
        // Month numbers are 1-based: position 0 is month 1 and position 12 is month 13.
        final int month = position + 1;

        if (convertView == null) {

            // Even positions (months 1, 3, 5 and so on) get the reverse layout and the left-entry
            // animation.
            if (position % 2 == 0) {

                if (orientation == 1)
                    convertView = inflater.inflate(R.layout.template_year_month_reverse, null);
                else
                    convertView = inflater.inflate(R.layout.template_year_month_reverse_landscape, null);

                animation = AnimationUtils.loadAnimation(context, R.anim.in_from_left);

            } else {

                if (orientation == 1)
                    convertView = inflater.inflate(R.layout.template_year_month, null);
                else
                    convertView = inflater.inflate(R.layout.template_year_month_landscape, null);
                animation = AnimationUtils.loadAnimation(context, R.anim.in_from_right);
            }

            nationalDaysLayout = convertView.findViewById(R.id.layout_event_advertisment);

            holder = new ViewHolder();
            holder.txtMonthName = convertView.findViewById(R.id.text_month_name);
            holder.txtMonthName.setText(calendarCore.getMonthName(month));

            holder.gridViewMonth = convertView.findViewById(R.id.gridview_month_container);
            // Each row gets its own grid adapter with that month's data and its 1-based number.
            holder.gridViewMonth.setAdapter(new MonthRowAdapter(context, monthContent.get(position), month));

            changeMonthImage(convertView, holder, animation, month);
            updateNationalDaysInMonth(month, nationalDaysLayout);

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        return convertView;
    }

    /**
     * Change the different images of months in the year
     */
    private void changeMonthImage(View v, YearAdapter.ViewHolder holder, Animation animation, int month)
    {
        // initiate the variable
        holder.imgAdvertImage = v.findViewById(R.id.image_month_advert);
        // specify animation
        holder.imgAdvertImage.startAnimation(animation);
        // specify scale type
        holder.imgAdvertImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Converts back to a 0-based index for the URL list, so month 13 reads index 12.
        int monthIndex = month -1;

        // Requiring exactly 13 URLs guarantees that every index from 0 to 12 exists.
        if (Common.monthImageUrls != null && Common.monthImageUrls.size() == 13)
        {
            Utility.loadImageViaPicasso(context, holder.imgAdvertImage, Common.monthImageUrls.get(monthIndex));
        }
        else
        {
            // Looks up a mipmap named after the month; for example, month 13 looks up "image_13".
            final int id = v.getResources().getIdentifier("image_" + month, "mipmap", context.getPackageName());
            holder.imgAdvertImage.setImageResource(id);
        }
    }

    private void updateNationalDaysInMonth(int month, LinearLayout layout)
    {
        // Cleared first so the layout holds only this month's entries.
        layout.removeAllViews();

        Month monthObj = new Month(context);
        // Events for the month in the year held in Common.cYear; a null result adds nothing.
        List<NationalDaysInMonth> events = monthObj.getEventsInMonth(month, Common.cYear);

        if (events != null)
        {
            for (int i=0, l=events.size(); i < l; i++)
            {
                if (!events.get(i).isUserAdded)
                {
                    TextView textView = new TextView(context);

                    textView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBlackTransparent));
                    textView.setTextColor(ContextCompat.getColor(context, R.color.colorYellowOne));
                    textView.setTextSize(10);
                    // Builds text in the form "<month name> <day> - <event name>", using the
                    // event's own month number.
                    textView.setText(new CalendarCore(context).getMonthName(events.get(i).month) + " " + events.get(i).day +" - "+ events.get(i).eventName);
                    layout.addView(textView);
                }
            }
        }
    }

    @Override
    public int getViewTypeCount() {
        // Gives 13 view types, one per month, to match getItemViewType returning the position.
        return getCount();
    }

    @Override
    public int getCount() {
        // Fixed at 13 rows, whatever the size of monthContent.
        return 13;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    static class ViewHolder { TextView txtMonthName; GridView gridViewMonth; ImageView imgAdvertImage; }
}
