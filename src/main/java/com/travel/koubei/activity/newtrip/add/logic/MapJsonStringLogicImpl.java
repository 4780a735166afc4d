/*
 * Splits a list of trip entries into consecutive chunks of clusterSize and turns each chunk into
 * one JSON string with StringUtils.mapTrip2JsonString, passing the chunk index, tag and cluster
 * size. getList returns these strings in chunk order, or an empty list when the source list is
 * null or empty.
 */
package com.travel.koubei.activity.newtrip.add.logic;

import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.http.common.domain.repository.IListSyncRepository;
import com.travel.koubei.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MapJsonStringLogicImpl implements IListSyncRepository
{
    private int clusterSize;
    private int tag;
    private List<UserTripContentEntity> list;

    public MapJsonStringLogicImpl(int clusterSize, int tag, List<UserTripContentEntity> list)
    {
        this.clusterSize = clusterSize;
        this.tag = tag;
        this.list = list;
    }

    @Override
    public List getList()
    {
        List<UserTripContentEntity> tempList;
        String jsonTripMapInfo;
        List<String> jsonStringList = new ArrayList<>();
        if (list != null && list.size() > 0)
        {
            int size = list.size();
            // count ends up as the index of the last chunk, and clusterSize must be above zero
            // since it divides size: size 10 with clusterSize 4 gives count 2 and chunks [0,4),
            // [4,8), [8,10); size 8 gives 8/4 = 2, reduced to 1 by the exact-fit check, so no
            // empty trailing chunk is built.
            int count = size/clusterSize;
            if (size % clusterSize == 0)
            {
                count--;
            }
            for (int i = 0; i <= count; i++)
            {
                if (i == count)
                {
                    // The last chunk runs to the list end, so it can be shorter than clusterSize.
                    tempList = list.subList(i * clusterSize, list.size());
                }
                else
                {
                    tempList = list.subList(i * clusterSize, (i + 1) * clusterSize);
                }
                jsonTripMapInfo = StringUtils.mapTrip2JsonString(tempList, i, tag, clusterSize);
                jsonStringList.add(jsonTripMapInfo);
            }
        }
        return jsonStringList;

    }
}
