/*
 * Wraps a list of SearchedPlaceBean results in a BaseEntity subclass; getList returns exactly what
 * setList stored, null included.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

import java.util.List;

public class SuggestAllBean extends BaseEntity {

	private List<SearchedPlaceBean> list;

	public List<SearchedPlaceBean> getList() {
		return list;
	}

	public void setList(List<SearchedPlaceBean> list) {
		this.list = list;
	}
	
}
