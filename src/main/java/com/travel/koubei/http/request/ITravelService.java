/*
 * Declares the app's HTTP calls as a Retrofit service interface. Retrofit builds the
 * implementation at runtime, and each method turns its map argument into query parameters, form
 * fields or multipart parts. Each method returns an RxJava 1 Observable that sends the request
 * when subscribed to and decodes the body into the declared bean, a String or a raw ResponseBody.
 * Most paths are absolute URLs to the app's own server; relative ones resolve against the base URL
 * of the Retrofit instance that created the service, and a few go to outside translation,
 * exchange-rate and social-login services. The interface keeps no state, so every value a request
 * needs comes in with the call.
 */
package com.travel.koubei.http.request;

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

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

/**
 * Retrofit matches every return type against the call adapters and converters registered on its
 * builder. Calling a method whose Observable type or bean type has no matching adapter or
 * converter throws IllegalArgumentException instead of sending anything. An absolute URL in an
 * annotation replaces the base URL entirely, so those methods reach the same host however the
 * instance was configured.
 */
public interface ITravelService {
    /**
     * Each map entry becomes one query parameter, with its value turned into text by Retrofit's
     * string conversion (toString by default). A null map, key or value makes Retrofit throw
     * before the request is built, so callers must leave absent parameters out of the map rather
     * than map them to null.
     */
    @GET("https://www.trip-app.example/place_tag")
    Observable<PlaceTagBean> getPlaceTag(@QueryMap Map<String, Object> params);

    /**
     * Same query-map pattern as getPlaceTag, with the reply decoded into TagPOIBean.
     */
    @GET("https://www.trip-app.example/place_tag_pois")
    Observable<TagPOIBean> getPlaceTagpois(@QueryMap Map<String, Object> params);

    /**
     * The returned Observable is cold: each subscription runs its own copy of the call, so
     * subscribing twice sends two requests.
     */
    @GET("https://www.trip-app.example/trip")
    Observable<TripBean> tripDetail(@QueryMap Map<String, Object> params);

    /**
     * FormUrlEncoded with FieldMap sends the map as an application/x-www-form-urlencoded body. As
     * with QueryMap, a null key or value throws rather than being skipped.
     */
    @FormUrlEncoded
    @POST("https://www.trip-app.example/edittrippois")
    Observable<BaseEntity> tripPois(@FieldMap Map<String, Object> params);

    /**
     * Query-only GET whose reply is decoded into MainTripBean.
     */
    @GET("https://www.trip-app.example/hottrips")
    Observable<MainTripBean> mainTrip(@QueryMap Map<String, Object> params);

    /**
     * Shares UsersBean with fans, so one list parser can handle both directions of the relation.
     */
    @GET("https://www.trip-app.example/follows")
    Observable<UsersBean> follows(@QueryMap Map<String, Object> params);

    /**
     * Same request shape and reply type as follows; only the path differs.
     */
    @GET("https://www.trip-app.example/fans")
    Observable<UsersBean> fans(@QueryMap Map<String, Object> params);

    /**
     * Although this changes server state, it is a GET, so every parameter travels in the URL query
     * string.
     */
    @GET("https://www.trip-app.example/follow")
    Observable<BaseEntity> follow(@QueryMap Map<String, Object> params);

    /**
     * Mirror of follow on a separate path, also answered with BaseEntity.
     */
    @GET("https://www.trip-app.example/unfollow")
    Observable<BaseEntity> unfollow(@QueryMap Map<String, Object> params);

    /**
     * Form POST whose reply is decoded into SingleRecommendBean.
     */
    @FormUrlEncoded
    @POST("https://www.trip-app.example/aisingle")
    Observable<SingleRecommendBean> aiSingle(@FieldMap Map<String, Object> params);

    /**
     * Declared as Observable<String>, so the body reaches the caller as text for it to parse. This
     * needs a converter on the Retrofit instance that can produce String.
     */
    @FormUrlEncoded
    @POST("https://www.trip-app.example/ai")
    Observable<String> recommendTrip(@FieldMap Map<String, Object> params);

    /**
     * Uses the same airoute path as routeOptimizeAddDay. This variant yields the raw text, while
     * the other decodes into OptimizeAddDayBean; callers pick the reply shape by choosing the
     * method.
     */
    @FormUrlEncoded
    @POST("https://www.trip-app.example/airoute")
    Observable<String> routeOptimize(@FieldMap Map<String, Object> params);

    /** edittrack 编辑track */
    @FormUrlEncoded
    @POST("https://www.trip-app.example/edittrack")
    Observable<BaseEntity> editTrack(@FieldMap Map<String, Object> params);

    /**
     * Second mapping of the airoute path, decoded straight into OptimizeAddDayBean instead of a
     * String.
     */
    @FormUrlEncoded
    @POST("https://www.trip-app.example/airoute")
    Observable<OptimizeAddDayBean> routeOptimizeAddDay(@FieldMap Map<String, Object> params);

    /**
     * Takes no arguments, so the request goes to the annotated URL exactly as written.
     */
    @GET("https://www.trip-app.example/entrance")
    Observable<WelcomeBean> getWelCome();

