/*
 * Builds a day-by-day trip plan by copying the existing per-day place lists and spreading each
 * city's favourites over that city's days. Cities in cityList are taken in order as consecutive
 * blocks of days, so a city's first day index is the sum of the days of the cities before it.
 */
package com.travel.koubei.activity.newtrip.collect.logic;

import com.travel.koubei.bean.CitySelectBean;
import com.travel.koubei.bean.FavourEntity;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.http.common.domain.repository.IListSyncRepository;
import com.travel.koubei.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AllocatePlacesLogicImpl implements IListSyncRepository {
    private List<CitySelectBean> cityList;
    private List<List<UserTripContentEntity>> prePlaceList;
    private Map<String, List<FavourEntity>> needAddMap;
    private Random random;

    public AllocatePlacesLogicImpl(List<CitySelectBean> cityList, List<List<UserTripContentEntity>> prePlaceList,
                                   Map<String, List<FavourEntity>> needAddMap) {
        this.cityList = cityList;
        this.prePlaceList = prePlaceList;
        this.needAddMap = needAddMap;
        random = new Random();
    }

    @Override
    public List getList() {
        int cityStartDay;
        int cityTotalDay = 0;
        // The inner lists are copied, so adding favourites leaves the caller's day lists
        // unchanged, though the entries themselves are shared.
        List<List<UserTripContentEntity>> postPlaceList = new ArrayList<>();
        for (List<UserTripContentEntity> list : prePlaceList) {
            List<UserTripContentEntity> innerList = new ArrayList<>();
            innerList.addAll(list);
            postPlaceList.add(innerList);
        }
        for (String cityId : needAddMap.keySet()) {
            // The offsets restart for each city. For example, with A (2 days) then B (3 days), B
            // gets cityStartDay 2 and cityTotalDay 3, which covers day indexes 2 to 4.
            cityStartDay = 0;
            cityTotalDay = 0;
            for (CitySelectBean citySelectBean : cityList) {
                // Only the city whose id equals cityId stops the scan; its days are used for
                // placing.
                if (citySelectBean.getId() != null && citySelectBean.getId().equals(cityId)) {
                    cityTotalDay = citySelectBean.getDays();
                    break;
                }
                cityStartDay += citySelectBean.getDays();
            }

            // If no city matches, or the matching city has no days, its favourites are not placed.
            if (cityTotalDay <= 0) {
                continue;
            }
            int cityIter = 0;
            List<FavourEntity> needAddList = new ArrayList<>();
            // This is a working copy, so removing drawn items does not shrink the list held in
            // needAddMap.
            needAddList.addAll(needAddMap.get(cityId));
            int needAddSize = needAddList.size();
            while (needAddSize > 0) {
                // A random remaining favourite is drawn, and cityIter cycles through the days:
                // five favourites for B land on days 2, 3, 4, 2 and 3. postPlaceList must hold at
                // least cityStartDay + cityTotalDay days, or get throws IndexOutOfBoundsException.
                postPlaceList.get(cityIter++ % cityTotalDay + cityStartDay).add(convertFavourEntity(needAddList.remove(random.nextInt(needAddSize))));
                needAddSize = needAddList.size();
            }
        }
        return postPlaceList;
    }

    /**
     * Maps a favourite onto a trip entry using its item, which must be non-null; the record id and
     * review count become strings.
     */
    private UserTripContentEntity convertFavourEntity(FavourEntity favourEntity) {
        UserTripContentEntity entity = new UserTripContentEntity();
        FavourEntity.ItemEntity itemEntity = favourEntity.getItem();
        entity.setRecordId(favourEntity.getRecordId() + "");
        entity.setLat(itemEntity.getLat());
        entity.setLng(itemEntity.getLng());
        entity.setModule(favourEntity.getModule());
        entity.setName_cn(itemEntity.getName_cn());
        entity.setName(itemEntity.getName());
        entity.setCover(itemEntity.getCover());
        entity.setScore(itemEntity.getScore());
        entity.setReviewCount(itemEntity.getReviewCount() + "");
        entity.setCityName(StringUtils.getLanguageString(favourEntity.getCityNameCn(), favourEntity.getCityName()));
        return entity;
    }
}
