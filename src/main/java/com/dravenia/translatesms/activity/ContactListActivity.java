/*
 * Lets the user check several phone numbers from the device's contacts and hands them back to the
 * caller. onCreate first checks READ_CONTACTS. If it is denied, it opens PermissionHelperActivity
 * with the contacts type and finishes before any layout is set. Otherwise it reads every phone
 * row, sorted by display name, into two parallel lists: the text rows the list shows and the bare
 * numbers. Done maps checked list positions back through the numbers list by index, so both lists
 * must keep the same order.
 */
package com.dravenia.translatesms.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dravenia.translatesms.R;
import com.dravenia.translatesms.base.BaseActivity;
import com.dravenia.translatesms.utils.AppUtils;

import java.util.ArrayList;

/**
 * Lists the phone's contacts for picking several. Done returns the picked numbers joined by ","
 * in the "selected_contacts" extra with result code 101; back returns without a pick. Without the
 * contacts permission the permission screen opens instead.
 */
public class ContactListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Passed to setResult as the result code; RecipientsTest expects 101 here and also as the
     * caller's request code.
     */
    private static int PICK_CONTACTS_RESULT = 101;
    private ListView contactsListView;
    /**
     * One number per list row, indexed like the adapter's rows; filled once in onCreate.
     */
    private ArrayList<String> numbers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_DENIED) {
            Intent permissionHelperIntent = new Intent(this, PermissionHelperActivity.class);
            permissionHelperIntent.putExtra("permissionType", AppUtils.TAG_PERMISSION_CONTACTS);
            startActivity(permissionHelperIntent);
            // finish plus return ends onCreate here, so this instance never gets a layout or
            // views.
            finish();
            return;
        }
        setContentView(R.layout.activity_contact_list);

        TextView titleTextView = findViewById(R.id.titleTextView);
        titleTextView.setText(getResources().getString(R.string.select_contacts));
        contactsListView = findViewById(R.id.contactsListView);
        findViewById(R.id.backImageView).setOnClickListener(this);
        findViewById(R.id.doneButton).setOnClickListener(this);

        // One "name\nnumber" row per phone number; numbers keeps the same order.
        ArrayList<String> contacts = new ArrayList<>();
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        // Column 0 is DISPLAY_NAME and column 1 is NUMBER, as ordered in the projection; a contact
        // with two numbers gives two rows.
        while (cursor.moveToNext()) {
            contacts.add(cursor.getString(0) + "\n" + cursor.getString(1));
            numbers.add(cursor.getString(1));
        }
        cursor.close();
        contactsListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, contacts));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backImageView:
                onBackPressed();
                break;

            case R.id.doneButton:
                ArrayList<String> selectedNumbers = new ArrayList<>();
                SparseBooleanArray checked = contactsListView.getCheckedItemPositions();
                // Iterates over numbers rather than the sparse array, so position i lines up with
                // numbers.get(i), and positions never touched read false. Example: with rows
                // 5550001, 5550002 and 5550003 and positions 0 and 2 checked, the extra is
                // "5550001,5550003".
                for (int i = 0; i < numbers.size(); i++) {
                    if (checked.get(i)) {
                        selectedNumbers.add(numbers.get(i));
                    }
                }
                Intent returnIntent = new Intent();
                returnIntent.putExtra("selected_contacts", TextUtils.join(",", selectedNumbers));
                setResult(PICK_CONTACTS_RESULT, returnIntent);
                finish();
                break;
        }
    }
}