    /**
     * Multipart POST: each map key names one form-data part, and its RequestBody supplies that
     * part's content type and bytes. Text fields and file data can therefore go in one request.
     */
    @Multipart
    @POST("https://www.trip-app.example/addtrip")
    Observable<TripBean> addTrip(@PartMap Map<String, RequestBody> params);

    /**
     * Same multipart shape as addTrip, and likewise answered with a TripBean.
     */
    @Multipart
    @POST("https://www.trip-app.example/edittrip")
    Observable<TripBean> editTrip(@PartMap Map<String, RequestBody> params);

    /**
     * Form POST whose reply carries only the BaseEntity fields.
     */
    @FormUrlEncoded
    @POST("https://www.trip-app.example/editplan")
    Observable<BaseEntity> editPlan(@FieldMap Map<String, Object> params);

    /** deltrip 删除行程 */
    @FormUrlEncoded
    @POST("https://www.trip-app.example/deltrip")
    Observable<BaseEntity> deleteTrip(@FieldMap Map<String, Object> params);


    /**
     * addtrack 添加track
     */
    @FormUrlEncoded
    @POST("https://www.trip-app.example/addtrack")
    Observable<BaseEntity> addTrack(@FieldMap Map<String, Object> params);

    /**
     * deltrack 删除track
     */
    @FormUrlEncoded
    @POST("https://www.trip-app.example/deltrack")
    Observable<BaseEntity> deleteTrack(@FieldMap Map<String, Object> params);

    /**
     * Query GET listing tracks into TracksBean.
     */
    @GET("https://www.trip-app.example/tracks")
    Observable<TracksBean> tracks(@QueryMap Map<String, Object> params);

    /**
     * addplan 添加plan
     */
    @FormUrlEncoded
    @POST("https://www.trip-app.example/addplan")
    Observable<BaseEntity> addPlan(@FieldMap Map<String, Object> params);

    /**
     * delplan 删除plan
     */
    @FormUrlEncoded
    @POST("https://www.trip-app.example/delplan")
    Observable<BaseEntity> deletePlan(@FieldMap Map<String, Object> params);

    /**
     * Fetches one plan's detail into PlanDetailBean.
     */
    @GET("https://www.trip-app.example/plan")
    Observable<PlanDetailBean> plan(@QueryMap Map<String, Object> params);

    /**
     * Multipart upload like addTrip, but the reply is decoded into AddStoryBean.
     */
    @Multipart
    @POST("https://www.trip-app.example/addstory")
    Observable<AddStoryBean> addStory(@PartMap Map<String, RequestBody> params);

    /**
     * Form POST paired by path with deletePost; both return BaseEntity.
     */
    @FormUrlEncoded
    @POST("https://www.trip-app.example/addpost")
    Observable<BaseEntity> addPost(@FieldMap Map<String, Object> params);

    /**
     * Form POST counterpart of addPost.
     */
    @FormUrlEncoded
    @POST("https://www.trip-app.example/delpost")
    Observable<BaseEntity> deletePost(@FieldMap Map<String, Object> params);

    /**
     * State-changing call made as a GET; the reply is a full StoryBean rather than BaseEntity.
     */
    @GET("https://www.trip-app.example/story_zan")
    Observable<StoryBean> storyPraise(@QueryMap Map<String, Object> params);

    /**
     * A GET, so any reply text passed in the map goes in the URL query string, not in a request
     * body.
     */
    @GET("https://www.trip-app.example/story_reply")
    Observable<BaseEntity> storyReply(@QueryMap Map<String, Object> params);

    /** story_reply_zan 点赞回复 */
    @GET("https://www.trip-app.example/story_reply_zan")
    Observable<StoryReplyBean> zanReply(@QueryMap Map<String, Object> params);

    /** story_reply_detail 检查回复 */
    @GET("https://www.trip-app.example/story_reply_detail")
    Observable<StoryCheckBean> storyCheck(@QueryMap Map<String, Object> params);

    /**
     * Lists replies into StoryReplysBean, unlike the single-reply StoryReplyBean that zanReply
     * returns.
     */
    @GET("https://www.trip-app.example/story_replys")
    Observable<StoryReplysBean> storyReplys(@QueryMap Map<String, Object> params);

    /** story_reply_del 删除回复 */
    @GET("https://www.trip-app.example/story_reply_del")
    Observable<BaseEntity> storyReplyDelete(@QueryMap Map<String, Object> params);

    /**
     * Deletes through a GET with query parameters, answered with BaseEntity.
     */
    @GET("https://www.trip-app.example/delstory")
    Observable<BaseEntity> storyDelete(@QueryMap Map<String, Object> params);

    /**
     * Story detail decoded into StoryDetailBean.
     */
    @GET("https://www.trip-app.example/story")
    Observable<StoryDetailBean> storyDetail(@QueryMap Map<String, Object> params);

    /**
     * POST with a QueryMap and no body parameter, so the values go in the URL and Retrofit sends
     * an empty request body.
     */
    @POST("https://www.trip-app.example/setdefaultface")
    Observable<UserFaceBean> setDefaultFace(@QueryMap Map<String, Object> params);

    /**
     * Multipart counterpart of setDefaultFace; both replies are UserFaceBean.
     */
    @Multipart
    @POST("https://www.trip-app.example/setface")
    Observable<UserFaceBean> setFace(@PartMap Map<String, RequestBody> params);

