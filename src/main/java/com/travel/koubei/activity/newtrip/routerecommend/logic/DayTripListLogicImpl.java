/*
 * Prepares the map data for a route of per-day lists. It returns a raw list of three parts: every
 * entity flattened in day order, per-day copies in which each day after the first starts with a
 * copy of the previous day's last entry when that entry is a hotel, and one centre point per day.
 * The input lists are copied, not changed.
 */
package com.travel.koubei.activity.newtrip.routerecommend.logic;

import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.http.common.domain.repository.IListSyncRepository;

import java.util.ArrayList;
import java.util.List;

public class DayTripListLogicImpl implements IListSyncRepository {
    private List<List<UserTripContentEntity>> list;

    public DayTripListLogicImpl(List<List<UserTripContentEntity>> list) {
        this.list = list;
    }

    @Override
    public List getList() {
        List<List<UserTripContentEntity>> newList = new ArrayList<>();
        if (list.size() > 0) {
            newList.add(new ArrayList<>(list.get(0)));
        }
        // Example: day 1 [A, H1 hotel] and day 2 [B] give day 2 as [copy of H1 with day 2, B]. The
        // hotel is cloned so that setting its day leaves day 1's hotel untouched.
        for (int i = 1; i < list.size(); i++) {
            List<UserTripContentEntity> dayList = new ArrayList<>(list.get(i));
            List<UserTripContentEntity> place = list.get(i - 1);
            if (place.size() > 0) {
                UserTripContentEntity placeBean = place.get(place.size() - 1);
                if ("hotel".equals(placeBean.getModule())) {
                    UserTripContentEntity tipHotel = placeBean.clone();
                    tipHotel.setDay(i + 1);
                    dayList.add(0, tipHotel);
                }
            }
            newList.add(dayList);
        }

        List<UserTripContentEntity> allList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            allList.addAll(list.get(i));
        }
        List allPlaces = new ArrayList<>();
        allPlaces.add(allList);
        allPlaces.add(newList);
        allPlaces.add(getDayTagList(list));
        return allPlaces;
    }

    /**
     * Each day's centre is the float average of its lat and lng strings; for example lats "30" and
     * "32" give "31.0". An empty or null day gives null, so indexes stay aligned with the days.
     * The day set here is the 0-based index, unlike the 1-based day above. A lat or lng that is
     * not a number throws NumberFormatException.
     */
    private List<UserTripContentEntity> getDayTagList(List<List<UserTripContentEntity>> list) {
        ArrayList<UserTripContentEntity> ll = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {

            List<UserTripContentEntity> l = list.get(i);

            UserTripContentEntity entity = new UserTripContentEntity();
            if (l == null || l.size() == 0) {
                ll.add(null);
                continue;
            }
            float lat = 0;
            float lng = 0;
            int size = l.size();
            for (int j = 0; j < l.size(); j++) {
                float asFloat = Float.valueOf(l.get(j).getLat());
                lat += asFloat;
                lng += Float.valueOf(l.get(j).getLng());
            }
            lat = lat / size;
            lng = lng / size;
            entity.setLat("" + lat);
            entity.setLng("" + lng);
            entity.setDay(i);
            ll.add(entity);
        }
        return ll;
    }
}
