/*
 * Deletes one day (1-based, given to the constructor) from a trip held as days plus expanded and
 * shrink lists of places and hotels, all changed in place. getList removes the DayBean and takes
 * one day from the matching city-plan entry. It then removes the day's places and night hotel from
 * the list pair that matches the removed day's shrink flag, and drops the hotel pairing that
 * crossed the removed day. Every later day, place and hotel has its day number lowered by one.
 * Later days get consecutive dates from the removed day's date and rebuilt city lists.
 */
package com.travel.koubei.activity.newtrip.content.logic;

import android.annotation.SuppressLint;
import android.util.Pair;

import com.travel.koubei.adapter.tripcontent.bean.DayBean;
import com.travel.koubei.adapter.tripcontent.bean.HotelBean;
import com.travel.koubei.adapter.tripcontent.bean.PlaceBean;
import com.travel.koubei.bean.CitySelectBean;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.http.common.domain.repository.IListSyncRepository;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 删除天逻辑
 */
public class DeleteDayLogicImpl implements IListSyncRepository {

    private List<DayBean> days;
    private List<HotelBean> hotels, shrinkHotels;
    private List<PlaceBean> places, shrinkPlaces;
    private List<CitySelectBean> citySelectBeans;

    /** 当前天数*/
    private int day;