    /**
     * Decoded into the same StorysBean type as storys, so one parser serves both lists.
     */
    @GET("https://www.trip-app.example/user_storys")
    Observable<StorysBean> userStorys(@QueryMap Map<String, Object> params);

    /**
     * Topic list, decoded into TopicsBean.
     */
    @GET("https://www.trip-app.example/topics")
    Observable<TopicsBean> topics(@QueryMap Map<String, Object> params);

    /**
     * Single topic, decoded into TopicNetBean.
     */
    @GET("https://www.trip-app.example/topic")
    Observable<TopicNetBean> topic(@QueryMap Map<String, Object> params);

    /**
     * Topic categories, decoded into TopicCategorysBean.
     */
    @GET("https://www.trip-app.example/topic_categorys")
    Observable<TopicCategorysBean> topicCategorys(@QueryMap Map<String, Object> params);


    /**
     * recommend_products 推荐商品
     */
    @GET("https://www.trip-app.example/recommend_products")
    Observable<ProductBean> recommendProducts(@QueryMap Map<String, Object> params);

    /**
     * hot_products 热门商品
     */
    @GET("https://www.trip-app.example/hot_products")
    Observable<MallBean> hotProducts(@QueryMap Map<String, Object> params);


    /**
     * location_to_place
     */
    @GET("location_to_place")
    Observable<PlaceInfoBean> city(@QueryMap Map<String, Object> params, @Header("Cache-Control") String cacheControl);

    /**
     * Relative path, so the host comes from the Retrofit base URL. The cacheControl string is sent
     * as the Cache-Control header, and passing null leaves that header out.
     */
    @GET("placeinfo2")
    Observable<MainInfoBean> placeInfo2(@QueryMap Map<String, Object> params, @Header("Cache-Control") String cacheControl);

    /**
     * Query GET into StorysBean, the same type userStorys uses.
     */
    @GET("https://www.trip-app.example/storys")
    Observable<StorysBean> storys(@QueryMap Map<String, Object> params);

    /**
     * saleitem_avail
     */
    @GET("https://www.trip-app.example/saleitem_avail")
    Observable<AvailBean> saleItemPrice(@QueryMap Map<String, Object> params);

    /**
     * saleitem_check
     */
    @GET("https://www.trip-app.example/saleitem_check")
    Observable<CheckPriceBean> saleItemCheck(@QueryMap Map<String, Object> params);

    /**
     * getui_bind 推送信息
     */
    @GET("https://www.trip-app.example/getui_bind")
    Observable<BaseEntity> geTuiBind(@QueryMap Map<String, Object> params);

    /**
     * getui_unbind 推送信息
     */
    @GET("https://www.trip-app.example/getui_unbind")
    Observable<BaseEntity> geTuiUnbind(@QueryMap Map<String, Object> params);

    /**
     * getsmscode 获取验证码
     */
    @GET("https://www.trip-app.example/getsmscode")
    Observable<BaseEntity> getSmscode(@QueryMap Map<String, Object> params);

    /**
     * checksmscode 验证验证码
     */
    @GET("https://www.trip-app.example/checksmscode")
    Observable<BaseEntity> checkSmscode(@QueryMap Map<String, Object> params);

    /**
     * checkcell 验证手机号
     */
    @GET("https://www.trip-app.example/checkcell")
    Observable<BaseEntity> checkCell(@QueryMap Map<String, Object> params);
    /**
     * 检测版本更新
     */
    @GET("android_update")
    Observable<VersionEntity> checkUpdate(@QueryMap Map<String, Object> params);

    /**
     * 下载指定的Url
     */
    @GET
    Observable<ResponseBody> getDownLoad(@Url String url );

    /**
     * 下载指定的Url
     */
    @GET
    Observable<ResponseBody> getProductCredit(@Url String url);

    /**
     * policy 取消政策 策略查询
     */
    @GET("https://www.trip-app.example/product_order_policy")
    Observable<UrlBean> policyDownload(@QueryMap Map<String, Object> params, @Header("Cache-Control") String cacheControl);

    /**
     * setpassword 设置密码
     */
    @POST("https://www.trip-app.example/setpassword")
    @FormUrlEncoded
    Observable<LoginBean> setPassword(@FieldMap Map<String, Object> params);

    /**
     * reg 手机号注册
     */
    @POST("https://www.trip-app.example/reg")
    @FormUrlEncoded
    Observable<LoginBean> registerPhone(@FieldMap Map<String, Object> params);

    /**
     * The Cache-Control argument lets each caller decide how the OkHttp client's cache treats this
     * product list. The effect depends on the cache and interceptors configured on that client.
     */
    @GET("https://www.trip-app.example/products2")
    Observable<ProductBean> products(@QueryMap Map<String, Object> params, @Header("Cache-Control") String cacheControl);

    /**
     * trips 获取行程列表
     */
    @GET("https://www.trip-app.example/trips")
    Observable<TripsBean> allTrip(@QueryMap Map<String, Object> params);

    /**
     * plans 获取plan
     */
    @GET("https://www.trip-app.example/plans")
    Observable<PlansBean> allPlans(@QueryMap Map<String, Object> params);

