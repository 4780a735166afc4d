/*
 * Keeps two strings, a sort id and a preferences value, in the private shared-preferences file
 * ALLGuessLikeDao. Each setter commits at once, and each getter returns "" when the key was never
 * stored.
 */
package com.travel.koubei.service.dao;

import android.content.Context;
import android.content.SharedPreferences;

public class GuessLikeDao {

    private final String SORTID = "SORTID";
    private final String PREFERENCES = "PREFERENCES";

    private SharedPreferences preference;
    private SharedPreferences.Editor editor;


    public GuessLikeDao(Context context) {
        preference = context.getSharedPreferences("ALLGuessLikeDao", Context.MODE_PRIVATE);
        // One editor is made per instance and reused by both setters, and commit writes
        // synchronously, so each setter blocks its calling thread until the disk write ends.
        editor = preference.edit();
    }


    public void setSortId(String sortId) {
        editor.putString(SORTID, sortId);
        editor.commit();
    }


    public String getSortId() {
        return preference.getString(SORTID, "");
    }


    public void setPreferences(String preferences) {
        editor.putString(PREFERENCES, preferences);
        editor.commit();
    }


    public String getPreferences() {
        return preference.getString(PREFERENCES, "");
    }
}
