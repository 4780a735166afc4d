/*
 * Persists the app's user, location, trip, currency, driver and screen-refresh settings as
 * key-value pairs in one private SharedPreferences file named "mta". Each public getter reads one
 * key with a fixed default, and each setter writes through one of four private put helpers. Those
 * helpers commit on every call through a single editor created in the constructor, so a write is
 * on disk before the setter returns. Several setters first compare the new value with the stored
 * one and raise a companion "needs fresh" flag when it differs, so callers can later read that
 * flag to learn the value changed and set it back to false. A few entries are lists kept as one
 * comma-joined string.
 */
package com.travel.koubei.service.dao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.TextUtils;

import com.travel.koubei.R;
import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.utils.ImageUtils;
import com.travel.koubei.utils.StringUtils;

import java.util.ArrayList;
import java.util.UUID;

/**
 * SharedPreference访问类
 */
@SuppressLint("CommitPrefEdits")
public class CommonPreferenceDAO {

    /**
     * Each field holds the literal key a value is stored under. The string, not the field name, is
     * what persists, so editing a string here leaves every value already saved under the old key
     * unreadable.
     */
    private final String PLACEID = "ID";
    private final String PLACENAME = "PLACENAME";
    private final String PLACENAMEEN = "PLACENAMEEN";
    private final String PLACENAMEHIS = "PLACENAMEHIS";
    private final String PLACENAMEENHIS = "PLACENAMEENHIS";
    private final String COUNTRYNAMEHIS = "COUNTRYNAMEHIS";//国家名称
    private String ISWIFISYNC = "ISWIFISYNC";
    private String ISLOCALSAVE = "ISLOCALSAVE";
    private String LOGINUSERID = "LOGINUSERID";
    private String LOGINUSERNAME = "LOGINUSERNAME";
    private String LOGINUSERFACE = "LOGINUSERFACE";
    private String DEFAULTUSERFACE = "DEFAULTUSERFACE";
    private String LOGINUSERCELL = "LOGINUSERCELL";
    /**
     * The stored key is the exact string "SESSION__ID", and isLogined depends on it.
     */
    private String SESSIONID = "SESSION__ID";
    private String TOKEN = "TOKEN";
    private String LANGUAGE = "LANGUAGE";
    private String LATITUDE = "LATITUDE";
    private String LONGITUDE = "LONGITUDE";
    private String CITYNAME = "CITYNAME";
    private String FIRSTCOLLECT = "FIRSTCOLLECT";
    private String FIRSTADDTRIP = "FIRSTADDTRIP";
    private String POSITIVEREVIEWCOUNT = "POSITIVEREVIEWCOUNT";
    private String NEUTRALREVIEWCOUNT = "NEUTRALREVIEWCOUNT";
    private String NEGATIVEREVIEWCOUNT = "NEGATIVEREVIEWCOUNT";
    private String ISFOREIGN = "ISFOREIGN";
    private String ISSUPPOSElOCATION = "ISSUPPOSElOCATION";
    private String TYPE = "TYPE";
    private String MODULE = "MODULE";
    private String COUNTRYID = "COUNTRYID";
    private String FOREIGNCITYID = "FOREIGNCITYID";
    private String FOREIGNCITYNAME = "FOREIGNCITYNAME";
    private String FOREIGNCITYNAMEEN = "FOREIGNCITYNAMEEN";
    private String FOREIGNCITYCOVER = "FOREIGNCITYCOVER";
    private String FOREIGNCITYINFO = "FOREIGNCITYINFO";
    private String PLACECOVER = "PLACECOVER";
    private String IMAGENEEDFRESH = "IMAGENEEDFRESH";
    private String TITLENEEDFRESH = "TITLENEEDFRESH";
    private String PLACELAT = "PLACELAT";
    private String PLACELNG = "PLACELNG";
    private String CURRENTLAT = "CURRENTLAT";
    /**
     * Current longitude lives under the string "CURRENTLNGSTRING", while the string "CURRENTLNG"
     * on the next line holds the boolean location-refresh flag. If the two were swapped, a String
     * would be read with getBoolean and SharedPreferences would throw ClassCastException.
     */
    private String CURRENTLNG = "CURRENTLNGSTRING";
    private String FRESHLOCATION = "CURRENTLNG";
    private String USECOUNT = "USECOUNT";
    private String USECOUNTSHOW = "USECOUNTSHOW";
    private String REVIEWGUIDESHOW = "REVIEWGUIDESHOW";
    private String EXCHANGERATEFROMFRESH = "EXCHANGERATEFROMFRESH";
    private String EXCHANGERATETOFRESH = "EXCHANGERATETOFRESH";
    private String EXCHANGERATEFROMCN = "EXCHANGERATEFROMCN";
    private String EXCHANGERATEFROMEN = "EXCHANGERATEFROMEN";
    private String EXCHANGERATETOCN = "EXCHANGERATETOCN";
    private String EXCHANGERATETOEN = "EXCHANGERATETOEN";
    private String ADDPLANSUCESS = "ADDPLANSUCESS";
    private String EDITPLANSUCESS = "EDITPLANSUCESS";
    private String EDITLANCONTENT = "EDITLANCONTENT";
    private String USERFACEFRESH = "USERFACEFRESH";
    private String RATEUPDATETIME = "RATEUPDATETIME";
    /**
     * The Chinese default-currency name is stored under "DEFAULTCURRENRY", without a CN suffix.
     */
    private String DEFAULTCURRENRYCN = "DEFAULTCURRENRY";
    private String DEFAULTCURRENRYEN = "DEFAULTCURRENRYEN";
    private String EXCHANGERATE = "EXCHANGERATE";
    private String CHANGEMAPTYPE = "CHANGEMAPTYPE";
    private String USERPHONE = "USERPHONE";
    private String USEREMAIL = "USEREMAIL";
    private String WEIXINID = "WEIXINID";
    private String WEIBOID = "WEIBOID";
    private String QQID = "QQID";
    private String TRANSLATORFROM = "TRANSLATORFROM";
    private String TRANSLATORTO = "TRANSLATORTO";
    private String ISINCHINA = "ISINCHINA";
    private String PREFERENCE = "PREFERENCE";
    private String TRIPPREFERENCELIST = "TRIPPREFERENCELIST";//游记偶遇列表
    private String SUPPOSEPLACEID = "SUPPOSEPLACEID";
    private String SUPPOSEPLACENAMECN = "SUPPOSEPLACENAMECN";
    private String SUPPOSEPLACENAMEEN = "SUPPOSEPLACENAMEEN";
    private String IS_RECOMMEND_LOCAL = "IS_RECOMMEND_LOCAL";

