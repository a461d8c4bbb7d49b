/*
 * Admin screen for end-user license (terms of service) records, with one tab holding an edit form
 * and another a list that the model fills. Each Save, Update, Approve or Delete press asks for a
 * yes/no confirmation. On Yes it copies form fields and audit values into one shared
 * EndUserLicenseModel, shows the spinner and calls the matching model method. Long-pressing a list
 * row copies that row's visible and hidden TextViews into the form, remembers its document id and
 * switches back to the form tab. The row's numeric status decides which buttons are enabled, so
 * the form offers only the actions mapped to that status.
 */
package evsanix.habesha_calendar.AdminActivities;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseUser;

import evsanix.habesha_calendar.Classes.Common;
import evsanix.habesha_calendar.Classes.Utility;
import evsanix.habesha_calendar.Enums.EndUserLicenseEnum;
import evsanix.habesha_calendar.Models.EndUserLicenseModel;
import evsanix.habesha_calendar.R;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class EndUserLicenseAdminActivity extends AppCompatActivity {
    Button btnSaveLicense, btnApproveLicense, btnUpdateLicense, btnDeleteLicense;
    ImageButton btnResetLicense;
    EditText txtReference, txtDescription, txtTerms, txtWebUrl;
    /**
     * Document id of the row last loaded by a long press. It is empty after resetForm, and update,
     * approve and delete copy it into the model.
     */
    String strDocumentId;
    private Context context;
    TextView txtHeaderTitle;
    FirebaseUser user;
    ListView listLicense;

    private TextView signInEmail;
    private ImageView signInUserPhoto;
    private ProgressBar spinner;
    private Window window;
    /**
     * One model instance is reused for every action. Each initModel method overwrites only the
     * fields its action needs, so values set by earlier actions stay in the object.
     */
    private EndUserLicenseModel eulm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_end_user_license);

        initAll();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Sign-in is checked again each time the activity resumes, not only during creation.
        checkSignIn();
    }

    /**
     * Views must be found before resetForm, which writes to the text fields and buttons. Spinner
     * and window are looked up before the model is built because its constructor receives them.
     * The listeners read eulm, spinner and window only when they fire, so binding them before
     * those fields are assigned still works.
     */
    private void initAll(){
        context = this;
        checkSignIn();
        initViews();
        resetForm();
        initTab();
        bindEventListeners();
        initWindowProgress();
        eulm = new EndUserLicenseModel(context, window, spinner);
    }

    private void initWindowProgress(){
        spinner = findViewById(R.id.progress_spinner_admin);
        window = this.getWindow();
    }

    private void initViews(){
        txtReference = findViewById(R.id.txt_admin_license_reference);
        txtDescription = findViewById(R.id.txt_admin_license_description);
        txtTerms = findViewById(R.id.txt_admin_license_terms_of_service);
        txtWebUrl = findViewById(R.id.txt_admin_license_web_url);
        btnSaveLicense = findViewById(R.id.btn_admin_license_save);
        btnApproveLicense = findViewById(R.id.btn_admin_license_approve);
        btnUpdateLicense = findViewById(R.id.btn_admin_license_update);
        btnDeleteLicense = findViewById(R.id.btn_admin_license_delete);
        btnResetLicense = findViewById(R.id.btn_admin_license_reset);
        listLicense = findViewById(R.id.list_admin_license);
        txtHeaderTitle = findViewById(R.id.txt_admin_common_header_title);
        txtHeaderTitle.setText("Manage Terms Of Services");
        signInUserPhoto = findViewById(R.id.sign_in_user_photo);
        signInEmail = findViewById(R.id.sign_in_user_email);
    }

    /**
     * An empty document id plus status -1, which matches no enum ordinal, sends switchButtonStatus
     * to its default branch, so only Save is enabled.
     */
    private void resetForm(){
        strDocumentId = "";
        txtReference.setText("");
        txtDescription.setText("");
        txtTerms.setText("");
        txtWebUrl.setText("");
        switchButtonStatus(-1);
    }

    private void bindEventListeners(){
        // Save, Approve, Update and Delete share one pattern: a confirmation dialog whose Yes runs
        // the action and whose No cancels. An exception while building the dialog or running the
        // action shows a generic error and calls triggerSpinnerAndWindow with false.
        btnSaveLicense.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View view){
                try{
                    (new AlertDialog.Builder(context))
                            .setMessage("Are you sure you want to save this?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    try{
                                        saveNewLicense();
                                    }catch (Exception e){
                                        Utility.showGenericFormErrorMessage(context);
                                        Utility.triggerSpinnerAndWindow(spinner, window,false);
                                    }
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // No only closes the dialog; the model and form are left
                                    // unchanged.
                                    dialog.cancel();
                                }
                            })
                            .show();
                }catch (Exception e){
                    Utility.showGenericFormErrorMessage(context);
                    Utility.triggerSpinnerAndWindow(spinner, window,false);
                }
            }
        });

        btnApproveLicense.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View view){
                try{
                    (new AlertDialog.Builder(context))
                            .setMessage("Are you sure you want to approve this?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    try{
                                        approveLicense();
                                    }catch (Exception e){
                                        Utility.showGenericFormErrorMessage(context);
                                        Utility.triggerSpinnerAndWindow(spinner, window,false);
                                    }
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            })
                            .show();
                }catch (Exception e){
                    Utility.showGenericFormErrorMessage(context);
                    Utility.triggerSpinnerAndWindow(spinner, window,false);
                }
            }
        });

        btnUpdateLicense.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View view){
                try{
                    (new AlertDialog.Builder(context))
                            .setMessage("Are you sure you want to update this?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    try{
                                        updateLicense();
                                    }catch (Exception e){
                                        Utility.showGenericFormErrorMessage(context);
                                        Utility.triggerSpinnerAndWindow(spinner, window,false);
                                    }
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            })
                            .show();
                }catch (Exception e){
                    Utility.showGenericFormErrorMessage(context);
                    Utility.triggerSpinnerAndWindow(spinner, window,false);
                }
            }
        });

        btnDeleteLicense.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View view){
                try{
                    (new AlertDialog.Builder(context))
                            .setMessage("Are you sure you want to delete this?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    try{
                                        deleteLicense();
                                    }catch (Exception e){
                                        Utility.showGenericFormErrorMessage(context);
                                        Utility.triggerSpinnerAndWindow(spinner, window,false);
                                    }
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            })
                            .show();
                }catch (Exception e){
                    Utility.showGenericFormErrorMessage(context);
                    Utility.triggerSpinnerAndWindow(spinner, window,false);
                }
            }
        });

        btnResetLicense.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetForm();
            }
        });

        listLicense.setOnItemLongClickListener(new ListView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int rowIndex, long l) {
                // Values are read straight from the pressed item's views, so the form receives
                // whatever text the list adapter put there, including the hidden fields.
                RowHolder rh = new RowHolder();
                findRowViews(rh, view);
                fillFormFromRow(rh);

                // Switch to first tab
                TabHost tHost = findViewById(R.id.tabHost);
                // Tab 0 is the form tab, so the loaded row appears ready to edit.
                tHost.setCurrentTab(0);
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    /**
     * Looks up every TextView of one list row by id. An id absent from the row layout leaves that
     * holder field null.
     */
    private void findRowViews(RowHolder rh, View view){
        rh.tDocumentId = view.findViewById(R.id.admin_license_document_id_hidden_row);
        rh.tId = view.findViewById(R.id.admin_license_id_hidden_row);
        rh.tRef = view.findViewById(R.id.txt_admin_license_reference_row);
        rh.tDsc = view.findViewById(R.id.txt_admin_license_description_row);
        rh.tTrm = view.findViewById(R.id.txt_admin_license_terms_of_service_hidden_row);
        rh.tSt = view.findViewById(R.id.txt_admin_license_status_row);
        rh.twUrl = view.findViewById(R.id.txt_admin_license_web_url_hidden_row);
        rh.tCd = view.findViewById(R.id.txt_admin_license_created_date_row);
        rh.tCb = view.findViewById(R.id.admin_created_by);
        rh.tCimei = view.findViewById(R.id.admin_created_imei);
        rh.tUd = view.findViewById(R.id.admin_updated_date);
        rh.tUb = view.findViewById(R.id.admin_updated_by);
        rh.tUimei = view.findViewById(R.id.admin_updated_imei);
        rh.tAd = view.findViewById(R.id.admin_approved_date);
        rh.tAb = view.findViewById(R.id.admin_approved_by);
        rh.tAimei = view.findViewById(R.id.admin_approved_imei);
        rh.tDd = view.findViewById(R.id.admin_deleted_date);
        rh.tDb = view.findViewById(R.id.admin_deleted_by);
        rh.tDimei = view.findViewById(R.id.admin_deleted_imei);
    }

    /**
     * The document id copied here is what later update, approve and delete send to the model.
     */
    private void fillFormFromRow(RowHolder rh){
        strDocumentId = rh.tDocumentId.getText().toString();
        txtReference.setText(rh.tRef.getText().toString());
        txtDescription.setText(rh.tDsc.getText().toString());
        txtTerms.setText(rh.tTrm.getText().toString());
        // When the lookup found no URL view, the form keeps whatever URL text it already had.
        if (rh.twUrl != null) {
            txtWebUrl.setText(rh.twUrl.getText().toString());
        }
        // The status is stored as the status view's content description and must parse as an
        // integer. Otherwise parseInt throws NumberFormatException, which nothing in this
        // long-click path catches.
        switchButtonStatus(Integer.parseInt(rh.tSt.getContentDescription().toString()));
    }

    /**
     * Maps a status ordinal to the enabled buttons. A New row enables Update, Approve and Delete
     * and disables Save, and a Published row leaves only Delete. A Deleted row disables all four,
     * and any other value, such as -1 from resetForm, enables only Save.
     */
    private void switchButtonStatus(int status){
        if(status == EndUserLicenseEnum.New.ordinal()){
            activeInactiveButtonStyle(Arrays.asList(btnUpdateLicense, btnApproveLicense, btnDeleteLicense), Arrays.asList(btnSaveLicense));
        }else if(status == EndUserLicenseEnum.Published.ordinal()){
            activeInactiveButtonStyle(Arrays.asList(btnDeleteLicense), Arrays.asList(btnSaveLicense, btnUpdateLicense, btnApproveLicense));
        }else if(status == EndUserLicenseEnum.Deleted.ordinal()){
            activeInactiveButtonStyle(Arrays.<Button>asList(), Arrays.asList(btnSaveLicense, btnUpdateLicense, btnApproveLicense, btnDeleteLicense));
        }else {
            activeInactiveButtonStyle(Arrays.asList(btnSaveLicense), Arrays.asList(btnUpdateLicense, btnApproveLicense, btnDeleteLicense));
        }
    }

    /**
     * Buttons in the first list get green text and are enabled; those in the second get dark gray
     * text and are disabled. Buttons in neither list keep their current state.
     */
    private void activeInactiveButtonStyle(List<Button> active, List<Button> inactive){
        for ( int i =0; i < active.size(); i++){
            active.get(i).setTextColor(getResources().getColor(R.color.colorGreenOne));
            active.get(i).setEnabled(true);
        }

        for ( int i =0; i < inactive.size(); i++){
            inactive.get(i).setTextColor(getResources().getColor(R.color.colorDarkerGray));
            inactive.get(i).setEnabled(false);
        }
    }

    /**
     * Turns the spinner on, fills the model for a new record and hands off to the model. This
     * method turns the spinner off only in its catch; the model was given spinner and window at
     * construction. Update, approve and delete follow the same steps.
     */
    public void saveNewLicense(){

        try{
            Utility.triggerSpinnerAndWindow(spinner, window,true);
            initModelNew();
            eulm.saveNewLicense();
        } catch (Exception e){
            // The toast shows only the exception's hash code, not its message or type.
            Toast.makeText(context, "ERROR! " + e.hashCode(), Toast.LENGTH_LONG).show();
            Utility.triggerSpinnerAndWindow(spinner, window,false);
        }
    }

    public void updateLicense(){
        try{
            Utility.triggerSpinnerAndWindow(spinner, window,true);
            initModelUpdate();
            eulm.updateLicense();
        } catch (Exception e){
            Toast.makeText(context, "ERROR! " + e.hashCode(), Toast.LENGTH_LONG).show();
            Utility.triggerSpinnerAndWindow(spinner, window,false);
        }
    }

    public void approveLicense(){
        try{
            Utility.triggerSpinnerAndWindow(spinner, window,true);
            initModelApprove();
            eulm.approveLicense();
        } catch (Exception e){
            Toast.makeText(context, "ERROR! " + e.hashCode(), Toast.LENGTH_LONG).show();
            Utility.triggerSpinnerAndWindow(spinner, window,false);
        }
    }

    public void deleteLicense(){
        try{
            Utility.triggerSpinnerAndWindow(spinner, window,true);
            initModelDelete();
            eulm.deleteLicense();
        } catch (Exception e){
            Toast.makeText(context, "ERROR! " + e.hashCode(), Toast.LENGTH_LONG).show();
            Utility.triggerSpinnerAndWindow(spinner, window,false);
        }
    }

    /**
     * Id and created date come from the same Calendar, so both are taken from one instant. A new
     * record starts in status New with an empty creator and the value held in Common.imei.
     */
    private void initModelNew(){
        Calendar calendarCreatedDate = Calendar.getInstance();
        int documentId = Common.getRequestCode(calendarCreatedDate);
        eulm.setId(documentId);
        eulm.setRef(txtReference.getText().toString());
        eulm.setDsc(txtDescription.getText().toString());
        eulm.setTrm(txtTerms.getText().toString());
        eulm.setwUrl(txtWebUrl.getText().toString());
        eulm.setSt(EndUserLicenseEnum.New.ordinal());
        eulm.setCb("");
        eulm.setcImei(Common.imei);
        eulm.setCd(calendarCreatedDate.getTime());
    }

    private void initModelUpdate(){
        // documentId is assigned directly rather than through a setter. It holds the id remembered
        // from the last long-pressed row.
        eulm.documentId = strDocumentId;
        eulm.setRef(txtReference.getText().toString());
        eulm.setDsc(txtDescription.getText().toString());
        eulm.setTrm(txtTerms.getText().toString());
        eulm.setwUrl(txtWebUrl.getText().toString());
        // An update puts the record back in status New, so a changed record has to be approved
        // again before it reaches Published.
        eulm.setSt(EndUserLicenseEnum.New.ordinal());
        eulm.setUb("Updated by");
        eulm.setuImei(Common.imei);
        eulm.setUd(Calendar.getInstance().getTime());
    }

    private void initModelApprove(){
        eulm.documentId = strDocumentId;
        Calendar calendar = Calendar.getInstance();
        eulm.setAb("Approved by");
        eulm.setaImei(Common.imei);
        eulm.setAd(calendar.getTime());
        // Approval sets status Published; for a row in that status, switchButtonStatus leaves only
        // Delete enabled.
        eulm.setSt(EndUserLicenseEnum.Published.ordinal());
    }

    private void initModelDelete(){
        eulm.documentId = strDocumentId;
        Calendar calendar = Calendar.getInstance();
        eulm.setDb("Deleted by");
        eulm.setdImei(Common.imei);
        eulm.setDd(calendar.getTime());
        // Deletion sets status Deleted along with the deleter fields; for a row in that status no
        // action button is enabled.
        eulm.setSt(EndUserLicenseEnum.Deleted.ordinal());
    }

    private EndUserLicenseModel setFormToModel(){
        return null;
    }

    public List<EndUserLicenseModel> getAllLicenses(){
        return null;
    }

    public EndUserLicenseModel getLicense(int id){
        return null;
    }

    private void checkSignIn(){

    }

    /**
     * Plain holder for one list row's TextViews, filled by findRowViews. fillFormFromRow reads
     * only the document id, reference, description, terms, web URL and status.
     */
    private static class RowHolder {
        public TextView tDocumentId, tId, tRef, tDsc, tTrm, tSt, tCb, tCd, tCimei, tUb, tUd, tUimei, tAb, tAd, tAimei, tDd, tDb, tDimei, twUrl;
    }

    private void initTab(){
        final TabHost host = findViewById(R.id.tabHost);
        // setup must run before addTab on a TabHost found by id rather than hosted by a
        // TabActivity.
        host.setup();
        // Tab 1
        TabHost.TabSpec spec = host.newTabSpec("New Terms Of Service");
        spec.setContent(R.id.tab1);
        spec.setIndicator("New Terms Of Service");
        host.addTab(spec);
        // Tab 2
        spec = host.newTabSpec("Manage Terms Of Services");
        spec.setContent(R.id.tab2);
        spec.setIndicator("Manage Terms Of Services");
        host.addTab(spec);
        host.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabName) {
                if(tabName == "Manage Terms Of Services"){
                    // When this branch runs, the model binds its licenses into listLicense.
                    eulm.bindAllLicenses(listLicense);
                }
                toggleTabStyle(host);
            }
        });
        // Styles the tabs once at setup, since the change listener fires only on later switches.
        toggleTabStyle(host);
    }

    /**
     * Every tab title gets light gray text. The selected tab gets a dark gray background and the
     * others a thin gray border drawable. Running this after each change moves the highlight to
     * the newly selected tab.
     */
    private void toggleTabStyle(TabHost host){
        for(int i=0;i<host.getTabWidget().getTabCount();i++) {
            View tabView = host.getTabWidget().getChildTabViewAt(i);
            TextView tv = tabView.findViewById(android.R.id.title);
            tv.setTextColor(ContextCompat.getColor(context, R.color.colorLightGray));
            if (host.getTabWidget().getChildTabViewAt(i).isSelected()) {
                tabView.setBackgroundColor(ContextCompat.getColor(context,R.color.colorDarkerGray));
            } else {
                tabView.setBackgroundResource(R.drawable.border_gray_thin);
            }
        }
    }
}