    public DeleteDayLogicImpl(int day, List<DayBean> days, List<HotelBean> hotels,
                        List<HotelBean> shrinkHotels, List<PlaceBean> places,
                        List<PlaceBean> shrinkPlaces, List<CitySelectBean> citySelectBeans) {

        this.day = day;
        this.days = days;
        this.hotels = hotels;
        this.shrinkHotels = shrinkHotels;
        this.places = places;
        this.shrinkPlaces = shrinkPlaces;
        this.citySelectBeans = citySelectBeans;
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    public List getList() {

        List<PlaceBean> tempPlaces = new ArrayList<>();
        List<UserTripContentEntity> deletedEntities = new ArrayList<>();
        HotelBean tempHotelBean;

        // Removing first means days.size() is now the old count minus one: day <= days.size()
        // means a day followed the removed one, and day > days.size() (day == days.size() + 1)
        // means the last day was removed.
        DayBean dayBean = days.remove(day-1);
        int sumDay = 0;
        // Finds the plan entry whose running total first reaches day and takes one day from it,
        // dropping the entry at 0. For example, counts 2 and 3 with day 3 skip the first (total 2)
        // and turn the second into 2.
        for (int i = 0; i < citySelectBeans.size(); i ++) {
            CitySelectBean citySelectBean = citySelectBeans.get(i);
            sumDay += citySelectBean.getDays();

            if (sumDay  < day) continue;

            citySelectBean.setDays(citySelectBean.getDays() - 1);
            if (citySelectBean.getDays() == 0) {
                // The break right after the removal keeps the loop from reading a shifted index.
                citySelectBeans.remove(i);
            }

            break;
        }

        // Only the list pair matching the removed day's shrink flag is touched; places are
        // collected first and removed with removeAll, so the for-each list is not changed while it
        // runs.
        if (!dayBean.isShrink()) {
            /** 删除places */
            tempPlaces.clear();

            for (PlaceBean placeBean: places) {
                if (placeBean.getDay() == day) {
                    tempPlaces.add(placeBean);
                    deletedEntities.add(placeBean.getEntity());
                }
            }
            places.removeAll(tempPlaces);

            /** 删除hotels */
            for (int i = 0; i < hotels.size(); i++) {
                tempHotelBean = hotels.get(i);
                if (tempHotelBean.getEntity().getDay() == day && tempHotelBean.isNight()) {
                    hotels.remove(i);
                    deletedEntities.add(tempHotelBean.getEntity());
                    break;
                } else if (tempHotelBean.getEntity().getDay() == day && !tempHotelBean.isNight()) {
                    /** 删除的是最后一天，那么把早上的这家酒店给删除了*/
                    if (day == days.size() + 1) {
                        hotels.remove(i);
                        break;
                    }
                }
            }
        } else {
            tempPlaces.clear();

            for (PlaceBean placeBean: shrinkPlaces) {
                if (placeBean.getDay() == day) {
                    tempPlaces.add(placeBean);
                    deletedEntities.add(placeBean.getEntity());
                }
            }
            shrinkPlaces.removeAll(tempPlaces);

            for (int i = 0; i < shrinkHotels.size(); i++) {
                tempHotelBean = shrinkHotels.get(i);
                if (tempHotelBean.getEntity().getDay() == day && tempHotelBean.isNight()) {
                    shrinkHotels.remove(i);
                    deletedEntities.add(tempHotelBean.getEntity());
                    break;
                } else if (tempHotelBean.getEntity().getDay() == day && !tempHotelBean.isNight()) {
                    /** 删除的是最后一天，那么把早上的这家酒店给删除了*/
                    if (day == days.size() + 1) {
                        shrinkHotels.remove(i);
                        break;
                    }
                }
            }
        }

        /** 删除被删除的天的睡前那家并更新下一天的早上那家*/
        if (day <= days.size()) {
            // This is now the day that followed the removed one; its morning hotel, still dated
            // day + 1, came from the removed night hotel, so it is dropped from the list matching
            // this day's shrink flag.
            DayBean tempDayBean = days.get(day - 1);
            if (!tempDayBean.isShrink()) {
                for (int i = 0; i < hotels.size(); i++) {
                    tempHotelBean = hotels.get(i);
                    if (tempHotelBean.getEntity().getDay() == day + 1 && !tempHotelBean.isNight()) {
                        hotels.remove(i);
                        break;
                    }
                }
            } else {
                for (int i = 0; i < shrinkHotels.size(); i++) {
                    tempHotelBean = shrinkHotels.get(i);
                    if (tempHotelBean.getEntity().getDay() == day + 1 && !tempHotelBean.isNight()) {
                        shrinkHotels.remove(i);
                        break;
                    }
                }
            }
        }

        /** 不是最后一天
         * 如果是删除了收缩天,把最后一天的将其给展开
         * 如果是删除了展开天,把最后一天的收缩了*/
        HotelBean savedHotelBean = null;
        if (day <= days.size()) {
            // The removed day's morning hotel is still dated day and becomes the following day's
            // morning hotel once renumbered. When the two days differ in shrink state it moves to
            // the other list, before the first entry dated after day, so day order holds.
            DayBean tempDayBean = days.get(day - 1);
            if (dayBean.isShrink() && !tempDayBean.isShrink()) {
                /* 删除的是收缩，找到下一天非睡前的那家，将其展开*/
                for (int i = 0; i < shrinkHotels.size(); i++) {
                    tempHotelBean = shrinkHotels.get(i);
                    if (tempHotelBean.getEntity().getDay() == day && !tempHotelBean.isNight()) {
                        savedHotelBean = shrinkHotels.remove(i);
                        break;
                    }
                }

                if (savedHotelBean != null) {
                    for (int i = 0; i < hotels.size(); i++) {
                        tempHotelBean = hotels.get(i);
                        if (tempHotelBean.getEntity().getDay() > day) {
                            hotels.add(i, savedHotelBean);
                            break;
                        }
                    }
                }
            } else if (!dayBean.isShrink() && tempDayBean.isShrink()) {
                /** 删除的是展开，找到下一天非睡前的那家，将其收缩*/
                for (int i = 0; i < hotels.size(); i++) {
                    tempHotelBean = hotels.get(i);
                    if (tempHotelBean.getEntity().getDay() == day && !tempHotelBean.isNight()) {
                        savedHotelBean = hotels.remove(i);
                        break;
                    }
                }

                if (savedHotelBean != null) {
                    for (int i = 0; i < shrinkHotels.size(); i++) {
                        tempHotelBean = shrinkHotels.get(i);
                        if (tempHotelBean.getEntity().getDay() > day) {
                            shrinkHotels.add(i, savedHotelBean);
                            break;
                        }
                    }
                }
            }
        }

        /** 被删除的是最后一天,删除该天正确收缩或展开的那家*/
        if (day > days.size()) {
            // With no next day to carry it, the first remaining hotel dated day in the list
            // matching the removed day's shrink flag is removed.
            if (dayBean.isShrink()) {
                for (int i = 0; i < shrinkHotels.size(); i++) {
                    tempHotelBean = shrinkHotels.get(i);
                    if (tempHotelBean.getEntity().getDay() == day) {
                        shrinkHotels.remove(i);
                        break;
                    }
                }
            } else {
                for (int i = 0; i < hotels.size(); i++) {
                    tempHotelBean = hotels.get(i);
                    if (tempHotelBean.getEntity().getDay() == day) {
                        hotels.remove(i);
                        break;
                    }
                }
            }
        }

        /** 把大于被删除天对应的hotel和place数据对应天数都减一*/
        for (PlaceBean placeBean: places) {
            if (placeBean.getDay() > day) {
                placeBean.getEntity().setDay(placeBean.getDay() - 1);
            }
        }

        for (PlaceBean placeBean: shrinkPlaces) {
            if (placeBean.getDay() > day) {
                placeBean.getEntity().setDay(placeBean.getDay() - 1);
            }
        }

        for (HotelBean hotelBean: hotels) {
            if (hotelBean.getEntity().getDay() > day) {
                hotelBean.getEntity().setDay(hotelBean.getEntity().getDay() - 1);
            }
        }

        for (HotelBean hotelBean: shrinkHotels) {
            if (hotelBean.getEntity().getDay() > day) {
                hotelBean.getEntity().setDay(hotelBean.getEntity().getDay() - 1);
            }
        }

        /** 开始对所有天对应的时间和天数矫正*/
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
        Calendar firstCalendar = Calendar.getInstance();
        try {
            // The removed day's year and MM.dd give the first date, so later days take that date
            // onward with no gap.
            firstCalendar.setTime(dateFormat.parse(dayBean.getYear() + "." + dayBean.getDate()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Stays -1 when the last day was removed, and then no city list is rebuilt.
        int startDayIndex = -1;
        for (int i = 0; i < days.size(); i++) {
            DayBean dayBean1 = days.get(i);
            // Compared before lowering, so old day + 1 becomes day. For example, removing day 2
            // dated 05.10 turns days 3 and 4 into days 2 and 3 dated 05.10 and 05.11.
            if (dayBean1.getDay() > day) {
                if (startDayIndex == -1) startDayIndex = i;

                dayBean1.setDay(dayBean1.getDay() - 1);

                int month = firstCalendar.get(Calendar.MONTH) + 1;
                int date = firstCalendar.get(Calendar.DAY_OF_MONTH);
                dayBean1.setYear(firstCalendar.get(Calendar.YEAR));
                dayBean1.setDate((month < 10 ? "0" : "") + month + "." + (date < 10 ? "0" : "") + date);

                firstCalendar.add(Calendar.DAY_OF_MONTH, 1);
            }
        }

        /** 根据天去构造city*/
        if (startDayIndex != -1) {
            // 1.按天遍历，然后分别构建place、hotel的城市列表，最后按place，hotel排序
            // 2.这里只对被删除天后面的数据进行刷新
            for (int i = startDayIndex; i < days.size(); i ++) {
                DayBean dayBean1 = days.get(i);
                int tempDay = dayBean1.getDay();

                List<Pair<String, String>> cityMap = new ArrayList<>();

                for (PlaceBean placeBean: places) {
                    // Breaking at the first entry dated after tempDay needs each list sorted by
                    // day ascending; an entry out of order would be missed.
                    if (placeBean.getDay() > tempDay) break;

                    if (placeBean.getDay() == tempDay) {
                        // 如果不包含则添加
                        TripContentLogicUtil.addCities(cityMap, placeBean.getEntity().getRecordId(),
                                TripContentLogicUtil.getCity(placeBean.getEntity()));
                    }
                }

                for (PlaceBean placeBean: shrinkPlaces) {
                    if (placeBean.getDay() > tempDay) break;

                    if (placeBean.getDay() == tempDay) {
                        // 如果不包含则添加
                        TripContentLogicUtil.addCities(cityMap, placeBean.getEntity().getRecordId(),
                                TripContentLogicUtil.getCity(placeBean.getEntity()));
                    }
                }

                for (HotelBean hotelBean: hotels) {
                    if (hotelBean.getEntity().getDay() > tempDay) break;

                    if (hotelBean.getEntity().getDay() == tempDay) {
                        // 如果不包含则添加
                        if (hotelBean.isNight()) {
                            TripContentLogicUtil.addCities(cityMap, hotelBean.getEntity().getRecordId(),
                                    TripContentLogicUtil.getCity(hotelBean.getEntity()));
                        } else {
                            // Morning hotels go through addCitiesPre, while places and night
                            // hotels go through addCities.
                            TripContentLogicUtil.addCitiesPre(cityMap, hotelBean.getEntity().getRecordId(),
                                    TripContentLogicUtil.getCity(hotelBean.getEntity()));
                        }
                    }
                }

                for (HotelBean hotelBean: shrinkHotels) {
                    if (hotelBean.getEntity().getDay() > tempDay) break;

                    if (hotelBean.getEntity().getDay() == tempDay) {
                        // 如果不包含则添加
                        if (hotelBean.isNight()) {
                            TripContentLogicUtil.addCities(cityMap, hotelBean.getEntity().getRecordId(),
                                    TripContentLogicUtil.getCity(hotelBean.getEntity()));
                        } else {
                            TripContentLogicUtil.addCitiesPre(cityMap, hotelBean.getEntity().getRecordId(),
                                    TripContentLogicUtil.getCity(hotelBean.getEntity()));
                        }
                    }
                }

                dayBean1.setCityNames(cityMap);
                dayBean1.setCities(TripContentLogicUtil.getCities(cityMap));
            }
        }

        // Index 0 holds only the places and night hotel removed in the first pass; other hotels
        // removed later are not in it.
        List list = new ArrayList<>();
        list.add(deletedEntities);

        return list;
    }
}
