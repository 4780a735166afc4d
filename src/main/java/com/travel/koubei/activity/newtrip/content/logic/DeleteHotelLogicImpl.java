/*
 * Deletes the hotel at index in the expanded list together with its pair: a night hotel of day d
 * pairs with the morning hotel of day d + 1, and a morning hotel with the night hotel of day d -
 * 1. The pair is looked for next to index first and in shrinkHotels otherwise. The shared recordId
 * is then removed from both days' city lists with updateDayMap, and each day's cities are computed
 * again. The returned list is empty; callers read the changed lists.
 */
package com.travel.koubei.activity.newtrip.content.logic;

import com.travel.koubei.adapter.tripcontent.bean.DayBean;
import com.travel.koubei.adapter.tripcontent.bean.HotelBean;
import com.travel.koubei.http.common.domain.repository.IListSyncRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * 点击酒店删除按钮后，获取新数据
 */
public class DeleteHotelLogicImpl implements IListSyncRepository {

    private List<DayBean> days;
    private List<HotelBean> hotels, shrinkHotels;
    private int index;

    public DeleteHotelLogicImpl(int index, List<HotelBean> hotels, List<HotelBean> shrinkHotels,
                                List<DayBean> days) {
        this.index = index;
        this.days = days;
        this.hotels = hotels;
        this.shrinkHotels = shrinkHotels;
    }

    @Override
    public List getList() {
        HotelBean removedPlace = hotels.remove(index);

        int day = removedPlace.getEntity().getDay();
        String id = removedPlace.getEntity().getRecordId();

        if (removedPlace.isNight()) {
            /** 如果删除的是睡前那家，那么找到下一天的起床酒店*/
            if (index < hotels.size() && hotels.get(index).getEntity().getDay() == day + 1) {
                hotels.remove(index);
            } else {
                /** 如果下一天的起床酒店不在展开列表中，那么从收缩列表中删除*/
                for (int i = 0; i < shrinkHotels.size(); i++) {
                    HotelBean tempHotel = shrinkHotels.get(i);
                    if (tempHotel.getEntity().getDay() == day + 1 && !tempHotel.isNight()) {
                        shrinkHotels.remove(i);
                        break;
                    }
                }
            }

            /** 如果day还小于days的数量，更新下一天的路线*/
            if (day < days.size()) {
                TripContentLogicUtil.updateDayMap(days.get(day).getCityNames(), id);
                days.get(day).setCities(TripContentLogicUtil.getCities(days.get(day).getCityNames()));
            }

        } else {
            /** 如果删除的是起床的，那么找到前一天的睡前酒店*/
            if (index - 1 >= 0 && hotels.get(index - 1).getEntity().getDay() == day - 1) {
                hotels.remove(index - 1);
            } else {
                /** 如果前一天的睡前酒店不在展开列表中，那么从收缩列表中删除*/
                for (int i = 0; i < shrinkHotels.size(); i++) {
                    HotelBean tempHotel = shrinkHotels.get(i);
                    if (tempHotel.getEntity().getDay() == day - 1 && tempHotel.isNight()) {
                        shrinkHotels.remove(i);
                        break;
                    }
                }
            }

            // days.get(day - 2) is day d - 1, so this runs only from day 2 on.
            if (day - 2 >= 0) {
                TripContentLogicUtil.updateDayMap(days.get(day - 2).getCityNames(), id);
                days.get(day - 2).setCities(TripContentLogicUtil.getCities(days.get(day - 2).getCityNames()));
            }
        }

        TripContentLogicUtil.updateDayMap(days.get(day - 1).getCityNames(), id);
        days.get(day - 1).setCities(TripContentLogicUtil.getCities(days.get(day - 1).getCityNames()));

        List list = new ArrayList<>();

        return list;
    }
}
