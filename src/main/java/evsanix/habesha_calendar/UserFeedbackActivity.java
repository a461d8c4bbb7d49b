/*
 * Collects a feedback form (comment, name, phone, email, gender, age range and a 1 to 5 rating),
 * checks it and hands it to a UserFeedbackModel2 for saving. Gender and age choices live in static
 * fields, set by the radio handler and the age-range dialog. The rating is read back from the text
 * that the seek bar listener writes, so initModelNew depends on those handlers having run. A
 * completed send clears the form and disables the button, and onResume clears it again and
 * re-enables sending.
 */
package evsanix.habesha_calendar;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import evsanix.habesha_calendar.Classes.Common;
import evsanix.habesha_calendar.Classes.Utility;
import evsanix.habesha_calendar.Enums.UserFeedbackEnum;
import evsanix.habesha_calendar.Models.UserFeedbackModel2;

import java.util.Calendar;
import java.util.Date;

public class UserFeedbackActivity extends AppCompatActivity {

    EditText comment, name, mobile, email;
    Button btnSendFeedback, btnAgeRange;
    SeekBar seekRate, seekRateUs;
    TextView txtSeekValue;
    RadioButton radGenderFemale, radGenderMale;
    /**
     * Gender code passed to the model: 0 for the female radio, 1 for male. Because it is static it
     * outlives the activity instance, and clearFeedbackForm does not reset it.
     */
    static int genderSelected = 0;
    /**
     * Stays -1 until a gender radio is clicked. A click sets 1, or 0 for any other radio view, and
     * validation rejects only -1.
     */
    static short isGenderSelected = -1;
    /**
     * Index 0 to 4 of the chosen age range in dialog order, or -1 for none. changeDisplayText and
     * UserFeedbackDetail decode the same indices into labels.
     */
    static int ageRangeSelectedIndex = -1;

    UserFeedbackModel2 ufm;

