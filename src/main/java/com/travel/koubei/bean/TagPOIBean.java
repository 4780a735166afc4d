/*
 * Holds a list of SearchBean.SearchEntity items in a BaseEntity subclass; the list is passed out
 * by reference, so callers can change it in place.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

import java.util.List;

public class TagPOIBean extends BaseEntity {

	private List<SearchBean.SearchEntity> list;

	public List<SearchBean.SearchEntity> getList() {
		return list;
	}

	public void setList(List<SearchBean.SearchEntity> list) {
		this.list = list;
	}
	
}
