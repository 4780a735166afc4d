/*
 * Callbacks used by PreferencePresenter: one delivers the card list, and each of the other three
 * carries the confirmed choices toward a different next screen.
 */
package com.travel.koubei.activity.newtrip.preference.presentation.ui;

import com.travel.koubei.activity.newtrip.preference.model.PreferItemBean;

import java.util.Map;

public interface IPreferenceView {
    void OnItemsRetrieved(PreferItemBean bean);

    void onMapRetrieved(Map<String, String> map);

    void goRecommendActivity(String[] values);

    void returnResult(String[] values);
}
