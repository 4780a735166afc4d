/*
 * Writes the abroad settings in two places: GpsUtil's static fields for the running process, and
 * commonPreferenceDAO for storage together with the location flags.
 */
package com.travel.koubei.activity;

import com.travel.koubei.utils.GpsUtil;

/**
 * Base of the older destination main page (NoSlideMainActivity): switches the older service and
 * map addresses when the destination is abroad.
 */
public class MainBaseActivity extends BaseActivity {

    /**
     * 目的地在国外：旧版接口与地图换成国外的地址，并记下在国外
     *
     * @param onlyCountry the place is known only down to its country (the addresses are the same)
     */
    protected void setUrl(boolean onlyCountry) {
        // onlyCountry is not read, so both cases set the same values; the in-China flag is cleared
        // and the foreign flag is set.
        GpsUtil.MTA_DOMAIN = "http://foreign.travelsite.example";
        GpsUtil.MTA_GOOGLE = "file:///android_asset/map.html";
        commonPreferenceDAO.setMtaDomain(GpsUtil.MTA_DOMAIN);
        commonPreferenceDAO.setMtaMap(GpsUtil.MTA_GOOGLE);
        commonPreferenceDAO.setInchina(false);
        commonPreferenceDAO.setIsForeign(true);
    }
}
