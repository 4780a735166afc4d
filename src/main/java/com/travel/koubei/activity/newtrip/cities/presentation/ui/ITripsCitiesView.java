package com.travel.koubei.activity.newtrip.cities.presentation.ui;

import android.util.Pair;

import com.travel.koubei.bean.PlaceEntity;
import com.travel.koubei.structure.presentation.ui.IBaseRefreshView;

import java.util.List;

/**
 * Screen contract for picking cities by country; besides the refresh states it inherits, it
 * reports the selection count and hands off to day planning.
 */
public interface ITripsCitiesView extends IBaseRefreshView {
    /**
     * 显示勾选了的国家
     *
     * @param countries
     */
    void showCheckedCountries(List<PlaceEntity> countries);

    /**
     * 显示已经选中的城市的个数
     *
     * @param number
     */
    void setSelectedCityNumber(int number);

    /**
     * 去创建天数
     *
     * @param countryJson
     * @param cityJson
     * @param cityIds
     * @param maxDay
     */
    void nextActivity(String countryJson, String cityJson, String cityIds, int maxDay, String countryName);

    /**
     * 加载addCountry时加载动画
     * @param cityJson
     * @param countryJson
     * @param cities
     */
    void addCityActivity(String countryJson, String cityJson, List<PlaceEntity> cities);
    /**
     * 没有选中任何城市
     */
    void noCitySelected();

    /**
     * 没有选中全部国家
     * @param allCount
     * @param allCountryNames
     * @param nonSelectedNames
     */
    void notAllCountrySelected(int allCount, String allCountryNames, String nonSelectedNames);

    void startLoading();

    /**
     * 显示城市recycler
     */
    void showBottomRecycler();

    /**
     * 显示底部text
     */
    void showBottomText();

    /**
     * A single province or city choice, shown by id and name in place of the multi-city list.
     */
    void setSingleCity(String provinceId, String provinceName);
    void addEntity(PlaceEntity entity);
    /**
     * Position is an index into the list the view already shows, so callers must pass one still in
     * range after earlier removals.
     */
    void removeEntity(int position);

    /**
     *
     * @param cities 左右两列, 第一个值是城市id, 第二个值是城市名字
     */
    void setMultiCities(List<Pair<String, String>> cities);
}
