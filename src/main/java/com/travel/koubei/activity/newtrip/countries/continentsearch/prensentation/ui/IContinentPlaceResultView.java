/*
 * Callbacks a view implements to show search start, a place list, no results or a failure message.
 */
package com.travel.koubei.activity.newtrip.countries.continentsearch.prensentation.ui;

import com.travel.koubei.bean.SearchedPlaceBean;

import java.util.List;

public interface IContinentPlaceResultView {
    void onPlaceListRetrieved(List<SearchedPlaceBean> list);

    void onPlaceListRetrieveFailed(String message);

    void onSearchStart();

    void onNoResult();
}
