/*
 * Adds the names the newer screens use on top of CommonPreferenceDAO, each one a single call to an
 * inherited getter or setter, so this class stores no value of its own. Several names lead to one
 * stored value, and writing through any of them changes what all the others read.
 */
package com.travel.koubei.service.dao;

import android.content.Context;
import android.text.TextUtils;

/**
 * The user's saved settings under the names the newer screens use. It is
 * {@link CommonPreferenceDAO} (the same "mta" preferences); each name below reads or writes the
 * value CommonPreferenceDAO keeps for it: the home city is the suppose place with its Chinese and
 * English names, cover and coordinates, the user is the logged-in user.
 */
public class UserDao extends CommonPreferenceDAO {

    public UserDao(Context context) {
        super(context);
    }

    // 用户

    /** the login session (sessionId), not the chat service's token; empty when logged out */
    @Override
    public String getToken() {
        return getSessionId();
    }

    public String getUserId() {
        return getLoginUserId();
    }

    /**
     * Reads the same stored login id as getUserId.
     */
    public String getMemberId() {
        return getLoginUserId();
    }

    public String getUserName() {
        return getLoginUserName();
    }

    public String getUserFace() {
        return getLoginUserFace();
    }

    public void savePhone(String phone) {
        setLoginUserCell(phone);
    }

    /** 足迹数 */
    public int getThingCount() {
        return getTrackCount();
    }

    public String getGuessPreference() {
        return getPreference();
    }

    // 当前城市

    public String getCityId() {
        // getCityId and getPlaceId both read the suppose place id, and setCityId writes it.
        return getSupposePlaceId();
    }

    public void setCityId(String cityId) {
        setSupposePlaceId(cityId);
    }

    public String getPlaceId() {
        return getSupposePlaceId();
    }

    public String getNameCn() {
        return getPlaceNameHis();
    }

    public void setNameCn(String nameCn) {
        // setNameCn and setCityNameCn write the same stored name; so do setNameEn and
        // setCityNameEn.
        setPlaceNameHis(nameCn);
    }

    public void setCityNameCn(String nameCn) {
        setPlaceNameHis(nameCn);
    }

    public String getNameEn() {
        return getPlaceNameEnHis();
    }

    public void setNameEn(String nameEn) {
        setPlaceNameEnHis(nameEn);
    }

    public void setCityNameEn(String nameEn) {
        setPlaceNameEnHis(nameEn);
    }

    public void setCountryName(String countryName) {
        setCountryNameHis(countryName);
    }

    public String getImageUrl() {
        return getPlaceCover();
    }

    public void setImageUrl(String imageUrl) {
        setPlaceCover(imageUrl);
    }

    public String getLat() {
        return getPlaceLat();
    }

    public void setLat(String lat) {
        setPlaceLat(lat);
    }

    public String getLng() {
        return getPlaceLng();
    }

    public void setLng(String lng) {
        setPlaceLng(lng);
    }

    /** the city comes from a real location fix */
    public void setLocation(boolean isLocation) {
        // setLocation and setLocatedCity store one flag, which hasLocation reads back.
        setIsLocation(isLocation);
    }

    public void setLocatedCity(boolean isLocation) {
        setIsLocation(isLocation);
    }

    public boolean hasLocation() {
        return isLocation();
    }

    public void setOverseas(boolean overseas) {
        setIsForeign(overseas);
    }

    // 假设位置

    public void setSupposeLocation(boolean enabled) {
        // setSupposeLocation and setSupposeLocationEnabled store the same flag.
        setIsSupposeLocation(enabled);
    }

    public void setSupposeLocationEnabled(boolean enabled) {
        setIsSupposeLocation(enabled);
    }

    public String getSupposeLocationName() {
        return getSupposePlaceName();
    }

    /**
     * The suppose coordinates are the same stored values as getLat and getLng, so setLat and
     * setLng move them too.
     */
    public String getSupposeLat() {
        return getPlaceLat();
    }

    public String getSupposeLng() {
        return getPlaceLng();
    }

    // 货币

    /** code of the currency prices are shown in, "CNY" until one is chosen */
    public String getCurrencyCode() {
        return getDefaultCurrenryEn();
    }

    public String getCurrency() {
        // Same as getCurrencyCode.
        return getCurrencyCode();
    }

    // 租车司机

    public boolean hasDriverFlag() {
        // True once a romanized driver name is saved. TextUtils.isEmpty treats null and an empty
        // name alike, so either one means no driver.
        return !TextUtils.isEmpty(getDriverNamePy());
    }

    /**
     * getDriverName reads the Cn name, while getDriverFullName reads the romanized one.
     */
    public String getDriverName() {
        return getDriverNameCn();
    }

    /** romanized full name, given and family name separated by a space */
    public String getDriverFullName() {
        return getDriverNamePy();
    }

    /**
     * The certificate number is the stored driver licence value.
     */
    public String getDriverCertNo() {
        return getDriverLicense();
    }
}
