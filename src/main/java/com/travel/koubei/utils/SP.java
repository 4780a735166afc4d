/*
 * Keeps every value in the one private preferences file. put chooses the typed setter from the
 * value's runtime type, and get chooses the typed getter from the default's type. A value
 * therefore has to be read back with a default of the same type it was stored with.
 */
package com.travel.koubei.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small settings store: put keeps a value by its type, get returns it as the type of the default.
 */
public class SP {

    private static final String FILE_NAME = "share_data";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = preferences(context).edit();
        // Example: put(ctx, "n", 1.5) is a Double, not a Float, so it falls to the last branch and
        // is stored as the string "1.5".
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply writes in the background, and a get that runs right after already sees the new
        // value.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = preferences(context);
        // Reading a key with a default of another type than the one it was stored with makes
        // SharedPreferences throw ClassCastException; put(ctx, "n", 3) must be read back with an
        // Integer default such as 0.
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // Any other default, or null, reads the key as a string, and null comes back when the key
        // is absent.
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }
}