    /**
     * favours 获取用户收藏
     */
    @GET("https://www.trip-app.example/favours")
    Observable<AllFavourBean> allFavour(@QueryMap Map<String, Object> params);

    /**
     * Lists rental orders into OrdersBean.
     */
    @GET("https://www.trip-app.example/rental_orders")
    Observable<OrdersBean> rentalOrders(@QueryMap Map<String, Object> params);

    /**
     * Form POST returning OrderDataBean, the same type as the confirm, detail and cancel calls for
     * rental orders.
     */
    @POST("https://www.trip-app.example/rental_order_create")
    @FormUrlEncoded
    Observable<OrderDataBean> rentalOrderCreate(@FieldMap Map<String, Object> params);

    /**
     * Form POST with the same reply type as rentalOrderCreate.
     */
    @POST("https://www.trip-app.example/rental_order_confirm")
    @FormUrlEncoded
    Observable<OrderDataBean> rentalOrderConfirm(@FieldMap Map<String, Object> params);

    /**
     * Query GET for one rental order, decoded into OrderDataBean.
     */
    @GET("https://www.trip-app.example/rental_order_detail")
    Observable<OrderDataBean> rentalOrderDetail(@QueryMap Map<String, Object> params);

    /**
     * Pickup choices, with a per-call Cache-Control header.
     */
    @GET("https://www.trip-app.example/rental_pickups")
    Observable<PlaceChooseBean> rentalPlaceChoose(@QueryMap Map<String, Object> params, @Header("Cache-Control") String cacheControl);

    /**
     * Company data, with a per-call Cache-Control header.
     */
    @GET("https://www.trip-app.example/rental_company")
    Observable<CompanyDataBean> rentalCompany(@QueryMap Map<String, Object> params, @Header("Cache-Control") String cacheControl);

    /**
     * Relative path resolved against the base URL, unlike its absolute-URL rental neighbours.
     */
    @GET("rentalreviews")
    Observable<RentalReviewBean> rentalReviews(@QueryMap Map<String, Object> params, @Header("Cache-Control") String cacheControl);

    /**
     * Quote appendix, with a per-call Cache-Control header.
     */
    @GET("https://www.trip-app.example/rental_quote_appendix")
    Observable<AppendixDataBean> rentalAppendix(@QueryMap Map<String, Object> params, @Header("Cache-Control") String cacheControl);

    /**
     * Takes no cacheControl argument, so no Cache-Control header is set on this call.
     */
    @GET("https://www.trip-app.example/rental_quote_detail")
    Observable<QuoteDetailDataBean> rentalQuoteDetail(@QueryMap Map<String, Object> params);

    /**
     * Form POST decoded into OrderDataBean.
     */
    @FormUrlEncoded
    @POST("https://www.trip-app.example/rental_order_cancel")
    Observable<OrderDataBean> rentalOrderCancel(@FieldMap Map<String, Object> params);

    /**
     * Returns the raw ResponseBody. Without a Streaming annotation, Retrofit reads the whole body
     * into memory before handing it over, and the caller decides how to interpret the bytes.
     */
    @GET("https://www.trip-app.example/rental_order_voucher")
    Observable<ResponseBody> rentalVoucher(@QueryMap Map<String, Object> params);

    /**
     * Relative path; shares CountriesBean with countries.
     */
    @GET("rental_countrys")
    Observable<CountriesBean> rentalCountries(@QueryMap Map<String, Object> params, @Header("Cache-Control") String cacheControl);

    /**
     * Relative path; same reply type as rentalCountries.
     */
    @GET("countrys")
    Observable<CountriesBean> countries(@QueryMap Map<String, Object> params, @Header("Cache-Control") String cacheControl);

    /**
     * Rental search with a per-call Cache-Control header, decoded into RentalBean.
     */
    @GET("https://www.trip-app.example/rental_search")
    Observable<RentalBean> rentalBeanSearch(@QueryMap Map<String, Object> params, @Header("Cache-Control") String cacheControl);

    /**
     * Relative suggest path, decoded into the same PlacesBean type as several other place lookups.
     */
    @GET("rental_suggest")
    Observable<PlacesBean> searchRentalCity(@QueryMap Map<String, Object> params, @Header("Cache-Control") String cacheControl);

    /**
     * Relative path, decoded into CompanyBean.
     */
    @GET("companycompare")
    Observable<CompanyBean> companys(@QueryMap Map<String, Object> params, @Header("Cache-Control") String cacheControl);

    /**
     * Form POST paired with addFavour. This one answers with BaseEntity only.
     */
    @POST("https://www.trip-app.example/delfavour")
    @FormUrlEncoded
    Observable<BaseEntity> deleteFavour(@FieldMap Map<String, Object> params);

    /**
     * Unlike deleteFavour, the reply is a FavourBean.
     */
    @POST("https://www.trip-app.example/addfavour")
    @FormUrlEncoded
    Observable<FavourBean> addFavour(@FieldMap Map<String, Object> params);

    /**
     * Add, delete and edit all decode into ContactBean, the same type the contact list uses.
     */
    @FormUrlEncoded
    @POST("https://www.trip-app.example/add_contact")
    Observable<ContactBean> addContacts(@FieldMap Map<String, Object> params);

