/*
 * Robolectric tests for the terms of service Home shows, the feedback form, the terms
 * administration screen and the feedback detail screen. The cloud store these tests use keeps data
 * between tests. Terms are written through EndUserLicenseModel and read back through its list
 * binding. The terms test retires earlier Published terms before and after itself, so only its own
 * document reaches Home's sync; the other tests put nanoTime into a reference or comment to find
 * their rows among older ones. Asynchronous callbacks are run by idling the main looper, and most
 * checks read the latest dialog or toast.
 */
package evsanix.habesha_calendar;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Date;

import evsanix.habesha_calendar.AdminActivities.EndUserLicenseAdminActivity;
import evsanix.habesha_calendar.Entities.EndUserLicenseData;
import evsanix.habesha_calendar.Enums.EndUserLicenseEnum;
import evsanix.habesha_calendar.Models.EndUserLicenseModel;
import evsanix.habesha_calendar.Models.UserFeedbackModel2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6, part B: terms of service, feedback, terms administration and feedback detail. */
@RunWith(RobolectricTestRunner.class)
public class TermsAndFeedbackTest {

    private static void idle(long seconds) {
        // idle(0) runs everything already due; a larger value also runs tasks posted with a delay
        // up to that long, such as Home's sync loop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A model as the admin screen builds it, with a spinner and window for its callbacks. */
    private static EndUserLicenseModel termsModel(Activity a) {
        ProgressBar spinner = new ProgressBar(a);
        // Adding the spinner to a throwaway FrameLayout gives it a parent, as a spinner in the
        // admin layout has.
        new FrameLayout(a).addView(spinner);
        return new EndUserLicenseModel(a, a.getWindow(), spinner);
    }

    /** The cloud store outlives each test: retires (deletes, as the admin does) the Published terms others left. */
    private static void retirePublishedTerms(Activity a) {
        ListView list = new ListView(a);
        // Binds every stored licence into a detached list; its adapter may still be null until the
        // load callback runs, hence the null check after idling.
        termsModel(a).bindAllLicenses(list);
        idle(0);
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            EndUserLicenseModel old = (EndUserLicenseModel) list.getAdapter().getItem(i);
            // Only Published documents are retired; other statuses stay as they are.
            if (old.getSt() != EndUserLicenseEnum.Published.ordinal()) continue;
            // A fresh model carrying just the document id and the Deleted status is what
            // deleteLicense is given, as on the admin screen.
            EndUserLicenseModel retire = termsModel(a);
            retire.documentId = old.documentId;
            retire.setSt(EndUserLicenseEnum.Deleted.ordinal());
            retire.deleteLicense();
        }
        // Lets the queued deletions finish before the local copy is cleared.
        idle(0);
        new EndUserLicenseData(a).deleteAllData(); // and forgets what Home's first sync brought down
    }

    private static void saveTerms(Activity a, int id, String title, EndUserLicenseEnum status) {
        // The title is reused to build the terms text and the web page path (which ends in the
        // id), and the creation date is now.
        EndUserLicenseModel terms = termsModel(a);
        terms.setId(id);
        terms.setDsc(title);
        terms.setTrm(title + ": the terms");
        terms.setwUrl("https://example.org/" + id);
        terms.setSt(status.ordinal());
        terms.setCd(new Date());
        terms.saveNewLicense();
        idle(0);
    }

