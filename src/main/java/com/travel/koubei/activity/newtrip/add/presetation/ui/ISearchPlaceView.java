/*
 * Callbacks a place search sends to its screen: start, failure with a message, and the result
 * list.
 */
package com.travel.koubei.activity.newtrip.add.presetation.ui;

import com.travel.koubei.bean.SearchedPlaceBean;

import java.util.List;

public interface ISearchPlaceView {
    void onSearchStart();

    void onSearchFailed(String str);

    void onSearchListRetrieved(List<SearchedPlaceBean> list);
}
