/*
 * Backs a list of notification rows. Each position is inflated and bound once with its title,
 * content, image, status, flag and dates, and the raw values are kept in hidden fields. All rows
 * read from one list passed in at construction. The count, item lookup and view-type methods
 * follow the same per-position scheme as the article adapter in this package.
 */
package evsanix.habesha_calendar.Adapters.ClientAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import evsanix.habesha_calendar.Classes.Utility;
import evsanix.habesha_calendar.Models.SimpleNotificationModel2;
import evsanix.habesha_calendar.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class NotificationClientAdapter extends BaseAdapter {

    private Context context;
    private List<SimpleNotificationModel2> simpleNotificationModel2s;
    DateFormat simpleDateTimeFormat;
    private LayoutInflater inflater;

    /**
     * Leaves the list null. getCount and binding need the two-argument constructor.
     */
    public NotificationClientAdapter(Context context) {
        this.context = context;
        this.simpleDateTimeFormat = new SimpleDateFormat(context.getResources().getString(R.string.simple_date_time_formatter_pattern));
    }

    public NotificationClientAdapter(Context context, ArrayList<SimpleNotificationModel2> simpleNotificationModel2s) {
        this(context);
        this.simpleNotificationModel2s = simpleNotificationModel2s;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            // Only a newly inflated row is bound. A recycled row comes back unchanged, which is
            // correct only because of the per-position view types below.
            if (convertView == null) {
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.template_client_notification_row, null);
                ViewHolder holder = new ViewHolder();
                initViewHolderViews(convertView, holder);
                initViewHolderValues(holder, position);
            } else {
                ViewHolder holder = (ViewHolder) convertView.getTag();
            }
        } catch (Exception ex) {
            // Any failure while binding, such as a position outside the list, makes this return
            // null instead of a row.
            return null;
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return this.simpleNotificationModel2s.size();
    }

    @Override
    public Object getItem(int position) {
        // An index outside the list is caught, and null is returned.
        try {
            return simpleNotificationModel2s.get(position);
        } catch (Exception ex) {
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // One view type per item, so a recycled row is only ever reused for the same position.
        // This keeps the bind-once logic in getView correct. An empty list still reports one
        // type, as ListView requires.
        return Math.max(1, getCount());
    }

    @Override
    public int getItemViewType(int position) {
        // Position p is type p, which always stays below getViewTypeCount.
        return position;
    }

    /**
     * Holds one row's views, found once after inflation and bound right away.
     */
    private static class ViewHolder {
        public TextView tTi;
        public TextView tCt;
        public TextView tCd;
        public ImageView iNot;
        public TextView tDocumentId;
        public TextView tId;
        public TextView tSt;
        public TextView tFr;
        public TextView tTo;
        public TextView tNio;
    }

    private void initViewHolderViews(View row, ViewHolder viewHolder) {
        viewHolder.tTi = row.findViewById(R.id.txt_client_notification_title);
        viewHolder.tCt = row.findViewById(R.id.txt_client_notification_content);
        viewHolder.tCd = row.findViewById(R.id.txt_client_notification_date);
        viewHolder.iNot = row.findViewById(R.id.img_client_notification_image);
        viewHolder.tDocumentId = row.findViewById(R.id.txt_client_notification_document_id_hidden);
        viewHolder.tId = row.findViewById(R.id.txt_client_notification_id_hidden);
        viewHolder.tSt = row.findViewById(R.id.txt_client_notification_status_hidden);
        viewHolder.tFr = row.findViewById(R.id.txt_client_notification_from_hidden);
        viewHolder.tTo = row.findViewById(R.id.txt_client_notification_to_hidden);
        viewHolder.tNio = row.findViewById(R.id.txt_client_notification_nio_hidden);


    }

    private void initViewHolderValues(ViewHolder holder, int position) {
        holder.tDocumentId.setText(this.simpleNotificationModel2s.get(position).documentId);
        holder.tId.setText(this.simpleNotificationModel2s.get(position).getId() + "");
        holder.tTi.setText(this.simpleNotificationModel2s.get(position).getTi());
        holder.tCt.setText(this.simpleNotificationModel2s.get(position).getCt());
        // Nio 0 shows a cross, and any other value shows a check mark. The raw number is kept as
        // the hint.
        String nioText = simpleNotificationModel2s.get(position).getNio() == 0 ? "X Nio" : "\u2713 Nio";
        holder.tNio.setText(nioText);
        holder.tNio.setHint(simpleNotificationModel2s.get(position).getNio()+"");
        // The raw status is kept as the hint, and its label is set as the text after the image
        // load starts.
        holder.tSt.setHint(simpleNotificationModel2s.get(position).getSt()+"");
        String stText = getNotificationStatus(simpleNotificationModel2s.get(position).getSt());
        Utility.loadImageViaPicasso(context, holder.iNot, this.simpleNotificationModel2s.get(position).getiUrl());
        holder.tSt.setText(stText);

        initLogs(holder, position);
    }

    /**
     * The from and to fields stay empty when formatting throws, for example on a null date. The
     * date field shows the from-date in the Ethiopian calendar, or the fixed fallback text.
     */
    private void initLogs(ViewHolder holder, int position) {
        String frText = "";
        try {
            frText = simpleDateTimeFormat.format(this.simpleNotificationModel2s.get(position).getFrD());
        } catch (Exception ex) {

        }

        holder.tFr.setText(frText);
        String toText = "";
        try {
            toText = simpleDateTimeFormat.format(this.simpleNotificationModel2s.get(position).getToD());
        } catch (Exception ex) {

        }

        holder.tTo.setText(toText);
        String cdText = "Created Date shouldn't be null!";
        try {
            cdText = Utility.getEthiopianDateFormatted(this.simpleNotificationModel2s.get(position).getFrD(), context);
        } catch (Exception ex) {

        }

        holder.tCd.setText(cdText);
    }

    /**
     * Maps 1 to Published and 2 to Deleted. Every other value, 0 or 7 for example, gives Pending.
     */
    private String getNotificationStatus(int stNumber) {
        String notificationSt = "Pending";
        if (stNumber == 1) {
            notificationSt = "Published";
        } else if (stNumber == 2) {
            notificationSt = "Deleted";
        }
        return notificationSt;
    }
}
