/*
 * Separates each day's trailing hotel entry from its places and serializes both. The day lists are
 * copied first, so oldList and its inner lists are left unchanged. getList returns the places
 * string, the hotels string, and the copied day lists with the hotel list appended as their final
 * element.
 */
package com.travel.koubei.activity.newtrip.edit.logic;

import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.http.common.domain.repository.IListSyncRepository;
import com.travel.koubei.utils.TripStringConverter;

import java.util.ArrayList;
import java.util.List;

public class UpdatePlanListLogicImpl implements IListSyncRepository {

    private List<List<UserTripContentEntity>> oldList;

    public UpdatePlanListLogicImpl(List<List<UserTripContentEntity>> oldList) {
        super();
        this.oldList = oldList;
    }

    @Override
    public List getList() {
        List<List<UserTripContentEntity>> newTripList = new ArrayList<List<UserTripContentEntity>>();
        //clone
        for (int i = 0; i < oldList.size(); i++) {
            List<UserTripContentEntity> innerList = new ArrayList<UserTripContentEntity>();
            innerList.addAll(oldList.get(i));
            newTripList.add(innerList);
        }

        List<UserTripContentEntity> hotelList = new ArrayList<UserTripContentEntity>();
        for (int i = 0; i < newTripList.size(); i++) {
            List<UserTripContentEntity> tempList = newTripList.get(i);
            if (tempList.size() > 0) {
                UserTripContentEntity hotelEntity = tempList.remove(tempList.size() - 1);
                // Only the last entry of a day is examined, so a hotel earlier in that day stays
                // among the places. A null getModule() here would throw.
                if (hotelEntity.getModule().equals("hotel")) {
                    hotelList.add(hotelEntity);
                } else {
                    //last item is not a hotel, keep it in the day
                    hotelList.add(null);
                    tempList.add(hotelEntity);
                }
            } else {
                // Null slots keep hotelList aligned one-to-one with the days.
                hotelList.add(null);
            }
        }
        List ret = new ArrayList();
        ret.add(TripStringConverter.convertListsToString(newTripList));
        ret.add(TripStringConverter.convertHotelListsToString(hotelList));
        // This is added after both strings are built, so the places string never includes the
        // hotel list.
        newTripList.add(hotelList);
        ret.add(newTripList);
        return ret;
    }

}