    private String DRIVER_NAME_CN = "DRIVER_NAME_CN"; //司机信息--姓名
    private String DRIVER_NAME_PY = "DRIVER_NAME_PY";
    private String DRIVER_EMAIL = "DRIVER_EMAIL";
    private String DRIVER_CELL = "DRIVER_CELL"; //联系电话
    private String DRIVER_AGE = "DRIVER_AGE";
    private String DRIVER_LICENSE = "DRIVER_LICENSE"; //司机信息--执照号
    private String DRIVER_LICENSE_TYPE = "DRIVER_LICENSE_TYPE"; //司机信息--执照等级
    /**
     * The key "DRIVER_GENDER" holds a boolean that means "is male", not a numeric gender code.
     */
    private String DRIVER_GENDER_MALE = "DRIVER_GENDER";

    private String ISLOCATION = "ISLOCATION";
    private String CAR_CITY_ID = "CAR_CITY_ID";

    private String PLANE_NUMBER = "PLANE_NUMBER";
    private String PLANE_ROUTE = "PLANE_ROUTE";

    private String MTA_DOMAIN = "MTA_DOMAIN";
    private String MTA_MAP = "MTA_MAP";
    private String HISTORY_CODES = "HISTORY_CODES"; //历史目的地history
    private String HISTORY_AIRPORTS = "HISTORY_AIRPORTS"; //历史机场history
    private String HISTORY_NEAR_CITIES = "HISTORY_NEAR_CITIES"; //历史就近城市

    /**
     * Used only to resolve the gender strings in getLoginUserGender.
     */
    private Context mContext;
    /**
     * Used to build the exchange-currency defaults, which are resolved on every read.
     */
    private Resources resources;
    private SharedPreferences preference;

    /**
     * One editor is shared by every write in this instance. Each put helper commits right after
     * staging its single change, so edits never pile up between calls.
     */
    private SharedPreferences.Editor editor;
    /**
     * The default Chinese currency name, loaded once in the constructor and returned by
     * getDefaultCurrenryCN while nothing is stored.
     */
    private String RMB;

    /**
     * Falls back to the application singleton, so the DAO can be created anywhere without passing
     * a Context.
     */
    public CommonPreferenceDAO() {
        this(MtaTravelApplication.getInstance());
    }

    /**
     * Android caches SharedPreferences per file name within a process, so every instance built
     * here reads and writes the same "mta" data, whichever Context is passed.
     */
    public CommonPreferenceDAO(Context context) {
        mContext = context;
        resources = context.getResources();
        preference = context.getSharedPreferences("mta", Context.MODE_PRIVATE);
        editor = preference.edit();
        // Read once, so a locale change after construction does not change this instance's default
        // currency name.
        RMB = context.getString(R.string.setting_currency_default);
    }

    /**
     * Defaults to false until setIsLocation has stored a value.
     */
    public boolean isLocation() {
        return getBoolean(ISLOCATION, false);
    }

    public void setIsLocation(boolean isLocation) {
        putBoolean(ISLOCATION, isLocation);
    }

    public String getPlaceCover() {
        return getString(PLACECOVER, "");
    }

    public void setPlaceCover(String placeCover) {
        // The new value is compared before putString overwrites the old one; moving the write
        // first would mean the image flag is never raised. placeCover must be non-null because
        // equals is called on it.
        if (!placeCover.equals(getPlaceCover())) {
            setImageNeedFresh(true);
        }
        putString(PLACECOVER, placeCover);
    }

    public String getLanguage() {
        // Returns "" when no language has been saved.
        return getString(LANGUAGE, "");
    }

    public void setLanguage(String language) {
        putString(LANGUAGE, language);
    }

    public void setInchina(boolean inChina) {
        putBoolean(ISINCHINA, inChina);
    }

    public boolean getInchina() {
        // Defaults to true, so a fresh install is treated as being in China until
        // setInchina(false) is stored.
        return getBoolean(ISINCHINA, true);
    }

    public void setPreference(String preference) {
        putString(PREFERENCE, preference);
    }

    public String getPreference() {
        return getString(PREFERENCE, "");
    }

    public void setExchangeRate(float rage) {
        // Stored as a float; the parameter name is kept as it is.
        putFloat(EXCHANGERATE, rage);
    }

    public float getExchangeRate() {
        // Returns 1 when no rate has ever been stored.
        return getFloat(EXCHANGERATE, 1);
    }

    public String getCountryId() {
        return getString(COUNTRYID, "");
    }

    public void setCountryId(String countryId) {
        putString(COUNTRYID, countryId);
    }

    //记录每次货币接口更新的时间
    public void setRateUpdateTime(String time) {
        putString(RATEUPDATETIME, time);
    }

    public String getRateUpdateTime() {
        return getString(RATEUPDATETIME, "");
    }

    public String getForeignCountryId() {
        // Reads the same "FOREIGNCITYID" key that setForeignData fills from a city id.
        return getString(FOREIGNCITYID, "");
    }

    public void setForeignCountryId(String foreignCountryId) {
        putString(FOREIGNCITYID, foreignCountryId);
    }

    public void setChangeMapType(boolean changeMapType) {
        putBoolean(CHANGEMAPTYPE, changeMapType);
    }

    public boolean getChangeMapType() {
        // Defaults to false until setChangeMapType stores a value.
        return getBoolean(CHANGEMAPTYPE, false);
    }


