/*
 * Maps each template view id to the view found for it in one inflated row, so lookups happen once
 * per row; a repeated id keeps the last view.
 */
package com.travel.koubei.base.commonadapter;

import android.view.View;

import java.util.HashMap;

public class ViewHolder {
    HashMap<Integer, View> viewMap = new HashMap<>();

    ViewHolder() {

    }

    void addView(int id, View view) {
        viewMap.put(id, view);
    }

    View getView(int id) {
        return viewMap.get(id);
    }

}
