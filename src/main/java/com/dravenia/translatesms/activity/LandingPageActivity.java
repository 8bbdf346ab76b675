package com.dravenia.translatesms.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.dravenia.translatesms.helper.PreferencesManager;

/**
 * Stores the screen size in pixels under "ScreenWidth" and "ScreenHeight", which every screen
 * reads to size its views, then opens the Translate screen and leaves the back stack.
 */
public class LandingPageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        PreferencesManager myPref = new PreferencesManager(this);
        myPref.setIntValue("ScreenWidth", displayMetrics.widthPixels);
        myPref.setIntValue("ScreenHeight", displayMetrics.heightPixels);

        startActivity(new Intent(this, TranslateActivity.class));
        finish();
    }
}
