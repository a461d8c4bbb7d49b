/*
 * Backs an Android list of end-user license records, turning each EndUserLicenseModel into a row
 * inflated from template_admin_license_list_row. When getView gets no view to reuse, it inflates a
 * row, looks up its TextViews into a ViewHolder, and copies the model's text, status and audit log
 * values into them. A view passed in for reuse is returned without rebinding. Dates are formatted
 * with one pattern read from string resources. Exceptions while binding are caught, so a partly
 * filled row is still returned.
 */
package evsanix.habesha_calendar.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import evsanix.habesha_calendar.Enums.EndUserLicenseEnum;
import evsanix.habesha_calendar.Models.EndUserLicenseModel;
import evsanix.habesha_calendar.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Adapter class for EndUserLicenseModel items.
 */

public class EndUserLicenseAdapter extends BaseAdapter {

    /**
     * Used both to read the date pattern resource and to get the layout inflater service.
     */
    private Context context;
    /**
     * Fetched again from the system service on each inflation in getView rather than once in the
     * constructor.
     */
    private LayoutInflater inflater;
    /**
     * Rows are read from this list by position; only the two-argument constructor sets it.
     */
    private List<EndUserLicenseModel> endUserLicenseList;

    /**
     * One field per TextView in the row layout, filled by initViewHolderViews and then written by
     * initViewHolderValues and initLogs.
     */
    private static class ViewHolder {
        public TextView tDocumentId;
        public TextView tId;
        public TextView tRef;
        public TextView tDsc;
        public TextView tTrm;
        public TextView tSt;
        public TextView twUrl;
        public TextView tCd;
        public TextView tCb;
        public TextView tCimei;
        public TextView tUd;
        public TextView tUb;
        public TextView tUimei;
        public TextView tAd;
        public TextView tAb;
        public TextView tAimei;
        public TextView tDd;
        public TextView tDb;
        public TextView tDimei;
    }

    /**
     * One instance built from the simple_date_time_formatter_pattern resource, reused for the four
     * audit dates of every row.
     */
    DateFormat simpleDateTimeFormat;

    public EndUserLicenseAdapter(Context context) {
        this.context = context;
        simpleDateTimeFormat = new SimpleDateFormat(context.getResources().getString(R.string.simple_date_time_formatter_pattern));
    }

    /**
     * Chains to the one-argument constructor so the date format is built first, then keeps the
     * given list as the row source.
     */
    public EndUserLicenseAdapter(Context context, List<EndUserLicenseModel> endUserLicenseList){
        this(context);
        this.endUserLicenseList = endUserLicenseList;
    }

    @Override
    public int getCount() {
        return endUserLicenseList.size();
    }

    @Override
    public Object getItem(int position) {
        // An index outside the list makes get throw, and the catch turns that into null for the
        // caller.
        try{
            return endUserLicenseList.get(position);
        }catch (Exception ex){
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id; no id is taken from the model.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Grows with the list, so the type count always matches the number of rows; an empty
        // list still reports one type, as ListView requires.
        return Math.max(1, getCount());
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own type: with three rows the types are 0, 1 and 2, inside the
        // range that getViewTypeCount reports.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder viewHolder;
            // A null convertView means a new row: inflate, find the views, then bind this
            // position's values. Binding happens only on this path.
            if(convertView == null){
                inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with a null parent, so the row root's layout parameters are not
                // resolved against the list.
                convertView = inflater.inflate(R.layout.template_admin_license_list_row, null);
                viewHolder = new ViewHolder();
                initViewHolderViews(convertView, viewHolder);
                initViewHolderValues(viewHolder, position);
            }else{
                viewHolder = (ViewHolder)convertView.getTag();
            }
            return convertView;
        }catch (Exception ex){
            return convertView;
        }
    }