    /**
     * Form POST sharing ContactBean with the other contact calls.
     */
    @FormUrlEncoded
    @POST("https://www.trip-app.example/del_contact")
    Observable<ContactBean> deleteContacts(@FieldMap Map<String, Object> params);

    /**
     * Form POST sharing ContactBean with the other contact calls.
     */
    @FormUrlEncoded
    @POST("https://www.trip-app.example/edit_contact")
    Observable<ContactBean> editContacts(@FieldMap Map<String, Object> params);

    /**
     * Query GET whose list reply is also decoded into ContactBean.
     */
    @GET("https://www.trip-app.example/user_contacts")
    Observable<ContactBean> getContacts(@QueryMap Map<String, Object> params);

    /**
     * Single-contact GET, decoded into UserOrderBlankBean rather than ContactBean.
     */
    @GET("https://www.trip-app.example/user_contact")
    Observable<UserOrderBlankBean> userContact(@QueryMap Map<String, Object> params);

    /**
     * Place guide, with a per-call Cache-Control header.
     */
    @GET("https://www.trip-app.example/place_guide")
    Observable<PlaceDetailBean> cityGuide(@QueryMap Map<String, Object> params, @Header("Cache-Control") String cacheControl);

    /**
     * Relative path resolved against the base URL, decoded into PlacesBean.
     */
    @GET("suggest")
    Observable<PlacesBean> searchSuggestPlace(@QueryMap Map<String, Object> params, @Header("Cache-Control") String cacheControl);

    /**
     * The relative search path is mapped by three methods, each decoding into a different bean.
     * The method chosen must match the shape of the reply the server gives for the parameters
     * sent.
     */
    @GET("search")
    Observable<UserTripContentBean> searchTripAll(@QueryMap Map<String, Object> params, @Header("Cache-Control") String cacheControl);

    /**
     * Relative items path, decoded into the same UserTripContentBean as searchTripAll.
     */
    @GET("items")
    Observable<UserTripContentBean> searchMapTripAll(@QueryMap Map<String, Object> params, @Header("Cache-Control") String cacheControl);

    /**
     * Same search path as searchTripAll, decoded into SearchBean.
     */
    @GET("search")
    Observable<SearchBean> searchPlace(@QueryMap Map<String, Object> params, @Header("Cache-Control") String cacheControl);

    /**
     * Absolute suggest2 path with a Cache-Control header, decoded into SearchContinentBean.
     */
    @GET("https://www.trip-app.example/suggest2")
    Observable<SearchContinentBean> searchContinent(@QueryMap Map<String, Object> params, @Header("Cache-Control") String cacheControl);

    /**
     * Same reply type as searchContinent but with no Cache-Control argument.
     */
    @GET("https://www.trip-app.example/suggest_all")
    Observable<SearchContinentBean> searchAll(@QueryMap Map<String, Object> params);

    /**
     * Car address search, decoded into SuggestAllBean.
     */
    @GET("https://www.trip-app.example/car_address_search")
    Observable<SuggestAllBean> searchCarPlace(@QueryMap Map<String, Object> params, @Header("Cache-Control") String cacheControl);

    /**
     * Car city list, with a per-call Cache-Control header.
     */
    @GET("https://www.trip-app.example/car_citys")
    Observable<CarCityEntity> carCitys(@QueryMap Map<String, Object> params, @Header("Cache-Control") String cacheControl);

    /**
     * Airport list, with a per-call Cache-Control header.
     */
    @GET("https://www.trip-app.example/car_airports")
    Observable<AirportsEntity> airports(@QueryMap Map<String, Object> params, @Header("Cache-Control") String cacheControl);

    /**
     * Nearby cities, with a per-call Cache-Control header.
     */
    @GET("https://www.trip-app.example/car_near_citys")
    Observable<CharterNearCityEntity> charterNearCity(@QueryMap Map<String, Object> params, @Header("Cache-Control") String cacheControl);

    /**
     * Decodes car_search into SearchCarBean. carSearch1 below hits the same path.
     */
    @GET("https://www.trip-app.example/car_search")
    Observable<SearchCarBean> carSearch(@QueryMap Map<String, Object> params);

    /**
     * Same path as carSearch but delivered as raw text, which needs a converter that can produce
     * String.
     */
    @GET("https://www.trip-app.example/car_search")
    Observable<String> carSearch1(@QueryMap Map<String, Object> params);

    /**
     * Form POST decoded into TransferOrderEntity, the same type carOrderDetail returns.
     */
    @FormUrlEncoded
    @POST("https://www.trip-app.example/car_order_create")
    Observable<TransferOrderEntity> transferOrderCreate(@FieldMap Map<String, Object> params);

    /**
     * Query GET sharing TransferOrderEntity with transferOrderCreate.
     */
    @GET("https://www.trip-app.example/car_order_detail")
    Observable<TransferOrderEntity> carOrderDetail(@QueryMap Map<String, Object> params);

    /**
     * Order list, decoded into TransferOrderAllEntity.
     */
    @GET("https://www.trip-app.example/car_orders")
    Observable<TransferOrderAllEntity> carOrders(@QueryMap Map<String, Object> params);

    /**
     * Form POST whose reply carries only BaseEntity.
     */
    @FormUrlEncoded
    @POST("https://www.trip-app.example/car_order_cancel")
    Observable<BaseEntity> carOrderCancel(@FieldMap Map<String, Object> params);


