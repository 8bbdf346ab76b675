/*
 * Follows the launch chain from the launcher's splash through the landing page to the Translate
 * screen, and checks the splash timer in both directions.
 */
package com.dravenia.translatesms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.Spinner;

import com.dravenia.translatesms.activity.SplashActivity;
import com.dravenia.translatesms.activity.TranslateActivity;
import com.dravenia.translatesms.helper.PreferencesManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Map;

public class LaunchTest extends AppTest {

    @Test
    public void splashOpensTheTranslateScreenWithTheScreenSizeAndEnglish() {
        // Spanish is stored through Utility before launch, yet the final assertion still expects
        // English in the Translate spinner.
        new Utility(application).setlang("Spanish", "es", 52);
        Activity splash = open(application.getPackageManager().getLaunchIntentForPackage(application.getPackageName()));
        // 2900 ms of looper time starts nothing, and 100 ms more, 3000 in all, finishes the
        // splash, so its delay ends after 2900 ms and by 3000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(application).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());

        // Each open pops the next started intent: first the landing page, which finishes itself at
        // once, then the Translate screen it started.
        Activity landing = open(shadowOf(application).getNextStartedActivity());
        assertTrue(landing.isFinishing());
        Activity translate = open(shadowOf(application).getNextStartedActivity());
        assertEquals(TranslateActivity.class, translate.getClass());

        DisplayMetrics displayMetrics = application.getResources().getDisplayMetrics();
        PreferencesManager myPref = new PreferencesManager(application);
        assertEquals(displayMetrics.widthPixels, myPref.getIntValue("ScreenWidth"));
        assertEquals(displayMetrics.heightPixels, myPref.getIntValue("ScreenHeight"));
        Spinner langugeSpinner = translate.findViewById(R.id.langugeSpinner);
        assertEquals("English", ((Map<?, ?>) langugeSpinner.getSelectedItem()).get("lang"));
    }

    @Test
    public void leavingTheSplashOpensNothing() {
        // The splash is destroyed before its delay ends, and then 3000 ms pass; no activity may be
        // started.
        Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(shadowOf(application).getNextStartedActivity());
    }
}
