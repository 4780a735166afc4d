/*
 * Builds the adapter data for a recommended route: one DayBean per inner list and one PlaceBean
 * per entity, in order. Entities whose newTag is 0 are marked selected in place, and any other
 * newTag sets isBest. The result holds the days, the places and a Boolean that is true only when
 * every entity had newTag 0. The caller's entities are changed in place: selectTag, for newTag 0
 * only, and day.
 */
package com.travel.koubei.activity.newtrip.routerecommend.logic;

import com.travel.koubei.adapter.tripcontent.bean.DayBean;
import com.travel.koubei.adapter.tripcontent.bean.PlaceBean;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.http.common.domain.repository.IListSyncRepository;

import java.util.ArrayList;
import java.util.List;

public class ConvertInitDataLogicImpl implements IListSyncRepository {
    private List<List<UserTripContentEntity>> preList;
    private int preDay;

    public ConvertInitDataLogicImpl(List<List<UserTripContentEntity>> preList, int preDay) {
        this.preList = preList;
        this.preDay = preDay;
    }

    @Override
    public List getList() {
        List list = new ArrayList<>();
        List<DayBean> days = new ArrayList<>();
        List<PlaceBean> places = new ArrayList<>();
        boolean isBest = false;

        for (int i = 0; i < preList.size(); i++) {
            List<UserTripContentEntity> placeList = preList.get(i);
            for (UserTripContentEntity recommendEntity : placeList) {
                // 样例和之前选中默认选中点亮
                if (recommendEntity.getNewTag() == 0) {
                    recommendEntity.setSelectTag(1);
                } else {
                    isBest = true;
                }

                PlaceBean placeBean = new PlaceBean();
                placeBean.setEntity(recommendEntity);
                // Whole trip: entities of list i get day i + 1. Single day: every entity gets
                // preDay, since the lists then cover that one day.
                if (preDay == 0) {
                    // 读取原数据方式不一致
                    recommendEntity.setDay(i + 1);
                } else {
                    recommendEntity.setDay(preDay);
                }
                places.add(placeBean);
            }
            DayBean dayBean = new DayBean();
            // Every day built here is marked not changeable.
            dayBean.setIsChangeable(false);
            if (preDay == 0) {
                dayBean.setDay(i + 1);
            } else {
                dayBean.setDay(preDay);
            }
            days.add(dayBean);
        }

        list.add(days);
        list.add(places);
        list.add(!isBest);

        return list;
    }
}