    public void setDefaultCurrenryCN(String defaultCurrenryCn) {
        putString(DEFAULTCURRENRYCN, defaultCurrenryCn);
    }

    public String getDefaultCurrenryCN() {
        // Falls back to the resource string cached in RMB when nothing is saved.
        return getString(DEFAULTCURRENRYCN, RMB);
    }

    public void setDefaultCurrenryEn(String defaultCurrenryEn) {
        putString(DEFAULTCURRENRYEN, defaultCurrenryEn);
    }

    public String getDefaultCurrenryEn() {
        // Defaults to the currency code "CNY" when unset.
        return getString(DEFAULTCURRENRYEN, "CNY");
    }

    public String getModule() {
        return getString(MODULE, "");
    }

    public void setModule(String module) {
        putString(MODULE, module);
    }

    public int getType() {
        // Defaults to 0 when no type has been stored.
        return getInt(TYPE, 0);
    }

    public void setType(int type) {
        putInt(TYPE, type);
    }

    public boolean getIsForeign() {
        return getBoolean(ISFOREIGN, false);
    }

    public void setIsForeign(boolean isForeign) {
        putBoolean(ISFOREIGN, isForeign);
    }

    public boolean getIsSupposeLocation() {
        // The stored key string mixes case ("ISSUPPOSElOCATION") and must be matched exactly.
        return getBoolean(ISSUPPOSElOCATION, false);
    }

    public void setIsSupposeLocation(boolean isSupposeLocation) {
        putBoolean(ISSUPPOSElOCATION, isSupposeLocation);
    }

    public String getSessionId() {
        return getString(SESSIONID, "");
    }

    public String getUUID() {
        // The id is created lazily: the first call finds an empty value, generates a random UUID,
        // stores it under the key "getAdvertisingId" and returns it. Later calls return that same
        // stored value, so the id stays stable until app data is cleared.
        String id = getString("getAdvertisingId", "");
        // StringUtils.isEmpty decides whether a new id is needed; a stored value that it treats as
        // empty is replaced.
        if (StringUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            putString("getAdvertisingId", id);
        }
        return id;
    }

    public void setSessionId(String sessionId) {
        putString(SESSIONID, sessionId);
    }

    public String getToken() {
        return getString(TOKEN, "");
    }

    public void setToken(String token) {
        putString(TOKEN, token);
    }

    public int getNotifyNo() {
        // This counter and the one below use their literal getter names as keys, with no constant
        // field.
        return getInt("getNotifyNo", 0);
    }

    public void setNotifyNo(int notifyNo) {
        putInt("getNotifyNo", notifyNo);
    }

    public int getRongMessageNo() {
        return getInt("getRongMessageNo", 0);
    }

    public void setRongMessageNo(int rongMessageNo) {
        putInt("getRongMessageNo", rongMessageNo);
    }

    public boolean isGtuiBindAlias() {
        // Defaults to false until setGtuiBindAlias(true) has been committed.
        return getBoolean("isGtuiBindAlias", false);
    }

    public void setGtuiBindAlias(boolean isAlias) {
        putBoolean("isGtuiBindAlias", isAlias);
    }

    public String getLoginUserId() {
        return getString(LOGINUSERID, "");
    }

    public void setTranslatorFrom(String from) {
        putString(TRANSLATORFROM, from);
    }

    public String getTranslatorFrom() {
        // Defaults to "zh" as the source language when nothing is stored.
        return getString(TRANSLATORFROM, "zh");
    }

    public void setTranslatorTo(String to) {
        putString(TRANSLATORTO, to);
    }

    public String getTranslatorTo() {
        // Defaults to "en_US" as the target language when nothing is stored.
        return getString(TRANSLATORTO, "en_US");
    }

    public void setLoginUserId(String loginUserId) {
        putString(LOGINUSERID, loginUserId);
    }


    public String getLoginUserName() {
        return getString(LOGINUSERNAME, "");
    }

    public void setLoginUserName(String loginUserName) {
        putString(LOGINUSERNAME, loginUserName);
    }

    public String getLoginUserFace() {
        return getString(LOGINUSERFACE, "");
    }

    public void setLoginUserFace(String loginUserFace) {
        putString(LOGINUSERFACE, loginUserFace);
    }

    public String getDefaultUserFace() {
        return getString(DEFAULTUSERFACE, "");
    }

    public void setDefaultUserFace(String defaultUserFace) {
        // Same compare-then-store order as setPlaceCover: a changed default face sets the
        // face-fresh flag before the new value is written. The argument must be non-null.
        if (!defaultUserFace.equals(getDefaultUserFace())) {
            setFaceFresh(true);
        }
        putString(DEFAULTUSERFACE, defaultUserFace);
    }

    public boolean getFaceFresh() {
        return getBoolean(USERFACEFRESH, false);
    }

    public void setFaceFresh(boolean isFresh) {
        putBoolean(USERFACEFRESH, isFresh);
    }

    public String getLoginUserCell() {
        return getString(LOGINUSERCELL, "");
    }

    public void setLoginUserCell(String loginUserCell) {
        putString(LOGINUSERCELL, loginUserCell);
    }

    /** 0:保密;1:男;2:女 **/
    public int getUserGender() {
        // Returns the raw code: 0, 1 or 2 per the comment above, or 0 if never set.
        return getInt("LoginUserGender", 0);
    }

    public String getLoginUserGender() {
        String gender = "";
        // Maps the same stored code to a localized label. Any value outside 1 and 2 falls to the
        // secrecy label; for example, a stored 7 takes the default branch and returns the same
        // string as 0.
        switch (getInt("LoginUserGender", 0)) {
            case 0:
                gender = mContext.getString(R.string.gender_secrecy);
                break;
            case 1:
                gender = mContext.getString(R.string.gender_male);
                break;
            case 2:
                gender = mContext.getString(R.string.gender_female);
                break;
            default:
                gender = mContext.getString(R.string.gender_secrecy);
                break;
        }
        return gender;

    }

