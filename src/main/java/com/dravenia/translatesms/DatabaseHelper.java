/*
 * Keeps two SQLite tables: a per-day message count keyed by a yyyy-MM-dd date string, and a
 * wishlist of language name and code pairs. Every public method first calls DBOpen, which
 * reassigns the shared db field, so callers need no setup call. The daily count is
 * check-then-write: callers test whether a row exists for the date, insert it once, then read and
 * update it, because the update never creates a row. Wishlist inserts are guarded by a name lookup
 * and report duplicates with a toast instead of writing.
 */
package com.dravenia.translatesms;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class DatabaseHelper extends SQLiteOpenHelper {
    private final String TAG = this.getClass().getSimpleName();

    private static final String DATABASE_NAME = "msttranslate.db";
    private static final int DATABASE_VERSION = 2;

    private static final String TABLE_MSG_LIMIT = "message_limit";
    private static final String COLUMN_MSG_LIMIT_ID = "_id";
    private static final String COLUMN_DATE = "date";
    private static final String COLUMN_COUNT = "count";

    private static final String TABLE_WISHLIST = "wishlist";
    private static final String COLUMN_WISHLIST_ID = "_id";
    private static final String COLUMN_LANGUAGE_NAME = "lang_name";
    private static final String COLUMN_LANGUAGE_CODE = "lang_code";

    private static final String MSG_LIMIT_CREATE = "create table " + TABLE_MSG_LIMIT
            + " (" + COLUMN_MSG_LIMIT_ID + " integer primary key autoincrement, "
            + COLUMN_DATE + " text not null, "
            + COLUMN_COUNT + " integer not null)";

    private static final String WISHLIST_CREATE = "create table " + TABLE_WISHLIST
            + " (" + COLUMN_WISHLIST_ID + " integer primary key autoincrement, "
            + COLUMN_LANGUAGE_NAME + " text not null, "
            + COLUMN_LANGUAGE_CODE + " text not null)";

    private SQLiteDatabase db;
    private Context mContext;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(MSG_LIMIT_CREATE);
        database.execSQL(WISHLIST_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Nothing is migrated: an upgrade from any older version drops the stored rows, and
        // onCreate then rebuilds empty tables.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_MSG_LIMIT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_WISHLIST);

        onCreate(db);
    }

    /**
     * getWritableDatabase runs on every call; SQLiteOpenHelper returns its cached connection, and
     * the first call is the one that triggers onCreate or onUpgrade.
     */
    public void DBOpen() throws SQLException {
        db = this.getWritableDatabase();
    }

    // table message_limit

    public boolean isExistsMessageLimitToday(String date) {
        DBOpen();
        // The date must be in the same yyyy-MM-dd form that the two today methods build, or it
        // will never match their rows.
        Cursor cursor = db.rawQuery("select * from " + TABLE_MSG_LIMIT +
                " where " + COLUMN_DATE + " = ?", new String[]{date});
        int count = cursor.getCount();
        cursor.close();
        return count > 0;
    }

    /**
     * insert a date and its message count to message_limit
     */
    public void insertMessageLimit(String currentDate, int count) {
        DBOpen();
        ContentValues values = new ContentValues();
        values.put(COLUMN_DATE, currentDate);
        values.put(COLUMN_COUNT, count);
        // Nothing makes date unique, so inserting twice for one day leaves two rows;
        // getTodayMessageLimitCount then reads only the first row returned, while the update
        // rewrites them all.
        db.insert(TABLE_MSG_LIMIT, null, values);
    }

    public int getTodayMessageLimitCount() {
        DBOpen();
        Date date = new Date();
        // Today comes from the device clock in the default time zone, so the key changes at local
        // midnight.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = sdf.format(date);
        Cursor messageLimitCursor = db.rawQuery("select * from " + TABLE_MSG_LIMIT +
                " where date = ?", new String[]{currentDate});
        try {
            if (messageLimitCursor.moveToFirst()) {
                return messageLimitCursor.getInt(messageLimitCursor.getColumnIndex(COLUMN_COUNT));
            } else {
                // A day with no row reads as zero messages, as does a fresh database.
                return 0;
            }
        } finally {
            messageLimitCursor.close();
        }
    }

    public void updateTodayMessageLimitCount(int count) {
        DBOpen();
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = sdf.format(date);
        ContentValues values = new ContentValues();
        values.put(COLUMN_COUNT, count);
        String where = COLUMN_DATE + " = ?";
        String[] whereArgs = new String[]{currentDate};
        // Only existing rows are changed; if today's row was never inserted, nothing is written
        // and the count stays zero.
        db.update(TABLE_MSG_LIMIT, values, where, whereArgs);
    }

    // table wishlist

    public void insertWishlist(String languageName, String languageCode) {
        // Names are compared with SQLite's default case-sensitive equality, so a different case or
        // spelling is stored as a new entry.
        if (!checkDuplicate(languageName)) {
            this.DBOpen();
            ContentValues values = new ContentValues();
            values.put(COLUMN_LANGUAGE_NAME, languageName);
            values.put(COLUMN_LANGUAGE_CODE, languageCode);
            db.insert(TABLE_WISHLIST, null, values);
        } else {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.language_already_exists), Toast.LENGTH_SHORT).show();
        }
    }

    public ArrayList<HashMap<String, String>> selectWishlist() {
        DBOpen();

        Cursor cursor = db.query(TABLE_WISHLIST, new String[]{COLUMN_WISHLIST_ID,
                        COLUMN_LANGUAGE_NAME, COLUMN_LANGUAGE_CODE},
                null, null, null, null,
                COLUMN_WISHLIST_ID + " ASC");

        ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
        // On an empty table moveToFirst fails and isAfterLast is already true, so the loop is
        // skipped and an empty list comes back.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            HashMap<String, String> map = new HashMap<>();
            // Each row becomes a map keyed wid, lang and code; lang and code match the keys of
            // Utility.getLanguagelist entries.
            map.put("wid", cursor.getString(cursor.getColumnIndex(COLUMN_WISHLIST_ID)));
            map.put("lang", cursor.getString(cursor.getColumnIndex(COLUMN_LANGUAGE_NAME)));
            map.put("code", cursor.getString(cursor.getColumnIndex(COLUMN_LANGUAGE_CODE)));
            arrayList.add(map);
            cursor.moveToNext();
        }
        cursor.close();
        return arrayList;
    }

    public void deleteWishlist(String languageName) {
        DBOpen();
        // Deletes by name rather than id, so every row carrying that exact name is removed.
        db.execSQL("DELETE FROM " + TABLE_WISHLIST + " WHERE " + COLUMN_LANGUAGE_NAME + " = ?", new Object[]{languageName});
    }


    private boolean checkDuplicate(String languageName) {
        DBOpen();
        Cursor cursor = db.rawQuery("select * from " + TABLE_WISHLIST +
                " where " + COLUMN_LANGUAGE_NAME + " = ?", new String[]{languageName});
        int count = cursor.getCount();
        cursor.close();
        return count > 0;
    }
}
