/*
 * Holds a place's detail payload: a list of search entries, a short description and a list of
 * detail records of the type nested in MainInfoBean.PlaceBean. Each accessor stores or returns its
 * field unchanged, and every field stays null until set.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

import java.util.List;

public class PlaceDetailBean extends BaseEntity {

    private List<SearchBean.SearchEntity> list;

    public List<SearchBean.SearchEntity> getList() {
        return list;
    }

    public void setList(List<SearchBean.SearchEntity> list) {
        this.list = list;
    }

    public String getShort_desc() {
        return short_desc;
    }

    public void setShort_desc(String short_desc) {
        this.short_desc = short_desc;
    }

    private String short_desc;

    public void setDetail(List<MainInfoBean.PlaceBean.DetailsBean> detail) {
        this.detail = detail;
    }

    public List<MainInfoBean.PlaceBean.DetailsBean> getDetail() {
        return detail;
    }

    private List<MainInfoBean.PlaceBean.DetailsBean> detail;
}
