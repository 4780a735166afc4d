/*
 * Callback delivering route map data to a view as a string.
 */
package com.travel.koubei.activity.newtrip.singlerecommend.presentation.ui;

public interface IRouteMapJsonStringView {
    public void onJsonStringRetrieved(String mapData);
}
