/*
 * Binds a list of holiday greeting models to ListView rows, filling each row's text fields and
 * image once, when the row is first inflated. getView inflates the row layout and collects its
 * views into a ViewHolder. initViewHolderValues then copies the model at that position into those
 * views: ids, title, body, image URL, status and the dates handled by initLogs. Every position has
 * its own view type, so ListView only hands back a convertView for the same position, and that
 * view is returned without rebinding. Exceptions thrown while building a row are caught, and
 * whatever view exists at that point is returned.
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
import evsanix.habesha_calendar.Enums.HolidayGreetingEnum;
import evsanix.habesha_calendar.Models.HolidayGreetingModel;
import evsanix.habesha_calendar.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 *  Greeting client adapter
 */
public class GreetingClientAdapter extends BaseAdapter {

    /** Privates*/
    private LayoutInflater inflater ;
    /**
     * Used to get the inflater service, to read string resources and to load images.
     */
    private Context context;
    /**
     * Built once from a string-resource pattern and shared by every row to format the from and to
     * dates.
     */
    DateFormat simpleDateTimeFormat;

    /** List Contents*/
    private List<HolidayGreetingModel> holidayGreetingModelList;

    /** Constructor */
    private GreetingClientAdapter(Context context) {
        this.context = context;
        this.simpleDateTimeFormat = new SimpleDateFormat( context.getResources().getString(R.string.simple_date_time_formatter_pattern) );
    }

    /** Constructor - With load */
    public GreetingClientAdapter(Context context, ArrayList<HolidayGreetingModel> holidayGreetingModels) {
        /*  Get base constructor */
        this(context);
        /*  load supplied model */
        this.holidayGreetingModelList = holidayGreetingModels;
    }

    /** Overrides */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Starts as the recycled view, which is returned untouched when it is not null.
        View vi = convertView;

        try {
            /* Inflate template */
            if (convertView == null) {
                  /*  Initialize the inflater */
                inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                /*  Inflate the views*/
                vi = inflater.inflate(R.layout.template_client_greeting_row, null);
                 /*  Create holder */
                ViewHolder viewHolder = new ViewHolder();
                 /*  Initialize the text*/
                 initViewHolderViews(vi, viewHolder);
                /*  Load values*/
                initViewHolderValues(viewHolder, position);
            }
            else {
                // Because each position has its own view type, a reused view already shows this
                // position's data, so nothing is bound again.
                ViewHolder viewHolder = (ViewHolder) vi.getTag();
            }

        }
        catch (Exception ex) { }
        /* return view*/
        return vi;
    }

    @Override
    public int getCount() {
        return holidayGreetingModelList.size();
    }

    @Override
    public Object getItem(int i) {
        try {
            // An index outside the list is caught here and yields null instead of an exception.
            return holidayGreetingModelList.get(i);
        } catch (Exception pex) { return null; }
    }

    @Override
    public long getItemId(int position) {
        // The row id is the list position, not the model's own id.
        return position;
    }

    /**
     * Returning the position as the view type, together with getViewTypeCount equal to getCount,
     * stops recycling across rows so that each row keeps the values it was bound with. An empty
     * list still reports one type, as ListView requires.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return Math.max(1, getCount());
    }

    /** Privates */
    /** initialize given view with given holder */
    private void initViewHolderViews (View view, ViewHolder holder)
    {
        /** Set ids */
        holder.tHd = view.findViewById(R.id.txt_client_greeting_title);
        holder.tGrt = view.findViewById(R.id.txt_client_greeting_content);
        holder.iGrt = view.findViewById(R.id.img_client_greeting_image);
        // These views receive the raw image URL, document id, id, dates and status, so code
        // holding the row view can read the row's values back from it.
        holder.tiUrl = view.findViewById(R.id.txt_client_greeting_iurl_hidden);
        holder.tDocumentId = view.findViewById(R.id.txt_client_greeting_document_id_hidden);
        holder.tId = view.findViewById(R.id.txt_client_greeting_id_hidden);
        holder.tFr = view.findViewById(R.id.txt_client_greeting_from_hidden);
        holder.tTo = view.findViewById(R.id.txt_client_greeting_to_hidden);
        holder.tCd = view.findViewById(R.id.txt_client_greeting_date);
        holder.tSt = view.findViewById(R.id.txt_client_greeting_status_hidden);

    }

    private void initViewHolderValues (ViewHolder holder, int position)
    {
        /** Set text contents */
        holder.tDocumentId.setText(holidayGreetingModelList.get(position).documentId);
        // Concatenating with an empty string turns the id into text.
        holder.tId.setText(holidayGreetingModelList.get(position).getId() + "");
        initLogs(holder, position);
        holder.tHd.setText(holidayGreetingModelList.get(position).getHd());
        holder.tGrt.setText(holidayGreetingModelList.get(position).getGrt());
        holder.tiUrl.setText(holidayGreetingModelList.get(position).getiUrl());
        // The content description keeps the raw status number, while the visible text shows the
        // enum constant at that ordinal. For example, status 1 gives the description "1" and the
        // text of HolidayGreetingEnum.values()[1]. The status must be a valid ordinal, or the
        // lookup throws and getView's catch skips the image load below.
        holder.tSt.setContentDescription(holidayGreetingModelList.get(position).getSt() + "");
        holder.tSt.setText(HolidayGreetingEnum.values()[holidayGreetingModelList.get(position).getSt()].toString());
        /**   Set image */
        Utility.loadImageViaPicasso(context,holder.iGrt, holidayGreetingModelList.get(position).getiUrl());
    }

    /**
     * Each date is formatted in its own try block, so a null or unformattable date blanks only
     * that field and the other fields are still set.
     */
    private void initLogs (ViewHolder holder, int position)
    {
        String output = "";

        try {
            output = simpleDateTimeFormat.format(holidayGreetingModelList.get(position).getFrD());
        } catch (Exception e) {}
        /** Set from date*/
        holder.tFr.setText(output);

        output = "";

        try {
            output = simpleDateTimeFormat.format(holidayGreetingModelList.get(position).getToD());
        } catch (Exception e) {}

        /** Set to date*/
        holder.tTo.setText(output);

        // This message stays on the row only when Ethiopian formatting throws. Note that the shown
        // created date is taken from the from-date.
        output = "Created Date shouldn't be null!";

        try {
            output = Utility.getEthiopianDateFormatted(holidayGreetingModelList.get(position).getFrD(), context);
        } catch (Exception e) {}
        /** Set createdDate */
        holder.tCd.setText(output);
    }

    /**
     * Holds references found once per inflated row, so views are not searched for again.
     */
    private static class ViewHolder
    {
        public TextView tHd;
        public TextView tGrt;
        public ImageView iGrt;
        public TextView tiUrl;
        /** log*/
        public TextView tDocumentId;
        public TextView tId;
        public TextView tFr;
        public TextView tTo;
        public TextView tCd;
        public TextView tSt;
    }
}
