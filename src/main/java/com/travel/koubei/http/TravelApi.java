/*
 * Wraps the app's backend and third-party HTTP endpoints as static methods, each taking plain
 * arguments plus a RequestCallBack typed to the expected response bean. A typical method copies
 * its arguments into a TravelMap under the server's parameter names and usually adds the LANGUAGE
 * constant as lang. It then asks TravelClient.getInstance().getService() for the Observable of the
 * matching endpoint and passes it, with the callback, to toSubscribe. toSubscribe runs the call on
 * the io scheduler and delivers the outcome on the Android main thread through a
 * RequestSubscriber, so every method here returns void and callers learn the result only through
 * the callback. Cacheable lookups also pass the callback's current cache time to the service, and
 * the upload methods build a map of multipart RequestBody parts instead of a TravelMap.
 */
package com.travel.koubei.http;

import com.travel.koubei.bean.AddStoryBean;
import com.travel.koubei.bean.AirportsEntity;
import com.travel.koubei.bean.AllFavourBean;
import com.travel.koubei.bean.AttractionsBean;
import com.travel.koubei.bean.BadgeBean;
import com.travel.koubei.bean.CancelTipsBean;
import com.travel.koubei.bean.CarCityEntity;
import com.travel.koubei.bean.CharterNearCityEntity;
import com.travel.koubei.bean.CityDaysBean;
import com.travel.koubei.bean.CompanyBean;
import com.travel.koubei.bean.ContactBean;
import com.travel.koubei.bean.CountriesBean;
import com.travel.koubei.bean.CountryCodeEntity;
import com.travel.koubei.bean.CouponCheckBean;
import com.travel.koubei.bean.CouponsBean;
import com.travel.koubei.bean.ExchangeBean;
import com.travel.koubei.bean.FavourBean;
import com.travel.koubei.bean.FlightInfoBean;
import com.travel.koubei.bean.HotSearchBean;
import com.travel.koubei.bean.HotelOrderBean;
import com.travel.koubei.bean.ItemInfoBean;
import com.travel.koubei.bean.ItemTagsBean;
import com.travel.koubei.bean.LoginBean;
import com.travel.koubei.bean.MainInfoBean;
import com.travel.koubei.bean.MainTripBean;
import com.travel.koubei.bean.MallBean;
import com.travel.koubei.bean.ModuleBean;
import com.travel.koubei.bean.NotifyBean;
import com.travel.koubei.bean.OptimizeAddDayBean;
import com.travel.koubei.bean.OrderHotelBean;
import com.travel.koubei.bean.PhotoBean;
import com.travel.koubei.bean.PlaceCitysBean;
import com.travel.koubei.bean.PlaceDetailBean;
import com.travel.koubei.bean.PlaceInfoBean;
import com.travel.koubei.bean.PlacePoisBean;
import com.travel.koubei.bean.PlaceProductBean;
import com.travel.koubei.bean.PlaceTagBean;
import com.travel.koubei.bean.PlacesBean;
import com.travel.koubei.bean.PlanDetailBean;
import com.travel.koubei.bean.PlansBean;
import com.travel.koubei.bean.ProductBean;
import com.travel.koubei.bean.ProductListBean;
import com.travel.koubei.bean.ProductOrderBean;
import com.travel.koubei.bean.QZoneInfoBean;
import com.travel.koubei.bean.RentalReviewBean;
import com.travel.koubei.bean.ReviewBean;
import com.travel.koubei.bean.ReviewTagsBean;
import com.travel.koubei.bean.RoomsBean;
import com.travel.koubei.bean.SearchBean;
import com.travel.koubei.bean.SearchCarBean;
import com.travel.koubei.bean.SearchContinentBean;
import com.travel.koubei.bean.SinaUserInfoBean;
import com.travel.koubei.bean.SingleRecommendBean;
import com.travel.koubei.bean.StoryBean;
import com.travel.koubei.bean.StoryCheckBean;
import com.travel.koubei.bean.StoryDetailBean;
import com.travel.koubei.bean.StoryReplyBean;
import com.travel.koubei.bean.StoryReplysBean;
import com.travel.koubei.bean.StorysBean;
import com.travel.koubei.bean.SuggestAllBean;
import com.travel.koubei.bean.TagPOIBean;
import com.travel.koubei.bean.TokenBean;
import com.travel.koubei.bean.TopicCategorysBean;
import com.travel.koubei.bean.TopicNetBean;
import com.travel.koubei.bean.TopicsBean;
import com.travel.koubei.bean.TracksBean;
import com.travel.koubei.bean.TransferOrderAllEntity;
import com.travel.koubei.bean.TransferOrderEntity;
import com.travel.koubei.bean.TranslateBean;
import com.travel.koubei.bean.TripBean;
import com.travel.koubei.bean.TripsBean;
import com.travel.koubei.bean.UrlBean;
import com.travel.koubei.bean.UserFaceBean;
import com.travel.koubei.bean.UserInfoBean;
import com.travel.koubei.bean.UserOrderBlankBean;
import com.travel.koubei.bean.UserTripContentBean;
import com.travel.koubei.bean.UsersBean;
import com.travel.koubei.bean.VersionEntity;
import com.travel.koubei.bean.WeatherBean;
import com.travel.koubei.bean.WechatTokenBean;
import com.travel.koubei.bean.WelcomeBean;
import com.travel.koubei.bean.WxBean;
import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.bean.hotel.HotelPlatformBean;
import com.travel.koubei.bean.hotel.HotelPriceBean;
import com.travel.koubei.bean.product.AvailBean;
import com.travel.koubei.bean.product.CheckPriceBean;
import com.travel.koubei.bean.product.ItemSitesBean;
import com.travel.koubei.bean.product.PlaceModuleBean;
import com.travel.koubei.bean.product.ProductDetailBean;
import com.travel.koubei.bean.product.SaleItemDetailBean;
import com.travel.koubei.bean.product.SaleItemLimitBean;
import com.travel.koubei.bean.rental.CompanyDataBean;
import com.travel.koubei.bean.rental.OrderDataBean;
import com.travel.koubei.bean.rental.OrdersBean;
import com.travel.koubei.bean.rental.PlaceChooseBean;
import com.travel.koubei.bean.rental.RentalBean;
import com.travel.koubei.bean.rental.appendix.AppendixDataBean;
import com.travel.koubei.bean.rental.quotedetail.QuoteDetailDataBean;
import com.travel.koubei.http.request.RequestCallBack;
import com.travel.koubei.http.request.RequestSubscriber;
import com.travel.koubei.http.request.TravelClient;
import com.travel.koubei.utils.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import static com.travel.koubei.constants.Constants.LANGUAGE;

/**
 * Has no fields and keeps no state between calls. All request data lives in the map built inside
 * each method and in the callback passed in. The exceptions are itemInfo and getHotelRooms, which
 * overwrite the callback's cache time, so a callback reused after them carries that setting into
 * later requests.
 */
public class TravelApi {

    /**
     * Single funnel for the Observables built in this class. Subscribing is what starts the HTTP
     * call, so the request goes out as soon as the public method runs, on an io thread rather than
     * the caller's. Moving observation to the main thread lets callback code update views
     * directly. The Subscription returned by subscribe is dropped, so nothing in this class can
     * cancel a request once started. A fresh RequestSubscriber wraps the callback on every call.
     */
    private static <E> void toSubscribe(Observable<E> o, RequestCallBack<E> requestCallBack) {
        //网络请求
        o.subscribeOn(Schedulers.io())
                //结束时执行的线程
                .unsubscribeOn(Schedulers.io())
                //事件执行时的线程
                .observeOn(AndroidSchedulers.mainThread())
                //加入事件的线程池
                .subscribe(new RequestSubscriber(requestCallBack));
    }

