/*
 * Replaces one place in the flat place list with a new entity assigned to `day`. It then updates
 * that day's city names by removing the old record and adding the new one. The same places list,
 * mutated, is returned.
 */
package com.travel.koubei.activity.newtrip.content.logic;

import com.travel.koubei.adapter.tripcontent.bean.DayBean;
import com.travel.koubei.adapter.tripcontent.bean.PlaceBean;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.http.common.domain.repository.IListSyncRepository;

import java.util.List;

public class ChangePlaceLogicImpl implements IListSyncRepository {

    private int day;
    private int position;
    private List<DayBean> dayBeans;
    private List<PlaceBean> places;
    private UserTripContentEntity entity;

    public ChangePlaceLogicImpl(int day,
                                int position,
                                List<DayBean> dayBeans,
                                List<PlaceBean> places,
                                UserTripContentEntity entity) {
        this.day = day;
        this.position = position;
        this.dayBeans = dayBeans;
        this.places = places;
        this.entity = entity;
    }

    @Override
    public List getList() {
        // position indexes the whole flat places list, not a position within the day.
        String preRecordId = places.get(position).getEntity().getRecordId();
        entity.setDay(day);
        // The passed entity is stored without cloning, so later changes to it show in the list.
        places.get(position).setEntity(entity);
        String recordId = entity.getRecordId();
        String city = TripContentLogicUtil.getCity(entity);

        // day is 1-based, and only this day's cities are refreshed.
        TripContentLogicUtil.updateDayMap(dayBeans.get(day - 1).getCityNames(), preRecordId);
        TripContentLogicUtil.addCities(dayBeans.get(day - 1).getCityNames(), recordId, city);
        dayBeans.get(day - 1).setCities(TripContentLogicUtil.getCities(dayBeans.get(day - 1).getCityNames()));
        return places;
    }
}