    /**
     * Must run before initViewHolderValues, which writes to every view found here.
     */
    private void initViewHolderViews(View convertView, ViewHolder viewHolder){
        viewHolder.tDocumentId = convertView.findViewById(R.id.admin_license_document_id_hidden_row);
        viewHolder.tId = convertView.findViewById(R.id.admin_license_id_hidden_row);
        viewHolder.tRef = convertView.findViewById(R.id.txt_admin_license_reference_row);
        viewHolder.tDsc = convertView.findViewById(R.id.txt_admin_license_description_row);
        viewHolder.tTrm = convertView.findViewById(R.id.txt_admin_license_terms_of_service_hidden_row);
        viewHolder.tSt = convertView.findViewById(R.id.txt_admin_license_status_row);
        viewHolder.twUrl = convertView.findViewById(R.id.txt_admin_license_web_url_hidden_row);
        viewHolder.tCd = convertView.findViewById(R.id.txt_admin_license_created_date_row);
        viewHolder.tCb = convertView.findViewById(R.id.admin_created_by);
        viewHolder.tCimei = convertView.findViewById(R.id.admin_created_imei);
        viewHolder.tUd = convertView.findViewById(R.id.admin_updated_date);
        viewHolder.tUb = convertView.findViewById(R.id.admin_updated_by);
        viewHolder.tUimei = convertView.findViewById(R.id.admin_updated_imei);
        viewHolder.tAd = convertView.findViewById(R.id.admin_approved_date);
        viewHolder.tAb = convertView.findViewById(R.id.admin_approved_by);
        viewHolder.tAimei = convertView.findViewById(R.id.admin_approved_imei);
        viewHolder.tDd = convertView.findViewById(R.id.admin_deleted_date);
        viewHolder.tDb = convertView.findViewById(R.id.admin_deleted_by);
        viewHolder.tDimei = convertView.findViewById(R.id.admin_deleted_imei);
    }

    /**
     * initLogs catches its own errors, but the status lookup does not. An exception there reaches
     * getView after the other fields are already set.
     */
    private void initViewHolderValues(ViewHolder viewHolder, int position){
        viewHolder.tDocumentId.setText(endUserLicenseList.get(position).documentId);
        // Appending "" turns the id into a String, so setText shows it as text and does not take
        // it as a string resource id.
        viewHolder.tId.setText(endUserLicenseList.get(position).getId()+"");
        initLogs(viewHolder, position);
        viewHolder.tRef.setText(endUserLicenseList.get(position).getRef());
        viewHolder.tDsc.setText(endUserLicenseList.get(position).getDsc());
        viewHolder.tTrm.setText(endUserLicenseList.get(position).getTrm());
        viewHolder.twUrl.setText(endUserLicenseList.get(position).getwUrl());
        // The raw status number is kept as the content description, alongside the readable name
        // set next.
        viewHolder.tSt.setContentDescription(endUserLicenseList.get(position).getSt()+"");
        // Shows the enum constant at that ordinal: a status of 1 shows
        // EndUserLicenseEnum.values()[1]. A status outside the enum's range throws here.
        viewHolder.tSt.setText(EndUserLicenseEnum.values()[endUserLicenseList.get(position).getSt()].toString());
    }

    /**
     * In each of the four blocks the user name is set before the date is formatted, so the name
     * stays shown even when the date fails.
     */
    private void initLogs(ViewHolder viewHolder, int position){
        // Fallback text for the created date when it cannot be formatted; the other three dates
        // fall back to an empty string.
        String cd = "Created Date shouldn't be null!";
        try {
            viewHolder.tCb.setText(endUserLicenseList.get(position).getCb());
            // A null date makes format throw; the catch swallows it and cd keeps its fallback.
            cd = simpleDateTimeFormat.format(endUserLicenseList.get(position).getCd());
        }catch (Exception ex){}
        viewHolder.tCd.setText(cd);

        String ud = "";
        try {
            viewHolder.tUb.setText(endUserLicenseList.get(position).getUb());
            ud = simpleDateTimeFormat.format(endUserLicenseList.get(position).getUd());
        }catch (Exception ex){}
        viewHolder.tUd.setText(ud);

        String ad = "";
        try {
            viewHolder.tAb.setText(endUserLicenseList.get(position).getAb());
            ad = simpleDateTimeFormat.format(endUserLicenseList.get(position).getAd());
        }catch (Exception ex){}
        viewHolder.tAd.setText(ad);

        String dd = "";
        try {
            viewHolder.tDb.setText(endUserLicenseList.get(position).getDb());
            dd = simpleDateTimeFormat.format(endUserLicenseList.get(position).getDd());
        }catch (Exception ex){}
        viewHolder.tDd.setText(dd);

    }
}