    public void setLoginUserGender(int loginUserGender) {
        putInt("LoginUserGender", loginUserGender);
    }

    public String getLoginUserEmail() {
        return getString("LoginUserEmail", "");
    }

    public void setLoginUserEmail(String loginUserEmail) {
        putString("LoginUserEmail", loginUserEmail);
    }

    public boolean hasPassword() {
        // Defaults to false, so an account is treated as having no password until one is recorded.
        return getBoolean("HasPassword", false);
    }

    public void setHasPassword(boolean has) {
        putBoolean("HasPassword", has);
    }

    public int getCountryCount() {
        // This counter and the three after it default to 0 and are plain stored ints, with no
        // range check.
        return getInt("countryCount", 0);
    }

    public void setCountryCount(int count) {
        putInt("countryCount", count);
    }

    public int getCityCount() {
        return getInt("cityCount", 0);
    }

    public void setCityCount(int count) {
        putInt("cityCount", count);
    }

    public int getAttractionCount() {
        return getInt("attractionCount", 0);
    }

    public void setAttractionCount(int count) {
        putInt("attractionCount", count);
    }

    public int getTrackCount() {
        return getInt("trackCount", 0);
    }

    public void setTrackCount(int count) {
        putInt("trackCount", count);
    }

    public void setWeixinId(String weixinId) {
        putString(WEIXINID, weixinId);
    }

    public String getWeixinId() {
        return getString(WEIXINID, "");
    }

    public void setSinaId(String sinaId) {
        putString(WEIBOID, sinaId);
    }

    public String getSinaId() {
        return getString(WEIBOID, "");
    }

    public void setQQId(String QQid) {
        putString(QQID, QQid);
    }

    public String getQQId() {
        return getString(QQID, "");
    }

    public boolean getWifiSync() {
        return getBoolean(ISWIFISYNC, false);
    }

    public void setWifiSync(boolean isWifiSync) {
        putBoolean(ISWIFISYNC, isWifiSync);
    }

    public boolean isLocalSave() {
        // Defaults to true, and this class has no setter for the key.
        return getBoolean(ISLOCALSAVE, true);
    }

    public boolean isLogined() {
        // Both the session id and the user id must be non-empty. After Logout removes both keys,
        // getString returns its "" default and this yields false.
        return !TextUtils.isEmpty(getSessionId()) && !TextUtils.isEmpty(getLoginUserId());
    }

    public void Logout() {
        // Removes only the user id, session id, name and face keys, then commits once. The token,
        // cell, gender, email, counters and other keys stay stored.
        editor.remove(LOGINUSERID);
        editor.remove(SESSIONID);
        editor.remove(LOGINUSERNAME);
        editor.remove(LOGINUSERFACE);

        editor.commit();
    }

    public void clearCacheDir(Context context) {
        // Deletes the folder that ImageUtils reports as the available cache dir; no preference is
        // touched.
        String cacheDir = ImageUtils.getAvailableCacheDir(context);
        ImageUtils.DeleteFolder(cacheDir);
    }

    /**
     * **************************************************************************************************
     * <p/>
     * 以下属性供每个页面的当前点数据保存，页面活动切换时保证数据采集用途
     * <p/>
     * ***************************************************************************************************
     */

    public void setPlaceId(String placeId) {
        putString(PLACEID, placeId);
    }

    public void setPlaceName(String placeName) {
        // The title-refresh flag is set only when the name differs from the stored one, which is
        // why the comparison runs before the write. placeName must be non-null.
        if (!placeName.equals(getPlaceName())) {
            setTitleNeedFresh(true);
        }
        putString(PLACENAME, placeName);
    }

    public String getPlaceName() {
        return getString(PLACENAME, "");
    }

    public void setPlaceNameEn(String placeNameEn) {
        putString(PLACENAMEEN, placeNameEn);
    }

    //下面是历史记录
    public void setPlaceNameHis(String placeNameHis) {
        putString(PLACENAMEHIS, placeNameHis);
    }

    public String getPlaceNameHis() {
        return getString(PLACENAMEHIS, "");
    }

    public void setPlaceNameEnHis(String placeNameEnHis) {
        putString(PLACENAMEENHIS, placeNameEnHis);
    }

    public String getPlaceNameEnHis() {
        return getString(PLACENAMEENHIS, "");
    }


    public String getLatitude() {
        return getString(LATITUDE, "");
    }

    public void setLatitude(String lat) {
        // Null or empty input is stored as "0.0". If the setter was never called, getLatitude
        // still returns "".
        String s = TextUtils.isEmpty(lat) ? "0.0" : lat;
        putString(LATITUDE, s);
    }

    public String getCityName() {
        return getString(CITYNAME, "");
    }

    public void setCityName(String cityName) {
        putString(CITYNAME, cityName);
    }

    public String getLongitude() {
        return getString(LONGITUDE, "");
    }

    public void setLongitude(String lng) {
        // Null or empty input is stored as "0.0", the same as for latitude.
        String s = TextUtils.isEmpty(lng) ? "0.0" : lng;
        putString(LONGITUDE, s);
    }

    public boolean getFirstCollect() {
        // Defaults to true, so the first-collect state holds until it is cleared by storing false.
        return getBoolean(FIRSTCOLLECT, true);
    }

    public void setFirstCollect(boolean isFirstCollect) {
        putBoolean(FIRSTCOLLECT, isFirstCollect);
    }

    public boolean getFirstAddTrip() {
        return getBoolean(FIRSTADDTRIP, true);
    }

    public void setFirstAddTrip(boolean isAdd) {
        putBoolean(FIRSTADDTRIP, isAdd);
    }

    public int getPositiveReviewCount() {
        return getInt(POSITIVEREVIEWCOUNT, 0);
    }

    public void setPositiveReviewCount(int positiveReviewCount) {
        putInt(POSITIVEREVIEWCOUNT, positiveReviewCount);
    }

    public int getNeutralReviewCount() {
        return getInt(NEUTRALREVIEWCOUNT, 0);
    }

