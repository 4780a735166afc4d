/*
 * Collects the trip entries of one city and one module and joins their display names. For the
 * "hotel" module the pool is forCheckedSingleList plus hotelEntity when present; for any other
 * module it is forCheckList followed by checkedList. getList returns an untyped two-item list:
 * index 0 holds the matching entities, index 1 their comma-joined names.
 */
package com.travel.koubei.activity.newtrip.add.logic;

import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.http.common.domain.repository.IListSyncRepository;
import com.travel.koubei.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectPlaceNameLogicImpl implements IListSyncRepository
{
    private List<UserTripContentEntity> forCheckList;
    private List<UserTripContentEntity> checkedList;
    private List<UserTripContentEntity> forCheckedSingleList;
    private UserTripContentEntity hotelEntity;
    private String placeId;
    private String module;

    public SelectPlaceNameLogicImpl(List<UserTripContentEntity> forCheckList, List<UserTripContentEntity> checkedList,
            List<UserTripContentEntity> forCheckedSingleList, UserTripContentEntity hotelEntity, String placeId, String module)
    {
        this.forCheckList = forCheckList;
        this.checkedList = checkedList;
        this.forCheckedSingleList = forCheckedSingleList;
        this.hotelEntity = hotelEntity;
        this.placeId = placeId;
        this.module = module;
    }

    @Override
    public List getList()
    {
        List<UserTripContentEntity> list = new ArrayList<>();
        // module must be non-null, as it is the receiver of equals.
        if(module.equals("hotel")){
            list.addAll(forCheckedSingleList);
            if(hotelEntity != null){
                list.add(hotelEntity);
            }
        }
        else{
            list.addAll(forCheckList);
            list.addAll(checkedList);
        }
        /**
         * 提取placeId 和 moudle相同的UserTripContentEntity
         */
        List<UserTripContentEntity> tempList = new ArrayList<>();
        for (UserTripContentEntity entity : list)
        {
            // Each entity's city id is the receiver here, so it must be non-null; an entity
            // present in both source lists is kept twice.
            if (entity.getCityId().equals(placeId) && entity.getModule().equals(module))
            {
                tempList.add(entity);
            }
        }
        /**
         * 得到名字
         */
        StringBuffer buffer = new StringBuffer();
        for (UserTripContentEntity entity : tempList)
        {
            // getLanguageString chooses between the Chinese name and the default name for each
            // entity.
            buffer.append(StringUtils.getLanguageString(entity.getName_cn(), entity.getName())).append(",");
        }
        // Drops the trailing comma, so "A,B," becomes "A,B"; with no matches the string stays
        // empty.
        if (buffer.length() > 0)
        {
            buffer.deleteCharAt(buffer.length() - 1);
        }
        // Callers read the entities at index 0 and the name string at index 1, so the order of the
        // two adds matters.
        List result = new ArrayList();
        result.add(tempList);
        result.add(buffer.toString());
        return result;
    }
}
