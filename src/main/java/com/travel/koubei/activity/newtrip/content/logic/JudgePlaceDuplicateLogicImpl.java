/*
 * Finds the first recordId that appears twice within one day and returns it, or returns Boolean
 * false when no day repeats a place.
 */
package com.travel.koubei.activity.newtrip.content.logic;

import com.travel.koubei.adapter.tripcontent.bean.PlaceBean;
import com.travel.koubei.http.common.domain.repository.IObjectSyncRepository;

import java.util.ArrayList;
import java.util.List;

public class JudgePlaceDuplicateLogicImpl implements IObjectSyncRepository {

    private List<PlaceBean> places;

    public JudgePlaceDuplicateLogicImpl(List<PlaceBean> places) {
        this.places = places;
    }

    @Override
    public Object getData() {

        int lastDay = 0;
        List<String> ids = new ArrayList<>();

        for (PlaceBean place: places) {
            int currentDay = place.getDay();
            Object recordId = place.getEntity().getRecordId();

            // The id list resets whenever the day changes, so places must be grouped by day; a day
            // split into two runs is checked run by run. Record ids are cast to String.
            if (lastDay != currentDay) {
                /** 如果day不同则将上一天的列表清空后再操作*/
                lastDay = currentDay;
                ids.clear();
                ids.add((String) recordId);
            } else {
                if (ids.contains(recordId)) {
                    /** 当天已经有了这id*/
                    return recordId;
                } else {
                    ids.add((String) recordId);
                }
            }
        }

        return false;
    }
}
