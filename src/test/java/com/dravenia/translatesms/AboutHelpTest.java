/*
 * Checks that the Translate screen's footer starts About and Help for a result, that each screen
 * opens with its content, and that each closes from its back arrow.
 */
package com.dravenia.translatesms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.dravenia.translatesms.activity.AboutActivity;
import com.dravenia.translatesms.activity.HelpActivity;
import com.dravenia.translatesms.activity.TranslateActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

public class AboutHelpTest extends AppTest {

    @Test
    public void footerOpensAboutAndHelpAndBackReturns() {
        TranslateActivity activity = openTranslate();
        click(activity, R.id.aboutMenuLayout);
        // The footer starts these screens for a result, so the intent is taken from the for-result
        // queue and the screen is then built from that same intent.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AboutActivity.class.getName(), request.intent.getComponent().getClassName());
        Activity about = open(request.intent);
        // The expected text is formatted the same way AboutActivity formats it, from the build's
        // version name.
        assertEquals(activity.getString(R.string.version, BuildConfig.VERSION_NAME), text(about, R.id.versionTextView));
        click(about, R.id.backImageView);
        assertTrue(about.isFinishing());

        click(activity, R.id.helpMenuLayout);
        request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(HelpActivity.class.getName(), request.intent.getComponent().getClassName());
        Activity help = open(request.intent);
        ArrayList<View> content = new ArrayList<>();
        // Searches the whole window for views showing the help content text; exactly one must
        // match.
        help.getWindow().getDecorView().findViewsWithText(content, activity.getString(R.string.help_content), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, content.size());
        click(help, R.id.backImageView);
        assertTrue(help.isFinishing());
    }
}
