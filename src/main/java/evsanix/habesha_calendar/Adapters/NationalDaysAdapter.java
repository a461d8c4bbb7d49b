/*
 * Lists events from an EventTemplate array, one row per entry showing its icon, name and full
 * date. Tapping the icon opens NationalDayDetailsActivity with the event's name and image id as
 * extras. Rows are bound once on inflation, with one view type per position, so a recycled view
 * returns to its own row. The class also holds a dialog builder and a switch that maps an event
 * name to a short detail text; the dialog shows the image, that text and Common.cYear.
 */
package evsanix.habesha_calendar.Adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import evsanix.habesha_calendar.Classes.Common;
import evsanix.habesha_calendar.Classes.EventTemplate;
import evsanix.habesha_calendar.NationalDayDetailsActivity;
import evsanix.habesha_calendar.R;

public class NationalDaysAdapter extends BaseAdapter {
    /**
     * The events shown, in list order; getItem returns these entries directly.
     */
    private EventTemplate[] row;
    private Context context;
    private LayoutInflater inflater;
    private int orientation;
    PopupWindow popupWindow;
    static boolean popUpStatus;

    public NationalDaysAdapter(Context context, EventTemplate[] row) {
        this.context = context;
        this.row = row;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getViewTypeCount() {

        return getCount();
    }

    @Override
    public int getItemViewType(int position) {

        return position;
    }

    @Override
    public int getCount() {
        return row.length;
    }

    @Override
    public Object getItem(int i) {
        return row[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int index, View view, ViewGroup parent) {
        View vi = view;
        ViewHolder holder;

        if (vi == null) {
            vi = inflater.inflate(R.layout.template_national_day, null);
            orientation = parent.getResources().getConfiguration().orientation;

            holder = new ViewHolder();
            holder.imgEventIcon = vi.findViewById(R.id.image_event_icon);
            holder.txtEventName = vi.findViewById(R.id.text_event_name);
            // When Common.cYear is below 1991, an entry with an empty name gets a bare View, so
            // its row shows nothing; "".equals fails on a null name rather than throwing.
            if ((Common.cYear < 1991) && ("".equals(row[index].dayName))) {
                return new View(context);
            }

            holder.txtEventDate = vi.findViewById(R.id.text_event_date);
            holder.imgEventIcon = vi.findViewById(R.id.image_event_icon);

            // The listener reads row[index] when tapped, where index is the final position this
            // view was built for.
            holder.imgEventIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent detailsIntent=new Intent(context,NationalDayDetailsActivity.class);
                    detailsIntent.putExtra("NATIONAL_DAY_NAME",row[index].dayName);
                    detailsIntent.putExtra("NATIONAL_DAY_IMAGE_ID",row[index].imageId);

                    context.startActivity(detailsIntent);
                }
            });

            // FIT_XY stretches the icon to the view bounds, ignoring its aspect ratio.
            holder.imgEventIcon.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.txtEventName.setText(row[index].dayName);
            holder.txtEventDate.setText(row[index].fullDate);

            vi.setTag(holder);
        } else {
            // A recycled view comes back only for the same position, so it already shows this
            // entry.
            holder = (ViewHolder) vi.getTag();
        }
        return vi;
    }

    //show event details in a dialog
    void showEventDetailDialog(String eventName, int eventImageId) {
        // Inflates template_event_details without a parent, fills in the image, detail text and
        // year, and shows the result as the content of a new Dialog titled with the event name.
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = layoutInflater.inflate(R.layout.template_event_details, null);
        TextView txtDetail = customView.findViewById(R.id.text_detail_about_event);
        TextView txtYear = customView.findViewById(R.id.text_event_detail_year);
        ImageView imgEventDetail = customView.findViewById(R.id.image_event_detail);

        imgEventDetail.setImageResource(eventImageId);
        txtDetail.setText(getEventDetail(eventName));
        // The year comes from the shared Common.cYear, not from the event itself.
        txtYear.setText(Common.cYear + "");

        final Dialog eventDetailDialog = new Dialog(context);
        eventDetailDialog.setContentView(customView);
        eventDetailDialog.setTitle(eventName);
        eventDetailDialog.show();
    }

    private String getEventDetail(String eventName) {
        // Matching is exact on the whole name, so a name must carry the leading space that some
        // case labels have; any other name yields an empty detail.
        String detail = "";
        switch (eventName) {
            case "\u12e8\u12d8\u1218\u1295 \u1218\u1208\u12c8\u132b":
                detail = "\u1235\u1208 \u12a0\u12f2\u1235 \u12d3\u1218\u1275 \u1260\u12d3\u120d\u2026";
                break;
            case "\u12e8\u1218\u1235\u1240\u120d \u1260\u12d3\u120d":
                detail = "\u1235\u1208 \u1218\u1235\u1240\u120d \u1260\u12d3\u120d\u2026";
                break;
            case "\u1308\u1293 (\u12e8\u12a5\u12e8\u1231\u1235 \u12ad\u122d\u1235\u1276\u1235 \u120d\u12f0\u1275 \u1260\u12d3\u120d)":
                detail = "\u1235\u1208 \u1308\u1293 \u1260\u12d3\u120d\u2026";
                break;
            case " \u1235\u1245\u1208\u1275":
                detail = "\u1235\u1208 \u1235\u1245\u1208\u1275 \u1260\u12d3\u120d\u2026";
                break;
            case " \u1275\u1295\u1233\u12a4":
                detail = "\u1235\u1208 \u1275\u1295\u1233\u12a4 \u1260\u12d3\u120d\u2026";
                break;
            case " \u12e8\u1325\u121d\u1240\u1275 \u1260\u12d3\u120d":
                detail = "\u1235\u1208 \u1325\u121d\u1240\u1275 \u1260\u12d3\u120d\u2026";
                break;
            case " \u12e8\u12a0\u12f5\u12cb \u12f5\u120d \u1260\u12d3\u120d":
                detail = "\u1235\u1208 \u12a0\u12f5\u12cb \u1260\u12d3\u120d\u2026";
                break;
            case " \u12a0\u1208\u121d \u12a0\u1240\u134d \u12e8\u120b\u1263\u12f0\u122e\u127d \u1240\u1295":
                detail = "\u1235\u1208 \u12a0\u1208\u121d \u12a0\u1240\u134d \u12e8\u120b\u1263\u12f0\u122e\u127d \u1240\u1295\u2026";
                break;
            case " \u12e8\u12a0\u122d\u1260\u129e\u127d \u1218\u1273\u1230\u1262\u12eb":
                detail = "\u1235\u1208 \u12a0\u122d\u1260\u129e\u127d \u1218\u1273\u1230\u1262\u12eb \u1260\u12d3\u120d\u2026";
                break;
            case "\u1218\u12cd\u120a\u12f5 (\u12e8\u1290\u1265\u12e9 \u1219\u1200\u1218\u12f5 \u120d\u12f0\u1275)":
            detail = "\u1235\u1208 \u1218\u12cd\u120a\u12f5 \u1260\u12d3\u120d\u2026";
            break;
            case " \u12a2\u12f5-\u12a0\u120d-\u1348\u1325\u122d (\u12e8\u133e\u121d \u134d\u127a)":
            detail = "\u1235\u1208 \u12a2\u12f5 \u12a0\u120d \u1348\u1325\u122d \u1260\u12d3\u120d\u2026";
            break;
            case " \u12a2\u12f5-\u12a0\u120d-\u12a0\u12f5\u1203 (\u12a0\u1228\u134b)":
            detail = "\u1235\u1208 \u12a2\u12f5 \u12a0\u120d \u12a0\u12f5\u1203 \u1260\u12d3\u120d\u2026";
            break;

            case " \u12f0\u122d\u130d \u12e8\u12c8\u12f0\u1240\u1260\u1275":
            detail = "\u1235\u1208 \u130d\u1295\u1266\u1275 20 \u1260\u12d3\u120d\u2026";
            break;

            default:
            detail = "";
        }

        // Every result, including the empty default, ends with four line breaks, which leaves
        // trailing space below the text in the dialog.
        detail += "\n" + "\n\n\n";
        return detail;
    }




    /**
     * Holds the name, date and icon views bound in getView.
     */
    static class ViewHolder {
        ImageButton btnGotoMonth;
        TextView txtEventName;
        TextView txtEventDate;
        ImageView imgEventIcon;


    }


}
