/*
 * Gathers helpers for the calendar screens: parsing and formatting Gregorian and Ethiopian dates,
 * showing spinners and blocking touches, compressing bitmaps, caching images with Picasso,
 * building Facebook links and checking connectivity. Ethiopian dates come from
 * CalendarCore.GCtoEC_Converter as day/month/year strings, which getDateInfo splits. Instance
 * methods rely on the Context given to the constructor. bindDatePicker and bindTimePicker attach
 * dialogs to buttons and write both display text and a hint in d/m/y or h:m:0 form, which
 * getDateInfo and getTimeInfo can parse back. The date picker's selection lives in the instance
 * fields etDay, etMonth and etYear, which every date picker bound through one instance shares.
 */
package evsanix.habesha_calendar.Classes;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import evsanix.habesha_calendar.Enums.ImageResourceEnum;
import evsanix.habesha_calendar.Models.MonthImageResourcesModel2;
import evsanix.habesha_calendar.R;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Utility {

    /**
     * These are public and not final, so any class can change the link target that
     * getFacebookPageURL builds.
     */
    public static String FACEBOOK_PAGE_ID = "sample-calendar-page";
    public static String FACEBOOK_URL = "https://www.facebook.com/sample-calendar-page";
    /**
     * These hold the Ethiopian date picker's current selection. initEtCalendarPicker seeds them,
     * the picker listeners update them and bindDatePicker's select button reads them. One set
     * serves every button bound through this instance, so only the most recently opened dialog is
     * tracked.
     */
    int etDay = 0, etMonth = 0, etYear = 0;
    NumberPicker etDayPicker, etMonthPicker, etYearPicker;

    public Utility(Context context) {
        this.context = context;
    }

    /**
     * CalendarCore is built with this context, and bindDatePicker and bindTimePicker create
     * Dialogs with it, which Android expects to be an Activity context.
     */
    Context context;

    /**
     * Plain holders filled by the parsers and getDateTimeInfo. No field is checked, so a parsed
     * month of 14 is stored as given.
     */
    public static class TimeInfo {
        public int hour;
        public int minute;
        public int second;
    }

    public static class DateInfo {
        public int day;
        public int month;
        public int year;
    }

    /**
     * Month here follows Calendar and starts at 0, unlike DateInfo from getDateInfo, which keeps
     * the month as written in the string.
     */
    public static class DateTimeInfo {
        public int day;
        public int month;
        public int year;
        public int hour;
        public int minute;
        public int second;
    }

    public static class CloudAddressInfo {
        public String root;
        public String document;
        public String collection;
    }

    /**
     * Calendar.add carries into larger fields, so adding 3 days to January 30 gives February 2.
     * Negative days move backward.
     */
    public static Date addDays(Date date, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, days);
        return cal.getTime();
    }

    /**
     * The result and its text format come entirely from CalendarCore.getDateDiff.
     */
    public String dayCountFromPresentDay(Date dateFrom, Date dateTo) {
        CalendarCore core = new CalendarCore(context);
        return core.getDateDiff(dateFrom, dateTo);
    }

    /**
     * split takes a regular expression, so "/" works as is but "." or "|" would need escaping.
     * "7/3/2016" gives day 7, month 3 and year 2016, and parts after the third are ignored. Any
     * failure, such as a null date, fewer than three parts or a part that is not a number, is
     * rethrown as a bare NumberFormatException.
     */
    public static DateInfo getDateInfo(String date, String separator) throws NumberFormatException {
        DateInfo dateInfo = new DateInfo();
        try {
            String[] splitDate = date.split(separator);
            dateInfo.day = Integer.parseInt(splitDate[0]);
            dateInfo.month = Integer.parseInt(splitDate[1]);
            dateInfo.year = Integer.parseInt(splitDate[2]);
            return dateInfo;
        } catch (Exception ne) {
            throw new NumberFormatException();
        }
    }

    /**
     * Three parts are required, so "9:30" fails with NumberFormatException. "9:30:0", the hint
     * form from bindTimePicker, parses to hour 9, minute 30 and second 0.
     */
    public static TimeInfo getTimeInfo(String time, String separator) throws NumberFormatException {
        TimeInfo timeInfo = new TimeInfo();
        try {
            String[] splitTime = time.split(separator);
            timeInfo.hour = Integer.parseInt(splitTime[0]);
            timeInfo.minute = Integer.parseInt(splitTime[1]);
            timeInfo.second = Integer.parseInt(splitTime[2]);
            return timeInfo;
        } catch (Exception ne) {
            throw new NumberFormatException();
        }
    }

    /**
     * Fields are read in the device's default time zone. Hour is in 24-hour form and month starts
     * at 0, so March 7 gives month 2.
     */
    public static DateTimeInfo getDateTimeInfo(Date d) {
        Calendar dateTime = Calendar.getInstance();
        dateTime.setTime(d);
        DateTimeInfo dateTimeInfo = new DateTimeInfo();
        dateTimeInfo.year = dateTime.get(Calendar.YEAR);
        dateTimeInfo.month = dateTime.get(Calendar.MONTH);
        dateTimeInfo.day = dateTime.get(Calendar.DAY_OF_MONTH);
        dateTimeInfo.hour = dateTime.get(Calendar.HOUR_OF_DAY);
        dateTimeInfo.minute = dateTime.get(Calendar.MINUTE);
        dateTimeInfo.second = dateTime.get(Calendar.SECOND);
        return dateTimeInfo;
    }

    /**
     * The 0-based month indexes monthsGcLong directly, so that array must start with January. The
     * root is the caller's collection and the year becomes the document name.
     */
    public static CloudAddressInfo getCloudAddressInfo(String root, Date dt) {
        Calendar dateTime = Calendar.getInstance();
        dateTime.setTime(dt);
        CloudAddressInfo cloudAddressInfo = new CloudAddressInfo();
        cloudAddressInfo.root = root;
        int month = dateTime.get(Calendar.MONTH);
        cloudAddressInfo.document = "" + dateTime.get(Calendar.YEAR);
        cloudAddressInfo.collection = Common.monthsGcLong[month];
        return cloudAddressInfo;
    }

    /**
     * The pattern uses the default locale, so month names follow the device language. March 7,
     * 2016 becomes "March 07, 2016".
     */
    public String getSimpleDateFormat(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy");
        return dateFormat.format(date);
    }

    /**
     * Same as getSimpleDateFormat but with a 12-hour clock and a day-period marker, for example
     * "March 07, 2016 02:05 PM".
     */
    public String getSimpleDateTimeFormat(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy hh:mm a");
        return dateFormat.format(date);
    }

    /**
     * month is 0-based as in Calendar.set, and the lenient Calendar rolls values out of range, so
     * month 12 gives January of the next year. Milliseconds are not reset and keep the value from
     * the moment of the call.
     */
    public static Date initCalendar(int year, int month, int day, int hour, int minute, int second) {
        Calendar dateTime = Calendar.getInstance();
        dateTime.set(year, month, day, hour, minute, second);
        return dateTime.getTime();
    }

    public static DateInfo getEthiopianDateInfo(Date date, Context context) {
        Calendar dateTime = Calendar.getInstance();
        dateTime.setTime(date);
        int day = dateTime.get(Calendar.DAY_OF_MONTH);
        // GCtoEC_Converter takes a 1-based month, hence the + 1 on the 0-based Calendar.MONTH.
        int month = dateTime.get(Calendar.MONTH) + 1;
        int year = dateTime.get(Calendar.YEAR);
        // Any failure in conversion or parsing returns null, so callers must check the result.
        try {
            CalendarCore core = new CalendarCore(context);
            String ecDate = core.GCtoEC_Converter(day, month, year);
            return getDateInfo(ecDate, "/");
        } catch (Exception ex) {
            return null;
        }
    }

    public static String getEthiopianDateFormatted(Date date, Context context) {
        Calendar dateTime = Calendar.getInstance();
        dateTime.setTime(date);
        String strEthiopianDate = "";
        int day = dateTime.get(Calendar.DAY_OF_MONTH);
        int month = dateTime.get(Calendar.MONTH) + 1;
        int year = dateTime.get(Calendar.YEAR);
        try {
            CalendarCore core = new CalendarCore(context);
            String ecDate = core.GCtoEC_Converter(day, month, year);
            DateInfo etInfo = getDateInfo(ecDate, "/");
            // monthsEtLong is indexed from 0 while the parsed month starts at 1. The output is the
            // month name, the day, a separator character and the year.
            strEthiopianDate = String.format("%s %s ፣ %s", Common.monthsEtLong[ (etInfo.month - 1)], etInfo.day, etInfo.year);
        } catch (Exception ex) {
            // Failures give this fixed text instead of an exception, so callers always receive a
            // string they can show.
            strEthiopianDate = "Date Has Issue.";
        }
        return strEthiopianDate;
    }

    /**
     * The spinner's parent must be a View. It is tinted while loading and made transparent again
     * when status is false.
     */
    public static void triggerSpinnerWithInactiveBackground(ProgressBar spinner, boolean status) {
        View progressBarView = ((View) spinner.getParent());
        if (status) {
            spinner.setVisibility(View.VISIBLE);
            progressBarView.setBackgroundColor(spinner.getContext().getResources().getColor(R.color.colorDarkWhiteTransparent));
        } else {
            spinner.setVisibility(View.GONE);
            progressBarView.setBackgroundColor(spinner.getContext().getResources().getColor(R.color.colorTransparent));
        }
    }

    public static void triggerSpinner(ProgressBar spinner, boolean status) {
        if (status) {
            spinner.setVisibility(View.VISIBLE);
        } else {
            spinner.setVisibility(View.GONE);
        }
    }

    public static void displayLoadingFinalStatus(ProgressBar pb, boolean isCacheLoad) {
        ViewGroup parent = (ViewGroup) pb.getParent();
        ImageView ivBackground = null;
        // The loop does not stop at the first match, so the last ImageView among the spinner's
        // siblings receives the icon.
        for(int childCnt = 0; childCnt < parent.getChildCount(); childCnt++){
            View v = parent.getChildAt(childCnt);
            if(v instanceof ImageView){
                ivBackground = (ImageView)v;
            }
        }
        // true shows the success icon and false the failure icon. The spinner's own visibility is
        // left unchanged.
        if(isCacheLoad)
            ivBackground.setImageResource(R.drawable.ic_success_circle_24dp);
        else
            ivBackground.setImageResource(R.drawable.ic_failure_circle_24dp);
        ivBackground.setVisibility(View.VISIBLE);
    }

    public static void triggerSpinnerAndWindow(ProgressBar spinner, Window window, boolean status) {
        if (status) {
            spinner.setVisibility(View.VISIBLE);
            View progressBarView = ((View) spinner.getParent());
            progressBarView.setBackgroundResource(R.color.colorWhiteTransparent);
            progressBarView.setVisibility(View.VISIBLE);
            // FLAG_NOT_TOUCHABLE makes the window ignore all touches until a matching call with
            // status false clears it.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            spinner.setVisibility(View.GONE);
            View progressBarView = ((View) spinner.getParent());
            progressBarView.setVisibility(View.GONE);
            progressBarView.setBackgroundResource(R.color.colorTransparent);

            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    /**
     * Blocks touches the same way as triggerSpinnerAndWindow but changes no view. Every call with
     * true needs a later call with false.
     */
    public static void changeWindowState(Window window, boolean isWait) {
        if (isWait) {
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    /**
     * Encodes as JPEG at quality 100, the highest. JPEG has no alpha channel, so transparent
     * pixels are not kept.
     */
    public static byte[] getByteData(Context context, Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * dataRate is the JPEG quality passed to Bitmap.compress, from 0 to 100. Lower values give
     * smaller arrays.
     */
    public static byte[] getByteData(Context context, Bitmap image, int dataRate) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, dataRate, baos);
        return baos.toByteArray();
    }

    public static void loadImageViaPicasso(Context context, ImageView iv, final String url) {
        // A null or empty url leaves the view untouched. Otherwise the url is stored as the view's
        // content description.
        if (url != null && !url.isEmpty() ) {
            iv.setContentDescription(url);
            // The first fetch checks only Picasso's cache (OFFLINE). On a hit the image is loaded
            // from cache into iv; on a miss it is downloaded and then shown. Errors in the second
            // stage are ignored, so iv keeps what it had.
            Picasso.with(context).load(url).networkPolicy(NetworkPolicy.OFFLINE).fetch(new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    Picasso.with(context).load(url).networkPolicy(NetworkPolicy.OFFLINE).fetch(new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            Picasso.with(context).load(url).networkPolicy(NetworkPolicy.OFFLINE).into(iv);
                        }

                        @Override
                        public void onError() {

                        }
                    });
                }

                @Override
                public void onError() {
                    Picasso.with(context).load(url).fetch(new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            Picasso.with(context).load(url).into(iv);
                        }

                        @Override
                        public void onError() {

                        }
                    });
                }
            });
        }
    }

    /**
     * Follows the same cache-then-network order as loadImageViaPicasso but shows nothing. It also
     * keeps a per-id count of cache hits in Common.latestImageDownloadCount.
     */
    public static void cacheImageViaPicasso(Context context, String url, final String id) {
        Picasso.with(context).load(url).networkPolicy(NetworkPolicy.OFFLINE).fetch(new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
                Picasso.with(context).load(url).networkPolicy(NetworkPolicy.OFFLINE).fetch(new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        Picasso.with(context).load(url).networkPolicy(NetworkPolicy.OFFLINE);
                        try {

                            // The count is stored as a string and goes up by one per cache hit.
                            // Downloads made in the onError branch add nothing. When the count
                            // reaches exactly 13, the resource with this id is marked Cached
                            // through MonthImageResourcesModel2. Any exception from parsing the id
                            // or the count, or from flagging, is swallowed.
                            int cnt = Integer.parseInt(Common.latestImageDownloadCount.get(id)) + 1;
                            Common.latestImageDownloadCount.put(id, "" + cnt);
                            if(cnt == 13){
                                MonthImageResourcesModel2 mirm = new MonthImageResourcesModel2(context, null, null);
                                int iId = Integer.parseInt(id);
                                mirm.setId(iId);
                                mirm.setSt(ImageResourceEnum.Cached.ordinal());
                                mirm.flagImageResourceAsCached(iId);
                            }
                        } catch (Exception ex){ }
                    }

                    @Override
                    public void onError() {

                    }
                });
            }

            @Override
            public void onError() {
                Picasso.with(context).load(url).fetch(new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        Picasso.with(context).load(url);
                    }

                    @Override
                    public void onError() {

                    }
                });
            }
        });
    }

    /**
     * Each click builds a new dialog and rebinds the shared picker fields, so the selection starts
     * from Common's present date every time.
     */
    public void bindDatePicker(final Button targetButton) {
        targetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Dialog d = new Dialog(context);
                d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d.setContentView(R.layout.template_et_date_picker);

                etDayPicker = d.findViewById(R.id.number_picker_et_day);
                etMonthPicker = d.findViewById(R.id.number_picker_et_month);
                etYearPicker = d.findViewById(R.id.number_picker_et_year);
                Button selectButton = d.findViewById(R.id.btn_et_date_picker_select);

                initEtCalendarPicker(etDayPicker, etMonthPicker, etYearPicker);

                selectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The text is for display; the hint carries the d/m/y form that
                        // getDateInfo parses. For day 7, month 3 and year 2008 the hint is
                        // "7/3/2008" and the text is monthsEtLong[2] followed by " 7, 2008".
                        targetButton.setText(Common.monthsEtLong[etMonth - 1] + " " + etDay + ", " + etYear);
                        targetButton.setHint(etDay + "/" + etMonth + "/" + etYear);
                        d.dismiss();
                    }
                });

                //Assign width and height to the date picker dialog
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                d.getWindow().setAttributes(lp);
                d.getWindow().setBackgroundDrawableResource(R.color.colorExtemDarkerGray);
                d.show();
            }
        });
    }

    /**
     * Unlike the date dialog, this window keeps its default size and background.
     */
    public void bindTimePicker(final Button targetButton) {
        targetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog d = new Dialog(context);
                d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d.setContentView(R.layout.template_time_picker);

                Button selectButton = d.findViewById(R.id.btn_et_time_picker_select);
                TimePicker tp = d.findViewById(R.id.time_picker_popup);

                selectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getCurrentHour returns the 24-hour value and minutes are not padded, so
                        // 9:05 appears as "9:5". The hint adds a zero second so getTimeInfo can
                        // split it into three parts.
                        targetButton.setText(tp.getCurrentHour() + ":" + tp.getCurrentMinute());
                        targetButton.setHint(tp.getCurrentHour() + ":" + tp.getCurrentMinute() + ":" + "0");
                        d.dismiss();
                    }
                });

                d.show();
            }
        });
    }

    public void initEtCalendarPicker(NumberPicker etDayPicker, NumberPicker etMonthPicker, NumberPicker etYearPicker) {
        etMonthPicker.setMinValue(1);
        etMonthPicker.setMaxValue(13);
        etMonthPicker.setDisplayedValues(new CalendarCore(context).getEtMonthsList());

        etDayPicker.setMinValue(1);
        etDayPicker.setMaxValue(30);

        etYearPicker.setMinValue(1900);
        etYearPicker.setMaxValue(2050);

        etDayPicker.setValue(Common.presentDay);
        etMonthPicker.setValue(Common.presentMonth);
        etYearPicker.setValue(Common.presentYear);

        // NumberPicker.setValue does not fire value-change listeners, so the fields are seeded
        // here. Without this, pressing select with no change would use values left from an earlier
        // dialog.
        etDay = Common.presentDay;
        etMonth = Common.presentMonth;
        etYear = Common.presentYear;

        // Listeners are attached once per dialog, after the values have been seeded.
        bindEtDatePickerEvents(etDayPicker, etMonthPicker, etYearPicker);
    }

    private void bindEtDatePickerEvents(final NumberPicker etDayPicker, final NumberPicker etMonthPicker, final NumberPicker etYearPicker) {
        etDayPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                etDay = newVal;
            }
        });

        etMonthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                etMonth = newVal;
                // Month 13 has only 5 or 6 days, so the day range shrinks; every other month
                // allows 30. NumberPicker lowers its own value to fit a smaller maximum, and etDay
                // is lowered to match: day 28 becomes 6 in a leap year and 5 otherwise.
                if (newVal != 13) {
                    etDayPicker.setMaxValue(30);
                } else {
                    int pagumeDays = getPagumeDays(etYear);
                    if ((etDay > 5))
                        etDay = pagumeDays;
                    etDayPicker.setMaxValue(pagumeDays);
                }
            }
        });

        etYearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                etYear = newVal;
                // Only month 13 depends on the year, where a leap year allows 6 days and other
                // years 5.
                if (etMonth == 13) {
                    int pagumeDays = getPagumeDays(etYear);
                    etDayPicker.setMaxValue(pagumeDays);
                }
            }
        });
    }

    /**
     * The leap-year test is CalendarCore's, applied to the picked Ethiopian year.
     */
    private int getPagumeDays(int year) {
        return new CalendarCore(context).isLeapYear(year) ? 6 : 5;
    }

    /**
     * txtTargetDate must hold text that the Date(String) constructor can parse, or it throws
     * IllegalArgumentException. The buttons get the same text and hint forms as bindDatePicker and
     * bindTimePicker, so getDateInfo and getTimeInfo can read these values back.
     */
    public void bindDatePicked(TextView txtTargetDate, Button btnEtDate, Button btnTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(txtTargetDate.getText().toString()));
        String strEthiopianMonth;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR);
        CalendarCore core = new CalendarCore(context);
        String date = core.GCtoEC_Converter(day, month, year);
        btnEtDate.setHint(date);
        btnTime.setHint(calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":0");
        DateInfo etInfo = Utility.getDateInfo(date, "/");
        strEthiopianMonth = Common.monthsEtLong[etInfo.month - 1];
        btnEtDate.setText(strEthiopianMonth + " " + etInfo.day + ", " + etInfo.year);
        btnTime.setText(calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE));
    }

    /**
     * Chooses a link form for the installed Facebook app. Versions at or above the threshold get a
     * facewebmodal link that wraps the web URL, and older ones get a page link by id. Without the
     * app, the plain web URL is returned.
     */
    public static String getFacebookPageURL(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) {
                return "fb://facewebmodal/f?href=" + FACEBOOK_URL;
            } else {
                return "fb://page/" + FACEBOOK_PAGE_ID;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return FACEBOOK_URL;
        }
    }

    /**
     * getActiveNetworkInfo returns null when no network is active, which counts as not connected.
     * This needs the ACCESS_NETWORK_STATE permission, and it reports a network link rather than
     * proving the internet can be reached.
     */
    public boolean isInternetConnected(){
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static void showGenericFormErrorMessage(Context context){
        Toast.makeText(context, context.getResources().getString(R.string.generic_form_error_exception_message),Toast.LENGTH_LONG).show();
    }

    // Shifts the picked hour by six hours depending on the selected period index
    public static int get24HourFormat(int amPmSelIndex, int hour) {
        // Indexes 0 and 2 treat 12 specially: index 0 turns 3 into 9 and 12 into 6, and index 2
        // turns 3 into 21 and 12 into 18. Index 1 adds six (4 becomes 10) and index 3 subtracts
        // six (8 becomes 2). Any other index leaves the result at 0.
        int hour24 = 0;
        if(amPmSelIndex == 0 || amPmSelIndex == 2) {
            if(amPmSelIndex == 0) {
                hour24 = hour == 12 ? 6 : hour + 6;
            } else {
                hour24 = hour != 12 ? 18 + hour : 18;
            }
        } else if(amPmSelIndex == 1){
            hour24 = hour + 6;
        } else if(amPmSelIndex == 3){
            hour24 = hour - 6;
        }
        return hour24;
     }
}
