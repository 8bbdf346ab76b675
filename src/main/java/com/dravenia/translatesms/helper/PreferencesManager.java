package com.dravenia.translatesms.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes single values in the app's default SharedPreferences. An unset int reads as 0
 * and an unset string as "".
 */
public class PreferencesManager {
    private SharedPreferences mSharedPreferences;

    public PreferencesManager(Context context) {
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int getIntValue(String key) {
        return mSharedPreferences.getInt(key, 0);
    }

    public void setIntValue(String key, int value) {
        mSharedPreferences.edit().putInt(key, value).commit();
    }

    public String getStringValue(String key) {
        return mSharedPreferences.getString(key, "");
    }

    public void setStringValue(String key, String value) {
        mSharedPreferences.edit().putString(key, value).commit();
    }
}
