/*
 * Runs the app's home screen: a calendar month grid whose shown month and year live in the shared
 * Common.cMonth and Common.cYear, a sliding list of that month's national days, and a rotating
 * strip of dashboard messages. Swipes, taps, long presses and the today controls change that
 * shared position, and most changes are followed by building a fresh GridView through
 * navigateCalendar, which also swaps the month's advert image, and by redrawing the header. On
 * creation the activity takes any month passed in its intent, shows a newly published terms
 * dialog, requests the phone-state permission and starts three self-rescheduling runnables on one
 * Handler: cloud-to-local sync, a local read that rebuilds the message queue, and the slider that
 * shows that queue one message at a time. The navigation drawer opens the other screens.
 */
package evsanix.habesha_calendar;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import com.google.android.material.navigation.NavigationView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import evsanix.habesha_calendar.Adapters.MonthAdapter;
import evsanix.habesha_calendar.Adapters.SlideUpAdapter;
import evsanix.habesha_calendar.Classes.CalendarCore;
import evsanix.habesha_calendar.Classes.Common;
import evsanix.habesha_calendar.Classes.Month;
import evsanix.habesha_calendar.Classes.NationalDaysInMonth;
import evsanix.habesha_calendar.Classes.TemplateDashboardMessage;
import evsanix.habesha_calendar.Classes.Utility;
import evsanix.habesha_calendar.Enums.DashMessageEnum;
import evsanix.habesha_calendar.Enums.EndUserLicenseEnum;
import evsanix.habesha_calendar.Enums.ImageResourceEnum;
import evsanix.habesha_calendar.Models.EndUserLicenseModel;
import evsanix.habesha_calendar.Models.HabeshaEventModel;
import evsanix.habesha_calendar.Models.HolidayContentManagementModel;
import evsanix.habesha_calendar.Models.HolidayGreetingModel;
import evsanix.habesha_calendar.Models.IconicArticleModel;
import evsanix.habesha_calendar.Models.MonthImageResourcesModel2;
import evsanix.habesha_calendar.Models.SimpleNotificationModel2;
import evsanix.habesha_calendar.UserActivity.GreetingClientActivity;
import evsanix.habesha_calendar.UserActivity.HabeshaEventClientActivity;
import evsanix.habesha_calendar.UserActivity.IconicArticleClientActivity;
import evsanix.habesha_calendar.UserActivity.NotificationClientActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HomeActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Set by onTouchEvent on each finger lift, true when the horizontal move was at most 30 px,
     * and read by the grid's item click, which runs after the touch listener has passed the same
     * gesture through onTouchEvent.
     */
    private static boolean isDayClicked;
    /**
     * Static, so the x stored on ACTION_DOWN in onTouchEvent is still there on ACTION_UP; lastY
     * plays the same part for the vertical drags judged in onSwipeToggle.
     */
    static float lastX;
    static float lastY;
    private ViewFlipper viewFlipper;
    private ViewFlipper slideFlipper;
    private ListView listView;
    private LinearLayout nationalDaysScrollLayout;
    private Animation slideDown, slideUp;
    private TextView textMonthYearValue;
    MonthImageResourcesModel2 irm;
    private MonthImageResourcesModel2 mirm;
    EndUserLicenseModel eulm;
    /**
     * Public and static, so code outside this activity can reach the day detail popup; each call
     * to bindPopupDayDetails replaces the reference with a new dialog.
     */
    public static Dialog dayDetailDialog;
    private Button btnToday;
    /**
     * Set true in onResume and false in onPause, onStop and onDestroy;
     * syncLatestCloudDataToLocalDb returns at once while it is false, so cloud syncing pauses
     * while the screen is hidden even though its loop keeps rescheduling.
     */
    public static boolean isHomePageActive = true;

    private ImageButton btnHideHolidayBar;


    Context context;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; no
     * other code is handled there.
     */
    final int REQUEST_READ_PHONE_STATE = 1;
    /**
     * Whether the national-days bar is up; slideUpEvents and slideDownEvents act only from the
     * opposite state, so a repeated call does not replay the animation. Static, so the value
     * outlives this instance.
     */
    private static boolean isEventSlideShowing;
    static int selectedDay;
    private Button btnNationalDayText = null;
    private ImageView btnHandle = null;
    /**
     * Null until the first navigateCalendar call inside initDocument; every later grid rebuild
     * replaces it with a Month for the new position.
     */
    private Month shownMonth = null;
    /**
     * Replaced by a new GridView in each initGridView call; the previous one is dropped when its
     * flipper page is cleared with removeAllViews.
     */
    private GridView gridView = null;

    Runnable localDbFetcher;
    Runnable cloudToLocalUpdater;
    Runnable msgQueueUpdater;
    // The three loops post on this one handler, so onDestroy can remove them.
    final Handler timerHandler = new Handler();
    /**
     * Delay in ms before the slider runnable runs again; the slider sets it from the queue size,
     * and while the queue is empty the last value, starting at 10000, stays in use.
     */
    static int animInterval = 10000;

    private View sliderTemplate;
    private LayoutInflater inflater;
    ImageView imgThumb;

    TextView txtContent;
    TextView txtTitle;
    TextView txtSource;
    /**
     * Index of the next dashboard message to show; static, so it carries over between ticks while
     * dashMessages is rebuilt every 20 s by the fetcher loop.
     */
    static int msgIndex = 0;
    static int msgSize = 0;
    /**
     * Rebuilt in place by initMessageQueue and read by the slider runnable; both run on
     * timerHandler's queue, so a rebuild never happens in the middle of a slide.
     */
    ArrayList<TemplateDashboardMessage> dashMessages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_drawer);
        context = getApplicationContext();
        // initAll has to come first: it builds the eulm model that checkNewTermsOfServices reads,
        // finds the views the background loops draw into, and sets the context that
        // requestForPermissions uses.
        initAll();
        requestForPermissions();
        checkNewTermsOfServices();
        startBackgroundWorkerThreads();
    }

    /**
     * All three runnables are posted with post() on the same Handler, created with the activity on
     * the main thread, and its queue runs them in posting order: the first sync, then the first
     * local read that fills dashMessages, then the first slide, which can therefore show a message
     * on its first run.
     */
    private void startBackgroundWorkerThreads() {
        //task-1: keep the local db up to date with the cloud database
        //task-2: keep the dashboard "slider message queue" up to date by reading the local db
        //task-3: slide the messages of the queue
        runLocalDbUpdaterThread();
        runLocalDbFetcherThread();
        runMessageQueueSliderThread();

    }


    /**
     * The order matters: initViews sets context and finds the views every later step touches;
     * senseLongPressLocation runs after initGlobals, so its values are the last written to
     * Common.cMonth and cYear before initDocument draws; mirm is built before
     * cacheMonthImageResources, which sets irm before initDocument loads the first advert from it.
     */
    private void initAll() {
        initViews();
        initPreference();
        initDrawer();
        initGlobals();
        mirm = new MonthImageResourcesModel2(context, null, null);
        cacheMonthImageResources();
        senseLongPressLocation();
        initDocument();
        eulm = new EndUserLicenseModel(context, null, null);

    }

    /**
     * Shows a full-screen dialog that neither back nor an outside touch can close, and only when
     * the active license's status equals the Published ordinal; with no active license or any
     * other status nothing is shown. Decline closes both the dialog and the activity, and Accept
     * is the only other way out. Any exception, including one from getActiveLicense, is swallowed
     * and the screen stays usable without the dialog.
     */
    private void checkNewTermsOfServices() {
        try {
            final EndUserLicenseModel terms = eulm.getActiveLicense();
            if (terms != null) {
                if (terms.getSt() == EndUserLicenseEnum.Published.ordinal()) {

                    final Dialog dialog = new Dialog(this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.template_dialog_new_terms_of_service);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setCancelable(false);

                    TextView txtTitle = (TextView) dialog.findViewById(R.id.txt_terms_of_services_title);
                    TextView txtContent = (TextView) dialog.findViewById(R.id.txt_terms_of_service_content);
                    final Button btnUrl = (Button) dialog.findViewById(R.id.btn_terms_of_service_url);
                    Button btnAccept = (Button) dialog.findViewById(R.id.btn_terms_of_services_accept);
                    Button btnDecline = (Button) dialog.findViewById(R.id.btn_terms_of_service_decline);

                    //init dialog content
                    txtTitle.setText(terms.getDsc());
                    txtContent.setText(terms.getTrm());
                    // The terms link is kept in the button's content description and read back by
                    // its click listener, which opens it with ACTION_VIEW only when it is
                    // non-blank after trimming.
                    btnUrl.setContentDescription(terms.getwUrl());

                    //event binding
                    btnDecline.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            finish();
                        }
                    });

                    btnAccept.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EndUserLicenseModel eulm = new EndUserLicenseModel(context, null, null);
                            eulm.setId(terms.getId());
                            // acceptLicense runs on a fresh model that carries only the id; the
                            // dialog is dismissed only when the call reports more than zero, so a
                            // failed update leaves the user at the dialog to try again.
                            long updateStatus = eulm.acceptLicense();
                            if (updateStatus > 0)
                                dialog.dismiss();
                        }
                    });
                    btnUrl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (btnUrl.getContentDescription() != null && !btnUrl.getContentDescription().toString().trim().isEmpty()) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(btnUrl.getContentDescription().toString().trim()));
                                startActivity(intent);
                            }
                        }
                    });

                    try {
                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                        dialog.getWindow().setAttributes(lp);
                        dialog.getWindow().setBackgroundDrawableResource(R.color.colorDarkerBlackTransparent);
                        dialog.show();
                    } catch (Exception ex) {
                        String stacktrace = ex.getMessage();
                    }
                }
            }
        } catch (Exception ex) {
            String src = ex.getMessage();
        }
    }

    /**
     * Opens the how-to-use text in a full-screen dialog that, unlike the terms dialog, closes on
     * back or an outside touch; the drawer's nav_admin item calls it.
     */
    private void displayHelpContent() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.template_dialog_how_to_use);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        //binding
        TextView txtHelpTitle = dialog.findViewById(R.id.txt_help_title);
        TextView txtHelpContent = dialog.findViewById(R.id.txt_help_content);

        txtHelpTitle.setText(getResources().getString(R.string.how_to_use));
        txtHelpContent.setText(getResources().getString(R.string.basic_help_details));

        //show the configured dialog
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawableResource(R.color.colorDarkerBlackTransparent);
        dialog.show();
    }

    private void initPreference() {
        MyPreferenceActivity myPreference = new MyPreferenceActivity(context);
        myPreference.initPreference();
    }

    private void initGlobals() {
        new Common(context);
        Common.initGlobals();
    }

    /**
     * Wires the toolbar in as action bar and adds a drawer toggle whose icon follows the drawer
     * state; this activity handles the item selections itself in onNavigationItemSelected.
     */
    private void initDrawer() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * A launching intent can carry LONG_PRESSED_MONTH and LONG_PRESSED_YEAR; when either is
     * non-zero both are copied into Common.cMonth and Common.cYear as given, so month 5 sent
     * without a year sets cYear to 0.
     */
    private void senseLongPressLocation() {

        Intent intent = getIntent();
        if (intent != null) {
            int cm = intent.getIntExtra("LONG_PRESSED_MONTH", 0);
            int cy = intent.getIntExtra("LONG_PRESSED_YEAR", 0);
            if (cm != 0 || cy != 0) {
                //assign the long pressed location
                Common.cMonth = cm;
                Common.cYear = cy;
            }
            //clean up the intent
            intent.removeExtra("LONG_PRESSED_MONTH");
            intent.removeExtra("LONG_PRESSED_YEAR");
        }
    }

    /**
     * The TelephonyManager goes into Common before any check, because onRequestPermissionsResult
     * later reads the IMEI through it. Below API 23 the id is read at once and a SecurityException
     * leaves Common.imei unchanged; from API 23 the system prompt appears only when the permission
     * is not yet granted, and the answer arrives in onRequestPermissionsResult.
     */
    private void requestForPermissions() {
        // TelephonyManager
        Common.telephonyManager =
                (TelephonyManager) context.getSystemService(
                        Context.TELEPHONY_SERVICE);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Before Marshmallow no runtime permission is needed
            try {
                Common.imei = Common.telephonyManager.getDeviceId();
            } catch (SecurityException e) {
            }
        } else {
            // From Marshmallow on, the permission is requested at run time.
            int permissionResult = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);

            // If not granted, ask for it.
            if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE},
                        REQUEST_READ_PHONE_STATE);
            }
        }
    }

    /**
     * An empty grantResults, as when the request is interrupted, counts as a denial. A denial, or
     * a SecurityException while reading the id after a grant, closes the activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_READ_PHONE_STATE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        Common.imei = Common.telephonyManager.getDeviceId();
                    } catch (SecurityException e) {
                        // Finish the app
                        finish();
                    }
                } else {
                    // Finish the app because the permission is denied
                    finish();
                }
                break;
        }
    }

    /**
     * When Common.exitApplication is set, both the activity and the process end here. Otherwise
     * each return to this screen redraws the header and grid from Common.cMonth and cYear, which
     * other screens or a long press may have changed, checks the stored license agreement again,
     * and resets the holiday bar's two buttons to their closed state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Common.exitApplication) {
            finish();
            System.exit(0);
        } else {
            //update month name whenever activity becomes visible
            updateMonthHeader(textMonthYearValue);
            animateViewFlipperRightLeft();
            endUserLicenseAgreementCheck();
            btnHideHolidayBar.setVisibility(android.view.View.GONE);
            btnHandle.setVisibility(View.VISIBLE);
            isHomePageActive = true;
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        isHomePageActive = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Clearing every callback and message on timerHandler stops the three self-rescheduling loops;
     * without it they would keep running against a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isHomePageActive = false;
        timerHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Clearing the flag here as well as in onStop makes the sync loop skip its work as soon as the
     * screen is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isHomePageActive = false;
    }

    /**
     * Reads only the stored preference; while it is false, every onResume starts LicenseActivity
     * again.
     */
    private void endUserLicenseAgreementCheck() {

        MyPreferenceActivity mpa = new MyPreferenceActivity(context);
        boolean isLicenseAccepted = mpa.isUserReadAndAgreedEndUserLicense();

        if (!isLicenseAccepted) {
            Intent i = new Intent(context, LicenseActivity.class);
            startActivity(i);
        }
    }

    /**
     * Hides the bar with the slide-down animation and brings back the handle; it does nothing when
     * the bar is already down.
     */
    private void slideDownEvents() {
        if (isEventSlideShowing) {
            nationalDaysScrollLayout.startAnimation(slideDown);
            nationalDaysScrollLayout.setVisibility(android.view.View.GONE);
            btnHandle.setVisibility(View.VISIBLE);
            btnHideHolidayBar.setVisibility(View.GONE);
            isEventSlideShowing = false;
        }
    }

    private void slideUpEvents() {
        if (!isEventSlideShowing) {
            nationalDaysScrollLayout.startAnimation(slideUp);
            nationalDaysScrollLayout.setVisibility(android.view.View.VISIBLE);
            btnHandle.setVisibility(View.GONE);
            btnHideHolidayBar.setVisibility(View.VISIBLE);
            isEventSlideShowing = true;
        }
    }

    /**
     * From here on context is the activity and not the application, so widgets built later with
     * it, such as each new GridView, take the activity's theme.
     */
    private void initViews() {

        context = HomeActivity.this;
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        btnToday = findViewById(R.id.button_et_date_today);
        btnHideHolidayBar = findViewById(R.id.btn_hide_holiday_slide_bar);
        viewFlipper = findViewById(R.id.view_flipper);
        slideFlipper = findViewById(R.id.view_flipper_slide);
        listView = findViewById(R.id.events_list_container);
        nationalDaysScrollLayout = findViewById(R.id.events_container_scroll);
        textMonthYearValue = findViewById(R.id.text_month_year_value);
        btnNationalDayText = findViewById(R.id.button_national_days);
        btnHandle = findViewById(R.id.btn_handle);

        slideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
    }

    /**
     * Draws the first grid and advert, fills the today button with both calendars, sets the header
     * and wires the listeners. The bar is then forced hidden with its flag cleared, so the first
     * upward drag or tap on the national-days button opens it.
     */
    private void initDocument() {

        animateViewFlipperRightLeft();
        initTodayValue();
        updateMonthHeader(textMonthYearValue);
        bindViewEvents();
        //finally, hide the list view
        nationalDaysScrollLayout.setVisibility(LinearLayout.GONE);
        nationalDaysScrollLayout.startAnimation(slideDown);
        nationalDaysScrollLayout.setVisibility(LinearLayout.GONE);
        isEventSlideShowing = false;

    }

    /**
     * The national-days button gets both a touch listener and a click listener: the touch listener
     * returns false, so the button still handles the gesture and a tap reaches slideUpEvents,
     * while vertical drags are judged by onSwipeToggle.
     */
    private void bindViewEvents() {

        btnHideHolidayBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideDownEvents();
            }
        });

        btnNationalDayText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onSwipeToggle(event);
                return false;
            }
        });

        btnNationalDayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideUpEvents();
            }
        });

        // Tapping either the month header or the today button jumps back to the present month.
        textMonthYearValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToCurrentDay();
            }
        });

        btnToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToCurrentDay();
            }
        });
    }

    /**
     * Built once from Common's present-date fields during initDocument, so the label keeps that
     * date for as long as this activity lives.
     */
    private void initTodayValue() {
        //ethiopian today's date
        String etToday = new CalendarCore(context).getMonthName(Common.presentMonth) + " " + Common.presentDay + ", " + Common.presentYear;

        //gregorian today's date
        String gcToday = new CalendarCore(context).getMonthNameShortGc(Common.presentGcMonth) + " " + Common.presentGcDay + ", " + Common.presentGcYear;

        //initialize the actual message "at once".
        btnToday.setText(getString(R.string.today) + ": " + etToday + " | " + "Today: " + gcToday);
    }

    /**
     * Acts only when the shown month or year differs from the present; inside the present month a
     * tap does nothing, not even a redraw.
     */
    private void navigateToCurrentDay() {

        if (Common.cMonth != Common.presentMonth || Common.cYear != Common.presentYear) {
            Common.cMonth = Common.presentMonth;
            Common.cYear = Common.presentYear;
            // Setting the flag true first lets slideDownEvents pass its guard, so the bar is
            // closed and the handle restored whatever the earlier state was.
            isEventSlideShowing = true;
            slideDownEvents();
            updateMonthHeader(textMonthYearValue);
            updateNationalDaysInMonth(listView);
            animateViewFlipperLeftRight();
        }
    }

    /**
     * Shows Common.cMonth and cYear with the forward animation, the new page entering from the
     * right. The flipper holds two LinearLayout pages: the fresh grid goes into the page not on
     * screen and showNext then brings it in, e.g. with page 0 shown the grid fills page 1 and page
     * 1 becomes visible. A raised bar is dropped afterwards.
     */
    private void animateViewFlipperRightLeft() {

        //initialize the grid view
        initGridView();
        LinearLayout ll;

        if (viewFlipper.getDisplayedChild() == 0) {
            ll = (LinearLayout) viewFlipper.getChildAt(1);
            ll.removeAllViews();
            navigateCalendar(gridView);
            ll.addView(gridView);
        } else {
            ll = (LinearLayout) viewFlipper.getChildAt(0);
            ll.removeAllViews();
            navigateCalendar(gridView);
            ll.addView(gridView);
        }

        viewFlipper.setInAnimation(context, R.anim.in_from_right);
        viewFlipper.setOutAnimation(context, R.anim.out_to_left);
        viewFlipper.showNext();

        if (isEventSlideShowing) {
            nationalDaysScrollLayout.startAnimation(slideDown);
            nationalDaysScrollLayout.setVisibility(LinearLayout.GONE);
            isEventSlideShowing = false;
        }
    }

    /**
     * Same page swap as animateViewFlipperRightLeft, but the new page enters from the left; it is
     * used for moving back a month and for the jump to today.
     */
    public void animateViewFlipperLeftRight() {

        //initialize the grid view
        initGridView();
        LinearLayout ll;

        if (viewFlipper.getDisplayedChild() == 0) {
            ll = (LinearLayout) viewFlipper.getChildAt(1);
            ll.removeAllViews();
            navigateCalendar(gridView);
            ll.addView(gridView);
        } else {
            ll = (LinearLayout) viewFlipper.getChildAt(0);
            ll.removeAllViews();
            navigateCalendar(gridView);
            ll.addView(gridView);
        }

        viewFlipper.setInAnimation(context, R.anim.in_from_left);
        viewFlipper.setOutAnimation(context, R.anim.out_to_right);
        viewFlipper.showNext();

        if (isEventSlideShowing) {
            nationalDaysScrollLayout.startAnimation(slideDown);
            nationalDaysScrollLayout.setVisibility(LinearLayout.GONE);
            isEventSlideShowing = false;
        }
    }

    /**
     * Each call makes a new seven-column GridView with its touch, long-click and click listeners,
     * then fills it through navigateCalendar.
     */
    private void initGridView() {

        gridView = new GridView(context);
        gridView.setNumColumns(7);
        //to help "listen" "swipe" event
        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onTouchEvent(event);
                // Returning false leaves the event to the grid, so item clicks and long clicks
                // still fire after onTouchEvent has judged the gesture.
                return false;
            }
        });

        //to help long press events
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapter, View v, int position, long id) {

                try {
                    TextView txtLocalDay = v.findViewById(R.id.text_day_local_foreign);//localized day number
                    TextView txtGeezDay = v.findViewById(R.id.text_day_local);//the actual day number
                    // A day number drawn in colorExtemDarkerGray is treated as a cell of a
                    // neighbouring month; such a cell first moves Common.cMonth to that month, so
                    // the extras below name the month the cell belongs to.
                    if (txtGeezDay.getCurrentTextColor() == ContextCompat.getColor(context, R.color.colorExtemDarkerGray)) {
                        // A day above 24 in one of the first six positions counts as the previous
                        // month, e.g. day 28 at position 3; any other grey cell counts as the next
                        // month, e.g. day 2 at position 34, and month 13 rolls to month 1 of the
                        // next year. At month 1 the previous-month case leaves the month
                        // unchanged. The grid is not redrawn here; onResume redraws it when this
                        // screen returns.
                        try {

                            //increment or decrement the month
                            //we can only take "one month interval" away
                            if (Integer.parseInt(txtLocalDay.getText().toString()) > 24 && position < 6) {
                                //then, subtract a month
                                if (Common.cMonth != 1)
                                    Common.cMonth--;
                            } else {
                                //then, add a month
                                if (Common.cMonth != 13)
                                    Common.cMonth++;
                                else {
                                    //then, roll to another year, as it is approaching the end of "all months"
                                    Common.cMonth = 1;
                                    Common.cYear++;
                                }

                            }

                        } catch (Exception ex) {
                            // A day text that does not parse as a number ends the long press as
                            // consumed, before any screen is opened.
                            return true;
                        }
                    }

                    // selectedDay is parsed from text_day_local_foreign, the view whose text must
                    // parse as an integer; a parse failure here falls to the outer catch.
                    selectedDay = Integer.parseInt(txtLocalDay.getText().toString());
                    Intent intent = new Intent(context, UserEventsActivity.class);
                    intent.putExtra("SELECTED_DAY_EXTRA", selectedDay);
                    intent.putExtra("SELECTED_MONTH_EXTRA", Common.cMonth);
                    intent.putExtra("SELECTED_YEAR_EXTRA", Common.cYear);
                    // Only this launch sets REDIRECT_ORIGIN; the drawer's user-events entry opens
                    // the same screen without it.
                    intent.putExtra("REDIRECT_ORIGIN", "FROM_ITEM_LONG_CLICK");
                    startActivity(intent);
                    return true;
                } catch (Exception ex) {
                    // On any other failure the long press is left unconsumed.
                    return false;
                }

            }
        });

        //to help "on item click" event
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {

                TextView txtGeezDay = v.findViewById(R.id.text_day_local);//the actual day number
                TextView txtLocalDay = v.findViewById(R.id.text_day_local_foreign);//localized day number


                // A tap, as judged by onTouchEvent, on a day of the shown month opens the detail
                // popup, and only when the user has enabled that in preferences. Every other case,
                // a grey cell or a press that moved 31 to 100 px, is read below as a month change.
                if (isDayClicked && (txtGeezDay.getCurrentTextColor()
                        != ContextCompat.getColor(context, R.color.colorExtemDarkerGray))) {
                    if (new MyPreferenceActivity(context).isUserPreferClickDayTriggerDetails())
                        bindPopupDayDetails(v);
                } else {
                    // Same neighbour-month rule as the long press: a day above 24 in positions 0
                    // to 5 goes back a month with the backward animation, anything else goes
                    // forward with month 13 rolling to month 1 of the next year. A day text that
                    // is not a number is ignored.
                    try {

                        //increment or decrement the month
                        //we can only take "one month interval" away
                        if (Integer.parseInt(txtLocalDay.getText().toString()) > 24 && position < 6) {
                            //then, subtract a month
                            if (Common.cMonth != 1)
                                Common.cMonth--;
                            //update month name and value
                            //refresh the piece of grid
                            updateMonthHeader(textMonthYearValue);
                            animateViewFlipperLeftRight();
                        } else {
                            //then, add a month
                            if (Common.cMonth != 13)
                                Common.cMonth++;
                            else {
                                //then, roll to another year, as it is approaching the end of "all months"
                                Common.cMonth = 1;
                                Common.cYear++;
                            }
                            //update month name and value
                            //refresh the piece of grid
                            updateMonthHeader(textMonthYearValue);
                            animateViewFlipperRightLeft();
                        }

                    } catch (Exception ex) {
                    }
                }
            }
        });

        navigateCalendar(gridView);
    }

    /**
     * Builds and shows a popup for the tapped day in both calendars. The cell's text_day_local
     * text becomes an integer day, the month line gets the day in the other numeral form as a
     * suffix, and that day with Common.cMonth and cYear goes through ECtoGC_Converter for the
     * second calendar. Any exception leaves the popup unshown.
     */
    private void bindPopupDayDetails(View v) {

        try {

            dayDetailDialog = new Dialog(this);
            dayDetailDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dayDetailDialog.getWindow().setBackgroundDrawableResource(R.color.colorBlackTransparent);
            dayDetailDialog.setContentView(R.layout.template_day_detail);

            //change detail based on user preference
            TextView txtDayLocal = v.findViewById(R.id.text_day_local);
            String chosenDay = txtDayLocal.getText().toString();

            if (chosenDay == "")
                return;

            int day;
            // With the Geez preference the cell text is turned into its integer day by
            // getGregorianMonthFormatDay; otherwise the text must already parse as an integer.
            if (new MyPreferenceActivity(context).isGeezPreferenceForCalendar())
                day = CalendarCore.getGregorianMonthFormatDay(chosenDay);
            else
                day = Integer.parseInt(chosenDay);
            String suffix;
            // The suffix shows the day in the form the cell does not use: the integer when cells
            // use the Geez form, otherwise Common.geezNumbers at the day minus one, e.g. cell text
            // 12 gives geezNumbers[11].
            if (new MyPreferenceActivity(context).isGeezPreferenceForCalendar()) {
                //use the numeric day
                suffix = "-" + day;
            } else {
                //use geez prefixed value
                suffix = "-" + Common.geezNumbers[Integer.parseInt(chosenDay) - 1];
            }

            TextView txtMonthNameEthiopia = dayDetailDialog.findViewById(R.id.text_month_name_ethiopia);
            TextView txtDayEthiopia = dayDetailDialog.findViewById(R.id.text_day_ethiopian);
            TextView txtYearEthiopia = dayDetailDialog.findViewById(R.id.text_year_ethiopian);
            TextView txtMonthNameGregorian = dayDetailDialog.findViewById(R.id.text_month_name_gregorian);
            TextView txtDayGregorian = dayDetailDialog.findViewById(R.id.text_day_gregorian);
            TextView txtYearGregorian = dayDetailDialog.findViewById(R.id.text_year_gregorian);

            txtMonthNameEthiopia.setText(new CalendarCore(context).getMonthName(Common.cMonth) + suffix);
            txtDayEthiopia.setText(txtDayLocal.getText().toString());
            txtYearEthiopia.setText("" + Common.cYear);

            // The converter receives the month minus one, so month 1 is passed as 0; its result
            // must split into at least three parts with a numeric middle part, or the exception
            // skips the popup.
            String gregorianDate = new CalendarCore(context).ECtoGC_Converter(day, Common.cMonth - 1, Common.cYear);
            //gregorian date as day/month/year
            String[] cmps = gregorianDate.split("/");
            txtDayGregorian.setText(cmps[0].toString());//day
            txtMonthNameGregorian.setText(new CalendarCore(context).getMonthNameGc(Integer.parseInt(cmps[1].toString())));//month
            txtYearGregorian.setText(cmps[2].toString());//year
            dayDetailDialog.show();

        } catch (Exception e) {
        }
    }

    /**
     * Every grid rebuild also reloads the advert image, so the image always follows the shown
     * month.
     */
    private void navigateCalendar(GridView grd) {
        // Month and adapter are rebuilt from Common.cMonth and cYear. updateNationalDaysInMonth
        // reads the events from shownMonth, so this must run first.
        shownMonth = new Month(context, Common.cMonth, Common.cYear, true);
        grd.setAdapter(new MonthAdapter(context, shownMonth));

        //advertisement
        changeAdvertImage();
    }

    /**
     * Reached through the grid's touch listener as well as for touches no view consumes.
     * Horizontal drags become month steps against the x stored on ACTION_DOWN, with a 100 px
     * threshold: e.g. down at 400 and up at 250 gives 400 > 350, so the next month is shown. Other
     * actions, such as ACTION_MOVE, fall through and return false.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float currentX;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                break;

            case MotionEvent.ACTION_UP:
                currentX = event.getX();
                // A swipe is no tap: the grid gets it as a cancel, so it does not also click the
                // cell where the swipe began.
                if (Math.abs(lastX - currentX) > 100)
                    event.setAction(MotionEvent.ACTION_CANCEL);
                //if left to right event
                if (lastX + 100 < currentX) {
                    // Going back from month 1 wraps to month 13 of the previous year, but not
                    // below 1900; at month 1 of 1900 the swipe returns false and nothing changes.
                    if (Common.cMonth > 1)
                        Common.cMonth--;
                    else if (Common.cYear > 1900) {
                        Common.cYear--;
                        Common.cMonth = 13;
                    } else
                        return false;
                    //update month name and refresh the piece of grid
                    animateViewFlipperLeftRight();
                    updateMonthHeader(textMonthYearValue);
                    updateNationalDaysInMonth(listView);
                }
                //if right to left event
                else if (lastX > currentX + 100) {
                    // Going forward from month 13 wraps to month 1 of the next year, up to 2050;
                    // past that the swipe returns false and nothing changes.
                    if (Common.cMonth < 13)
                        Common.cMonth++;
                    else if (Common.cYear < 2050) {
                        Common.cYear++;
                        Common.cMonth = 1;
                    } else
                        return false;
                    //update month name and refresh the piece of grid
                    animateViewFlipperRightLeft();
                    updateMonthHeader(textMonthYearValue);
                    updateNationalDaysInMonth(listView);
                }
                //to decide if the user is clicking one of the day
                else {
                    // Moves within 100 px are split at 30 px: e.g. 300 to 320 counts as a tap and
                    // sets true, 300 to 350 sets false. onItemClick reads the result for the same
                    // lift.
                    if (Math.abs(Math.abs(lastX) - Math.abs(currentX)) > 30)
                        isDayClicked = false;
                    else
                        isDayClicked = true;

                    return isDayClicked;
                }
                break;
        }
        return false;
    }

    /**
     * The header is the month name followed by the year, with the year turned into its Geez form
     * by Common.getGeezYearEquivalent when that preference is on and shown as the plain number
     * otherwise.
     */
    private void updateMonthHeader(TextView textView) {

        String monthName = new CalendarCore(context).getMonthName(Common.cMonth);
        MyPreferenceActivity mpa = new MyPreferenceActivity(context);
        if (mpa.isGeezPreferenceForCalendar())
            textView.setText(monthName + " " + Common.getGeezYearEquivalent(Common.cYear));
        else
            textView.setText(monthName + " " + Common.cYear);
    }

    /**
     * Picks the advert for Common.cMonth. When irm exists and no month URL list is set, the list
     * is rebuilt from irm's thirteen URLs. A list of exactly 13 entries is used at index cMonth -
     * 1, so month 1 takes entry 0; otherwise the bundled mipmap named image_ plus the month number
     * is shown, e.g. image_7 for month 7.
     */
    private void changeAdvertImage() {

        //recache the image links when they are missing
        if (irm != null)
            if ((Common.monthImageUrls == null || Common.monthImageUrls.size() == 0))
                initCachedImageUrlArray(irm);

        ImageView imgMonthAd = findViewById(R.id.image_month_advert);
        imgMonthAd.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Animation fadeAnim = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        int i = Common.cMonth - 1;
        if (Common.monthImageUrls != null && Common.monthImageUrls.size() == 13)
            Utility.loadImageViaPicasso(context, imgMonthAd, Common.monthImageUrls.get(i));
        else {
            //use the default static resource
            android.content.res.Resources resources = getResources();
            final int resourceId = resources.getIdentifier("image_" + Common.cMonth, "mipmap", context.getPackageName());
            imgMonthAd.setImageResource(resourceId);
        }
        imgMonthAd.startAnimation(fadeAnim);
    }

    /**
     * Back first closes an open drawer, and only with the drawer closed does it leave the
     * activity.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * No menu is inflated; returning true keeps the empty menu displayed.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each drawer item opens its own screen, except rate, share and nav_admin, which shows the
     * help dialog. The drawer is closed afterwards, and true marks the item as handled.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_year) {
            Intent intent = new Intent(context, YearActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_convertor) {
            Intent intent = new Intent(context, ConvertorActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_national_days) {
            Intent intent = new Intent(context, NationalDaysActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_user_events) {
            // The user-events entry opens at today's date, not at the shown month, and also sets
            // selectedDay to today.
            selectedDay = Common.presentDay;
            Intent intent = new Intent(context, UserEventsActivity.class);
            intent.putExtra("SELECTED_DAY_EXTRA", selectedDay);
            intent.putExtra("SELECTED_MONTH_EXTRA", Common.presentMonth);
            intent.putExtra("SELECTED_YEAR_EXTRA", Common.presentYear);

            startActivity(intent);
        } else if (id == R.id.nav_user_feedback) {
            Intent intent = new Intent(context, UserFeedbackActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_setting) {
            Intent intent = new Intent(context, MyPreferenceActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_about) {
            Intent intent = new Intent(context, AboutActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_license) {
            Intent intent = new Intent(context, LicenseActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_rate_us) {
            // Tries the store app's market URI first; when no activity can handle it,
            // startActivity throws and the catch opens the web page for the same package instead.
            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // open the store listing in its own document without keeping it in history
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                startActivity(goToMarket);
            } catch (Exception ex) {
                //if an error occurs, then load the application page from the web
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
            }
        } else if (id == R.id.nav_share_us) {
            // Shares plain text through a chooser: the app title as subject, and the share text
            // followed by a store link built from this package name.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_title));
            intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_default_text) +
                    "\n https://play.google.com/store/apps/details?id=" + getPackageName());
            startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.choose_sharing_media)));
        }else if(id == R.id.nav_admin){
            displayHelpContent();
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void isLicenseExpired() {
        if (Common.isLicenseExpired()) {
            Intent intent = new Intent(context, AboutActivity.class);
            intent.putExtra("NEED_UPDATE", true);
            startActivity(intent);
            finish();
        }
    }

    private List<NationalDaysInMonth> sortEvents(List<NationalDaysInMonth> events) {

        //customized sorting is required !!!
        //to sort by day "AND" time simultaneously

        //step-1: temporary offsets for user events and national days
        for (int i = 0; i < events.size(); i++) {
            if (events.get(i).isUserAdded && events.get(i).magnitude == 1) {
                //user events with magnitude 1 get a 12 hours offset
                events.get(i).hour += 12;
            } else if (!events.get(i).isUserAdded) {
                //make the hour 0 ==> so that, we can avoid
                //the afternoon and morning events of the day
                events.get(i).hour = 0;
                events.get(i).day -= 30;
            }
        }


        //step-2: re-arrange items
        for (int i = 0; i < events.size(); i++) {
            for (int j = 0; j < events.size(); j++) {
                if (events.get(i).day < events.get(j).day) {
                    NationalDaysInMonth temp = events.get(i);
                    events.set(i, events.get(j));
                    events.set(j, temp);
                } else if (events.get(i).day == events.get(j).day) {
                    //means, same day events happened
                    //then, decide on time basis
                    if (events.get(i).hour < events.get(j).hour) {
                        NationalDaysInMonth temp = events.get(i);
                        events.set(i, events.get(j));
                        events.set(j, temp);
                    } else if (events.get(i).hour == events.get(j).hour && events.get(i).minute < events.get(j).minute) {
                        NationalDaysInMonth temp = events.get(i);
                        events.set(i, events.get(j));
                        events.set(j, temp);
                    } else
                        continue;
                }
            }
        }

        //step-3: revert the changes that were made in the first step
        for (int i = 0; i < events.size(); i++) {
            if (events.get(i).isUserAdded && events.get(i).magnitude == 1) {
                //remove the 12 hours offset
                events.get(i).hour -= 12;
            } else if (!events.get(i).isUserAdded) {
                events.get(i).hour = 0;
                events.get(i).day += 30;
            }
        }
        return events;
    }

    /**
     * Fills the national-days list for the shown month from shownMonth, so navigateCalendar must
     * already have run. An empty result gets one placeholder entry carrying the no-event text, so
     * the list is not blank; a null result goes to the adapter as is.
     */
    private void updateNationalDaysInMonth(ListView listView) {
        List<NationalDaysInMonth> events;
        events = shownMonth.getEventsInMonth(Common.cMonth, Common.cYear);
        if (events != null) {
            if (events.size() == 0) {
                NationalDaysInMonth ev =
                        new NationalDaysInMonth(0, 0, getString(R.string.no_event_found), false, true, -1, 0, 0);
                events.add(ev);
            }
        }
        SlideUpAdapter customAdapter = new SlideUpAdapter(context, events);
        listView.setAdapter(customAdapter);
    }

    /**
     * Runs on every touch of the national-days button and rebuilds the list adapter each time, so
     * the list matches the current month when the bar opens. A vertical move of more than 10 px
     * opens or closes the bar, e.g. down at 500 and up at 480 gives 500 > 490 and opens it. It
     * returns false in every case, so the button still handles the gesture.
     */
    public boolean onSwipeToggle(MotionEvent event) {
        updateNationalDaysInMonth(listView);
        float currentY;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;

            case MotionEvent.ACTION_UP:
                currentY = event.getY();
                //if top to bottom event
                if (lastY + 10 < currentY) {
                    nationalDaysScrollLayout.startAnimation(slideDown);
                    nationalDaysScrollLayout.setVisibility(LinearLayout.GONE);
                    btnHandle.startAnimation(slideUp);
                    btnHandle.setVisibility(View.VISIBLE);
                    btnHideHolidayBar.setVisibility(View.GONE);
                    isEventSlideShowing = false;
                }
                //if bottom to top event
                else if (lastY > currentY + 10) {
                    nationalDaysScrollLayout.startAnimation(slideUp);
                    nationalDaysScrollLayout.setVisibility(LinearLayout.VISIBLE);
                    btnHandle.setVisibility(View.INVISIBLE);
                    btnHideHolidayBar.setVisibility(android.view.View.VISIBLE);
                    isEventSlideShowing = true;
                    // The slide-up sound plays only when its preference is on, with a new
                    // MediaPlayer made for each opening.
                    if (new MyPreferenceActivity(context).isUserPreferSlideUpSoundEffect()) {
                        MediaPlayer mp = MediaPlayer.create(context, R.raw.beer_actually);
                        mp.start();
                    }
                } else
                    return false;
                break;
        }
        return false;
    }

    /**
     * Loads the pending local image set from mirm into irm, which changeAdvertImage later uses to
     * rebuild the month URL list. With no pending set the method returns here and irm stays null.
     */
    private void cacheMonthImageResources() {
        //get the latest month images to show for advertisement purpose
        irm = mirm.getPendingLatestLocalImageResource();
        if (irm == null)
            return;

        initPendingImageUrlArray(irm);
        // Download starts only while the resource is not yet marked Cached. The counter keyed by
        // the resource id starts at "0".
        // A set with a blank URL leaves Common.pendingImageUrls null, and then nothing is cached.
        if (irm.getSt() != ImageResourceEnum.Cached.ordinal() && Common.pendingImageUrls != null) {
            //then, cache the images for later use.
            Common.latestImageDownloadCount.put("" + irm.getId(), "0");//tracking the download count of this resource
            for (String pendingImageUrl : Common.pendingImageUrls) {
                Utility.cacheImageViaPicasso(context, pendingImageUrl, "" + irm.getId());
            }
        }


    }

    /**
     * Collects thirteen URLs, one per month in getter order, into Common.pendingImageUrls. A
     * single null or blank URL, or any exception from a getter, sets the whole list to null, so
     * cacheMonthImageResources downloads nothing from a partial set.
     */
    private void initPendingImageUrlArray(MonthImageResourcesModel2 irm) {
        try {
            //intialize pending url array (just the references for later use)
            Common.pendingImageUrls = new ArrayList<>();
            Common.pendingImageUrls.add(irm.getMsUrl());
            Common.pendingImageUrls.add(irm.getTkUrl());
            Common.pendingImageUrls.add(irm.getHdUrl());
            Common.pendingImageUrls.add(irm.getThUrl());
            Common.pendingImageUrls.add(irm.getTrUrl());
            Common.pendingImageUrls.add(irm.getYkUrl());
            Common.pendingImageUrls.add(irm.getMgUrl());
            Common.pendingImageUrls.add(irm.getMzUrl());
            Common.pendingImageUrls.add(irm.getGnUrl());
            Common.pendingImageUrls.add(irm.getSnUrl());
            Common.pendingImageUrls.add(irm.getHmUrl());
            Common.pendingImageUrls.add(irm.getNhUrl());
            Common.pendingImageUrls.add(irm.getPgUrl());

            for (String s : Common.pendingImageUrls) {
                if (s != null && s.trim().compareTo("") != 0) {
                    //do nothing
                } else {
                    Common.pendingImageUrls = null;
                    break;
                }
            }
        } catch (Exception e) {
            Common.pendingImageUrls = null;
        }
    }

    /**
     * Same thirteen-URL rule for Common.monthImageUrls, the list changeAdvertImage reads; a null
     * result makes it fall back to the bundled images.
     */
    private void initCachedImageUrlArray(MonthImageResourcesModel2 irm) {
        //initialize active image url array (which are cached)
        try {
            Common.monthImageUrls = new ArrayList<>();
            Common.monthImageUrls.add(irm.getMsUrl());
            Common.monthImageUrls.add(irm.getTkUrl());
            Common.monthImageUrls.add(irm.getHdUrl());
            Common.monthImageUrls.add(irm.getThUrl());
            Common.monthImageUrls.add(irm.getTrUrl());
            Common.monthImageUrls.add(irm.getYkUrl());
            Common.monthImageUrls.add(irm.getMgUrl());
            Common.monthImageUrls.add(irm.getMzUrl());
            Common.monthImageUrls.add(irm.getGnUrl());
            Common.monthImageUrls.add(irm.getSnUrl());
            Common.monthImageUrls.add(irm.getHmUrl());
            Common.monthImageUrls.add(irm.getNhUrl());
            Common.monthImageUrls.add(irm.getPgUrl());

            for (String s : Common.monthImageUrls) {
                if (s != null && s.trim().compareTo("") != 0) {
                    //do nothing
                } else {
                    Common.monthImageUrls = null;
                    break;
                }
            }
        } catch (Exception e) {
            Common.monthImageUrls = null;
        }
    }

    /**
     * Each model syncs inside its own try, so one failing table does not stop those after it. The
     * loop calls this from timerHandler's queue, and it does nothing while isHomePageActive is
     * false.
     */
    private void syncLatestCloudDataToLocalDb() {

        //lets break the operation into pieces

        if (!isHomePageActive)
            return;

        //try to sync EndUserLicence to local database
        try {
            EndUserLicenseModel eulm = new EndUserLicenseModel(context, null, null);
            eulm.syncLatestData();
        } catch (Exception ex) {
        }

        //try to sync HolidayContentManagement to local database
        try {
            HolidayContentManagementModel hcmm = new HolidayContentManagementModel(context, null, null);
            hcmm.syncLatestData();
        } catch (Exception ex) {
        }

        //try to sync MonthImageResource to local database
        try {
            MonthImageResourcesModel2 mirm = new MonthImageResourcesModel2(context, null, null);
            mirm.syncLatestData();
        } catch (Exception ex) {
        }

        //try to sync HabeshaSimpleNotification to local database
        try {
            SimpleNotificationModel2 snm = new SimpleNotificationModel2(context, null, null);
            snm.syncLatestData();
        } catch (Exception ex) {
        }

        //try to sync HabeshaHolidayGreeting to local database
        try {
            HolidayGreetingModel sem = new HolidayGreetingModel(context, null, null);
            sem.syncLatestData();
        } catch (Exception ex) {
        }

        //try to sync HabeshaIconicArticle to local database
        try {
            IconicArticleModel iam = new IconicArticleModel(context, null, null);
            iam.syncLatestData();
        } catch (Exception ex) {
        }

        //try to sync HabeshaEvent to local database
        try {
            HabeshaEventModel hem = new HabeshaEventModel(context, null, null);
            hem.syncLatestData();
        } catch (Exception ex) {
        }
    }

    private void runThreadsOnce() {

        syncLatestCloudDataToLocalDb();
        getLatestDashMessages();
        runMessageQueueSliderThread();

    }

    /**
     * Posted once at start; each run syncs and then schedules itself 30 s later, so the loop lasts
     * until onDestroy clears the handler.
     */
    private void runLocalDbUpdaterThread() {
        //to sync the local db with the cloud database every 30 seconds
        cloudToLocalUpdater = new Runnable() {
            @Override
            public void run() {
                syncLatestCloudDataToLocalDb();
                timerHandler.postDelayed(cloudToLocalUpdater, 30000);//30 sec
            }
        };
        timerHandler.post(cloudToLocalUpdater);
    }

    /**
     * Reads the local tables into dashMessages at once and then every 20 s, so newly synced rows
     * reach the slider within about 20 s of arriving locally.
     */
    private void runLocalDbFetcherThread() {
        localDbFetcher = new Runnable() {
            @Override
            public void run() {
                getLatestDashMessages();
                timerHandler.postDelayed(localDbFetcher, 20000);
            }
        };
        timerHandler.post(localDbFetcher);
    }

    /**
     * Each tick shows the message at msgIndex and advances the index, reading the queue the
     * fetcher last rebuilt. An exception ends that tick before postDelayed, so the loop does not
     * run again after it.
     */
    private void runMessageQueueSliderThread() {
        msgQueueUpdater = new Runnable() {
            @Override
            public void run() {
                try {
                    msgSize = dashMessages.size();
                    // The index is reset when it reaches the size, or passes it when the queue
                    // has shrunk since the last tick.
                    if (msgIndex >= msgSize)
                        msgIndex = 0;

                    // The time per message shrinks as the queue grows: one message stays 30 s, two
                    // stay 10 s each, three or more stay 5 s each, e.g. four messages cycle
                    // through indices 0 to 3 in 20 s.
                    if (dashMessages != null && msgSize > 0) {
                        //time delay calculator
                        //we want to make sure it is the best time delay
                        if (msgSize == 1) {
                            //we won't have frequent updates, and give a far more time
                            animInterval = 30000;
                        } else if (msgSize == 2) {
                            animInterval = 10000;
                        } else {
                            //for msg counts more than two
                            animInterval = 5000;
                        }
                    }

                    // msgIndex was reset above whenever it reached msgSize, so the get below stays
                    // in range.
                    if (msgSize > 0) {
                        slideFlipper.setVisibility(View.VISIBLE);
                        slideFreshContents(dashMessages.get(msgIndex));
                        msgIndex++;
                    } else {
                        // With no valid message the strip is hidden and an empty template is
                        // flipped in with the same two-page swap.
                        slideFlipper.setVisibility(View.INVISIBLE);
                        initFreshContent();
                        LinearLayout ll;
                        if (slideFlipper.getDisplayedChild() == 0) {
                            ll = (LinearLayout) slideFlipper.getChildAt(1);
                            ll.removeAllViews();
                            ll.addView(sliderTemplate);
                        } else {
                            ll = (LinearLayout) slideFlipper.getChildAt(0);
                            ll.removeAllViews();
                            ll.addView(sliderTemplate);
                        }

                        slideFlipper.setInAnimation(context, R.anim.in_from_right);
                        slideFlipper.setOutAnimation(context, R.anim.out_to_left);
                        slideFlipper.showNext();
                    }
                    // The runnable schedules itself again, so each call to
                    // runMessageQueueSliderThread starts another loop, which runs until
                    // onDestroy removes it. runThreadsOnce also calls it.
                    timerHandler.postDelayed(msgQueueUpdater, animInterval);
                } catch (Exception ex) {
                }
            }
        };
        timerHandler.post(msgQueueUpdater);
    }

    /**
     * Queries the four active lists from the local tables; a source that throws keeps its empty
     * list, so the other sources still reach the queue.
     */
    private void getLatestDashMessages() {

        SimpleNotificationModel2 snm = new SimpleNotificationModel2(context, null, null);
        HolidayGreetingModel hgm = new HolidayGreetingModel(context, null, null);
        HabeshaEventModel hem = new HabeshaEventModel(context, null, null);
        IconicArticleModel iam = new IconicArticleModel(context, null, null);

        ArrayList<SimpleNotificationModel2> snmodels = new ArrayList<SimpleNotificationModel2>();
        ArrayList<HolidayGreetingModel> hgmodels = new ArrayList<HolidayGreetingModel>();
        ArrayList<HabeshaEventModel> hemodels = new ArrayList<HabeshaEventModel>();
        ArrayList<IconicArticleModel> iamodels = new ArrayList<IconicArticleModel>();

        try {
            snmodels = snm.getActiveNotifications();
        } catch (Exception ex) {
        }
        try {
            hgmodels = hgm.getActiveGreetings();
        } catch (Exception ex) {
        }
        try {
            hemodels = hem.getActiveHabeshaEvents();
        } catch (Exception ex) {
        }
        try {
            iamodels = iam.getActiveArticles();
        } catch (Exception ex) {
        }
        initMessageQueue(snmodels, hgmodels, hemodels, iamodels);
    }

    /**
     * Rebuilds the queue in a fixed order, notifications, greetings, events and then articles,
     * which is also the slide order. Each source's fields map onto the same tit, msg, iUrl, st,
     * frD and toD, and src records the source kind for the click handler. Messages outside their
     * date window are left out.
     */
    private void initMessageQueue(ArrayList<SimpleNotificationModel2> snmodels, ArrayList<HolidayGreetingModel> hgmodels, ArrayList<HabeshaEventModel> hemodels, ArrayList<IconicArticleModel> iamodels) {

        // Cleared first, so sources that return nothing empty the strip instead of leaving old
        // messages in it.
        this.dashMessages.clear();
        try {
            TemplateDashboardMessage message;
            for (SimpleNotificationModel2 snm : snmodels) {
                message = new TemplateDashboardMessage();
                try {
                    message.tit = snm.getTi();
                    message.msg = snm.getCt();
                    message.iUrl = snm.getiUrl();
                    message.st = snm.getSt();
                    message.frD = snm.getFrD();
                    message.toD = snm.getToD();
                    message.st = snm.getSt();
                    message.src = DashMessageEnum.Notification.ordinal();
                    //make sure that the message is eligible to be displayed
                    if (isDashMessageValid(message)) dashMessages.add(message);
                } catch (Exception ex) {
                }
            }
            for (HolidayGreetingModel hgm : hgmodels) {
                message = new TemplateDashboardMessage();
                try {
                    message.tit = hgm.getHd();
                    message.msg = hgm.getGrt();
                    message.iUrl = hgm.getiUrl();
                    message.st = hgm.getSt();
                    message.frD = hgm.getFrD();
                    message.toD = hgm.getToD();
                    message.st = hgm.getSt();
                    message.src = DashMessageEnum.Greeting.ordinal();
                    //make sure that the message is eligible to be displayed
                    if (isDashMessageValid(message)) dashMessages.add(message);
                } catch (Exception ex) {
                }
            }
            for (HabeshaEventModel hem : hemodels) {
                message = new TemplateDashboardMessage();
                try {
                    message.tit = hem.getThm();
                    message.msg = hem.getDtl();
                    message.iUrl = hem.getiUrl();
                    message.st = hem.getSt();
                    message.frD = hem.getFrD();
                    message.toD = hem.getToD();
                    message.st = hem.getSt();
                    message.src = DashMessageEnum.HabeshaEvent.ordinal();
                    //make sure that the message is eligible to be displayed
                    if (isDashMessageValid(message)) dashMessages.add(message);
                } catch (Exception ex) {
                }
            }
            for (IconicArticleModel iam : iamodels) {
                message = new TemplateDashboardMessage();
                try {
                    message.tit = iam.getThm();
                    message.msg = iam.getDtl();
                    message.iUrl = iam.getiUrl();
                    message.st = iam.getSt();
                    message.frD = iam.getFrD();
                    message.toD = iam.getToD();
                    message.st = iam.getSt();
                    message.src = DashMessageEnum.IconicArticle.ordinal();
                    //make sure that the message is eligible to be displayed
                    if (isDashMessageValid(message)) dashMessages.add(message);
                } catch (Exception ex) {
                }
            }
        } catch (Exception ex) {
        }
    }


    /**
     * A message counts only while the current time lies between frD and toD, both ends included. A
     * null date makes compareTo throw, which is caught and gives false, so such a message is
     * dropped; a message whose frD is later today waits for a later fetch.
     */
    private boolean isDashMessageValid(TemplateDashboardMessage msg) {
        //the valid-from and valid-till dates must be met
        Calendar c = Calendar.getInstance();
        boolean rslt = false;
        try {
            rslt = (c.getTime().compareTo(msg.toD) <= 0 && c.getTime().compareTo(msg.frD) >= 0);
        } catch (Exception ex) {
        }
        return rslt;
    }

    /**
     * Inflates a fresh template, fills it, places it in the page not on screen with a click
     * listener for the message's source, and flips to it with the forward animation, the same
     * two-page scheme as the month grid.
     */
    private void slideFreshContents(TemplateDashboardMessage model) {

        initFreshContent();
        LinearLayout ll;

        if (slideFlipper.getDisplayedChild() == 0) {
            ll = (LinearLayout) slideFlipper.getChildAt(1);
            ll.removeAllViews();
            navigateFreshContent(model);
            ll.addView(sliderTemplate);
            // The listener is set on the page container, which keeps it across removeAllViews; a
            // src matching none of the four kinds leaves the earlier listener in place.
            setMsgClickEvent(ll, model.src);
        } else {
            ll = (LinearLayout) slideFlipper.getChildAt(0);
            ll.removeAllViews();
            navigateFreshContent(model);
            setMsgClickEvent(ll, model.src);
            ll.addView(sliderTemplate);
        }

        slideFlipper.setInAnimation(context, R.anim.in_from_right);
        slideFlipper.setOutAnimation(context, R.anim.out_to_left);
        slideFlipper.showNext();

    }

    /**
     * Must run before navigateFreshContent, which writes into the four views found here; a new
     * template for each slide lets the outgoing page keep its own content.
     */
    private void initFreshContent() {
        //dynamically HOOK the dashboard template view
        sliderTemplate = inflater.inflate(R.layout.template_dashboard_message_viewer, null);
        txtSource = sliderTemplate.findViewById(R.id.txt_dash_source_hidden);
        imgThumb = sliderTemplate.findViewById(R.id.img_dash_view);
        txtTitle = sliderTemplate.findViewById(R.id.txt_dash_title);
        txtContent = sliderTemplate.findViewById(R.id.txt_dash_content);
    }

    /**
     * The thumbnail is shown and loaded only for a non-blank URL; otherwise it is removed from the
     * layout and the text takes its space.
     */
    private void navigateFreshContent(TemplateDashboardMessage model) {

        txtTitle.setText(model.tit);
        txtContent.setText(model.msg);

        if (model.iUrl != null && !model.iUrl.trim().isEmpty()) {
            imgThumb.setVisibility(View.VISIBLE);
            Utility.loadImageViaPicasso(context, imgThumb, model.iUrl);
        } else
            imgThumb.setVisibility(View.GONE);
    }

    /**
     * Each source kind opens its own list screen; the DashMessageEnum ordinals compared here are
     * the ones initMessageQueue stored in src.
     */
    private void setMsgClickEvent(LinearLayout ll, int src) {

        if (src == DashMessageEnum.Notification.ordinal()) {
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, NotificationClientActivity.class);
                    startActivity(intent);
                }
            });
        }

        if (src == DashMessageEnum.Greeting.ordinal()) {
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GreetingClientActivity.class);
                    startActivity(intent);
                }
            });
        }

        if (src == DashMessageEnum.HabeshaEvent.ordinal()) {
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, HabeshaEventClientActivity.class);
                    startActivity(intent);
                }
            });
        }

        if (src == DashMessageEnum.IconicArticle.ordinal()) {
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, IconicArticleClientActivity.class);
                    startActivity(intent);
                }
            });
        }
    }
}