    /**
     * Goes to an outside translation API rather than the app server, so every parameter that
     * service needs must come in the map.
     */
    @GET("http://api.fanyi.baidu.com/api/trans/vip/translate")
    Observable<TranslateBean> translate(@QueryMap Map<String, Object> params, @Header("Cache-Control") String cacheControl);

    /**
     * Outside exchange-rate endpoint, decoded into ExchangeBean, with a per-call Cache-Control
     * header.
     */
    @GET("http://finance.yahoo.com/webservice/v1/symbols/allcurrencies/quote")
    Observable<ExchangeBean> exchangeAll(@QueryMap Map<String, Object> params, @Header("Cache-Control") String cacheControl);

    /**
     * Hot searches, with a per-call Cache-Control header.
     */
    @GET("https://www.trip-app.example/hotsearch")
    Observable<HotSearchBean> hotSearch(@QueryMap Map<String, Object> params, @Header("Cache-Control") String cacheControl);

    /**
     * Same favours path and reply type as allFavour.
     */
    @GET("https://www.trip-app.example/favours")
    Observable<AllFavourBean> getAllFavour(@QueryMap Map<String,Object> params);

    /**
     * Relative path resolved against the base URL, with a Cache-Control header.
     */
    @GET("iteminfo")
    Observable<ItemInfoBean> itemInfo(@QueryMap Map<String, Object> params, @Header("Cache-Control") String cacheControl);

    /**
     * Relative path resolved against the base URL, decoded into ItemTagsBean.
     */
    @GET("itemtags")
    Observable<ItemTagsBean> itemtags(@QueryMap Map<String, Object> params, @Header("Cache-Control") String cacheControl);

    /**
     * Relative path; yet another call decoded into PlacesBean.
     */
    @GET("rental_places")
    Observable<PlacesBean> rentalPlaces(@QueryMap Map<String, Object> params, @Header("Cache-Control") String cacheControl);

    /**
     * Flight search, with a per-call Cache-Control header.
     */
    @GET("https://www.trip-app.example/flight_search")
    Observable<FlightInfoBean> flightInfo(@QueryMap Map<String, Object> params, @Header("Cache-Control") String cacheControl);

    /**
     * Sale item detail, decoded into SaleItemDetailBean.
     */
    @GET("https://www.trip-app.example/saleitem_detail")
    Observable<SaleItemDetailBean> productSaleItemDetail(@QueryMap Map<String, Object> params, @Header("Cache-Control") String cacheControl);

    /**
     * Sale item limits, decoded into SaleItemLimitBean.
     */
    @GET("https://www.trip-app.example/saleitem_limit")
    Observable<SaleItemLimitBean> saleItemLimit(@QueryMap Map<String, Object> params, @Header("Cache-Control") String cacheControl);

    /**
     * Item sites, decoded into ItemSitesBean.
     */
    @GET("https://www.trip-app.example/item_sites")
    Observable<ItemSitesBean> itemSites(@QueryMap Map<String, Object> params, @Header("Cache-Control") String cacheControl);

    /**
     * Outside social-platform profile endpoint; access parameters come from the map.
     */
    @GET("https://api.weibo.com/2/users/show.json")
    Observable<SinaUserInfoBean> getSinaInfo(@QueryMap Map<String, Object> params, @Header("Cache-Control") String cacheControl);

    /**
     * Outside social-platform profile endpoint; reply decoded into QZoneInfoBean.
     */
    @GET("https://graph.qq.com/user/get_user_info")
    Observable<QZoneInfoBean> getQZoneInfo(@QueryMap Map<String, Object> params, @Header("Cache-Control") String cacheControl);

    /**
     * Weather lookup with no Cache-Control argument.
     */
    @GET("https://www.trip-app.example/place_weather")
    Observable<WeatherBean> cityWeather(@QueryMap Map<String, Object> params);

    /**
     * Relative path resolved against the base URL, decoded into ReviewBean.
     */
    @GET("reviews")
    Observable<ReviewBean> reviews(@QueryMap Map<String, Object> params, @Header("Cache-Control") String cacheControl);

    /**
     * Relative path, decoded into ReviewTagsBean.
     */
    @GET("reviewtags")
    Observable<ReviewTagsBean> reviewTags(@QueryMap Map<String, Object> params, @Header("Cache-Control") String cacheControl);

    /**
     * Form POST answered with BaseEntity.
     */
    @FormUrlEncoded
    @POST("https://www.trip-app.example/feedback")
    Observable<BaseEntity> feedBack(@FieldMap Map<String, Object> params);

    /**
     * Cancel, pay and create all decode into HotelOrderBean, the same type as the order detail.
     */
    @FormUrlEncoded
    @POST("https://www.trip-app.example/hotel_order_cancel")
    Observable<HotelOrderBean> hotelOrderCancel(@FieldMap Map<String, Object> params);

    /**
     * Form POST sharing HotelOrderBean with the other hotel order calls.
     */
    @FormUrlEncoded
    @POST("https://www.trip-app.example/hotel_order_pay")
    Observable<HotelOrderBean> hotelOrderPay(@FieldMap Map<String, Object> params);

