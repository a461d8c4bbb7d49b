/*
 * An activity that converts a date between the Ethiopian and Gregorian calendars using two sets of
 * three NumberPickers (day, month, year), and shows how far the chosen date lies from today. A
 * change on any picker updates the matching selection field, adjusts the day picker's range where
 * needed, and calls one of two sync methods. The sync method converts the date through
 * CalendarCore, writes the result into the other calendar's fields and pickers, then refreshes the
 * difference readout and both full-date labels. Setup order is onCreate, then initCalendar, which
 * finds the views, sets the picker ranges, jumps to today, and only then attaches the change
 * listeners.
 */
package evsanix.habesha_calendar;

import android.content.Context;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import evsanix.habesha_calendar.Classes.CalendarCore;
import evsanix.habesha_calendar.Classes.Common;

public class ConvertorActivity extends AppCompatActivity {

    /**
     * Assigned from getApplicationContext in onCreate, so it is still null while the constructor
     * runs.
     */
    Context context;
    private int orientation;
    View v = null;
    /**
     * The converter and calendar helper behind every conversion, month list, day name and
     * leap-year check on this screen.
     */
    CalendarCore cc = null;

    NumberPicker etDayPicker;
    NumberPicker etMonthPicker;
    NumberPicker etYearPicker;
    NumberPicker gcDayPicker;
    NumberPicker gcMonthPicker;
    NumberPicker gcYearPicker;

    TextView txtDateDifference;
    TextView txtDay;
    TextView txtMonth;
    TextView txtYear;


    /**
     * The six selection fields mirror what the pickers show and are the inputs each sync method
     * converts from.
     */
    int etDay = 0;
    int etMonth = 0;
    int etYear = 0;
    int gcDay = 0;
    int gcMonth = 0;
    int gcYear = 0;

    /**
     * Today's date in both calendars, copied from Common; the init methods use these values as the
     * pickers' starting values.
     */
    int presentGcDay;
    int presentGcMonth;
    int presentGcYear;
    int presentEtDay = 0;
    int presentEtMonth = 0;
    int presentEtYear = 0;

    /**
     * Every default set here is overwritten by setPresentDays at the end of the constructor.
     */
    public ConvertorActivity() {
        etDay = 1;
        etMonth = 1;
        etYear = 2000;

        gcDay = 1;
        gcMonth = 1;
        gcYear = 2008;

        cc = new CalendarCore(context);
        setPresentDays();
    }

    private void setPresentDays() {

        // Each chained assignment sets both the present value and the current selection to today's
        // value from Common.
        presentGcDay = gcDay = Common.presentGcDay;
        presentGcMonth = gcMonth = Common.presentGcMonth;
        presentGcYear = gcYear = Common.presentGcYear;

        presentEtDay = etDay = Common.presentDay;
        presentEtMonth = etMonth = Common.presentMonth;
        presentEtYear = etYear = Common.presentYear;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convertor);
        context = getApplicationContext();
        orientation = getResources().getConfiguration().orientation;
        initCalendar();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void syncEtSelectedDaysToGc() {
        // The converter returns a "day/month/year" string that is split into three parts. The
        // month goes in minus one here, while the reverse direction passes gcMonth unchanged.
        String[] date = cc.ECtoGC_Converter(etDay, etMonth - 1, etYear).split("/");

        gcDay = Integer.parseInt(date[0]);
        gcMonth = Integer.parseInt(date[1]);
        gcYear = Integer.parseInt(date[2]);

        // The Gregorian day range must follow the converted month and year, for example 29 for
        // February of a leap year, before the converted day is set on the picker.
        int maxDay = cc.gcMonthDaysCount(gcMonth, gcYear);

        NumberPicker gcDayPicker = findViewById(R.id.number_picker_gc_day);

        // NumberPicker.setValue does not fire the value-change listener, so writing the other
        // calendar's pickers here does not start a sync back the other way.
        gcDayPicker.setMaxValue(maxDay);
        gcDayPicker.setValue(gcDay);
        gcMonthPicker.setValue(gcMonth);
        gcYearPicker.setValue(gcYear);

        dayCountFromPresentDay();
        setGregorianFullDate();
        setEthiopianFullDate();

    }

    private void syncGcSelectedDaysToEt() {
        String[] date = cc.GCtoEC_Converter(gcDay, gcMonth, gcYear).split("/");

        etDay = Integer.parseInt(date[0]);
        etMonth = Integer.parseInt(date[1]);
        etYear = Integer.parseInt(date[2]);

        // Ethiopian months 1 to 12 always have 30 days. Only month 13 needs the
        // leap-year-dependent count.
        if (etMonth != 13)
            etDayPicker.setMaxValue(30);
        else {
            int maxDay = getPagumeDays(etYear);
            etDayPicker.setMaxValue(maxDay);

        }
        etDayPicker.setValue(etDay);
        etMonthPicker.setValue(etMonth);
        etYearPicker.setValue(etYear);

        dayCountFromPresentDay();
        setGregorianFullDate();
        setEthiopianFullDate();
    }

