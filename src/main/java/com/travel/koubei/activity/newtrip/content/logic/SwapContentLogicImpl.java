/*
 * Applies a drop of the place at fromPosition onto a target row. A place target swaps the two
 * places only. A hotel or day target moves the place's entity to a new day and refreshes the city
 * names of both affected days. getList() returns an empty list, and all effects land on the passed
 * lists.
 */
package com.travel.koubei.activity.newtrip.content.logic;

import com.travel.koubei.adapter.tripcontent.bean.DayBean;
import com.travel.koubei.adapter.tripcontent.bean.HotelBean;
import com.travel.koubei.adapter.tripcontent.bean.PlaceBean;
import com.travel.koubei.http.common.domain.repository.IListSyncRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SwapContentLogicImpl implements IListSyncRepository {

    private int fromPosition;

    private int toPosition;
    private Class toClass;

    private List<DayBean> days;
    private List<PlaceBean> places;
    private List<HotelBean> hotels;

    public SwapContentLogicImpl(int fromPosition, int toPosition, Class toClass, List<DayBean> dayBeans,
                                List<PlaceBean> places, List<HotelBean> hotels) {
        this.fromPosition = fromPosition;
        this.toPosition = toPosition;
        this.toClass = toClass;
        this.days = dayBeans;
        this.places = places;
        this.hotels = hotels;
    }

    @Override
    public List getList() {
        PlaceBean placeBean = places.get(fromPosition);
        // The city is read before any change, so it describes the moved place.
        String fromCities = TripContentLogicUtil.getCity(placeBean.getEntity());
        if (toClass.equals(PlaceBean.class)) {
            // Only positions swap here; the place's day is left unchanged.
            Collections.swap(places, fromPosition, toPosition);
        } else {
            // fromDay is read before the entity's day is overwritten below.
            int fromDay = placeBean.getDay();
            int toDay;
            if (toClass.equals(HotelBean.class)) {
                toDay = hotels.get(toPosition).getEntity().getDay();
                places.get(fromPosition).getEntity().setDay(toDay);
            } else {
                toDay = days.get(toPosition).getDay();
                // Dropping on a later day's row joins that day, while dropping on the same or an
                // earlier one joins the day before it. Example: fromDay 3 onto day 2's row gives
                // day 1.
                if (fromDay < toDay) {
                    places.get(fromPosition).getEntity().setDay(toDay);
                } else {
                    places.get(fromPosition).getEntity().setDay(--toDay);
                }
            }
            // City maps change only when the day changes, and days is indexed by day-1.
            if (toDay != fromDay) {
                // The moved record's city is added to the target day and that day's cities string
                // is rebuilt. Then the source day's map is updated for the same record id and its
                // string is rebuilt too.
                TripContentLogicUtil.addCities(days.get(toDay - 1).getCityNames(), placeBean.getEntity()
                        .getRecordId(), fromCities);
                String cities = TripContentLogicUtil.getCities(days.get(toDay - 1).getCityNames());
                days.get(toDay - 1).setCities(cities);

                TripContentLogicUtil.updateDayMap(days.get(fromDay - 1).getCityNames(), placeBean.getEntity()
                        .getRecordId());
                cities = TripContentLogicUtil.getCities(days.get(fromDay - 1).getCityNames());
                days.get(fromDay - 1).setCities(cities);
            }
        }

        List result = new ArrayList();
        return result;
    }
}
