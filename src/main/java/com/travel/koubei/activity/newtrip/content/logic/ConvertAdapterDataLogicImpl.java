/*
 * Rebuilds one place list per day and one night hotel per day from the normal and shrink bean
 * lists. It returns them with their string forms as [placesString, hotelsString, retPlaces,
 * retHotels]. Places are gathered with one cursor per list, taking from each in turn the run of
 * entries whose day equals the current day. Night hotels are keyed by day in a TreeMap, and null
 * fills each day without one. Both lists are padded up to `day` entries.
 */
package com.travel.koubei.activity.newtrip.content.logic;

import com.travel.koubei.adapter.tripcontent.bean.HotelBean;
import com.travel.koubei.adapter.tripcontent.bean.PlaceBean;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.http.common.domain.repository.IListSyncRepository;
import com.travel.koubei.utils.TripStringConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public class ConvertAdapterDataLogicImpl implements IListSyncRepository {
    private int day;
    private List<HotelBean> hotels;
    private List<HotelBean> shrinkHotels;
    private List<PlaceBean> places;
    private List<PlaceBean> shrinkPlaces;

    public ConvertAdapterDataLogicImpl(int day,
                                       List<HotelBean> hotels,
                                       List<HotelBean> shrinkHotels,
                                       List<PlaceBean> places,
                                       List<PlaceBean> shrinkPlaces) {
        this.day = day;
        this.hotels = hotels;
        this.shrinkHotels = shrinkHotels;
        this.places = places;
        this.shrinkPlaces = shrinkPlaces;
    }

    @Override
    public List getList() {

        List<UserTripContentEntity> retHotels = new ArrayList<>();
        List<List<UserTripContentEntity>> retPlaces = new ArrayList<>();

        int startDay = 1;
        // indexs[0] is the cursor into places and indexs[1] the cursor into shrinkPlaces. Both
        // carry over between passes.
        int[] indexs = new int[]{0, 0};
        int totalNum = 0;
        // The loop ends only once the entries taken from both lists equal their combined size. If
        // both lists are empty, one pass adds a single empty list.
        do {
            int i = indexs[0];
            List<UserTripContentEntity> entitys = new ArrayList<>();
            boolean added0 = false, added1 = false;

            for (; i < places.size(); i++) {
                UserTripContentEntity entity = places.get(i).getEntity();
                if (entity.getDay() == startDay) {
                    entitys.add(entity);
                    added0 = true;
                } else {
                    break;
                }
            }
            indexs[0] = i;
            // startDay advances after a run is taken, so the shrink scan looks at the next day.
            // Example: place days 1, 1, 3 and shrink day 2 give [[p, p], [s], [p]] in two passes.
            if (added0) {
                startDay++;
                retPlaces.add(entitys);
                totalNum += entitys.size();
            }

            i = indexs[1];
            entitys = new ArrayList<>();
            for (; i < shrinkPlaces.size(); i++) {
                UserTripContentEntity entity = shrinkPlaces.get(i).getEntity();
                if (entity.getDay() == startDay) {
                    entitys.add(entity);
                    added1 = true;
                } else {
                    break;
                }
            }
            indexs[1] = i;
            if (added1) {
                startDay++;
                retPlaces.add(entitys);
                totalNum += entitys.size();
            }

            // A day found in neither list gets an empty list, so list positions stay aligned with
            // day numbers.
            if (!added0 && !added1) {
                retPlaces.add(new ArrayList<UserTripContentEntity>());
                startDay++;
            }
        } while (totalNum != (places.size() + shrinkPlaces.size()));

        // Sorts keys ascending. If two night hotels share a day, the later put wins, so shrink
        // hotels override normal ones.
        TreeMap<Integer, UserTripContentEntity> treeMap =
                new TreeMap<>(new Comparator<Integer>() {
                    @Override
                    public int compare(Integer left, Integer right) {
                        return left - right;
                    }
                });
        // Only night stays are kept; morning entries are dropped from the hotel list.
        for (HotelBean hotel : hotels) {
            if (hotel.isNight()) {
                treeMap.put(hotel.getEntity().getDay(), hotel.getEntity());
            }
        }

        for (HotelBean hotel : shrinkHotels) {
            if (hotel.isNight()) {
                treeMap.put(hotel.getEntity().getDay(), hotel.getEntity());
            }
        }
        Iterator<Integer> iterator = treeMap.keySet().iterator();
        int startDay0 = 0;
        while (iterator.hasNext()) {
            int endDay = iterator.next();
            // Days with no night hotel become null. Example: keys 2 and 4 give [null, H2, null,
            // H4].
            for (int i = startDay0 + 1; i < endDay; i++) {
                retHotels.add(null);
            }
            startDay0 = endDay;
            retHotels.add(treeMap.get(endDay));
        }

        // The padding only adds entries; lists already longer than `day` are left as they are.
        for (int i = retPlaces.size(); i < day; i++) {
            retPlaces.add(new ArrayList<UserTripContentEntity>());
        }

        for (int i = retHotels.size(); i < day; i++) {
            retHotels.add(null);
        }


        String oldPlaces = TripStringConverter.convertListsToString(retPlaces);
        String oldHotels = TripStringConverter.convertHotelListsToString(retHotels);
        // Arrays.asList yields a fixed-size list, so callers can read and set elements but not add
        // or remove them.
        return Arrays.asList(new Object[]{oldPlaces, oldHotels, retPlaces, retHotels});
    }
}
