/*
 * Builds the first editing lists of a trip from raw entities: one place list per day, one night
 * hotel per day, a departure date and an optional JSON city plan. getList numbers each entity by
 * day and turns each night hotel into a night bean on its day plus a cloned morning bean on the
 * next day. It also collects a (recordId, city) list for each day, then makes one DayBean per day
 * with a consecutive date and its cities. The entities passed in are changed in place.
 */
package com.travel.koubei.activity.newtrip.content.logic;

import android.annotation.SuppressLint;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.travel.koubei.adapter.tripcontent.bean.DayBean;
import com.travel.koubei.adapter.tripcontent.bean.HotelBean;
import com.travel.koubei.adapter.tripcontent.bean.PlaceBean;
import com.travel.koubei.bean.CitySelectBean;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.http.common.domain.repository.IListSyncRepository;
import com.travel.koubei.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 转化源源数据--获取初始化的集合
 */
public class ConvertInitDataLogicImpl implements IListSyncRepository {

    /**
     * One inner list per day, in day order; its size sets the number of days.
     */
    private List<List<UserTripContentEntity>> placeLists;
    /**
     * Element i is the hotel for the night of day i + 1, or null for none; it must not be longer
     * than placeLists, or cityLists.get(day - 1) goes out of range.
     */
    private List<UserTripContentEntity> hotelList;
    private String departure;
    private String cityList;

    public ConvertInitDataLogicImpl(List<List<UserTripContentEntity>> placeLists, List<UserTripContentEntity> hotelList,
                                    String departure, String cityList) {
        this.placeLists = placeLists;
        this.hotelList = hotelList;
        this.departure = departure;
        this.cityList = cityList;
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    public List getList() {

        List<List> list = new ArrayList<>();
        List<DayBean> rightDays = new ArrayList<>();
        List<PlaceBean> places = new ArrayList<>();
        List<HotelBean> hotels = new ArrayList<>();

        /** 城市的那条数据 */
        List<List<Pair<String, String>>> cityLists = new ArrayList<>();

        final int TOTAL_DAY = placeLists.size();

        /** 转换地点 */
        List<UserTripContentEntity> placeList;
        for (int i = 0; i < placeLists.size(); i++) {
            placeList = placeLists.get(i);
            // The (recordId, city) pairs of this day: places first, then the night hotel appended
            // and the previous night's hotel put at the front.
            List<Pair<String, String>> cityMap = new ArrayList<>();
            for (UserTripContentEntity place: placeList) {
                PlaceBean placeBean = new PlaceBean();
                placeBean.setEntity(place);
                place.setDay(i+1);
                place.setNewTag(0);
                places.add(placeBean);

                cityMap.add(new Pair<>(place.getRecordId(), TripContentLogicUtil.getCity(place)));
            }
            cityLists.add(cityMap);
        }

        /** 转换酒店*/
        UserTripContentEntity hotel;
        for (int i = 0; i < hotelList.size(); i++) {
            hotel = hotelList.get(i);
            if (hotel != null) {
                hotel.setDay(i+1);

                HotelBean hotelBean = new HotelBean();
                hotelBean.setEntity(hotel);
                hotelBean.setIsNight(true);
                hotels.add(hotelBean);

                int day = hotel.getDay();
                List<Pair<String, String>> cityMap = cityLists.get(day-1);
                cityMap.add(new Pair<>(hotel.getRecordId(), TripContentLogicUtil.getCity(hotel)));

                // No clone is made on the last day, since no day follows it; the clone keeps
                // isNight unset and so acts as the next day's morning hotel.
                if (day < TOTAL_DAY) {
                    UserTripContentEntity morningHotel = hotel.clone();
                    morningHotel.setDay(day + 1);

                    HotelBean hotelBean1 = new HotelBean();
                    hotelBean1.setEntity(morningHotel);
                    hotels.add(hotelBean1);

                    List<Pair<String, String>> cityMap1 = cityLists.get(day);
                    // Index 0 puts the morning hotel ahead of the next day's places. For example,
                    // a hotel for night 1 of 3 days is the last city of day 1 and the first city
                    // of day 2.
                    cityMap1.add(0, new Pair<>(hotel.getRecordId(), TripContentLogicUtil.getCity(hotel)));
                }
            }
        }

        /** 转换天*/

        Date firstDate = null;
        try {
            // departure must be in yyyy-MM-dd form; day 1 takes this date.
            firstDate = new SimpleDateFormat("yyyy-MM-dd").parse(departure);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar firstCalendar = Calendar.getInstance();
        firstCalendar.setTime(firstDate);

        for (int i = 1; i <= TOTAL_DAY; i++) {
            DayBean dayBean = new DayBean();

            dayBean.setDay(i);
            dayBean.setIsChangeable(false);
            dayBean.setIsShrink(false);
            dayBean.setYear(firstCalendar.get(Calendar.YEAR));

            int month = firstCalendar.get(Calendar.MONTH) + 1;
            int day = firstCalendar.get(Calendar.DAY_OF_MONTH);

            // Month 3 and day 7 give "03.07"; the year is kept apart in setYear, and Calendar.add
            // rolls over month and year ends.
            dayBean.setDate((month < 10 ? "0" : "") + month + "." + (day < 10 ? "0" : "") + day);
            firstCalendar.add(Calendar.DAY_OF_MONTH, 1);

            dayBean.setCities(TripContentLogicUtil.getCities(cityLists.get(i-1)));
            dayBean.setCityNames(cityLists.get(i-1));

            rightDays.add(dayBean);
        }

        // Callers read by position: 0 days, 1 places, 2 hotels, 3 the city plan only when cityList
        // is not null.
        list.add(rightDays);
        list.add(places);
        list.add(hotels);

        if (cityList != null) {
            List<CitySelectBean> cityDays = JSON.parseArray(cityList, CitySelectBean.class);

            DayBean dayBean;
            CitySelectBean citySelectBean;

            // currentPos is the plan entry in use and currentDay counts days already given to it:
            // entries A (2 days) and B (1 day) give day 1 A, day 2 A, day 3 B. The plan's day
            // counts must cover TOTAL_DAY, or cityDays.get goes out of range.
            int currentPos = 0;
            int currentDay = 0;

            for (int i = 0; i < TOTAL_DAY; i ++) {
                dayBean = rightDays.get(i);
                citySelectBean = cityDays.get(currentPos);

                dayBean.setFixCity(StringUtils.getLanguageString(citySelectBean.getName_cn(), citySelectBean.getName()));

                currentDay ++;
                if (currentDay >= citySelectBean.getDays()) {
                    currentDay = 0;
                    currentPos ++;
                }
            }

            list.add(cityDays);
        }

        return list;
    }
}
