/*
 * Tells whether any day at index dayNum or later has at least one place, which is whether cutting
 * the trip to dayNum days would drop places. A null list, or one with dayNum or fewer days, gives
 * false.
 */
package com.travel.koubei.activity.newtrip.edit.logic;

import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.http.common.domain.repository.IObjectSyncRepository;

import java.util.List;

public class ContainsPlaceLogicImpl implements IObjectSyncRepository {

    private List<List<UserTripContentEntity>> plansList;
    private int dayNum;

    public ContainsPlaceLogicImpl(int dayNum, List<List<UserTripContentEntity>> plansList) {
        super();
        this.dayNum = dayNum;
        this.plansList = plansList;
    }

    @Override
    public Object getData() {
        if (plansList != null && plansList.size() > dayNum) {
            for (int i = dayNum; i < plansList.size(); i++) {
                if (plansList.get(i).size() > 0) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

}
