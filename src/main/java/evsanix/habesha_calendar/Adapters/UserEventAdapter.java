/*
 * Feeds a ListView with the user's saved events, one UserEventModel per row, and lets each row
 * delete its event. getView inflates a row only when no recycled view is given, binds its views
 * into a ViewHolder, then fills them: id, name and place directly, date, time and notification
 * icons through initEventDateTime, and the current-year-only flag last. The delete button removes
 * the event through a separate UserEventModel and, when that succeeds, replaces the row's contents
 * with a message, cancels the event's alarm and calls Common.updateRemoteWidgetListView.
 */
package evsanix.habesha_calendar.Adapters;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import evsanix.habesha_calendar.Classes.CalendarCore;
import evsanix.habesha_calendar.Classes.Common;
import evsanix.habesha_calendar.Models.UserEventModel;
import evsanix.habesha_calendar.R;
import evsanix.habesha_calendar.RemoteReceivers.AlarmReceiver;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

@SuppressWarnings("ALL")
public class UserEventAdapter extends BaseAdapter {
    private Context context;
    DateFormat simpleDateTimeFormat;
    private List<UserEventModel> userEventModelList;
    private LayoutInflater inflater;

    /**
     * Builds the formatter from a string-resource pattern; this constructor leaves the event list
     * null, and getCount dereferences it, so the two-argument constructor is needed before use.
     */
    public UserEventAdapter(Context context) {
        this.context = context;
        simpleDateTimeFormat = new SimpleDateFormat(context.getResources().getString(R.string.simple_date_time_formatter_pattern));
    }

