/*
 * Lists the holidays of the year held in Common.cYear, built from Month.getEventList and
 * CalendarCore name lookups, in a ListView in portrait or a GridView in landscape. onCreate picks
 * the view by orientation, binds it, wires the previous/next year buttons and fills the year
 * header. The buttons and horizontal swipes both change Common.cYear by one, rebind the same view
 * with a freshly built list and refresh the header. Long-pressing a list row opens
 * NationalDayDetailsActivity with that row's name. The displayed year lives in Common, so any
 * other code that reads Common.cYear sees the same value.
 */
package evsanix.habesha_calendar;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import evsanix.habesha_calendar.Adapters.NationalDaysAdapter;
import evsanix.habesha_calendar.Classes.CalendarCore;
import evsanix.habesha_calendar.Classes.Common;
import evsanix.habesha_calendar.Classes.EventTemplate;
import evsanix.habesha_calendar.Classes.Month;

public class NationalDaysActivity extends AppCompatActivity {
    private TextView textViewYearHeader;
    private ListView listViewNationalDays;
    private GridView gridViewNationalDays;
    private int orientation;
    private Context context;
    /**
     * These fields are static, so every instance shares one touch-down point; onTouchEvent sets it
     * on ACTION_DOWN and reads it on ACTION_UP.
     */
    static float startX = 0.0f;
    static float startY = 0.0f;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_national_days);
        context = getApplicationContext();



        // Only one of the two collection views is found and bound, so the other field stays null,
        // and every later rebind chooses the view from this saved orientation.
        orientation = getResources().getConfiguration().orientation;
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                listViewNationalDays = findViewById(R.id.listview_national_day_row);
                bindNationalDays(listViewNationalDays);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                gridViewNationalDays = findViewById(R.id.gridview_national_day_row);
                bindNationalDays(gridViewNationalDays);
                break;
            default:
                // Any other orientation value, such as undefined, returns here and skips the
                // navigation buttons and the year header.
                return;
        }
        bindNavigationButtonsEvent();
        textViewYearHeader = findViewById(R.id.text_year_value);
        updateYearHeader();

    }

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

    private void bindNationalDays(ListView listViewNationalDays) {
        final EventTemplate[] eventList = getNationalDaysList(Common.cYear);
        listViewNationalDays.setAdapter(new NationalDaysAdapter(NationalDaysActivity.this, eventList));
        // Storing the view in the field lets loadPrevYear, loadNextYear and navigateToCurrentDay
        // rebind it later.
        this.listViewNationalDays = listViewNationalDays;

        listViewNationalDays.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> av, View v, int pos, long id) {

                Intent intent = new Intent(context, NationalDayDetailsActivity.class);
                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from the
                // application context rather than from an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // pos indexes the same eventList array given to the adapter, so the extras
                // describe the pressed row; the details screen matches on this name.
                intent.putExtra("NATIONAL_DAY_NAME", eventList[pos].dayName);
                intent.putExtra("NATIONAL_DAY_IMAGE_ID", eventList[pos].imageId);
                context.startActivity(intent);

                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

    }

    private void bindNationalDays(GridView gridViewNationalDays) {
        EventTemplate[] eventList = getNationalDaysList(Common.cYear);
        gridViewNationalDays.setAdapter(new NationalDaysAdapter(NationalDaysActivity.this, eventList));
        this.gridViewNationalDays = gridViewNationalDays;

    }

    private void bindNavigationButtonsEvent() {
        ImageButton buttonPrevYear = findViewById(R.id.button_prev_year);
        ImageButton buttonNextYear = findViewById(R.id.button_next_year);
        buttonPrevYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPrevYear();
            }
        });
        buttonNextYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadNextYear();
            }
        });
    }

    private void updateYearHeader() {
        // A new preference object is created on each call, so a change to the Geez setting appears
        // on the next header refresh; both forms of the year get the same fixed suffix.
        if (new MyPreferenceActivity(context).isGeezPreferenceForCalendar()) {
            String geez = Common.getGeezYearEquivalent(Common.cYear);
            textViewYearHeader.setText(geez + " - ዓ.ም");
        } else {
            textViewYearHeader.setText(Common.cYear + " - ዓ.ም");
        }
    }

    private EventTemplate[] getNationalDaysList(int y) {
        Month mn = new Month(context);
        // Each row holds a month code at index 0 and a day at index 1; the result has one
        // EventTemplate per row.
        int[][] eventList = mn.getEventList(y);
        EventTemplate[] nationalDaysList = new EventTemplate[eventList.length];

        CalendarCore cc = new CalendarCore(context);
        for (int i = 0; i < eventList.length; i++) {
            int month = eventList[i][0];
            int day = eventList[i][1];
            int imageId=0;
            String currentHoliday = "";
            // Movable holidays encode their kind as an offset added to the month number
            if (month >= 500) {
                // The thresholds are tested from the largest down, so 505 is read as Adha in month
                // 5 instead of matching the >= 100 Siklet test. A plain month below 100, such as
                // 1, gets no movable-holiday name, and it is the only case that asks getEventImage
                // for an image id.
                currentHoliday = "Adha";
                month = month - 500;
            } else if (month >= 400) {
                currentHoliday = "Fitur";
                month = month - 400;
            } else if (month >= 300) {
                currentHoliday = "Mewlid";
                month = month - 300;
            } else if (month >= 200) {
                currentHoliday = "Fasika";
                month = month - 200;
            } else if (month >= 100) {
                currentHoliday = "Siklet";
                month = month - 100;
            } else {
                currentHoliday = "";
                imageId = getEventImage(eventList[i][1], month);
            }

            // The holiday-name lookup receives month - 1, while the month-name and day-name
            // lookups receive the decoded month itself; eventList[i][1] holds the same value as
            // day.
            String eventName = cc.getHolydayString(eventList[i][1], month - 1, y, currentHoliday);
            String monthName = cc.getMonthName(month);
            String dayName = cc.getDayName(eventList[i][1], month, y);
            String eventDate = dayName + ", " + monthName + " " + eventList[i][1];
            nationalDaysList[i] = new EventTemplate(day, month, eventName, eventDate, null, imageId);
        }

        //SORT ASCENDING
        for (int i = 0; i < nationalDaysList.length; i++) {
            // Both indices sweep the whole array, and the code swaps whenever entry i falls
            // earlier than entry j, by month and then by day. After each outer pass, the first i +
            // 1 entries are in ascending order. For example, with [(5,3),(1,7)], at i=0 and j=1
            // there is no swap; at i=1 and j=0, (1,7) is earlier, so the entries swap to give
            // [(1,7),(5,3)]. The sort costs n squared comparisons.
            for (int j = 0; j < nationalDaysList.length; j++) {
                if (nationalDaysList[i].month < nationalDaysList[j].month ||
                        (nationalDaysList[i].month == nationalDaysList[j].month &&
                                nationalDaysList[i].day < nationalDaysList[j].day) ){
                    //SWAP
                    EventTemplate temp = nationalDaysList[i];
                    nationalDaysList[i] = nationalDaysList[j];
                    nationalDaysList[j] = temp;
                }
            }
        }
        //SORTED
        return nationalDaysList;
    }

    private int getEventImage(int day, int month) {
        return 0;
    }

    private void navigateToCurrentDay() {
        // The list is rebound and the header refreshed only when the year differs from
        // Common.presentYear.
        if (Common.cYear != Common.presentYear) {
            Common.cYear = Common.presentYear;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                bindNationalDays(listViewNationalDays);
            } else {
                bindNationalDays(gridViewNationalDays);
            }
            updateYearHeader();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent touchevent)
    {
        switch (touchevent.getAction())
        {
            // when user first touches the screen we get x and y coordinate
            case MotionEvent.ACTION_DOWN:
            {
                // The finger-down position is the reference for judging a swipe when the finger
                // lifts.
                startX = touchevent.getX();
                startY = touchevent.getY();
                break;
            }
            case MotionEvent.ACTION_UP:
            {
                // A swipe counts only if the horizontal travel is more than 100 pixels and larger
                // than the vertical travel. For example, down at (50, 300) and up at (200, 340)
                // moves 150 across and 40 down, so the previous year loads. Up at (120, 300) moves
                // only 70 and does nothing.
                float currentX = touchevent.getX();
                float currentY = touchevent.getY();
                //if left to right sweep event on screen
                if (startX  + 100 <  currentX)
                {
                    if (Math.abs(currentX - startX) >
                            Math.abs(currentY - startY))
                    {
                        loadPrevYear();
                    }
                }
                //if right to left sweep event on screen
                else if (startX > currentX + 100 )
                {
                    if (Math.abs(currentX - startX) >
                            Math.abs(currentY - startY))
                    {
                        loadNextYear();
                    }
                }
                break;
            }
        }
        // Returning false reports the touch event as not consumed.
        return false;
    }

    private void loadPrevYear() {
        // The year moves only within 1900..2050: this method stops at 1900 and loadNextYear stops
        // at 2050. A refused step leaves the list and the header untouched.
        if (Common.cYear > 1900) {
            Common.cYear--;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                bindNationalDays(listViewNationalDays);
            } else {
                bindNationalDays(gridViewNationalDays);
            }
            updateYearHeader();
        }
    }

    private void loadNextYear() {
        if (Common.cYear < 2050) {
            Common.cYear++;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                bindNationalDays(listViewNationalDays);
            } else {
                bindNationalDays(gridViewNationalDays);
            }
            updateYearHeader();
        }
    }

}