    ProgressBar spinner;
    Window window;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_feedback);

        initAll();
    }

    /**
     * Order matters here. The model is built with the spinner and window, so initWindowProgress
     * must run first, and registerEvents needs the views that initView finds.
     */
    private void initAll() {
        context = this;

        initWindowProgress();

        ufm = new UserFeedbackModel2(context, window, spinner);

        initView();
        registerEvents();
    }

    private void initView() {

        comment = findViewById(R.id.txtFeedbackComment);

        name = findViewById(R.id.txtFeedbackName);

        mobile = findViewById(R.id.txtFeedbackMobile);

        email = findViewById(R.id.txtFeedbackEmail);

        seekRate = findViewById(R.id.seekRateApp);

        btnAgeRange = findViewById(R.id.btn_age_range_picker);

        btnSendFeedback = findViewById(R.id.btn_send_user_feedback);

        // Found by the same id as seekRate, so both fields refer to one SeekBar. The listener set
        // on seekRateUs therefore reacts to the bar that clearFeedbackForm resets through
        // seekRate.
        seekRateUs = findViewById(R.id.seekRateApp);

        txtSeekValue = findViewById(R.id.txtSeekRateValue);

        radGenderFemale = findViewById(R.id.genderFemale);

        radGenderMale = findViewById(R.id.genderMale);
    }

    /**
     * Spinner and Window helper
     */

    private void initWindowProgress() {
        spinner = findViewById(R.id.progress_spinner_admin);
        window = getWindow();
    }

    private void registerEvents() {

        // A send is tried only when a network is connected. Any exception escaping sendFeedback
        // shows a generic error and hides the spinner.
        btnSendFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (isInternetConnected()) {
                        sendFeedback();
                    } else {
                        Toast.makeText(context, getString(R.string.please_turn_on_your_internet_to_send), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception er) {
                    Toast.makeText(context, getString(R.string.generic_form_error_exception_message), Toast.LENGTH_LONG).show();
                    Utility.triggerSpinnerAndWindow(spinner, window, false);
                }

            }
        });

        // Each tap opens a new untitled dialog sized to its content, and selectAgeRange wires its
        // buttons after show(). Any failure here is swallowed without a message.
        btnAgeRange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    final Dialog dialog = new Dialog(UserFeedbackActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.template_age_range_selector);

                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

                    dialog.getWindow().setAttributes(lp);
                    dialog.getWindow().setBackgroundDrawableResource(R.color.colorExtemDarkerGray);

                    dialog.show();

                    selectAgeRange(dialog, btnAgeRange);

                } catch (Exception er) {
                }
            }
        });

        // Turns progress into bands of width 20 (below 20 gives 1, up to 80 and above giving 5)
        // and writes the star count as text, which initModelNew later parses as the rating. For
        // example, progress 45 falls in 40 to 59 and shows 3.
        seekRateUs.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                int starValue = 1;

                if (progress >= 0 && progress < 20) {
                    starValue = 1;
                } else if (progress >= 20 && progress < 40) {
                    starValue = 2;
                } else if (progress >= 40 && progress < 60) {
                    starValue = 3;
                } else if (progress >= 60 && progress < 80) {
                    starValue = 4;
                } else if (progress >= 80) {
                    starValue = 5;
                }

                txtSeekValue.setText(starValue + "");

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    /**
     * Each of the five buttons stores its fixed index and calls changeDisplayText, which labels
     * the form button and closes the dialog. The index order here must match the labels there and
     * in UserFeedbackDetail.
     */
    private void selectAgeRange(final Dialog dialog, final Button btnAgeRangeDisplay) {
        Button btn_age_range_21_25 = dialog.findViewById(R.id.age_range_21_25);

        btn_age_range_21_25.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ageRangeSelectedIndex = 0;
                changeDisplayText(btnAgeRangeDisplay, dialog);
            }
        });

        Button btn_age_range_26_35 = dialog.findViewById(R.id.age_range_26_35);

        btn_age_range_26_35.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ageRangeSelectedIndex = 1;
                changeDisplayText(btnAgeRangeDisplay, dialog);
            }
        });

        Button btn_age_range_36_45 = dialog.findViewById(R.id.age_range_36_45);

        btn_age_range_36_45.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ageRangeSelectedIndex = 2;
                changeDisplayText(btnAgeRangeDisplay, dialog);
            }
        });

        Button btn_age_range_46_65 = dialog.findViewById(R.id.age_range_46_65);

        btn_age_range_46_65.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ageRangeSelectedIndex = 3;
                changeDisplayText(btnAgeRangeDisplay, dialog);
            }
        });

        Button btn_age_range_above_65 = dialog.findViewById(R.id.age_range_above_65);

        btn_age_range_above_65.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ageRangeSelectedIndex = 4;
                changeDisplayText(btnAgeRangeDisplay, dialog);
            }
        });

    }

    /**
     * An index outside 0 to 4 leaves the button text unchanged, but the dialog is still dismissed.
     */
    private void changeDisplayText(Button btnDisplay, Dialog dialog) {

        if (ageRangeSelectedIndex == 0) {
            btnDisplay.setText("21 - 25");
        } else if (ageRangeSelectedIndex == 1) {
            btnDisplay.setText("26 - 35");
        } else if (ageRangeSelectedIndex == 2) {
            btnDisplay.setText("36 - 45");
        } else if (ageRangeSelectedIndex == 3) {
            btnDisplay.setText("46 - 65");
        } else if (ageRangeSelectedIndex == 4) {
            btnDisplay.setText(getString(R.string.age_above_65));
        }

        dialog.dismiss();
    }

    /**
     * The view must be a RadioButton or the cast throws. Female maps to 0 and male to 1. Any other
     * radio only sets isGenderSelected to 0, which still passes validation because only -1 is
     * rejected.
     */
    public void onGenderRadioClicked(View v) {

        RadioButton rb = (RadioButton) v;

        if (rb.getId() == R.id.genderFemale) {
            genderSelected = 0;
            isGenderSelected = 1;
        } else if (rb.getId() == R.id.genderMale) {
            genderSelected = 1;
            isGenderSelected = 1;
        } else {
            isGenderSelected = 0;
        }

    }

    /**
     * Success runs in this order: show the spinner, save, then clear the form. An exception shows
     * an error message and hides the spinner again.
     */
    private void sendFeedback() {

        try {

            // initModelNew returns false both after validation has shown its own message and on a
            // parse error. In the first case this branch adds the generic message on top of the
            // specific one.
            if (initModelNew()) {//add new feedback
                Utility.triggerSpinnerAndWindow(spinner, window, true);

                //send new feedback
                ufm.saveNewFeedback();

                clearFeedbackForm();

            } else {
                Toast.makeText(context, getString(R.string.generic_something_went_wrong_message), Toast.LENGTH_SHORT).show();
                Utility.triggerSpinnerAndWindow(spinner, window, false);

            }
        } catch (Exception er) {
            Toast.makeText(context, getString(R.string.generic_form_error_exception_message), Toast.LENGTH_LONG).show();
            Utility.triggerSpinnerAndWindow(spinner, window, false);
        }

    }

    private boolean initModelNew() {

        try {
            //collect the form entries first
            String txtComment = comment.getText().toString();
            // The rating comes from the label text, not from the bar. After clearFeedbackForm the
            // label reads "0", which entryHasValidationIssue rejects until the bar moves. Text
            // that is not a number throws and ends in the catch, returning false.
            int rateValue = Integer.parseInt(txtSeekValue.getText().toString());

            if (entryHasValidationIssue(txtComment, rateValue)) {
                return false;
            }

            // An empty email passes, so email is optional, while a non-empty one must match the
            // platform email pattern. The check runs on the raw text, but the stored value is
            // trimmed.
            if (!isValidEmail(email.getText())) {
                Toast.makeText(context, getString(R.string.wrong_email_message), Toast.LENGTH_LONG).show();
                return false;
            }


            Calendar cal = Calendar.getInstance();
            // The id comes from the current time, through Common.getRequestCode.
            ufm.setId(Common.getRequestCode(cal));
            ufm.setNm(name.getText().toString());
            ufm.setSx(genderSelected);
            ufm.setFe(txtComment);
            ufm.setAg(ageRangeSelectedIndex);
            ufm.setEm(email.getText().toString().trim());
            ufm.setPh(mobile.getText().toString());
            ufm.setRt(rateValue);
            ufm.setFd(new Date());
            // The status is stored as the enum's ordinal, so reordering UserFeedbackEnum would
            // change what saved records mean.
            ufm.setSt(UserFeedbackEnum.New.ordinal());

            return true;

        } catch (Exception ex) {
            // Any exception while reading the form or filling the model gives false instead of
            // propagating.
            return false;
        }

    }

    /**
     * Runs all four checks before deciding, so one toast lists every missing entry. Each failure
     * appends a bracketed fragment to the fixed prefix, and the closing fragment is added only if
     * at least one check failed. Returns true when the form must not be sent.
     */
    private boolean entryHasValidationIssue(String comment, int rateValue) {
        boolean isIssueFound = false;
        String message = "\u1208\u1218\u1228\u1303 \u1325\u122b\u1275 \u1232\u1263\u120d ";

        // A comment made only of whitespace counts as empty.
        if (comment.trim().compareTo("") == 0) {
            message += "[\u12a0\u1235\u1270\u12eb\u12e8\u1275\u12ce\u1295] ";
            isIssueFound = true;
        }
        if (isGenderSelected == -1) {
            message += "[\u1346\u1273\u12ce\u1295] ";
            isIssueFound = true;
        }

        if (ageRangeSelectedIndex == -1) {
            message += "[\u12d5\u12f5\u121c\u12ce\u1295] ";
            isIssueFound = true;
        }

        if (rateValue == 0) {
            message += "[\u12e8\u1230\u1321\u1295\u1295 \u12f0\u1228\u1303] ";
            isIssueFound = true;
        }

        if (isIssueFound) {
            message += "\u12ed\u120b\u12a9\u120d\u1295";
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            return true;

        }

        return false;
    }

    private final static boolean isValidEmail(CharSequence target) {
        if (target.toString().isEmpty()) {
            return true;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Resets every input, sets both selection flags back to -1 and disables sending, and it
     * swallows any exception. genderSelected keeps its old value, but with isGenderSelected at -1
     * validation fails until a radio sets it again.
     */
    private void clearFeedbackForm() {
        try {
            seekRate.setProgress(0);
            txtSeekValue.setText("0");
            comment.setText("");
            name.setText("");
            mobile.setText("");
            email.setText("");
            radGenderFemale.setChecked(false);
            radGenderMale.setChecked(false);
            isGenderSelected = -1;
            ageRangeSelectedIndex = -1;
            btnAgeRange.setText(getString(R.string.select_your_age_here));
            btnSendFeedback.setEnabled(false);
        } catch (Exception er) {

        }

    }

    private boolean isInternetConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // This is null when there is no active network, which counts as offline.
        NetworkInfo activeInfo = cm.getActiveNetworkInfo();

        return (activeInfo != null && activeInfo.isConnected());
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including the first, so the form starts empty with "0" as the
        // rating text and with sending enabled. Returning to the screen discards any unsent
        // entries.
        clearFeedbackForm();

        btnSendFeedback.setEnabled(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