    private void initCalendar() {

        initControls();

        // Runs after initControls has already gone to today, and resets the selection fields to
        // today's date.
        setPresentDays();

        // The listeners are attached last, so the setup work above does not trigger them.
        bindEtDatePickerEvents();
        bindGcDatePickerEvents();
    }

    private void initControls() {

        etDayPicker = findViewById(R.id.number_picker_et_day);
        etMonthPicker = findViewById(R.id.number_picker_et_month);
        etYearPicker = findViewById(R.id.number_picker_et_year);

        gcDayPicker = findViewById(R.id.number_picker_gc_day);
        gcMonthPicker = findViewById(R.id.number_picker_gc_month);
        gcYearPicker = findViewById(R.id.number_picker_gc_year);

        txtDateDifference = findViewById(R.id.text_age_calculated);
        txtYear = findViewById(R.id.text_year);
        txtMonth = findViewById(R.id.text_month);
        txtDay = findViewById(R.id.text_day);

        Button resetButton = findViewById(R.id.btnResetToCurrentDay);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToCurrentDay();
            }
        });

        initEcDatePicker();
        initGcDatePicker();
        // Done before the listeners exist; it fills both sets of pickers and labels with today's
        // date.
        navigateToCurrentDay();

    }

    private void initEcDatePicker() {

        etMonthPicker.setMinValue(1);
        etMonthPicker.setMaxValue(13);
        // Thirteen month names appear in place of the numbers 1 to 13.
        etMonthPicker.setDisplayedValues(cc.getEtMonthsList());

        etDayPicker.setMinValue(1);
        etDayPicker.setMaxValue(30);

        // The Ethiopian year range 1900–2050 sits eight years behind the Gregorian range of
        // 1908–2058.
        etYearPicker.setMinValue(1900);
        etYearPicker.setMaxValue(2050);

        etDayPicker.setValue(presentEtDay);
        etMonthPicker.setValue(presentEtMonth);
        etYearPicker.setValue(presentEtYear);

    }

    private void initGcDatePicker() {

        gcMonthPicker.setMinValue(1);
        gcMonthPicker.setMaxValue(12);
        gcMonthPicker.setDisplayedValues(cc.getGcMonthsList());

        gcDayPicker.setMinValue(1);
        gcDayPicker.setMaxValue(31);

        gcYearPicker.setMinValue(1908);
        gcYearPicker.setMaxValue(2058);

        gcDayPicker.setValue(presentGcDay);
        gcMonthPicker.setValue(presentGcMonth);
        gcYearPicker.setValue(presentGcYear);
    }

    private void bindEtDatePickerEvents() {

        final NumberPicker dayPicker = findViewById(R.id.number_picker_et_day);
        dayPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                etDay = newVal;
                syncEtSelectedDaysToGc();
            }
        });

        NumberPicker monthPicker = findViewById(R.id.number_picker_et_month);
        monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                etMonth = newVal;

                // Month 13 (Pagume) has only 5 or 6 days
                if (etMonth != 13)
                    dayPicker.setMaxValue(30);
                else {
                    // Any day above 5 becomes the last day of month 13. For example, day 20
                    // becomes 6 in a leap year and 5 otherwise. The day picker's own value is not
                    // set here, so the sync reads the adjusted etDay.
                    int maxDay = getPagumeDays(etYear);

                    if (etDay > 5)
                        etDay = maxDay;
                    dayPicker.setMaxValue(maxDay);

                }
                syncEtSelectedDaysToGc();
            }
        });

        NumberPicker yearPicker = findViewById(R.id.number_picker_et_year);
        yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                etYear = newVal;

                // Only month 13 changes length from year to year, so for other months the day
                // range stays at 30.
                if (etMonth == 13) {
                    int maxDay = getPagumeDays(etYear);

                    dayPicker.setMaxValue(maxDay);

                    // Moving from a leap year to a common year turns Pagume 6 into 5.
                    if (etDay > maxDay) {
                        etDay = maxDay;
                    }
                }

                syncEtSelectedDaysToGc();
            }
        });

    }

    private void bindGcDatePickerEvents() {

        final NumberPicker dayPicker = findViewById(R.id.number_picker_gc_day);
        dayPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                gcDay = newVal;
                syncGcSelectedDaysToEt();
            }
        });

        NumberPicker monthPicker = findViewById(R.id.number_picker_gc_month);
        monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                gcMonth = newVal;

                // The day picker's maximum is set to the new month's length, for example 30 for
                // month 4, so it cannot offer days that month lacks.
                int gcMaxDay = cc.gcMonthDaysCount(gcMonth, gcYear);

                dayPicker.setMaxValue(gcMaxDay);

                // A day past the new month's end is clamped to its last day.
                if (gcDay > gcMaxDay) {
                    gcDay = gcMaxDay;
                }

                syncGcSelectedDaysToEt();
            }
        });

        NumberPicker yearPicker = findViewById(R.id.number_picker_gc_year);
        yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                gcYear = newVal;

                // Only February changes length with the year. A selected 29th becomes 28 when the
                // new year is not a leap year.
                if (gcMonth == 2) {
                    int maxDay = cc.gcMonthDaysCount(gcMonth, gcYear);

                    dayPicker.setMaxValue(maxDay);

                    if (gcDay == 29) {
                        gcDay = maxDay;
                    }
                }
                syncGcSelectedDaysToEt();

            }
        });


    }

    // Number of days in Pagume (month 13) for the given Ethiopian year
    private int getPagumeDays(int etYear) {

        int daysCount;
        // In a leap Ethiopian year, as judged by CalendarCore, month 13 has 6 days; in any other
        // year it has 5.
        if (cc.isLeapYear(etYear))
            daysCount = 6;
        else
            daysCount = 5;

        return daysCount;
    }

    /**
     * Used at startup and by the reset button.
     */
    private void navigateToCurrentDay() {

        etDay = Common.presentDay;
        etMonth = Common.presentMonth;
        etYear = Common.presentYear;

        // Converting to Gregorian and then back to Ethiopian puts both sets of pickers and both
        // day ranges in line with today.
        syncEtSelectedDaysToGc();
        syncGcSelectedDaysToEt();

        // These run after the syncs, so their today-based labels replace the ones the syncs just
        // wrote.
        setEthiopianCurrentDate();
        setGregorianCurrentDate();
    }

    private void dayCountFromPresentDay() {

        String selectedFullDate = gcDay + "." + gcMonth + "." + gcYear;

        String currentFullDate = Common.presentGcDay + "." + Common.presentGcMonth + "." + Common.presentGcYear;

        // The dates go in as "day.month.year" strings with today first. Only the sign of the
        // result is used to pick the direction label.
        long signedDifference = CalendarCore.getDateDiff(currentFullDate, selectedFullDate);

        int direction = 0;

        if (signedDifference < 0)
            direction = 1;
        else if (signedDifference > 0)
            direction = 2;
        else
            direction = 0;

        // The number of leap years found by CalendarCore is taken off the absolute day count
        // before the split into units of 365 and 30 days.
        long leapYearCount = cc.countLeapYearsSince(etYear);
        long difference = Math.abs(signedDifference) - leapYearCount;

        // For example, 400 days less 1 leap day gives 399, which is 1 year with 34 left, then 1
        // month and 4 days.
        long years = (difference / 365);
        difference = difference % 365;

        long months = (difference / 30);
        long days = difference % 30;

        TextView txtDateDifference = findViewById(R.id.text_age_calculated);

        TextView txtYear = findViewById(R.id.text_year);
        TextView txtMonth = findViewById(R.id.text_month);
        TextView txtDay = findViewById(R.id.text_day);

        // A positive difference and a negative difference each get their own label. When the
        // selected date is today, the label is empty.
        if (direction == 2)
            txtDateDifference.setText("ወደ - ፊት");
        else if (direction == 1)
            txtDateDifference.setText("ወደ - ኋላ");
        else
            txtDateDifference.setText("");

        txtYear.setText("" + years);
        txtMonth.setText("" + months);
        txtDay.setText("" + days);
    }

    private void setEthiopianFullDate() {

        String dayName = cc.getDayName(etDay, etMonth, etYear);
        TextView txtEthiopianFullDate = findViewById(R.id.txtEthiopianFullDate);
        // Month, day and year are read from the Ethiopian pickers, while the day name comes from
        // the selection fields.
        txtEthiopianFullDate.setText(dayName + "\u1365  " + cc.getMonthName(etMonthPicker.getValue()) + " "
                + etDayPicker.getValue() + "\u1365 " + etYearPicker.getValue() + " ዓም");
    }

    private void setGregorianFullDate() {
        // The Gregorian day name is looked up from the Ethiopian selection fields. The rest of the
        // label comes from the Gregorian pickers.
        String gcDayName = cc.getGcDayName(etDay, etMonth, etYear);
        TextView txtGregorianFullDate = findViewById(R.id.txtGregorianFullDate);
        txtGregorianFullDate.setText(gcDayName + ",  " + cc.getMonthNameGc(gcMonthPicker.getValue()) + " "
                + gcDayPicker.getValue() + ", " + gcYearPicker.getValue() + " GC");
    }

    private void setEthiopianCurrentDate() {

        String dayName = cc.getDayName(Common.presentDay, Common.presentMonth, Common.presentYear);

        TextView txtEthiopianFullDate = findViewById(R.id.txtEthiopianFullDate);

        // Built from Common's present values rather than the pickers, and without the year suffix
        // that setEthiopianFullDate adds.
        txtEthiopianFullDate.setText(dayName + "\u1365  " + cc.getMonthName(Common.presentMonth) + " "
                + Common.presentDay + "\u1365 " + Common.presentYear);
    }

    private void setGregorianCurrentDate() {
        // As in setGregorianFullDate, the day name comes from the Ethiopian present values. Month,
        // day and year come from Common's Gregorian present values.
        String gcDayName = cc.getGcDayName(Common.presentDay, Common.presentMonth, Common.presentYear);
        TextView txtGregorianFullDate = findViewById(R.id.txtGregorianFullDate);
        txtGregorianFullDate.setText(gcDayName + ",  " + cc.getMonthNameGc(Common.presentGcMonth) + " "
                + Common.presentGcDay + ", " + Common.presentGcYear);
    }
}
