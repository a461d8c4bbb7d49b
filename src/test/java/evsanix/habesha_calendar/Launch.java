package evsanix.habesha_calendar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the manifest's launcher activity under Robolectric as Android
 * would, lets the splash hand over to Home (accepting the licence on the way, as a first user does),
 * prints what Home shows and saves a picture of the screen as target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        System.out.println("Splash: " + ((TextView) splash.findViewById(R.id.splash_greeting)).getText());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent toHome = shadowOf(splash).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, toHome).setup().get();
        Intent gate = shadowOf(home).getNextStartedActivity();
        if (gate != null && gate.getComponent().getClassName().equals(LicenseActivity.class.getName())) {
            System.out.println("Licence screen shown: accepting it");
            Activity licence = Robolectric.buildActivity(LicenseActivity.class, gate).setup().get();
            licence.findViewById(R.id.button_license_accept).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Header: " + ((TextView) home.findViewById(R.id.text_month_year_value)).getText());
        System.out.println("Today:  " + ((TextView) home.findViewById(R.id.button_et_date_today)).getText());
        GridView grid = AppStart.monthGrid(home);
        StringBuilder row = new StringBuilder();
        for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
            row.append(String.format("%-12s", texts(grid.getChildAt(i))));
            if (i % 7 == 6) { System.out.println(row); row.setLength(0); }
        }
        if (row.length() > 0) System.out.println(row);
        Menu menu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        StringBuilder items = new StringBuilder("Drawer:");
        for (int i = 0; i < menu.size(); i++) items.append(" | ").append(menu.getItem(i).getTitle());
        System.out.println(items);

        try {
            View root = home.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/home.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved target/home.png");
        } catch (Throwable e) {
            System.out.println("No picture: " + e);
        }
    }

    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder s = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = texts(((ViewGroup) v).getChildAt(i));
            if (!t.isEmpty()) s.append(s.length() > 0 ? "/" : "").append(t);
        }
        return s.toString();
    }
}
