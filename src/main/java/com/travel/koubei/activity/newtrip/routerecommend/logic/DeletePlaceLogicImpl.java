/*
 * Deletes one place from the source lists and the matching entry from the excluded lists, and
 * returns the 1-based day numbers whose lists changed. For several days, the place is removed from
 * the source by position. A non-hotel is then removed from the excluded list by record id; a hotel
 * removes that day's last excluded entry plus the first excluded entry of the next day. In single
 * mode, the same index is removed from group 0 of both lists.
 */
package com.travel.koubei.activity.newtrip.routerecommend.logic;

import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.http.common.domain.repository.IListSyncRepository;

import java.util.ArrayList;
import java.util.List;

public class DeletePlaceLogicImpl implements IListSyncRepository {
    private int day;
    private int num;
    private List<List<UserTripContentEntity>> sourceList;
    private List<List<UserTripContentEntity>> excludedList;
    private boolean isSingle;

    public DeletePlaceLogicImpl(int day, int num, List<List<UserTripContentEntity>> sourceList, List<List<UserTripContentEntity>> excludedList, boolean isSingle) {
        this.day = day;
        this.num = num;
        this.sourceList = sourceList;
        this.excludedList = excludedList;
        this.isSingle = isSingle;
    }

    @Override
    public List getList() {
        List<Integer> del = new ArrayList<>();
        del.add(day);
        if (!isSingle) {
            // day is 1-based and num is a 0-based index into that day's source list. An index out
            // of range throws.
            UserTripContentEntity deleteEntity = sourceList.get(day - 1).remove(num);

            if (!deleteEntity.getModule().equals("hotel")) {
                List<UserTripContentEntity> entities = excludedList.get(day - 1);
                for (int i = 0; i < entities.size(); i++) {
                    // Only the first excluded entry with the same record id is removed. If there
                    // is none, the excluded list stays as it was.
                    if (deleteEntity.getRecordId().equals(entities.get(i).getRecordId())) {
                        entities.remove(i);
                        break;
                    }
                }
            } else {
                // The deleted hotel is taken to be the last entry of that day's excluded list, so
                // the list must not be empty.
                int size = excludedList.get(day - 1).size();
                excludedList.get(day - 1).remove(size - 1);
                // Example: deleting the hotel of day 2 in a three-day trip also removes index 0 of
                // excludedList.get(2), which is day 3, and returns [2, 3]. On the last day there
                // is no next day, so only [day] is returned.
                if (day + 1 <= excludedList.size()) {
                    excludedList.get(day).remove(0);
                    del.add(day + 1);
                }
            }
        } else {
            sourceList.get(0).remove(num);
            excludedList.get(0).remove(num);
        }
        return del;
    }
}
