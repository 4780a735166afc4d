/*
 * Callbacks a presenter uses to drive a country-picking screen: loading and no-network states, the
 * country and continent lists, the checked countries, and adding or removing single entries.
 */
package com.travel.koubei.activity.newtrip.countries.presentation.ui;

import com.travel.koubei.bean.ContinentEntity;
import com.travel.koubei.bean.entity.CountryEntity;

import java.util.List;

public interface ITripCountriesView {
    void startLoading();

    void successfulLoading();

    void showNoWifi();

    void showCountryList(List<CountryEntity> list);

    void showCheckedCountries(List<CountryEntity> list);

    void showDeltaList(List<ContinentEntity> list);

    void addEntity(CountryEntity entity);

    void removeEntity(int index);
}