    @Test
    public void termsOfService_reachHomeBySync_declineCloses_acceptIsKeptAcrossSyncs() throws Exception {
        HomeActivity first = AppStart.home();
        assertFalse(first.isFinishing()); // the unanswered READ_PHONE_STATE request leaves Home open
        retirePublishedTerms(first);
        saveTerms(first, 61, "Draft terms", EndUserLicenseEnum.New);
        saveTerms(first, 62, "Terms 2026", EndUserLicenseEnum.Published);
        idle(30); // Home's sync loop: only the Published document comes down

        // A new Home reads the stored Published terms and shows them in a dialog the user cannot
        // cancel.
        HomeActivity declining = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("Terms 2026", ((TextView) dialog.findViewById(R.id.txt_terms_of_services_title)).getText().toString());
        // Decline closes Home, as the finishing check below shows.
        dialog.findViewById(R.id.btn_terms_of_service_decline).performClick();
        assertTrue(declining.isFinishing());

        // Declining stored nothing, so the next Home shows the same dialog again.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_terms_of_service_url).performClick();
        // The link button opens the page saved with the document, whose path ends in its id, 62.
        assertEquals(Uri.parse("https://example.org/62"), shadowOf(home).getNextStartedActivity().getData());
        dialog.findViewById(R.id.btn_terms_of_services_accept).performClick();
        // Accept closes the dialog.
        assertFalse(dialog.isShowing());

        idle(30); // the next sync brings the same document again, and keeps it Accepted
        // Counting shown dialogs before and after a new Home proves that, once accepted, no terms
        // dialog appears even after a fresh sync.
        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        retirePublishedTerms(home); // leaves no Published terms for later tests
    }