    /**
     * Form POST sharing HotelOrderBean with the other hotel order calls.
     */
    @FormUrlEncoded
    @POST("https://www.trip-app.example/hotel_order_create")
    Observable<HotelOrderBean> creatHotelOrder(@FieldMap Map<String, Object> params);

    /**
     * List reply uses OrderHotelBean, a different type from the single-order HotelOrderBean.
     */
    @GET("https://www.trip-app.example/hotel_orders")
    Observable<OrderHotelBean> hotelOrders(@QueryMap Map<String, Object> params);

    /**
     * Query GET decoded into HotelOrderBean.
     */
    @GET("https://www.trip-app.example/hotel_order_detail")
    Observable<HotelOrderBean> hotelOrderDetail(@QueryMap Map<String, Object> params);

    /**
     * Cancellation tips, decoded into CancelTipsBean.
     */
    @GET("https://www.trip-app.example/hotel_order_canceltips")
    Observable<CancelTipsBean> hotelOrderCanceltips(@QueryMap Map<String, Object> params);

    /**
     * Hotel price, with no Cache-Control argument.
     */
    @GET("https://www.trip-app.example/hotel_price")
    Observable<HotelPriceBean> getHotelPrice(@QueryMap Map<String, Object> params);

    /**
     * Hotel rooms, with a per-call Cache-Control header.
     */
    @GET("https://www.trip-app.example/hotel_rooms")
    Observable<RoomsBean> getHotelRooms(@QueryMap Map<String, Object> params, @Header("Cache-Control") String cacheControl);

    /**
     * Hotel sites, with a per-call Cache-Control header.
     */
    @GET("https://www.trip-app.example/hotel_sites")
    Observable<HotelPlatformBean> getHotelSites(@QueryMap Map<String, Object> params, @Header("Cache-Control") String cacheControl);

    /**
     * Relative path resolved against the base URL, decoded into PlacesBean.
     */
    @GET("place_near")
    Observable<PlacesBean> placeNear(@QueryMap Map<String, Object> params, @Header("Cache-Control") String cacheControl);

    /**
     * Product modules, decoded into ModuleBean.
     */
    @GET("https://www.trip-app.example/product_modules")
    Observable<ModuleBean> productModules(@QueryMap Map<String, Object> params);

    /**
     * Create, cancel and detail all decode into ProductOrderBean.
     */
    @FormUrlEncoded
    @POST("https://www.trip-app.example/product_order_create")
    Observable<ProductOrderBean> productOrderCreate(@FieldMap Map<String, Object> params);

    /**
     * Form POST sharing ProductOrderBean with create and detail.
     */
    @FormUrlEncoded
    @POST("https://www.trip-app.example/product_order_cancel")
    Observable<ProductOrderBean> productOrderCancel(@FieldMap Map<String, Object> params);

    /**
     * Query GET decoded into ProductOrderBean.
     */
    @GET("https://www.trip-app.example/product_order_detail")
    Observable<ProductOrderBean> productOrderDetail(@QueryMap Map<String, Object> params);

    /**
     * List reply uses ProductListBean rather than ProductOrderBean.
     */
    @GET("https://www.trip-app.example/product_orders")
    Observable<ProductListBean> productOrders(@QueryMap Map<String, Object> params);

    /**
     * Form POST answered with BaseEntity.
     */
    @FormUrlEncoded
    @POST("https://www.trip-app.example/order_delete")
    Observable<BaseEntity> orderDelete(@FieldMap Map<String, Object> params);

    /**
     * Reply delivered as raw String, left to the caller to interpret.
     */
    @FormUrlEncoded
    @POST("https://www.trip-app.example/get_charge")
    Observable<String> getCharge(@FieldMap Map<String, Object> params);

    /**
     * Coupon list, decoded into CouponsBean.
     */
    @GET("https://www.trip-app.example/coupons")
    Observable<CouponsBean> getCoupons(@QueryMap Map<String, Object> params);

    /**
     * Coupon check, decoded into CouponCheckBean.
     */
    @GET("https://www.trip-app.example/coupon_check")
    Observable<CouponCheckBean> couponCheck(@QueryMap Map<String, Object> params);

    /**
     * State-changing call made as a GET, answered with BaseEntity.
     */
    @GET("https://www.trip-app.example/coupon_fetch")
    Observable<BaseEntity> couponFetch(@QueryMap Map<String, Object> params);

    /**
     * Country area codes, with a per-call Cache-Control header.
     */
    @GET("https://www.trip-app.example/country_area")
    Observable<CountryCodeEntity> countryArea(@QueryMap Map<String, Object> params, @Header("Cache-Control") String cacheControl);

    /**
     * 登录模块
     * connect 绑定用户信息
     */
    @FormUrlEncoded
    @POST("https://www.trip-app.example/connect")
    Observable<LoginBean> connect(@FieldMap Map<String, Object> params);

    /**
     * 登录模块
     * unconnect 解绑第三方
     */
    @FormUrlEncoded
    @POST("https://www.trip-app.example/unconnect")
    Observable<LoginBean> unConnect(@FieldMap Map<String, Object> params);

    /**
     * 登录模块
     * set user info
     */
    @FormUrlEncoded
    @POST("https://www.trip-app.example/setuserinfo")
    Observable<LoginBean> setUserInfo(@FieldMap Map<String, Object> params);