    public void setNeutralReviewCount(int neutralReviewCount) {
        putInt(NEUTRALREVIEWCOUNT, neutralReviewCount);
    }

    public int getNegativeReviewCount() {
        return getInt(NEGATIVEREVIEWCOUNT, 0);
    }

    public void setNegativeReviewCount(int negativeReviewCount) {
        putInt(NEGATIVEREVIEWCOUNT, negativeReviewCount);
    }

    public void setImageNeedFresh(boolean isImageFresh) {
        putBoolean(IMAGENEEDFRESH, isImageFresh);
    }

    public void setTitleNeedFresh(boolean isTitleFresh) {
        putBoolean(TITLENEEDFRESH, isTitleFresh);
    }

    public String getPlaceLat() {
        // Unlike getLatitude, this defaults to "0.0", so callers can parse it without checking for
        // "".
        return getString(PLACELAT, "0.0");
    }

    public void setPlaceLat(String placeLat) {
        // Null or empty input is stored as "0.0", so this key never holds "".
        String s = TextUtils.isEmpty(placeLat) ? "0.0" : placeLat;
        putString(PLACELAT, s);
    }

    public String getPlaceLng() {
        return getString(PLACELNG, "0.0");
    }

    public void setPlaceLng(String placeLng) {
        String s = TextUtils.isEmpty(placeLng) ? "0.0" : placeLng;
        putString(PLACELNG, s);
    }

    public String getCurrentLat() {
        return getString(CURRENTLAT, "");
    }

    /**
     * 设置当前纬度&设置是否需要刷新当前位置
     *
     * @param currentLat
     */
    public void setCurrentLat(String currentLat) {
        // A changed latitude raises the location-refresh flag before the new value is stored.
        // currentLat must be non-null.
        if (!currentLat.equals(getCurrentLat())) {
            setIsFreshLocation(true);
        }
        putString(CURRENTLAT, currentLat);
    }

    public String getCurrentLng() {
        return getString(CURRENTLNG, "");
    }

    /**
     * 设置当前经度&设置是否需要刷新当前位置
     *
     * @param currentLng
     */
    public void setCurrentLng(String currentLng) {
        // Same rule as setCurrentLat: a differing longitude sets the refresh flag, and the
        // comparison reads the old value first.
        if (!currentLng.equals(getCurrentLng())) {
            setIsFreshLocation(true);
        }
        putString(CURRENTLNG, currentLng);
    }

    public void setIsFreshLocation(boolean freshLocation) {
        // This boolean lives under the key string "CURRENTLNG".
        putBoolean(FRESHLOCATION, freshLocation);
    }

    public int getUseCount() {
        return getInt(USECOUNT, 0);
    }

    public void setUseCount(int size) {
        // Overwrites the count with the given value; no increment happens here.
        putInt(USECOUNT, size);
    }

    public boolean getCommentShow() {
        // The show flag is stored under the key "USECOUNTSHOW" and defaults to true.
        return getBoolean(USECOUNTSHOW, true);
    }

    public void setCommentShow(boolean isShow) {
        putBoolean(USECOUNTSHOW, isShow);
    }

    public String getExchangeFromCn() {
        // The default comes from resources on every call, so it follows the current locale while
        // nothing is stored.
        return getString(EXCHANGERATEFROMCN, resources.getString(R.string.default_from_currency));
    }

    public void setExchangeFromCn(String fromCn) {
        putString(EXCHANGERATEFROMCN, fromCn);
    }

    public String getExchangeFromEn() {
        // Defaults to the code "CNY"; the paired to-code defaults to "USD".
        return getString(EXCHANGERATEFROMEN, "CNY");
    }

    public void setExchangeFromEn(String fromEn) {
        putString(EXCHANGERATEFROMEN, fromEn);
    }

    public String getExchangeToCn() {
        // Same as the from-side: the resource default is looked up on each read until a value is
        // saved.
        return getString(EXCHANGERATETOCN, resources.getString(R.string.default_to_currency));
    }

    public void setExchangeToCn(String toCn) {
        putString(EXCHANGERATETOCN, toCn);
    }

    public String getExchangeToEn() {
        return getString(EXCHANGERATETOEN, "USD");
    }

    public void setExchangeToEn(String toEn) {
        putString(EXCHANGERATETOEN, toEn);
    }

    /** 汇率页回到前台时是否按保存的币种刷新；没有人清除它，所以每次都按选过的币种显示 */
    public boolean getExchangeRateFromFresh() {
        // Defaults to true when the key is absent.
        return getBoolean(EXCHANGERATEFROMFRESH, true);
    }

    public void setExchangeRateFromFresh(boolean isfresh) {
        putBoolean(EXCHANGERATEFROMFRESH, isfresh);
    }

    public boolean getExchangeRateToFresh() {
        return getBoolean(EXCHANGERATETOFRESH, true);
    }

    public void setExchangeRateToFresh(boolean isfresh) {
        putBoolean(EXCHANGERATETOFRESH, isfresh);
    }

    //增加行程
    public boolean getAddPlanSucess() {
        // Defaults to false until setAddPlanSucess(true) is stored.
        return getBoolean(ADDPLANSUCESS, false);
    }

    public void setAddPlanSucess(boolean isfresh) {
        putBoolean(ADDPLANSUCESS, isfresh);
    }

    //编辑行程
    public String getEditPlanContent() {
        return getString(EDITLANCONTENT, "");
    }

    public void setEditPlanContent(String content) {
        // Changed content raises the edit-success flag before it is stored. Passing identical
        // content leaves that flag as it was. content must be non-null.
        if (!content.equals(getEditPlanContent())) {
            setEditPlanSucess(true);
        }
        putString(EDITLANCONTENT, content);
    }

    public boolean getEditPlanSucess() {
        return getBoolean(EDITPLANSUCESS, false);
    }

    public void setEditPlanSucess(boolean isfresh) {
        putBoolean(EDITPLANSUCESS, isfresh);
    }

    public void setSupposePlaceId(String placeId) {
        putString(SUPPOSEPLACEID, placeId);
    }

