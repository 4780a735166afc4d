/*
 * Builds, for each trip day, the ordered list of hotel and place entries and a centre point for
 * that day. Days are numbered from 1 to days.size(). Each day's isShrink flag decides whether its
 * entries are read from the shrink lists or the normal lists. Hotels that are not night stays go
 * first and night stays go last, with the day's places in between. getList returns two elements:
 * the per-day entity lists, then the per-day centre entities from getDayTagList. Each scan stops
 * at the first entry with a later day, so the bean lists are read as if they were ordered by day
 * ascending.
 */
package com.travel.koubei.activity.newtrip.content.logic;

import com.travel.koubei.adapter.tripcontent.bean.DayBean;
import com.travel.koubei.adapter.tripcontent.bean.HotelBean;
import com.travel.koubei.adapter.tripcontent.bean.PlaceBean;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.http.common.domain.repository.IListSyncRepository;

import java.util.ArrayList;
import java.util.List;

public class AllDayRouteLogicImpl implements IListSyncRepository {

    private List<DayBean> days;
    private List<HotelBean> hotels;
    private List<HotelBean> shrinkHotels;
    private List<PlaceBean> places;
    private List<PlaceBean> shrinkPlaces;

    public AllDayRouteLogicImpl(List<DayBean> days,
                                List<HotelBean> hotels,
                                List<HotelBean> shrinkHotels,
                                List<PlaceBean> places,
                                List<PlaceBean> shrinkPlaces) {
        this.days = days;
        this.hotels = hotels;
        this.shrinkHotels = shrinkHotels;
        this.places = places;
        this.shrinkPlaces = shrinkPlaces;
    }

    @Override
    public List getList() {
        int dayNum = days.size();
        List<List<UserTripContentEntity>> allList = new ArrayList<>();
        // i is the 1-based day number, so the matching DayBean is at index i - 1.
        for (int i = 1; i <= dayNum; i++) {
            List<UserTripContentEntity> list = new ArrayList<>();

            // add hotels
            List<HotelBean> tempHotels = new ArrayList<>();
            // A shrunk day takes all of its hotels and places from the shrink lists, and an
            // expanded day takes them from the normal lists; no day mixes the two.
            if (days.get(i - 1).isShrink()) {
                for (HotelBean shrinkHotel : shrinkHotels) {
                    if (shrinkHotel.getEntity().getDay() == i) {
                        tempHotels.add(shrinkHotel);
                    } else if (shrinkHotel.getEntity().getDay() > i) {
                        break;
                    }
                }
                for (PlaceBean shrinkPlace : shrinkPlaces) {
                    if (shrinkPlace.getDay() == i) {
                        list.add(shrinkPlace.getEntity());
                    } else if (shrinkPlace.getEntity().getDay() > i) {
                        break;
                    }
                }
            } else {
                for (HotelBean hotel : hotels) {
                    if (hotel.getEntity().getDay() == i) {
                        tempHotels.add(hotel);
                    } else if (hotel.getEntity().getDay() > i) {
                        break;
                    }
                }
                for (PlaceBean place : places) {
                    if (place.getDay() == i) {
                        list.add(place.getEntity());
                    } else if (place.getEntity().getDay() > i) {
                        break;
                    }
                }
            }

            // Places are already in the list, so non-night hotels are inserted at index 0 and
            // night hotels are appended. Example: places P1, P2 with morning hotel H1 and night
            // hotel H2 give H1, P1, P2, H2. Several non-night hotels end up in reverse order,
            // because each is inserted at the front.
            for (HotelBean hotel : tempHotels) {
                if (hotel.isNight()) {
                    list.add(hotel.getEntity());
                } else {
                    list.add(0, hotel.getEntity());
                }
            }
            allList.add(list);
        }

        // Raw list read by position: element 0 is the List<List<UserTripContentEntity>> per day,
        // and element 1 is the centre list. Callers must cast each element accordingly.
        List list1 = new ArrayList<>();
        list1.add(allList);
        list1.add(getDayTagList(allList));
        return list1;
    }

    /**
     * 获取每天中心点
     */
    private List<UserTripContentEntity> getDayTagList(List<List<UserTripContentEntity>> list1) {
        ArrayList<UserTripContentEntity> ll = new ArrayList<UserTripContentEntity>();
        for (int i = 0; i < list1.size(); i++) {
            List<UserTripContentEntity> list = list1.get(i);
            UserTripContentEntity entity = new UserTripContentEntity();
            // An empty day gets a null placeholder, so index i in the result still matches day
            // index i in the input.
            if (list == null || list.size() == 0) {
                ll.add(null);
                continue;
            }
            float lat = 0;
            float lng = 0;
            int contentCount = 0;
            for (int j = 0; j < list.size(); j++) {
                // Entries whose latitude parses to 0 are skipped entirely. Longitude is summed
                // only when it is nonzero, but the entry is still counted. Example: (10,100),
                // (0,5), (20,0) give a count of 2, lat 15 and lng 50.
                float tempLat = Float.valueOf(list.get(j).getLat());
                if (tempLat != 0) {
                    lat += tempLat;
                    float tempLng = Float.valueOf(list.get(j).getLng());
                    if (tempLng != 0) {
                        lng += tempLng;
                    }

                    contentCount++;
                }
            }
            // With no usable coordinates the entity keeps no lat/lng, but it is still added with
            // its day set.
            if (contentCount > 0) {
                lat /= contentCount;
                lng /= contentCount;
                entity.setLat(lat + "");
                entity.setLng(lng + "");
            }

            // The day stored here is the zero-based index, not the 1-based day number used in
            // getList.
            entity.setDay(i);
            ll.add(entity);
        }
        return ll;
    }
}
