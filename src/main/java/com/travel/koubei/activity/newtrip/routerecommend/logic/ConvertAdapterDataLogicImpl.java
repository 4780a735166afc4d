/*
 * Turns the places edited in the adapter back into per-day place lists and a parallel hotel list.
 * Only entries with selectTag 1 are kept, and the last entry of each day is the hotel slot when
 * its module is "hotel". For the whole trip (day 0) both lists are built fresh from the places.
 * For a single day, the original lists are parsed from the stored strings and only index day - 1
 * is replaced. The result is a raw list holding the place lists at index 0 and the hotel list at
 * index 1.
 */
package com.travel.koubei.activity.newtrip.routerecommend.logic;

import com.travel.koubei.adapter.tripcontent.bean.PlaceBean;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.http.common.domain.repository.IListSyncRepository;
import com.travel.koubei.utils.TripStringConverter;

import java.util.ArrayList;
import java.util.List;

public class ConvertAdapterDataLogicImpl implements IListSyncRepository {
    private List<PlaceBean> places;
    private String placeString;
    private String hotelString;
    private int day;

    public ConvertAdapterDataLogicImpl(List<PlaceBean> places, String placeString, String hotelString, int day) {
        this.places = places;
        this.placeString = placeString;
        this.hotelString = hotelString;
        this.day = day;
    }

    @Override
    public List getList() {
        List<List<UserTripContentEntity>> placeList = new ArrayList<>();
        List<UserTripContentEntity> hotelList = new ArrayList<>();
        List<UserTripContentEntity> item = null;
        List<List<UserTripContentEntity>> recommendEntityList = new ArrayList<>();
        // One group per day of the trip (or the one day), so a day that got no places keeps its
        // empty group; each place joins the group of its day.
        int dayCount = day == 0 ? TripStringConverter.getPlaceList(placeString).size() : 1;
        for (int i = 0; i < dayCount; i++) {
            recommendEntityList.add(new ArrayList<UserTripContentEntity>());
        }
        for (PlaceBean placeBean : places) {
            // For the whole trip, a place's 1-based day picks its group, so it must lie between 1
            // and dayCount or get throws IndexOutOfBoundsException. In single-day mode every place
            // goes to the one group.
            recommendEntityList.get(day == 0 ? placeBean.getDay() - 1 : 0).add(placeBean.getEntity());
        }

        if (day == 0) {
            for (int i = 0; i < recommendEntityList.size(); i++) {
                item = recommendEntityList.get(i);
                List<UserTripContentEntity> place = new ArrayList<>();
                // The loop stops before the last entry, which is handled below as a possible
                // hotel; for an empty day the bound is -1, so nothing runs.
                for (int j = 0; j < item.size() - 1; j++) {
                    if (item.get(j).getSelectTag() == 1)
                        place.add(item.get(j));
                }

                // An empty day has no last entry, so no hotel either.
                UserTripContentEntity last = item.isEmpty() ? null : item.get(item.size() - 1);
                // Example: a day of [A selected, B unselected, H hotel selected] gives places [A]
                // and hotel H. If the last entry is a selected non-hotel it becomes a place and
                // the hotel is null; if it is unselected the hotel is null too.
                if (last != null && last.getSelectTag() == 1) {
                    if (last.getModule().equals("hotel")) {
                        hotelList.add(last);
                    } else {
                        hotelList.add(null);
                        place.add(last);
                    }
                } else {
                    hotelList.add(null);
                }
                placeList.add(place);
            }
        } else {
            // Other days keep the values parsed from the original strings. recommendEntityList has
            // one group here, so the loop runs once and writes slot day - 1, which must exist in
            // both parsed lists.
            placeList = TripStringConverter.getPlaceList(placeString);
            hotelList = TripStringConverter.getHotelList(hotelString);
            for (int i = 0; i < recommendEntityList.size(); i++) {
                item = recommendEntityList.get(i);
                List<UserTripContentEntity> place = new ArrayList<>();
                for (int j = 0; j < item.size() - 1; j++) {
                    if (item.get(j).getSelectTag() == 1)
                        place.add(item.get(j));
                }

                UserTripContentEntity last = item.isEmpty() ? null : item.get(item.size() - 1);
                if (last != null && last.getSelectTag() == 1) {
                    if (last.getModule().equals("hotel")) {
                        hotelList.set(day - 1, last);
                    } else {
                        hotelList.set(day - 1, null);
                        place.add(last);
                    }
                } else {
                    hotelList.set(day - 1, null);
                }
                placeList.set(day - 1, place);
            }
        }

        List list = new ArrayList<>();
        list.add(placeList);
        list.add(hotelList);
        return list;
    }
}