    public String getSupposePlaceId() {
        return getString(SUPPOSEPLACEID, "");
    }

    public void setSupposePlaceNameCn(String nameCn) {
        putString(SUPPOSEPLACENAMECN, nameCn);
    }

    public void setSupposePlaceNameEn(String nameEn) {
        putString(SUPPOSEPLACENAMEEN, nameEn);
    }

    public String getSupposePlaceName() {
        // Reads both stored names, each defaulting to "", and leaves the choice of result to
        // StringUtils.getLanguageString.
        return StringUtils.getLanguageString(getString(SUPPOSEPLACENAMECN, ""), getString(SUPPOSEPLACENAMEEN, ""));
    }

    public void setTripPreferenceList(String list) {
        // Stored as one opaque string; its format is up to the caller.
        putString(TRIPPREFERENCELIST, list);
    }

    public String getTripPreferenceList() {
        return getString(TRIPPREFERENCELIST, "");
    }

    // 旧版界面读写的偏好

    public String getPlaceId() {
        // Returns "" when no place id was set.
        return getString(PLACEID, "");
    }

    public String getPlaceNameEn() {
        return getString(PLACENAMEEN, "");
    }

    public boolean getImageNeedFresh() {
        // The image and title flags below are raised by setPlaceCover and setPlaceName when their
        // values change. They stay true until a caller stores false.
        return getBoolean(IMAGENEEDFRESH, false);
    }

    public boolean getTitleNeedFresh() {
        return getBoolean(TITLENEEDFRESH, false);
    }

    public boolean getIsFreshLocation() {
        // Reads the boolean stored under the key string "CURRENTLNG".
        return getBoolean(FRESHLOCATION, false);
    }

    public String getForeignCountryName() {
        return getString(FOREIGNCITYNAME, "");
    }

    public String getForeignCountryCover() {
        return getString(FOREIGNCITYCOVER, "");
    }

    public String getForeignCountryInfo() {
        return getString(FOREIGNCITYINFO, "");
    }

    public void setForeignCountryInfo(String info) {
        putString(FOREIGNCITYINFO, info);
    }

    public boolean getReviewGuideShow() {
        return getBoolean(REVIEWGUIDESHOW, true);
    }

    public void setReviewGuideShow(boolean show) {
        putBoolean(REVIEWGUIDESHOW, show);
    }

    /**
     * 国外定位到的城市作为当前目的地：城市 id、名称、封面、简介与坐标
     */
    public void setForeignData(com.travel.koubei.service.entity.CityEntity city) {
        // The raw foreign-city keys are written first. The place setters then run, and they may
        // raise the title and image refresh flags by comparing against the previous place. The
        // numeric id and country id are turned into strings by appending "".
        putString(FOREIGNCITYID, city.getId() + "");
        putString(FOREIGNCITYNAME, city.getNameCn());
        putString(FOREIGNCITYNAMEEN, city.getName());
        putString(FOREIGNCITYCOVER, city.getCover());
        putString(FOREIGNCITYINFO, city.getInfo());
        // setPlaceName calls equals on this value, so the city's Chinese name must not be null
        // here.
        setPlaceName(city.getNameCn());
        setPlaceNameEn(city.getName());
        // A null cover becomes "" because setPlaceCover calls equals on its argument.
        setPlaceCover(city.getCover() == null ? "" : city.getCover());
        // A null or empty coordinate is stored as "0.0" by setPlaceLat and setPlaceLng.
        setPlaceLat(city.getLat());
        setPlaceLng(city.getLng());
        setCountryId(city.getCountryId() + "");
        // Written last, so the foreign flag is only set after every city field has been committed.
        setIsForeign(true);
    }

    /** 收藏有变化，收藏列表需要刷新 */
    public boolean getIsCollectFresh() {
        // Defaults to false until setIsCollectFresh stores a value.
        return getBoolean("ISCOLLECTFRESH", false);
    }

    public void setIsCollectFresh(boolean fresh) {
        putBoolean("ISCOLLECTFRESH", fresh);
    }

    /** 侧滑菜单当前项与是否需要刷新 */
    public void setSlideNum(int num) {
        putInt("SLIDENUM", num);
    }

    public void setSlideNeedFresh(boolean fresh) {
        putBoolean("SLIDENEEDFRESH", fresh);
    }

    public int getTripSelectPosition() {
        // Defaults to position 0 when nothing is saved.
        return getInt("TRIPSELECTPOSITION", 0);
    }

    public void setTripSelectPosition(int position) {
        putInt("TRIPSELECTPOSITION", position);
    }

    /** 城市列表需要重新加载 */
    public boolean getPlaceNeedFresh() {
        return getBoolean("PLACENEEDFRESH", false);
    }

    public void setPlaceNeedFresh(boolean fresh) {
        putBoolean("PLACENEEDFRESH", fresh);
    }

    public void setIsSetPlace(boolean isSetPlace) {
        putBoolean("ISSETPLACE", isSetPlace);
    }

    /** 城市搜索历史，逗号分隔 */
    public String getPlaSearchHistory() {
        // Returns "" when no history exists; splitting it is left to the caller.
        return getString("PLASEARCHHISTORY", "");
    }

    public void setPlaSearchHistory(String history) {
        putString("PLASEARCHHISTORY", history);
    }

    /** 目的地简介需要刷新 */
    public boolean getIsFreshInfo() {
        return getBoolean("ISFRESHINFO", false);
    }

    public void setIsFreshInfo(boolean fresh) {
        putBoolean("ISFRESHINFO", fresh);
    }

    /** 背景图是否已释放 */
    public boolean getRealse() {
        return getBoolean("REALSE", false);
    }

    /** 偏好测试得出的排序与偏好，以及是否还未做过测试 */
    public String getSortId() {
        return getString("SORTID", "");
    }

    public void setSortId(String sortId) {
        putString("SORTID", sortId);
    }

    public String getPreferences() {
        return getString("PREFERENCES", "");
    }

    public void setPreferences(String preferences) {
        putString("PREFERENCES", preferences);
    }

