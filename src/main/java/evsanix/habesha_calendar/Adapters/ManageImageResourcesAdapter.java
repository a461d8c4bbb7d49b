/*
 * Backs an admin Android list of month image resources, one row per MonthImageResourcesModel2
 * inflated from template_admin_manage_image_resources_month_row_list. getView inflates and binds a
 * row only when it is given no view to reuse. initViewHolderViews first finds every TextView, then
 * initViewHolderValues writes the id, theme, audit names and dates, status and the URL strings. A
 * view passed in for reuse is returned without rebinding. Dates share one format built from a
 * string resource. Exceptions during binding are caught either by the binding step itself or by
 * getView.
 */
package evsanix.habesha_calendar.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import evsanix.habesha_calendar.Enums.ImageResourceEnum;
import evsanix.habesha_calendar.Models.MonthImageResourcesModel2;
import evsanix.habesha_calendar.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Adapter for holding ListView rows of month image resources for admin management.
 */

public class ManageImageResourcesAdapter extends BaseAdapter {
    /**
     * Row source read by position; only the two-argument constructor sets it.
     */
    private List<MonthImageResourcesModel2> imageResourcesModelList;
    private Context context;
    /**
     * Fetched again from the system service on each inflation in getView.
     */
    private LayoutInflater inflater;

    /**
     * One instance built from the simple_date_time_formatter_pattern resource, reused for the
     * created, approved and deleted dates of every row.
     */
    DateFormat simpleDateTimeFormat;

    /**
     * Reads the date pattern from the context's resources; the list stays unset.
     */
    public ManageImageResourcesAdapter(Context context){
        this.context = context;
        simpleDateTimeFormat = new SimpleDateFormat(context.getResources().getString(R.string.simple_date_time_formatter_pattern));
    }

    /**
     * Chains to the one-argument constructor so the date format exists before the list is stored.
     */
    public ManageImageResourcesAdapter(Context context, List<MonthImageResourcesModel2> list){
        this(context);
        imageResourcesModelList = list;
    }

    @Override
    public int getCount() {
        return imageResourcesModelList.size();
    }

    @Override
    public Object getItem(int position) {
        // An index outside the list makes get throw, and the catch turns that into null for the
        // caller.
        try{
            return imageResourcesModelList.get(position);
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
        // With one view type per position, a recycled view only ever comes back for its own row.
        // That is what makes binding only at inflation time enough. An empty list still reports
        // one type, as ListView requires.
        return Math.max(1, getCount());
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own type: with five rows the types run 0 to 4, inside the range
        // that getViewTypeCount reports.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try{
            ViewHolder viewHolder;
            // A null convertView means a new row: inflate, find the views, then bind this
            // position's values. Binding happens only on this path.
            if (convertView == null) {
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with a null parent, so the row root's layout parameters are not
                // resolved against the list.
                convertView = inflater.inflate(R.layout.template_admin_manage_image_resources_month_row_list, null);
                viewHolder = new ViewHolder();
                initViewHolderViews(convertView, viewHolder);
                initViewHolderValues(viewHolder, position);
            } else {
                // A reused view is returned as it is, with nothing rebound for this position.
                viewHolder = (ViewHolder) convertView.getTag();
            }
            return convertView;
        }catch (Exception ex){
            // On a failure while binding, the row is returned as far as it was filled.
            return convertView;
        }
    }

    /**
     * One field per TextView in the row layout, filled by initViewHolderViews before
     * initViewHolderValues writes to them.
     */
    private static class ViewHolder{
        public TextView txtId;
        public TextView txtTheme;
        public TextView txtCreatedBy;
        public TextView txtCreatedDate;
        public TextView txtApprovedBy;
        public TextView txtApprovedDate;
        public TextView txtDeletedBy;
        public TextView txtDeletedDate;
        public TextView txtStatus;
        public TextView txtMsUrl;
        public TextView txtTkUrl;
        public TextView txtHdUrl;
        public TextView txtThUrl;
        public TextView txtTrUrl;
        public TextView txtYkUrl;
        public TextView txtMgUrl;
        public TextView txtMzUrl;
        public TextView txtGnUrl;
        public TextView txtSnUrl;
        public TextView txtHmUrl;
        public TextView txtNhUrl;
        public TextView txtPgUrl;
    }

