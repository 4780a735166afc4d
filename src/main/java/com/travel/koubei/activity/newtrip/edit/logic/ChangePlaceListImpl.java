/*
 * Rebuilds a trip's per-day place lists after its cities or day counts change, and reports which
 * places the change would drop. placeList holds one list per day in oldCityDays order, so a city's
 * block starts at the sum of the days of the cities before it. getList returns four items in this
 * order: whether a dropped city had places, the new per-day lists in newCityDays order, pairs of
 * (old day index holding places, old index of that city's last kept day), and whether any
 * shortened city lost a non-empty day.
 */
package com.travel.koubei.activity.newtrip.edit.logic;

import android.util.Pair;

import com.travel.koubei.bean.CitySelectBean;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.http.common.domain.repository.IListSyncRepository;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ChangePlaceListImpl implements IListSyncRepository {

    private List<CitySelectBean> oldCityDays;
    private List<CitySelectBean> newCityDays;
    private List<List<UserTripContentEntity>> placeList;

    /**
     * Only ever appended to and never cleared, so a second getList call on the same instance
     * repeats the earlier pairs.
     */
    private List<Pair<Integer, Integer>> tempPosSaveList;

    public ChangePlaceListImpl(List<CitySelectBean> oldCityDays,
                               List<CitySelectBean> newCityDays,
                               List<List<UserTripContentEntity>> placeList) {
        super();
        this.oldCityDays = oldCityDays;
        this.newCityDays = newCityDays;
        this.placeList = placeList;

        tempPosSaveList = new ArrayList<Pair<Integer, Integer>>();
    }

    @Override
    public List getList() {
        boolean isCityRemoved = false;
        boolean isItemRemoved = false;

        List<List<UserTripContentEntity>> newPlaceList = new ArrayList<List<UserTripContentEntity>>();

        Set<String> oldCityIdSet = new HashSet<String>();
        Set<String> newCityIdSet = new HashSet<String>();

        for (CitySelectBean oldCityBean : oldCityDays) {
            oldCityIdSet.add(oldCityBean.getId());
        }
        for (CitySelectBean citySelectBean : newCityDays) {
            newCityIdSet.add(citySelectBean.getId());

            //loop the old city days to find the right position
            int oldStartDay = 0;
            int durateDay = 0;
            for (CitySelectBean oldCityBean : oldCityDays) {
                if (citySelectBean.getId().equals(oldCityBean.getId())) {
                    durateDay = oldCityBean.getDays();
                    break;
                }
                oldStartDay += oldCityBean.getDays();
            }

            // A shortened city loses its trailing days. For example, if B goes from 3 days to 1,
            // old days 3 and 4 are checked, and any non-empty one is recorded as (3,2) or (4,2).
            if (durateDay > citySelectBean.getDays()) {
                for (int i = citySelectBean
                        .getDays(); i < durateDay; i++) {
                    //needs remove the item, if no item is found, do nothing
                    if (placeList.get(i + oldStartDay).size() > 0) {
                        isItemRemoved = true;
                        tempPosSaveList.add(new Pair<Integer, Integer>(i + oldStartDay, citySelectBean.getDays() + oldStartDay - 1));
                    }
                }
                for (int i = 0; i < citySelectBean
                        .getDays(); i++) {
                    //add day items to the day
                    newPlaceList.add(placeList.get(i + oldStartDay));
                }
            } else {
                //durateDay <= days
                for (int i = 0; i < durateDay; i++) {
                    //add day items to the day
                    newPlaceList.add(placeList.get(i + oldStartDay));
                }
                // The days added to a lengthened or new city start as empty lists.
                for (int i = 0; i < citySelectBean
                        .getDays() - durateDay; i++) {
                    newPlaceList.add(new ArrayList<UserTripContentEntity>());
                }
            }
        }

        if (!isItemRemoved) {
            //whether city has been deleted is valid only when no item has been deleted
            oldCityIdSet.removeAll(newCityIdSet);
            if (oldCityIdSet.size() > 0) {
                for (Iterator<String> iterator = oldCityIdSet.iterator(); iterator.hasNext(); ) {
                    String cityId = iterator.next();
                    //loop the old city days to find the right position
                    int oldStartDay = 0;
                    int durateDay = 0;
                    for (CitySelectBean oldCityBean : oldCityDays) {
                        if (cityId.equals(oldCityBean.getId())) {
                            durateDay = oldCityBean.getDays();
                            break;
                        }
                        oldStartDay += oldCityBean.getDays();
                    }

                    for (int i = 0; i < durateDay; i++) {
                        if (placeList.get(oldStartDay + i).size() > 0) {
                            isCityRemoved = true;
                            break;
                        }
                    }
                    if (isCityRemoved) {
                        break;
                    }
                }
            }

        }

        // Callers read the results by position, so this order must not change.
        List ret = new ArrayList();
        ret.add(isCityRemoved);
        ret.add(newPlaceList);
        ret.add(tempPosSaveList);
        ret.add(isItemRemoved);

        return ret;
    }

}
