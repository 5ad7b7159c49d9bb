/*
 * Wraps one SharedPreferences instance with typed getters and setters. The put methods write
 * asynchronously with apply and return nothing. The commit methods write synchronously and return
 * whether the write succeeded. Getters without a default return false, 0, 0L or the empty string
 * for missing keys.
 */
package com.talrovan.writer.util;

import android.content.SharedPreferences;

public class PreferenceHelper {
    private SharedPreferences prefs;

    public PreferenceHelper(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public void putBoolean(String key, boolean b) {
        prefs.edit().putBoolean(key, b).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * The Long parameter is unboxed, so passing null throws NullPointerException.
     */
    public void putLong(String key, Long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public boolean commitBoolean(String key, boolean b) {
        return prefs.edit().putBoolean(key, b).commit();
    }

    public boolean commitInt(String key, int value) {
        return prefs.edit().putInt(key, value).commit();
    }

    public boolean commitString(String key, String value) {
        return prefs.edit().putString(key, value).commit();
    }

    public boolean commitLong(String key, Long value) {
        return prefs.edit().putLong(key, value).commit();
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    /**
     * A null defaultBoolean, or a null defaultLong below, is unboxed before the lookup and throws
     * NullPointerException whether or not the key exists.
     */
    public boolean getBooleanOrDefault(String key, Boolean defaultBoolean) {
        return prefs.getBoolean(key, defaultBoolean);
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public Long getLong(String key, Long defaultLong) {
        return prefs.getLong(key, defaultLong);
    }

    public Long getLong(String key) {
        return prefs.getLong(key, 0L);
    }


    /**
     * Clears the SharedPreferences passed in, which need not be the one this helper wraps; apply
     * makes the clear asynchronous.
     */
    public void clearPreferences(SharedPreferences prefs) {
        prefs.edit().clear().apply();
    }

}
