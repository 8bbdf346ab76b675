/*
 * Checks that with no row for today the Translate screen shows a limit of 10, and that updating
 * today's count leaves an earlier day's row unchanged.
 */
package com.dravenia.translatesms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.Cursor;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DatabaseHelperTest extends AppTest {

    @Test
    public void aNewDayStartsAtTenAndOnlyTodaysCountChanges() {
        DatabaseHelper db = new DatabaseHelper(application);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Yesterday is now minus 86,400,000 ms, formatted with the same yyyy-MM-dd pattern used
        // for today's lookup.
        String yesterday = format.format(new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000L));
        db.insertMessageLimit(yesterday, 3);
        assertFalse(db.isExistsMessageLimitToday(format.format(new Date())));

        // Opening the Translate screen is the step that must produce today's starting count of 10.
        assertEquals("10", text(openTranslate(), R.id.messageLimitTextView));
        db.updateTodayMessageLimitCount(7);
        assertEquals(7, db.getTodayMessageLimitCount());
        Cursor cursor = db.getReadableDatabase().rawQuery("select count from message_limit where date = ?", new String[]{yesterday});
        cursor.moveToFirst();
        assertEquals(3, cursor.getInt(0));
        cursor.close();
    }
}