    /**
     * 登录模块
     * login 用户登录
     */
    @FormUrlEncoded
    @POST("https://www.trip-app.example/login")
    Observable<LoginBean> login(@FieldMap Map<String, Object> params);

    /**
     * setuserinfo 设置个人信息
     */
    @FormUrlEncoded
    @POST("https://www.trip-app.example/setuserinfo")
    Observable<LoginBean> resetPhone(@FieldMap Map<String, Object> params);

    /**
     * 登录模块
     * user info 用户信息
     */
    @GET("https://www.trip-app.example/userinfo")
    Observable<UserInfoBean> getUserInfo(@QueryMap Map<String, Object> params);

    /**
     * 登陆微信换取凭证
     */
    @GET("https://api.weixin.qq.com/sns/oauth2/access_token")
    Observable<WechatTokenBean> getWechatToken(@QueryMap Map<String, Object> params);

    /**
     * 登录模块
     * 微信登陆
     */
    @FormUrlEncoded
    @POST("https://api.weixin.qq.com/sns/userinfo")
    Observable<WxBean> wechatLogin(@FieldMap Map<String, Object> params);

    /**
     * 登录模块
     * get_rongcloud_token 获取融云聊天的token值
     */
    @GET("https://www.trip-app.example/get_rongcloud_token")
    Observable<TokenBean> get_rongcloud_token(@QueryMap Map<String, Object> params,@Header("Cache-Control") String cacheControl);

    /**
     * 登陆注册模块
     * register 注册接口
     */
    @FormUrlEncoded
    @POST("https://www.trip-app.example/reg")
    Observable<ResponseBody> register(@FieldMap Map<String, Object> params);

    /**
     * product 详情
     */
    @GET("https://www.trip-app.example/product")
    Observable<ProductDetailBean> productDetail(@QueryMap Map<String, Object> params, @Header("Cache-Control") String cacheControl);

    /**
     * place 档案景点信息
     */
    @GET("place_pois")
    Observable<PlacePoisBean> placePois(@QueryMap Map<String, Object> params, @Header("Cache-Control") String cacheControl);

    /**
     * place 档案产品信息
     */
    @GET("https://www.trip-app.example/place_products")
    Observable<PlaceProductBean> placeProducts(@QueryMap Map<String, Object> params, @Header("Cache-Control") String cacheControl);

    /**
     * City days, decoded into CityDaysBean.
     */
    @GET("https://www.trip-app.example/city_days")
    Observable<CityDaysBean> cityDays(@QueryMap Map<String, Object> params);

    /**
     * Relative path; another call decoded into PlacesBean.
     */
    @GET("places")
    Observable<PlacesBean> places(@QueryMap Map<String, Object> params, @Header("Cache-Control") String cacheControl);


    /**
     * Third method on the relative search path, this one decoding into AttractionsBean.
     */
    @GET("search")
    Observable<AttractionsBean> searchAttraction(@QueryMap Map<String, Object> params, @Header("Cache-Control") String cacheControl);

    /**
     * Place product modules, with a per-call Cache-Control header.
     */
    @GET("https://www.trip-app.example/place_product_modules")
    Observable<PlaceModuleBean> placeModule(@QueryMap Map<String, Object> params, @Header("Cache-Control") String cacheControl);

    /**
     * Product cities, with a per-call Cache-Control header.
     */
    @GET("https://www.trip-app.example/product_citys")
    Observable<PlaceCitysBean> placeCitys(@QueryMap Map<String, Object> params, @Header("Cache-Control") String cacheControl);

    /**
     * Relative path resolved against the base URL, decoded into PhotoBean.
     */
    @GET("photos")
    Observable<PhotoBean> photos(@QueryMap Map<String, Object> params, @Header("Cache-Control") String cacheControl);

    /**
     * Form POST answered with BaseEntity; the logging calls differ only by path.
     */
    @FormUrlEncoded
    @POST("https://www.trip-app.example/logs")
    Observable<BaseEntity> logs(@FieldMap Map<String, Object> params);

    /**
     * Same form POST shape as logs, on its own path.
     */
    @FormUrlEncoded
    @POST("https://www.trip-app.example/log_events")
    Observable<BaseEntity> uploadEvent(@FieldMap Map<String, Object> params);

    /**
     * Same form POST shape as logs, on its own path.
     */
    @FormUrlEncoded
    @POST("https://www.trip-app.example/log_pages")
    Observable<BaseEntity> uploadPage(@FieldMap Map<String, Object> params);

    /**
     * Overloads Object.notify() by taking a map. A call with no arguments still resolves to the
     * final monitor method, so every call must pass the map.
     */
    @GET("https://www.trip-app.example/notifys")
    Observable<NotifyBean> notify(@QueryMap Map<String, Object> params);

    /**
     * Notification check, decoded into BadgeBean.
     */
    @GET("https://www.trip-app.example/notify_check")
    Observable<BadgeBean> notifyCheck(@QueryMap Map<String, Object> params);

    /**
     * State-changing call made as a GET, answered with BaseEntity.
     */
    @GET("https://www.trip-app.example/notify_read")
    Observable<BaseEntity> notifyRead(@QueryMap Map<String, Object> params);

}
