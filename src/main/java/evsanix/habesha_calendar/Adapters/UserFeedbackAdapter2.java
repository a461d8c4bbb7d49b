/*
 * Feeds a ListView with feedback entries, one UserFeedbackModel2 per row, in a layout that also
 * carries hidden views for sender and reply details. getView inflates a row only when none is
 * recycled, binds its views into a ViewHolder and fills them. Filling copies text fields straight
 * across, stores the raw status, rate, sex and age codes as content descriptions, then sets
 * readable labels as the visible text, and finally formats the sent and reply dates with the
 * pattern read in the constructor. Any exception while inflating or filling makes getView return
 * null for that row.
 */
package evsanix.habesha_calendar.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import evsanix.habesha_calendar.Models.UserFeedbackModel2;
import evsanix.habesha_calendar.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

@SuppressWarnings({"ALL"})
public class UserFeedbackAdapter2 extends BaseAdapter {
    private Context context;
    DateFormat simpleDateTimeFormat;
    private List<UserFeedbackModel2> userFeedbackModel2List;
    private LayoutInflater inflater;

    // The date pattern comes from a string resource and is used by initDates; the list stays null
    // until the two-argument constructor sets it, and getCount dereferences it.
    public UserFeedbackAdapter2(Context context) {
        this.context = context;
        simpleDateTimeFormat = new SimpleDateFormat(context.getResources().getString(R.string.simple_date_time_formatter_pattern));
    }

