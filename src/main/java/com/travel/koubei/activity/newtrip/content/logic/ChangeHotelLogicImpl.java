/*
 * Replaces the hotel for one night and refreshes the city names of the days it touches. The night
 * stay on `day` and the morning (non-night) entry on day + 1 are both replaced with clones of the
 * new hotel entity. This is done in both the normal and the shrink hotel lists. It then removes
 * the old record from, and adds the new one to, the city maps of `day` and of the following day if
 * there is one. The result is carried only by mutating the passed lists; an empty list is
 * returned.
 */
package com.travel.koubei.activity.newtrip.content.logic;

import com.travel.koubei.adapter.tripcontent.bean.DayBean;
import com.travel.koubei.adapter.tripcontent.bean.HotelBean;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.http.common.domain.repository.IListSyncRepository;

import java.util.ArrayList;
import java.util.List;

public class ChangeHotelLogicImpl implements IListSyncRepository {
    private UserTripContentEntity hotelEntity;
    private int day;
    private List<DayBean> dayBeans;
    private List<HotelBean> hotels;
    private List<HotelBean> shrinkHotels;

    public ChangeHotelLogicImpl(UserTripContentEntity hotelEntity,
                                int day,
                                List<DayBean> dayBeans,
                                List<HotelBean> hotels,
                                List<HotelBean> shrinkHotels) {
        this.hotelEntity = hotelEntity;
        this.day = day;
        this.dayBeans = dayBeans;
        this.hotels = hotels;
        this.shrinkHotels = shrinkHotels;
    }

    @Override
    public List getList() {

        // 查找要替换的记录并替换
        String preRecordId = null;

        // Example with day = 3: night entries of day 3 and morning entries of day 4 are replaced.
        // The scan stops at the first entry with day 5 or later.
        for (HotelBean hotel : hotels) {
            if ((hotel.getEntity().getDay() == day && hotel.isNight())
                    || (hotel.getEntity().getDay() == day + 1 && !hotel.isNight())) {
                // Only the last matched record id is kept. If nothing matches, null is passed on
                // to updateDayMap.
                preRecordId = hotel.getEntity().getRecordId();
                // Each bean gets its own clone, so the setDay below changes neither hotelEntity
                // nor the other beans.
                hotel.setEntity(hotelEntity.clone());
                // A night entry stays on `day`, and a morning entry moves to day + 1.
                hotel.getEntity().setDay(day + (hotel.isNight() ? 0 : 1));
            } else if (hotel.getEntity().getDay() > day + 1) {
                break;
            }
        }

        for (HotelBean hotel : shrinkHotels) {
            if ((hotel.getEntity().getDay() == day && hotel.isNight())
                    || (hotel.getEntity().getDay() == day + 1 && !hotel.isNight())) {
                preRecordId = hotel.getEntity().getRecordId();
                hotel.setEntity(hotelEntity.clone());
                hotel.getEntity().setDay(day + (hotel.isNight() ? 0 : 1));
            } else if (hotel.getEntity().getDay() > day + 1) {
                break;
            }
        }

        String recordId = hotelEntity.getRecordId();
        String city = TripContentLogicUtil.getCity(hotelEntity);
        // day is 1-based, so index day - 1 is the changed night's day.
        TripContentLogicUtil.updateDayMap(dayBeans.get(day - 1).getCityNames(), preRecordId);
        TripContentLogicUtil.addCities(dayBeans.get(day - 1).getCityNames(), recordId, city);
        dayBeans.get(day - 1).setCities(TripContentLogicUtil.getCities(dayBeans.get(day - 1).getCityNames()));
        // Only a day that is not the last has a following morning to update. That day uses
        // addCitiesPre instead of addCities.
        if (day < dayBeans.size()) {
            TripContentLogicUtil.updateDayMap(dayBeans.get(day).getCityNames(), preRecordId);
            TripContentLogicUtil.addCitiesPre(dayBeans.get(day).getCityNames(), recordId, city);
            dayBeans.get(day).setCities(TripContentLogicUtil.getCities(dayBeans.get(day).getCityNames()));
        }
        return new ArrayList();
    }
}
