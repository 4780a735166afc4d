/*
 * Callback surface for the hotel, restaurant and attraction detail screen. Item, trip, review-tag
 * and favourite operations each report through a success and failure pair of methods. Hotel-only
 * methods push the price per date, the stay dates, the facilities and the booking sites. Every
 * method returns void and takes results as arguments, so an implementation reacts to data rather
 * than asking for it.
 */
package com.travel.koubei.activity.main.detail.presentation.ui;

import com.travel.koubei.activity.main.detail.domain.model.HotelFacility;
import com.travel.koubei.activity.main.detail.domain.model.LanguageString;
import com.travel.koubei.activity.main.detail.domain.model.Price;
import com.travel.koubei.bean.ItemInfoBean;
import com.travel.koubei.bean.entity.ReviewLabelEntity;
import com.travel.koubei.bean.entity.UserTripEntity;
import com.travel.koubei.bean.hotel.HotelPlatformBean;
import com.travel.koubei.bean.hotel.HotelPriceBean;

import java.util.List;

/**
 * service detail view
 * <p>
 * 酒店,餐厅,景点详情页面view接口
 */
public interface IServiceDetailView {

    void onDetailLoadSuccuess(ItemInfoBean.ItemEntity entity);

    void onDetailLoadFailed(String error);

    void onTripEntityRetrieved(UserTripEntity entity);

    void onDistanceRetrieved(String distance);

    void onAddedTripListRetrieved(List<UserTripEntity> trips);

    void onTripEntityRetrieveFailed(String error);

    void onInfoLanguageRetrieved(LanguageString languageString);

    void onReviewTagLoadSuccuess(List<ReviewLabelEntity> list);

    void onReviewTagLoadFailed(String error);

    void onDeleteFavourSuccess();

    void onDeleteFavourFailed(String error);

    void onAddFavourSuccess();

    void onAddFavourFailed(String error);

    void onFirstAdd();

    void showMarketRecommendDialog();

    void onTripListRetrieved(List<UserTripEntity> list);

    /**
     * The trip is passed alongside its day list, so the handler has both without looking the trip
     * up again.
     */
    void onDayListRetrieved(List<String> dayList, UserTripEntity trip);

    void onFirstAddTrip();

    /**
     * This receives the domain Price model, which differs from the HotelPriceBean that
     * updateHotelPrice takes for a single date.
     */
    void onPriceRetrieved(Price priceBean);

    /**
     * 更新某日期下的入住信息
     */
    void updateHotelPrice(int position, HotelPriceBean priceBean);

    /**
     * The night count and the hotel's name are passed alongside the two dates, so the view does
     * not recompute the stay length itself.
     */
    void updateHotelTime(String checkinDate, String checkoutDate,
            int days, String hotelName);

    void onFacilityListRetrieved(List<HotelFacility> list);

    void initHotelPlatform(List<HotelPlatformBean.SitesEntity> sitesBeanList);
}
