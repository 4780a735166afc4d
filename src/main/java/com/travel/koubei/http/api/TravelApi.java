/*
 * Builds and sends every server and third-party request the app makes. Each static method copies
 * its arguments into a TravelMap, or into a map of multipart RequestBody parts for uploads, and
 * most of them add AppConfig.lang, read at call time. It then takes a Retrofit Call from the
 * singleton TravelApiClient service. Callback-style methods configure the caller's HttpAsync in
 * one chain (entity class, special flag, cache flag, file mode), pass the Call to setCall and end
 * with request(). Observable-style methods put the Call into a new ObservableRequest and return
 * its toObservable() result to the caller. TravelMap is the one shared rule: a null argument is
 * stored as an empty string, so its key is still sent.
 */
package com.travel.koubei.http.api;

import android.text.TextUtils;

import com.travel.koubei.app.AppConfig;
import com.travel.koubei.bean.AllFavourBean;
import com.travel.koubei.bean.AttractionsBean;
import com.travel.koubei.bean.CancelTipsBean;
import com.travel.koubei.bean.CarCityEntity;
import com.travel.koubei.bean.CityDaysBean;
import com.travel.koubei.bean.CompanyBean;
import com.travel.koubei.bean.CountriesBean;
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
import com.travel.koubei.bean.OptimizeAddDayBean;
import com.travel.koubei.bean.OrderHotelBean;
import com.travel.koubei.bean.PhotoBean;
import com.travel.koubei.bean.PlaceCitysBean;
import com.travel.koubei.bean.PlaceDetailBean;
import com.travel.koubei.bean.PlaceInfoBean;
import com.travel.koubei.bean.PlacePoisBean;
import com.travel.koubei.bean.PlaceProductBean;
import com.travel.koubei.bean.PlacesBean;
import com.travel.koubei.bean.PlanDetailBean;
import com.travel.koubei.bean.PlansBean;
import com.travel.koubei.bean.ProductBean;
import com.travel.koubei.bean.ProductListBean;
import com.travel.koubei.bean.ProductOrderBean;
import com.travel.koubei.bean.QZoneInfoBean;
import com.travel.koubei.bean.RentalBean;
import com.travel.koubei.bean.RentalReviewBean;
import com.travel.koubei.bean.ReviewBean;
import com.travel.koubei.bean.ReviewTagsBean;
import com.travel.koubei.bean.RoomsBean;
import com.travel.koubei.bean.RouteRecommendBean;
import com.travel.koubei.bean.SearchBean;
import com.travel.koubei.bean.SearchContinentBean;
import com.travel.koubei.bean.SinaUserInfoBean;
import com.travel.koubei.bean.SingleRecommendBean;
import com.travel.koubei.bean.SuggestAllBean;
import com.travel.koubei.bean.TokenBean;
import com.travel.koubei.bean.TracksBean;
import com.travel.koubei.bean.TransferCarSearchBean;
import com.travel.koubei.bean.TransferOrderAllEntity;
import com.travel.koubei.bean.TransferOrderEntity;
import com.travel.koubei.bean.TranslateBean;
import com.travel.koubei.bean.TripBean;
import com.travel.koubei.bean.TripsBean;
import com.travel.koubei.bean.UrlBean;
import com.travel.koubei.bean.UserFaceBean;
import com.travel.koubei.bean.UserOrderBlankBean;
import com.travel.koubei.bean.UserTripContentBean;
import com.travel.koubei.bean.VersionEntity;
import com.travel.koubei.bean.WeatherBean;
import com.travel.koubei.bean.WechatTokenBean;
import com.travel.koubei.bean.WxBean;
import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.bean.hotel.HotelPlatformBean;
import com.travel.koubei.bean.hotel.HotelPriceBean;
import com.travel.koubei.bean.product.AvailBean;
import com.travel.koubei.bean.product.CheckPriceBean;
import com.travel.koubei.bean.product.ItemSitesBean;
import com.travel.koubei.bean.product.PlaceModuleBean;
import com.travel.koubei.bean.product.ProductDetailNewBean;
import com.travel.koubei.bean.product.SaleItemDetailBean;
import com.travel.koubei.bean.product.SaleItemLimitBean;
import com.travel.koubei.bean.rental.CompanyDataBean;
import com.travel.koubei.bean.rental.OrderDataBean;
import com.travel.koubei.bean.rental.OrdersBean;
import com.travel.koubei.bean.rental.PlaceChooseBean;
import com.travel.koubei.bean.rental.RentalSearchBean;
import com.travel.koubei.bean.rental.appendix.AppendixDataBean;
import com.travel.koubei.bean.rental.quotedetail.QuoteDetailDataBean;
import com.travel.koubei.http.HttpAsync;
import com.travel.koubei.http.ObservableRequest;
import com.travel.koubei.utils.StringUtils2;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;

public class TravelApi {

  // 登录
  public static void loginByEmail(String email, String pwd, HttpAsync callback) {
    // Email login. The three fields go into a TravelMap, and the callback gets LoginBean as its
    // entity class. Every callback-style method configures the callback in one chain ending in
    // request(), so the entity class and flags are set before the request is issued.
    TravelMap param = new TravelMap();
    param.putParam("email", email);
    param.putParam("password", pwd);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(LoginBean.class)
        .setCall(TravelApiClient.getInstance().getService().loginByEmail(param)).request();
  }

  // 版本检查
  public static void checkVersion(int versionCode, HttpAsync callback) {
    // Sends only the numeric version code, with no lang. putParam stores the int as an Integer
    // object, not as text, so whatever turns the map into a request decides how it is written.
    TravelMap param = new TravelMap();
    param.putParam("code", versionCode);
    callback.setEntityClass(VersionEntity.class)
        .setCall(TravelApiClient.getInstance().getService().checkVersion(param)).request();
  }

  // 获取重置密码短信验证码
  public static void sendSmsCode(String phone, HttpAsync callback) {
    // Asks for a reset code by phone, sent as "cell". The callback is marked special, as in the
    // WeChat, QZone, Sina, translation and exchange-rate calls, and the expected class is the
    // plain BaseEntity.
    TravelMap param = new TravelMap();
    param.putParam("cell", phone);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(BaseEntity.class)
        .setSpecial(true)
        .setCall(TravelApiClient.getInstance().getService().sendSmsCode(param)).request();
  }

  // 评论反馈
  public static void submitFeedback(String sessionId, String content, String contact, HttpAsync callback) {
    // The contact argument is sent under the key "device", not "contact". No entity class is set,
    // so the callback keeps whatever class it already holds.
    TravelMap param = new TravelMap();
    param.putParam("sessionId", sessionId);
    param.putParam("content", content);
    param.putParam("device", contact);
    param.putParam("lang", AppConfig.lang);
    callback.setCall(TravelApiClient.getInstance().getService().submitFeedback(param)).request();
  }

  // 评论反馈
  public static void submitFeedbackWithOptions(String sessionId, String content, String contact,
                                      String options, HttpAsync callback) {
    // Uses the same service method as submitFeedback and adds type 1 and the options string. The
    // shared fields use identical keys, so on the wire the two requests differ only by "type" and
    // "options".
    TravelMap param = new TravelMap();
    param.putParam("sessionId", sessionId);
    param.putParam("type", 1);
    param.putParam("options", options);
    param.putParam("content", content);
    param.putParam("device", contact);
    param.putParam("lang", AppConfig.lang);
    callback.setCall(TravelApiClient.getInstance().getService().submitFeedback(param)).request();
  }

  // 用户注册
  public static void registerAccount(String sessionId, String pwd, String userName, String email,
                                     String gender, String phone, HttpAsync callback) {
    // Email registration. Gender goes out as "sex" and phone as "cell". A null optional field is
    // stored as "" by TravelMap.putParam, so callers can pass null for anything the user left
    // blank.
    TravelMap param = new TravelMap();
    param.putParam("sessionId", sessionId);
    param.putParam("password", pwd);
    param.putParam("name", userName);
    param.putParam("email", email);
    param.putParam("sex", gender);
    param.putParam("cell", phone);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(LoginBean.class)
        .setCall(TravelApiClient.getInstance().getService().registerAccount(param)).request();
  }

  // 站内前后帐绑定
  public static void bindSite(String sessionId, String target, HttpAsync callback) {
    // Links the account behind sessionId to the site named in target, sent as "site". It expects
    // the same LoginBean as the login calls, so callers can handle the result the same way.
    TravelMap param = new TravelMap();
    param.putParam("sessionId", sessionId);
    param.putParam("site", target);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(LoginBean.class)
        .setCall(TravelApiClient.getInstance().getService().bindSite(param)).request();
  }

  // 绑定手机号
  public static void bindCellAccount(String sessionId, String phone, String merge, String password, HttpAsync callback) {
    // Binds a phone to the session's account. "merge" carries the caller's string unchanged; a
    // null merge value is sent as an empty string, not left out.
    TravelMap param = new TravelMap();
    param.putParam("sessionId", sessionId);
    param.putParam("cell", phone);
    param.putParam("password", password);
    param.putParam("merge", merge);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(LoginBean.class)
        .setCall(TravelApiClient.getInstance().getService().bindCell(param)).request();
  }

  // 手机注册
  public static void registerByCell(String phone, String userName, String pwd, HttpAsync callback) {
    // Phone registration. It expects the same LoginBean as email registration but sends no
    // sessionId and no email, only name, cell, password and lang.
    TravelMap param = new TravelMap();
    param.putParam("name", userName);
    param.putParam("cell", phone);
    param.putParam("password", pwd);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(LoginBean.class)
        .setCall(TravelApiClient.getInstance().getService().registerByCell(param)).request();
  }

  // 验证手机登录
  public static void loginByCell(String phone, String pwd, HttpAsync callback) {
    // Phone login. It mirrors loginByEmail, with "cell" in place of "email" and the same LoginBean
    // result.
    TravelMap param = new TravelMap();
    param.putParam("cell", phone);
    param.putParam("password", pwd);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(LoginBean.class)
        .setCall(TravelApiClient.getInstance().getService().loginByCell(param)).request();
  }

  // 重置密码
  public static void resetPassword(String phone, String pwd, HttpAsync callback) {
    // Sends the phone and the new password together. The code obtained through sendSmsCode is not
    // among the parameters of this request.
    TravelMap param = new TravelMap();
    param.putParam("cell", phone);
    param.putParam("password", pwd);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(LoginBean.class)
        .setCall(TravelApiClient.getInstance().getService().resetPassword(param)).request();
  }

  // 微信授权登录
  public static void loginWechat(String code, HttpAsync callback) {
    // Exchanges a WeChat authorization code for a token. The fixed appid and secret strings and
    // grant_type "authorization_code" go out with the code, no lang is added, and the callback is
    // marked special with WechatTokenBean as its class.
    TravelMap param = new TravelMap();
    param.putParam("appid", "YOUR_WECHAT_APP_ID");
    param.putParam("secret", "YOUR_WECHAT_APP_SECRET");
    param.putParam("code", code);
    param.putParam("grant_type", "authorization_code");
    callback.setEntityClass(WechatTokenBean.class)
        .setSpecial(true)
        .setCall(TravelApiClient.getInstance().getService().getWechatToken(param)).request();
  }

  // 获取微信用户信息
  public static void fetchWxUserInfo(String token, String openId, HttpAsync callback) {
    // Reads the WeChat profile using the access token and openid taken from loginWechat's result.
    // Only those two keys are sent, and the callback is marked special.
    TravelMap param = new TravelMap();
    param.putParam("access_token", token);
    param.putParam("openid", openId);
    callback.setEntityClass(WxBean.class)
        .setSpecial(true)
        .setCall(TravelApiClient.getInstance().getService().getWechatUserInfo(param)).request();
  }

