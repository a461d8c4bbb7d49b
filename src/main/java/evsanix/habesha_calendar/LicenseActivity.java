/*
 * Shows the license text and records whether the user accepts it. onCreate sets the terms button
 * to open an outside page. onResume reads the stored agreement flag through MyPreferenceActivity.
 * If the flag is set, it hides the accept and decline controls; if not, it attaches their
 * listeners. Accepting stores the flag and closes the screen; declining sets
 * Common.exitApplication and then closes it.
 */
package evsanix.habesha_calendar;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import evsanix.habesha_calendar.Classes.Common;

public class LicenseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license);

        // for term and conditions
        Button tc_btn = (Button)findViewById(R.id.btn_terms_and_conditions);
        tc_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_VIEW with a web address lets the system pick an app that can show the
                // page, usually a browser.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://www.calendar-sponsor.example/media/#block-yui_3_17_2_7_1509021779019_18393"));
                startActivity(i);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Built with the application context through the one-argument constructor, so it serves
        // only as a reader and writer of stored settings and is never shown as a screen.
        MyPreferenceActivity preference = new MyPreferenceActivity(this.getApplicationContext());
        boolean status = preference.isUserReadAndAgreedEndUserLicense();

        // Checked on every resume, so the controls stay hidden whenever the screen is reopened
        // after agreement.
        if(status)
        {
            Button button_accept = (Button)findViewById(R.id.button_license_accept);
            Button button_decline = (Button)findViewById(R.id.button_license_decline);
            LinearLayout sub_div = (LinearLayout) findViewById(R.id.license_acceptance_controll);

            button_accept.setVisibility(View.GONE);
            button_decline.setVisibility(View.GONE);
            sub_div.setVisibility(View.GONE);
        }
        else
        {
            // Listeners are attached only while no agreement is stored; once agreed, the buttons
            // are gone and need none.
            registerAcceptDeclineButtons();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void registerAcceptDeclineButtons(){
        Button button_accept = (Button)findViewById(R.id.button_license_accept);
        Button button_decline = (Button)findViewById(R.id.button_license_decline);

        button_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyPreferenceActivity preferences = new MyPreferenceActivity(getApplicationContext());
                // Stores true under the license key before finish(), so the next onResume of this
                // screen hides the controls.
                preferences.setUserReadsAndAcceptedAgreement();
                finish();
            }
        });

        button_decline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is left for other code to read; this screen itself only closes.
                Common.exitApplication = true;
                finish();
            }
        });
    }
}
