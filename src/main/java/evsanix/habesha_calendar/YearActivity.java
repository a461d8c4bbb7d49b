/*
 * Shows the 13 months of the year held in the shared Common.cYear, as a list in portrait or as a
 * grid otherwise. Buttons or a horizontal swipe move one year back or forward. Orientation is read
 * once in onCreate and only the matching view field is assigned, so every reload branches on that
 * stored value to reach the view that exists. Each year change rebuilds all 13 Month objects and a
 * new YearAdapter, then rewrites the header. The year stays between 1900 and 2050.
 */
package evsanix.habesha_calendar;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import evsanix.habesha_calendar.Adapters.YearAdapter;
import evsanix.habesha_calendar.Classes.Common;
import evsanix.habesha_calendar.Classes.Month;

import java.util.ArrayList;
import java.util.List;

/**
 * Navigate through a whole year
 */
public class YearActivity extends AppCompatActivity
{
    /**
     * Only one of these two is assigned, chosen by orientation in onCreate, and the other stays
     * null.
     */
    private GridView gridViewYear;
    private ListView listViewYear;

    private TextView txtYearHeader;
    private List<Month> listMonths;
    private int orientation;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_year);

        // The application context is handed to the adapters and Month objects and used for toasts.
        context = getApplicationContext();

        orientation = this.getResources().getConfiguration().orientation;

        txtYearHeader = findViewById(R.id.text_year_value);

        bindNavigationButtonsEvent();

        if (orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            listViewYear = findViewById(R.id.listview_month_row_container);
            navigateCalendarWithListView(listViewYear);
        }
        else
        {
            gridViewYear = findViewById(R.id.gridview_month_row_container);
            navigateCalendarWithGridView(gridViewYear);
        }

        updateYearHeader(txtYearHeader);

    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    private void bindNavigationButtonsEvent()
    {
        ImageButton btnPrevYear = findViewById(R.id.button_prev_year);
        ImageButton btnNextYear = findViewById(R.id.button_next_year);

        btnPrevYear.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                loadPrevYear();
            }
        });

        btnNextYear.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                loadNextYear();
            }
        });
    }

    /**
     * To go to the previous year
     */
    private void loadPrevYear()
    {
        // Common.cYear is static and shared, so the change lasts beyond this screen. The year
        // stops at 1900, and a press at that bound returns without reloading.
        if (Common.cYear > 1900)
        {
            Common.cYear -= 1;
        } else
        {
            return;
        }

        if (orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            navigateCalendarWithListView(listViewYear);
        }
        else
        {
            navigateCalendarWithGridView(gridViewYear);
        }

        updateYearHeader(txtYearHeader);
    }

    private void loadNextYear()
    {
        // The year stops at 2050: from 2049 one step reaches 2050, and further presses do nothing.
        if (Common.cYear < 2050)
        {
            Common.cYear += 1;
        } else
        {
            return;
        }

        if (orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            navigateCalendarWithListView(listViewYear);
        }
        else
        {
            navigateCalendarWithGridView(gridViewYear);
        }

        updateYearHeader(txtYearHeader);
    }

    private void navigateCalendarWithListView(ListView listViewYear)
    {
        List<Month> listOfMonths = getFullYearMonths();

        listViewYear.setAdapter(new YearAdapter(context, listOfMonths, orientation));

    }

    /**
     * Each call replaces listMonths with a new list of months 1 to 13 for the current
     * Common.cYear. The same false argument is passed to every Month.
     */
    private List<Month> getFullYearMonths()
    {
        listMonths = new ArrayList<>();

        int index = 1;
        for (; index <= 13; index++)
        {
            Month month = new Month(context, index, Common.cYear, false);

            listMonths.add(month);
        }

        return listMonths;
    }

    private void navigateCalendarWithGridView(GridView gridViewYear)
    {
        List<Month> listOfMonths = getFullYearMonths();

        gridViewYear.setAdapter(new YearAdapter(context, listOfMonths, orientation));

    }

    private void updateYearHeader(TextView txtYearHeader)
    {
        // A new preference helper is built on each update, so a changed setting shows at the next
        // year change.
        MyPreferenceActivity myPref = new MyPreferenceActivity(context);

        if (myPref.isGeezPreferenceForCalendar())
        {
            // Both branches append the same fixed suffix and differ only in how the year number is
            // written.
            txtYearHeader.setText(Common.getGeezYearEquivalent(Common.cYear)+ " - ዓ.ም");

        } else
        {
            txtYearHeader.setText(Common.cYear + " - ዓ.ም");
        }

    }

    /*
     * User interaction on the year area
     */
    static float lastX = 0;
    static float lastY = 0;

    /**
     * Only the horizontal distance between press and release counts. More than 100 pixels to the
     * right loads the previous year, and more than 100 to the left loads the next. For example, a
     * press at 300 and release at 450 gives 300 + 100 < 450, so Prev. Touches that the list or
     * grid consume never reach here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent touchevent)
    {
        switch (touchevent.getAction())
        {
            // when user first touches the screen we get the x coordinate
            case MotionEvent.ACTION_DOWN: {
                // Kept in a static field so it is still there when the matching ACTION_UP arrives.
                lastX = touchevent.getX();
                break;
            }
            case MotionEvent.ACTION_UP: {
                float currentX = touchevent.getX();

                //left and right
                if (lastX + 100 < currentX) {
                    Toast.makeText(context, "Prev!", Toast.LENGTH_LONG).show();

                    loadPrevYear();
                } else if (lastX > currentX + 100) {

                    Toast.makeText(context, "Next!", Toast.LENGTH_LONG).show();

                    loadNextYear();
                }
                break;
            }
        }
        return false;
    }
}
