/*
 * Robolectric tests drive the translate screen through the helpers of AppTest: each test opens the
 * screen, translates a fixed English sentence and then checks what the views, dialogs, toasts,
 * started activities and text-to-speech shadows show. The first test covers a successful Spanish
 * translation. The second runs its error cases in sequence on one activity, so each case sees the
 * result the case before it left. The third exercises the hear button across storage permission,
 * network state and whether the device can speak the language.
 */
package com.dravenia.translatesms.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.dravenia.translatesms.AppTest;
import com.dravenia.translatesms.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;

public class TranslateTest extends AppTest {

    @Test
    public void translateShowsTheServiceAnswerAndEnablesSend() throws Exception {
        TranslateActivity activity = openTranslate();
        setText(activity, R.id.toAutoCompleteTextView, "5551234");
        translate(activity, "I have a small dog.", "Spanish");

        assertEquals("Tengo un perro pequeño.", text(activity, R.id.translatedMessageTextView));
        assertTrue(activity.findViewById(R.id.sendButton).isEnabled());
    }

    @Test
    public void translateErrorPaths() throws Exception {
        TranslateActivity activity = openTranslate();
        // A message of only spaces is expected to be dropped quietly, with no progress wheel left
        // showing and no dialog.
        translate(activity, "   ", "Spanish");
        assertEquals(View.GONE, activity.findViewById(R.id.progressWheel).getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // 5000 characters are expected to be over the allowed length, which gives a dialog titled
        // with message_above.
        char[] longMessage = new char[5000];
        Arrays.fill(longMessage, 'a');
        translate(activity, new String(longMessage), "Spanish");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.message_above), shadowOf(dialog).getTitle().toString());

        translate(activity, "I have a small dog.", "Catalan");
        assertEquals("Tinc un gos petit.", text(activity, R.id.translatedMessageTextView));
        // French fails, so the Catalan text from the previous step must stay in the view.
        translate(activity, "I have a small dog.", "French");
        assertEquals("Tinc un gos petit.", text(activity, R.id.translatedMessageTextView));

        // With no active network, translating only shows the no_internet toast and keeps the
        // earlier translation.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        translate(activity, "I have a small dog.", "Spanish");
        assertEquals(activity.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertEquals("Tinc un gos petit.", text(activity, R.id.translatedMessageTextView));
    }

    @Test
    public void hearFetchesTheSpeechTheDeviceLacks() throws Exception {
        TranslateActivity activity = openTranslate();
        translate(activity, "I have a small dog.", "Spanish");

        // Without the storage permission, hear opens an activity whose description is the storage
        // permission text.
        click(activity, R.id.hearButton);
        assertEquals(activity.getString(R.string.storage_permission_text),
                text(open(shadowOf(activity).getNextStartedActivity()), R.id.descriptionTextView));

        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File audio = new File(TranslateActivity.audioFilePath);
        // Deleting the file first means the header read below can only pass if this click wrote
        // the file again. A WAV file starts with "RIFF" in bytes 0 to 3 and "WAVE" in bytes 8 to
        // 11.
        audio.delete();
        click(activity, R.id.hearButton);
        awaitTask(activity);
        byte[] header = Arrays.copyOf(Files.readAllBytes(audio.toPath()), 12);
        assertEquals("RIFF", new String(header, 0, 4, "US-ASCII"));
        assertEquals("WAVE", new String(header, 8, 4, "US-ASCII"));

        // Offline and without a local Spanish voice, hear shows the toast and starts no activity.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(activity, R.id.hearButton);
        assertEquals(activity.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The network is still off from the step above, so the sentence must be spoken on the
        // device and not fetched.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("es"));
        click(activity, R.id.hearButton);
        assertEquals("Tengo un perro pequeño.", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

        // After a pause and resume, the speech engine used by the next hear must not be shut down.
        translateController.pause().resume();
        click(activity, R.id.hearButton);
        assertFalse(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
    }
}
