/*
 * Builds three screens directly, without the landing page, and checks one thing in each layout. On
 * Translate it checks the limit of 10 and a disabled Send button. On Settings it checks a
 * default-language spinner holding the full language list. On the permission helper, started with
 * no extras, it checks the settings title.
 */
package com.dravenia.translatesms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import com.dravenia.translatesms.activity.PermissionHelperActivity;
import com.dravenia.translatesms.activity.SettingsActivity;
import com.dravenia.translatesms.activity.TranslateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Uses the Robolectric runner itself because it does not extend AppTest, so TranslatorServer is
 * not started here.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void screensOpenWithTheirLayouts() {
        Activity translate = Robolectric.buildActivity(TranslateActivity.class).setup().get();
        assertEquals("10", ((TextView) translate.findViewById(R.id.messageLimitTextView)).getText().toString());
        assertFalse(((Button) translate.findViewById(R.id.sendButton)).isEnabled());

        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(Utility.getLanguagelist().size(), ((android.widget.Spinner) settings.findViewById(R.id.defaultLangSpinner)).getCount());

        Activity permission = Robolectric.buildActivity(PermissionHelperActivity.class).setup().get();
        assertEquals(permission.getString(R.string.permission_settings), ((TextView) permission.findViewById(R.id.titleTextView)).getText().toString());
    }
}
