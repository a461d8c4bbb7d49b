/*
 * Reads, edits and shows the calendar's stored user settings. Run as a screen, onCreate sets the
 * context and initAll binds four toggles and four bell buttons to their stored values. It then
 * attaches listeners that write each change back and redraw the control; a change to the year
 * format also asks each placed widget of three providers to redraw. Built with the one-argument
 * constructor, the same class serves other screens as a plain reader and writer of those settings.
 * Each setting lives in its own SharedPreferences file named after its key, and every method needs
 * context set first.
 */
package evsanix.habesha_calendar;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.ToggleButton;

import evsanix.habesha_calendar.Widgets.WidgetLargeProvider;
import evsanix.habesha_calendar.Widgets.WidgetProvider;
import evsanix.habesha_calendar.Widgets.WidgetSmallProvider;

public class MyPreferenceActivity extends AppCompatActivity {

    // preference keys (each also used as its preference file name)
    public static final String
            dayClickShowDetailPreference = "com.habeshabreweries.calendar.ON_DAY_CLICK_DIALOG",
            useGeezNumberForMonthPreference = "com.habeshabreweries.calendar.DATE_NUMBER_FORMAT",
            useGeezNumberForYearPreference = "com.habeshabreweries.calendar.DATE_NUMBER_FORMAT_YEAR",
            userReadsAndAgreedLicensePreference = "com.habeshabreweries.calendar.USER_READ_AGREED_LICENSE",
            usesSlideUpEventsSoundEffect = "com.habeshabreweries.calendar.SLIDE_UP_SOUND_EFFECT",

    notifyNotificationsPreference = "com.habeshabreweries.calendar.NOTIFY_NOTIFICATIONS",
            notifyGreetingsPreference = "com.habeshabreweries.calendar.NOTIFY_GREETINGS",
            notifyHabeshaEventPreference = "com.habeshabreweries.calendar.NOTIFY_HABESHA_EVENT",
            notifyIconicArticlePreference = "com.habeshabreweries.calendar.NOTIFY_ICONIC_ARTICLE",
            notificationCountPreference = "com.habeshabreweries.calendar.NOTIFICATION_COUNT";

    /**
     * Settings toggles found by initViews; they stay null in helper mode, so only the preference
     * methods may be used there.
     */
    ToggleButton numberFormatMonthToggle,
                numberFormatYearToggle,
                toggleSlideUpSoundEffect,
                toggleDayCellClickPopup;

    /**
     * Bell buttons for the four notification kinds; each also keeps its on/off state in its
     * content description, which the click listener reads back.
     */
    ImageButton btnNotifyNotifications,
                btnNotifyGreetings,
                btnNotifyHabeshaEvents,
                btnNotifyIconicArticles;

    SharedPreferences sharedPreference = null;
    /**
     * Used for every SharedPreferences and resource lookup; set by the one-argument constructor or
     * by onCreate, and null before either runs.
     */
    Context context;

    /**
     * Used when the system starts the activity; context stays null until onCreate sets it.
     */
    public MyPreferenceActivity() { }

    /**
     * Helper mode: no layout or views exist, so only the methods that read or write stored values
     * are usable.
     */
    public MyPreferenceActivity(Context context) {
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_preference);

