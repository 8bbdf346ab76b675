/*
 * Exercises contact picking from end to end. A content provider registered under the contacts
 * authority returns three fixed phone rows. The Translate screen fills its To field suggestions
 * from those rows. ContactListActivity returns the checked numbers, which the Translate screen
 * appends to what is already typed. A second test leaves READ_CONTACTS ungranted and expects the
 * picker to hand off to the permission screen.
 */
package com.dravenia.translatesms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;

import com.dravenia.translatesms.activity.ContactListActivity;
import com.dravenia.translatesms.activity.TranslateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class RecipientsTest extends AppTest {

    /** The phone's contacts: display name, number, has-phone-number. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Answers every query with the same three rows, whatever the uri, selection or sort order.
         * ContactListActivity reads the rows by index, so name and number must stay the first two
         * columns.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            cursor.addRow(new Object[]{"Alice", "5550001", "1"});
            cursor.addRow(new Object[]{"Bob", "5550002", "1"});
            cursor.addRow(new Object[]{"Carol", "5550003", "1"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void pickedContactsAreMergedIntoTheToField() {
        // Every contacts query in this test reaches PhoneContacts, and granting READ_CONTACTS
        // keeps ContactListActivity from redirecting.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        shadowOf(application).grantPermissions(Manifest.permission.READ_CONTACTS);
        TranslateActivity activity = openTranslate();
        MultiAutoCompleteTextView toAutoCompleteTextView = activity.findViewById(R.id.toAutoCompleteTextView);
        assertEquals(3, toAutoCompleteTextView.getAdapter().getCount());
        // Suggestion items are name, colon, newline, number, and index 1 is the second provider
        // row.
        assertEquals("Bob:\n5550002", toAutoCompleteTextView.getAdapter().getItem(1));

        // The field already holds one number and a trailing comma, so the picked numbers must be
        // appended after it.
        setText(activity, R.id.toAutoCompleteTextView, "5559999,");
        click(activity, R.id.contactsImageView);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(101, request.requestCode);
        assertEquals(ContactListActivity.class.getName(), request.intent.getComponent().getClassName());
        Activity contactList = open(request.intent);
        ListView contactsListView = contactList.findViewById(R.id.contactsListView);
        // Checking positions 0 and 2 picks the first and third rows, so Done joins 5550001 and
        // 5550003.
        shadowOf(contactsListView).performItemClick(0);
        shadowOf(contactsListView).performItemClick(2);
        click(contactList, R.id.doneButton);

        assertTrue(contactList.isFinishing());
        assertEquals(101, shadowOf(contactList).getResultCode());
        assertEquals("5550001,5550003", shadowOf(contactList).getResultIntent().getStringExtra("selected_contacts"));
        // Feeds the picker's result back to the Translate screen, and the field becomes the typed
        // entry followed by both picked numbers.
        comeBack(request, shadowOf(contactList).getResultCode(), shadowOf(contactList).getResultIntent());
        assertEquals("5559999,5550001,5550003", text(activity, R.id.toAutoCompleteTextView));
    }

    @Test
    public void withoutThePermissionTheContactsHelpOpens() {
        TranslateActivity activity = openTranslate();
        click(activity, R.id.contactsImageView);
        // Without the grant, ContactListActivity finishes in onCreate and starts the helper with
        // the contacts type, whose description is then checked.
        Activity contactList = open(shadowOf(activity).getNextStartedActivityForResult().intent);
        assertTrue(contactList.isFinishing());
        Activity permission = open(shadowOf(contactList).getNextStartedActivity());
        assertEquals(activity.getString(R.string.contacts_permission_text), text(permission, R.id.descriptionTextView));
    }
}
