/*
 * Collects one day's entities in route order: morning hotels first, then the day's places in list
 * order, then the night hotel. The day's shrink flag decides whether the shrink lists or the
 * expanded lists are read. setDay must be called before getList, because day starts at 0 and
 * days.get(day - 1) would fail.
 */
package com.travel.koubei.activity.newtrip.content.logic;

import com.travel.koubei.adapter.tripcontent.bean.DayBean;
import com.travel.koubei.adapter.tripcontent.bean.HotelBean;
import com.travel.koubei.adapter.tripcontent.bean.PlaceBean;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.http.common.domain.repository.IListSyncRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取天路线，按照时间顺序排序
 */
public class DayRouteLogicImpl implements IListSyncRepository {

    private List<DayBean> days;
    private List<HotelBean> hotels, shrinkHotels;
    private List<PlaceBean> places, shrinkPlaces;

    /** 当前天数*/
    private int day;

    public DayRouteLogicImpl(List<DayBean> days, List<HotelBean> hotels,
                             List<HotelBean> shrinkHotels, List<PlaceBean> places,
                             List<PlaceBean> shrinkPlaces) {

        this.days = days;
        this.hotels = hotels;
        this.shrinkHotels = shrinkHotels;
        this.places = places;
        this.shrinkPlaces = shrinkPlaces;
    }

    public void setDay(int day) {
        this.day = day;
    }

    @Override
    public List getList() {
        List<UserTripContentEntity> list = new ArrayList<>();
        List<HotelBean> tempHotels = new ArrayList<>();

        // Only one pair of lists is read, so a day's entities are expected in the lists that match
        // its shrink flag.
        if (days.get(day-1).isShrink()) {
            for (HotelBean hotelBean: shrinkHotels) {
                if (hotelBean.getEntity().getDay() == day) {
                    tempHotels.add(hotelBean);
                }
            }

            for (PlaceBean placeBean: shrinkPlaces) {
                if (placeBean.getDay() == day) {
                    list.add(placeBean.getEntity());
                }
            }
        } else {
            for (HotelBean hotelBean: hotels) {
                if (hotelBean.getEntity().getDay() == day) {
                    tempHotels.add(hotelBean);
                }
            }

            for (PlaceBean placeBean: places) {
                if (placeBean.getDay() == day) {
                    list.add(placeBean.getEntity());
                }
            }
        }

        for (HotelBean hotelBean: tempHotels) {
            if (hotelBean.isNight()) {
                list.add(hotelBean.getEntity());
            } else {
                // Index 0 puts morning hotels before the places; if there were two, the later one
                // would end up first.
                list.add(0, hotelBean.getEntity());
            }
        }

        return list;
    }
}
