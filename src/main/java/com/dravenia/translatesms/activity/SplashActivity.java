package com.dravenia.translatesms.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.dravenia.translatesms.R;
import com.dravenia.translatesms.Utility;

/**
 * Launch screen that waits SPLASH_TIME_OUT milliseconds, then opens LandingPageActivity.
 */
public class SplashActivity extends Activity {


    private static int SPLASH_TIME_OUT =3000;
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);

                // Resets the default language to English on every launch. The 14 goes where
                // SettingsActivity passes the list position, so it must match English's index in
                // the language list.
                new Utility(getApplicationContext()).setlang( "English", "en",14);
        // A no-argument Handler posts to the main thread's looper here, so the Runnable can start
        // activities.
        mHandler.postDelayed(new Runnable() {

            /*
             * Showing splash screen with a timer.
             */

            @Override
            public void run() {
                // This method will be executed once the timer is over
                // Start the landing page
                Intent i = new Intent(SplashActivity.this, LandingPageActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(i);
                overridePendingTransition(R.anim.slideinleft, R.anim.slideoutleft);
                // close this activity
                finish();
            }
        }, SPLASH_TIME_OUT);
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash (back, rotation) drops the pending start of the landing page.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