    private static UserFeedbackActivity openFeedback(HomeActivity home) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_user_feedback, 0);
        // The form is built from the intent the drawer item started.
        return Robolectric.buildActivity(UserFeedbackActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Fills the form as a user does; a negative rating leaves the bar untouched. */
    private static void fill(UserFeedbackActivity form, String comment, String email, int rating) {
        ((EditText) form.findViewById(R.id.txtFeedbackComment)).setText(comment);
        ((EditText) form.findViewById(R.id.txtFeedbackName)).setText("Almaz");
        ((EditText) form.findViewById(R.id.txtFeedbackMobile)).setText("0911000000");
        ((EditText) form.findViewById(R.id.txtFeedbackEmail)).setText(email);
        // Gender is chosen with the radio control, not set directly.
        form.findViewById(R.id.genderFemale).performClick();
        // The age button opens a picker dialog, and the option clicked in it sets the age range.
        form.findViewById(R.id.btn_age_range_picker).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.age_range_26_35).performClick();
        // A negative rating skips setProgress, so the bar keeps the value the form started with.
        if (rating >= 0) ((SeekBar) form.findViewById(R.id.seekRateApp)).setProgress(rating);
        form.findViewById(R.id.btn_send_user_feedback).performClick();
        // Lets the send, its toast and its callbacks run before the caller checks them.
        idle(0);
    }

    @Test
    public void feedback_fromTheDrawer_isSavedToTheCloudAndTheFormCleared() throws Exception {
        UserFeedbackActivity form = openFeedback(AppStart.home());
        // nanoTime makes the comment unique among feedback earlier runs left in the store.
        String comment = "Nice calendar " + System.nanoTime();
        fill(form, comment, "almaz@example.org", 50);
        assertEquals("SUCCESS!", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(form, R.id.txtFeedbackComment));
        // After a successful send the send button is disabled.
        assertFalse(form.findViewById(R.id.btn_send_user_feedback).isEnabled());

        ListView list = new ListView(form); // the admin's feedback list reads it back
        new UserFeedbackModel2(form, null, null).bindAllFeedback(list);
        idle(0);
        ListAdapter rows = list.getAdapter();
        int i = 0;
        while (!comment.equals(((UserFeedbackModel2) rows.getItem(i)).getFe())) i++;
        UserFeedbackModel2 sent = (UserFeedbackModel2) rows.getItem(i);
        // The stored values are coded: the 26-35 choice is kept as age 1, and a bar set to 50 is
        // kept as rating 3.
        assertEquals("almaz@example.org|0911000000|1|3", sent.getEm() + "|" + sent.getPh() + "|" + sent.getAg() + "|" + sent.getRt());
        // The row view turns the stored sex code back into a word.
        assertEquals("Female", ((TextView) rows.getView(i, null, list).findViewById(R.id.txtFeedbackHiddenSex)).getText().toString());
    }

    private static String missing(String field) {
        // The expected message wraps the field's label in brackets inside fixed text, as the form
        // composes it.
        return "\u1208\u1218\u1228\u1303 \u1325\u122b\u1275 \u1232\u1263\u120d [" + field + "] \u12ed\u120b\u12a9\u120d\u1295";
    }

    @Test
    public void feedbackForm_wrongEmail_emptyComment_zeroRating_noNetwork_giveTheirMessageAndSendNothing() throws Exception {
        HomeActivity home = AppStart.home();
        UserFeedbackActivity form = openFeedback(home);
        // An address with nothing after @ fails the email check.
        fill(form, "A comment", "almaz@", 50);
        assertTrue(ShadowToast.showedToast(form.getString(R.string.wrong_email_message)));
        // A comment of spaces counts as empty, while an empty email is allowed, so the comment's
        // message is the one shown.
        fill(form, "  ", "", 50);
        assertTrue(ShadowToast.showedToast(missing("\u12a0\u1235\u1270\u12eb\u12e8\u1275\u12ce\u1295")));

        form = openFeedback(home); // a fresh form: the rating bar is untouched
        // With the rating bar untouched the rating counts as missing, and its own message is
        // shown.
        fill(form, "A comment", "", -1);
        assertTrue(ShadowToast.showedToast(missing("\u12e8\u1230\u1321\u1295\u1295 \u12f0\u1228\u1303")));

        // With no active network the form refuses to send.
        shadowOf((ConnectivityManager) form.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        fill(form, "A comment", "", 50);
        // Compares with the latest toast only, since earlier messages from this test are still in
        // the toast history.
        assertEquals(form.getString(R.string.please_turn_on_your_internet_to_send), ShadowToast.getTextOfLatestToast());
        assertEquals("A comment", text(form, R.id.txtFeedbackComment)); // nothing was sent, so nothing was cleared
        assertTrue(form.findViewById(R.id.btn_send_user_feedback).isEnabled());
    }

    /** Presses an admin button and answers its "Are you sure" dialog. */
    private static void confirm(Activity admin, int button, boolean yes) {
        // Each admin action first asks for confirmation in an AlertDialog.
        admin.findViewById(button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets the confirmed store call and its callbacks finish.
        idle(0);
    }

    /** Opens the manage tab, checks its order (newest first) and long-presses the first row; returns its status. */
    private static String manageAndLoadNewest(Activity admin) {
        ((TabHost) admin.findViewById(R.id.tabHost)).setCurrentTab(1);
        // Lets the list load before its order is checked.
        idle(0);
        ListView list = admin.findViewById(R.id.list_admin_license);
        // No row's creation date may be later than the row above it, so the list runs newest
        // first; equal dates pass.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            assertFalse(((EndUserLicenseModel) list.getAdapter().getItem(i)).getCd()
                    .after(((EndUserLicenseModel) list.getAdapter().getItem(i - 1)).getCd()));
        }
        View row = list.getAdapter().getView(0, null, list);
        // Calls the long-press listener directly with position 0, which loads that row into the
        // edit tab.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        return ((TextView) row.findViewById(R.id.txt_admin_license_status_row)).getText().toString();
    }

    @Test
    public void termsAdministration_createUpdateApproveDelete_withConfirmations() throws Exception {
        HomeActivity home = AppStart.home();
        EndUserLicenseAdminActivity admin = Robolectric.buildActivity(EndUserLicenseAdminActivity.class,
                new Intent(home, EndUserLicenseAdminActivity.class)).setup().get();
        // nanoTime makes the reference unique, so this test's document is the newest row.
        String ref = "REF-" + System.nanoTime();
        ((EditText) admin.findViewById(R.id.txt_admin_license_reference)).setText(ref);
        ((EditText) admin.findViewById(R.id.txt_admin_license_description)).setText("Admin terms");
        ((EditText) admin.findViewById(R.id.txt_admin_license_terms_of_service)).setText("The terms");
        ((EditText) admin.findViewById(R.id.txt_admin_license_web_url)).setText("https://example.org/admin");
        // Saves a new document only after the confirmation is answered yes.
        confirm(admin, R.id.btn_admin_license_save, true);

        ((EditText) admin.findViewById(R.id.txt_admin_license_description)).setText("");
        // The description was just cleared, so the later check shows that loading the newest row
        // refills it; loading also switches back to tab 0.
        assertEquals("New", manageAndLoadNewest(admin));
        assertEquals(0, ((TabHost) admin.findViewById(R.id.tabHost)).getCurrentTab());
        assertEquals(ref + "|Admin terms|https://example.org/admin", text(admin, R.id.txt_admin_license_reference)
                + "|" + text(admin, R.id.txt_admin_license_description) + "|" + text(admin, R.id.txt_admin_license_web_url));
        // A loaded document cannot be saved again as new, so save is disabled.
        assertFalse(admin.findViewById(R.id.btn_admin_license_save).isEnabled());
        ((EditText) admin.findViewById(R.id.txt_admin_license_description)).setText("Admin terms v2");
        confirm(admin, R.id.btn_admin_license_update, true);
        confirm(admin, R.id.btn_admin_license_approve, true);
        // Answering no to delete leaves the document as it was, still Published.
        confirm(admin, R.id.btn_admin_license_delete, false);

        assertEquals("Published", manageAndLoadNewest(admin));
        assertEquals("Admin terms v2", text(admin, R.id.txt_admin_license_description));
        // Once a document is Published, approve is disabled.
        assertFalse(admin.findViewById(R.id.btn_admin_license_approve).isEnabled());
        // This time delete is confirmed, and the row's status reads Deleted.
        confirm(admin, R.id.btn_admin_license_delete, true);
        assertEquals("Deleted", manageAndLoadNewest(admin));
    }

    @Test
    public void feedbackDetail_showsTheFeedback_andDraftsTheMailReply() throws Exception {
        HomeActivity home = AppStart.home();
        // Every extra is a string, including the coded sex, age, rating and flag values.
        Intent intent = new Intent(home, UserFeedbackDetail.class)
                .putExtra(UserFeedbackModel2.feedbackNameExtra, "Abebe")
                .putExtra(UserFeedbackModel2.feedbackSexExtra, "1")
                .putExtra(UserFeedbackModel2.feedbackAgeExtra, "2")
                .putExtra(UserFeedbackModel2.feedbackPhoneExtra, "0911000000")
                .putExtra(UserFeedbackModel2.feedbackEmailExtra, "abebe@example.org")
                .putExtra(UserFeedbackModel2.feedbackContentExtra, "Add more holidays")
                .putExtra(UserFeedbackModel2.feedbackRateExtra, "4")
                .putExtra(UserFeedbackModel2.feedbackDateExtra, "01/09/2026")
                .putExtra(UserFeedbackModel2.feedbackFlagExtra, "1");
        UserFeedbackDetail detail = Robolectric.buildActivity(UserFeedbackDetail.class, intent).setup().get();
        // The coded extras are shown as words: sex "1" as Male, age "2" as 36-45, flag "1" as
        // Read, and the rating gets a star appended.
        assertEquals("Abebe|Add more holidays|Read|4\u2606|Male|36-45|abebe@example.org",
                text(detail, R.id.txtFeedbackDetailSender) + "|" + text(detail, R.id.txtFeedbackDetailComment) + "|"
                        + text(detail, R.id.txtFeedbackDetailStatus) + "|" + text(detail, R.id.txtFeedbackDetailRate) + "|"
                        + text(detail, R.id.txtFeedbackDetailSex) + "|" + text(detail, R.id.txtFeedbackDetailAge) + "|"
                        + text(detail, R.id.txtFeedbackDetailEmail));
        // The drafted reply is the greeting, a space and the sender's name, then the message
        // template.
        String reply = detail.getString(R.string.feedback_reply_template_greeting_entry) + " Abebe"
                + detail.getString(R.string.feedback_reply_template_message);
        assertEquals(reply, text(detail, R.id.txtFeedbackDetailReply));

        detail.findViewById(R.id.btnFeedbackDetailSendReply).performClick();
        // The reply is started through a chooser; its EXTRA_INTENT holds the mail intent.
        Intent mail = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The mail intent uses SENDTO with a mailto URI, so only mail apps handle it.
        assertEquals(Intent.ACTION_SENDTO + " mailto", mail.getAction() + " " + mail.getData().getScheme());
        assertEquals("abebe@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(detail.getString(R.string.feedback_reply_template_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(reply, mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
