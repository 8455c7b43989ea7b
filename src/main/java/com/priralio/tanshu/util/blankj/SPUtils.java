package com.priralio.tanshu.util.blankj;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * All app settings live in the one SharedPreferences file "spUtils". Writes are applied
 * asynchronously; reads see them at once.
 */
public final class SPUtils {

    private static final SPUtils INSTANCE = new SPUtils();

    public static SPUtils getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp() {
        // Looked up on each call; the system keeps one instance per file name, so all calls see
        // the same data.
        return Utils.getApp().getSharedPreferences("spUtils", Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as "".
     */
    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return sp().getString(key, defaultValue);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sp().getBoolean(key, defaultValue);
    }

    public void put(String key, String value) {
        // Every put or remove is a separate edit, so writing several keys applies several separate
        // edits.
        sp().edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public void put(String key, Set<String> value) {
        sp().edit().putStringSet(key, value).apply();
    }

    public void remove(String key) {
        sp().edit().remove(key).apply();
    }
}
