/*
 * Removes from the favourites list every favourite already placed in the trip, then groups the
 * rest by city id and module, skipping rentals. The removal changes the list passed in, and the
 * returned map keeps the order in which each city and module first appears.
 */
package com.travel.koubei.activity.newtrip.collect.logic;

import com.travel.koubei.bean.FavourEntity;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.http.common.domain.repository.IObjectSyncRepository;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GenerateDataLogicImpl implements IObjectSyncRepository {

    private List<FavourEntity> sourceData;
    private List<List<UserTripContentEntity>> tripData;

    public GenerateDataLogicImpl(List<FavourEntity> sourceData, List<List<UserTripContentEntity>> tripData) {
        this.sourceData = sourceData;
        this.tripData = tripData;
    }

    @Override
    public Object getData() {
        Set<Integer> ids = new HashSet<>();
        for (List<UserTripContentEntity> list : tripData) {
            for (UserTripContentEntity entity : list) {
                // Trip entries hold record ids as strings; each must parse as an int, or parseInt
                // throws NumberFormatException.
                ids.add(Integer.parseInt(entity.getRecordId()));
            }
        }

        int start = 0;
        while (start < sourceData.size()) {
            FavourEntity favourEntity = sourceData.get(start);
            if (ids.contains(favourEntity.getRecordId())) {
                // start is not advanced after a removal, because the next element shifts into that
                // index.
                sourceData.remove(start);
                continue;
            }
            start++;
        }

        Map<Integer, Map<String, List<FavourEntity>>> allFavourMap = new LinkedHashMap<>();
        for (FavourEntity iterEntity : sourceData) {
            String module = iterEntity.getModule();
            if (module.equals("rental"))
                continue;
            int cityId = iterEntity.getCityId();
            // LinkedHashMap at both levels keeps the city and module order as it is in sourceData.
            Map<String, List<FavourEntity>> iterMap = allFavourMap.get(cityId);
            if (iterMap == null) {
                iterMap = new LinkedHashMap<>();
                allFavourMap.put(cityId, iterMap);
            }
            List<FavourEntity> iterList = iterMap.get(module);
            if (iterList == null) {
                iterList = new ArrayList<>();
                iterMap.put(module, iterList);
            }
            iterList.add(iterEntity);
        }
        return allFavourMap;
    }
}
