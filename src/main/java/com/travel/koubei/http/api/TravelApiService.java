/*
 * Declares every backend call of the app as a Retrofit method. Each method's annotation picks the
 * HTTP verb, the path and how its single map argument is sent: @QueryMap entries become URL query
 * parameters, @FieldMap entries a form body, and @PartMap entries the parts of a multipart body.
 * Retrofit builds the implementation at runtime from these declarations, so changing a path or an
 * annotation changes the request on the wire with nothing else to edit. Every method returns an
 * unexecuted Call whose body is left raw; the caller enqueues or executes it once, then reads and
 * closes the ResponseBody. Several paths are shared by more than one method, which differ only in
 * the parameters their callers put in the map.
 */
package com.travel.koubei.http.api;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * Retrofit service of {@link TravelApi}: the same backend calls as http.request.ITravelService
 * (same paths, GET with the parameters in the query, form POST, multipart for files), each
 * handing back the raw answer for HttpAsync or ObservableRequest to parse. Relative paths resolve
 * against {@link TravelApiClient#BASE_URL}; the outside services keep their own hosts.
 */
public interface TravelApiService {

    /**
     * Form POST: each map entry goes into the body as an encoded key=value pair, with its value
     * turned to text by toString. Retrofit throws IllegalArgumentException for a null map or a
     * null key or value. loginByCell posts to the same login path, so the two calls differ only in
     * the fields their callers put in the map.
     */
    @FormUrlEncoded
    @POST("login")
    Call<ResponseBody> loginByEmail(@FieldMap Map<String, Object> params);

    @GET("android_update")
    Call<ResponseBody> checkVersion(@QueryMap Map<String, Object> params);

    /**
     * The parameters of this GET travel in the URL query, not in a body, so every map value
     * becomes part of the requested address.
     */
    @GET("checkcell")
    Call<ResponseBody> sendSmsCode(@QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("feedback")
    Call<ResponseBody> submitFeedback(@FieldMap Map<String, Object> params);

    /**
     * registerAccount and bindCell post to the same setuserinfo path; which change the server
     * makes depends only on the fields in the map.
     */
    @FormUrlEncoded
    @POST("setuserinfo")
    Call<ResponseBody> registerAccount(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("unconnect")
    Call<ResponseBody> bindSite(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("setuserinfo")
    Call<ResponseBody> bindCell(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("reg")
    Call<ResponseBody> registerByCell(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("login")
    Call<ResponseBody> loginByCell(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("setpassword")
    Call<ResponseBody> resetPassword(@FieldMap Map<String, Object> params);

    /**
     * An absolute URL replaces the base URL entirely, so this request goes to the WeChat host
     * rather than the backend; the same holds for every method below whose path starts with http.
     */
    @GET("https://api.weixin.qq.com/sns/oauth2/access_token")
    Call<ResponseBody> getWechatToken(@QueryMap Map<String, Object> params);

    /**
     * Unlike the token call above, this one sends its parameters as a form body.
     */
    @FormUrlEncoded
    @POST("https://api.weixin.qq.com/sns/userinfo")
    Call<ResponseBody> getWechatUserInfo(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("connect")
    Call<ResponseBody> loginThirdParty(@FieldMap Map<String, Object> params);

    /**
     * rental_places, like the other rental_ paths below, is a GET whose filters are all query
     * parameters.
     */
    @GET("rental_places")
    Call<ResponseBody> searchPlaces(@QueryMap Map<String, Object> params);

    @GET("places")
    Call<ResponseBody> listPlaces(@QueryMap Map<String, Object> params);

    /**
     * search also serves getPlaceAttractions, getPlaceTrips, getAttractionList and searchRentals,
     * and the map's parameters, such as module, choose what comes back. Retrofit appends map
     * entries to any query already in the path, so a module entry given to searchRentals would be
     * sent next to its fixed module=rental rather than replacing it.
     */
    @GET("search")
    Call<ResponseBody> searchPlacesByModule(@QueryMap Map<String, Object> params);

    @GET("search")
    Call<ResponseBody> getPlaceAttractions(@QueryMap Map<String, Object> params);

    /** The rental companies of a place: the place search of the rental module, as RentalsRequest asks it. */
    @GET("search?module=rental")
    Call<ResponseBody> searchRentals(@QueryMap Map<String, Object> params);

    @GET("suggest")
    Call<ResponseBody> searchPlacesByKeyword(@QueryMap Map<String, Object> params);

    @GET("place_near")
    Call<ResponseBody> getPlaceList(@QueryMap Map<String, Object> params);

    @GET("suggest2")
    Call<ResponseBody> searchContinents(@QueryMap Map<String, Object> params);

    @GET("rental_suggest")
    Call<ResponseBody> suggestPlaces(@QueryMap Map<String, Object> params);

    /**
     * suggest_all is also used by getSuggestions, so the two return the same kind of answer for
     * the same map.
     */
    @GET("suggest_all")
    Call<ResponseBody> searchByModule(@QueryMap Map<String, Object> params);

    @GET("search")
    Call<ResponseBody> getPlaceTrips(@QueryMap Map<String, Object> params);

    @GET("items")
    Call<ResponseBody> getUserTripContent(@QueryMap Map<String, Object> params);

    @GET("suggest_all")
    Call<ResponseBody> getSuggestions(@QueryMap Map<String, Object> params);

    /**
     * placeinfo2 is shared with getMainInfo; each caller parses the raw answer for its own needs.
     */
    @GET("placeinfo2")
    Call<ResponseBody> getPlaceInfo(@QueryMap Map<String, Object> params);

    @GET("place_pois")
    Call<ResponseBody> getPlacePois(@QueryMap Map<String, Object> params);

    @GET("placeinfo2")
    Call<ResponseBody> getMainInfo(@QueryMap Map<String, Object> params);

    @GET("photos")
    Call<ResponseBody> getPhotos(@QueryMap Map<String, Object> params);

    @GET("reviews")
    Call<ResponseBody> getReviews(@QueryMap Map<String, Object> params);

    @GET("rentalreviews")
    Call<ResponseBody> getRentalReviews(@QueryMap Map<String, Object> params);

    @GET("iteminfo")
    Call<ResponseBody> getItemInfo(@QueryMap Map<String, Object> params);

    @GET("companycompare")
    Call<ResponseBody> getCompanyInfo(@QueryMap Map<String, Object> params);

    @GET("reviewtags")
    Call<ResponseBody> getReviewTags(@QueryMap Map<String, Object> params);

    @GET("trips")
    Call<ResponseBody> getTrips(@QueryMap Map<String, Object> params);

    @GET("hottrips")
    Call<ResponseBody> getMainTrip(@QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("deltrip")
    Call<ResponseBody> removeTrip(@FieldMap Map<String, Object> params);

    /**
     * Multipart POST: each map key becomes the name of a part, and each RequestBody supplies that
     * part's content and media type as built. The caller therefore prepares both text fields and
     * file content before the call.
     */
    @Multipart
    @POST("edittrip")
    Call<ResponseBody> createTrip(@PartMap Map<String, RequestBody> params);

    @GET("trip")
    Call<ResponseBody> getTripDetail(@QueryMap Map<String, Object> params);

    /**
     * Drafts are also multipart, so each entry must already be a RequestBody; the plain Object
     * values used by the form methods are not accepted here.
     */
    @Multipart
    @POST("addtrip")
    Call<ResponseBody> uploadTripDraft(@PartMap Map<String, RequestBody> params);

    @FormUrlEncoded
    @POST("addfavour")
    Call<ResponseBody> addFavourite(@FieldMap Map<String, Object> params);

    @GET("plans")
    Call<ResponseBody> getPlans(@QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("ai")
    Call<ResponseBody> updateTripPlan(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("edittrippois")
    Call<ResponseBody> toggleTripPoi(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("airoute")
    Call<ResponseBody> getRouteRecommend(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("aisingle")
    Call<ResponseBody> getSingleRecommend(@FieldMap Map<String, Object> params);

    @GET("plan")
    Call<ResponseBody> getPlanDetail(@QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("addplan")
    Call<ResponseBody> addPlanItem(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("editplan")
    Call<ResponseBody> updatePlanItem(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("delplan")
    Call<ResponseBody> removePlan(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("delpost")
    Call<ResponseBody> likePost(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("addpost")
    Call<ResponseBody> replyPost(@FieldMap Map<String, Object> params);

    @GET("tracks")
    Call<ResponseBody> getTracks(@QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("addtrack")
    Call<ResponseBody> submitTrackReview(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("edittrack")
    Call<ResponseBody> submitTrackScore(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("deltrack")
    Call<ResponseBody> deleteTrack(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("delfavour")
    Call<ResponseBody> trackRecordView(@FieldMap Map<String, Object> params);

    /**
     * favours is shared with getAllFavourites; only the map's parameters differ.
     */
    @GET("favours")
    Call<ResponseBody> getFavourites(@QueryMap Map<String, Object> params);

    @GET("favours")
    Call<ResponseBody> getAllFavourites(@QueryMap Map<String, Object> params);

    /**
     * Absolute URL: the translation request goes to its own host, with the map as query
     * parameters.
     */
    @GET("http://api.fanyi.baidu.com/api/trans/vip/translate")
    Call<ResponseBody> translate(@QueryMap Map<String, Object> params);

    /**
     * Absolute URL: exchange rates come from an outside host, not from the backend.
     */
    @GET("http://finance.yahoo.com/webservice/v1/symbols/allcurrencies/quote")
    Call<ResponseBody> getExchangeRates(@QueryMap Map<String, Object> params);

    @GET("location_to_place")
    Call<ResponseBody> getPlaceByLocation(@QueryMap Map<String, Object> params);

    @GET("hotsearch")
    Call<ResponseBody> getHotSearch(@QueryMap Map<String, Object> params);

    @GET("countrys")
    Call<ResponseBody> getCountries(@QueryMap Map<String, Object> params);

    @GET("rental_countrys")
    Call<ResponseBody> getPopularCountries(@QueryMap Map<String, Object> params);

    @GET("itemtags")
    Call<ResponseBody> getItemTags(@QueryMap Map<String, Object> params);

    /**
     * place_guide is also requested by getPlaceDetailLite, each with its own map.
     */
    @GET("place_guide")
    Call<ResponseBody> getPlaceDetail(@QueryMap Map<String, Object> params);

    /**
     * The face picture goes up as one multipart part, whose media type is the one its RequestBody
     * was created with.
     */
    @Multipart
    @POST("setface")
    Call<ResponseBody> uploadUserFace(@PartMap Map<String, RequestBody> params);

    @POST("setdefaultface")
    Call<ResponseBody> getUserFace(@QueryMap Map<String, Object> params);

    @GET("get_rongcloud_token")
    Call<ResponseBody> getToken(@QueryMap Map<String, Object> params);

    @GET("search")
    Call<ResponseBody> getAttractionList(@QueryMap Map<String, Object> params);

    /**
     * Absolute URL on the QQ graph host; the map carries that service's query parameters.
     */
    @GET("https://graph.qq.com/user/get_user_info")
    Call<ResponseBody> getQZoneInfo(@QueryMap Map<String, Object> params);

    /**
     * Absolute URL on the Weibo host, sent as a GET with the map as query parameters.
     */
    @GET("https://api.weibo.com/2/users/show.json")
    Call<ResponseBody> getSinaUserInfo(@QueryMap Map<String, Object> params);

    /**
     * payOrder is a form POST; as with every method here, the answer comes back raw and the caller
     * parses it.
     */
    @FormUrlEncoded
    @POST("get_charge")
    Call<ResponseBody> payOrder(@FieldMap Map<String, Object> params);

    /**
     * rental_search is shared with searchRentalCarsByType; only the map tells the two apart.
     */
    @GET("rental_search")
    Call<ResponseBody> searchRentalCars(@QueryMap Map<String, Object> params);

    @GET("rental_quote_appendix")
    Call<ResponseBody> getRentalAppendix(@QueryMap Map<String, Object> params);

    @GET("rental_quote_detail")
    Call<ResponseBody> getRentalQuoteDetail(@QueryMap Map<String, Object> params);

    @GET("rental_company")
    Call<ResponseBody> getRentalCompany(@QueryMap Map<String, Object> params);

    /**
     * Creating an order is a form POST. Executing the same Call twice throws, so a retry needs
     * clone().
     */
    @FormUrlEncoded
    @POST("rental_order_create")
    Call<ResponseBody> submitRentalOrder(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("rental_order_confirm")
    Call<ResponseBody> getRentalOrder(@FieldMap Map<String, Object> params);

    @GET("rental_pickups")
    Call<ResponseBody> getRentalPlaceChoose(@QueryMap Map<String, Object> params);

    @GET("rental_search")
    Call<ResponseBody> searchRentalCarsByType(@QueryMap Map<String, Object> params);

    @GET("rental_order_detail")
    Call<ResponseBody> getRentalOrderDetail(@QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("rental_order_cancel")
    Call<ResponseBody> cancelRentalOrder(@FieldMap Map<String, Object> params);

    @GET("rental_order_voucher")
    Call<ResponseBody> downloadRentalVoucher(@QueryMap Map<String, Object> params);

    @GET("rental_orders")
    Call<ResponseBody> getRentalOrders(@QueryMap Map<String, Object> params);

    @GET("hotel_sites")
    Call<ResponseBody> getHotelPlatforms(@QueryMap Map<String, Object> params);

    @GET("hotel_price")
    Call<ResponseBody> getHotelPrice(@QueryMap Map<String, Object> params);

    @GET("hotel_rooms")
    Call<ResponseBody> getHotelRooms(@QueryMap Map<String, Object> params);

    /**
     * Hotel order creation, payment and cancellation are form POSTs; the reads around them are
     * GETs with query parameters.
     */
    @FormUrlEncoded
    @POST("hotel_order_create")
    Call<ResponseBody> createHotelOrder(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("hotel_order_pay")
    Call<ResponseBody> payHotelOrder(@FieldMap Map<String, Object> params);

    @GET("hotel_order_detail")
    Call<ResponseBody> getHotelOrder(@QueryMap Map<String, Object> params);

    @GET("hotel_orders")
    Call<ResponseBody> getHotelOrders(@QueryMap Map<String, Object> params);

    @GET("hotel_order_canceltips")
    Call<ResponseBody> getCancelTips(@QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("hotel_order_cancel")
    Call<ResponseBody> updateHotelOrderFine(@FieldMap Map<String, Object> params);

    @GET("products2")
    Call<ResponseBody> getProduct(@QueryMap Map<String, Object> params);

    @GET("place_product_modules")
    Call<ResponseBody> getPlaceModules(@QueryMap Map<String, Object> params);

    @GET("place_products")
    Call<ResponseBody> getPlaceProducts(@QueryMap Map<String, Object> params);

    @GET("product_citys")
    Call<ResponseBody> getPlaceCitys(@QueryMap Map<String, Object> params);

    @GET("item_sites")
    Call<ResponseBody> getItemSites(@QueryMap Map<String, Object> params);

    @GET("product")
    Call<ResponseBody> getProductDetail(@QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("product_order_create")
    Call<ResponseBody> createProductOrder(@FieldMap Map<String, Object> params);

    /**
     * product_order_detail is also used by getProductOrderStatus.
     */
    @GET("product_order_detail")
    Call<ResponseBody> getProductOrder(@QueryMap Map<String, Object> params);

    @GET("product_order_detail")
    Call<ResponseBody> getProductOrderStatus(@QueryMap Map<String, Object> params);

    @GET("product_orders")
    Call<ResponseBody> getProductList(@QueryMap Map<String, Object> params);

    @GET("saleitem_detail")
    Call<ResponseBody> getSaleItemDetail(@QueryMap Map<String, Object> params);

    /**
     * Any address, e.g. a file to download.
     */
    @GET
    Call<ResponseBody> download(@Url String url);

    /**
     * saleitem_avail, saleitem_check and saleitem_limit are separate GETs; each call is an
     * independent request with its own map.
     */
    @GET("saleitem_avail")
    Call<ResponseBody> getAvailability(@QueryMap Map<String, Object> params);

    @GET("saleitem_check")
    Call<ResponseBody> checkPrice(@QueryMap Map<String, Object> params);

    @GET("saleitem_limit")
    Call<ResponseBody> getSaleItemLimit(@QueryMap Map<String, Object> params);

    @GET("user_contact")
    Call<ResponseBody> getUserOrderBlank(@QueryMap Map<String, Object> params);

    @GET("coupons")
    Call<ResponseBody> getCoupons(@QueryMap Map<String, Object> params);

    @GET("city_days")
    Call<ResponseBody> getCityDays(@QueryMap Map<String, Object> params);

    @GET("product_order_policy")
    Call<ResponseBody> getOrderUrl(@QueryMap Map<String, Object> params);

    @GET("place_guide")
    Call<ResponseBody> getPlaceDetailLite(@QueryMap Map<String, Object> params);

    @GET("place_weather")
    Call<ResponseBody> getWeather(@QueryMap Map<String, Object> params);

    @GET("car_citys")
    Call<ResponseBody> getCarCities(@QueryMap Map<String, Object> params);

    /**
     * flight_search is a GET like the other lookups; an empty map still sends the request.
     */
    @GET("flight_search")
    Call<ResponseBody> getFlightInfo(@QueryMap Map<String, Object> params);

    @GET("car_search")
    Call<ResponseBody> searchTransferCars(@QueryMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("car_order_create")
    Call<ResponseBody> createTransferOrder(@FieldMap Map<String, Object> params);

    @GET("car_orders")
    Call<ResponseBody> getTransferOrders(@QueryMap Map<String, Object> params);

    /**
     * car_order_detail is also used by getOrderStatus, so an order's status comes from the same
     * detail answer.
     */
    @GET("car_order_detail")
    Call<ResponseBody> getTransferOrder(@QueryMap Map<String, Object> params);

    @GET("car_order_detail")
    Call<ResponseBody> getOrderStatus(@QueryMap Map<String, Object> params);
}