    public boolean getFirstSetPre() {
        // Defaults to true until setFirstSetPre(false) is stored.
        return getBoolean("FIRSTSETPRE", true);
    }

    public void setFirstSetPre(boolean first) {
        putBoolean("FIRSTSETPRE", first);
    }

    // 旧版用户、足迹、行程界面读写的偏好

    /** 添加行程时选中的城市，城市选择页写入、行程内容添加页读取 */
    public boolean getAddCityFresh() {
        // The add-city values are plain strings defaulting to "". The fresh flag defaults to false
        // until a selection is stored.
        return getBoolean("ADDCITYFRESH", false);
    }

    public void setAddCityFresh(boolean fresh) {
        putBoolean("ADDCITYFRESH", fresh);
    }

    public String getAddCityId() {
        return getString("ADDCITYID", "");
    }

    public void setAddCityId(String cityId) {
        putString("ADDCITYID", cityId);
    }

    public String getAddCityName() {
        return getString("ADDCITYNAME", "");
    }

    public void setAddCityName(String cityName) {
        putString("ADDCITYNAME", cityName);
    }

    public String getAddCountryId() {
        return getString("ADDCOUNTRYID", "");
    }

    public void setAddCountryId(String countryId) {
        putString("ADDCOUNTRYID", countryId);
    }

    public String getAddCountryName() {
        return getString("ADDCOUNTRYNAME", "");
    }

    public void setAddCountryName(String countryName) {
        putString("ADDCOUNTRYNAME", countryName);
    }

    /** 添加足迹成功，足迹列表需要重新加载 */
    public boolean getAddTrackSucess() {
        return getBoolean("ADDTRACKSUCESS", false);
    }

    public void setAddTrackSucess(boolean sucess) {
        putBoolean("ADDTRACKSUCESS", sucess);
    }

    /** 足迹统计：国家数、城市数、各足迹的坐标；足迹列表加载后写入，个人主页读取 */
    public boolean getTrackCountFresh() {
        return getBoolean("TRACKCOUNTFRESH", false);
    }

    public void setTrackCountFresh(boolean fresh) {
        putBoolean("TRACKCOUNTFRESH", fresh);
    }

    public int getTrackCountryCount() {
        // The track counters default to 0 and are stored without validation.
        return getInt("TRACKCOUNTRYCOUNT", 0);
    }

    public void setTrackCountryCount(int count) {
        putInt("TRACKCOUNTRYCOUNT", count);
    }

    public int getTrackCityCount() {
        return getInt("TRACKCITYCOUNT", 0);
    }

    public void setTrackCityCount(int count) {
        putInt("TRACKCITYCOUNT", count);
    }

    public ArrayList<String> getLatList() {
        // Splits the comma-joined string with StringUtils.stringAnalyList and copies the result
        // into a new ArrayList. The caller gets a list it can modify, separate from storage.
        return new ArrayList<String>(StringUtils.stringAnalyList(getString("TRACKLATLIST", ""), ","));
    }

    public void setLatList(ArrayList<String> latList) {
        // Joins with commas, so ["31.2", "121.5"] is stored as "31.2,121.5" and read back as the
        // same two entries. An entry that itself contains a comma would come back split in two.
        putString("TRACKLATLIST", TextUtils.join(",", latList));
    }

    public ArrayList<String> getLngList() {
        return new ArrayList<String>(StringUtils.stringAnalyList(getString("TRACKLNGLIST", ""), ","));
    }

    public void setLngList(ArrayList<String> lngList) {
        // Same comma format as setLatList; the list must have no comma inside an entry, and its
        // index order should line up with the latitude list.
        putString("TRACKLNGLIST", TextUtils.join(",", lngList));
    }

    /** 打开的行程的内容（JSON），行程列表写入、行程内容页读取 */
    public String getPlanList() {
        // Holds the JSON as one string; "" means nothing is stored.
        return getString("PLANLIST", "");
    }

    public void setPlanList(String planList) {
        putString("PLANLIST", planList);
    }

    /** 行程内容页回来时是否要换成优化后的路线 / 推荐的路线 */
    public boolean getOptimizeRoute() {
        return getBoolean("OPTIMIZEROUTE", false);
    }

    public void setOptimizeRoute(boolean optimize) {
        putBoolean("OPTIMIZEROUTE", optimize);
    }

    public boolean getRecommendList() {
        return getBoolean("RECOMMENDLIST", false);
    }

    public void setRecommendList(boolean recommend) {
        putBoolean("RECOMMENDLIST", recommend);
    }

    /** 行程对比页确认后，行程内容页换成对比的结果 */
    public boolean getTripCompareOk() {
        return getBoolean("TRIPCOMPAREOK", false);
    }

    public void setTripCompareOk(boolean ok) {
        putBoolean("TRIPCOMPAREOK", ok);
    }

    /** 旅行偏好（逗号分隔的偏好值） */
    public String getTravelPreference() {
        return getString("TRAVELPREFERENCE", "");
    }

    public void setTravelPreference(String preference) {
        putString("TRAVELPREFERENCE", preference);
    }

    /** 行程设置页改过的名称、日期、天数、封面，行程内容页回来时读取 */
    public boolean getTripSettingFresh() {
        return getBoolean("TRIPSETTINGFRESH", false);
    }

    public void setTripSettingFresh(boolean fresh) {
        putBoolean("TRIPSETTINGFRESH", fresh);
    }

    public String getTripSettingName() {
        return getString("TRIPSETTINGNAME", "");
    }

    public void setTripSettingName(String name) {
        putString("TRIPSETTINGNAME", name);
    }

    public String getTripSettingDate() {
        return getString("TRIPSETTINGDATE", "");
    }

    public void setTripSettingDate(String date) {
        putString("TRIPSETTINGDATE", date);
    }

    public int getTripSettingDayNum() {
        // Defaults to 0 days when no setting was saved.
        return getInt("TRIPSETTINGDAYNUM", 0);
    }

