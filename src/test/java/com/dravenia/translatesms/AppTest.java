/*
 * Base of the Robolectric tests. Before each test it starts TranslatorServer with the translate
 * URL and the first API key from resources, and sets the device's ANDROID_ID. openTranslate runs
 * the landing page so the screen-size preferences exist, then builds TranslateActivity from the
 * intent that page started and keeps its controller. The static helpers act on views and then
 * drain the main looper, so posted work finishes before assertions.
 */
package com.dravenia.translatesms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.dravenia.translatesms.activity.LandingPageActivity;
import com.dravenia.translatesms.activity.TranslateActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import host.TranslatorServer;

/**
 * Starts the screens as the app joins them, with the translator replacement running.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Set in startTranslator and used as the context for databases, preferences and shadows.
     */
    protected Application application;
    /**
     * Only openTranslate sets this, and comeBack needs it, so call openTranslate first.
     */
    protected ActivityController<TranslateActivity> translateController;

    @Before
    public void startTranslator() throws Exception {
        application = RuntimeEnvironment.getApplication();
        TranslatorServer.start(application.getString(R.string.url_translate), application.getString(R.string.mst_api_key1));
        // Gives Settings.Secure a fixed ANDROID_ID for any code that reads it.
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "5b1e0a6f3c9d2e47");
    }

    /** The landing page stores the screen size and starts the Translate screen. */
    protected TranslateActivity openTranslate() {
        Robolectric.buildActivity(LandingPageActivity.class).setup();
        // getNextStartedActivity pops the intent LandingPageActivity started, so this must run
        // after the landing page setup.
        translateController = Robolectric.buildActivity(TranslateActivity.class, shadowOf(application).getNextStartedActivity()).setup();
        return translateController.get();
    }

    /** The screen started for a result closes with this result and the Translate screen resumes. */
    protected void comeBack(ShadowActivity.IntentForResult request, int resultCode, Intent data) {
        // Pausing first means the result arrives while the screen is paused and onResume follows
        // it, the order a device uses.
        translateController.pause();
        shadowOf(translateController.get()).receiveResult(request.intent, resultCode, data);
        translateController.resume();
        idle();
    }

    protected static Activity open(Intent intent) {
        try {
            // Builds whichever Activity class the intent names and runs it through create, start
            // and resume; an unknown class fails the test.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Runs every task already queued on the main looper without advancing the clock.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void setText(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
        idle();
    }

    protected static void selectLanguage(Activity activity, int spinnerId, String language) {
        Spinner spinner = activity.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            // Spinner items are maps, and the one whose "lang" value equals the name is selected.
            // With no match the selection is unchanged, and with several matches the last one
            // wins.
            if (((Map<?, ?>) spinner.getItemAtPosition(i)).get("lang").equals(language)) {
                spinner.setSelection(i);
            }
        }
        idle();
    }

    /** Waits for the request behind the progress wheel, then runs its result on the main thread. */
    protected static void awaitTask(Activity activity) throws InterruptedException {
        View progressWheel = activity.findViewById(R.id.progressWheel);
        // Polls up to 300 times, 50 ms apart, about 15 seconds in all, while the wheel is visible.
        // Each pass drains the looper so the result can post back and hide the wheel. On timeout
        // it returns quietly and the caller's assertions fail.
        for (int i = 0; i < 300 && progressWheel.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            idle();
        }
    }

    /** Types the message and the target language, then taps Translate and waits for the answer. */
    protected static void translate(Activity activity, String message, String language) throws InterruptedException {
        // The text and the language are set before the tap so the tap reads both.
        setText(activity, R.id.messageEditText, message);
        selectLanguage(activity, R.id.langugeSpinner, language);
        click(activity, R.id.translateButton);
        awaitTask(activity);
    }
}
