/*
 * Shows one saved feedback entry, passed entirely as string extras of the launching intent, and
 * turns the status flag and age-range index into labels. It also lets the reader answer by email.
 * The reply box is prefilled with a greeting built from the sender name, and the send button opens
 * an email chooser addressed to the sender's email. That message uses a fixed subject and whatever
 * text the box holds at tap time.
 */
package evsanix.habesha_calendar;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import evsanix.habesha_calendar.Models.UserFeedbackModel2;

public class UserFeedbackDetail extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_feedback_detail);

        Intent intent = getIntent();

        initView(intent);

    }

    private void initView(Intent intent) {

        // Every value is read as a String, numbers included. The flag and the age index must be
        // decimal integers, or parseInt throws and onCreate fails.
        final String sender = intent.getStringExtra(UserFeedbackModel2.feedbackNameExtra);

        final String senderSexValue = intent.getStringExtra(UserFeedbackModel2.feedbackSexExtra);

        final String senderAgeRangeIndex = intent.getStringExtra(UserFeedbackModel2.feedbackAgeExtra);

        final String senderPhone = intent.getStringExtra(UserFeedbackModel2.feedbackPhoneExtra);

        final String senderEmail = intent.getStringExtra(UserFeedbackModel2.feedbackEmailExtra);

        final String feedbackContent = intent.getStringExtra(UserFeedbackModel2.feedbackContentExtra);

        final String feedbackRate = intent.getStringExtra(UserFeedbackModel2.feedbackRateExtra);

        final String feedbackDate = intent.getStringExtra(UserFeedbackModel2.feedbackDateExtra);

        final String feedbackFlag = intent.getStringExtra(UserFeedbackModel2.feedbackFlagExtra);

        TextView txtSender = findViewById(R.id.txtFeedbackDetailSender);
        txtSender.setText(sender);

        TextView txtFeedbackPostDate = findViewById(R.id.txtFeedbackDetailDate);
        txtFeedbackPostDate.setText(feedbackDate);

        TextView txtContent = findViewById(R.id.txtFeedbackDetailComment);
        txtContent.setText(feedbackContent);

        TextView txtFlagValue = findViewById(R.id.txtFeedbackDetailStatus);
        String flagValue = "New";
        // 1 shows Read, 2 shows Replied, and any other number shows New.
        int flag = Integer.parseInt(feedbackFlag);
        if (flag == 1) {
            flagValue = "Read";
        } else if (flag == 2) {
            flagValue = "Replied";
        }
        txtFlagValue.setText(flagValue);

        TextView txtRate = findViewById(R.id.txtFeedbackDetailRate);
        // The rate is shown as it was sent, followed by a star sign, so "4" becomes "4☆".
        txtRate.setText(feedbackRate + "☆");

        TextView txtSex = findViewById(R.id.txtFeedbackDetailSex);
        // The form's code as text: "1" shows Male; anything else, including null, shows Female.
        txtSex.setText("1".equals(senderSexValue) ? "Male" : "Female");

        TextView txtAge = findViewById(R.id.txtFeedbackDetailAge);

        // Uses the same 0 to 4 order as the form's age dialog. Any other value, such as -1, falls
        // back to the first range's label.
        int indexValue = Integer.parseInt(senderAgeRangeIndex);
        String ageRangeValue = "21-25";
        if (indexValue == 0) {
            ageRangeValue = "21-25";
        } else if (indexValue == 1) {
            ageRangeValue = "26-35";
        } else if (indexValue == 2) {
            ageRangeValue = "36-45";
        } else if (indexValue == 3) {
            ageRangeValue = "46-65";
        } else if (indexValue == 4) {
            ageRangeValue = getString(R.string.age_above_65);
        }

        txtAge.setText(ageRangeValue);

        TextView txtTel = findViewById(R.id.txtFeedbackDetailTel);
        txtTel.setText(senderPhone);

        TextView txtEmail = findViewById(R.id.txtFeedbackDetailEmail);
        txtEmail.setText(senderEmail);

        final EditText txtReplyContent = findViewById(R.id.txtFeedbackDetailReply);
        // Builds the greeting, a space, the sender name, then the message template. A missing name
        // is joined in as the text "null".
        txtReplyContent.setText(getResources().getString(R.string.feedback_reply_template_greeting_entry)
                + " " + sender + getResources().getString(R.string.feedback_reply_template_message));

        ImageButton btnSendReply = findViewById(R.id.btnFeedbackDetailSendReply);
        btnSendReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ACTION_SENDTO with a mailto URI targets email apps, and the empty address leaves
                // the recipient to EXTRA_EMAIL. The body is read when the button is tapped, so
                // edits to the reply are included.
                Intent sendReply = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null));
                sendReply.putExtra(Intent.EXTRA_EMAIL, new String[]{senderEmail});
                sendReply.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.feedback_reply_template_subject));
                sendReply.putExtra(Intent.EXTRA_TEXT, txtReplyContent.getText().toString());
                startActivity(Intent.createChooser(sendReply, "Choose an Email client :"));
            }
        });
    }
}
