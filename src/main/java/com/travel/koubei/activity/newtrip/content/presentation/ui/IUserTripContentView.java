package com.travel.koubei.activity.newtrip.content.presentation.ui;

import com.travel.koubei.activity.newtrip.content.UserTripContentActivity;
import com.travel.koubei.adapter.tripcontent.bean.DayBean;
import com.travel.koubei.adapter.tripcontent.bean.HotelBean;
import com.travel.koubei.adapter.tripcontent.bean.PlaceBean;
import com.travel.koubei.bean.AddableDayBean;
import com.travel.koubei.bean.CitySelectBean;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.bean.entity.UserTripEntity;

import java.util.List;

/**
 * View contract the trip-content presenter drives. Each method is a UI reaction to one presenter
 * event.
 */
public interface IUserTripContentView {
    void mapAllDayJsonString(String json, String dayString, UserTripContentActivity.AfterShowMapCallBack callBack);

    /**
     * isShowNaviButton is passed straight through to the map rendering. The callback lets the caller
     * continue after the map has shown the data.
     */
    void mapDayJsonString(String json, UserTripContentActivity.AfterShowMapCallBack callBack, boolean isShowNaviButton);
    void onDrivingSelected();
    void onBusSelected();
    void onWalkSelected();
    /**
     * Called when the city being added is already in the trip.
     */
    void onAddedCityDuplicate();
    //景点重复
    void onPlaceDuplicate();
    void onMessageShow( String message);
    /**
     * 显示加入行程列表
     */
    void listActivity(UserTripEntity oldTrip);

    /**
     * 显示用户行程设置
     */
    void settingActivity(UserTripEntity oldTrip, List<List<UserTripContentEntity>> placeList);

    /**
     * 添加景点
     */
    void addPlaceActivity(List<CitySelectBean> cityList, List<List<UserTripContentEntity>> placeList, List<UserTripContentEntity> hotelList);

    /**
     * 景点优化
     */
    void optimizeActivity(List<List<UserTripContentEntity>> placeList, List<UserTripContentEntity> hotelList,
                          String tripId, String citys, String cityList,final int compat);

    /**
     * 跳转推荐界面
     * @param isShowChoose whether a dialog first asks for the day; otherwise day 0 is sent
     * @param placeString the trip's places, sent as "planlist"
     * @param hotelString the trip's hotels, sent as "hotels"
     * @param tripId sent as "tripid"
     * @param citys the trip's cities, sent as "citys"
     * @param cityList the days of each city, sent as "cityList"
     * @param totalDay the number of days the dialog offers
     * @param isGotoPreference opens the preference setting instead of the recommendation
     * @param preferences the trip's preference values, sent as "preference"
     */
    void recommendActivity(boolean isShowChoose, String placeString, String hotelString, String tripId, String citys, String cityList, final int totalDay, final boolean isGotoPreference, String[] preferences);

    /**
     * 结束页面
     */
    void finishActivity();

    /**
     * 添加其他选择
     */
    void addChooseDialog();

    /**
     * 初始化适配器
     */
    void initAdapter(List<DayBean> dayBeens, List<PlaceBean> placeBeens,
                     List<HotelBean> hotelBeens, String name, String citys, String cover);


    /**
     * pos is the position the user asked to delete. Deletion itself waits for the dialog's
     * confirmation.
     */
    void showDeleteDayDialog(int pos);

    void refreshAdapter(List<DayBean> dayBeens, List<PlaceBean> placeBeens,
                        List<HotelBean> hotelBeens);

    void showHotelDialog(List<AddableDayBean> days, int startDay);

    /**
     * 展示某天之间的交通方式
     */
    void showTrafficDay(String text);

    void jumpDay(int day);

    /**
     * Receives the full lists again, so the view can rebuild the selected day from them rather
     * than from its own state.
     */
    void dayClickChanged(int position, List<DayBean> dayBeens, List<PlaceBean> placeBeens,
                         List<HotelBean> hotelBeens);

    void refreshTrafficText(int day, int position);

    void showAddableDialog(List<AddableDayBean> dayBeanGroup);

    void showCannotOptimize();

    void delete(List<DayBean> dayBeens, List<PlaceBean> placeBeens,
                List<HotelBean> hotelBeens, int pos);

    void refreshScroll(int total, int select);

    /**
     * from and to are positions in the lists, applied after a drag has paused.
     */
    void swapPaused(List<DayBean> dayBeens, List<PlaceBean> placeBeens,
                    List<HotelBean> hotelBeens, int from, int to);

    void startLoading();

    void successfullLoading();

    void showNoWifi();

    void closeOpenedItem();

    void changePlaceActivity(String placeString, String hotelString, int day, String citys, String cityList, String module, String recordId);

    void setTitle(String tripName);
}
