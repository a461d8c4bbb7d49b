/*
 * Shows an about screen with the app name from its string resource and the version name read from
 * the installed package's info.
 */
package evsanix.habesha_calendar;

import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.widget.TextView;

public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // the app's name and the version from the manifest
        TextView txtName = findViewById(R.id.txt_about_app_name);
        TextView txtVersion = findViewById(R.id.txt_about_app_version);
        txtName.setText(R.string.app_name);
        try {
            // Flag 0 asks for no extra package data; a NameNotFoundException blanks the version
            // field instead of ending onCreate.
            txtVersion.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            txtVersion.setText("");
        }
    }
}
