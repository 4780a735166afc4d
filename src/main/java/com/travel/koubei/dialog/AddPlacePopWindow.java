/*
 * Keeps its own copy of the rows and the ticked key on top of ServiceTypePopup. setList only
 * stores the new rows and flags them; the next show rebuilds the popup from them with the kept
 * key, and otherwise the plain show runs. onSelected turns a picked key back into its row position
 * for onItemClicked.
 */
package com.travel.koubei.dialog;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.Window;

import java.util.List;

/**
 * Drop-down filter list of the trip screens (city, kind, sort, distance): a ServiceTypePopup under
 * the tab view whose rows report their key, label and position; the first row starts ticked.
 */
public abstract class AddPlacePopWindow extends ServiceTypePopup {
    private List<Pair<String, String>> items;
    private String selectedKey;
    private boolean listChanged;

    public AddPlacePopWindow(Context context, Window window, View topView, List<Pair<String, String>> items) {
        // An empty list gives a null initial key, both for the popup and for selectedKey.
        super(context, items.isEmpty() ? null : items.get(0).first, topView, items);
        this.items = items;
        selectedKey = items.isEmpty() ? null : items.get(0).first;
    }

    /**
     * Replaces the rows, shown from the next show(); the ticked row keeps its key.
     */
    public void setList(List<Pair<String, String>> items) {
        this.items = items;
        listChanged = true;
    }

    @Override
    public void show() {
        if (listChanged) {
            listChanged = false;
            showWithDatas(selectedKey, items);
        } else {
            super.show();
        }
    }

    @Override
    protected void onSelected(String key, String value) {
        selectedKey = key;
        // Position stays 0 when the key is not in items, for example after setList dropped it;
        // with duplicate keys the first match is reported.
        int position = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).first.equals(key)) {
                position = i;
                break;
            }
        }
        onItemClicked(key, value, position);
    }

    @Override
    protected void onShow() {
    }

    protected abstract void onItemClicked(String key, String value, int position);
}
