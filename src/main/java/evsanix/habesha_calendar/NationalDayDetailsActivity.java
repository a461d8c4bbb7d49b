/*
 * Shows the description of one national holiday chosen on the list screen. The holiday title
 * arrives as the NATIONAL_DAY_NAME intent extra, is put in the title view, and is matched against
 * the localized holiday titles to choose a text and image. onCreate must inflate the layout and
 * run initView before getViewValues, because getViewValues writes into the views found there.
 * getViewValues first loads the latest downloaded holiday content into hcmm, which getEventDetail
 * then reads, falling back to bundled string resources when a downloaded text is missing or blank.
 */
package evsanix.habesha_calendar;

import android.content.Context;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import evsanix.habesha_calendar.Classes.Utility;
import evsanix.habesha_calendar.Models.HolidayContentManagementModel;

public class NationalDayDetailsActivity extends AppCompatActivity {

    Context context;
    TextView txtTitle;
    TextView txtDetail;
    ImageView imageView;
    /**
     * Latest downloaded holiday content. It may stay null, and every read in getEventDetail checks
     * for null before using it.
     */
    HolidayContentManagementModel hcmm;



    private void getLatestHolidayData() {

        // Builds a model with only a context and asks it for the newest stored holiday content;
        // the result replaces any earlier value of hcmm.
        hcmm = new HolidayContentManagementModel(context,null,null).getLatestHolidayContentData();

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This application context is the one later passed to string lookups and image loading.
        context = getApplicationContext();
        setContentView(R.layout.activity_national_day_details);

        initView();
        getViewValues();

    }

    private void initView() {
        txtTitle = findViewById(R.id.national_event_title);
        txtDetail = findViewById(R.id.national_event_detail);
        imageView = findViewById(R.id.national_event_main_image);
    }

    private void getViewValues() {

        getLatestHolidayData();

        // NationalDaysActivity sets this extra on a long press; the value is both shown as the
        // title and used as the key for choosing the detail text.
        String nationalDayName = getIntent().getStringExtra("NATIONAL_DAY_NAME");


        // FIT_XY stretches any loaded image to fill the view in both directions, without keeping
        // its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        txtTitle.setText(nationalDayName);
        // The returned string is not used here; the effect of the call is on txtDetail and
        // imageView.
        getEventDetail(nationalDayName,txtDetail);

    }


    @Override
    protected void onStart() {
        super.onStart();
        // Page events are reported as localized string resources, one when the screen becomes
        // visible and one when it stops.
        logPageEvent(getString(R.string.national_day_detail_starts));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        logPageEvent(getString(R.string.national_day_detail_stopped));
    }