    /**
     * Keeps the caller's list itself rather than a copy.
     */
    public UserEventAdapter(Context context, List<UserEventModel> userEventModelList) {
        this(context);
        this.userEventModelList = userEventModelList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            // Only new rows are bound and filled; a recycled convertView is returned unchanged,
            // and the per-position view types keep it tied to the position it was filled for.
            if (convertView == null) {
                inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.template_user_event_list_all_row, null);

                final ViewHolder holder = new ViewHolder();
                initViewHolderViews(convertView, holder);
                initViewHolderValues(holder, position);
            } else {
                ViewHolder holder = (ViewHolder) convertView.getTag();
            }

        } catch (Exception ignored) { }
        // Any exception in binding or filling is dropped, so the row is returned as far as it got,
        // or null if inflation failed.
        return convertView;
    }

    @Override
    public int getCount() {
        // Also drives getViewTypeCount, one type per event.
        return userEventModelList.size();
    }

    @Override
    public Object getItem(int i) {
        // Out-of-range indexes return null rather than throwing.
        try {
            return userEventModelList.get(i);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id; the event's own id is written into the hidden id text
        // instead.
        return i;
    }

    /**
     * A distinct view type per position stops recycled rows being shown at another position. An
     * empty list still reports one type, as ListView requires.
     */
    @Override
    public int getViewTypeCount() {
        return Math.max(1, getCount());
    }

    @Override
    public int getItemViewType(int position) {
        // Types span 0 to getCount()-1, inside the range getViewTypeCount declares.
        return position;
    }
    /**
     * Must run before initViewHolderValues, which writes through these references.
     */
    private void initViewHolderViews(View convertView, ViewHolder holder) {
        holder.id = convertView.findViewById(R.id.text_event_id_hidden);
        holder.eName = convertView.findViewById(R.id.text_event_name);
        holder.ePlace = convertView.findViewById(R.id.text_event_place);
        holder.eDate = convertView.findViewById(R.id.text_event_date);
        holder.eTime = convertView.findViewById(R.id.text_event_time);
        holder.notifyMe = convertView.findViewById(R.id.img_notify_me);
        holder.doNotNotifyMe = convertView.findViewById(R.id.img_do_not_notify_me);
        holder.markCurrentYearOnly = convertView.findViewById(R.id.text_event_notify_current_year_only_hidden);
        holder.notifiedPending = convertView.findViewById(R.id.text_notified_pending);
        holder.notifiedDone = convertView.findViewById(R.id.img_notified_done);
        holder.btnCancel = convertView.findViewById(R.id.button_delete_event);
    }

    private void initViewHolderValues(ViewHolder holder, int position) {
        // The event id is written as text, e.g. 42 becomes "42", into a hidden view so the row
        // carries it.
        holder.id.setText(userEventModelList.get(position).getId()+"");
        holder.eName.setText(userEventModelList.get(position).geteName());
        holder.ePlace.setText(userEventModelList.get(position).getePlace());
        initEventDateTime(userEventModelList.get(position), holder, position);
        // Stored as its string form, e.g. 1 becomes "1".
        holder.markCurrentYearOnly.setText(userEventModelList.get(position).getNotifyCurrentYearOnly()+"");
    }

    /**Fill date, time and notification views and wire the delete button*/
    private void initEventDateTime(UserEventModel eventModel, ViewHolder holder, int position) {
        // Reads every value from the model first; hour and minute are then zero-padded, e.g. 9 and
        // 3 give "09:03", while 10 or more is used as it is.
        int year=eventModel.geteYear();
        int month=eventModel.geteMonth();
        int day=eventModel.geteDay();
        int hour=eventModel.geteHoure();
        int minute=eventModel.geteMinute();
        int magnitude=eventModel.geteMagnitude();
        int notifyMe=eventModel.getNotifyMe();
        int notified=eventModel.getNotified();

        String paddedHour = "";
        String paddedMinute = "";
        if (hour < 10) {
            paddedHour = "0" + hour;
        } else {
            paddedHour = hour + "";
        }

        if (minute < 10) {
            paddedMinute = "0" + minute;
        } else {
            paddedMinute = minute + "";
        }

        // Date text is month name, a newline, then day and year, e.g. day 14 shows "14, " followed
        // by the year.
        CalendarCore calendarCore = new CalendarCore(context);
        holder.eDate.setText(calendarCore.getMonthName(month) + "\n"
                 + day + ", " + year);

        // Only a value of exactly 1 shows the notify icon; any other value shows the do-not-notify
        // icon, so one of the pair is visible and the other gone.
        if(notifyMe==1){
            holder.notifyMe.setVisibility(View.VISIBLE);
            holder.doNotNotifyMe.setVisibility(View.GONE);
        }else{
            holder.notifyMe.setVisibility(View.GONE);
            holder.doNotNotifyMe.setVisibility(View.VISIBLE);
        }
        // Same rule for the notified flag: 1 shows the done image, anything else the pending text.
        if(notified==1){
            holder.notifiedDone.setVisibility(View.VISIBLE);
            holder.notifiedPending.setVisibility(View.GONE);

        }else{
            holder.notifiedDone.setVisibility(View.GONE);
            holder.notifiedPending.setVisibility(View.VISIBLE);
        }


        // Codes outside 0 to 3 give an empty label, so only the padded time shows on the second
        // line.
        String dayChapter = getDayChapter(context, magnitude);
        holder.eTime.setText(dayChapter + "\n" + paddedHour + ":" + paddedMinute);

        // This instance is used only to run the delete; the listed eventModel supplies the id.
        UserEventModel userEventModel = new UserEventModel(context);
        // The cast requires the delete button to sit directly inside a LinearLayout; that layout
        // is what the success message replaces.
        final LinearLayout rowLayout = (LinearLayout)holder.btnCancel.getParent();

        // Returning false reports the long press as not handled.
        rowLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return false;
            }
        });
        holder.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // A nonzero result from deleteRow counts as success; zero leaves the row
                    // untouched and skips the alarm and widget steps. Exceptions here are
                    // swallowed.
                    long result = userEventModel.deleteRow(eventModel.getId());
                    if(result !=0){
                        // Only this view changes; userEventModelList still holds the event, so the
                        // row reappears if the adapter is rebuilt from that list.
                        rowLayout.removeAllViews();
                        TextView successMessage=new TextView(context);
                        successMessage.setTextSize(12);
                        successMessage.setTextColor(context.getResources().getColor(R.color.colorDarkerGray));
                        successMessage.setText(R.string.ajenda_delete_success_message);
                        rowLayout.addView(successMessage);
                        // Runs after a successful delete, so the alarm is only cancelled for an
                        // event that was removed.
                        cancelAlarm(eventModel.getId());
                        Common.updateRemoteWidgetListView();
                    }
                }catch (Exception e){

                }
            }
        });
    }


    /**Format morning/day/midnight/night string from Magnitude number*/
    private String getDayChapter(Context context, int magnitude) {
        String dayChapter = "";
        if (magnitude == 0) {
            dayChapter = context.getString(R.string.morning);
        } else if (magnitude == 1) {
            dayChapter = context.getString(R.string.day);
        } else if (magnitude == 2) {
            dayChapter = context.getString(R.string.night);
        } else if(magnitude==3) {
            dayChapter = context.getString(R.string.midnight);
        }
        return dayChapter;
    }

    /**
     * View references for one inflated row, set by initViewHolderViews.
     */
    private static class ViewHolder{
        public TextView id;
        public TextView eName;
        public TextView eMagnitude;
        public TextView ePlace;
        public TextView eDate;
        public TextView eTime;
        public ImageView notifyMe;
        public ImageView doNotNotifyMe;
        public TextView markCurrentYearOnly;
        public TextView notifiedPending;
        public ImageView notifiedDone;
        public ImageButton btnCancel;
    }

    /**Cancel the system alarm of the given event id*/
    private void cancelAlarm(int eventId) {

        // AlarmManager.cancel matches a PendingIntent by request code and an equal Intent, so only
        // an alarm set for AlarmReceiver with this event id as its request code is cancelled. With
        // FLAG_UPDATE_CURRENT, getBroadcast creates the PendingIntent if none exists yet.
        Intent myIntent = new Intent(context, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, eventId, myIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        if (pendingIntent != null) {
            AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
        }
    }
}