    public void setTripSettingDayNum(int dayNum) {
        putInt("TRIPSETTINGDAYNUM", dayNum);
    }

    public void setTripSettingCover(String cover) {
        putString("TRIPSETTINGCOVER", cover);
    }

    /** 行程地图页是否在前台 */
    public void setIsTripMap(boolean isTripMap) {
        putBoolean("ISTRIPMAP", isTripMap);
    }

    /** 租车目的地选的是否热门城市 */
    public void setHotCityFlag(boolean hotCity) {
        putBoolean("HOTCITYFLAG", hotCity);
    }

    /**
     * ****************************************************************************************************
     * <p/>
     * 常用get&set方法
     * <p/>
     * *****************************************************************************************************
     */

    // int
    private void putInt(String key, int value) {
        // commit() writes synchronously on the calling thread. Each put helper therefore costs one
        // disk write, and setForeignData, which makes many calls, performs many writes.
        editor.putInt(key, value);
        editor.commit();
    }

    private int getInt(String key, int defaultValue) {
        // Returns defaultValue when the key is absent. SharedPreferences throws ClassCastException
        // if the key holds a value of another type.
        return preference.getInt(key, defaultValue);
    }

    // boolean
    private void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    private boolean getBoolean(String key, boolean defaultValue) {
        return preference.getBoolean(key, defaultValue);
    }

    // String
    private void putString(String key, String value) {
        // Android treats a null value as removing the key. A later getString then returns the
        // caller's default, for example null for getCarCityId.
        editor.putString(key, value);
        editor.commit();
    }

    private String getString(String key, String defaultValue) {
        // The default is returned only when the key is missing, not when the stored value is "".
        return preference.getString(key, defaultValue);
    }

    // Float
    private void putFloat(String key, float value) {
        // Same commit-per-call rule as the other put helpers.
        editor.putFloat(key, value);
        editor.commit();
    }

    private float getFloat(String key, float defaultValue) {
        // Returns defaultValue when no float is stored under the key.
        return preference.getFloat(key, defaultValue);
    }

    public String getDriverNameCn() {
        return getString(DRIVER_NAME_CN, "");
    }

    public String getDriverNamePy() {
        return getString(DRIVER_NAME_PY, "");
    }

    public String getDriverCell() {
        return getString(DRIVER_CELL, "");
    }

    public String getDriverEmail() {
        return getString(DRIVER_EMAIL, "");
    }

    public String getDriverLicense() {
        return getString(DRIVER_LICENSE, "");
    }

    public String getDriverLicenseType() {
        return getString(DRIVER_LICENSE_TYPE, "");
    }

    public String getDriverAge() {
        return getString(DRIVER_AGE, "");
    }

    public boolean getDriverGenderMale() {
        // Defaults to true, so a driver counts as male until false is stored.
        return getBoolean(DRIVER_GENDER_MALE, true);
    }

    public void setDriverNameCn(String name) {
        putString(DRIVER_NAME_CN, name);
    }

    public void setDriverNamePy(String name) {
        putString(DRIVER_NAME_PY, name);
    }

    public void setDriverEmail(String email) {
        putString(DRIVER_EMAIL, email);
    }

    public void setDriverCell(String cell) {
        putString(DRIVER_CELL, cell);
    }

    public void setDriverLicense(String license) {
        putString(DRIVER_LICENSE, license);
    }

    public void setDriverAge(String age) {
        putString(DRIVER_AGE, age);
    }

    public void setDriverLicenseType(String licenseType) {
        putString(DRIVER_LICENSE_TYPE, licenseType);
    }

    public void setDriverGenderMale(boolean isMale) {
        putBoolean(DRIVER_GENDER_MALE, isMale);
    }

    public String getCarCityId() {
        // Defaults to null rather than "", so callers must null-check before using the id.
        return getString(CAR_CITY_ID, null);
    }

    public void setCarCityId(String carCityId) {
        putString(CAR_CITY_ID, carCityId);
    }

    public String getPlaneNumber() {
        // Both flight getters return null when nothing is stored.
        return getString(PLANE_NUMBER, null);
    }

    public String getPlaneRoute() {
        return getString(PLANE_ROUTE, null);
    }

    public void setPlaneNumber(String planeNumber) {
        putString(PLANE_NUMBER, planeNumber);

    }

    public void setPlaneRoute(String planeRoute) {
        putString(PLANE_ROUTE, planeRoute);
    }

    /**
     * mta域名
     */
    public String getMtaDomain() {
        // Falls back to a built-in address when no domain has been stored; setMtaDomain replaces
        // it.
        return getString(MTA_DOMAIN, "https://www.travel-app.example");
    }

    /**
     * mta地图
     */
    public String getMtaMap() {
        // Defaults to a page bundled in the app's assets until setMtaMap stores another location.
        return getString(MTA_MAP, "file:///android_asset/mapcn.html");
    }

    public void setMtaDomain(String domain) {
        putString(MTA_DOMAIN, domain);
    }

    public void setMtaMap(String map) {
        putString(MTA_MAP, map);
    }

    public void setHistoryCodes(String codes) {
        // The history is kept as one string whose format is set by the caller; this class neither
        // splits nor trims it.
        putString(HISTORY_CODES, codes);
    }

    public String getHistoryCodes() {
        return getString(HISTORY_CODES, "");
    }

    public void setHistoryAirport(String airport) {
        putString(HISTORY_AIRPORTS, airport);
    }

    public String getHistoryAirport() {
        return getString(HISTORY_AIRPORTS, "");
    }

    public String getCountryNameHis() {
        // Returns "" when no country-name history exists.
        return getString(COUNTRYNAMEHIS, "");
    }

    public void setCountryNameHis(String countryName) {
        putString(COUNTRYNAMEHIS, countryName);
    }

    public String getHistoryNearCities() {
        // Returns "" when no nearby-city history is stored.
        return getString(HISTORY_NEAR_CITIES, "");
    }

    public void setHistoryNearCities(String cities) {
        putString(HISTORY_NEAR_CITIES, cities);
    }

}