    /**
     * Must run before initViewHolderValues, which writes to every view found here.
     */
    private void initViewHolderViews(View convertView, ViewHolder viewHolder){
        viewHolder.txtId = convertView.findViewById(R.id.txt_hidden_admin_image_resource_row_id);
        viewHolder.txtTheme = convertView.findViewById(R.id.txt_admin_image_resource_row_theme);
        viewHolder.txtCreatedBy = convertView.findViewById(R.id.txt_admin_image_resource_row_created_by);
        viewHolder.txtCreatedDate = convertView.findViewById(R.id.txt_admin_image_resource_row_created_date);
        viewHolder.txtApprovedBy = convertView.findViewById(R.id.txt_admin_image_resource_row_approved_by);
        viewHolder.txtApprovedDate = convertView.findViewById(R.id.txt_admin_image_resource_row_approved_date);
        viewHolder.txtDeletedBy = convertView.findViewById(R.id.txt_admin_image_resource_row_deleted_by);
        viewHolder.txtDeletedDate = convertView.findViewById(R.id.txt_admin_image_resource_row_deleted_date);
        viewHolder.txtStatus = convertView.findViewById(R.id.txt_admin_image_resource_row_status);
        viewHolder.txtMsUrl = convertView.findViewById(R.id.txt_hidden_admin_image_resource_row_ms_url);
        viewHolder.txtTkUrl = convertView.findViewById(R.id.txt_hidden_admin_image_resource_row_tk_url);
        viewHolder.txtHdUrl = convertView.findViewById(R.id.txt_hidden_admin_image_resource_row_hd_url);
        viewHolder.txtThUrl = convertView.findViewById(R.id.txt_hidden_admin_image_resource_row_th_url);
        viewHolder.txtTrUrl = convertView.findViewById(R.id.txt_hidden_admin_image_resource_row_tr_url);
        viewHolder.txtYkUrl = convertView.findViewById(R.id.txt_hidden_admin_image_resource_row_yk_url);
        viewHolder.txtMgUrl = convertView.findViewById(R.id.txt_hidden_admin_image_resource_row_mg_url);
        viewHolder.txtMzUrl = convertView.findViewById(R.id.txt_hidden_admin_image_resource_row_mz_url);
        viewHolder.txtGnUrl = convertView.findViewById(R.id.txt_hidden_admin_image_resource_row_gn_url);
        viewHolder.txtSnUrl = convertView.findViewById(R.id.txt_hidden_admin_image_resource_row_sn_url);
        viewHolder.txtHmUrl = convertView.findViewById(R.id.txt_hidden_admin_image_resource_row_hm_url);
        viewHolder.txtNhUrl = convertView.findViewById(R.id.txt_hidden_admin_image_resource_row_nh_url);
        viewHolder.txtPgUrl = convertView.findViewById(R.id.txt_hidden_admin_image_resource_row_pg_url);
    }

    /**
     * The steps run in order. Those wrapped in try blocks fail on their own, but the unwrapped
     * ones throw up to getView and leave every later field unset.
     */
    private void initViewHolderValues(ViewHolder viewHolder, int position){
        try {
            // If reading the id throws, the catch shows "0" instead.
            viewHolder.txtId.setText("" + imageResourcesModelList.get(position).getId());
        }catch (Exception e){viewHolder.txtId.setText("0");}
        // Theme and creator are set outside any try, so a failure here stops binding before the
        // dates, status and URLs.
        viewHolder.txtTheme.setText(imageResourcesModelList.get(position).getThm());
        viewHolder.txtCreatedBy.setText(imageResourcesModelList.get(position).getCb());
        try {
            // The creator is written again here, then the date is formatted. If formatting throws,
            // for example on a null date, the date view is left as inflated, with no fallback
            // text.
            viewHolder.txtCreatedBy.setText(imageResourcesModelList.get(position).getCb());
            viewHolder.txtCreatedDate.setText(simpleDateTimeFormat
                            .format(imageResourcesModelList.get(position).getCd()));
        }catch (Exception ex){}
        try {
            // Same pattern as the created pair: the approver name is set first and survives a date
            // that fails to format.
            viewHolder.txtApprovedBy.setText(imageResourcesModelList.get(position).getAb());
            viewHolder.txtApprovedDate.setText(simpleDateTimeFormat
                            .format(imageResourcesModelList.get(position).getAd()));
        }catch (Exception ex){}
        try {
            // Same pattern for the deleted pair: the name is set before the date is formatted.
            viewHolder.txtDeletedBy.setText(imageResourcesModelList.get(position).getDb());
            viewHolder.txtDeletedDate.setText(simpleDateTimeFormat
                            .format(imageResourcesModelList.get(position).getDd()));
        }catch (Exception ex){}
        // The raw status number is kept as the content description, alongside the readable name
        // set next.
        viewHolder.txtStatus.setContentDescription(imageResourcesModelList.get(position).getSt()+"");
        // Shows the ImageResourceEnum constant at that ordinal: status 2 shows
        // ImageResourceEnum.values()[2]. A status outside the enum's range throws here.
        viewHolder.txtStatus.setText(ImageResourceEnum.values()[imageResourcesModelList.get(position).getSt()].toString());
        // The URL strings are written last, so a failure in the status lookup above leaves every
        // one of them unset.
        viewHolder.txtMsUrl.setText(imageResourcesModelList.get(position).getMsUrl());
        viewHolder.txtTkUrl.setText(imageResourcesModelList.get(position).getTkUrl());
        viewHolder.txtHdUrl.setText(imageResourcesModelList.get(position).getHdUrl());
        viewHolder.txtThUrl.setText(imageResourcesModelList.get(position).getThUrl());
        viewHolder.txtTrUrl.setText(imageResourcesModelList.get(position).getTrUrl());
        viewHolder.txtYkUrl.setText(imageResourcesModelList.get(position).getYkUrl());
        viewHolder.txtMgUrl.setText(imageResourcesModelList.get(position).getMgUrl());
        viewHolder.txtMzUrl.setText(imageResourcesModelList.get(position).getMzUrl());
        viewHolder.txtGnUrl.setText(imageResourcesModelList.get(position).getGnUrl());
        viewHolder.txtSnUrl.setText(imageResourcesModelList.get(position).getSnUrl());
        viewHolder.txtHmUrl.setText(imageResourcesModelList.get(position).getHmUrl());
        viewHolder.txtNhUrl.setText(imageResourcesModelList.get(position).getNhUrl());
        viewHolder.txtPgUrl.setText(imageResourcesModelList.get(position).getPgUrl());
    }
}
