/*
 * Lets the user create, list, edit and schedule alarms for personal events dated in the Ethiopian
 * calendar, with hours entered on a 12-hour clock inside one of four day periods. The activity and
 * the shared static fields of Common together hold the current month, year and day filters, which
 * the tab listener, the list long-click handlers and the save and update paths all read and
 * change. A save reads the form through entryIsNotValid, converts the hour with set24HourFormat,
 * derives an id, checks the date is ahead of now, writes the row and then schedules an
 * AlarmManager broadcast under that same id. Loading a row from either list fills the form,
 * switches the visible button to update, and refreshes the filtered list for that row's day.
 */
package evsanix.habesha_calendar;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;

import evsanix.habesha_calendar.Adapters.UserEventAdapter;
import evsanix.habesha_calendar.Classes.CalendarCore;
import evsanix.habesha_calendar.Classes.Common;
import evsanix.habesha_calendar.Classes.Utility;
import evsanix.habesha_calendar.Models.UserEventModel;
import evsanix.habesha_calendar.RemoteReceivers.AlarmReceiver;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class UserEventsActivity extends AppCompatActivity {
    /**
     * Id of the event loaded into the form for editing; 0 means no row is loaded, and the update
     * path writes to this id and reuses it as the alarm request code.
     */
    int eId =0;
    /**
     * Last values reported by the date picker listeners; the month listener caps etDay at the
     * Pagume length.
     */
    int etDay =0;
    int etMonth =0;
    int etYear =0;
    /**
     * Date passed in by the launching intent; each stays 0 when the matching extra is absent.
     */
    int selectedDay =0;
    int selectedMonth = 0;
    int selectedYear = 0;
    public Context context;
    private Button btnTimeRange, btnMorning, btnDay, btnNight, btnMidNight, btnUpdateEvent;
    private CheckBox chkNotifyMe, chkMarkThisYearOnly;
    private EditText txtName, txtPlace, hourPicker, minutePicker;
    private NumberPicker dayPicker, monthPicker, yearPicker;
    private ListView lstFilteredDbEvents, lstAllDbEvents;
    private ImageButton btnHome, btnSaveEvent, btnResetEntry;
    /**
     * Picker values the form returns to on reset. They are static, so they are shared by every
     * instance, and initEcDatePicker overwrites them with the date it resolves at startup.
     */
    private static int initialDay = Common.presentDay;
    private static int initialMonth = Common.cMonth;
    private static int initialYear = Common.cYear;
    private Dialog dialog;
    /**
     * Chosen day period: 0 morning, 1 day, 2 night, 3 midnight; set to 0 by resetForm and
     * registerTimeSelector before any save can read it.
     */
    static int timeRangeSelectedIndex = -1;
    /**
     * 24-hour value computed by set24HourFormat, or -1 when the entered hour does not fit the
     * chosen period; -1 blocks alarm scheduling.
     */
    private int hour24gc = -1;

    /**
     * Working copies of the entry shared between validation, id generation, the date check and the
     * alarm, so these steps must run in the order the click handlers use.
     */
    private int day, month, year, hour, minute, magnitude;
    public static Tracker mTracker;

    // ==================
    // ON CREATE
    // ==================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_events);

        initAll();
    }

    // ==========================================
    // INITIALIZE ALL METHODS WRITTEN ON ONCREATE
    // ===========================================
    private void initAll(){
        // Must be assigned before initViews, because the time range Dialog is built from this
        // context.
        context = this;

        // initViews has to run first since resetForm and the picker setup write into the views it
        // looks up; resetForm already calls initEcDatePicker, so the call after it runs the picker
        // setup a second time.
        initViews();
        resetForm();
        initEcDatePicker(); //---- Will bind new event date pickers: day, month and year 1900 - 2050
        bindSaveButton();
        bindHomeButton();
        initTab();
        registerTimeSelector();

        // Opening this screen sets the stored notification counter to 0; commit writes
        // synchronously before initAll returns.
        SharedPreferences prefs = context.getSharedPreferences(MyPreferenceActivity.notificationCountPreference, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(MyPreferenceActivity.notificationCountPreference, 0).commit();
    }

    // ================
    // LOADING TAB
    // ================
    private void initTab() {
        // Builds two tabs over the layout's tab1 and tab2 containers and refreshes both event
        // lists whenever the user switches tab.
        final TabHost host = findViewById(R.id.tabHost);
        host.setup();
        //----- Implement New Event Tab
        TabHost.TabSpec spec = host.newTabSpec("New Event");
        spec.setContent(R.id.tab1);
        spec.setIndicator(getString(R.string.new_event_title));
        host.addTab(spec);
        //----- Implement All Event Tab
        spec = host.newTabSpec("All Events");
        spec.setContent(R.id.tab2);
        spec.setIndicator(getString(R.string.detail_events_title));
        host.addTab(spec);
        //-----
        host.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {
                // The full list is rebuilt on every switch, so a change made on the form tab shows
                // up there without a manual refresh.
                bindAllUserEvents();
                if(s!="All Events")bindFilteredUserEvents(selectedDay, Common.cMonth, Common.cYear);
                // Restyled after each change because the selected state moves to the other tab.
                tabToggleStyle(host);
            }
        });
        // Applied once at setup so the initially selected tab is styled before any change happens.
        tabToggleStyle(host);
    }

    // ================
    // Tab Toggle Style
    // ================
    private void tabToggleStyle(TabHost host) {
        // Every tab title gets the light gray text; only the selected tab gets a solid dark
        // background, the rest a thin gray border drawable.
        for (int i = 0; i < host.getTabWidget().getTabCount(); i++){
            View v = host.getTabWidget().getChildTabViewAt(i);
            TextView textView = v.findViewById( android.R.id.title );
            textView.setTextColor(ContextCompat.getColor(context,R.color.colorLightGray));
            if ( host.getTabWidget().getChildTabViewAt(i).isSelected() ){ //----- Selected Tab
                v.setBackgroundColor(
                        ContextCompat.getColor(context, R.color.colorDarkerGray)
                );
            }else{
                v.setBackgroundResource(R.drawable.border_gray_thin);
            }
        }
    }

    // ===============================
    // Initialize All View Elements
    // ================================
    private void initViews(){
        btnHome                = findViewById(R.id.button_home);
        btnSaveEvent           = findViewById(R.id.button_save_event);
        btnUpdateEvent         = findViewById(R.id.button_update_event);
        btnResetEntry           = findViewById(R.id.button_reset_event_entry);
        lstFilteredDbEvents   = findViewById(R.id.listView_filtered_db_events);
        lstAllDbEvents       = findViewById(R.id.listView_db_events);

        txtName                = findViewById(R.id.edit_text_event_name);
        txtPlace                = findViewById(R.id.edit_text_event_place);
        dayPicker                   = findViewById(R.id.number_picker_et_day);
        //---- Time Range Spinner
        btnTimeRange             = findViewById(R.id.btn_time_range_picker);

        monthPicker                 = findViewById(R.id.number_picker_et_month);
        yearPicker                  = findViewById(R.id.number_picker_et_year);
        hourPicker                  = findViewById(R.id.hour_picker);
        minutePicker               = findViewById(R.id.minute_picker);
        //-----
        chkNotifyMe             = findViewById(R.id.chk_notify_me);
        chkMarkThisYearOnly     = findViewById(R.id.chk_mark_this_year_only);
        //----- TIME RANGE
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.template_day_chapter_selector);
        btnMorning = dialog.findViewById(R.id.day_chapter_morning);
        btnDay = dialog.findViewById(R.id.day_chapter_day);
        btnNight = dialog.findViewById(R.id.day_chapter_night);
        btnMidNight = dialog.findViewById(R.id.day_chapter_midnight);
    }

    // ==============
    // RESET
    // ==============
    private void resetForm(){
        // Clearing the id makes any later press count as a new event rather than an update of the
        // last loaded one.
        eId = 0;
        initEcDatePicker();//----- Will bind new event date
        // Returns the pickers to the date resolved at startup, not necessarily today, because the
        // initial values may come from intent extras.
        dayPicker.setValue(initialDay);
        monthPicker.setValue(initialMonth);
        yearPicker.setValue(initialYear);
        //-----
        txtName.setText("");
        txtPlace.setText("");
        hourPicker.setText("");
        minutePicker.setText("");
        //-----
        chkNotifyMe.setChecked(true);
        chkMarkThisYearOnly.setChecked(true);
        //-----
        timeRangeSelectedIndex = 0;
        changeDisplayText();
        // Shows save and hides update, so callers that load a row must switch the buttons after
        // calling this.
        switchNewButtonStatus();
    }

    /**
     * When "notify me" is unchecked, only cancels an alarm set before for this id (an update). The
     * month argument is zero-based, as in Calendar.set. eventId is also the broadcast request
     * code, so one alarm exists per id.
     */
    private void setAlarm(int year, int month, int day, int hour, int minute, int second, int eventId, String title, String message, String place) {
        // Both paths build the PendingIntent with the same request code and receiver class;
        // PendingIntent matching ignores extras, so the cancel here reaches the alarm scheduled
        // with extras below.
        if(!chkNotifyMe.isChecked()){
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(PendingIntent.getBroadcast(context, eventId, new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT));
            return;
        }

        // Calendar.set leaves the millisecond field at its value from getInstance, so the trigger
        // time carries the current millisecond.
        Calendar calendar = Calendar.getInstance();
        calendar.set(year,month, day,hour, minute, second);

        Intent intent = new Intent(context, AlarmReceiver.class);

        intent.putExtra("NotificationId", eventId);
        intent.putExtra("Title", title);
        intent.putExtra("Message", message);
        intent.putExtra("Place", place);

        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with this id, so
        // updating an event reschedules its alarm with the new title and place.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, eventId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager am =(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // From API 23 setExactAndAllowWhileIdle lets the alarm fire in Doze; from API 19 plain set
        // is inexact, so setExact is used; older versions fall back to set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            am.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        else
            am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

    }

    // =============================================
    // Set Incoming Events to Long Clickable ListView
    // =============================================
    public void bindAllUserEvents(){
        // Any exception while loading or binding is swallowed, leaving the list as it was.
        try{
            List<UserEventModel> userEventsList = new UserEventModel(context).getAllUserEvents();
            // ---- ADAPTER
            lstAllDbEvents.setAdapter(new UserEventAdapter(context, userEventsList));

            // A long press loads the row into the form through the hidden id TextView, then moves
            // to the form tab in edit mode.
            lstAllDbEvents.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View v, int i, long l) {
                    // populateEventToForm sets Common.cMonth and Common.cYear to the row's month
                    // and year, which the day range below depends on.
                    populateEventToForm(v);

                    CalendarCore calendarCore = new CalendarCore(context);
                    // Pagume, month 13, has 6 days in a leap year and 5 otherwise, for example 5
                    // in a common year, so the day picker range is cut to that length.
                    int pagumeDays = calendarCore.isLeapYear(Common.cYear)? 6 : 5;

                    dayPicker.setMinValue(1);
                    if (Common.cMonth == 13) {
                        dayPicker.setMaxValue(pagumeDays);
                    } else {
                        dayPicker.setMaxValue(30);
                    }
                    // selectedDay was set to the row's day by populateEventToForm, so this
                    // restores it after the range change, which may have clamped it.
                    dayPicker.setValue(selectedDay);

                    TabHost host = findViewById(R.id.tabHost);
                    host.setCurrentTab(0);
                    switchUpdateButtonStatus();
                    // Returning false leaves the long click unconsumed.
                    return false;
                }
            });
        }catch (Exception ex){
        }
    }

    // =============================================
    // Set Filtered Events to Long Clickable ListView
    // =============================================
    public void bindFilteredUserEvents(int day, int month, int year){
        try{
            // Falls back to the intent's year when the shared year has not been set yet.
            if(Common.cYear == 0 )if(selectedYear != 0) Common.cYear= selectedYear;
            // The query takes only day and month, so the year argument does not narrow the list
            // and events from any year on that day show.
            List<UserEventModel> userEventsList = new UserEventModel(context).getFilteredUserEventsList(day,month);
            // ---- ADAPTER
            lstFilteredDbEvents.setAdapter(new UserEventAdapter(context, userEventsList));

            lstFilteredDbEvents.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View v, int i, long l) {
                    // Unlike the full list, this handler stays on the current tab and does not
                    // adjust the day picker range.
                    populateEventToForm(v);
                    switchUpdateButtonStatus();
                    return false;
                }
            });

        }catch (Exception ex){
        }

    }

    private void populateEventToForm(View v) {
        try{
            // Resetting first clears the previous entry and sets eId to 0 before the row's id
            // replaces it.
            resetForm();
            //---- Hidden TextView Elements
            TextView txtEventId = v.findViewById(R.id.text_event_id_hidden);
            TextView txtCurrentYearOnly = v.findViewById(R.id.text_event_notify_current_year_only_hidden);
            //---- Assign Event Id
            eId = Integer.parseInt(txtEventId.getText().toString());
            UserEventModel events = new UserEventModel(context).getUserEvent(eId);
            //----
            txtName.setText(events.geteName());
            txtPlace.setText(events.getePlace());
            dayPicker.setValue(events.geteDay());
            monthPicker.setValue(events.geteMonth());
            yearPicker.setValue(events.geteYear());

            // Pads single digits for display, for example hour 7 becomes "07" and minute 5 becomes
            // "05"; entryIsNotValid parses them back to 7 and 5.
            String hour = events.geteHoure()<10?"0"+events.geteHoure():events.geteHoure()+"";
            hourPicker.setText(hour);
            String minute = events.geteMinute()<10?"0"+events.geteMinute():events.geteMinute()+"";
            minutePicker.setText(minute);
            //----
            if(events.getNotifyMe()==1)chkNotifyMe.setChecked(true); else chkNotifyMe.setChecked(false);
            // The current-year-only flag is read from the list item's hidden text rather than from
            // the loaded model; only the text "1" checks the box.
            if(txtCurrentYearOnly.getText().toString().compareTo("1")==0) chkMarkThisYearOnly.setChecked(true); else chkMarkThisYearOnly.setChecked(false);
            //-----
            timeRangeSelectedIndex = events.geteMagnitude();
            changeDisplayText();
            //---- Assign filter day and month and year
            selectedDay = events.geteDay();
            Common.cMonth = events.geteMonth();
            Common.cYear = events.geteYear();

            // On any exception the form stays in its reset state, possibly with only some fields
            // filled.
            bindFilteredUserEvents(selectedDay, events.geteMonth(), events.geteYear());

        }catch (Exception ex){
        }
    }

    // ==========================
    // Bind Btn Home with Intent
    // ==========================
    public void bindHomeButton(){
        // CLEAR_TOP closes activities stacked above an existing HomeActivity instead of opening a
        // second one.
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    // ===================================
    // Set Default Setting For Hour Picker
    // ======================================
    private void set24HourFormat(){
        // Reset first so a rejected hour leaves -1 rather than the previous entry's value.
        hour24gc = -1;
        // Morning and night accept hours 1 to 5 and 12, the other 6 to 11 are refused with a toast
        // and no conversion.
        if(magnitude == 0 || magnitude == 2) {
            if(hour<1 || hour>=6) if(hour!=12) {
                Toast.makeText(context, getString(R.string.ajenda_hour_support_message), Toast.LENGTH_LONG).show();
                return;
            }

            if(magnitude == 0) {
                // Morning adds 6, so 3 becomes 9; 12 maps to 6. Night adds 18 instead, so 3
                // becomes 21 and 12 becomes 18.
                hour24gc = (hour==12)? 6 : (hour+6);
            }else{ //----- Night
                hour24gc = (hour==12)? 18 : (hour+18);
            }
        }

        else if(magnitude == 1 || magnitude == 3) {
            // Day and midnight accept only hours 6 to 11.
            if(hour<6 || hour>=12){
                Toast.makeText(context, getString(R.string.ajenda_hour_support_message), Toast.LENGTH_LONG).show();
                return;
            }

            if(magnitude == 1){ //----- Day
                // Day adds 6, so 8 becomes 14; midnight subtracts 6, so 8 becomes 2.
                hour24gc = hour+6;
            }else{
                hour24gc = hour-6;//----- Midnight
            }
        }
    }

    // ============================
    // Entry Valitdation
    // ============================
    private boolean entryIsNotValid(){
        // Returns true when the entry must be rejected, after showing a toast; as a side effect it
        // stores the parsed hour and minute in the shared fields the later save steps use.
        String eHour = hourPicker.getText().toString();
        String eMinute = minutePicker.getText().toString();
        //---- TXT NAME VALIDATION
        if(txtName.getText().length() == 0) {
            Toast.makeText(context, getString(R.string.ajenda_name_is_required_message), Toast.LENGTH_LONG).show();
            return true;
        }
        //---- HOUR PICKER VALIDATION
        if(eHour.length() == 0) {
            Toast.makeText(context, getString(R.string.ajenda_hour_required_message), Toast.LENGTH_LONG).show();
            return  true;
        }
        //----
        hour = Integer.parseInt(eHour);
        if( hour < 1 || hour>12){
            Toast.makeText(context, getString(R.string.ajenda_hour_boundary_message), Toast.LENGTH_LONG).show();
            return  true;
        }
        //---- MINUTE PICKER VALIDATION
        if(eMinute.length() == 0) {
            // An empty minute means on the hour, for example 9 with no minute is 9:00.
            minute = 0;
        }else{
            minute = Integer.parseInt(eMinute);
            if( minute < 0 || minute>59){
                Toast.makeText(context, getString(R.string.ajenda_minute_boundary_message), Toast.LENGTH_LONG).show();
                return  true;
            }
        }
        // ---- PASSED VALIDATION
        return  false;
    }

    // ==================
    // BIND SAVE BUTTON
    // ==================
    private void bindSaveButton() {

        // Fills the filtered list with the pickers' startup date before any save.
        bindUserEvents();

        btnSaveEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The flags are read before validation, so a rejected entry simply discards them.
                int notifyMe = chkNotifyMe.isChecked() ? 1 : 0;
                int notifyCurrentYearOnly = chkMarkThisYearOnly.isChecked()? 1 : 0;

                // A rejected hour in set24HourFormat does not stop the save: the row is still
                // written, only the alarm is skipped with a toast.
                if ( entryIsNotValid() ) return;

                magnitude = timeRangeSelectedIndex;
                set24HourFormat();// ============== Automatic Set 24 hr ==================
                // ---- Generate Event Id
                int eventId = getNotificationId();
                // The check uses hour24gc, so it compares the actual 24-hour moment against the
                // current time.
                if(!isValidFutureDate()) {
                    Toast.makeText(context, getResources().getString(R.string.past_date_entered_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                // ---
                long isSaved = saveEvent(notifyMe, notifyCurrentYearOnly, hour, minute, magnitude, day, month, year, eventId);
                if(isSaved != -1) { //----- Determine if Data is saved successfully
                    // Alarm failures are reported by toast and do not undo the saved row.
                    if(hour24gc!=-1) try{initAlarm(eventId); } catch (Exception e) { Toast.makeText(context, "ALARM NOT SET!", Toast.LENGTH_SHORT).show(); }
                    else Toast.makeText(context, "ALARM NOT SET!", Toast.LENGTH_SHORT).show();

                    // ---- Update widget from local Application
                    new Common(context);
                    // Refreshes the home screen widget list through Common.
                    Common.updateRemoteWidgetListView();
                    // ----

                    resetForm();
                    // day, month and year still hold the saved date, so the filtered list shows
                    // the day just saved even though the form was reset.
                    bindFilteredUserEvents(day, month, year);
                }
                else
                    Toast.makeText(context, getString(R.string.ajenda_save_failer_message), Toast.LENGTH_LONG).show();
            }
        });

        btnUpdateEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Update takes the date from the pickers directly, since it does not call
                // getNotificationId, and keeps the loaded row's id.
                if ( entryIsNotValid() ) return;

                magnitude = timeRangeSelectedIndex;
                day = dayPicker.getValue();
                month = monthPicker.getValue();
                year = yearPicker.getValue();
                int notifyMe = chkNotifyMe.isChecked() ? 1 : 0;
                int notifyCurrentYearOnly= chkMarkThisYearOnly.isChecked() ? 1 : 0;

                set24HourFormat();// ============== Automatic Set 24 hr ==================

                if(!isValidFutureDate()) {
                    Toast.makeText(context, getResources().getString(R.string.past_date_entered_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                // ---
                long isUpdated = updateEvent(notifyMe, notifyCurrentYearOnly, hour, minute, magnitude, day, month, year, eId);
                if(isUpdated != -1) { //----- Determine if Data is saved successfully
                    // Reuses eId as the request code, so the earlier alarm for this event is
                    // replaced; if notify is unchecked, setAlarm cancels it instead.
                    if(hour24gc!=-1) initAlarm( eId);
                    // ---- Update widget from local Application
                    new Common(context);
                    Common.updateRemoteWidgetListView();
                    // ----
                    resetForm();
                    bindFilteredUserEvents(day, month, year);
                }
                else
                    Toast.makeText(context, getString(R.string.ajenda_save_failer_message), Toast.LENGTH_LONG).show();
            }
        });

        btnResetEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetForm();
            }
        });
    }

    // ==============================================================================================================
    // Generate Notification Id Of This Format
    // ====================================================================================================================
    // YMMDDHHMI, with Y the year modulo 20 so the number stays within an int, and HH the 24-hour
    // hour so that a morning 1:00 and a night 1:00 of one day get two ids
    //
    private int getNotificationId() {
        // Builds the id from the date as shown in the pickers and the converted hour, for example
        // year 2016, month 3, day 5, 14:30 gives "16"+"03"+"05"+"14"+"30", that is 1603051430.
        day = dayPicker.getValue();
        month = monthPicker.getValue();
        year = yearPicker.getValue();

        String YY, MM, DD, HH, MI;
        // The largest result, 19 for the year, 13, 30, 23 and 59, is 1913302359, under the int
        // limit of 2147483647.
        YY = year % 20 + "";
        MM = month < 10 ? "0"+month : month + "";
        DD = day < 10 ? "0"+day : day + "";
        int hh = hour24gc != -1 ? hour24gc : hour; // a rejected hour keeps the entered one
        HH = hh < 10 ? "0"+hh : hh + "";
        MI = minute < 10 ? "0"+minute : minute + "";

        // A year such as 2000 gives the prefix "0", which parseInt drops, so the id just has fewer
        // digits.
        return Integer.parseInt(YY+MM+DD+HH+MI);
    }

    // ==============================================================================================
    // Validate whether the future date is valid or not By Comparing Present Date and entered Date
    // ==============================================================================================
    private boolean isValidFutureDate() {
        CalendarCore calendarCore = new CalendarCore(context);
        // The converter is given a zero-based month and returns a slash separated string, read
        // here as day, month and year by position.
        String gc = calendarCore.ECtoGC_Converter(day, (month-1), year);
        /*-------------------------*/
        String[] dateParts = gc.split("/");
        int gcDay = Integer.parseInt(dateParts[0]);
        int gcMonth = Integer.parseInt(dateParts[1]);
        int gcYear = Integer.parseInt(dateParts[2]);
        /*------------------------*/
        Calendar selectedCalendarDate = Calendar.getInstance();
        // Calendar months are zero-based, hence gcMonth - 1.
        selectedCalendarDate.set(gcYear, (gcMonth - 1), gcDay, hour24gc, minute, 0);
        Date selectedDate = selectedCalendarDate.getTime();

        // Any moment strictly after now passes; an equal time counts as past.
        Calendar currentCalendarDate = Calendar.getInstance();
        Date currentDate = currentCalendarDate.getTime();

        // Greater than present time
        return  (selectedDate.compareTo(currentDate) > 0);
    }

    // =============
    // INIT ALARM
    // =============
    private void initAlarm(int eventId){
        //----- ECtoGC_Converter-----
        CalendarCore calendarCore = new CalendarCore(context);
        // Repeats the Ethiopian to Gregorian conversion from isValidFutureDate so the alarm uses
        // the same moment the date check approved.
        String gc = calendarCore.ECtoGC_Converter(day, (month-1), year);
        /*-------------------------*/
        String[] dateParts = gc.split("/");

        int gcDay = Integer.parseInt(dateParts[0]);
        int gcMonth = Integer.parseInt(dateParts[1]);
        int gcYear = Integer.parseInt(dateParts[2]);
        /*-------------------------*/
        setAlarm(gcYear, gcMonth-1, gcDay, hour24gc, minute, 0, eventId, "\u12e8\u1210\u1260\u123b \u1240\u1295 \u121b\u1235\u1273\u12c8\u123b ", txtName.getText().toString(), txtPlace.getText().toString());
        Calendar eventTime = Calendar.getInstance();
        // Same moment as the alarm, used only to tell the user how many days remain until it
        // fires.
        eventTime.set(gcYear, (gcMonth-1), gcDay, hour24gc, minute);

        String dayCountFromPresentDay = new Utility(context).dayCountFromPresentDay(Calendar.getInstance().getTime(), eventTime.getTime());

        Toast.makeText(context, "\u121b\u1235\u1273\u12c8\u123b\u12cd ".concat(dayCountFromPresentDay).concat(" \u120b\u12ed \u1270\u1240\u121d\u1327\u120d\u1362"), Toast.LENGTH_LONG).show();
    }

    // ===============
    // SAVE USER EVENT
    // ===============
    private long saveEvent(int notifyMe, int notifyCurrentYearOnly, int hour, int minute, int magnitude, int day, int month, int eventId) {
        UserEventModel events = new UserEventModel(context, eventId, txtName.getText().toString(), txtPlace.getText().toString(), month, day, magnitude, notifyCurrentYearOnly, hour,minute,notifyMe, 0, "");
        return  events.saveRow();
    }
    /**
     * The variant in use: it stores the year along with the other fields and returns the insert
     * result, where -1 signals failure to the caller.
     */
    private long saveEvent(int notifyMe, int notifyCurrentYearOnly, int hour, int minute, int magnitude, int day, int month, int year, int eventId) {
        UserEventModel events = new UserEventModel(context, eventId, txtName.getText().toString(), txtPlace.getText().toString(), year, month, day, hour,minute,magnitude, notifyMe, 0, notifyCurrentYearOnly, "");
        return  events.saveRow();
    }

    // ===============
    // UPDATE USER EVENT
    // ===============
    private long updateEvent(int notifyMe, int notifyCurrentYearOnly, int hour, int minute, int magnitude, int day, int month, int eventId) {
        UserEventModel events = new UserEventModel(context, eventId, txtName.getText().toString(), txtPlace.getText().toString(), month, day, magnitude, notifyCurrentYearOnly, hour,minute,notifyMe, 0, "");
        return  events.updateRow(events.getContentValues(), eventId);
    }
    /**
     * Writes the new values over the row with the given id; the caller treats -1 as failure.
     */
    private long updateEvent(int notifyMe, int notifyCurrentYearOnly, int hour, int minute, int magnitude, int day, int month, int year, int eventId) {
        UserEventModel events = new UserEventModel(context, eventId, txtName.getText().toString(), txtPlace.getText().toString(), year,  month, day, hour,minute,magnitude, notifyMe, 0, notifyCurrentYearOnly, "");
        return  events.updateRow(events.getContentValues(), eventId);
    }

    // ==========================
    // Bind User Events With List
    // ==========================
    private void bindUserEvents(){
        // The year argument is passed along but the filter ignores it.
        bindFilteredUserEvents(dayPicker.getValue(), monthPicker.getValue(), yearPicker.getValue());
    }

    /*==================================================================================
     * This will Implement Ethiopian Date Picker Day, Month and Year respectively
     *==================================================================================
     * Implement Ethiopian Calendar Year range = 1900 to 2050
     * Month Range = 1 to 13 Pagumen Included
     *...................................
     */
    private void initEcDatePicker() {
        //================= Bind ET Events After Picker Implemented ===========
        bindEtDatePickerEvents();

        // ================ Implement Ethiopian Month ================
        NumberPicker np = findViewById(R.id.number_picker_et_month);
        // Blocking descendant focus keeps the picker from opening its text field for typing, so
        // only scrolling changes it.
        np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS); // fields will not be editable
        // The display array must hold 13 names to match the 1 to 13 range set next.
        String[] monthNames = new CalendarCore(this).getEtMonthsList();
        np.setDisplayedValues(monthNames);
        np.setMinValue(1);
        // Thirteen months: twelve of 30 days plus Pagume.
        np.setMaxValue(13);
        // ================ Implement Ethiopian Day ================
        np = findViewById(R.id.number_picker_et_day);
        np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS); // fields will not be editable
        np.setMinValue(1);
        // Pagume's shorter range is applied below, once the chosen month and year are set.
        np.setMaxValue(30);
        // ================ Implement Ethiopian Year ================
        np = findViewById(R.id.number_picker_et_year);
        np.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS); // fields will not be editable
        np.setMinValue(1900);
        np.setMaxValue(2050);


        // A day passed in the intent selects the intent's date; otherwise the present date from
        // Common is used.
        selectedDay = getIntent().getIntExtra("SELECTED_DAY_EXTRA", 0);
        selectedMonth = getIntent().getIntExtra("SELECTED_MONTH_EXTRA", 0);
        selectedYear = getIntent().getIntExtra("SELECTED_YEAR_EXTRA", 0);
        ///----- Set Present Month
        NumberPicker month = findViewById(R.id.number_picker_et_month);
        month.setValue(Common.cMonth);
        ///----- Set Present Year
        NumberPicker yearPicker = findViewById(R.id.number_picker_et_year);
        yearPicker.setValue(Common.cYear);

        //------
        if(selectedDay != 0){
            //------
            np = findViewById(R.id.number_picker_et_day);
            np.setValue(selectedDay);
            //------
            month = findViewById(R.id.number_picker_et_month);
            month.setValue(selectedMonth);
            //------
            yearPicker = findViewById(R.id.number_picker_et_year);
            yearPicker.setValue(selectedYear);
        }else{
            np = findViewById(R.id.number_picker_et_day);
            np.setValue(Common.presentDay);
            //------
            month = findViewById(R.id.number_picker_et_month);
            month.setValue(Common.cMonth);
            //------
            yearPicker = findViewById(R.id.number_picker_et_year);
            yearPicker.setValue(Common.cYear);
        }
        // Programmatic setValue does not fire the value change listeners, so the shorter Pagume
        // range is applied here by hand, for example 5 days in a common year.
        if (month.getValue() == 13) np.setMaxValue(getPagumeDays(yearPicker.getValue()));

        //---- Assigning Initial Values to Retain while reset
        initialDay = np.getValue();
        initialMonth = month.getValue();
        initialYear = yearPicker.getValue();
        //======================================================
        // ---- Rebind Picker Events
        bindEtDatePickerEvents();
        //------
    }

    //========================== END EC PICKER =================================================================================

    /*
    * Ethiopian Date Picker events bind
    * Keeps the day range in line with the selected month and year
    */
    private void bindEtDatePickerEvents() {
        //=============== DAY Picker Event ======================
        dayPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(final NumberPicker numberPicker, int old, int newVal) {
                // Only records the day; the range itself is governed by the month and year
                // listeners.
                etDay = newVal;
            }
        });

        //=============== MONTH Picker Event ========================
        monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(final NumberPicker numberPicker, int old, int newVal) {
                etMonth = newVal;
                etYear = yearPicker.getValue();
                // Leaving Pagume restores 30 days; entering it shortens the range, and
                // NumberPicker clamps the current value, so day 30 becomes 5 or 6.
                if(newVal != 13){
                    dayPicker.setMaxValue(30);
                }else{
                    int pagumeDays = getPagumeDays(etYear);

                    // etDay is capped to match the clamp on the picker.
                    if(etDay > 5)etDay = pagumeDays;
                    dayPicker.setMaxValue(pagumeDays);
                }
            }
        });

        //=============== YEAR Picker Event ========================
        yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(final NumberPicker numberPicker, int old, int newVal) {
                etYear = newVal;
                etMonth = monthPicker.getValue();
                // Only Pagume depends on the year, for example moving from a leap year to a common
                // one drops its range from 6 to 5.
                if( etMonth == 13 ) {
                    int pagumeDays = getPagumeDays(etYear);
                    dayPicker.setMaxValue(pagumeDays);
                }
            }
        });
    }

    /**
     * Returns the length of month 13 for an Ethiopian year: 6 if CalendarCore reports a leap year,
     * 5 otherwise.
     */
    private int getPagumeDays(int year) {
        CalendarCore calendarCore = new CalendarCore(context);
        return calendarCore.isLeapYear(year)? 6 : 5;
    }

    // ======================
    // TIME RANGE REGESTER
    // =======================
    private void registerTimeSelector() {
        // Starts on morning so a save made without opening the dialog has a defined period.
        btnTimeRange.setText(getString(R.string.morning));
        timeRangeSelectedIndex = 0;
        btnTimeRange.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                try{
                    // ---- Dialog dimension set and assignment
                    WindowManager.LayoutParams vlp  = new WindowManager.LayoutParams();
                    vlp.width                       = WindowManager.LayoutParams.WRAP_CONTENT;
                    vlp.height                      = WindowManager.LayoutParams.WRAP_CONTENT;
                    dialog.getWindow().setAttributes(vlp);
                    dialog.getWindow().setBackgroundDrawableResource(R.color.colorExtemDarkerGray);

                    dialog.show();
                    // Reassigning the click listeners on each open replaces the previous ones
                    // rather than adding to them.
                    selectDayChapter();

                }catch (Exception ex) {
                }
            }
        });
    }

    // ==============================================================================================
    // Binding At Click Event To Each Time Range Button Morning, Day, Night, Midnight respectively
    // ==============================================================================================
    private void selectDayChapter() {
        // ================ Morning =========================
        btnMorning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each button stores its period index, updates the label and closes the dialog;
                // set24HourFormat reads the index when saving.
                timeRangeSelectedIndex = 0;
                changeDisplayText();
                dialog.dismiss();
            }
        });
        // ================= Day =========================
        btnDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timeRangeSelectedIndex=1;
                changeDisplayText();
                dialog.dismiss();
            }
        });
        // ================= Night =========================
        btnNight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timeRangeSelectedIndex = 2;
                changeDisplayText();
                dialog.dismiss();
            }
        });
        // ================ Midnight =========================
        btnMidNight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timeRangeSelectedIndex = 3;
                changeDisplayText();
                dialog.dismiss();
            }
        });
    }

    // ================================
    // Change Display text of Time Range
    // ================================
    private void changeDisplayText() {
        // Any index outside 0 to 3 leaves the label unchanged.
        if(timeRangeSelectedIndex==0)
            btnTimeRange.setText(getString(R.string.morning));
        else if(timeRangeSelectedIndex==1)
            btnTimeRange.setText(getString(R.string.day));
        else if(timeRangeSelectedIndex==2)
            btnTimeRange.setText(getString(R.string.night));
        else if(timeRangeSelectedIndex==3)
            btnTimeRange.setText(getString(R.string.midnight));
    }

    // ================================
    // SWITCH NEW BUTTON STATUS
    // ================================
    private void switchNewButtonStatus() {
        // New entry mode: only save is visible, so a press inserts a new row.
        btnSaveEvent.setVisibility(View.VISIBLE);
        btnUpdateEvent.setVisibility(View.GONE);
    }

    // ================================
    // SWITCH UPDATE BUTTON STATUS
    // ================================
    private void switchUpdateButtonStatus() {
        // Edit mode after a row is loaded: only update is visible, so a press rewrites the row at
        // eId.
        btnSaveEvent.setVisibility(View.GONE);
        btnUpdateEvent.setVisibility(View.VISIBLE);
    }
}
