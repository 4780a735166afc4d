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
    void mapAllDayJsonString(String json, String tripId, UserTripContentActivity.AfterShowMapCallBack callBack);

    /**
     * addReverse is passed straight through to the map rendering. The callback lets the caller
     * continue after the map has shown the data.
     */
    void mapDayJsonString(String json, UserTripContentActivity.AfterShowMapCallBack callBack, boolean addReverse);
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
    void settingActivity(UserTripEntity oldTrip, List<List<UserTripContentEntity>> removeEntityMap);

    /**
     * 添加景点
     */
    void addPlaceActivity(List<CitySelectBean> cityList, List<List<UserTripContentEntity>> removeEntityMapCopy, List<UserTripContentEntity> selectedEntityArray);

    /**
     * 景点优化
     */
    void optimizeActivity(List<List<UserTripContentEntity>> removeEntityMapCopy, List<UserTripContentEntity> selectedEntityArray,
                          String startDate, String endDate, String selectedDayName,final int mCurrentPanel);

    /**
     * 跳转推荐界面
     * @param isRecommend 是否是推荐，否则是搜索
     * @param cityId 城市的id或者搜索的文字
     * @param cityName 城市的名字
     * @param key 接口验证需要的key
     * @param day 需要获取的推荐是第几天的推荐。如果在完全模式下这项是始终是全天的天数
     * @param isOneDay 当前模式是单天模式还是整个行程模式
     * @param blacklist 过滤列表,第一项是经度，第二项是纬度
     */
    void recommendActivity(boolean isRecommend, String cityId, String cityName, String key, String startDate, String endDate, final int day, final boolean isOneDay, String[] blacklist);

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
                     List<HotelBean> hotelBeens, String selectDayName, String startTime, String endTime);


    /**
     * pos is the position the user asked to delete. Deletion itself waits for the dialog's
     * confirmation.
     */
    void showDeleteDayDialog(int pos);

    void refreshAdapter(List<DayBean> dayBeens, List<PlaceBean> placeBeens,
                        List<HotelBean> hotelBeens);

    void showHotelDialog(List<AddableDayBean> days, int position);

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

    void refreshTrafficText(int day, int trafficType);

    void showAddableDialog(List<AddableDayBean> dayBeanGroup);

    void showCannotOptimize();

    void delete(List<DayBean> dayBeens, List<PlaceBean> placeBeens,
                List<HotelBean> hotelBeens, int pos);

    void refreshScroll(int scrollBottom, int realHeight);

    /**
     * from and to are positions in the lists, applied after a drag has paused.
     */
    void swapPaused(List<DayBean> dayBeens, List<PlaceBean> placeBeens,
                    List<HotelBean> hotelBeens, int from, int to);

    void startLoading();

    void successfullLoading();

    void showNoWifi();

    void closeOpenedItem();

    void changePlaceActivity(String placeId, String name, int buyMode, String lng, String lat, String city, String recommendBuyMode);

    void setTitle(String tripName);
}