        // Must be set before initAll, because every initializer below reads stored values through
        // context.
        this.context = this.getApplicationContext();
        initAll();
    }

    /**
     * Order matters: views must be found before anything touches them, and stored states are
     * applied before listeners attach, so the initial setChecked calls trigger no listener and
     * write nothing back.
     */
    private void initAll(){
        initViews();
        initToggleHandlers();
        initNotificationPreferences();

        registerNotificationToggleEvents();
    }

    /**
     * Each lookup needs the layout set in onCreate; calling this before setContentView leaves
     * every field null.
     */
    private void initViews(){
        numberFormatMonthToggle = findViewById(R.id.toggle_number_format_month);
        numberFormatYearToggle = findViewById(R.id.toggle_number_format_year);
        toggleSlideUpSoundEffect = findViewById(R.id.toggle_slide_up_sound_effect);
        toggleDayCellClickPopup = findViewById(R.id.toggle_day_cell_popup_trigger);

        btnNotifyNotifications = findViewById(R.id.btn_pref_notifications);
        btnNotifyGreetings = findViewById(R.id.btn_pref_greetings);
        btnNotifyHabeshaEvents = findViewById(R.id.btn_pref_habesha_events);
        btnNotifyIconicArticles = findViewById(R.id.btn_pref_iconic_articles);
    }

    /**
     * The month toggle reflects isGeezPreferenceForCalendar and the year toggle
     * isGeezPreferenceForWidget; each setting is drawn first and gets its listener afterwards.
     */
    private void initToggleHandlers(){
        // initialize number format/Geez format/ for month;
        initConfigurationText(numberFormatMonthToggle, isGeezPreferenceForCalendar());
        // register toggler
        registerMonthNumberFormatToggler(numberFormatMonthToggle);

        // initialize number format/Geez format/ for year;
        initConfigurationText(numberFormatYearToggle, isGeezPreferenceForWidget());
        // register toggler
        registerYearNumberFormatToggler(numberFormatYearToggle);

        // initialize slide up sound effect
        initConfigurationText(toggleSlideUpSoundEffect, isUserPreferSlideUpSoundEffect());
        // register toggler
        registerSlideUpSoundToggler(toggleSlideUpSoundEffect);

        // initialize day cell click popup
        initConfigurationText(toggleDayCellClickPopup, isUserPreferClickDayTriggerDetails());
        // register toggler
        registerDayCellClickPopupToggler(toggleDayCellClickPopup);
    }

    /**
     * A notification kind with no stored value reads as on, so on first run all four bells show as
     * active.
     */
    private void initNotificationPreferences(){
        // notifications
        initNotificationPreference(btnNotifyNotifications, isNotificationPreferred(notifyNotificationsPreference));
        // greetings
        initNotificationPreference(btnNotifyGreetings, isNotificationPreferred(notifyGreetingsPreference));
        // habesha events
        initNotificationPreference(btnNotifyHabeshaEvents, isNotificationPreferred(notifyHabeshaEventPreference));
        // iconic articles
        initNotificationPreference(btnNotifyIconicArticles, isNotificationPreferred(notifyIconicArticlePreference));
    }

    /**
     * All four buttons share one listener body, which tells them apart by resource name rather
     * than by field.
     */
    private void registerNotificationToggleEvents(){
        // notification
        toggleNotificationPreference(btnNotifyNotifications);
        // greetings
        toggleNotificationPreference(btnNotifyGreetings);
        // habesha events
        toggleNotificationPreference(btnNotifyHabeshaEvents);
        // iconic articles
        toggleNotificationPreference(btnNotifyIconicArticles);


    }

    /**
     * The content description holds "1" or "0", so the click listener can read the current state
     * from the button itself without opening storage.
     */
    private void initNotificationPreference(ImageButton btnTarget, boolean isPreferred){
        if(isPreferred){
            // notification is True
            btnTarget.setBackgroundResource(R.drawable.ic_notifications_active_gold_24dp);
        }else{
            // notification is False
            btnTarget.setBackgroundResource(R.drawable.ic_notifications_off_gray_24dp);
        }

        // keep the current state in the content description ("1" on, "0" off)
        btnTarget.setContentDescription((isPreferred)?"1":"0");
    }

    /**
     * Attaches a click listener that flips the state held in the button's content description. It
     * works out which preference the button belongs to from its resource name, stores the new
     * value and redraws the button from storage.
     */
    private void toggleNotificationPreference(final ImageButton btnTarget){
        btnTarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any description other than exactly "1" counts as off, so a button whose
                // description was never set turns on at its first click.
                boolean status = btnTarget.getContentDescription().toString().compareTo("1")==0;
                status = !status; // invert the current state
                // getResourceName gives the full name in the form package:type/entry, for example
                // ending in id/btn_pref_habesha_events.
                String resourceName = context.getResources().getResourceName(btnTarget.getId());
                // The substring tests below run in order and the first match wins:
                // btn_pref_habesha_events matches only "event" and btn_pref_iconic_articles only
                // "article". A name matching none leaves preferenceName empty.
                String preferenceName = "";

                //use resourceName to trace which button is being clicked
                if(resourceName.contains("notification"))
                    preferenceName = notifyNotificationsPreference;
                else if(resourceName.contains("greeting"))
                    preferenceName = notifyGreetingsPreference;
                else if(resourceName.contains("event"))
                    preferenceName = notifyHabeshaEventPreference;
                else if(resourceName.contains("article"))
                    preferenceName = notifyIconicArticlePreference;

                // getResourceName returns a name for any id it finds, so this branch runs for each
                // of the four buttons.
                if(!resourceName.isEmpty()){
                    // to toggle the existing status
                    SharedPreferences preferences = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();

                    // The file and the key share the same name, as they do everywhere in this
                    // class.
                    editor.putBoolean(preferenceName, status);
                    // commit writes synchronously, so the re-read in the next call already sees
                    // the new value.
                    editor.commit();

                    // register changes to imageButton
                    initNotificationPreference(btnTarget, isNotificationPreferred(preferenceName));
                }
            }
        });
    }

    /**
     * Clears the on/off labels so that only the background drawable shows the state, then sets the
     * checked state and the matching switch drawable. Listeners call it again with the value the
     * toggle already has; setChecked with an unchanged value does not fire the listener, so there
     * is no loop.
     */
    private void initConfigurationText(ToggleButton toggleBtn, boolean status){
        /**
         * Hide the on/off text of the toggle
         **/
        toggleBtn.setTextOn("");
        toggleBtn.setTextOff("");
        toggleBtn.setBackgroundResource(R.drawable.border_bottom_gray);

        // setting on status base on the stored preference
        if(status){
            toggleBtn.setChecked(true);
            toggleBtn.setBackgroundResource(R.drawable.switch_on);
        }
        else{
            toggleBtn.setChecked(false);
            toggleBtn.setBackgroundResource(R.drawable.switch_off);
        }
    }

    // Listeners
    private void registerMonthNumberFormatToggler(final ToggleButton monthNumberFormatToggler){
        // Runs on every user flip; isChecked is the new state, and it is both stored and redrawn.
        monthNumberFormatToggler.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                SharedPreferences sharedPreference = context.getSharedPreferences(
                        useGeezNumberForMonthPreference,
                        Context.MODE_PRIVATE
                );

                SharedPreferences.Editor editor = sharedPreference.edit();

                // 1 marks the Geez format and 2 the other one; readers treat every value except 2
                // as Geez, so a missing value (0) also counts as Geez.
                editor.putInt(useGeezNumberForMonthPreference, (isChecked)?1:2);
                editor.commit();

                // refresh the toggle
                initConfigurationText(monthNumberFormatToggler, isChecked);
            }
        });
    }

    /**
     * Same storage as the month toggle under the year key, and it also pushes an update to every
     * home-screen widget.
     */
    private void registerYearNumberFormatToggler(final ToggleButton yearNumberFormatToggler){
        yearNumberFormatToggler.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                SharedPreferences sharedPreference = context.getSharedPreferences(
                        useGeezNumberForYearPreference,
                        Context.MODE_PRIVATE
                );

                SharedPreferences.Editor editor = sharedPreference.edit();

                // Uses the same 1/2 codes as the month setting, read back by
                // isGeezPreferenceForWidget.
                editor.putInt(useGeezNumberForYearPreference, (isChecked)?1:2);
                editor.commit();

                // refresh the toggle
                initConfigurationText(yearNumberFormatToggler, isChecked);

                // The preference is already committed above, so an exception from any widget
                // broadcast is dropped without undoing the change. A failure in the small update
                // also skips the medium and large updates.
                try{
                    // update all widgets
                    updateSmallWidgetsForNumberFormat();
                    updateMediumWidgetsForNumberFormat();
                    updateLargeWidgetsForNumberFormat();
                }catch (Exception ex){ }

            }
        });
    }

    private void registerSlideUpSoundToggler(final ToggleButton slideUpSoundToggler){
        // Stores a plain boolean rather than the 1/2 codes used by the number formats.
        slideUpSoundToggler.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                SharedPreferences sharedPreference = context.getSharedPreferences(
                        usesSlideUpEventsSoundEffect,
                        Context.MODE_PRIVATE
                );

                SharedPreferences.Editor editor = sharedPreference.edit();

                editor.putBoolean(usesSlideUpEventsSoundEffect, isChecked);
                editor.commit();

                // refresh the toggle
                initConfigurationText(slideUpSoundToggler, isChecked);
            }
        });
    }

    /**
     * Same pattern for the day-cell popup flag, read back by isUserPreferClickDayTriggerDetails.
     */
    private void registerDayCellClickPopupToggler(final ToggleButton dayCellPopupToggler){
        dayCellPopupToggler.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                SharedPreferences sharedPreference = context.getSharedPreferences(
                        dayClickShowDetailPreference,
                        Context.MODE_PRIVATE
                );

                SharedPreferences.Editor editor = sharedPreference.edit();

                editor.putBoolean(dayClickShowDetailPreference, isChecked);
                editor.commit();

                // refresh the toggle
                initConfigurationText(dayCellPopupToggler, isChecked);
            }
        });
    }

    /**
     * Lifecycle overrides here only forward to the superclass.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // initialize non existing preferences with a default value
    public void initPreference()
    {
        // Writes a default only where the read returns its fallback value. Month and year codes of
        // 0 become 1 (Geez). The boolean reads cannot tell stored from missing: a missing license
        // flag is written as false, and missing sound and day-click flags are written as true. A
        // stored false for those two is left alone.
        SharedPreferences sharedPreference;

        sharedPreference = context.getSharedPreferences(useGeezNumberForMonthPreference, Context.MODE_PRIVATE);
        // Example: a user who chose the other format has 2 stored, which is not 0, so the choice
        // survives.
        if(sharedPreference.getInt(useGeezNumberForMonthPreference, 0) == 0){
            SharedPreferences.Editor editor = sharedPreference.edit();
            editor.putInt(useGeezNumberForMonthPreference, 1);
            editor.commit();
        }

        sharedPreference = context.getSharedPreferences(useGeezNumberForYearPreference, Context.MODE_PRIVATE);
        if(sharedPreference.getInt(useGeezNumberForYearPreference, 0) == 0){
            SharedPreferences.Editor editor = sharedPreference.edit();
            editor.putInt(useGeezNumberForYearPreference, 1);
            editor.commit();
        }

        sharedPreference = context.getSharedPreferences(userReadsAndAgreedLicensePreference, Context.MODE_PRIVATE);
        if(sharedPreference.getBoolean(userReadsAndAgreedLicensePreference, false) == false){
            SharedPreferences.Editor editor = sharedPreference.edit();
            editor.putBoolean(userReadsAndAgreedLicensePreference, false);
            editor.commit();
        }

        sharedPreference = context.getSharedPreferences(usesSlideUpEventsSoundEffect, Context.MODE_PRIVATE);
        if(sharedPreference.getBoolean(usesSlideUpEventsSoundEffect, true) == true){
            SharedPreferences.Editor editor = sharedPreference.edit();
            editor.putBoolean(usesSlideUpEventsSoundEffect, true);
            editor.commit();
        }

        sharedPreference = context.getSharedPreferences(dayClickShowDetailPreference, Context.MODE_PRIVATE);
        if(sharedPreference.getBoolean(dayClickShowDetailPreference, true) == true){
            SharedPreferences.Editor editor = sharedPreference.edit();
            editor.putBoolean(dayClickShowDetailPreference, true);
            editor.commit();
        }
    }

    /**
     * Any value but 2 gives true: 1 when chosen, 0 when nothing is stored, or any other number.
     */
    public boolean isGeezPreferenceForCalendar(){
        return getMonthDayNumberFormat() == 2 ? false : true;
    }

    public boolean isGeezPreferenceForWidget(){
        return getYearDayNumberFormat() == 2 ? false : true;
    }

    /**
     * Same result as getEndUserLicenseAgreementStatus; with no stored value it gives false, so a
     * fresh install shows the accept and decline buttons.
     */
    public boolean isUserReadAndAgreedEndUserLicense(){
        return getEndUserLicenseAgreementStatus();
    }

    public boolean getEndUserLicenseAgreementStatus(){
        SharedPreferences sharedPreference = context.getSharedPreferences(userReadsAndAgreedLicensePreference, Context.MODE_PRIVATE);
        return sharedPreference.getBoolean(userReadsAndAgreedLicensePreference, false);
    }

    /**
     * A missing value reads as false here, while initPreference writes true for this key when it
     * is missing, so the result depends on whether initPreference ran first.
     */
    public boolean isUserPreferSlideUpSoundEffect(){
        SharedPreferences sharedPreference = context.getSharedPreferences(usesSlideUpEventsSoundEffect, Context.MODE_PRIVATE);
        return sharedPreference.getBoolean(usesSlideUpEventsSoundEffect, false);
    }

    /**
     * As with the sound flag, a missing value reads as false here but is written as true by
     * initPreference.
     */
    public boolean isUserPreferClickDayTriggerDetails(){
        SharedPreferences sharedPreference = context.getSharedPreferences(dayClickShowDetailPreference, Context.MODE_PRIVATE);
        return sharedPreference.getBoolean(dayClickShowDetailPreference, false);
    }

    /**
     * Returns the raw stored code: 1, 2, or 0 when nothing is stored.
     */
    public int getMonthDayNumberFormat(){
        SharedPreferences sharedPreference = context.getSharedPreferences(useGeezNumberForMonthPreference, Context.MODE_PRIVATE);
        return sharedPreference.getInt(useGeezNumberForMonthPreference, 0);
    }

    public int getYearDayNumberFormat(){
        SharedPreferences sharedPreference = context.getSharedPreferences(useGeezNumberForYearPreference, Context.MODE_PRIVATE);
        return sharedPreference.getInt(useGeezNumberForYearPreference, 0);
    }

    /**
     * Writes true only when the stored flag is false or missing; once true, repeated accepts make
     * no further write.
     */
    public void setUserReadsAndAcceptedAgreement(){
        SharedPreferences sharedPreference;
        SharedPreferences.Editor editor;

        sharedPreference = context.getSharedPreferences(userReadsAndAgreedLicensePreference, Context.MODE_PRIVATE);
        if(sharedPreference.getBoolean(userReadsAndAgreedLicensePreference, false) == false){
            editor = sharedPreference.edit();
            editor.putBoolean(userReadsAndAgreedLicensePreference, true);
            editor.commit();
        }
    }

    /**
     * One reader for all four notification kinds, because each kind uses its key as both the file
     * name and the entry name.
     */
    public boolean isNotificationPreferred(String preferenceName){
        SharedPreferences sharedPreference = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
        return sharedPreference.getBoolean(preferenceName, true);
    }

    /**
     * Checks the switch only when the stored format is Geez; otherwise it keeps the state set by
     * its layout. It writes the same 1/2 codes as the month toggle but redraws no background.
     */
    private void registerMonthDayFormatSwitch(Switch switchButton){

        if(isGeezPreferenceForCalendar())
            switchButton.setChecked(true);

        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SharedPreferences sharedPreference = context.getSharedPreferences(
                                                    useGeezNumberForMonthPreference,
                                                    Context.MODE_PRIVATE
                                                    );

                SharedPreferences.Editor editor = sharedPreference.edit();

                editor.putInt(useGeezNumberForMonthPreference, (b)?1:2);
                editor.commit();
            }
        });
    }

    /**
     * Year counterpart of the month switch; unlike the year toggle, it sends no widget update
     * after writing.
     */
    private void registerYearDayFormatSwitch(Switch switchButton){

        if(isGeezPreferenceForWidget())
            switchButton.setChecked(true);

        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SharedPreferences sharedPreference = context.getSharedPreferences(
                                                    useGeezNumberForYearPreference,
                                                    Context.MODE_PRIVATE
                                                    );

                SharedPreferences.Editor editor = sharedPreference.edit();

                editor.putInt(useGeezNumberForYearPreference, (b)?1:2);
                editor.commit();
            }
        });
    }

    /**
     * Same pattern for the sound flag, storing the boolean directly.
     */
    private void registerSlideUpSoundSwitch(Switch switchButton){

        if(isUserPreferSlideUpSoundEffect())
            switchButton.setChecked(true);

        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SharedPreferences sharedPreference = context.getSharedPreferences(
                                                    usesSlideUpEventsSoundEffect,
                                                    Context.MODE_PRIVATE
                                                    );

                SharedPreferences.Editor editor = sharedPreference.edit();

                editor.putBoolean(usesSlideUpEventsSoundEffect, b);
                editor.commit();
            }
        });
    }

    /**
     * Same pattern for the day-cell popup flag.
     */
    private void registerDayCellPopupDetails(Switch switchButton){

        if(isUserPreferClickDayTriggerDetails())
            switchButton.setChecked(true);

        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SharedPreferences sharedPreference = context.getSharedPreferences(
                        dayClickShowDetailPreference,
                        Context.MODE_PRIVATE
                );

                SharedPreferences.Editor editor = sharedPreference.edit();

                editor.putBoolean(dayClickShowDetailPreference, b);
                editor.commit();
            }
        });
    }

    /**
     * Sends ACTION_APPWIDGET_UPDATE straight to the small provider with the ids of its placed
     * widgets, so each one redraws and picks up the new year format. With no widgets placed, the
     * id array is empty.
     */
    private void updateSmallWidgetsForNumberFormat() {
        Intent updateWidget = new Intent(this, WidgetSmallProvider.class);
        updateWidget.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        final int[] appWidgetIds = AppWidgetManager.getInstance(getApplication()).
                getAppWidgetIds(new ComponentName(getApplication(),WidgetSmallProvider.class));
        updateWidget.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        sendBroadcast(updateWidget);
    }

    /**
     * Same broadcast, aimed at WidgetProvider and its placed widgets.
     */
    private void updateMediumWidgetsForNumberFormat() {
        Intent updateWidget = new Intent(this, WidgetProvider.class);
        updateWidget.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        final int[] appWidgetIds = AppWidgetManager.getInstance(getApplication()).
                getAppWidgetIds(new ComponentName(getApplication(),WidgetProvider.class));
        updateWidget.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        sendBroadcast(updateWidget);
    }

    /**
     * Same broadcast, aimed at WidgetLargeProvider and its placed widgets.
     */
    private void updateLargeWidgetsForNumberFormat() {
        Intent updateWidget = new Intent(this, WidgetLargeProvider.class);
        updateWidget.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        final int[] appWidgetIds = AppWidgetManager.getInstance(getApplication()).
                getAppWidgetIds(new ComponentName(getApplication(),WidgetLargeProvider.class));
        updateWidget.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        sendBroadcast(updateWidget);
    }
}
