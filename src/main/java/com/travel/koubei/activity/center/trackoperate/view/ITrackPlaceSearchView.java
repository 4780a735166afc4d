/*
 * Adds three callbacks to the continent place result view: a place that is a duplicate, a place
 * that was added, and a retrieved list of recommended places.
 */
package com.travel.koubei.activity.center.trackoperate.view;

import com.travel.koubei.activity.newtrip.countries.continentsearch.prensentation.ui.IContinentPlaceResultView;
import com.travel.koubei.bean.SearchedPlaceBean;

import java.util.List;

public interface ITrackPlaceSearchView extends IContinentPlaceResultView {
    void onPlaceDuplicate();

    void onPlaceAdded(SearchedPlaceBean trackPlace);

    void onRecommendPlaceRetrived(List<SearchedPlaceBean> recommendList);

}