    // Keeps the caller's list itself rather than a copy.
    public UserFeedbackAdapter2(Context context, List<UserFeedbackModel2> userFeedbackModel2List) {
        this(context);
        this.userFeedbackModel2List = userFeedbackModel2List;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            // Only fresh rows are bound and filled; a recycled convertView is returned unchanged.
            if (convertView == null) {
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.template_admin_user_feedback_listview, null);

                final ViewHolder holder = new ViewHolder();
                initViewHolderViews(convertView, holder, position);
                initViewHolderValues(holder, position);
            } else {
                ViewHolder holder = (ViewHolder) convertView.getTag();
            }

        } catch (Exception ignored) {
            // A failure returns null rather than the partly filled row.
            return null;
        }
        return convertView;
    }

    @Override
    public int getCount() {
        // Also sets the number of view types, one per entry.
        return userFeedbackModel2List.size();
    }

    @Override
    public Object getItem(int i) {
        try {
            // Out-of-range indexes give null instead of throwing.
            return userFeedbackModel2List.get(i);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id; the entry's own id goes into a hidden view.
        return i;
    }

    // An empty list still reports one view type, as ListView requires.
    @Override
    public int getViewTypeCount() {
        return Math.max(1, getCount());
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own type, 0 to getCount()-1, so a recycled row is offered back only
        // to the position it was filled for.
        return position;
    }

    // Every view is looked up by id, hidden ones included, because initViewHolderValues writes to
    // all of them.
    private void initViewHolderViews(View convertView, ViewHolder holder, int position) {
        holder.tDocumentId = convertView.findViewById(R.id.txtFeedbackHiddenDocumentId);
        holder.feedbackId = convertView.findViewById(R.id.txtFeedbackHiddenId);
        holder.senderName = convertView.findViewById(R.id.txtFeedbackSenderName);
        holder.sentDate = convertView.findViewById(R.id.txtFeedbackSentDate);
        holder.content = convertView.findViewById(R.id.txtFeedbackContent);

        holder.readStatus = convertView.findViewById(R.id.txtFeedbackReadStatus);
        holder.rate = convertView.findViewById(R.id.txtFeedbackRate);
        holder.sex = convertView.findViewById(R.id.txtFeedbackHiddenSex);
        holder.ageGroup = convertView.findViewById(R.id.txtFeedbackHiddenAge);
        holder.phone = convertView.findViewById(R.id.txtFeedbackHiddenPhone);
        holder.email = convertView.findViewById(R.id.txtFeedbackHiddenEmail);
        holder.replyContent = convertView.findViewById(R.id.txtFeedbackHiddenReplyContent);
        holder.repliedBy = convertView.findViewById(R.id.txtFeedbackHiddenRepliedBy);
        holder.repliedDate = convertView.findViewById(R.id.txtFeedbackHiddenRepliedDate);
        holder.replyImei = convertView.findViewById(R.id.txtFeedbackHiddenReplyImei);

    }

    private void initViewHolderValues(ViewHolder holder, int position) {
        // The document id and the numeric id, as its string form, go into hidden views so each row
        // carries both.
        holder.tDocumentId.setText(userFeedbackModel2List.get(position).documentId);
        holder.feedbackId.setText(userFeedbackModel2List.get(position).getId() + "");
        holder.senderName.setText(userFeedbackModel2List.get(position).getNm());
        holder.content.setText(userFeedbackModel2List.get(position).getFe());

        // Raw codes are kept as content descriptions, e.g. status 2 stores "2", while
        // setStatusStringValue later sets the visible labels.
        holder.readStatus.setContentDescription(userFeedbackModel2List.get(position).getSt() + "");
        holder.rate.setContentDescription(userFeedbackModel2List.get(position).getRt() + "");
        holder.sex.setContentDescription(userFeedbackModel2List.get(position).getSx() + "");
        holder.ageGroup.setContentDescription(userFeedbackModel2List.get(position).getAg() + "");
        holder.phone.setText(userFeedbackModel2List.get(position).getPh());
        holder.email.setText(userFeedbackModel2List.get(position).getEm());
        holder.replyContent.setText(userFeedbackModel2List.get(position).getRc());
        holder.repliedBy.setText(userFeedbackModel2List.get(position).getRb());
        holder.replyImei.setText(userFeedbackModel2List.get(position).getrImei());

        // Runs before initDates, so labels show even when the sent date cannot be formatted.
        setStatusStringValue(position, holder);

        initDates(holder, position);

    }

    // A sent date that fails to format, e.g. a null value, returns before either date text is set;
    // a reply date that fails leaves the replied-date text empty.
    private void initDates(ViewHolder holder, int position) {
        String fd;
        try {
            fd = simpleDateTimeFormat.format(userFeedbackModel2List.get(position).getFd());
        }catch(Exception ex){
            return;
        }
        holder.sentDate.setText(fd);

        String rd="";
        try{
             rd = simpleDateTimeFormat.format(userFeedbackModel2List.get(position).getRd());
        }catch(Exception ex){

        }
        holder.repliedDate.setText(rd);
    }

    /**
     * Convert user feedback status code to String readable form
     */
    private void setStatusStringValue(int position, ViewHolder holder) {
        // The status number is turned into a string and parsed back; 0, 1 and 2 map to New, Read
        // and Replied, and any other code shows as its digits, e.g. 5 stays "5".
        String status = userFeedbackModel2List.get(position).getSt() + "";
        String statusText = status;
        int statusCode = Integer.parseInt(status);
        if (statusCode == 0) {
            statusText = "New";
        } else if (statusCode == 1) {
            statusText = "Read";
        } else if (statusCode == 2) {
            statusText = "Replied";
        }
        holder.readStatus.setText(statusText);

        // The rate shows as its number followed by a star character, e.g. 4 shows as "4" and the
        // star.
        holder.rate.setText(userFeedbackModel2List.get(position).getRt() + "\u2606");

        String sex = "";
        // Only 1 maps to Male; every other code shows Female.
        if (userFeedbackModel2List.get(position).getSx() == 1) {
            sex = "Male";
        } else {
            sex = "Female";
        }
        holder.sex.setText(sex);

        // Code 0 and any code outside 1 to 4 fall back to "21-25"; 4 uses a localized label, e.g.
        // code 3 shows "46-65".
        String aGroup = "21-25";
        int ag = userFeedbackModel2List.get(position).getAg();
        if (ag == 1) {
            aGroup = "26-35";
        } else if (ag == 2) {
            aGroup = "36-45";
        } else if (ag == 3) {
            aGroup = "46-65";
        } else if (ag == 4) {
            aGroup = context.getResources().getString(R.string.age_above_65);
        }
        holder.ageGroup.setText(aGroup);
    }


    // View references for one inflated row, set by initViewHolderViews.
    private static class ViewHolder {
        public TextView tDocumentId;
        public TextView feedbackId;
        public TextView senderName;
        public TextView sentDate;

        public TextView content;
        public TextView readStatus;
        public TextView rate;

        public TextView sex;
        public TextView ageGroup;
        public TextView phone;
        public TextView email;

        public TextView replyContent;
        public TextView repliedBy;
        public TextView repliedDate;
        public TextView replyImei;

    }
}
