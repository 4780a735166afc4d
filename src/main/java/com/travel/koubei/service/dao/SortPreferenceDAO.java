/*
 * Stores a single sort id under the key SORTID in the private SharedPreferences file "mtaSort",
 * kept apart from the shopping filter's file. setSortId commits synchronously with no change check
 * and no refresh flag, and getSortId returns "" until a value is written.
 */
package com.travel.koubei.service.dao;

import android.content.Context;
import android.content.SharedPreferences;

public class SortPreferenceDAO {

    private final String SORTID = "SORTID" ;
    private final String RESTAURANTSORTID = "RESTAURANTSORTID";
    private final String ATTRACTIONSORTID = "ATTRACTIONSORTID";
    private final String NEARHOTELSORTID = "NEARHOTELSORTID" ;
    private final String NEARRESTAURANTSORTID = "NEARRESTAURANTSORTID";
    private final String NEARATTRACTIONSORTID = "NEARATTRACTIONSORTID";

    private SharedPreferences preference;
    private SharedPreferences.Editor editor;
    public SortPreferenceDAO(Context context){
        preference = context.getSharedPreferences("mtaSort", Context.MODE_PRIVATE);
        editor = preference.edit();
    }

    public void setSortId(String sortId){
        editor.putString(SORTID, sortId);
        editor.commit();
    }

    public String getSortId(){
        return preference.getString(SORTID, "");
    }
}
