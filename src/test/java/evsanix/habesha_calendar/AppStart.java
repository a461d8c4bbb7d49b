package evsanix.habesha_calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ViewFlipper;

import evsanix.habesha_calendar.Classes.Common;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app from its launcher as a user does, accepting the licence gate on the way. */
public class AppStart {

    /** Launcher -> splash -> Home; when Home opens the licence screen, its Accept is pressed. */
    public static HomeActivity home() throws Exception {
        Common.monthImageUrls = null; // as in a new process: earlier tests' cached image list is gone
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        Intent gate = shadowOf(home).peekNextStartedActivity();
        if (gate != null && gate.getComponent() != null && LicenseActivity.class.getName().equals(gate.getComponent().getClassName())) {
            shadowOf(home).getNextStartedActivity();
            Robolectric.buildActivity(LicenseActivity.class, gate).setup().get()
                    .findViewById(R.id.button_license_accept).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** The month grid that Home shows. */
    public static GridView monthGrid(HomeActivity home) {
        ViewFlipper f = home.findViewById(R.id.view_flipper);
        return (GridView) ((ViewGroup) f.getCurrentView()).getChildAt(0);
    }
}
