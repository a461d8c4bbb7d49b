/*
 * Shows a sliding splash screen with a greeting chosen by the hour of day, then opens HomeActivity
 * after one second and finishes itself, so Back does not return to the splash.
 */
package evsanix.habesha_calendar;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.app.AppCompatActivity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

public class SplashActivity extends AppCompatActivity {

    LinearLayout splashWindow;
    TextView splashGreeting;



    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        try {
            splashWindow = findViewById(R.id.splash_window);
            splashGreeting = findViewById(R.id.splash_greeting);
            Animation in = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.in_from_left);
            splashWindow.startAnimation(in);
            greetUser();
            // The no-argument Handler is bound to the looper of the creating thread, so the
            // runnable runs on that thread after the 1000 ms delay.
            new Handler().postDelayed(new Runnable(){
                @Override
                public void run() {
                    Intent home = new Intent(getApplicationContext(), HomeActivity.class);
                    startActivity(home);
                    finish();
                }
            }, 1000);
        }catch(Exception ex){}

    }

    private void greetUser(){
        Calendar cal = Calendar.getInstance();
        int currHour = cal.get(Calendar.HOUR_OF_DAY);
        String greeting = "";
        // HOUR_OF_DAY runs from 0 to 23. Hours 18–23 and 0 give the evening greeting, 6–9 give
        // morning, 10–11 give late morning and 12–17 give day, so hour 10, for example, picks late
        // morning. Hours 1–5 match no branch and set an empty greeting.
        if((currHour >= 18 && currHour <=24) || ( currHour>= 0 && currHour <=0)) {
           greeting = getResources().getString(R.string.greeting_evening);
        }else if(currHour >= 6 && currHour <=9) {
            greeting = getResources().getString(R.string.greeting_morning);
        }else if(currHour > 9 && currHour <=11) {
            greeting = getResources().getString(R.string.greeting_late_morning);
        }else if(currHour >= 12 && currHour < 18) {
            greeting = getResources().getString(R.string.greeting_day);
        }

        splashGreeting.setText(greeting);
    }
}