  // 第三方登录
  public static void loginThirdParty(String site, String id, String userName, String gender, String userFace,
                                     String sessionId, String mergeAccount, HttpAsync callback) {
    // Third-party login. The external profile (site, site user id, name, gender, face URL), the
    // current sessionId and the merge flag all go to one endpoint that answers with LoginBean;
    // null pieces are sent as empty strings.
    TravelMap param = new TravelMap();
    param.putParam("site", site);
    param.putParam("siteUserId", id);
    param.putParam("userName", userName);
    param.putParam("gender", gender);
    param.putParam("userFace", userFace);
    param.putParam("sessionId", sessionId);
    param.putParam("merge", mergeAccount);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(LoginBean.class)
        .setCall(TravelApiClient.getInstance().getService().loginThirdParty(param)).request();
  }

  //----------------------------Search
  public static void searchPlaces(int rows, int page, String kw, String countryId, HttpAsync callback) {
    // Keyword place search. rows and page go in as Integers, and a null countryId is sent as an
    // empty value, so the key is still present.
    TravelMap param = new TravelMap();
    param.putParam("rows", rows);
    param.putParam("page", page);
    param.putParam("kw", kw);
    param.putParam("countryId", countryId);
    param.putParam("lang", AppConfig.lang);
    TravelApiClient.getInstance().getService().searchPlaces(param).enqueue(new Callback<ResponseBody>() {
      @Override
      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
      }

      @Override
      public void onFailure(Call<ResponseBody> call, Throwable t) {

      }
    });
    // PlacesBean is the class configured for this search, and listPlacesByCountry below uses the
    // same one.
    callback.setEntityClass(PlacesBean.class)
        .setCall(TravelApiClient.getInstance().getService().searchPlaces(param)).request();
  }

  public static void listPlacesByCountry(int rows, int page, String kw, String countryId, HttpAsync callback) {
    // Takes the same parameters as searchPlaces but calls the listPlaces service method, so both
    // can share one result handler built around PlacesBean.
    TravelMap param = new TravelMap();
    param.putParam("rows", rows);
    param.putParam("page", page);
    param.putParam("kw", kw);
    param.putParam("countryId", countryId);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(PlacesBean.class)
        .setCall(TravelApiClient.getInstance().getService().listPlaces(param)).request();
  }

  public static void searchHotels(String placeId, int count, int page, String order, String star,
                                  String score, String priceLow, String priceHigh, String kw,
                                  String placeName, String distance,
                                  double lat, double lng, String category, String tag, String facility, String countryId,
                                  String preferences, int reservable, HttpAsync callback) {
    // Delegates to searchPlacesByModule with module "hotel". The shared method takes count, page
    // and placeId first and star after the price range, so the arguments are reordered here.
    searchPlacesByModule(count, page, placeId, "hotel", order, score, priceLow, priceHigh, "" + star,
        kw, placeName, distance,
        lat, lng, category,
        tag, facility, countryId, preferences, reservable, callback);
  }

  public static void searchRestaurants(String placeId, int count, int page,
                                       String order, String score, String priceLow, String priceHigh,
                                       String kw, String placeName, String distance, double lat, double lng,
                                       String category, String tag, String facility, String countryId, String preferences, int reservable, HttpAsync callback) {
    // Restaurants reuse the shared module search with module "restaurant" and an empty star, so
    // the "star" key is sent with an empty value.
    searchPlacesByModule(count, page, placeId, "restaurant", order,
        score, priceLow, priceHigh, "", kw, placeName, distance, lat, lng, category,
        tag, facility, countryId, preferences, reservable, callback);
  }

  public static void searchAttractions(String placeId, int count, int page,
                                       String order, String score,
                                       String kw, String placeName, String distance,
                                       double lat, double lng,
                                       String category, String tag, String facility, String countryId, String preferences, int reservable, HttpAsync callback) {
    // Attractions have no price or star filters, so price_low, price_high and star are all sent as
    // empty strings; every other filter passes through unchanged.
    searchPlacesByModule(count, page, placeId, "attraction", order, score, "", "", "", kw, placeName, distance,
        lat, lng, category, tag, facility, countryId, preferences, reservable, callback);
  }

  // 按模块搜索地点的公共实现
  public static void searchPlacesByModule(int count, int page, String placeId,
                                          String module, String order, String score,
                                          String priceLow, String priceHigh, String star,
                                          String kw, String placeName, String distance,
                                          double lat, double lng,
                                          String category, String tag, String facility,
                                          String countryId, String preferences, int reservable, HttpAsync callback) {
    // Shared body of the module searches. count, page, lat and lng become strings through "" +:
    // count 20 becomes "20" and lat 31.23 becomes "31.23", and a caller with no location still
    // sends "0.0" for lat and lng. reservable stays an Integer.
    TravelMap param = new TravelMap();
    param.putParam("count", "" + count);
    param.putParam("page", "" + page);
    param.putParam("placeId", placeId);
    param.putParam("module", module);
    param.putParam("lat", "" + lat);
    param.putParam("lng", "" + lng);
    param.putParam("distance", distance);
    param.putParam("order", order);
    param.putParam("score", score);
    param.putParam("price_low", priceLow);
    param.putParam("price_high", priceHigh);
    param.putParam("star", star);
    param.putParam("category", category);
    param.putParam("tag", tag);
    param.putParam("facility", facility);
    param.putParam("preferences", preferences);
    param.putParam("kw", kw);
    param.putParam("placeName", placeName);
    param.putParam("countryId", countryId);
    param.putParam("reservable", reservable);
    param.putParam("lang", AppConfig.lang);
    // The five module wrappers in this class (hotel, restaurant, attraction, shopping, activity)
    // all end in this call, so SearchBean is the one class configured for every module's results.
    callback.setEntityClass(SearchBean.class)
        .setCall(TravelApiClient.getInstance().getService().searchPlacesByModule(param)).request();
  }

  public static void fetchPlaceAttractions(String placeId, String module, HttpAsync callback) {
    // Items of one module for a place, for example module "attraction". The cache flag is set on;
    // the request carries only place, module and language.
    TravelMap param = new TravelMap();
    param.putParam("placeId", placeId);
    param.putParam("module", module);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(AttractionsBean.class)
        .setIsCache(true)
        .setCall(TravelApiClient.getInstance().getService().getPlaceAttractions(param)).request();
  }

  public static void searchShopping(String placeId, int count, int page,
                                    String order, String score, String priceLow, String priceHigh, String star,
                                    double lat, double lng,
                                    String category, String tag, String facility, String preferences, String countryId, int reservable, HttpAsync callback) {
    // Shopping search sends empty kw, placeName and distance. This wrapper takes preferences
    // before countryId, the reverse of searchPlacesByModule, and the call puts them back in the
    // shared method's order.
    searchPlacesByModule(count, page, placeId, "shopping",
        order, score, priceLow, priceHigh, star, "", "", "",
        lat, lng, category, tag, facility, countryId, preferences, reservable, callback);
  }

  public static void searchActivities(String placeId, int count, int page,
                                      String order, String score, String priceLow, String priceHigh, String star,
                                      double lat, double lng,
                                      String category, String tag, String facility, String preferences, String countryId, int reservable, HttpAsync callback) {
    // Activities work like shopping: module "activity", the same blank kw, placeName and distance,
    // and the same swap of preferences and countryId.
    searchPlacesByModule(count, page, placeId, "activity",
        order, score, priceLow, priceHigh, star, "", "", "",
        lat, lng, category, tag, facility, countryId, preferences, reservable, callback);
  }

  public static void searchRentals(int count, int page, String placeId,
                                   String order, String score, String priceLow, String priceHigh,
                                   String kw, String distance,
                                   double lat, double lng, String category, String tag,
                                   String seats, String company, String countryId, HttpAsync callback) {
    // Car-rental listing uses its own endpoint and RentalBean. It adds seats and company and sends
    // no module, star, facility or reservable; count, page, lat and lng are turned into strings,
    // as in the module search.
    TravelMap param = new TravelMap();
    param.putParam("count", "" + count);
    param.putParam("page", "" + page);
    param.putParam("placeId", placeId);
    param.putParam("seats", seats);
    param.putParam("lat", "" + lat);
    param.putParam("lng", "" + lng);
    param.putParam("distance", distance);
    param.putParam("order", order);
    param.putParam("score", score);
    param.putParam("price_low", priceLow);
    param.putParam("price_high", priceHigh);
    param.putParam("company", company);
    param.putParam("category", category);
    param.putParam("tag", tag);
    param.putParam("kw", kw);
    param.putParam("countryId", countryId);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(RentalBean.class)
        .setCall(TravelApiClient.getInstance().getService().searchRentals(param)).request();
  }

  public static void searchPlacesByKeyword(String kw, String countryId, HttpAsync callback) {
    // Keyword-only place lookup with caching on. Asking twice for the same keyword in the same
    // language sends the same parameters.
    TravelMap param = new TravelMap();
    param.putParam("kw", kw);
    param.putParam("countryId", countryId);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(PlacesBean.class)
        .setIsCache(true)
        .setCall(TravelApiClient.getInstance().getService().searchPlacesByKeyword(param)).request();
  }

  public static void fetchPlaceList(String placeId, String order, int page, int rows, HttpAsync callback) {
    // Places under a placeId, sorted by the order key and paged with rows and page. The cache flag
    // is on and the result is PlacesBean.
    TravelMap param = new TravelMap();
    param.putParam("rows", rows);
    param.putParam("page", page);
    param.putParam("placeId", placeId);
    param.putParam("order", order);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(PlacesBean.class)
        .setIsCache(true)
        .setCall(TravelApiClient.getInstance().getService().getPlaceList(param)).request();
  }

  public static void searchContinents(String kw, HttpAsync callback) {
    // Continent-level keyword search. It is cached and answers with SearchContinentBean.
    TravelMap param = new TravelMap();
    param.putParam("kw", kw);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(SearchContinentBean.class)
        .setIsCache(true)
        .setCall(TravelApiClient.getInstance().getService().searchContinents(param)).request();
  }

  public static void suggestPlaces(String kw, HttpAsync callback) {
    // Sends the same keys as searchContinents (kw and lang) to a different service method and
    // expects PlacesBean instead of SearchContinentBean.
    TravelMap param = new TravelMap();
    param.putParam("kw", kw);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(PlacesBean.class)
        .setIsCache(true)
        .setCall(TravelApiClient.getInstance().getService().suggestPlaces(param)).request();
  }

  // 模块搜索
  public static void searchContinentsByModule(String kw, String module, int page, String placeId, HttpAsync callback) {
    // Module search inside one place. It shares the searchByModule service method with
    // searchTripContinents; this call adds placeId.
    TravelMap param = new TravelMap();
    param.putParam("kw", kw);
    param.putParam("module", module);
    param.putParam("page", page);
    param.putParam("placeId", placeId);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(SearchContinentBean.class)
        .setCall(TravelApiClient.getInstance().getService().searchByModule(param)).request();
  }

  /**
   * Same service method as searchContinentsByModule, but with no placeId and with trip set to 1.
   * Those two keys are the only difference the server sees between the two calls.
   */
  public static void searchTripContinents(String kw, String module, int page, HttpAsync callback) {
    TravelMap param = new TravelMap();
    param.putParam("kw", kw);
    param.putParam("module", module);
    param.putParam("page", page);
    param.putParam("lang", AppConfig.lang);
    param.putParam("trip", 1);
    callback.setEntityClass(SearchContinentBean.class)
        .setCall(TravelApiClient.getInstance().getService().searchByModule(param)).request();
  }

  //---------------------------Plan
  public static void fetchPlaceTrips(String placeId, String module, int count, int page, String countryId,
                                     String sort, String lat, String lng, HttpAsync callback) {
    // Trips around a place. The count argument goes out as "rows" and sort as "order"; lat and lng
    // are sent as the caller's strings, unparsed.
    TravelMap param = new TravelMap();
    param.putParam("placeId", placeId);
    param.putParam("module", module);
    param.putParam("rows", count);
    param.putParam("page", page);
    param.putParam("order", sort);
    param.putParam("lat", lat);
    param.putParam("lng", lng);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(UserTripContentBean.class)
        .setCall(TravelApiClient.getInstance().getService().getPlaceTrips(param)).request();
  }

  public static void fetchUserTripContent(String placeId, String module, String countryId, HttpAsync callback) {
    // User trip content for one place and module. The result class is the same UserTripContentBean
    // that fetchPlaceTrips uses.
    TravelMap param = new TravelMap();
    param.putParam("placeId", placeId);
    param.putParam("module", module);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(UserTripContentBean.class)
        .setCall(TravelApiClient.getInstance().getService().getUserTripContent(param)).request();
  }

  /**
   * 用户行程——获取地点模块建议
   * @param kw             关键字
   * @param placeId        地点ID
   * @param module         模块
   */
  public static Observable<SuggestAllBean> fetchSuggestions(String kw, String placeId, String module) {
    // Unlike the HttpAsync methods, this builds the Call and gives it to a new ObservableRequest
    // set to SuggestAllBean with caching on. It returns toObservable() and never calls request()
    // itself.
    TravelMap param = new TravelMap();
    param.putParam("kw", kw);
    param.putParam("placeId", placeId);
    param.putParam("module", module);
    param.putParam("lang", AppConfig.lang);
    Call<ResponseBody> res = TravelApiClient.getInstance().getService().getSuggestions(param);
    ObservableRequest<SuggestAllBean> request = new ObservableRequest<>();
    request.setEntityClass(SuggestAllBean.class).setIsCache(true).setCall(res);
    return request.toObservable();
  }

  public static void fetchPlaceInfo(String placeId, String countryId, String isNew, HttpAsync callback) {
    // Place info. isNew is sent under the key "new", which cannot be a Java parameter name; a null
    // value is sent empty.
    TravelMap param = new TravelMap();
    param.putParam("placeId", placeId);
    param.putParam("countryId", countryId);
    param.putParam("new", isNew);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(PlaceInfoBean.class)
        .setCall(TravelApiClient.getInstance().getService().getPlaceInfo(param)).request();
  }

  public static void fetchPlacePois(String placeId, HttpAsync callback) {
    // Points of interest of a place, in the current language, returned as PlacePoisBean.
    TravelMap param = new TravelMap();
    param.putParam("placeId", placeId);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(PlacePoisBean.class)
        .setCall(TravelApiClient.getInstance().getService().getPlacePois(param)).request();
  }

  public static void fetchMainInfo(String placeId, HttpAsync callback) {
    // Main info for a place, returned as MainInfoBean. No cache flag is set here.
    TravelMap param = new TravelMap();
    param.putParam("placeId", placeId);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(MainInfoBean.class)
        .setCall(TravelApiClient.getInstance().getService().getMainInfo(param)).request();
  }

  public static void fetchPhotos(String module, String recordId, int rows, int page, HttpAsync callback) {
    // Photos of one record in a module, paged with rows and page.
    TravelMap param = new TravelMap();
    param.putParam("module", module);
    param.putParam("recordId", recordId);
    param.putParam("rows", rows);
    param.putParam("page", page);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(PhotoBean.class)
        .setCall(TravelApiClient.getInstance().getService().getPhotos(param)).request();
  }

  public static void fetchReviews(String module, String recordId, int rows, int page,
                                  String sort, String siteName, String good, String tag,
                                  String countryId, HttpAsync callback) {
    // Reviews of a record. sort goes out as "order"; siteName, good and tag narrow the list and
    // are sent as empty strings when null.
    TravelMap param = new TravelMap();
    param.putParam("module", module);
    param.putParam("recordId", recordId);
    param.putParam("rows", rows);
    param.putParam("page", page);
    param.putParam("order", sort);
    param.putParam("siteName", siteName);
    param.putParam("good", good);
    param.putParam("tag", tag);
    param.putParam("countryId", countryId);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(ReviewBean.class)
        .setCall(TravelApiClient.getInstance().getService().getReviews(param)).request();
  }

  public static void fetchReviewList(String module, String recordId, int rows, int page,
                                  String sort, String siteName, String good, String tag,
                                  String countryId, HttpAsync callback) {
    // Pure delegation: the same arguments in the same order reach fetchReviews, so both names
    // produce an identical request.
    fetchReviews(module,recordId,rows,page,sort,siteName,good,tag,countryId,callback);
  }

  public static void fetchRentalReviews(String companyId, int rows, int page,
                                  String sort, String siteName, String good, String tag,
                                  String countryId, HttpAsync callback) {
    // Rental-company reviews are keyed by companyId instead of module and recordId, use the same
    // paging and filter keys as fetchReviews, and return RentalReviewBean.
    TravelMap param = new TravelMap();
    param.putParam("companyId", companyId);
    param.putParam("rows", rows);
    param.putParam("page", page);
    param.putParam("order", sort);
    param.putParam("siteName", siteName);
    param.putParam("good", good);
    param.putParam("tag", tag);
    param.putParam("countryId", countryId);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(RentalReviewBean.class)
        .setCall(TravelApiClient.getInstance().getService().getRentalReviews(param)).request();
  }

  public static void fetchItemInfo(String recordId, String module, String countryId,
                                   String sessionId, HttpAsync callback) {
    // Item details for a record in a module. The session id is sent along, so the answer can
    // depend on the user.
    TravelMap param = new TravelMap();
    param.putParam("recordId", recordId);
    param.putParam("module", module);
    param.putParam("countryId", countryId);
    param.putParam("sessionId", sessionId);
    param.putParam("lang", AppConfig.lang);
    // Caching is on only for anonymous requests. TextUtils.isEmpty is true for null or "", so a
    // null session caches, while a session such as "s1" sets the flag to false.
    callback.setEntityClass(ItemInfoBean.class)
        .setIsCache(TextUtils.isEmpty(sessionId))
        .setCall(TravelApiClient.getInstance().getService().getItemInfo(param)).request();
  }

  public static void fetchCompanyInfo(String placeId, HttpAsync callback) {
    // Rental companies available at a place. The call is cached and returns CompanyBean.
    TravelMap param = new TravelMap();
    param.putParam("placeId", placeId);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(CompanyBean.class)
        .setIsCache(true)
        .setCall(TravelApiClient.getInstance().getService().getCompanyInfo(param)).request();
  }

  public static void fetchReviewTags(String recordId, String module, HttpAsync callback) {
    // Review tags for one record, cached and returned as ReviewTagsBean.
    TravelMap param = new TravelMap();
    param.putParam("recordId", recordId);
    param.putParam("module", module);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(ReviewTagsBean.class)
        .setIsCache(true)
        .setCall(TravelApiClient.getInstance().getService().getReviewTags(param)).request();
  }

  public static void fetchTrips(String sessionId, int page, HttpAsync callback) {
    // The session's trips, page by page. Caching is turned off explicitly, as in the other
    // per-user trip and plan reads.
    TravelMap param = new TravelMap();
    param.putParam("sessionId", sessionId);
    param.putParam("lang", AppConfig.lang);
    param.putParam("page", page);
    callback.setEntityClass(TripsBean.class)
        .setIsCache(false)
        .setCall(TravelApiClient.getInstance().getService().getTrips(param)).request();
  }

  public static void fetchMainTrip(String sessionId, HttpAsync callback) {
    // The session's main trip. The cache flag is set to false before the call.
    TravelMap param = new TravelMap();
    param.putParam("sessionId", sessionId);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(MainTripBean.class)
        .setIsCache(false)
        .setCall(TravelApiClient.getInstance().getService().getMainTrip(param)).request();
  }

  public static void removeTrip(String tripId, String sessionId, HttpAsync callback) {
    // Deletes a trip. No entity class is set, so the callback's current class stays in effect.
    TravelMap param = new TravelMap();
    param.putParam("tripId", tripId);
    param.putParam("sessionId", sessionId);
    param.putParam("lang", AppConfig.lang);
    callback.setCall(TravelApiClient.getInstance().getService().removeTrip(param)).request();
  }

  public static void createTrip(String tripId, String sessionId, String name, String unplanedList, String planList,
                                String cTime, String departure, String citys, String countrys, String coverPath,
                                String hotels, String cityList,
                                String orderCity, String compat, String pref_sight, String pref_restaurant,
                                String pref_hotel, String star, String hasRestaurant,
                                String hasShopping, HttpAsync callback) throws FileNotFoundException {


    // Trip creation is multipart. Each text field becomes its own text/plain RequestBody part, and
    // the cover image, when present, is added as a file part in the same map.
    Map<String, RequestBody> param = new HashMap<>();


    // Unlike TravelMap, nothing here turns null into "", so callers should pass "" for absent text
    // fields.
    param.put("tripId",RequestBody.create(MediaType.parse("text/plain"),tripId));
    param.put("sessionId",RequestBody.create(MediaType.parse("text/plain"),sessionId));
    param.put("name",RequestBody.create(MediaType.parse("text/plain"),name));
    param.put("planlist",RequestBody.create(MediaType.parse("text/plain"),planList));
    param.put("cTime",RequestBody.create(MediaType.parse("text/plain"),cTime));
    param.put("departure",RequestBody.create(MediaType.parse("text/plain"),departure));
    param.put("citys",RequestBody.create(MediaType.parse("text/plain"),citys));
    param.put("countrys",RequestBody.create(MediaType.parse("text/plain"),countrys));
    param.put("hotels",RequestBody.create(MediaType.parse("text/plain"),hotels));
    param.put("citylist",RequestBody.create(MediaType.parse("text/plain"),cityList));
    param.put("order",RequestBody.create(MediaType.parse("text/plain"),orderCity));
    param.put("compat",RequestBody.create(MediaType.parse("text/plain"),compat));
    // The pref_sight argument goes out under "pref_attraction", the same key updateTripPlan uses,
    // so both endpoints receive the preference under one name.
    param.put("pref_attraction",RequestBody.create(MediaType.parse("text/plain"),pref_sight));
    param.put("pref_restaurant",RequestBody.create(MediaType.parse("text/plain"),pref_restaurant));
    param.put("pref_hotel",RequestBody.create(MediaType.parse("text/plain"),pref_hotel));
    param.put("star",RequestBody.create(MediaType.parse("text/plain"),star));
    param.put("has_restaurant",RequestBody.create(MediaType.parse("text/plain"),hasRestaurant));
    param.put("has_shopping",RequestBody.create(MediaType.parse("text/plain"),hasShopping));
    // lang is added as a text part like the other fields.
    param.put("lang",RequestBody.create(MediaType.parse("text/plain"),AppConfig.lang));

    // The cover is attached only for a local file. A null or empty path, or one starting with
    // "http" (an image already online), adds no part. A path that does not name an existing
    // regular file is skipped too, and the trip is still created without a cover.
    if (coverPath != null && coverPath.length() > 0 && !coverPath.startsWith("http")) {
      File file = new File(coverPath);
      if (file.exists() && file.isFile()) {
        // The key closes the name value with a quote and adds a filename attribute. When it is
        // placed in the part's form-data header, the field is named "cover" and carries the local
        // file name; for trip.jpg the key reads cover"; filename="trip.jpg.
        param.put("cover\"; filename=\"" + file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file));
      }
    }


    // Caching is off and the created trip comes back as TripBean.
    callback.setEntityClass(TripBean.class)
        .setIsCache(false)
        .setCall(TravelApiClient.getInstance().getService().createTrip(param))
        .request();
  }

  public static void fetchTripDetail(String sessionId, String tripId, HttpAsync callback) {
    // Trip detail by id for the session. It is uncached and returns the same TripBean as
    // createTrip.
    TravelMap param = new TravelMap();
    param.putParam("tripId", tripId);
    param.putParam("sessionId", sessionId);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(TripBean.class)
        .setIsCache(false)
        .setCall(TravelApiClient.getInstance().getService().getTripDetail(param)).request();
  }

  public static void uploadTripDraft(String sessionId, String name, String unplanedlist, String planlist, String cTime,
                                     String departure, String citys, String countrys, String coverPath, String hotels,
                                     String citylist, HttpAsync callback) throws FileNotFoundException {

    // A draft uses the same multipart layout as createTrip, but sends unplanedlist and leaves out
    // tripId, order, compat and all preference fields.
    Map<String, RequestBody> param = new HashMap<>();

    param.put("sessionId",RequestBody.create(MediaType.parse("text/plain"),sessionId));
    param.put("name",RequestBody.create(MediaType.parse("text/plain"),name));
    param.put("unplanedlist",RequestBody.create(MediaType.parse("text/plain"),unplanedlist));
    param.put("planlist",RequestBody.create(MediaType.parse("text/plain"),planlist));
    param.put("cTime",RequestBody.create(MediaType.parse("text/plain"),cTime));
    param.put("departure",RequestBody.create(MediaType.parse("text/plain"),departure));
    param.put("citys",RequestBody.create(MediaType.parse("text/plain"),citys));
    param.put("countrys",RequestBody.create(MediaType.parse("text/plain"),countrys));
    param.put("hotels",RequestBody.create(MediaType.parse("text/plain"),hotels));
    param.put("citylist",RequestBody.create(MediaType.parse("text/plain"),citylist));
    param.put("lang",RequestBody.create(MediaType.parse("text/plain"),AppConfig.lang));

    // Unlike createTrip, there is no "http" check here. A remote address is filtered out only
    // because it names no existing local file.
    if (coverPath != null && coverPath.length() > 0) {
      File file = new File(coverPath);
      if (file.exists() && file.isFile()) {
        param.put("cover\"; filename=\"" + file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file));
      }
    }
    // No cache flag is set, so the callback keeps its current caching setting for this upload.
    callback.setEntityClass(TripBean.class).setCall(TravelApiClient.getInstance().getService().uploadTripDraft(param)).request();
  }

  public static void addFavourite(String sessionId, String module, String recordId, HttpAsync callback) {
    // Adds one record of a module to the session's favourites and expects FavourBean back.
    TravelMap param = new TravelMap();
    param.putParam("sessionId", sessionId);
    param.putParam("module", module);
    param.putParam("recordId", recordId);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(FavourBean.class)
        .setCall(TravelApiClient.getInstance().getService().addFavourite(param)).request();
  }

  public static void fetchPlans(String sessionId, String placeId, String lat, String lng, String month,
                                HttpAsync callback) {
    // Plans for a place and month. The location strings are sent as given, and caching is off.
    TravelMap param = new TravelMap();
    param.putParam("sessionId", sessionId);
    param.putParam("placeId", placeId);
    param.putParam("lat", lat);
    param.putParam("lng", lng);
    param.putParam("month", month);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(PlansBean.class)
        .setIsCache(false)
        .setCall(TravelApiClient.getInstance().getService().getPlans(param)).request();
  }

  public static void updateTripPlan(String citys, String hotels, String planlist,
                                    String order, String day, String pref_sight, String pref_restaurant,
                                    String pref_hotel, String star, String compat, String hasRestaurant,
                                    String hasShopping, String tripId, String citylist, HttpAsync callback) {
    // Sends the whole planning state. apiVersion is pinned at 4 here, while the route
    // recommendation calls send 5 and the single recommendation sends 3.
    TravelMap param = new TravelMap();
    param.putParam("citys", citys);
    param.putParam("hotels", hotels);
    param.putParam("planlist", planlist);
    param.putParam("order", order);
    param.putParam("day", day);
    param.putParam("pref_attraction", pref_sight);
    param.putParam("pref_restaurant", pref_restaurant);
    param.putParam("pref_hotel", pref_hotel);
    param.putParam("star", star);
    param.putParam("compat", compat);
    param.putParam("has_restaurant", hasRestaurant);
    param.putParam("has_shopping", hasShopping);
    param.putParam("tripId", tripId);
    param.putParam("apiVersion", 4);
    param.putParam("citylist", citylist);
    param.putParam("lang", AppConfig.lang);
    // No entity class is set; the callback's existing one applies to the result.
    callback.setCall(TravelApiClient.getInstance().getService().updateTripPlan(param)).request();
  }

  public static void toggleTripPoi(String sessionId, String tripId, boolean toggle, String pois,
                                   HttpAsync callback) {
    // The boolean becomes the action word: true sends t=add and false sends t=del. pois goes out
    // as "poiIds", caching is off, and no lang is sent.
    TravelMap param = new TravelMap();
    param.putParam("sessionId", sessionId);
    param.putParam("tripId", tripId);
    param.putParam("t", toggle ? "add" : "del");
    param.putParam("poiIds", pois);
    callback.setIsCache(false).setCall(TravelApiClient.getInstance().getService().toggleTripPoi(param)).request();
  }


  public static void fetchRouteRecommend(String citys, String citylist, String hotels,
                                    String planlist, String tripId, HttpAsync callback) {
    // Route recommendation with apiVersion 5. fetchOptimizeAddDay calls the same service method.
    TravelMap param = new TravelMap();
    param.putParam("citys", citys);
    param.putParam("hotels", hotels);
    param.putParam("planlist", planlist);
    param.putParam("tripId", tripId);
    param.putParam("apiVersion", 5);
    param.putParam("citylist", citylist);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(RouteRecommendBean.class)
        .setCall(TravelApiClient.getInstance().getService().getRouteRecommend(param)).request();
  }


  public static void fetchOptimizeAddDay(String citys, String citylist, String hotels,
                                             String planlist, String tripId, HttpAsync callback) {
    // Same call as fetchRouteRecommend plus adjustdays set to 1. The callback is told to expect
    // OptimizeAddDayBean instead of RouteRecommendBean.
    TravelMap param = new TravelMap();
    param.putParam("citys", citys);
    param.putParam("hotels", hotels);
    param.putParam("planlist", planlist);
    param.putParam("tripId", tripId);
    param.putParam("apiVersion", 5);
    param.putParam("citylist", citylist);
    param.putParam("adjustdays", 1);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(OptimizeAddDayBean.class)
        .setCall(TravelApiClient.getInstance().getService().getRouteRecommend(param)).request();
  }

  public static void fetchSingleRecommend(String city, String cityList, String hotels, String planList,
                                          String order, String day, String module, String recordId,
                                          String pref_attraction,
                                          String pref_restaurant, String pref_hotel,
                                          String star, String style_hotel,
                                          String price, String play_time, String distance,
                                          HttpAsync callback) {
    // Recommends items for one slot. It sends the current city, hotels and plan, the target day,
    // module and record, and the preference and style filters; the single city goes under "citys",
    // as in the other planning calls.
    TravelMap param = new TravelMap();
    param.putParam("citys", city);
    param.putParam("citylist", cityList);
    param.putParam("hotels", hotels);
    param.putParam("planlist", planList);
    param.putParam("order", order);
    param.putParam("day", day);
    param.putParam("module", module);
    param.putParam("recordId", recordId);
    param.putParam("pref_attraction", pref_attraction);
    param.putParam("pref_restaurant", pref_restaurant);
    param.putParam("pref_hotel", pref_hotel);
    param.putParam("star", star);
    param.putParam("style_hotel", style_hotel);
    param.putParam("price", price);
    param.putParam("play_time", play_time);
    param.putParam("distance", distance);
    param.putParam("apiVersion", 3);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(SingleRecommendBean.class)
        .setCall(TravelApiClient.getInstance().getService().getSingleRecommend(param)).request();
  }

  public static void fetchPlanDetail(String planId, HttpAsync callback) {
    // Plan detail by id, with caching off.
    TravelMap param = new TravelMap();
    param.putParam("planId", planId);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(PlanDetailBean.class)
        .setIsCache(false)
        .setCall(TravelApiClient.getInstance().getService().getPlanDetail(param)).request();
  }

  public static void addPlanItem(String sessionId, String placeId, String type, String day,
                                 String content, String lat, String lng, HttpAsync callback) {
    // Adds a plan item at a place for a day, with text content and a coordinate given as strings.
    TravelMap param = new TravelMap();
    param.putParam("sessionId", sessionId);
    param.putParam("placeId", placeId);
    param.putParam("type", type);
    param.putParam("day", day);
    param.putParam("content", content);
    param.putParam("lat", lat);
    param.putParam("lng", lng);
    param.putParam("lang", AppConfig.lang);
    callback.setCall(TravelApiClient.getInstance().getService().addPlanItem(param)).request();
  }

  public static void updatePlanItem(String sessionId, String planId, String type, String day,
                                    String content, String lat, String lng, HttpAsync callback) {
    // Sends the same fields as addPlanItem but addresses an existing item by planId instead of
    // placeId.
    TravelMap param = new TravelMap();
    param.putParam("sessionId", sessionId);
    param.putParam("planId", planId);
    param.putParam("type", type);
    param.putParam("day", day);
    param.putParam("content", content);
    param.putParam("lat", lat);
    param.putParam("lng", lng);
    param.putParam("lang", AppConfig.lang);
    callback.setCall(TravelApiClient.getInstance().getService().updatePlanItem(param)).request();
  }

  public static void removePlan(String sessionId, String planId, HttpAsync callback) {
    // Removes a plan item by planId for the session. No entity class is set.
    TravelMap param = new TravelMap();
    param.putParam("sessionId", sessionId);
    param.putParam("planId", planId);
    param.putParam("lang", AppConfig.lang);
    callback.setCall(TravelApiClient.getInstance().getService().removePlan(param)).request();
  }

  public static void likePost(String sessionId, String postId, HttpAsync callback) {
    // Likes a post by id for the session.
    TravelMap param = new TravelMap();
    param.putParam("sessionId", sessionId);
    param.putParam("postId", postId);
    param.putParam("lang", AppConfig.lang);
    callback.setCall(TravelApiClient.getInstance().getService().likePost(param)).request();
  }

  public static void replyPost(String sessionId, String planId, String content, String replyId, HttpAsync callback) {
    // Replies on a plan. replyId names the reply being answered and is sent empty when null.
    TravelMap param = new TravelMap();
    param.putParam("sessionId", sessionId);
    param.putParam("planId", planId);
    param.putParam("content", content);
    param.putParam("replyId", replyId);
    param.putParam("lang", AppConfig.lang);
    callback.setCall(TravelApiClient.getInstance().getService().replyPost(param)).request();
  }

  //----------------TRACK-------------------
  public static void fetchTracks(String sessionId, String userId, HttpAsync callback) {
    // Tracks of userId, read with the caller's session, so a user's own tracks and someone else's
    // use the same call.
    TravelMap param = new TravelMap();
    param.putParam("sessionId", sessionId);
    param.putParam("userId", userId);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(TracksBean.class)
        .setCall(TravelApiClient.getInstance().getService().getTracks(param)).request();
  }

  public static void submitTrackReview(String sessionId, String recordId, String module, String day,
                                       String score, String content, HttpAsync callback) {
    // Reviews a record from one track day, with a score and text. The answer is BaseEntity.
    TravelMap param = new TravelMap();
    param.putParam("sessionId", sessionId);
    param.putParam("recordId", recordId);
    param.putParam("module", module);
    param.putParam("day", day);
    param.putParam("score", score);
    param.putParam("content", content);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(BaseEntity.class)
        .setCall(TravelApiClient.getInstance().getService().submitTrackReview(param)).request();
  }

  public static void submitTrackScore(String sessionId, String trackId, String day, String score,
                                      String content, HttpAsync callback) {
    // Scores a whole track day, addressed by trackId instead of record and module.
    TravelMap param = new TravelMap();
    param.putParam("sessionId", sessionId);
    param.putParam("trackId", trackId);
    param.putParam("day", day);
    param.putParam("score", score);
    param.putParam("content", content);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(BaseEntity.class)
        .setCall(TravelApiClient.getInstance().getService().submitTrackScore(param)).request();
  }

  public static void deleteTrack(String sessionId, String trackId, HttpAsync callback) {
    // Deletes a track by id. The answer is BaseEntity.
    TravelMap param = new TravelMap();
    param.putParam("sessionId", sessionId);
    param.putParam("trackId", trackId);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(BaseEntity.class)
        .setCall(TravelApiClient.getInstance().getService().deleteTrack(param)).request();
  }

  public static void trackRecordView(String sessionId, String module, String recordId, HttpAsync callback) {
    // Records a view of a module record for the session. No entity class is set.
    TravelMap param = new TravelMap();
    param.putParam("sessionId", sessionId);
    param.putParam("module", module);
    param.putParam("recordId", recordId);
    param.putParam("lang", AppConfig.lang);
    callback.setCall(TravelApiClient.getInstance().getService().trackRecordView(param)).request();
  }

  //----------------FAVOUR-------------------

  public static void fetchFavourites(String sessionId, String module, int rows, int page,
                                     HttpAsync callback) {
    // Favourites of one module, paged with rows and page.
    TravelMap param = new TravelMap();
    param.putParam("sessionId", sessionId);
    param.putParam("module", module);
    param.putParam("rows", rows);
    param.putParam("page", page);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(AllFavourBean.class)
        .setCall(TravelApiClient.getInstance().getService().getFavourites(param)).request();
  }

  public static void fetchAllFavourites(String sessionId, HttpAsync callback) {
    // All favourites of the session, across modules.
    TravelMap param = new TravelMap();
    param.putParam("sessionId", sessionId);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(AllFavourBean.class)
        .setCall(TravelApiClient.getInstance().getService().getAllFavourites(param)).request();
  }

  public static void fetchFavouritesByPlaces(String sessionId, String placeIds, HttpAsync callback) {
    // Uses the same service method as fetchAllFavourites and adds placeIds, limiting the list to
    // the given places.
    TravelMap param = new TravelMap();
    param.putParam("sessionId", sessionId);
    param.putParam("placeIds", placeIds);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(AllFavourBean.class)
        .setCall(TravelApiClient.getInstance().getService().getAllFavourites(param)).request();
  }

  //----------------OTHER-------------------
  public static void translateText(String text, String from, String to, HttpAsync callback) {
    try {
      // Signed translation request. The sign is the MD5 of the app id, the text, the salt and the
      // key concatenated in that order.
      TravelMap param = new TravelMap();
      param.putParam("appid", "YOUR_BAIDU_TRANSLATE_APP_ID");
      param.putParam("q", text);
      param.putParam("from", from);
      param.putParam("to", to);
      // A new random int on every call; it can be negative, such as -12345. The same decimal text
      // is put in "salt" and joined into the signed string, so both sides hash identical text.
      int salt = new Random().nextInt();
      param.putParam("salt", salt);
        // getBytes() uses the platform default charset and the bytes are decoded back as UTF-8
        // before hashing. That constructor declares UnsupportedEncodingException, which is one of
        // the exceptions the surrounding try catches.
        param.putParam("sign", StringUtils2.md5(
            new String(("YOUR_BAIDU_TRANSLATE_APP_ID" + text + salt +
                "YOUR_BAIDU_TRANSLATE_KEY").getBytes(),
                "utf-8")));

      // The callback is marked special, cached and set to TranslateBean.
      callback.setSpecial(true).setEntityClass(TranslateBean.class).setIsCache(true)
          .setCall(TravelApiClient.getInstance().getService().translate(param)).request();
    } catch (Exception e) {
      // On any exception the stack trace is printed and request() is never reached, so the
      // callback gets no call and no result.
      e.printStackTrace();
    }
  }

  public static void fetchExchangeRates(HttpAsync callback) {
    // Exchange rates, requested with format "json". The callback is marked special and cached.
    TravelMap param = new TravelMap();
    param.putParam("format", "json");
    callback.setEntityClass(ExchangeBean.class)
        .setSpecial(true).setIsCache(true)
        .setCall(TravelApiClient.getInstance().getService().getExchangeRates(param)).request();
  }

  public static void fetchPlaceByLocation(String lat, String lng, String lang, HttpAsync callback) {
    // Place lookup by a coordinate given as strings, cached and returned as PlaceInfoBean.
    TravelMap param = new TravelMap();
    param.putParam("lat", lat);
    param.putParam("lng", lng);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(PlaceInfoBean.class).setIsCache(true)
        .setCall(TravelApiClient.getInstance().getService().getPlaceByLocation(param)).request();
  }

  public static Observable<PlaceInfoBean> observePlaceByLocation(String lat, String lng) {
    // Observable form of the location lookup. The language key is fixed to "en" instead of
    // AppConfig.lang, and the request is cached.
    TravelMap param = new TravelMap();
    param.putParam("lat", lat);
    param.putParam("lng", lng);
    param.putParam("lang", "en");
    Call<ResponseBody> info = TravelApiClient.getInstance().getService().getPlaceByLocation(param);
    ObservableRequest<PlaceInfoBean> request = new ObservableRequest<>();
    request.setEntityClass(PlaceInfoBean.class).setIsCache(true).setCall(info);
    return request.toObservable();
  }

  /**
   * 获取热搜词
   */
  public static void fetchHotSearch(HttpAsync callback) {
    // Trending search terms in the current language, cached and returned as HotSearchBean.
    TravelMap param = new TravelMap();
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(HotSearchBean.class).setIsCache(true)
        .setCall(TravelApiClient.getInstance().getService().getHotSearch(param)).request();
  }

  /**
   * 获取所有国家
   */
  public static void fetchCountries(HttpAsync callback) {
    // The full country list, cached and returned as CountriesBean.
    TravelMap param = new TravelMap();
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(CountriesBean.class).setIsCache(true)
        .setCall(TravelApiClient.getInstance().getService().getCountries(param)).request();
  }

  /**
   * 获取热门国家
   */
  public static void fetchPopularCountries(HttpAsync callback) {
    // Popular countries, returned in the same CountriesBean class as the full list.
    TravelMap param = new TravelMap();
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(CountriesBean.class).setIsCache(true)
        .setCall(TravelApiClient.getInstance().getService().getPopularCountries(param)).request();
  }

  public static void fetchItemTags(String placeId, String module, String lat, String lng, String countryId,
                                   HttpAsync callback) {
    // Tags for a place and module near a coordinate, filtered by country and cached.
    TravelMap param = new TravelMap();
    param.putParam("placeId", placeId);
    param.putParam("module", module);
    param.putParam("lat", lat);
    param.putParam("lng", lng);
    param.putParam("countryId", countryId);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(ItemTagsBean.class)
        .setIsCache(true)
        .setCall(TravelApiClient.getInstance().getService().getItemTags(param)).request();
  }

  /**
   * 地点详情
   */
  public static void fetchPlaceDetail(String placeId, HttpAsync callback) {
    // Place detail, cached. fetchPlaceDetailLite below uses the same PlaceDetailBean with
    // getPlaceDetailLite.
    TravelMap param = new TravelMap();
    param.putParam("placeId", placeId);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(PlaceDetailBean.class).setIsCache(true)
        .setCall(TravelApiClient.getInstance().getService().getPlaceDetail(param)).request();
  }

  public static void uploadUserFace(String sessionId, String filePath, HttpAsync callback) throws FileNotFoundException {

    // Avatar upload is multipart: sessionId as a text part plus the image as a file part.
    Map<String, RequestBody> param = new HashMap<>();

    param.put("sessionId",RequestBody.create(MediaType.parse("text/plain"),sessionId));

    File file = new File(filePath);
    if (file.exists() && file.isFile()) {
      // The file name in the header is always "image.png", whatever the local file is called. If
      // the path names no existing regular file, the request still goes out with only sessionId.
      param.put("face\"; filename=\"" + "image.png", RequestBody.create(MediaType.parse("multipart/form-data"), file));
    }
    callback.setEntityClass(UserFaceBean.class).setCall(TravelApiClient.getInstance().getService().uploadUserFace(param)).request();
  }

  public static void fetchUserFace(String sessionId, String id, HttpAsync callback) {
    // Face of the user with the given id, read with the caller's session.
    TravelMap param = new TravelMap();
    param.putParam("sessionId", sessionId);
    param.putParam("id", id);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(UserFaceBean.class)
        .setCall(TravelApiClient.getInstance().getService().getUserFace(param)).request();
  }

  public static void fetchToken(String sessionId, HttpAsync callback) {
    // Token for the session, cached, with no lang.
    TravelMap param = new TravelMap();
    param.putParam("sessionId", sessionId);
    callback.setEntityClass(TokenBean.class).setIsCache(true)
        .setCall(TravelApiClient.getInstance().getService().getToken(param)).request();
  }

  /**
   * 按城市获取列表
   */
  public static void fetchAttractionList(String placeId, String module, int rows, int page, HttpAsync callback) {
    callback.setEntityClass(AttractionsBean.class);
    TravelMap param = new TravelMap();
    param.putParam("placeId", placeId);
    param.putParam("module", module);
    param.putParam("rows", rows);
    param.putParam("page", page);
    param.putParam("lang", AppConfig.lang);
    // Items of a module for a city, paged and cached, returned as AttractionsBean.
    callback.setEntityClass(AttractionsBean.class)
        .setIsCache(true)
        .setCall(TravelApiClient.getInstance().getService().getAttractionList(param)).request();
  }

  public static void fetchQZoneInfo(String token, String consumerKey, String openId, HttpAsync callback) {
    // QZone profile from the access token, consumer key and openid. The callback is marked special
    // and no lang is sent.
    TravelMap param = new TravelMap();
    param.putParam("access_token", token);
    param.putParam("oauth_consumer_key", consumerKey);
    param.putParam("openid", openId);
    callback.setEntityClass(QZoneInfoBean.class)
        .setSpecial(true)
        .setCall(TravelApiClient.getInstance().getService().getQZoneInfo(param)).request();
  }

  public static void fetchSinaUserInfo(String token, String uId, HttpAsync callback) {
    // Sina profile from the access token and uid. The callback is marked special and no lang is
    // sent.
    TravelMap param = new TravelMap();
    param.putParam("access_token", token);
    param.putParam("uid", uId);
    callback.setEntityClass(SinaUserInfoBean.class)
        .setSpecial(true)
        .setCall(TravelApiClient.getInstance().getService().getSinaUserInfo(param)).request();
  }

  public static void payOrder(String module, String orderId, String channel, HttpAsync callback) {
    // Starts payment of an order in a module through the given channel. No entity class is set.
    TravelMap param = new TravelMap();
    param.putParam("module", module);
    param.putParam("orderId", orderId);
    param.putParam("channel", channel);
    param.putParam("lang", AppConfig.lang);
    callback.setCall(TravelApiClient.getInstance().getService().payOrder(param)).request();
  }

  public static void searchRentalCars(String placeId, String pickupDate,
                                      String dropoffDate, String pickupTime,
                                      String dropoffTime, HttpAsync callback) {
    // Simple rental search. The same place is used for pickup and drop-off, both landmarks are
    // empty, and every filter is -1, so searchRentalCarsWithOptions adds none of the keys t
    // through pd.
    searchRentalCarsWithOptions(placeId, placeId, "", "", pickupDate,
        dropoffDate, pickupTime, dropoffTime, -1, -1, -1, -1, -1, -1, -1, -1, callback);
  }

  public static void searchRentalCarsWithOptions(String placeId, String dropoffPlaceId, String pickupLandmark, String dropoffLandmark, String pickupDate, String dropoffDate, String pickupDateTime, String dropoffDateTime, int t, int tr, int s, int di, int pr, int sc, int pt, int pd, HttpAsync callback) {
    // Rental search with search type 3 and up to eight optional integer filters.
    TravelMap param = new TravelMap();
    param.putParam("placeId", placeId);
    param.putParam("dropoffPlaceId", dropoffPlaceId);
    param.putParam("pickupLandmark", pickupLandmark);
    param.putParam("dropoffLandmark", dropoffLandmark);
    param.putParam("pickupDate", pickupDate);
    param.putParam("dropoffDate", dropoffDate);
    param.putParam("pickupDateTime", pickupDateTime);
    param.putParam("dropoffDateTime", dropoffDateTime);
    param.putParam("type", 3);
    // 值为 -1 的筛选项不提交
    int[] ints = new int[]{t, tr, s, di, pr, sc, pt, pd};
    // The two arrays are parallel: ints[i] is sent under strings[i], so their orders must stay the
    // same. For example, t=2, pr=1 and all others -1 add only "t"=2 and "pr"=1.
    String[] strings = new String[]{"t", "tr", "s", "di", "pr", "sc", "pt", "pd"};
    for (int i = 0; i < strings.length; i++) {
      if (ints[i] != -1)
        param.putParam(strings[i], ints[i]);
    }
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(RentalSearchBean.class)
        .setCall(TravelApiClient.getInstance().getService().searchRentalCars(param)).request();
  }


  public static void fetchRentalAppendix(String quoteId, HttpAsync callback) {
    // Appendix for a rental quote, cached.
    TravelMap param = new TravelMap();
    param.putParam("quoteId", quoteId);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(AppendixDataBean.class)
        .setIsCache(true)
        .setCall(TravelApiClient.getInstance().getService().getRentalAppendix(param)).request();
  }

  public static void fetchRentalQuoteDetail(String quoteId, HttpAsync callback) {
    // Detail of a rental quote, cached and returned as QuoteDetailDataBean.
    TravelMap param = new TravelMap();
    param.putParam("quoteId", quoteId);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(QuoteDetailDataBean.class)
        .setIsCache(true)
        .setCall(TravelApiClient.getInstance().getService().getRentalQuoteDetail(param)).request();
  }

  public static void fetchRentalCompany(String supplierName, HttpAsync callback) {
    // Rental company looked up by supplier name, cached.
    TravelMap param = new TravelMap();
    param.putParam("supplierName", supplierName);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(CompanyDataBean.class)
        .setIsCache(true)
        .setCall(TravelApiClient.getInstance().getService().getRentalCompany(param)).request();
  }

  public static void submitRentalOrder(String sessionId, String quoteId,
                                       String firstName, String lastName, int sex, String drAge,
                                       String drLiCard, String phone, String email, String name,
                                       int carUnitCny, int totalCny, int orderCny,
                                       String payType, HttpAsync callback) {
    // Rental order. The same firstName, lastName and sex fill both the driver fields and the
    // contract fields, so the contact is always the driver.
    TravelMap param = new TravelMap();
    param.putParam("sessionId", sessionId);
    param.putParam("quoteId", quoteId);
    // firstName goes to the surname keys and lastName to the given-name keys, here and in the
    // contract fields below.
    param.putParam("driverSurname", firstName);
    param.putParam("driverGivenname", lastName);
    param.putParam("driverGender", sex);
    param.putParam("driverAges", drAge);//司机基本信息
    param.putParam("drivingLineceType", drLiCard);
    param.putParam("contractGender", sex);
    param.putParam("contractSurname", firstName);
    param.putParam("contractGivenname", lastName);
    param.putParam("contractPhone", phone);
    param.putParam("contractEmail", email);
    param.putParam("name", name);//订单基本信息
    // Prices are whole ints under the RMB keys: unit price, total price and prepaid amount.
    param.putParam("unitPriceRMB", carUnitCny);
    param.putParam("totalPriceRMB", totalCny);
    param.putParam("prepaidPriceRMB", orderCny);
    param.putParam("paymentType", payType);
    // The contact phone code is fixed at 86 for every order.
    param.putParam("contractPhoneCode", 86);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(OrderDataBean.class)
        .setCall(TravelApiClient.getInstance().getService().submitRentalOrder(param)).request();
  }

  public static void fetchRentalOrder(String sessionId, String orderId, HttpAsync callback) {
    // Reads a rental order with caching set off before the entity class.
    TravelMap param = new TravelMap();
    param.putParam("sessionId", sessionId);
    param.putParam("orderId", orderId);
    param.putParam("lang", AppConfig.lang);
    callback.setIsCache(false).setEntityClass(OrderDataBean.class)
        .setCall(TravelApiClient.getInstance().getService().getRentalOrder(param)).request();
  }

  public static void fetchRentalPlaceChoose(String placeId, HttpAsync callback) {
    // Pickup and drop-off choices for a place, cached.
    TravelMap param = new TravelMap();
    param.putParam("placeId", placeId);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(PlaceChooseBean.class)
        .setIsCache(true)
        .setCall(TravelApiClient.getInstance().getService().getRentalPlaceChoose(param)).request();
  }

  /**
   * 搜索租车信息
   *
   * @param pickPlaceId    取车城市
   * @param dropoffPlaceId 返回城市
   * @param pickupLandmark 取车地址名称
   * @param dropoffLandmark 还车地址名称
   * @param pickDate       取车日期
   * @param dropDate       还车日期
   * @param pickTime       取车时间点
   * @param dropoffTime    还车时间点
   */
  public static void searchRentalCarsByType(String pickPlaceId, String dropoffPlaceId,
                                            String pickupLandmark, String dropoffLandmark,
                                            String pickDate, String dropDate, String pickTime,
                                            String dropoffTime, int t, int tr, int s, int di, int pr,
                                            int sc, int pt, int pd, HttpAsync callback) {
    // Same body as searchRentalCarsWithOptions, except type 5 and the searchRentalCarsByType
    // service method. -1 still means the filter is left out.
    TravelMap param = new TravelMap();
    param.putParam("placeId", pickPlaceId);
    param.putParam("dropoffPlaceId", dropoffPlaceId);
    param.putParam("pickupLandmark", pickupLandmark);
    param.putParam("dropoffLandmark", dropoffLandmark);
    param.putParam("pickupDate", pickDate);
    param.putParam("dropoffDate", dropDate);
    param.putParam("pickupDateTime", pickTime);
    param.putParam("dropoffDateTime", dropoffTime);
    param.putParam("type", 5);
    // Same parallel arrays; with all eight set to -1, no filter key is sent at all.
    int[] ints = new int[]{t, tr, s, di, pr, sc, pt, pd};
    String[] strings = new String[]{"t", "tr", "s", "di", "pr", "sc", "pt", "pd"};
    for (int i = 0; i < strings.length; i++) {
      if (ints[i] != -1)
        param.putParam(strings[i], ints[i]);
    }
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(RentalSearchBean.class)
        .setCall(TravelApiClient.getInstance().getService().searchRentalCarsByType(param)).request();
  }

  public static void fetchRentalOrderDetail(String sessionId, String orderId, HttpAsync callback) {
    // Rental order detail. No cache flag is set.
    TravelMap param = new TravelMap();
    param.putParam("sessionId", sessionId);
    param.putParam("orderId", orderId);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(OrderDataBean.class)
        .setCall(TravelApiClient.getInstance().getService().getRentalOrderDetail(param)).request();
  }

  public static void cancelRentalOrder(String sessionId, String orderId, String reason, String email,
                                       String phone, HttpAsync callback) {
    // Cancels a rental order with a reason, sent as "cancelReason", plus email and phone. The
    // answer is OrderDataBean.
    TravelMap param = new TravelMap();
    param.putParam("sessionId", sessionId);
    param.putParam("orderId", orderId);
    param.putParam("cancelReason", reason);
    param.putParam("email", email);
    param.putParam("phone", phone);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(OrderDataBean.class)
        .setCall(TravelApiClient.getInstance().getService().cancelRentalOrder(param)).request();
  }

  public static void downloadRentalVoucher(String sessionId, String orderId, HttpAsync callback) {
    // The voucher comes back as a file: the callback is put in file mode with caching on, no
    // entity class is set and no lang is sent.
    TravelMap param = new TravelMap();
    param.putParam("sessionId", sessionId);
    param.putParam("orderId", orderId);
    callback.setIsFile(true).setIsCache(true)
        .setCall(TravelApiClient.getInstance().getService().downloadRentalVoucher(param)).request();
  }

  public static void fetchRentalOrders(String sessionId, HttpAsync callback) {
    // The session's rental orders, returned as OrdersBean.
    TravelMap param = new TravelMap();
    param.putParam("sessionId", sessionId);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(OrdersBean.class)
        .setCall(TravelApiClient.getInstance().getService().getRentalOrders(param)).request();
  }


  /**
   * 获取酒店平台列表
   *
   * @param hotelId
   */
  public static void fetchHotelPlatforms(int hotelId, HttpAsync callback) {
    // Booking platforms of a hotel with apiVersion 4. hotelId is an int and the call is cached.
    TravelMap param = new TravelMap();
    param.putParam("hotelId", hotelId);
    param.putParam("apiVersion", 4);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(HotelPlatformBean.class).setIsCache(true)
        .setCall(TravelApiClient.getInstance().getService().getHotelPlatforms(param)).request();
  }

  /**
   * 获取酒店最低价
   */
  public static void fetchHotelPrice(int hotelId, String siteName, String checkin, String checkout, String productId,
                                     HttpAsync callback) {
    // Lowest price for one site and date range, with apiVersion 4. No cache flag is set.
    TravelMap param = new TravelMap();
    param.putParam("hotelId", hotelId);
    param.putParam("siteName", siteName);
    param.putParam("checkin", checkin);
    param.putParam("checkout", checkout);
    param.putParam("productId", productId);
    param.putParam("apiVersion", 4);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(HotelPriceBean.class)
        .setCall(TravelApiClient.getInstance().getService().getHotelPrice(param)).request();
  }

  /**
   * 酒店销售信息
   */
  public static void fetchHotelRooms(int hotelId, String siteName, String checkin, String checkout, String productId,
                                     String rooms, String adults, String children, HttpAsync callback) {
    // Rooms for a hotel, site and dates. It is cached only when productId is empty (null or ""),
    // so a query for one product always sets the cache flag to false.
    TravelMap param = new TravelMap();
    param.putParam("hotelId", hotelId);
    param.putParam("siteName", siteName);
    param.putParam("checkin", checkin);
    param.putParam("checkout", checkout);
    param.putParam("rooms", rooms);
    param.putParam("adults", adults);
    param.putParam("children", children);
    param.putParam("productId", productId);
    param.putParam("lang", AppConfig.lang);
    callback.setIsCache(TextUtils.isEmpty(productId)).setEntityClass(RoomsBean.class)
        .setCall(TravelApiClient.getInstance().getService().getHotelRooms(param)).request();
  }

  /**
   * 生成酒店订单
   *
   * @param hotelId            酒店ID
   * @param siteName           酒店来源
   * @param productId          产品ID
   * @param roomName           产品名称
   * @param checkInDate        住店日期
   * @param checkOutDate       离店日期
   * @param price              价格
   * @param tax                税
   * @param fees               费用
   * @param totalPrice         总价
   * @param contactMobile      联系人手机
   * @param contactEmail       联系人邮箱
   * @param invoiceTitle       发票抬头
   * @param rooms              房间数量
   * @param firstNameCn        联系人姓(中文)
   * @param lastNameCn         联系人名(中文)
   * @param firstName          联系人姓(英文)
   * @param lastName           联系人名(英文)
   * @param surcharges         附加费
   */
  public static void createHotelOrder(String sessionId, int hotelId, String siteName, String productId, String roomName,
                                      String checkInDate, String checkOutDate, double price,
                                      double tax, double fees, String totalPrice, String remark,
                                      String contactMobile, String contactEmail, String invoiceTitle, String rooms,
                                      String firstNameCn, String lastNameCn,
                                      String firstName, String lastName, String surcharges,
                                      HttpAsync callback) {
    // Hotel order. price, tax and fees are doubles while totalPrice is a string sent as given;
    // rooms and the names in both scripts are strings too.
    TravelMap param = new TravelMap();
    param.putParam("sessionId", sessionId);
    param.putParam("hotelId", hotelId);
    param.putParam("siteName", siteName);
    param.putParam("productId", productId);
    param.putParam("roomName", roomName);
    param.putParam("checkInDate", checkInDate);
    param.putParam("checkOutDate", checkOutDate);
    param.putParam("price", price);
    param.putParam("tax", tax);
    param.putParam("fees", fees);
    param.putParam("totalPrice", totalPrice);
    param.putParam("contactMobile", contactMobile);
    param.putParam("contactEmail", contactEmail);
    param.putParam("rooms", rooms);
    param.putParam("firstNameCn", firstNameCn);
    param.putParam("lastNameCn", lastNameCn);
    param.putParam("firstName", firstName);
    param.putParam("lastName", lastName);
    param.putParam("invoiceTitle", invoiceTitle);
    param.putParam("surcharges", surcharges);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(HotelOrderBean.class)
        .setCall(TravelApiClient.getInstance().getService().createHotelOrder(param)).request();
  }

  /**
   * 酒店订单支付
   *
   * @param sessionId          用户id
   * @param orderId            订单编号
   * @param cardType           信用卡类型
   * @param cardNo             信用卡号;
   * @param cvv                cvv
   * @param expirationYear     信用卡失效年(例如：2019)
   * @param expirationMonth    信用卡失效月(例如：07)
   * @param holderName         持有人名字(拼音)
   * @param identificationType 证件类型
   * @param identificationNo   证件号
   */
  public static void payHotelOrder(String sessionId, String orderId, String cardType, String cardNo, String cvv,
                                   String expirationYear, String expirationMonth,
                                   String holderName, int identificationType, String identificationNo, HttpAsync callback) {
    // Card payment of an order. The card number, cvv, expiry year and month, holder name and an
    // int identification type go with the order id.
    TravelMap param = new TravelMap();
    param.putParam("sessionId", sessionId);
    param.putParam("orderId", orderId);
    param.putParam("cardType", cardType);
    param.putParam("cardNo", cardNo);
    param.putParam("cvv", cvv);
    param.putParam("expirationYear", expirationYear);
    param.putParam("expirationMonth", expirationMonth);
    param.putParam("holderName", holderName);
    param.putParam("identificationType", identificationType);
    param.putParam("identificationNo", identificationNo);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(HotelOrderBean.class)
        .setCall(TravelApiClient.getInstance().getService().payHotelOrder(param)).request();
  }

  /**
   * 酒店订单详情
   */
  public static void fetchHotelOrder(String sessionId, String orderId, HttpAsync callback) {
    // One hotel order by id, returned as HotelOrderBean.
    TravelMap param = new TravelMap();
    param.putParam("sessionId", sessionId);
    param.putParam("orderId", orderId);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(HotelOrderBean.class)
        .setCall(TravelApiClient.getInstance().getService().getHotelOrder(param)).request();
  }

  /**
   * 酒店订单列表
   */
  public static void fetchHotelOrders(String sessionId, HttpAsync callback) {
    // The session's hotel orders, returned as OrderHotelBean, not HotelOrderBean.
    TravelMap param = new TravelMap();
    param.putParam("sessionId", sessionId);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(OrderHotelBean.class)
        .setCall(TravelApiClient.getInstance().getService().getHotelOrders(param)).request();
  }

  /**
   * 获取酒店取消扣款信息
   */
  public static void fetchCancelTips(String sessionId, String orderId, HttpAsync callback) {
    // Cancellation charge information for an order, returned as CancelTipsBean.
    TravelMap param = new TravelMap();
    param.putParam("sessionId", sessionId);
    param.putParam("orderId", orderId);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(CancelTipsBean.class)
        .setCall(TravelApiClient.getInstance().getService().getCancelTips(param)).request();
  }

  /**
   * 更新酒店订单状态
   */
  public static void updateHotelOrderFine(String sessionId, String orderId, String fine, HttpAsync callback) {
    // Sends the fine value for an order; the answer is the updated HotelOrderBean.
    TravelMap param = new TravelMap();
    param.putParam("sessionId", sessionId);
    param.putParam("orderId", orderId);
    param.putParam("fine", fine);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(HotelOrderBean.class)
        .setCall(TravelApiClient.getInstance().getService().updateHotelOrderFine(param)).request();
  }

  /**
   * 获取产品
   *
   * @param module 模块
   * @param recordId  记录ID
   */
  public static void fetchProduct(String module, int recordId, HttpAsync callback) {
    // Product for a module and record, with apiVersion 4, cached.
    TravelMap param = new TravelMap();
    param.putParam("module", module);
    param.putParam("recordId", recordId);
    param.putParam("apiVersion", 4);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(ProductBean.class).setIsCache(true)
        .setCall(TravelApiClient.getInstance().getService().getProduct(param)).request();
  }

  /**
   * 目的地模块接口
   */
  public static void fetchPlaceModules(int placeId, HttpAsync callback) {
    // Modules of a destination, with apiVersion 2. No cache flag is set.
    TravelMap param = new TravelMap();
    param.putParam("placeId", placeId);
    param.putParam("apiVersion", 2);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(PlaceModuleBean.class)
        .setCall(TravelApiClient.getInstance().getService().getPlaceModules(param)).request();
  }

  /**
   * 地点活动产品列表
   */
  public static void fetchPlaceProducts(int placeId, String module, String kw, int page, HttpAsync callback) {
    // Products of a place and module, filtered by keyword and paged, with apiVersion 2.
    TravelMap param = new TravelMap();
    param.putParam("placeId", placeId);
    param.putParam("module", module);
    param.putParam("kw", kw);
    param.putParam("page", page);
    param.putParam("apiVersion", 2);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(PlaceProductBean.class)
        .setCall(TravelApiClient.getInstance().getService().getPlaceProducts(param)).request();
  }

  /**
   * 城市列表
   */
  public static void fetchPlaceCitys(HttpAsync callback) {
    // City list in the current language, returned as PlaceCitysBean.
    TravelMap param = new TravelMap();
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(PlaceCitysBean.class)
        .setCall(TravelApiClient.getInstance().getService().getPlaceCitys(param)).request();
  }

  /**
   * 三方站点信息
   */
  public static void fetchItemSites(String module, int recordId, HttpAsync callback) {
    // Third-party sites for a record, cached.
    TravelMap param = new TravelMap();
    param.putParam("module", module);
    param.putParam("recordId", recordId);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(ItemSitesBean.class).setIsCache(true)
        .setCall(TravelApiClient.getInstance().getService().getItemSites(param)).request();
  }

  /**
   * 产品基础信息
   */
  public static void fetchProductDetail(String pid, HttpAsync callback) {
    // Product detail; pid is sent as "productId". The call is cached.
    TravelMap param = new TravelMap();
    param.putParam("productId", pid);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(ProductDetailNewBean.class).setIsCache(true)
        .setCall(TravelApiClient.getInstance().getService().getProductDetail(param)).request();
  }

  //--------------------------订单---------------------------

  /**
   * 生成产品订单
   */
  public static void createProductOrder(String sessionId, int saleItemId, String siteName,
                                        String name, String dateStr, double price, double totalPrice,
                                        String options, String firstNameCn,
                                        String lastNameCn, String firstName, String lastName,
                                        String contactMobile, String contactEmail,
                                        String cancellation, String questions, String leader, String travellers,
                                        String couponId, String pickupId, String specialRequirements, HttpAsync callback) {
    // Full product order. saleItemId goes out as "saleitemId", the key every sale-item call here
    // uses; price and totalPrice are doubles.
    TravelMap param = new TravelMap();
    param.putParam("sessionId", sessionId);
    param.putParam("saleitemId", saleItemId);
    param.putParam("siteName", siteName);
    param.putParam("name", name);
    param.putParam("date", dateStr);
    param.putParam("price", price);
    param.putParam("totalPrice", totalPrice);
    param.putParam("options", options);
    param.putParam("firstNameCn", firstNameCn);
    param.putParam("lastNameCn", lastNameCn);
    param.putParam("firstName", firstName);
    param.putParam("lastName", lastName);
    param.putParam("contactMobile", contactMobile);
    param.putParam("contactEmail", contactEmail);
    param.putParam("cancellation", cancellation);
    param.putParam("questions", questions);
    param.putParam("leader", leader);
    param.putParam("travellers", travellers);
    param.putParam("couponId", couponId);
    param.putParam("lang", AppConfig.lang);
    param.putParam("pickupId", pickupId);
    param.putParam("special_requirements", specialRequirements);
    callback.setEntityClass(ProductOrderBean.class)
        .setCall(TravelApiClient.getInstance().getService().createProductOrder(param)).request();
  }

  /**
   * 生成简易产品订单
   *
   * @param options    下单信息
   * @param specialRequirements 特殊要求
   **/
  public static void createProductOrderSimple(String sessionId, int saleItemId, String siteName,
                                        String name, String dateStr, String totalPrice,
                                        String options, String firstNameCn,
                                        String lastNameCn, String contactMobile,
                                        String couponId, String pickupId, String dropoffId,
                                        String specialRequirements, HttpAsync callback) {
    // Simple order. totalPrice is a string and there is no English name, email, cancellation,
    // questions or travellers, but dropoffId is added; it uses the same createProductOrder service
    // method and ProductOrderBean.
    TravelMap param = new TravelMap();
    param.putParam("sessionId", sessionId);
    param.putParam("saleitemId", saleItemId);
    param.putParam("siteName", siteName);
    param.putParam("name", name);
    param.putParam("date", dateStr);
    param.putParam("totalPrice", totalPrice);
    param.putParam("options", options);
    param.putParam("firstNameCn", firstNameCn);
    param.putParam("lastNameCn", lastNameCn);
    param.putParam("contactMobile", contactMobile);
    param.putParam("couponId", couponId);
    param.putParam("lang", AppConfig.lang);
    param.putParam("pickupId", pickupId);
    param.putParam("dropoffId", dropoffId);
    param.putParam("special_requirements", specialRequirements);
    callback.setEntityClass(ProductOrderBean.class)
        .setCall(TravelApiClient.getInstance().getService().createProductOrder(param)).request();
  }

  /**
   * 获取产品订单支付链接
   */
  public static void fetchProductOrder(String sessionId, String orderId, HttpAsync callback) {
    // Payment link of a product order, returned as ProductOrderBean.
    TravelMap param = new TravelMap();
    param.putParam("sessionId", sessionId);
    param.putParam("orderId", orderId);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(ProductOrderBean.class)
        .setCall(TravelApiClient.getInstance().getService().getProductOrder(param)).request();
  }

  /**
   * 获取产品订单状态
   */
  public static void fetchProductOrderStatus(String sessionId, String orderId, HttpAsync callback) {
    // Status of a product order, returned in the same ProductOrderBean class.
    TravelMap param = new TravelMap();
    param.putParam("sessionId", sessionId);
    param.putParam("orderId", orderId);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(ProductOrderBean.class)
        .setCall(TravelApiClient.getInstance().getService().getProductOrderStatus(param)).request();
  }

  /**
   * 产品列表
   */
  public static void fetchProductList(String sessionId, String module, HttpAsync callback) {
    // The session's products in one module, returned as ProductListBean.
    TravelMap param = new TravelMap();
    param.putParam("sessionId", sessionId);
    param.putParam("module", module);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(ProductListBean.class)
        .setCall(TravelApiClient.getInstance().getService().getProductList(param)).request();
  }

  /**
   * 产品可售信息
   */
  public static void fetchSaleItemDetail(String skuId, HttpAsync callback) {
    // Sale item detail; skuId goes out as "saleitemId" and the call is cached.
    TravelMap param = new TravelMap();
    param.putParam("saleitemId", skuId);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(SaleItemDetailBean.class).setIsCache(true)
        .setCall(TravelApiClient.getInstance().getService().getSaleItemDetail(param)).request();
  }

  /**
   * 下载文件
   */
  public static void downloadFile(String type, HttpAsync callback) {
    // File download by type. No TravelMap is built: type is passed straight to download(type) and
    // the callback is in file mode.
    callback.setIsFile(true).setCall(TravelApiClient.getInstance().getService().download(type)).request();
  }

  /**
   * 可售日期
   */
  public static void fetchAvailability(int sku, String date, HttpAsync callback) {
    // Availability for a sale item around a date, cached.
    TravelMap param = new TravelMap();
    param.putParam("saleitemId", sku);
    param.putParam("date", date);
    param.putParam("lang", AppConfig.lang);
    callback.setIsCache(true).setEntityClass(AvailBean.class)
        .setCall(TravelApiClient.getInstance().getService().getAvailability(param)).request();
  }

  /**
   * 选择后价格检查
   */
  public static void fetchCheckPrice(String sku, String date, String optList, HttpAsync callback) {
    // Price check after a selection. The options string goes out as "options"; no cache flag is
    // set.
    TravelMap param = new TravelMap();
    param.putParam("saleitemId", sku);
    param.putParam("date", date);
    param.putParam("options", optList);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(CheckPriceBean.class)
        .setCall(TravelApiClient.getInstance().getService().checkPrice(param)).request();
  }

  /**
   * 购买选项
   */
  public static void fetchSaleItemLimit(int sku, HttpAsync callback) {
    // Purchase limits of a sale item, cached.
    TravelMap param = new TravelMap();
    param.putParam("saleitemId", sku);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(SaleItemLimitBean.class).setIsCache(true)
        .setCall(TravelApiClient.getInstance().getService().getSaleItemLimit(param)).request();
  }

  /**
   * 下单空白信息
   */
  public static void fetchUserOrderBlank(String sessionId, HttpAsync callback) {
    // Blank order form details for the session, returned as UserOrderBlankBean.
    TravelMap param = new TravelMap();
    param.putParam("sessionId", sessionId);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(UserOrderBlankBean.class)
        .setCall(TravelApiClient.getInstance().getService().getUserOrderBlank(param)).request();
  }

  /**
   * 可用优惠券
   */
  public static void fetchCoupons(String sessionId, HttpAsync callback) {
    // Coupons available to the session, returned as CouponsBean.
    TravelMap param = new TravelMap();
    param.putParam("sessionId", sessionId);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(CouponsBean.class)
        .setCall(TravelApiClient.getInstance().getService().getCoupons(param)).request();
  }


  /**
   * 按城市天数显示停留点（推荐）
   */
  public static void fetchCityDays(String cityIds, int days, HttpAsync callback) {
    // Recommended stops per city for a number of days. cityIds is a single string, days an int,
    // and the call is cached.
    TravelMap param = new TravelMap();
    param.putParam("cityIds", cityIds);
    param.putParam("days", days);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(CityDaysBean.class)
        .setIsCache(true)
        .setCall(TravelApiClient.getInstance().getService().getCityDays(param)).request();
  }


  /**
   * 拿取产品支付链接
   */
  public static void fetchOrderUrl(String sessionId, String orderId, int index, HttpAsync callback) {
    // Payment URL of an order for the given index, cached.
    TravelMap param = new TravelMap();
    param.putParam("sessionId", sessionId);
    param.putParam("orderId", orderId);
    param.putParam("index", index);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(UrlBean.class)
        .setIsCache(true)
        .setCall(TravelApiClient.getInstance().getService().getOrderUrl(param)).request();
  }

  /**
   * 地点详情lite
   */
  public static void fetchPlaceDetailLite(String placeId, HttpAsync callback) {
    // Light place detail, returned in the same PlaceDetailBean class as fetchPlaceDetail, cached.
    TravelMap param = new TravelMap();
    param.putParam("placeId", placeId);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(PlaceDetailBean.class)
        .setIsCache(true)
        .setCall(TravelApiClient.getInstance().getService().getPlaceDetailLite(param)).request();
  }


  /**
   * 获取城市天气预报
   *
   * @param placeId 地点ID
   */
  public static void fetchWeather(String placeId, HttpAsync callback) {
    // Weather forecast for a place, cached.
    TravelMap param = new TravelMap();
    param.putParam("placeId", placeId);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(WeatherBean.class)
        .setIsCache(true)
        .setCall(TravelApiClient.getInstance().getService().getWeather(param)).request();
  }


  /**
   * 获取用车城市
   */
  public static Observable<CarCityEntity> fetchCarCities() {
    // Car service cities as an Observable. It has only lang as a parameter, is cached and is set
    // to CarCityEntity.
    TravelMap param = new TravelMap();
    param.putParam("lang", AppConfig.lang);
    Call<ResponseBody> res = TravelApiClient.getInstance().getService().getCarCities(param);
    ObservableRequest<CarCityEntity> request = new ObservableRequest<>();
    request.setIsCache(true).setEntityClass(CarCityEntity.class).setCall(res);
    return request.toObservable();
  }

  /**
   * 航班信息
   */
  public static Observable<FlightInfoBean> fetchFlightInfo(String date, String flightNo,
                                                           String startCode, String endCode, int orderType) {
    // Flight lookup. startCode and endCode go out as depCityId and arrCityId together with date,
    // flight number and order type; cached.
    TravelMap param = new TravelMap();
    param.putParam("date", date);
    param.putParam("flightNo", flightNo);
    param.putParam("depCityId", startCode);
    param.putParam("arrCityId", endCode);
    param.putParam("orderType", orderType);
    param.putParam("lang", AppConfig.lang);
    Call<ResponseBody> res = TravelApiClient.getInstance().getService().getFlightInfo(param);
    ObservableRequest<FlightInfoBean> request = new ObservableRequest<>();
    request.setIsCache(true).setEntityClass(FlightInfoBean.class).setCall(res);
    return request.toObservable();
  }

  /**
   * 搜索接送车辆
   */
  public static Observable<TransferCarSearchBean> fetchTransferCars(String placeId, int orderType,
                                                                    String serviceTime, String airportCode,
                                                                    String fromPlaceId,
                                                                    String fromLat, String fromLng,
                                                                    String toPlaceId, String toLat, String toLng) {
    // Transfer car search. Both ends are given by place id and coordinate strings, plus service
    // time and airport code; the result is a cached Observable.
    TravelMap param = new TravelMap();
    param.putParam("placeId", placeId);
    param.putParam("orderType", orderType);
    param.putParam("serviceTime", serviceTime);
    param.putParam("airportCode", airportCode);
    param.putParam("fromPlaceId", fromPlaceId);
    param.putParam("fromLat", fromLat);
    param.putParam("fromLng", fromLng);
    param.putParam("toPlaceId", toPlaceId);
    param.putParam("toLat", toLat);
    param.putParam("toLng", toLng);
    param.putParam("lang", AppConfig.lang);
    Call<ResponseBody> res = TravelApiClient.getInstance().getService().searchTransferCars(param);
    ObservableRequest<TransferCarSearchBean> request = new ObservableRequest<>();
    request.setIsCache(true).setEntityClass(TransferCarSearchBean.class).setCall(res);
    return request.toObservable();
  }

  /**
   * 接送车下单
   */
  public static Observable<TransferOrderEntity> createTransferOrder(String sessionId, double totalPrice,
                                                                    String firstNameCn, String lastNameCn,
                                                                    String firstName, String lastName,
                                                                    String contactMobile, String contactEmail,
                                                                    int orderType, String name, int fromPlaceId,
                                                                    String fromAddress, String fromLat, String fromLng,
                                                                    int toPlaceId, String toAddress, String toLat,
                                                                    String toLng, String priceMark, String serviceTime,
                                                                    String carTypeId, String flightDepTime, String flightNo,
                                                                    String depAirportCode, String arrAirportCode,
                                                                    int adultNum, int childNum, int luggageNum,
                                                                    double pickupPrice, String pickupSign, double checkInPrice,
                                                                    String serviceTel, String userRemark, String payType,
                                                                    String confirm) {
    // Transfer order. fromPlaceId and toPlaceId are ints, the prices doubles, and the passenger
    // and luggage counts ints; every value goes through putParam, so nulls are sent empty.
    TravelMap param = new TravelMap();
    param.putParam("sessionId", sessionId);
    param.putParam("totalPrice", totalPrice);
    param.putParam("firstNameCn", firstNameCn);
    param.putParam("lastNameCn", lastNameCn);
    param.putParam("firstName", firstName);
    param.putParam("lastName", lastName);
    param.putParam("contactMobile", contactMobile);
    param.putParam("contactEmail", contactEmail);
    param.putParam("orderType", orderType);
    param.putParam("name", name);
    param.putParam("fromPlaceId", fromPlaceId);
    param.putParam("fromAddress", fromAddress);
    param.putParam("fromLat", fromLat);
    param.putParam("fromLng", fromLng);
    param.putParam("toPlaceId", toPlaceId);
    param.putParam("toAddress", toAddress);
    param.putParam("toLat", toLat);
    param.putParam("toLng", toLng);
    param.putParam("priceMark", priceMark);
    param.putParam("serviceTime", serviceTime);
    param.putParam("carTypeId", carTypeId);
    param.putParam("flightDepTime", flightDepTime);
    param.putParam("flightNo", flightNo);
    param.putParam("depAirportCode", depAirportCode);
    param.putParam("arrAirportCode", arrAirportCode);
    param.putParam("adultNum", adultNum);
    param.putParam("childNum", childNum);
    param.putParam("luggageNum", luggageNum);
    param.putParam("pickupPrice", pickupPrice);
    param.putParam("pickupSign", pickupSign);
    param.putParam("checkInPrice", checkInPrice);
    param.putParam("serviceTel", serviceTel);
    param.putParam("userRemark", userRemark);
    param.putParam("lang", AppConfig.lang);
    // No cache flag is set. The result class is TransferOrderEntity, the same one
    // fetchTransferOrder uses.
    ObservableRequest<TransferOrderEntity> request = new ObservableRequest<>();
    request.setEntityClass(TransferOrderEntity.class).setCall(TravelApiClient.getInstance().getService().createTransferOrder(param));
    return request.toObservable();
  }

  /**
   * 获取订单列表
   */
  public static void fetchTransferOrders(String sessionId, HttpAsync callback) {
    // The session's transfer orders through the callback, returned as TransferOrderAllEntity.
    TravelMap param = new TravelMap();
    param.putParam("sessionId", sessionId);
    param.putParam("lang", AppConfig.lang);
    callback.setEntityClass(TransferOrderAllEntity.class)
        .setCall(TravelApiClient.getInstance().getService().getTransferOrders(param)).request();
  }

  /**
   * 获取订单
   */
  public static Observable<TransferOrderEntity> fetchTransferOrder(String sessionId, String orderId) {
    // One transfer order as an Observable of TransferOrderEntity.
    TravelMap param = new TravelMap();
    param.putParam("sessionId", sessionId);
    param.putParam("orderId", orderId);
    param.putParam("lang", AppConfig.lang);
    ObservableRequest<TransferOrderEntity> request = new ObservableRequest<>();
    request.setEntityClass(TransferOrderEntity.class).setCall(TravelApiClient.getInstance().getService().getTransferOrder(param));
    return request.toObservable();
  }

  /**
   * 获取订单状态
   */
  public static Observable<BaseEntity> fetchOrderStatus(String sessionId, String orderId) {
    // Order status as an Observable of BaseEntity.
    TravelMap param = new TravelMap();
    param.putParam("sessionId", sessionId);
    param.putParam("orderId", orderId);
    param.putParam("lang", AppConfig.lang);
    ObservableRequest<BaseEntity> request = new ObservableRequest<>();
    request.setEntityClass(BaseEntity.class).setCall(TravelApiClient.getInstance().getService().getOrderStatus(param));
    return request.toObservable();
  }

  /**
   * Parameter map for every TravelMap request. It is a raw HashMap whose insertions through put or
   * putParam store null as "", so a key stays present even when its value is missing;
   * putParam("kw", null) stores kw -> "".
   */
  public static class TravelMap extends HashMap {
    @Override
    public Object put(Object key, Object value) {
      // Sending put through putParam keeps the null rule for callers that use the Map interface. A
      // key that is not a String fails the cast with a ClassCastException.
      return putParam((String) key, value);
    }

    @Override
    public String toString() {
      // Joins the entries as key=value pairs with '&' in HashMap iteration order, so {rows=10,
      // kw=""} gives "rows=10&kw=" or "kw=&rows=10". Values are written with their own toString.
      StringBuilder sb = new StringBuilder();
      Set<Entry> es = entrySet();
      for (Entry entry : es) {
        sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
      }
      // The loop leaves one trailing '&', and lastIndexOf finds that one even when a value
      // contains '&'. An empty map skips the delete and returns "".
      if (sb.length() > 0)
        sb.deleteCharAt(sb.lastIndexOf("&"));
      return sb.toString();
    }

    // null 值以空字符串提交
    public Object putParam(String key, Object value) {
      // null becomes "" so the key is still sent. Any other value, including "" or 0, is stored
      // unchanged; a repeated key overwrites the earlier value, which is returned.
      if (value == null)
        return super.put(key, "");
      return super.put(key, value);
    }
  }
}
