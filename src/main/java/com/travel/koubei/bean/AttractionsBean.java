/*
 * Holds a list of SearchBean.SearchEntity items in the field list; the setter keeps the caller's
 * list reference, so later changes show through.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

import java.util.List;

public class AttractionsBean extends BaseEntity {
    private List<SearchBean.SearchEntity> list;

    public List<SearchBean.SearchEntity> getList() {
        return list;
    }

    public void setList(List<SearchBean.SearchEntity> list) {
        this.list = list;
    }
}
