/*
 * Returns a new list equal to the source list with one place added or removed, matching places by
 * place id. Both branches work on a copy, so the source list itself is never changed.
 */
package com.travel.koubei.activity.newtrip.cities.logic;

import com.travel.koubei.bean.SearchedPlaceBean;
import com.travel.koubei.http.common.domain.repository.IListSyncRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * 获得添加、删除城市后的集合
 */

public class AddIntoListLogicImpl implements IListSyncRepository {

    private SearchedPlaceBean bean;
    private boolean isAdd;
    private List<SearchedPlaceBean> sourceList;

    /**
     *
     * @param sourceList 源List
     * @param bean 被操作的数据
     * @param isAdd true:添加 false：删除
     */
    public AddIntoListLogicImpl(List<SearchedPlaceBean> sourceList, SearchedPlaceBean bean, boolean isAdd) {
        this.bean = bean;
        this.isAdd = isAdd;
        this.sourceList = sourceList;
    }

    @Override
    public List getList() {
        List<SearchedPlaceBean> returnList = new ArrayList<SearchedPlaceBean>(sourceList);
        if (isAdd){
            for (SearchedPlaceBean searchedPlaceBean:sourceList){
                // equals is called on the operated bean's id, so that id must not be null. If a
                // place with the same id is already present, an unchanged copy is returned and no
                // duplicate is added.
                if (bean.getPlaceId().equals(searchedPlaceBean.getPlaceId())){
                    return returnList;
                }
            }
            returnList.add(bean);
        }else{
            for (int i = 0 ; i<returnList.size();i++){
                if (returnList.get(i).getPlaceId().equals(bean.getPlaceId())){
                    returnList.remove(i);
                    break;
                }
            }
        }

        return returnList;
    }


}
