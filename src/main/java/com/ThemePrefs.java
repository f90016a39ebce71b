/*
 * Keeps lists of integers under string keys in a private preferences file named ThemePrefs, each
 * list stored as one comma-joined string.
 */
package com;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Lists of integers kept in SharedPreferences as comma separated text.
 */
public class ThemePrefs {
    private final SharedPreferences preferences;

    public ThemePrefs(Context context) {
        this.preferences = context.getSharedPreferences("ThemePrefs", Context.MODE_PRIVATE);
    }

    public ArrayList<Integer> getIntegerList(String key) {
        ArrayList<Integer> list = new ArrayList<>();
        // A missing key reads as an empty string, which splits into no items and so gives an empty
        // list; an item that is not a whole number throws NumberFormatException.
        for (String item : TextUtils.split(preferences.getString(key, ""), ",")) {
            list.add(Integer.valueOf(item));
        }
        return list;
    }

    public void putIntegerList(String key, ArrayList<Integer> list) {
        // apply() updates memory at once and writes to disk in the background.
        preferences.edit().putString(key, TextUtils.join(",", list)).apply();
    }
}
