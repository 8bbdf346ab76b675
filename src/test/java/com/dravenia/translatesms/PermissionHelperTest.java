/*
 * Checks that PermissionHelperActivity shows the description for each permissionType extra, and
 * that its settings row and its back arrow each finish it.
 */
package com.dravenia.translatesms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.dravenia.translatesms.activity.PermissionHelperActivity;
import com.dravenia.translatesms.utils.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PermissionHelperTest extends AppTest {

    /**
     * Overloads AppTest.open with a version that builds the helper with only the permissionType
     * extra set.
     */
    private Activity open(String permissionType) {
        Intent intent = new Intent(application, PermissionHelperActivity.class).putExtra("permissionType", permissionType);
        return Robolectric.buildActivity(PermissionHelperActivity.class, intent).setup().get();
    }

    @Test
    public void eachPermissionTypeShowsItsText() {
        // types and texts are parallel arrays, so entry i of one must match entry i of the other.
        String[] types = {AppUtils.TAG_PERMISSION_CAMERA, AppUtils.TAG_PERMISSION_STORAGE, AppUtils.TAG_PERMISSION_LOCATION,
                AppUtils.TAG_PERMISSION_CONTACTS, AppUtils.TAG_PERMISSION_CALL, AppUtils.TAG_PERMISSION_SEND_SMS};
        int[] texts = {R.string.camera_permission_text, R.string.storage_permission_text, R.string.location_permission_text,
                R.string.contacts_permission_text, R.string.call_permission_text, R.string.sendsms_permission_text};
        for (int i = 0; i < types.length; i++) {
            assertEquals(application.getString(texts[i]), text(open(types[i]), R.id.descriptionTextView));
        }
    }

    @Test
    public void settingsRowOpensTheAppDetailsAndBackReturns() {
        Activity permission = open(AppUtils.TAG_PERMISSION_STORAGE);
        click(permission, R.id.settingsLayout);
        Intent details = shadowOf(permission).getNextStartedActivity();
        // Tapping the settings row starts the system app-details screen for this package and also
        // finishes the helper.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.dravenia.translatesms", details.getDataString());
        assertTrue(permission.isFinishing());

        // A new instance is built because the first one is already finishing.
        permission = open(AppUtils.TAG_PERMISSION_STORAGE);
        click(permission, R.id.backImageView);
        assertTrue(permission.isFinishing());
    }
}
