/*
 * Drives the Translate screen's main features: the all/wishlist toggle, sharing a translation
 * against the daily limit, the footer menu with its interstitial and result handling, and the exit
 * prompt on back. Each test starts from openTranslate, so TranslatorServer is running and answers
 * arrive through awaitTask.
 */
package com.dravenia.translatesms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dravenia.translatesms.activity.SettingsActivity;
import com.dravenia.translatesms.activity.TranslateActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class TranslateScreenTest extends AppTest {

    @Test
    public void wishlistToggleListsTheWishlistOrSendsToSettings() throws Exception {
        TranslateActivity activity = openTranslate();
        ToggleButton allWishlistToggleButton = activity.findViewById(R.id.allWishlistToggleButton);
        // With an empty wishlist, the tap leaves the toggle unchecked and shows a dialog titled
        // with the wishlist prompt, and its positive button starts SettingsActivity.
        click(activity, R.id.allWishlistToggleButton);
        assertFalse(allWishlistToggleButton.isChecked());
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.wishlistpopup_textview), shadowOf(popup).getTitle().toString());
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // With one wishlist language stored, the toggle checks and the spinner holds just that
        // entry, which the translation then uses.
        new DatabaseHelper(activity).insertWishlist("Catalan", "ca");
        click(activity, R.id.allWishlistToggleButton);
        assertTrue(allWishlistToggleButton.isChecked());
        assertEquals(1, ((Spinner) activity.findViewById(R.id.langugeSpinner)).getCount());
        translate(activity, "I have a small dog.", "Catalan");
        assertEquals("Tinc un gos petit.", text(activity, R.id.translatedMessageTextView));

        // Toggling back restores the full list from Utility.getLanguagelist.
        click(activity, R.id.allWishlistToggleButton);
        assertEquals(Utility.getLanguagelist().size(), ((Spinner) activity.findViewById(R.id.langugeSpinner)).getCount());
    }

    @Test
    public void sendSharesTheTranslationWithinTheDailyLimit() throws Exception {
        TranslateActivity activity = openTranslate();
        setText(activity, R.id.toAutoCompleteTextView, "5551234");
        translate(activity, "I have a small dog.", "Spanish");
        // Ten sends are allowed, and after send n the counter reads 10 minus n, so 9 after the
        // first and 0 after the tenth. Each send starts a chooser that wraps a share intent whose
        // text begins with the translation and a blank line.
        for (int sent = 1; sent <= 10; sent++) {
            click(activity, R.id.sendButton);
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent sharing = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertTrue(sharing.getStringExtra(Intent.EXTRA_TEXT).startsWith("Tengo un perro pequeño.\n\n"));
            assertEquals("" + (10 - sent), text(activity, R.id.messageLimitTextView));
        }

        // The eleventh send starts nothing, shows the exceeded toast and opens a dialog. Its play
        // link starts the pro app's store page, and its close text dismisses it.
        click(activity, R.id.sendButton);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.exceeded_the_total), ShadowToast.getTextOfLatestToast());
        Dialog proApp = ShadowDialog.getLatestDialog();
        proApp.findViewById(R.id.playlinkImageView).performClick();
        assertEquals("market://details?id=com.dravenia.translatesmspro", shadowOf(activity).getNextStartedActivity().getDataString());
        proApp.findViewById(R.id.closeTextView).performClick();
        assertFalse(proApp.isShowing());
    }

    @Test
    public void menuOpensItsScreensAfterTheInterstitialAndComingBackClearsTheTranslation() throws Exception {
        TranslateActivity activity = openTranslate();
        setText(activity, R.id.toAutoCompleteTextView, "5551234");
        translate(activity, "I have a small dog.", "Spanish");
        // Clearing the log makes entry 0 under the tag the message logged by this tap, so the
        // interstitial ran before Settings started.
        ShadowLog.clear();
        click(activity, R.id.settingsMenuLayout);
        assertEquals("The ad was shown.", ShadowLog.getLogsForTag("TAG").get(0).msg);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), request.intent.getComponent().getClassName());
        // Returning with code 100 and no data clears the translated text, so the next send only
        // shows the translate-first toast and the counter stays 10.
        comeBack(request, 100, null);
        assertEquals("", text(activity, R.id.translatedMessageTextView));

        click(activity, R.id.sendButton);
        assertEquals(activity.getString(R.string.translate_text), ShadowToast.getTextOfLatestToast());
        assertEquals("10", text(activity, R.id.messageLimitTextView));

        // Share app starts a chooser for a result, and the inner intent's text is the share
        // content plus two newlines.
        click(activity, R.id.shareAppMenuLayout);
        Intent sharing = shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.app_share_content) + "\n\n", sharing.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Ad", text(activity, R.id.adView));
    }

    @Test
    public void backKeyAsksBeforeClosing() {
        TranslateActivity activity = openTranslate();
        // A full down and up of the back key raises the exit prompt; the negative button closes it
        // and leaves the screen running.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.want_exit_app), ((TextView) exit.findViewById(android.R.id.message)).getText().toString());
        assertFalse(activity.isFinishing());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());

        // A single down event is enough to raise the prompt again, and its positive button
        // finishes the activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }
}
