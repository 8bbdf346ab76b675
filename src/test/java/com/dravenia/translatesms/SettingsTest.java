/*
 * Checks the Settings screen. The default language and the pronunciation toggle change the
 * Translate screen once it resumes. A wishlist language is stored once and can be removed. A star
 * in the rating dialog opens the store page.
 */
package com.dravenia.translatesms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravenia.translatesms.activity.SettingsActivity;
import com.dravenia.translatesms.activity.TranslateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class SettingsTest extends AppTest {

    @Test
    public void defaultLanguageAndPronunciationApplyOnReturn() throws Exception {
        TranslateActivity activity = openTranslate();
        // The hear button starts visible; after the toggle and the return it must be INVISIBLE.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.hearButton).getVisibility());
        click(activity, R.id.settingsMenuLayout);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        Activity settings = open(request.intent);
        // Both changes are made before back, and Settings' result code is then passed to comeBack
        // with no data.
        selectLanguage(settings, R.id.defaultLangSpinner, "Spanish");
        click(settings, R.id.spokeToggleButton);
        click(settings, R.id.backImageView);
        assertTrue(settings.isFinishing());
        comeBack(request, shadowOf(settings).getResultCode(), null);

        Spinner langugeSpinner = activity.findViewById(R.id.langugeSpinner);
        // The Translate spinner shows Spanish without a pick on that screen, so the default
        // language applied on resume.
        assertEquals("Spanish", ((Map<?, ?>) langugeSpinner.getSelectedItem()).get("lang"));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.hearButton).getVisibility());
        setText(activity, R.id.messageEditText, "I have a small dog.");
        click(activity, R.id.translateButton);
        awaitTask(activity);
        // No language was chosen for this request, so the Spanish text shows the default language
        // in use.
        assertEquals("Tengo un perro pequeño.", text(activity, R.id.translatedMessageTextView));
    }

    @Test
    public void wishlistAddsOnceAndDeletes() {
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        DatabaseHelper db = new DatabaseHelper(settings);
        selectLanguage(settings, R.id.wishListSpinner, "Catalan");
        // The first add stores Catalan, shows the wishlist card and gives the list one row.
        click(settings, R.id.add);
        RecyclerView wishListRecyclerView = settings.findViewById(R.id.wishListRecyclerView);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.wishListItemCardView).getVisibility());
        assertEquals(1, wishListRecyclerView.getAdapter().getItemCount());

        // A second add of the same language only shows the already-exists toast, and the database
        // still holds one row.
        click(settings, R.id.add);
        assertEquals(settings.getString(R.string.language_already_exists), ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.selectWishlist().size());

        View row = wishListRecyclerView.getChildAt(0);
        assertEquals("Catalan", ((TextView) row.findViewById(R.id.langTextView)).getText().toString());
        // Deleting the only row empties the table and hides the card with GONE, not INVISIBLE.
        row.findViewById(R.id.deleteButton).performClick();
        assertEquals(0, db.selectWishlist().size());
        assertEquals(View.GONE, settings.findViewById(R.id.wishListItemCardView).getVisibility());
    }

    @Test
    public void aStarOpensTheStorePage() {
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(settings, R.id.ratingCardView);
        // Star four in the latest dialog starts an ACTION_VIEW intent for this app's market
        // details page.
        ShadowDialog.getLatestDialog().findViewById(R.id.rating4ImageView).performClick();
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.dravenia.translatesms", store.getDataString());
    }
}