    // Shows the downloaded holiday text and image when available, otherwise the bundled text
    private String getEventDetail(String nationalDayName,TextView txtDetail) {

        String nationalEvent = "";

        // Names are matched with compareTo == 0, which is exact, case-sensitive equality with the
        // localized title, and at most one branch runs. For example, a name equal to the Meskel
        // title with downloaded text "  Meskel text " shows "Meskel text" and loads the Meskel
        // image. Null or whitespace-only text shows the bundled Meskel string and leaves the image
        // view as the layout set it. A name that matches no title changes neither view.
        if(nationalDayName.compareTo(context.getString(R.string.new_year_title))==0){
            if(hcmm!= null && hcmm.gettNyr()!= null && !hcmm.gettNyr().trim().isEmpty()){
                txtDetail.setText(hcmm.gettNyr().trim());
                // The image value comes from the getter paired with the same holiday's text
                // getter, so each branch must keep the text and image getters of one holiday
                // together.
                Utility.loadImageViaPicasso(context,imageView,hcmm.getiNyr());

            }else{
                txtDetail.setText(R.string.national_event_new_year);

            }

        }else if(nationalDayName.compareTo(context.getString(R.string.meskel_title))==0){
            if(hcmm!= null && hcmm.gettMes()!= null && !hcmm.gettMes().trim().isEmpty()){
                txtDetail.setText(hcmm.gettMes().trim());
                Utility.loadImageViaPicasso(context,imageView,hcmm.getiMes());

            }else{
                txtDetail.setText(R.string.national_event_meskel);

            }


        }else if(nationalDayName.compareTo(context.getString(R.string.genna_title))==0){
            if(hcmm!= null && hcmm.gettGen()!= null && !hcmm.gettGen().trim().isEmpty()){
                txtDetail.setText(hcmm.gettGen().trim());
                Utility.loadImageViaPicasso(context,imageView,hcmm.getiGen());

            }else{
                txtDetail.setText(R.string.national_event_genna);

            }

        }else if(nationalDayName.compareTo(context.getString(R.string.timket_title))==0){
            if(hcmm!= null && hcmm.gettTim()!= null && !hcmm.gettTim().trim().isEmpty()){
                txtDetail.setText(hcmm.gettTim().trim());
                Utility.loadImageViaPicasso(context,imageView,hcmm.getiTim());

            }else{
                txtDetail.setText(R.string.national_event_timket);

            }
        }else if(nationalDayName.compareTo(context.getString(R.string.siklet_title))==0){
            if(hcmm!= null && hcmm.gettSik()!= null && !hcmm.gettSik().trim().isEmpty()){
                txtDetail.setText(hcmm.gettSik().trim());
                Utility.loadImageViaPicasso(context,imageView,hcmm.getiSik());

            }else{
                txtDetail.setText(R.string.national_event_siklet);

            }


        }else if(nationalDayName.compareTo(context.getString(R.string.fasika_title))==0){
            if(hcmm!= null && hcmm.gettFas()!= null && !hcmm.gettFas().trim().isEmpty()){
                txtDetail.setText(hcmm.gettFas().trim());
                Utility.loadImageViaPicasso(context,imageView,hcmm.getiFas());

            }else{
                txtDetail.setText(R.string.national_event_fasika);

            }


        }else if(nationalDayName.compareTo(context.getString(R.string.adwa_title))==0){
            if(hcmm!= null && hcmm.gettAdw()!= null && !hcmm.gettAdw().trim().isEmpty()){
                txtDetail.setText(hcmm.gettAdw().trim());
                Utility.loadImageViaPicasso(context,imageView,hcmm.getiAdw());

            }else{
                txtDetail.setText(R.string.national_event_adwa);

            }


        }else if(nationalDayName.compareTo(context.getString(R.string.adha_title))==0){
            if(hcmm!= null && hcmm.gettAdh()!= null && !hcmm.gettAdh().trim().isEmpty()){
                txtDetail.setText(hcmm.gettAdh().trim());
                Utility.loadImageViaPicasso(context,imageView,hcmm.getiAdh());

            }else{
                txtDetail.setText(R.string.national_event_eidal_adha);

            }


        }else if(nationalDayName.compareTo(context.getString(R.string.fitur_title))==0){
            if(hcmm!= null && hcmm.gettFit()!= null && !hcmm.gettFit().trim().isEmpty()){
                txtDetail.setText(hcmm.gettFit().trim());
                Utility.loadImageViaPicasso(context,imageView,hcmm.getiFit());

            }else{
                txtDetail.setText(R.string.national_event_eidal_fetir);

            }


        }else if(nationalDayName.compareTo(context.getString(R.string.mewlid_title))==0){
            if(hcmm!= null && hcmm.gettMew()!= null && !hcmm.gettMew().trim().isEmpty()){
                txtDetail.setText(hcmm.gettMew().trim());
                Utility.loadImageViaPicasso(context,imageView,hcmm.getiMew());

            }else{
                txtDetail.setText(R.string.national_event_mewlid);

            }


        }else if(nationalDayName.compareTo(context.getString(R.string.ginboy20_title))==0){
            if(hcmm!= null && hcmm.gettGin()!= null && !hcmm.gettGin().trim().isEmpty()){
                txtDetail.setText(hcmm.gettGin().trim());
                Utility.loadImageViaPicasso(context,imageView,hcmm.getiGin());

            }else {
                txtDetail.setText(R.string.national_event_ginbot_20);

            }
            
        }else if(nationalDayName.compareTo(context.getString(R.string.arbegnoch_day_title))==0){
            if(hcmm!= null && hcmm.gettArb()!= null && !hcmm.gettArb().trim().isEmpty()){
                txtDetail.setText(hcmm.gettArb().trim());
                Utility.loadImageViaPicasso(context,imageView,hcmm.getiArb());

            }else {
                txtDetail.setText(R.string.national_event_arbegnoch_day);

            }
        }else if(nationalDayName.compareTo(context.getString(R.string.labourers_day_title))==0){

            if(hcmm!= null && hcmm.gettLab()!= null && !hcmm.gettLab().trim().isEmpty()){
                txtDetail.setText(hcmm.gettLab().trim());
                Utility.loadImageViaPicasso(context,imageView,hcmm.getiLab());

            }else {

                txtDetail.setText(R.string.national_event_laborers_day);

            }
        }


        // nationalEvent is assigned in no branch, so every call returns just these four newlines.
        nationalEvent += "\n\n\n\n";

        return nationalEvent;


    }


    private void logPageEvent(String eventName) {

    }

}