    /**
     * Email and password are put into the map exactly as passed, with no trimming or encoding
     * here. lang travels with them, and the answer is parsed into the same LoginBean type that
     * connect, setUserInfo, resetPhone, registerPhone and setPassword return.
     */
    public static void login(String email, String password, RequestCallBack<LoginBean> requestCallBack) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("email", email);
        travelMap.put("password", password);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().login(travelMap), requestCallBack);
    }


    /**
     * Sends the installed version code as an Integer under code. No lang is attached, unlike most
     * requests in this class, and no cache time is passed, so each call reaches the service
     * without the callback's cache setting.
     */
    public static void checkUpdate(int code, RequestCallBack<VersionEntity> requestCallBack) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("code", code);
        toSubscribe(TravelClient.getInstance().getService().checkUpdate(travelMap), requestCallBack);
    }

    /**
     * Sends only the phone number and lang; the BaseEntity reply carries no payload beyond what
     * BaseEntity itself holds.
     */
    public static void checkCell(String cell, RequestCallBack<BaseEntity> requestCallBack) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("cell", cell);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().checkCell(travelMap), requestCallBack);
    }

    /**
     * Sends device and version so the submission is tagged with the client that produced it.
     * moreFeedBack posts to the same feedBack endpoint, so the two differ only in the keys they
     * put into the map.
     */
    public static void feedBack(String sessionId, String content, String device, String version, RequestCallBack<BaseEntity> requestCallBack) {

        TravelMap travelMap = new TravelMap();
        travelMap.put("sessionId", sessionId);
        travelMap.put("content", content);
        travelMap.put("device", device);
        travelMap.put("version", version);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().feedBack(travelMap), requestCallBack);
    }
    /**
     * Reuses the feedBack endpoint but adds type 1 and an options string and leaves version out.
     * TravelMap turns a null options into an empty string, so the options key is present even when
     * the caller chose nothing.
     */
    public static void moreFeedBack(String sessionId, String content, String device, String options,RequestCallBack<BaseEntity> requestCallBack){
        TravelMap travelMap = new TravelMap();
        travelMap.put("sessionId", sessionId);
        // The Integer 1 is the only thing that separates this submission from a plain feedBack
        // call, apart from the options key and the missing version.
        travelMap.put("type",1);
        travelMap.put("options",options);
        travelMap.put("content", content);
        travelMap.put("device", device);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().feedBack(travelMap), requestCallBack);
        
    }

    /**
     * Sends every profile field on every call, whether or not it changed. A null argument reaches
     * the server as an empty string through TravelMap.put rather than being left out, so callers
     * that update one field should pass the current values for the others.
     */
    public static void setUserInfo(String sessionId, String password, String name, String email, String sex, String cell, RequestCallBack<LoginBean> requestCallBack) {

        TravelMap travelMap = new TravelMap();
        travelMap.put("sessionId", sessionId);
        travelMap.put("password", password);
        travelMap.put("name", name);
        travelMap.put("email", email);
        travelMap.put("sex", sex);
        travelMap.put("cell", cell);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().setUserInfo(travelMap), requestCallBack);
    }

    /**
     * Sends sessionId and site so the account linked under that site is detached from the
     * session's user. The reply uses the LoginBean type, the same one connect returns when the
     * link is made.
     */
    public static void unConnect(String sessionId, String site, RequestCallBack<LoginBean> requestCallBack) {

        TravelMap travelMap = new TravelMap();
        travelMap.put("sessionId", sessionId);
        travelMap.put("site", site);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().unConnect(travelMap), requestCallBack);
    }

    /**
     * Sends the new cell with the password and a merge flag string. The server reads merge as
     * given, and null becomes an empty string like every other TravelMap value.
     */
    public static void resetPhone(String sessionId, String cell, String merge, String password, RequestCallBack<LoginBean> requestCallBack) {

        TravelMap travelMap = new TravelMap();
        travelMap.put("sessionId", sessionId);
        travelMap.put("cell", cell);
        travelMap.put("password", password);
        travelMap.put("merge", merge);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().resetPhone(travelMap), requestCallBack);
    }

    /**
     * Registration by phone: cell, name and password go out with lang, and the answer is parsed as
     * LoginBean like a normal login.
     */
    public static void registerPhone(String cell, String name, String password, RequestCallBack<LoginBean> requestCallBack) {

        TravelMap travelMap = new TravelMap();
        travelMap.put("name", name);
        travelMap.put("cell", cell);
        travelMap.put("password", password);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().registerPhone(travelMap), requestCallBack);
    }

    /**
     * Identifies the account by cell alone, with no sessionId in the map, and returns a LoginBean.
     */
    public static void setPassword(String cell, String password, RequestCallBack<LoginBean> request) {

        TravelMap travelMap = new TravelMap();
        travelMap.put("cell", cell);
        travelMap.put("password", password);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().setPassword(travelMap), request);
    }

    /**
     * Requests a code for cell with no lang. checkSmscode sends the same cell key together with
     * the code to verify, so both calls should use an identical cell string.
     */
    public static void getSmscode(String cell, RequestCallBack<BaseEntity> request) {

        TravelMap travelMap = new TravelMap();
        travelMap.put("cell", cell);
        toSubscribe(TravelClient.getInstance().getService().getSmscode(travelMap), request);
    }
    /**
     * Verifies the code for cell. Only the two values are sent, with no lang and no session.
     */
    public static void checkSmscode(String cell,String code,RequestCallBack<BaseEntity> request){

        TravelMap travelMap = new TravelMap();
        travelMap.put("cell", cell);
        travelMap.put("code", code);
        toSubscribe(TravelClient.getInstance().getService().checkSmscode(travelMap), request);
    }

    /**
     * Lists tags for a place and module. Neither lang nor a cache time is sent, so the result is
     * not cached through the callback.
     */
    public static void getPlaceTag(String placeId, String module, RequestCallBack<PlaceTagBean> request) {

        TravelMap travelMap = new TravelMap();
        travelMap.put("placeId", placeId);
        travelMap.put("module", module);
        toSubscribe(TravelClient.getInstance().getService().getPlaceTag(travelMap), request);
    }

    /**
     * Fetches the places under one tag. tagId narrows the placeId/module pair, and sessionId is
     * sent so the server can relate the list to the logged-in user; a logged-out caller sends an
     * empty sessionId.
     */
    public static void getPlaceTagpois(String sessionId, String placeId, String module, String tagId, RequestCallBack<TagPOIBean> request) {

        TravelMap travelMap = new TravelMap();
        travelMap.put("sessionId", sessionId);
        travelMap.put("placeId", placeId);
        travelMap.put("module", module);
        travelMap.put("tagId", tagId);
        toSubscribe(TravelClient.getInstance().getService().getPlaceTagpois(travelMap), request);
    }

    /**
     * The only request in this class with no parameter map at all, so not even lang reaches the
     * server; the welcome content therefore cannot vary by the language setting through this call.
     */
    public static void getWelCome(RequestCallBack<WelcomeBean> request) {
        toSubscribe(TravelClient.getInstance().getService().getWelCome(), request);
    }

    /**
     * Trades an authorization code for an access token. appid and secret are fixed strings in the
     * code, and grant_type is always authorization_code. Only the code argument varies per call.
     */
    public static void getWechatToken(String code, RequestCallBack<WechatTokenBean> request) {

        TravelMap travelMap = new TravelMap();
        travelMap.put("appid", "YOUR_WECHAT_APP_ID");
        travelMap.put("secret", "YOUR_WECHAT_APP_SECRET");
        travelMap.put("code", code);
        travelMap.put("grant_type", "authorization_code");
        toSubscribe(TravelClient.getInstance().getService().getWechatToken(travelMap), request);
    }

    /**
     * Sends the token and open id under the provider's own key names access_token and openid, with
     * no lang and no session.
     */
    public static void wechatLogin(String accessToken, String openId, RequestCallBack<WxBean> request) {

        TravelMap travelMap = new TravelMap();
        travelMap.put("access_token", accessToken);
        travelMap.put("openid", openId);
        toSubscribe(TravelClient.getInstance().getService().wechatLogin(travelMap), request);
    }

    /**
     * Logs in or links through an external account. site names the provider, siteUserId the user
     * there, and userName, gender and userFace carry the profile to store. sessionId and merge let
     * the server join the account to an existing session; a caller without one still sends
     * sessionId as an empty string.
     */
    public static void connect(String site, String siteUserId, String userName, String gender, String userFace, String sessionId, String merge, RequestCallBack<LoginBean> request) {

        TravelMap travelMap = new TravelMap();
        travelMap.put("site", site);
        travelMap.put("siteUserId", siteUserId);
        travelMap.put("userName", userName);
        travelMap.put("gender", gender);
        travelMap.put("userFace", userFace);
        travelMap.put("sessionId", sessionId);
        travelMap.put("merge", merge);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().connect(travelMap), request);
    }


    /**
     * Paged place list. rows is the page size and page the page index, both sent as Integer
     * objects. The callback's cache time is read at this moment and passed to the service, so the
     * caller must set it on the RequestCallBack before calling.
     */
    public static void places(int rows, int page, String kw, String countryId, RequestCallBack<PlacesBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("rows", rows);
        travelMap.put("page", page);
        travelMap.put("kw", kw);
        travelMap.put("countryId", countryId);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().places(travelMap, request.getCacheTime()), request);
    }

    /**
     * Same arguments and keys as places, but sent to the rentalPlaces endpoint. Caching follows
     * the callback the same way.
     */
    public static void rentalPlaces(int rows, int page, String kw, String countryId, RequestCallBack<PlacesBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("rows", rows);
        travelMap.put("page", page);
        travelMap.put("kw", kw);
        travelMap.put("countryId", countryId);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().rentalPlaces(travelMap, request.getCacheTime()), request);
    }

    /**
     * Broadest search in the class. Unlike most paged calls, count and page are turned into
     * Strings and sent under count, not rows. lat and lng are doubles joined with an empty string,
     * so 31.2 becomes "31.2" and an unset 0.0 still goes out as "0.0" rather than empty.
     * place_name is sent as placeName and reservable stays an Integer, while every null String
     * filter becomes an empty string.
     */
    public static void searchPlace(int count, int page, String placeId, String module, String order, String score, String price_low, String price_high, String star, String kw, String place_name, String distance, double lat, double lng, String category, String tag, String facility, String countryId, String preferences, int reservable, RequestCallBack<SearchBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("count", count + "");
        travelMap.put("page", page + "");
        travelMap.put("placeId", placeId);
        travelMap.put("module", module);
        travelMap.put("lat", lat + "");
        travelMap.put("lng", lng + "");
        travelMap.put("distance", distance);
        travelMap.put("order", order);
        travelMap.put("score", score);
        travelMap.put("price_low", price_low);
        travelMap.put("price_high", price_high);
        travelMap.put("star", star);
        travelMap.put("category", category);
        travelMap.put("tag", tag);
        travelMap.put("facility", facility);
        travelMap.put("preferences", preferences);
        travelMap.put("kw", kw);
        travelMap.put("placeName", place_name);
        travelMap.put("countryId", countryId);
        travelMap.put("reservable", reservable);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().searchPlace(travelMap, request.getCacheTime()), request);

    }

    /**
     * Keyword suggestions limited by countryId. The result is the same PlacesBean type places
     * returns, and it is cached per the callback.
     */
    public static void searchSuggestPlace(String keywords, String countryId, RequestCallBack<PlacesBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("kw", keywords);
        travelMap.put("countryId", countryId);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().searchSuggestPlace(travelMap, request.getCacheTime()), request);
    }

    /**
     * count is sent under rows, the page-size key most list calls share. order chooses the sort
     * and is passed through as given.
     */
    public static void placeNear(String placeId, String order, int page, int count, RequestCallBack<PlacesBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("rows", count);
        travelMap.put("page", page);
        travelMap.put("placeId", placeId);
        travelMap.put("order", order);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().placeNear(travelMap, request.getCacheTime()), request);
    }


    /**
     * Keyword lookup across the continent-level search, parsed into SearchContinentBean and cached
     * per the callback.
     */
    public static void searchContinent(String keywords, RequestCallBack<SearchContinentBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("kw", keywords);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().searchContinent(travelMap, request.getCacheTime()), request);
    }

    /**
     * Keyword lookup on the rental city endpoint, returning a PlacesBean like places.
     */
    public static void searchRentalCity(String keywords, RequestCallBack<PlacesBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("kw", keywords);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().searchRentalCity(travelMap, request.getCacheTime()), request);
    }

    /**
     * Shares the searchAll endpoint with searchTripPlace. This variant scopes results by placeId
     * and has no trip flag. No cache time is passed, so results are fetched each time.
     */
    public static void searchAllPlace(String keywords, String module, int page, String placeId, RequestCallBack<SearchContinentBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("kw", keywords);
        travelMap.put("module", module);
        travelMap.put("page", page);
        travelMap.put("placeId", placeId);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().searchAll(travelMap), request);
    }

    /**
     * Same searchAll endpoint and result type as searchAllPlace, but omits placeId and adds
     * trip=1. The trip flag is the only key that separates the two requests apart from placeId.
     */
    public static void searchTripPlace(String keywords, String module, int page, RequestCallBack<SearchContinentBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("kw", keywords);
        travelMap.put("module", module);
        travelMap.put("page", page);
        travelMap.put("lang", LANGUAGE);
        travelMap.put("trip", 1);
        toSubscribe(TravelClient.getInstance().getService().searchAll(travelMap), request);
    }

    /**
     * lat and lng arrive as Strings and are sent as given, unlike searchPlace, which converts
     * doubles. count goes out under rows. The result is cached per the callback.
     */
    public static void searchTripAll(String placeId, String module, int count, int page, String cityName, String order, String lat, String lng, RequestCallBack<UserTripContentBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("placeId", placeId);
        travelMap.put("module", module);
        travelMap.put("rows", count);
        travelMap.put("page", page);
        travelMap.put("order", order);
        travelMap.put("lat", lat);
        travelMap.put("lng", lng);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().searchTripAll(travelMap, request.getCacheTime()), request);
    }

    /**
     * Unpaged sibling of searchTripAll. Only placeId, module and lang are sent, to a separate map
     * endpoint with the same UserTripContentBean result.
     */
    public static void searchMapTripAll(String placeId, String module, String cityName, RequestCallBack<UserTripContentBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("placeId", placeId);
        travelMap.put("module", module);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().searchMapTripAll(travelMap, request.getCacheTime()), request);
    }

    /**
     * Keyword search for pick-up and drop-off points inside placeId. The callback parameter is
     * named callBack here, but it plays the same role as request elsewhere.
     */
    public static void searchCarPlace(String keywords, String placeId, RequestCallBack<SuggestAllBean> callBack) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("kw", keywords);
        travelMap.put("placeId", placeId);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().searchCarPlace(travelMap, callBack.getCacheTime()), callBack);
    }

    /**
     * Sends the placeId with lang and reads the cache time from the callback.
     */
    public static void placePois(String placeId, RequestCallBack<PlacePoisBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("placeId", placeId);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().placePois(travelMap, request.getCacheTime()), request);
    }

    /**
     * Always sends topCover 1 and calls the service's placeInfo2 method, so the service method
     * name differs from this wrapper's name.
     */
    public static void placeInfo(String placeId, RequestCallBack<MainInfoBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("placeId", placeId);
        travelMap.put("topCover", 1);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().placeInfo2(travelMap, request.getCacheTime()), request);
    }

    /**
     * Paged photos of one record, identified by the module/recordId pair that reviews and itemInfo
     * also use.
     */
    public static void photos(String module, String recordId, int rows, int page, RequestCallBack<PhotoBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("module", module);
        travelMap.put("recordId", recordId);
        travelMap.put("rows", rows);
        travelMap.put("page", page);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().photos(travelMap, request.getCacheTime()), request);
    }

    /**
     * Generic list for any module/recordId pair. count goes out as rows. The filters siteName,
     * good, tag and countryId are passed through as Strings, and null filters reach the server as
     * empty strings.
     */
    public static void reviews(String module, String recordId, int count, int page, String order, String siteName, String good, String tag, String countryId, RequestCallBack<ReviewBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("module", module);
        travelMap.put("recordId", recordId);
        travelMap.put("rows", count);
        travelMap.put("page", page);
        travelMap.put("order", order);
        travelMap.put("siteName", siteName);
        travelMap.put("good", good);
        travelMap.put("tag", tag);
        travelMap.put("countryId", countryId);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().reviews(travelMap, request.getCacheTime()), request);
    }

    /**
     * Pure alias: hotelId is forwarded as recordId, so hotel requests use exactly the same
     * endpoint, keys and caching as reviews.
     */
    public static void hotelReviews(String module, String hotelId, int count, int page, String order, String siteName, String good, String tag, String countryId, RequestCallBack<ReviewBean> request) {
        reviews(module, hotelId, count, page, order, siteName, good, tag, countryId, request);
    }

    /**
     * Keyed by companyId instead of module/recordId, and parsed into RentalReviewBean. The filter
     * keys match reviews one for one.
     */
    public static void rentalReviews(String companyId, int count, int page, String order, String siteName, String good, String tag, String countryId, RequestCallBack<RentalReviewBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("companyId", companyId);
        travelMap.put("rows", count);
        travelMap.put("page", page);
        travelMap.put("order", order);
        travelMap.put("siteName", siteName);
        travelMap.put("good", good);
        travelMap.put("tag", tag);
        travelMap.put("countryId", countryId);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().rentalReviews(travelMap, request.getCacheTime()), request);
    }

    /**
     * Returns the details of one record. Its caching depends on whether a session is present.
     */
    public static void itemInfo(String recordId, String module, String countryId, String sessionId, RequestCallBack<ItemInfoBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("recordId", recordId);
        travelMap.put("module", module);
        travelMap.put("countryId", countryId);
        travelMap.put("sessionId", sessionId);
        travelMap.put("lang", LANGUAGE);
        // Overwrites the callback's cache time before it is read below. An empty sessionId (as
        // judged by StringUtils.isEmpty) gets DEFAULT_CACHE_TIME, while any session gets NO_CACHE,
        // so per-user fields are always fetched fresh. The value stays on the callback afterwards.
        if (StringUtils.isEmpty(sessionId)) {//缓存
            request.setCacheTime(RequestCallBack.DEFAULT_CACHE_TIME);
        } else {
            request.setCacheTime(RequestCallBack.NO_CACHE);
        }
        // Must follow the branch above, since getCacheTime reads the value that branch just set.
        toSubscribe(TravelClient.getInstance().getService().itemInfo(travelMap, request.getCacheTime()), request);
    }

    /**
     * Sends placeId and lang and reads the cache time from the callback. companys is the service's
     * own method name.
     */
    public static void companys(String placeId, RequestCallBack<CompanyBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("placeId", placeId);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().companys(travelMap, request.getCacheTime()), request);
    }

    /**
     * Tags for one record's entries, keyed by the same recordId/module pair as reviews, and cached
     * per the callback.
     */
    public static void reviewTags(String recordId, String module, RequestCallBack<ReviewTagsBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("recordId", recordId);
        travelMap.put("module", module);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().reviewTags(travelMap, request.getCacheTime()), request);
    }

    /**
     * Lists the session user's trips one page at a time. No cache time is passed.
     */
    public static void allTrip(String sessionId, int page, RequestCallBack<TripsBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("sessionId", sessionId);
        travelMap.put("lang", LANGUAGE);
        travelMap.put("page", page);
        toSubscribe(TravelClient.getInstance().getService().allTrip(travelMap), request);
    }

    /**
     * Sends only sessionId and lang; the result type MainTripBean differs from allTrip's
     * TripsBean.
     */
    public static void mainTrip(String sessionId, RequestCallBack<MainTripBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("sessionId", sessionId);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().mainTrip(travelMap), request);
    }

    /**
     * Deletes by tripId. The session is sent so the server can check ownership.
     */
    public static void deleteTrip(String tripId, String sessionId, RequestCallBack<BaseEntity> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("tripId", tripId);
        travelMap.put("sessionId", sessionId);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().deleteTrip(travelMap), request);
    }

    /**
     * Multipart update of a trip. Each text field is wrapped as a text/plain RequestBody, and
     * nothing replaces a null argument here as TravelMap does. Compared with addTrip it also sends
     * tripId and the preference fields that recommendTrip uses. The cover becomes a file part only
     * when it names an existing local file; otherwise no cover part is sent at all.
     */
    public static void editTrip(String tripId, String sessionId, String name, String planlist, String cTime, String departure, String citys,
                                String countrys, String cover, String hotels, String cityList, String order, String compat,
                                String pref_attraction, String pref_restaurant, String pref_hotel, String star,
                                String has_restaurant, String has_shopping, RequestCallBack<TripBean> request) throws FileNotFoundException {
        // Keys are form field names and values are ready-made RequestBody parts, the shape
        // editTrip on the service takes. This replaces TravelMap, whose values are plain objects.
        Map<String, RequestBody> map = new HashMap<>();
        map.put("tripId", RequestBody.create(MediaType.parse("text/plain"), tripId));
        map.put("sessionId", RequestBody.create(MediaType.parse("text/plain"), sessionId));
        map.put("name", RequestBody.create(MediaType.parse("text/plain"), name));
        map.put("planlist", RequestBody.create(MediaType.parse("text/plain"), planlist));
        map.put("cTime", RequestBody.create(MediaType.parse("text/plain"), cTime));
        map.put("departure", RequestBody.create(MediaType.parse("text/plain"), departure));
        map.put("citys", RequestBody.create(MediaType.parse("text/plain"), citys));
        map.put("countrys", RequestBody.create(MediaType.parse("text/plain"), countrys));
        map.put("hotels", RequestBody.create(MediaType.parse("text/plain"), hotels));
        // cityList is sent under lower-case citylist, the key recommendTrip, routeOptimize and
        // aiSingle also use.
        map.put("citylist", RequestBody.create(MediaType.parse("text/plain"), cityList));
        map.put("order", RequestBody.create(MediaType.parse("text/plain"), order));
        map.put("compat", RequestBody.create(MediaType.parse("text/plain"), compat));
        map.put("pref_attraction", RequestBody.create(MediaType.parse("text/plain"), pref_attraction));
        map.put("pref_restaurant", RequestBody.create(MediaType.parse("text/plain"), pref_restaurant));
        map.put("pref_hotel", RequestBody.create(MediaType.parse("text/plain"), pref_hotel));
        map.put("star", RequestBody.create(MediaType.parse("text/plain"), star));
        map.put("has_restaurant", RequestBody.create(MediaType.parse("text/plain"), has_restaurant));
        map.put("has_shopping", RequestBody.create(MediaType.parse("text/plain"), has_shopping));
        map.put("lang", RequestBody.create(MediaType.parse("text/plain"), LANGUAGE));
        // The http prefix check skips covers that are already URLs, so only local paths continue;
        // a null or empty cover skips the file step as well.
        if (cover != null && cover.length() > 0 && !cover.startsWith("http")) {
            File file = new File(cover);
            // A missing file or a directory drops the cover part without failing the update.
            if (file.exists() && file.isFile()) {
                // The key places the filename into the part header. For a file a.jpg, the key is
                // cover"; filename="a.jpg, so when it is placed inside name="…" of the part's
                // Content-Disposition the header reads name="cover"; filename="a.jpg". Only the
                // file's name is sent, not its full path.
                map.put("cover\"; filename=\"" + file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file));
            }
        }
        toSubscribe(TravelClient.getInstance().getService().editTrip(map), request);
    }

    /**
     * Sends tripId and sessionId with lang and no cache time, so each detail view gets current
     * data.
     */
    public static void tripDetail(String sessionId, String tripId, RequestCallBack<TripBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("tripId", tripId);
        travelMap.put("sessionId", sessionId);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().tripDetail(travelMap), request);
    }

    /**
     * Creates a trip by multipart form with editTrip's basic fields, without tripId or
     * preferences. The cover only has to be non-null and non-empty here, with no http check. A URL
     * string therefore becomes new File(url) and is skipped unless a file exists at that path.
     */
    public static void addTrip(String sessionId, String name, String planlist, String cTime, String departure,
                               String citys, String countrys, String cover, String hotelString,
                               String cityList, RequestCallBack<TripBean> request) throws FileNotFoundException {
        Map<String, RequestBody> map = new HashMap<>();
        map.put("sessionId", RequestBody.create(MediaType.parse("text/plain"), sessionId));
        map.put("name", RequestBody.create(MediaType.parse("text/plain"), name));
        map.put("planlist", RequestBody.create(MediaType.parse("text/plain"), planlist));
        map.put("cTime", RequestBody.create(MediaType.parse("text/plain"), cTime));
        map.put("departure", RequestBody.create(MediaType.parse("text/plain"), departure));
        map.put("citys", RequestBody.create(MediaType.parse("text/plain"), citys));
        map.put("countrys", RequestBody.create(MediaType.parse("text/plain"), countrys));
        // The hotelString argument is sent under hotels, the key editTrip uses for its hotels
        // argument.
        map.put("hotels", RequestBody.create(MediaType.parse("text/plain"), hotelString));
        map.put("citylist", RequestBody.create(MediaType.parse("text/plain"), cityList));
        map.put("lang", RequestBody.create(MediaType.parse("text/plain"), LANGUAGE));
        if (cover != null && cover.length() > 0) {
            File file = new File(cover);
            if (file.exists() && file.isFile()) {
                map.put("cover\"; filename=\"" + file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file));
            }
        }
        // Same multipart path as editTrip, but it calls addTrip on the service.
        toSubscribe(TravelClient.getInstance().getService().addTrip(map), request);

    }

    /**
     * Sends sessionId with the module/recordId pair. deleteFavour sends the identical three keys
     * to undo it.
     */
    public static void addFavour(String sessionId, String module, String recordId, RequestCallBack<FavourBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("sessionId", sessionId);
        travelMap.put("module", module);
        travelMap.put("recordId", recordId);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().addFavour(travelMap), request);
    }

    /**
     * Sends the location as lat/lng Strings plus a month String, passed through without parsing.
     */
    public static void allPlans(String sessionId, String placeId, String lat, String lng, String month, RequestCallBack<PlansBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("sessionId", sessionId);
        travelMap.put("placeId", placeId);
        travelMap.put("lat", lat);
        travelMap.put("lng", lng);
        travelMap.put("month", month);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().allPlans(travelMap), request);
    }

    /**
     * Asks the server to lay out a trip from the cities, hotels, plan list and preferences given.
     * The answer comes back as a raw String, not a bean, so the caller parses it. tripId may be
     * empty, in which case it is sent as an empty string.
     */
    public static void recommendTrip(String citys, String hotels, String planlist, String order, String day,
                                     String pref_attraction, String pref_restaurant, String pref_hotel,
                                     String star, String compat, String has_restaurant, String has_shopping, String tripId,
                                     String cityList, RequestCallBack<String> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("citys", citys);
        travelMap.put("hotels", hotels);
        travelMap.put("planlist", planlist);
        travelMap.put("order", order);
        travelMap.put("day", day);
        travelMap.put("pref_attraction", pref_attraction);
        travelMap.put("pref_restaurant", pref_restaurant);
        travelMap.put("pref_hotel", pref_hotel);
        travelMap.put("star", star);
        travelMap.put("compat", compat);
        travelMap.put("has_restaurant", has_restaurant);
        travelMap.put("has_shopping", has_shopping);
        travelMap.put("tripId", tripId);
        // apiVersion is pinned at 4 for this endpoint, while routeOptimize sends 5 and aiSingle 3.
        // Each is set independently, so changing one leaves the others as they are.
        travelMap.put("apiVersion", 4);
        travelMap.put("citylist", cityList);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().recommendTrip(travelMap), request);
    }

    /**
     * isAdd picks the operation: true sends t=add and false sends t=del. poiIds carries all
     * affected points in one String. No lang is sent.
     */
    public static void tripPois(String sessionId, String tripId, boolean isAdd, String poiIds, RequestCallBack<BaseEntity> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("sessionId", sessionId);
        travelMap.put("tripId", tripId);
        travelMap.put("t", isAdd ? "add" : "del");
        travelMap.put("poiIds", poiIds);
        toSubscribe(TravelClient.getInstance().getService().tripPois(travelMap), request);
    }

    /**
     * Sends the trip context with apiVersion 5. Like recommendTrip, the reply is handed to the
     * callback as a raw String.
     */
    public static void routeOptimize(String citys, String citylist, String hotels, String planlist, String tripId, RequestCallBack<String> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("citys", citys);
        travelMap.put("hotels", hotels);
        travelMap.put("planlist", planlist);
        travelMap.put("tripId", tripId);
        travelMap.put("apiVersion", 5);
        travelMap.put("citylist", citylist);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().routeOptimize(travelMap), request);
    }
    /**
     * Same keys as routeOptimize plus adjustdays 1, sent to its own endpoint and parsed into
     * OptimizeAddDayBean instead of a String.
     */
    public static void routeOptimizeAddDay(String citys, String citylist, String hotels, String planlist, String tripId, RequestCallBack<OptimizeAddDayBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("citys", citys);
        travelMap.put("hotels", hotels);
        travelMap.put("planlist", planlist);
        travelMap.put("tripId", tripId);
        travelMap.put("apiVersion", 5);
        travelMap.put("citylist", citylist);
        travelMap.put("adjustdays", 1);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().routeOptimizeAddDay(travelMap), request);
    }

    /**
     * Sends the full trip context (citys, citylist, hotels, planlist, order, day) together with
     * one module/recordId pair and the filters style_hotel, price, play_time and distance, pinned
     * at apiVersion 3. The result is a SingleRecommendBean.
     */
    public static void aiSingle(String citys, String cityList, String hotels, String planlist, String order, String day, String module, String recordId, String pref_attraction, String pref_restaurant, String pref_hotel, String star, String style_hotel, String price, String play_time, String distance, RequestCallBack<SingleRecommendBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("citys", citys);
        travelMap.put("citylist", cityList);
        travelMap.put("hotels", hotels);
        travelMap.put("planlist", planlist);
        travelMap.put("order", order);
        travelMap.put("day", day);
        travelMap.put("module", module);
        travelMap.put("recordId", recordId);
        travelMap.put("pref_attraction", pref_attraction);
        travelMap.put("pref_restaurant", pref_restaurant);
        travelMap.put("pref_hotel", pref_hotel);
        travelMap.put("star", star);
        travelMap.put("style_hotel", style_hotel);
        travelMap.put("price", price);
        travelMap.put("play_time", play_time);
        travelMap.put("distance", distance);
        travelMap.put("apiVersion", 3);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().aiSingle(travelMap), request);
    }


    /**
     * Sends planId and lang, with no session and no cache time.
     */
    public static void plan(String planId, RequestCallBack<PlanDetailBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("planId", planId);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().plan(travelMap), request);
    }

    /**
     * Sends the plan fields with lat/lng as Strings. editPlan sends the same keys except that
     * planId replaces placeId.
     */
    public static void addPlan(String sessionId, String placeId, String type, String day, String content, String lat, String lng, RequestCallBack<BaseEntity> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("sessionId", sessionId);
        travelMap.put("placeId", placeId);
        travelMap.put("type", type);
        travelMap.put("day", day);
        travelMap.put("content", content);
        travelMap.put("lat", lat);
        travelMap.put("lng", lng);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().addPlan(travelMap), request);
    }

    /**
     * Mirrors addPlan, but the planId key selects the existing plan and no placeId is sent.
     */
    public static void editPlan(String sessionId, String planId, String type, String day, String content, String lat, String lng, RequestCallBack<BaseEntity> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("sessionId", sessionId);
        travelMap.put("planId", planId);
        travelMap.put("type", type);
        travelMap.put("day", day);
        travelMap.put("content", content);
        travelMap.put("lat", lat);
        travelMap.put("lng", lng);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().editPlan(travelMap), request);
    }

    /**
     * Deletes by planId, with sessionId so the server can check ownership.
     */
    public static void deletePlan(String sessionId, String planId, RequestCallBack<BaseEntity> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("sessionId", sessionId);
        travelMap.put("planId", planId);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().deletePlan(travelMap), request);
    }

    /**
     * Deletes a post by postId, in the same shape as deletePlan.
     */
    public static void deletePost(String sessionId, String postId, RequestCallBack<BaseEntity> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("sessionId", sessionId);
        travelMap.put("postId", postId);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().deletePost(travelMap), request);
    }

    /**
     * Posts content on a plan. replyId points at the post being answered; a null replyId is sent
     * as an empty string.
     */
    public static void addPost(String sessionId, String planId, String content, String replyId, RequestCallBack<BaseEntity> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("sessionId", sessionId);
        travelMap.put("planId", planId);
        travelMap.put("content", content);
        travelMap.put("replyId", replyId);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().addPost(travelMap), request);
    }

    /**
     * Sends both userId and sessionId, so the viewed user can differ from the logged-in one.
     */
    public static void tracks(String sessionId, String userId, RequestCallBack<TracksBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("sessionId", sessionId);
        travelMap.put("userId", userId);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().tracks(travelMap), request);
    }

    /**
     * Adds a track for a module/recordId pair with day, score and content as Strings.
     */
    public static void addTrack(String sessionId, String recordId, String module, String day, String score, String content, RequestCallBack<BaseEntity> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("sessionId", sessionId);
        travelMap.put("recordId", recordId);
        travelMap.put("module", module);
        travelMap.put("day", day);
        travelMap.put("score", score);
        travelMap.put("content", content);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().addTrack(travelMap), request);
    }

    /**
     * Same as addTrack, except that trackId replaces the module/recordId pair.
     */
    public static void editTrack(String sessionId, String trackId, String day, String score, String content, RequestCallBack<BaseEntity> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("sessionId", sessionId);
        travelMap.put("trackId", trackId);
        travelMap.put("day", day);
        travelMap.put("score", score);
        travelMap.put("content", content);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().editTrack(travelMap), request);
    }

    /**
     * Deletes a track by trackId with the session.
     */
    public static void deleteTrack(String sessionId, String trackId, RequestCallBack<BaseEntity> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("sessionId", sessionId);
        travelMap.put("trackId", trackId);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().deleteTrack(travelMap), request);
    }

    /**
     * Mirrors addFavour key for key and returns a plain BaseEntity instead of FavourBean.
     */
    public static void deleteFavour(String sessionId, String module, String recordId, RequestCallBack<BaseEntity> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("sessionId", sessionId);
        travelMap.put("module", module);
        travelMap.put("recordId", recordId);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().deleteFavour(travelMap), request);
    }

    /**
     * Paged favourites filtered by module, on the allFavour endpoint, which differs from
     * getAllFavour's.
     */
    public static void allFavour(String sessionId, String module, int rows, int page, RequestCallBack<AllFavourBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("sessionId", sessionId);
        travelMap.put("module", module);
        travelMap.put("rows", rows);
        travelMap.put("page", page);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().allFavour(travelMap), request);
    }

    /**
     * Sends only sessionId and lang to getAllFavour, so no placeIds key is present.
     */
    public static void getAllFavour(String sessionId, RequestCallBack<AllFavourBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("sessionId", sessionId);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().getAllFavour(travelMap), request);
    }

    /**
     * Same endpoint as the overload above; the only difference is the placeIds key, so the two
     * overloads produce the same request when no filter is wanted.
     */
    public static void getAllFavour(String sessionId, String placeIds, RequestCallBack<AllFavourBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("sessionId", sessionId);
        travelMap.put("placeIds", placeIds);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().getAllFavour(travelMap), request);
    }

    /**
     * Builds a signed request to a translation endpoint from the text q and the from/to language
     * codes. lang is not sent; from and to carry the languages instead.
     */
    public static void translate(String q, String from, String to, RequestCallBack<TranslateBean> request) {

        try {
            TravelMap travelMap = new TravelMap();
            travelMap.put("appid", "YOUR_TRANSLATE_APP_ID");
            travelMap.put("q", q);
            travelMap.put("from", from);
            travelMap.put("to", to);
            Random random = new Random();
            // The salt is a fresh random int on every call and may be negative. The same variable
            // is both sent and folded into the signature, so a salt of -42 appears as "-42" in
            // both places.
            int salt = random.nextInt();
            travelMap.put("salt", salt);
            // The signature is an md5 over the app id, the query text, the salt and the fixed key
            // string, concatenated in that order. Reordering the pieces, or changing q or salt
            // after this line, makes the sent fields disagree with the signature. The String
            // constructor with a charset name declares a checked exception, which the surrounding
            // try catches.
            String sign = StringUtils.md5(new String(("YOUR_TRANSLATE_APP_ID" + q + salt + "YOUR_TRANSLATE_SECRET").getBytes(), "utf-8"));
            travelMap.put("sign", sign);
            toSubscribe(TravelClient.getInstance().getService().translate(travelMap, request.getCacheTime()), request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends format=json and no lang. Caching follows the callback.
     */
    public static void exchangeAll(RequestCallBack<ExchangeBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("format", "json");
        toSubscribe(TravelClient.getInstance().getService().exchangeAll(travelMap, request.getCacheTime()), request);
    }


    /**
     * Sends coordinates as lat/lng Strings with the app language, cached per the callback.
     */
    public static void city(String lat, String lng, RequestCallBack<PlaceInfoBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("lat", lat);
        travelMap.put("lng", lng);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().city(travelMap, request.getCacheTime()), request);
    }
    /**
     * Same city endpoint and keys as city, but lang is fixed to en instead of LANGUAGE, so names
     * come back in English whatever the app setting is.
     */
    public static void worldCity(String lat, String lng, RequestCallBack<PlaceInfoBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("lat", lat);
        travelMap.put("lng", lng);
        // This hard-coded value replaces LANGUAGE for this request only.
        travelMap.put("lang", "en");
        toSubscribe(TravelClient.getInstance().getService().city(travelMap, request.getCacheTime()), request);
    }

    /**
     * Sends lang alone and reads the cache time from the callback.
     */
    public static void hotSearch(RequestCallBack<HotSearchBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().hotSearch(travelMap, request.getCacheTime()), request);
    }

    /**
     * Sends lang alone; the rentalCountries call below is identical except for the endpoint.
     */
    public static void countries(RequestCallBack<CountriesBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().countries(travelMap, request.getCacheTime()), request);
    }

    /**
     * Rental counterpart of countries, with the same lang key and callback caching.
     */
    public static void rentalCountries(RequestCallBack<CountriesBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().rentalCountries(travelMap, request.getCacheTime()), request);
    }

    /**
     * Sends the place, module and location filters. lat and lng are Strings sent as given.
     */
    public static void itemtags(String placeId, String module, String lat, String lng, String countryId, RequestCallBack<ItemTagsBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("placeId", placeId);
        travelMap.put("module", module);
        travelMap.put("lat", lat);
        travelMap.put("lng", lng);
        travelMap.put("countryId", countryId);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().itemtags(travelMap, request.getCacheTime()), request);
    }

    /**
     * Uploads an avatar. The part is always named face with filename image.png, whatever the real
     * file is called, so /x/photo.jpg still goes out as image.png. If the path does not name an
     * existing file, only sessionId is sent. No lang is added.
     */
    public static void setFace(String sessionId, String face, RequestCallBack<UserFaceBean> request) throws FileNotFoundException {
        Map<String, RequestBody> map = new HashMap<>();
        map.put("sessionId", RequestBody.create(MediaType.parse("text/plain"), sessionId));
        File file = new File(face);
        if (file.exists() && file.isFile()) {
            map.put("face\"; filename=\"" + "image.png", RequestBody.create(MediaType.parse("multipart/form-data"), file));
        }
        toSubscribe(TravelClient.getInstance().getService().setFace(map), request);
    }

    /**
     * faceId is sent under id. Unlike setFace it uses a TravelMap, so no file part is involved.
     */
    public static void setDefaultFace(String sessionId, String faceId, RequestCallBack<UserFaceBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("sessionId", sessionId);
        travelMap.put("id", faceId);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().setDefaultFace(travelMap), request);
    }

    /**
     * Sends only sessionId, with no lang, and reads the cache time from the callback, so a token
     * may come from cache within that time.
     */
    public static void get_rongcloud_token(String sessionId, RequestCallBack<TokenBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("sessionId", sessionId);
        toSubscribe(TravelClient.getInstance().getService().get_rongcloud_token(travelMap, request.getCacheTime()), request);
    }

    /**
     * count is sent under rows, as in most paged calls. The result is cached per the callback.
     */
    public static void searchAttraction(String placeId, String module, int count, int page, RequestCallBack<AttractionsBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("placeId", placeId);
        travelMap.put("module", module);
        travelMap.put("rows", count);
        travelMap.put("page", page);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().searchAttraction(travelMap, request.getCacheTime()), request);
    }

    /**
     * Passes the token, consumer key and openid under that service's own parameter names, with no
     * lang and no session.
     */
    public static void getQZoneInfo(String token, String key, String openId, RequestCallBack<QZoneInfoBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("access_token", token);
        travelMap.put("oauth_consumer_key", key);
        travelMap.put("openid", openId);
        toSubscribe(TravelClient.getInstance().getService().getQZoneInfo(travelMap, request.getCacheTime()), request);
    }

    /**
     * Sends access_token and uid only, with caching taken from the callback.
     */
    public static void getSinaInfo(String token, String uid, RequestCallBack<SinaUserInfoBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("access_token", token);
        travelMap.put("uid", uid);
        toSubscribe(TravelClient.getInstance().getService().getSinaInfo(travelMap, request.getCacheTime()), request);
    }

    /**
     * Sends module, orderId and channel. The reply reaches the callback as a raw String.
     */
    public static void getCharge(String module, String orderId, String channel, RequestCallBack<String> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("module", module);
        travelMap.put("orderId", orderId);
        travelMap.put("channel", channel);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().getCharge(travelMap), request);
    }
    /**
     * Rental search with optional numeric filters. The noMark argument is sent under type, while
     * the argument named type goes out under t with the other short keys. Date and time Strings
     * are renamed to pickupDate/pickupDateTime and dropoffDate/dropoffDateTime.
     */
    public static void rentalBeanSearch(String pickupPlaceId, String dropoffPlaceId, String pickUpLandmarkId, String dropOffLandmarkId, String pickUpDate, String dropOffDate, String pickUpTime, String dropOffTime, int noMark, int type, int transmission, int seat, int company, int price, int service, int pay, int distance, RequestCallBack<RentalBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("pickupPlaceId", pickupPlaceId);
        travelMap.put("dropoffPlaceId", dropoffPlaceId);
        travelMap.put("pickupLandmark", pickUpLandmarkId);
        travelMap.put("dropoffLandmark", dropOffLandmarkId);
        travelMap.put("pickupDate", pickUpDate);
        travelMap.put("dropoffDate", dropOffDate);
        travelMap.put("pickupDateTime", pickUpTime);
        travelMap.put("dropoffDateTime", dropOffTime);
        travelMap.put("type", noMark);
        // values and keys are parallel arrays of eight entries matched by index: type pairs with
        // t, transmission with tr, seat with s, company with di, price with pr, service with sc,
        // pay with pt and distance with pd. A new filter must be added to both arrays at the same
        // position.
        int[] values = new int[]{type, transmission, seat, company, price, service, pay, distance};
        String[] keys = new String[]{"t", "tr", "s", "di", "pr", "sc", "pt", "pd"};
        for (int i = 0; i < keys.length; i++) {
            // -1 is the unset marker. With type 2 and every other filter -1, only t=2 is added.
            // Zero is a real value and is sent.
            if (values[i] != -1) {
                travelMap.put(keys[i], values[i]);
            }
        }
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().rentalBeanSearch(travelMap, request.getCacheTime()), request);
    }

    /**
     * Sends quoteId and lang and reads the cache time from the callback.
     */
    public static void rentalAppendix(String quoteId, RequestCallBack<AppendixDataBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("quoteId", quoteId);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().rentalAppendix(travelMap, request.getCacheTime()), request);
    }

    public static void rentalQuoteDetail(String quoteId, RequestCallBack<QuoteDetailDataBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("quoteId", quoteId);
        travelMap.put("lang", LANGUAGE);
        // Unlike rentalAppendix, no cache time is passed, so quote details are fetched each time.
        toSubscribe(TravelClient.getInstance().getService().rentalQuoteDetail(travelMap), request);
    }


    /**
     * Looks the company up by supplierName rather than an id, with caching taken from the
     * callback.
     */
    public static void rentalCompany(String supplierName, RequestCallBack<CompanyDataBean> request) {

        TravelMap travelMap = new TravelMap();
        travelMap.put("supplierName", supplierName);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().rentalCompany(travelMap, request.getCacheTime()), request);
    }

    /**
     * Uses one person as both driver and contact: sex, surName and givenName fill the driver and
     * contract fields alike. The three prices go out as Double objects.
     */
    public static void rentalOrderCreate(String sessionId, String quoteId, String surName, String givenName, int sex, String age,
                                         String licenseCode, String cell, String email, String name, double unitPriceRMB, double totalPriceRMB,
                                         double prePrepaidPriceRMB, String paymentType, RequestCallBack<OrderDataBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("sessionId", sessionId);
        travelMap.put("quoteId", quoteId);
        travelMap.put("driverSurname", surName);
        travelMap.put("driverGivenname", givenName);
        travelMap.put("driverGender", sex);
        // age is a String here, sent under driverAges; licenseCode goes out as drivingLineceType.
        travelMap.put("driverAges", age);
        travelMap.put("drivingLineceType", licenseCode);
        travelMap.put("contractGender", sex);
        travelMap.put("contractSurname", surName);
        travelMap.put("contractGivenname", givenName);
        travelMap.put("contractPhone", cell);
        travelMap.put("contractEmail", email);
        travelMap.put("name", name);
        travelMap.put("unitPriceRMB", unitPriceRMB);
        travelMap.put("totalPriceRMB", totalPriceRMB);
        // The argument named prePrepaidPriceRMB is sent under prepaidPriceRMB.
        travelMap.put("prepaidPriceRMB", prePrepaidPriceRMB);
        travelMap.put("paymentType", paymentType);
        // contractPhoneCode is always 86, whatever the cell argument holds; no argument can change
        // it.
        travelMap.put("contractPhoneCode", 86);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().rentalOrderCreate(travelMap), request);
    }

    /**
     * Confirms an order by orderId with the session. The reply is an OrderDataBean, like create,
     * detail and cancel.
     */
    public static void rentalOrderConfirm(String sessionId, String orderId, RequestCallBack<OrderDataBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("sessionId", sessionId);
        travelMap.put("orderId", orderId);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().rentalOrderConfirm(travelMap), request);
    }

    /**
     * Sends placeId and lang, with caching taken from the callback.
     */
    public static void rentalPlaceChoose(String placeId, RequestCallBack<PlaceChooseBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("placeId", placeId);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().rentalPlaceChoose(travelMap, request.getCacheTime()), request);
    }

    /**
     * Sends orderId with the session, with no cache, so the status shown is current.
     */
    public static void rentalOrderDetail(String sessionId, String orderId, RequestCallBack<OrderDataBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("sessionId", sessionId);
        travelMap.put("orderId", orderId);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().rentalOrderDetail(travelMap), request);
    }

    /**
     * reason goes out as cancelReason, and email and phone travel with it unchanged.
     */
    public static void rentalOrderCancel(String sessionId, String orderId, String reason, String email, String phone, RequestCallBack<OrderDataBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("sessionId", sessionId);
        travelMap.put("orderId", orderId);
        travelMap.put("cancelReason", reason);
        travelMap.put("email", email);
        travelMap.put("phone", phone);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().rentalOrderCancel(travelMap), request);
    }

    /**
     * Lists the session's rental orders. The callback parameter is named requestCallBack here, but
     * it plays the same role as request.
     */
    public static void rentalOrders(String sessionId, RequestCallBack<OrdersBean> requestCallBack) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("sessionId", sessionId);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().rentalOrders(travelMap), requestCallBack);
    }

    /**
     * hotelId is an int, stored as an Integer, with apiVersion 4. Caching follows the callback.
     */
    public static void getHotelSites(int hotelId, RequestCallBack<HotelPlatformBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("hotelId", hotelId);
        travelMap.put("apiVersion", 4);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().getHotelSites(travelMap, request.getCacheTime()), request);
    }

    /**
     * Sends the stay dates as Strings with productId and apiVersion 4. No cache time is passed, so
     * prices are always fetched fresh.
     */
    public static void getHotelPrice(int hotelId, String siteName, String checkin, String checkout, String productId,
                                     RequestCallBack<HotelPriceBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("hotelId", hotelId);
        travelMap.put("siteName", siteName);
        travelMap.put("checkin", checkin);
        travelMap.put("checkout", checkout);
        travelMap.put("productId", productId);
        travelMap.put("apiVersion", 4);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().getHotelPrice(travelMap), request);
    }

    /**
     * Sends the search dates and occupancy. rooms, adults and children are Strings passed through
     * as given.
     */
    public static void getHotelRooms(int hotelId, String siteName, String checkin, String checkout, String productId, String rooms,
                                     String adults, String children, RequestCallBack<RoomsBean> callBack) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("hotelId", hotelId);
        travelMap.put("siteName", siteName);
        travelMap.put("checkin", checkin);
        travelMap.put("checkout", checkout);
        travelMap.put("rooms", rooms);
        travelMap.put("adults", adults);
        travelMap.put("children", children);
        travelMap.put("productId", productId);
        travelMap.put("lang", LANGUAGE);

        // Same pattern as itemInfo, but keyed on productId. Without a product the room list is
        // cached for DEFAULT_CACHE_TIME; with one it is fetched with NO_CACHE. The callback keeps
        // the new cache time after this call.
        if (StringUtils.isEmpty(productId)) {//缓存
            callBack.setCacheTime(RequestCallBack.DEFAULT_CACHE_TIME);
        } else {
            callBack.setCacheTime(RequestCallBack.NO_CACHE);
        }
        toSubscribe(TravelClient.getInstance().getService().getHotelRooms(travelMap, callBack.getCacheTime()), callBack);
    }

    /**
     * Submits a booking. price, tax and fees go as Double objects, while totalPrice is a
     * preformatted String passed through unchanged. A null couponId is sent as an empty string.
     */
    public static void creatHotelOrder(String sessionId, int hotelId, String couponId, String siteName, String productId, String roomName,
                                       String checkInDate, String checkOutDate, double price, double tax, double fees, String totalPrice,
                                       String arriveHotelTime, String contactMobile, String contactEmail, String invoiceTitle, String rooms,
                                       String firstNameCn, String lastNameCn, String firstName, String lastName, String surcharges,
                                       String cancellation, RequestCallBack<HotelOrderBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("sessionId", sessionId);
        travelMap.put("hotelId", hotelId);
        travelMap.put("couponId", couponId);
        travelMap.put("siteName", siteName);
        travelMap.put("productId", productId);
        travelMap.put("roomName", roomName);
        travelMap.put("checkInDate", checkInDate);
        travelMap.put("checkOutDate", checkOutDate);
        travelMap.put("price", price);
        travelMap.put("tax", tax);
        travelMap.put("fees", fees);
        travelMap.put("totalPrice", totalPrice);
        travelMap.put("arriveHotelTime", arriveHotelTime);
        travelMap.put("contactMobile", contactMobile);
        travelMap.put("contactEmail", contactEmail);
        travelMap.put("rooms", rooms);
        travelMap.put("firstNameCn", firstNameCn);
        travelMap.put("lastNameCn", lastNameCn);
        travelMap.put("firstName", firstName);
        travelMap.put("lastName", lastName);
        travelMap.put("invoiceTitle", invoiceTitle);
        travelMap.put("surcharges", surcharges);
        travelMap.put("cancellation", cancellation);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().creatHotelOrder(travelMap), request);
    }


    /**
     * Pays an existing order. identificationType is an int and every card field is a String, sent
     * exactly as given.
     */
    public static void hotelOrderPay(String sessionId, String orderId, String cardType, String cardNo, String cvv,
                                     String expirationYear, String expirationMonth, String holderName, int identificationType,
                                     String identificationNo, RequestCallBack<HotelOrderBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("sessionId", sessionId);
        travelMap.put("orderId", orderId);
        travelMap.put("cardType", cardType);
        travelMap.put("cardNo", cardNo);
        travelMap.put("cvv", cvv);
        travelMap.put("expirationYear", expirationYear);
        travelMap.put("expirationMonth", expirationMonth);
        travelMap.put("holderName", holderName);
        travelMap.put("identificationType", identificationType);
        travelMap.put("identificationNo", identificationNo);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().hotelOrderPay(travelMap), request);
    }

    /**
     * Sends orderId with the session, without cache, so the status shown is current.
     */
    public static void hotelOrderDetail(String sessionId, String orderId, RequestCallBack<HotelOrderBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("sessionId", sessionId);
        travelMap.put("orderId", orderId);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().hotelOrderDetail(travelMap), request);
    }

    /**
     * Lists the session's hotel orders as an OrderHotelBean.
     */
    public static void hotelOrders(String sessionId, RequestCallBack<OrderHotelBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("sessionId", sessionId);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().hotelOrders(travelMap), request);
    }

    /**
     * Generic delete for any order kind; module selects which order list orderId belongs to.
     */
    public static void orderDelete(String sessionId, String module, String orderId, RequestCallBack<BaseEntity> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("sessionId", sessionId);
        travelMap.put("module", module);
        travelMap.put("orderId", orderId);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().orderDelete(travelMap), request);
    }

    /**
     * Sends the order and session; the CancelTipsBean reply is separate from the cancel call
     * below.
     */
    public static void hotelOrderCanceltips(String sessionId, String orderId, RequestCallBack<CancelTipsBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("sessionId", sessionId);
        travelMap.put("orderId", orderId);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().hotelOrderCanceltips(travelMap), request);
    }

    /**
     * fine is passed as a String and sent unchanged with the cancel request.
     */
    public static void hotelOrderCancel(String sessionId, String orderId, String fine, RequestCallBack<HotelOrderBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("sessionId", sessionId);
        travelMap.put("orderId", orderId);
        travelMap.put("fine", fine);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().hotelOrderCancel(travelMap), request);
    }

    /**
     * recordId is an int here, unlike the String recordId of itemInfo, and apiVersion is pinned at
     * 4. Caching follows the callback.
     */
    public static void products(String module, int recordId, RequestCallBack<ProductBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("module", module);
        travelMap.put("recordId", recordId);
        travelMap.put("apiVersion", 4);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().products(travelMap, request.getCacheTime()), request);
    }

    /**
     * Pinned at apiVersion 2, as placeProducts is.
     */
    public static void placeModule(String placeId, String module, RequestCallBack<PlaceModuleBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("placeId", placeId);
        travelMap.put("module", module);
        travelMap.put("apiVersion", 2);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().placeModule(travelMap, request.getCacheTime()), request);
    }

    /**
     * Adds keyword and page to the placeModule keys, with apiVersion 2.
     */
    public static void placeProducts(String placeId, String module, String kw, int page, RequestCallBack<PlaceProductBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("placeId", placeId);
        travelMap.put("module", module);
        travelMap.put("kw", kw);
        travelMap.put("page", page);
        travelMap.put("apiVersion", 2);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().placeProducts(travelMap, request.getCacheTime()), request);
    }

    /**
     * Sends lang alone and reads the cache time from the callback.
     */
    public static void placeCitys(RequestCallBack<PlaceCitysBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().placeCitys(travelMap, request.getCacheTime()), request);
    }

    /**
     * recordId is an int, as in products, and is sent with module and lang.
     */
    public static void itemSites(String module, int recordId, RequestCallBack<ItemSitesBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("module", module);
        travelMap.put("recordId", recordId);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().itemSites(travelMap, request.getCacheTime()), request);
    }

    /**
     * Sends productId and lang, with caching taken from the callback.
     */
    public static void productDetail(String productId, RequestCallBack<ProductDetailBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("productId", productId);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().productDetail(travelMap, request.getCacheTime()), request);
    }

    /**
     * Books a sale item. price and totalPrice are doubles, and the person fields are Strings
     * passed through. requirement is sent as special_requirements and overseaPhone as
     * overseasMobile.
     */
    public static void productOrderCreate(String sessionId, int saleitemId, String siteName, String name, String date, double price, double totalPrice,
                                          String options, String firstNameCn, String lastNameCn,
                                          String firstName, String lastName, String contactMobile, String contactEmail,
                                          String cancellation, String questions, String leader, String travellers,
                                          String couponId, String pickupId, String requirement, String pickup_point,
                                          String dropoff_point, String overseaPhone, RequestCallBack<ProductOrderBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("sessionId", sessionId);
        travelMap.put("saleitemId", saleitemId);
        travelMap.put("siteName", siteName);
        travelMap.put("name", name);
        travelMap.put("date", date);
        travelMap.put("price", price);
        travelMap.put("totalPrice", totalPrice);
        travelMap.put("options", options);
        travelMap.put("firstNameCn", firstNameCn);
        travelMap.put("lastNameCn", lastNameCn);
        travelMap.put("firstName", firstName);
        travelMap.put("lastName", lastName);
        travelMap.put("contactMobile", contactMobile);
        travelMap.put("contactEmail", contactEmail);
        travelMap.put("cancellation", cancellation);
        travelMap.put("questions", questions);
        travelMap.put("leader", leader);
        travelMap.put("travellers", travellers);
        travelMap.put("couponId", couponId);
        travelMap.put("lang", LANGUAGE);
        travelMap.put("pickupId", pickupId);
        travelMap.put("special_requirements", requirement);
        travelMap.put("pickup_point", pickup_point);
        travelMap.put("dropoff_point", dropoff_point);
        travelMap.put("overseasMobile", overseaPhone);
        toSubscribe(TravelClient.getInstance().getService().productOrderCreate(travelMap), request);
    }

    /**
     * Posts to the same productOrderCreate endpoint with a narrower field set. totalPrice is a
     * String, and there is no price, English name, email, cancellation, questions or travellers
     * key. It adds dropoffId.
     */
    public static void wifiOrderCreate(String sessionId, int saleitemId, String siteName, String name, String date, String totalPrice,
                                       String options, String firstNameCn, String lastNameCn, String contactMobile,
                                       String couponId, String pickupId, String dropoffId, String requirement,
                                       String overseaPhone, RequestCallBack<ProductOrderBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("sessionId", sessionId);
        travelMap.put("saleitemId", saleitemId);
        travelMap.put("siteName", siteName);
        travelMap.put("name", name);
        travelMap.put("date", date);
        travelMap.put("totalPrice", totalPrice);
        travelMap.put("options", options);
        travelMap.put("firstNameCn", firstNameCn);
        travelMap.put("lastNameCn", lastNameCn);
        travelMap.put("contactMobile", contactMobile);
        travelMap.put("couponId", couponId);
        travelMap.put("lang", LANGUAGE);
        travelMap.put("pickupId", pickupId);

        travelMap.put("dropoffId", dropoffId);
        travelMap.put("special_requirements", requirement);
        travelMap.put("overseasMobile", overseaPhone);
        toSubscribe(TravelClient.getInstance().getService().productOrderCreate(travelMap), request);
    }

    /**
     * Sends orderId with the session and no cache time.
     */
    public static void productOrderDetail(String sessionId, String orderId, RequestCallBack<ProductOrderBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("sessionId", sessionId);
        travelMap.put("orderId", orderId);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().productOrderDetail(travelMap), request);
    }

    /**
     * Cancels by orderId. The reply is a ProductOrderBean, like the detail call.
     */
    public static void productOrderCancel(String sessionId, String orderId, RequestCallBack<ProductOrderBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("sessionId", sessionId);
        travelMap.put("orderId", orderId);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().productOrderCancel(travelMap), request);
    }

    /**
     * module filters the session's product orders by kind.
     */
    public static void productOrders(String sessionId, String module, RequestCallBack<ProductListBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("sessionId", sessionId);
        travelMap.put("module", module);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().productOrders(travelMap), request);
    }

    /**
     * saleitemId is a String here but an int in saleItemPrice and saleItemLimit; both end up as
     * map values under the same key.
     */
    public static void productSaleItemDetail(String saleitemId, RequestCallBack<SaleItemDetailBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("saleitemId", saleitemId);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().productSaleItemDetail(travelMap, request.getCacheTime()), request);
    }

    public static void getProductCredit(String url, RequestCallBack<String> request) {
    }


    /**
     * Asks for availability on one date. No cache time is passed, so prices are fetched each time.
     */
    public static void saleItemPrice(int saleitemId, String date, RequestCallBack<AvailBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("saleitemId", saleitemId);
        travelMap.put("date", date);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().saleItemPrice(travelMap), request);
    }

    /**
     * options carries the chosen variants in one String for the price check.
     */
    public static void saleItemCheck(String saleitemId, String date, String options, RequestCallBack<CheckPriceBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("saleitemId", saleitemId);
        travelMap.put("date", date);
        travelMap.put("options", options);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().saleItemCheck(travelMap), request);
    }

    /**
     * Limits for one sale item, cached per the callback.
     */
    public static void saleItemLimit(int saleitemId, RequestCallBack<SaleItemLimitBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("saleitemId", saleitemId);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().saleItemLimit(travelMap, request.getCacheTime()), request);
    }

    /**
     * Sends the session; the UserOrderBlankBean reply is parsed from the userContact endpoint.
     */
    public static void userContact(String sessionId, RequestCallBack<UserOrderBlankBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("sessionId", sessionId);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().userContact(travelMap), request);
    }

    /**
     * Lists the session's coupons without cache, so fresh grants are seen.
     */
    public static void getCoupons(String sessionId, RequestCallBack<CouponsBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("sessionId", sessionId);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().getCoupons(travelMap), request);
    }

    /**
     * The single cityId argument is sent under the plural key cityIds, with days as an Integer.
     */
    public static void cityDays(String cityId, int days, RequestCallBack<CityDaysBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("cityIds", cityId);
        travelMap.put("days", days);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().cityDays(travelMap), request);
    }

    /**
     * index selects which of the order's policy files to fetch. The UrlBean reply is cached per
     * the callback.
     */
    public static void policyDownload(String sessionId, String orderId, int index, RequestCallBack<UrlBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("sessionId", sessionId);
        travelMap.put("orderId", orderId);
        travelMap.put("index", index);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().policyDownload(travelMap, request.getCacheTime()), request);
    }

    /**
     * Calls the cityGuide endpoint and returns a PlaceDetailBean, cached per the callback.
     */
    public static void cityGuide(String placeId, RequestCallBack<PlaceDetailBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("placeId", placeId);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().cityGuide(travelMap, request.getCacheTime()), request);
    }

    /**
     * Not cached, so each call asks for current weather.
     */
    public static void cityWeather(String placeId, RequestCallBack<WeatherBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("placeId", placeId);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().cityWeather(travelMap), request);
    }

    /**
     * Sends lang alone and reads the cache time from the callback.
     */
    public static void carCitys(RequestCallBack<CarCityEntity> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().carCitys(travelMap, request.getCacheTime()), request);
    }

    /**
     * cityDepartCode and cityArriveCode are renamed to depCityId and arrCityId. orderType is an
     * Integer, and the service method is flightInfo.
     */
    public static void flightSearch(String date, String flightNo, String cityDepartCode, String cityArriveCode, int orderType, RequestCallBack<FlightInfoBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("date", date);
        travelMap.put("flightNo", flightNo);
        travelMap.put("depCityId", cityDepartCode);
        travelMap.put("arrCityId", cityArriveCode);
        travelMap.put("orderType", orderType);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().flightInfo(travelMap, request.getCacheTime()), request);
    }

    /**
     * The caller picks the transfer kind through orderType.
     */
    public static void carSearch(int orderType, String serviceTime, String airPortCode, String fromPlace, String fromLat, String fromLng, String fromName, String toPlace, String toLat, String toLng, String toName, RequestCallBack<SearchCarBean> request) {
        // airPortCode goes out as airportCode. Each end of the trip is described three ways (place
        // id, coordinates and name), all sent with apiVersion 2.
        TravelMap travelMap = new TravelMap();
        travelMap.put("orderType", orderType);
        travelMap.put("serviceTime", serviceTime);
        travelMap.put("airportCode", airPortCode);
        travelMap.put("fromPlaceId", fromPlace);
        travelMap.put("fromLat", fromLat);
        travelMap.put("fromLng", fromLng);
        travelMap.put("fromName", fromName);
        travelMap.put("toPlaceId", toPlace);
        travelMap.put("toLat", toLat);
        travelMap.put("toLng", toLng);
        travelMap.put("toName", toName);
        travelMap.put("lang", LANGUAGE);
        travelMap.put("apiVersion", 2);
        toSubscribe(TravelClient.getInstance().getService().carSearch(travelMap), request);
    }

    /**
     * Fixes orderType at 3 and replaces the destination coordinates and name with useDuration, the
     * days argument, and passPlaces, on the same carSearch endpoint as carSearch.
     */
    public static void charterSearch(String serviceTime, String fromPlace, String fromLat, String fromLng, String fromName, String toPlace, int days, String passPlaces, RequestCallBack<SearchCarBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("orderType", 3);
        travelMap.put("serviceTime", serviceTime);
        travelMap.put("fromPlaceId", fromPlace);
        travelMap.put("fromLat", fromLat);
        travelMap.put("fromLng", fromLng);
        travelMap.put("fromName", fromName);
        travelMap.put("toPlaceId", toPlace);
        travelMap.put("useDuration", days);
        travelMap.put("passPlaces", passPlaces);
        travelMap.put("apiVersion", 2);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().carSearch(travelMap), request);
    }

    /**
     * Same keys as charterSearch minus fromName, sent to carSearch1, which hands the callback the
     * raw response String instead of SearchCarBean.
     */
    public static void charterSearch1(String serviceTime, String fromPlace, String fromLat, String fromLng, String toPlace, int days, String passPlaces, RequestCallBack<String> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("orderType", 3);
        travelMap.put("serviceTime", serviceTime);
        travelMap.put("fromPlaceId", fromPlace);
        travelMap.put("fromLat", fromLat);
        travelMap.put("fromLng", fromLng);
        travelMap.put("toPlaceId", toPlace);
        travelMap.put("useDuration", days);
        travelMap.put("passPlaces", passPlaces);
        travelMap.put("apiVersion", 2);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().carSearch1(travelMap), request);

    }

    /**
     * Fixes orderType at 4 and sends the full destination (id, coordinates, name), like carSearch,
     * but with no airport code.
     */
    public static void charterSingleSearch(String serviceTime, String fromPlace, String fromLat, String fromLng, String fromName, String toPlace, String toLat, String toLng, String toName, RequestCallBack<SearchCarBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("orderType", 4);
        travelMap.put("serviceTime", serviceTime);
        travelMap.put("fromPlaceId", fromPlace);
        travelMap.put("fromLat", fromLat);
        travelMap.put("fromLng", fromLng);
        travelMap.put("fromName", fromName);
        travelMap.put("toPlaceId", toPlace);
        travelMap.put("toLat", toLat);
        travelMap.put("toLng", toLng);
        travelMap.put("toName", toName);
        travelMap.put("apiVersion", 2);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().carSearch(travelMap), request);
    }

    /**
     * Largest order form in the class. areaCode becomes userAreaCode, hotelAreaCode becomes
     * serviceAreaCode, hotelPhone becomes serviceTel and note becomes userRemark. totalPrice,
     * pickupPrice and checkInPrice go as Double objects, while the place ids and passenger counts
     * are Integers.
     */
    public static void transferOrderCreate(String sessionId, double totalPrice, String couponId, String firstNameCn, String lastNameCn,
                                           String firstName, String lastName, String areaCode, String contactMobile,
                                           String contactEmail, int orderType, String name, int fromPlaceId, String fromName, String fromAddress,
                                           String fromLat, String fromLng, int toPlaceId, String toName, String toAddress,
                                           String toLat, String toLng, String priceMark, String serviceTime, String carTypeId,
                                           String flightDepTime, String flightNo, String depAirportCode, String arrAirportCode,
                                           int adultNum, int childNum, int luggageNum, double pickupPrice, String pickupSign,
                                           double checkInPrice, String hotelAreaCode, String hotelPhone, String note, String passengerName,
                                           String passengerPhone, String siteName, String cancellation, RequestCallBack<TransferOrderEntity> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("sessionId", sessionId);
        travelMap.put("totalPrice", totalPrice);
        travelMap.put("couponId", couponId);
        travelMap.put("firstNameCn", firstNameCn);
        travelMap.put("lastNameCn", lastNameCn);
        travelMap.put("firstName", firstName);
        travelMap.put("lastName", lastName);
        travelMap.put("userAreaCode", areaCode);
        travelMap.put("contactMobile", contactMobile);
        travelMap.put("contactEmail", contactEmail);
        travelMap.put("orderType", orderType);
        travelMap.put("name", name);
        travelMap.put("fromPlaceId", fromPlaceId);
        travelMap.put("fromName", fromName);
        travelMap.put("fromAddress", fromAddress);
        travelMap.put("fromLat", fromLat);
        travelMap.put("fromLng", fromLng);
        travelMap.put("toPlaceId", toPlaceId);
        travelMap.put("toName", toName);
        travelMap.put("toAddress", toAddress);
        travelMap.put("toLat", toLat);
        travelMap.put("toLng", toLng);
        travelMap.put("priceMark", priceMark);
        travelMap.put("serviceTime", serviceTime);
        travelMap.put("carTypeId", carTypeId);//选择的车型ID
        travelMap.put("flightDepTime", flightDepTime);
        travelMap.put("flightNo", flightNo);
        travelMap.put("depAirportCode", depAirportCode);
        travelMap.put("arrAirportCode", arrAirportCode);
        travelMap.put("adultNum", adultNum);
        travelMap.put("childNum", childNum);
        travelMap.put("luggageNum", luggageNum);
        travelMap.put("pickupPrice", pickupPrice);
        travelMap.put("pickupSign", pickupSign);
        travelMap.put("checkInPrice", checkInPrice);
        travelMap.put("serviceAreaCode", hotelAreaCode);
        travelMap.put("serviceTel", hotelPhone);
        travelMap.put("userRemark", note);
        travelMap.put("passengerName", passengerName);
        travelMap.put("passengerPhone", passengerPhone);
        travelMap.put("siteName", siteName);
        travelMap.put("cancellation", cancellation);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().transferOrderCreate(travelMap), request);
    }

    /**
     * Shares the transferOrderCreate endpoint. It sends no destination name, address or
     * coordinates, adds useDuration and passPlaces, and has no flight, pickup, check-in or
     * passenger keys.
     */
    public static void charterCustomOrderCreate(String sessionId, double totalPrice, String couponId, String firstNameCn, String lastNameCn,
                                                String firstName, String lastName, String areaCode, String contactMobile,
                                                String contactEmail, int orderType, String name, int fromPlaceId, String fromName, String fromAddress,
                                                String fromLat, String fromLng, int toPlaceId, String priceMark, String serviceTime, String carTypeId,
                                                int adultNum, int childNum, int luggageNum, String note, int useDuration, String passPlaces,
                                                String siteName, String cancellation, RequestCallBack<TransferOrderEntity> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("sessionId", sessionId);
        travelMap.put("totalPrice", totalPrice);
        travelMap.put("couponId", couponId);
        travelMap.put("firstNameCn", firstNameCn);
        travelMap.put("lastNameCn", lastNameCn);
        travelMap.put("firstName", firstName);
        travelMap.put("lastName", lastName);
        travelMap.put("userAreaCode", areaCode);
        travelMap.put("contactMobile", contactMobile);
        travelMap.put("contactEmail", contactEmail);
        travelMap.put("orderType", orderType);
        travelMap.put("name", name);
        travelMap.put("fromPlaceId", fromPlaceId);
        travelMap.put("fromName", fromName);
        travelMap.put("fromAddress", fromAddress);
        travelMap.put("fromLat", fromLat);
        travelMap.put("fromLng", fromLng);
        travelMap.put("toPlaceId", toPlaceId);
        travelMap.put("priceMark", priceMark);
        travelMap.put("serviceTime", serviceTime);
        travelMap.put("carTypeId", carTypeId);//选择的车型ID
        travelMap.put("adultNum", adultNum);
        travelMap.put("childNum", childNum);
        travelMap.put("luggageNum", luggageNum);
        travelMap.put("userRemark", note);
        travelMap.put("useDuration", useDuration);
        travelMap.put("passPlaces", passPlaces);
        travelMap.put("siteName", siteName);
        travelMap.put("cancellation", cancellation);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().transferOrderCreate(travelMap), request);
    }

    /**
     * Shares the transferOrderCreate endpoint as well. It keeps the full destination but has no
     * flight, pickup, check-in, passenger, useDuration or passPlaces keys, so the orderType
     * argument alone tells the server which kind of booking this is.
     */
    public static void charterSingleOrderCreate(String sessionId, double totalPrice, String couponId, String firstNameCn, String lastNameCn,
                                                String firstName, String lastName, String areaCode, String contactMobile,
                                                String contactEmail, int orderType, String name, int fromPlaceId, String fromName, String fromAddress,
                                                String fromLat, String fromLng, int toPlaceId, String toName, String toAddress,
                                                String toLat, String toLng, String priceMark, String serviceTime, String carTypeId,
                                                int adultNum, int childNum, int luggageNum, String note, String siteName,
                                                String cancellation, RequestCallBack<TransferOrderEntity> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("sessionId", sessionId);
        travelMap.put("totalPrice", totalPrice);
        travelMap.put("couponId", couponId);
        travelMap.put("firstNameCn", firstNameCn);
        travelMap.put("lastNameCn", lastNameCn);
        travelMap.put("firstName", firstName);
        travelMap.put("lastName", lastName);
        travelMap.put("userAreaCode", areaCode);
        travelMap.put("contactMobile", contactMobile);
        travelMap.put("contactEmail", contactEmail);
        travelMap.put("orderType", orderType);
        travelMap.put("name", name);
        travelMap.put("fromPlaceId", fromPlaceId);
        travelMap.put("fromName", fromName);
        travelMap.put("fromAddress", fromAddress);
        travelMap.put("fromLat", fromLat);
        travelMap.put("fromLng", fromLng);
        travelMap.put("toPlaceId", toPlaceId);
        travelMap.put("toName", toName);
        travelMap.put("toAddress", toAddress);
        travelMap.put("toLat", toLat);
        travelMap.put("toLng", toLng);
        travelMap.put("priceMark", priceMark);
        travelMap.put("serviceTime", serviceTime);
        travelMap.put("carTypeId", carTypeId);//选择的车型ID
        travelMap.put("adultNum", adultNum);
        travelMap.put("childNum", childNum);
        travelMap.put("luggageNum", luggageNum);
        travelMap.put("userRemark", note);
        travelMap.put("siteName", siteName);
        travelMap.put("cancellation", cancellation);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().transferOrderCreate(travelMap), request);
    }

    /**
     * The service method is carOrders, so the wrapper and endpoint names differ.
     */
    public static void transferOrders(String sessionId, RequestCallBack<TransferOrderAllEntity> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("sessionId", sessionId);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().carOrders(travelMap), request);
    }

    /**
     * Calls carOrderDetail on the service with orderId and the session.
     */
    public static void transferOrderDetail(String sessionId, String orderId, RequestCallBack<TransferOrderEntity> request) {

        TravelMap travelMap = new TravelMap();
        travelMap.put("sessionId", sessionId);
        travelMap.put("orderId", orderId);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().carOrderDetail(travelMap), request);
    }

    /**
     * Calls carOrderCancel, returning a plain BaseEntity instead of the order.
     */
    public static void transferOrderCancel(String sessionId, String orderId, RequestCallBack<BaseEntity> request) {

        TravelMap travelMap = new TravelMap();
        travelMap.put("sessionId", sessionId);
        travelMap.put("orderId", orderId);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().carOrderCancel(travelMap), request);
    }

    /**
     * The service method is countryArea, cached per the callback.
     */
    public static void countryCode(RequestCallBack<CountryCodeEntity> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().countryArea(travelMap, request.getCacheTime()), request);
    }


    /**
     * Sends lang alone and reads the cache time from the callback.
     */
    public static void airports(RequestCallBack<AirportsEntity> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().airports(travelMap, request.getCacheTime()), request);
    }


    /**
     * The service method is charterNearCity, singular.
     */
    public static void charterNearCitys(String placeId, RequestCallBack<CharterNearCityEntity> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("placeId", placeId);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().charterNearCity(travelMap, request.getCacheTime()), request);
    }

    /**
     * Lists the session's saved contacts, uncached, so edits show up at once.
     */
    public static void getContacts(String sessionId, RequestCallBack<ContactBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("sessionId", sessionId);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().getContacts(travelMap), request);
    }


    /**
     * email and phone are sent under contactEmail and contactMobile, the keys the order forms also
     * use. The service method is addContacts.
     */
    public static void addContact(String sessionId, String firstNameCn, String lastNameCn, String firstName, String lastName,
                                  String email, String phone, String address, RequestCallBack<ContactBean> requestCallBack) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("sessionId", sessionId);
        travelMap.put("firstNameCn", firstNameCn);
        travelMap.put("lastNameCn", lastNameCn);
        travelMap.put("firstName", firstName);
        travelMap.put("lastName", lastName);
        travelMap.put("contactEmail", email);
        travelMap.put("contactMobile", phone);
        travelMap.put("address", address);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().addContacts(travelMap), requestCallBack);
    }


    /**
     * Same keys as addContact plus contactId, on editContacts.
     */
    public static void editContact(String sessionId, String contactId, String firstNameCn, String lastNameCn, String firstName, String lastName,
                                   String email, String phone, String address, RequestCallBack<ContactBean> requestCallBack) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("sessionId", sessionId);
        travelMap.put("contactId", contactId);
        travelMap.put("firstNameCn", firstNameCn);
        travelMap.put("lastNameCn", lastNameCn);
        travelMap.put("firstName", firstName);
        travelMap.put("lastName", lastName);
        travelMap.put("contactEmail", email);
        travelMap.put("contactMobile", phone);
        travelMap.put("address", address);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().editContacts(travelMap), requestCallBack);
    }

    /**
     * Reuses editContacts with only contactId and isDefault=1. The name, email and phone keys are
     * absent rather than empty, because they are never put into the map.
     */
    public static void defaultContact(String sessionId, String contactId, RequestCallBack<ContactBean> callBack) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("sessionId", sessionId);
        travelMap.put("contactId", contactId);
        travelMap.put("isDefault", 1);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().editContacts(travelMap), callBack);
    }

    /**
     * The callback parameter is named subscriber, but it is a RequestCallBack like the others.
     */
    public static void deleteContact(String sessionId, String contactId, RequestCallBack<ContactBean> subscriber) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("sessionId", sessionId);
        travelMap.put("contactId", contactId);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().deleteContacts(travelMap), subscriber);
    }

    /**
     * Sends the session and lang to couponCheck.
     */
    public static void couponCheck(String sessionId, RequestCallBack<CouponCheckBean> subscriber) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("sessionId", sessionId);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().couponCheck(travelMap), subscriber);
    }

    /**
     * batch names which coupon set to fetch for the session.
     */
    public static void couponFetch(String sessionId, String batch, RequestCallBack<BaseEntity> subscriber) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("sessionId", sessionId);
        travelMap.put("batch", batch);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().couponFetch(travelMap), subscriber);
    }

    /**
     * Keyed by orderId instead of place, so the suggestions follow a completed order.
     */
    public static void recommendProducts(String orderId, String module, RequestCallBack<ProductBean> request) {

        TravelMap travelMap = new TravelMap();
        travelMap.put("orderId", orderId);
        travelMap.put("module", module);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().recommendProducts(travelMap), request);
    }

    /**
     * Sends lang alone, with no cache time.
     */
    public static void topics(RequestCallBack<TopicsBean> request) {

        TravelMap travelMap = new TravelMap();
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().topics(travelMap), request);
    }

    /**
     * Same shape as topics, on the topicCategorys endpoint.
     */
    public static void topicCategorys(RequestCallBack<TopicCategorysBean> request) {

        TravelMap travelMap = new TravelMap();
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().topicCategorys(travelMap), request);
    }

    /**
     * The id argument is sent under topicId.
     */
    public static void topic(String id, RequestCallBack<TopicNetBean> request) {

        TravelMap travelMap = new TravelMap();
        travelMap.put("topicId", id);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().topic(travelMap), request);
    }

    /**
     * Sends lang alone and returns a MallBean.
     */
    public static void hotProducts(RequestCallBack<MallBean> request) {

        TravelMap travelMap = new TravelMap();
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().hotProducts(travelMap), request);
    }

    /**
     * Sends placeId and lang, with no cache time.
     */
    public static void productModules(String placeId, RequestCallBack<ModuleBean> request) {
        TravelMap travelMap = new TravelMap();
        travelMap.put("placeId", placeId);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().productModules(travelMap), request);
    }

    /**
     * zaned is an int sent as is. Both sessionId and deviceId go out, so the request carries a
     * device id even when the session is empty.
     */
    public static void storyPraise(String storyId, String sessionId, String deviceId, int zaned, RequestCallBack<StoryBean> request) {

        TravelMap travelMap = new TravelMap();
        travelMap.put("storyId", storyId);
        travelMap.put("sessionId", sessionId);
        travelMap.put("deviceId", deviceId);
        travelMap.put("zaned", zaned);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().storyPraise(travelMap), request);
    }

    /**
     * Paged replies with sessionId and deviceId, like storyPraise, and no rows key.
     */
    public static void storyReplys(String storyId, String sessionId, String deviceId, int page, RequestCallBack<StoryReplysBean> request) {

        TravelMap travelMap = new TravelMap();
        travelMap.put("storyId", storyId);
        travelMap.put("sessionId", sessionId);
        travelMap.put("deviceId", deviceId);
        travelMap.put("page", page);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().storyReplys(travelMap), request);
    }

    /**
     * replyId points at the reply being answered and is sent empty when null.
     */
    public static void storyReply(String storyId, String sessionId, String replyId, String content, RequestCallBack<BaseEntity> requestCallBack) {

        TravelMap travelMap = new TravelMap();
        travelMap.put("storyId", storyId);
        travelMap.put("sessionId", sessionId);
        travelMap.put("replyId", replyId);
        travelMap.put("content", content);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().storyReply(travelMap), requestCallBack);
    }

    /**
     * Multipart like editTrip: the cover is attached only for an existing local path not starting
     * with http. placeId and content go out as text parts.
     */
    public static void addStory(String sessionId, String placeId, String content, String cover, RequestCallBack<AddStoryBean> requestCallBack) throws FileNotFoundException {

        Map<String, RequestBody> map = new HashMap<>();
        map.put("sessionId", RequestBody.create(MediaType.parse("text/plain"), sessionId));
        map.put("placeId", RequestBody.create(MediaType.parse("text/plain"), placeId));
        map.put("content", RequestBody.create(MediaType.parse("text/plain"), content));
        map.put("lang", RequestBody.create(MediaType.parse("text/plain"), LANGUAGE));
        if (cover != null && cover.length() > 0 && !cover.startsWith("http")) {
            File file = new File(cover);
            if (file.exists() && file.isFile()) {
                map.put("cover\"; filename=\"" + file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file));
            }
        }
        toSubscribe(TravelClient.getInstance().getService().addStory(map), requestCallBack);
    }

    /**
     * Sends storyId with the session and lang.
     */
    public static void storyDelete(String sessionId, String storyId, RequestCallBack<BaseEntity> requestCallBack) {

        TravelMap travelMap = new TravelMap();
        travelMap.put("storyId", storyId);
        travelMap.put("sessionId", sessionId);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().storyDelete(travelMap), requestCallBack);
    }

    /**
     * Deletes a reply by replyId with the session.
     */
    public static void storyReplyDelete(String sessionId, String replyId, RequestCallBack<BaseEntity> requestCallBack) {

        TravelMap travelMap = new TravelMap();
        travelMap.put("sessionId", sessionId);
        travelMap.put("replyId", replyId);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().storyReplyDelete(travelMap), requestCallBack);
    }

    /**
     * count is sent under rows. placeId, deviceId and sessionId scope the list.
     */
    public static void storys(String placeId, String sessionId, String deviceId, int count, int page, RequestCallBack<StorysBean> requestCallBack) {

        TravelMap travelMap = new TravelMap();
        travelMap.put("lang", LANGUAGE);
        travelMap.put("rows", count);
        travelMap.put("page", page);
        travelMap.put("deviceId", deviceId);
        travelMap.put("placeId", placeId);
        travelMap.put("sessionId", sessionId);
        toSubscribe(TravelClient.getInstance().getService().storys(travelMap), requestCallBack);
    }

    /**
     * Stories of userId as seen by the session user, with no paging keys.
     */
    public static void userStorys(String userId, String sessionId, RequestCallBack<StorysBean> requestCallBack) {

        TravelMap travelMap = new TravelMap();
        travelMap.put("lang", LANGUAGE);
        travelMap.put("userId", userId);
        travelMap.put("sessionId", sessionId);
        toSubscribe(TravelClient.getInstance().getService().userStorys(travelMap), requestCallBack);
    }

    /**
     * Reply counterpart of storyPraise: replyId replaces storyId and the reply is a
     * StoryReplyBean.
     */
    public static void zanReply(String sessionId, String replyId, String deviceId, int zaned, RequestCallBack<StoryReplyBean> request) {

        TravelMap travelMap = new TravelMap();
        travelMap.put("sessionId", sessionId);
        travelMap.put("replyId", replyId);
        travelMap.put("deviceId", deviceId);
        travelMap.put("zaned", zaned);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().zanReply(travelMap), request);
    }

    /**
     * Overloads rather than overrides Object.notify(), which takes no arguments and is final. A
     * call must pass both arguments to reach this method.
     */
    public static void notify(String sessionId, RequestCallBack<NotifyBean> request) {

        TravelMap travelMap = new TravelMap();
        travelMap.put("sessionId", sessionId);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().notify(travelMap), request);
    }

    /**
     * Marks one notification read by notifyId.
     */
    public static void notifyRead(String sessionId, String notifyId, RequestCallBack<BaseEntity> request) {

        TravelMap travelMap = new TravelMap();
        travelMap.put("sessionId", sessionId);
        travelMap.put("notifyId", notifyId);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().notifyRead(travelMap), request);
    }

    /**
     * Sends replyId with the session; the StoryCheckBean reply comes from the storyCheck endpoint.
     */
    public static void storyCheck(String sessionId, String replyId, RequestCallBack<StoryCheckBean> request) {

        TravelMap travelMap = new TravelMap();
        travelMap.put("sessionId", sessionId);
        travelMap.put("replyId", replyId);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().storyCheck(travelMap), request);

    }

    /**
     * Sends storyId, sessionId and deviceId, like storyPraise, without cache.
     */
    public static void storyDetail(String storyId, String sessionId, String deviceId, RequestCallBack<StoryDetailBean> request) {

        TravelMap travelMap = new TravelMap();
        travelMap.put("storyId", storyId);
        travelMap.put("sessionId", sessionId);
        travelMap.put("deviceId", deviceId);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().storyDetail(travelMap), request);
    }

    /**
     * Returns a BadgeBean for the session, from the notifyCheck endpoint.
     */
    public static void notifyCheck(String sessionId, RequestCallBack<BadgeBean> request) {

        TravelMap travelMap = new TravelMap();
        travelMap.put("sessionId", sessionId);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().notifyCheck(travelMap), request);
    }

    /**
     * cId is sent under the lower-case key cid with the session.
     */
    public static void geTuiBind(String sessionId, String cId, RequestCallBack<BaseEntity> requestCallBack) {

        TravelMap travelMap = new TravelMap();
        travelMap.put("sessionId", sessionId);
        travelMap.put("cid", cId);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().geTuiBind(travelMap), requestCallBack);

    }

    /**
     * Same keys as geTuiBind, sent to the unbind endpoint.
     */
    public static void geTuiUnbind(String sessionId, String cId, RequestCallBack<BaseEntity> requestCallBack) {

        TravelMap travelMap = new TravelMap();
        travelMap.put("sessionId", sessionId);
        travelMap.put("cid", cId);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().geTuiUnbind(travelMap), requestCallBack);
    }

    /**
     * Sends userId and lang with no session.
     */
    public static void follows(String userId, RequestCallBack<UsersBean> requestCallBack) {

        TravelMap travelMap = new TravelMap();
        travelMap.put("userId", userId);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().follows(travelMap), requestCallBack);
    }

    /**
     * Same shape as follows, on the fans endpoint.
     */
    public static void fans(String userId, RequestCallBack<UsersBean> requestCallBack) {

        TravelMap travelMap = new TravelMap();
        travelMap.put("userId", userId);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().fans(travelMap), requestCallBack);
    }

    /**
     * Sends the target userId with the session, so the session user follows userId.
     */
    public static void follow(String userId, String sessionId, RequestCallBack<BaseEntity> requestCallBack) {

        TravelMap travelMap = new TravelMap();
        travelMap.put("userId", userId);
        travelMap.put("sessionId", sessionId);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().follow(travelMap), requestCallBack);
    }

    /**
     * Same keys as follow, sent to unfollow.
     */
    public static void unfollow(String userId, String sessionId, RequestCallBack<BaseEntity> requestCallBack) {

        TravelMap travelMap = new TravelMap();
        travelMap.put("userId", userId);
        travelMap.put("sessionId", sessionId);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().unfollow(travelMap), requestCallBack);
    }


    /**
     * accountId is sent under userId, and sessionId travels with it.
     */
    public static void getUserInfo(String accountId, String sessionId, RequestCallBack<UserInfoBean> requestCallBack) {

        TravelMap travelMap = new TravelMap();
        travelMap.put("userId", accountId);
        travelMap.put("sessionId", sessionId);
        travelMap.put("lang", LANGUAGE);
        toSubscribe(TravelClient.getInstance().getService().getUserInfo(travelMap), requestCallBack);
    }

    /**
     * Upload of event data. common and list are Strings passed through, with no lang or session.
     * The service method is uploadEvent.
     */
    public static void event(String common, String data, RequestCallBack<BaseEntity> requestCallBack) {

        TravelMap travelMap = new TravelMap();
        travelMap.put("common", common);
        travelMap.put("list", data);

        toSubscribe(TravelClient.getInstance().getService().uploadEvent(travelMap), requestCallBack);
    }

    /**
     * Same two keys as event, sent to uploadPage.
     */
    public static void pages(String common, String data, RequestCallBack<BaseEntity> requestCallBack) {

        TravelMap travelMap = new TravelMap();

        travelMap.put("common", common);
        travelMap.put("list", data);
        toSubscribe(TravelClient.getInstance().getService().uploadPage(travelMap), requestCallBack);
    }

    /**
     * Combines both uploads in one request: event goes under events and page under pages, next to
     * common.
     */
    public static void logs(String common, String event, String page, RequestCallBack<BaseEntity> requestCallBack) {

        TravelMap travelMap = new TravelMap();

        travelMap.put("common", common);
        travelMap.put("events", event);
        travelMap.put("pages", page);
        toSubscribe(TravelClient.getInstance().getService().logs(travelMap), requestCallBack);
    }


    /**
     * Parameter map for all the requests that are not multipart. It is a HashMap<String, Object>
     * whose put never stores null and whose toString renders a query-like string.
     */
    public static class TravelMap extends HashMap<String, Object> {
        @Override
        public Object put(String key, Object value) {
            // A null value is stored as "", so a key put with null is still present, as an empty
            // value, rather than holding null; put("kw", null) leaves kw mapped to "". The
            // previous value is returned as HashMap.put returns it.
            return super.put(key, value == null ? "" : value);
        }

        @Override
        public String toString() {
            // Builds key=value pairs joined by &; values are appended as is, without URL encoding.
            StringBuilder sb = new StringBuilder();
            Set<Entry<String, Object>> entries = entrySet();
            for (Entry<String, Object> entry : entries) {
                // The order follows HashMap iteration, which is unspecified, so {page=1, kw=""}
                // may render as page=1&kw= or kw=&page=1.
                sb.append(entry.getKey() + "=" + entry.getValue() + "&");
            }
            // Removes the & added after the last pair. The length check keeps an empty map as "",
            // since lastIndexOf would return -1 there and deleteCharAt(-1) would throw.
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.lastIndexOf("&"));
            }
            return sb.toString();
        }
    }

}
