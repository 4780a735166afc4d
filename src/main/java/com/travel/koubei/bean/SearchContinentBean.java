/*
 * Wraps a list of SearchedPlaceBean; getList returns it as set, null until setList assigns one.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

import java.util.List;

public class SearchContinentBean extends BaseEntity {
	private List<SearchedPlaceBean> list;

	public List<SearchedPlaceBean> getList() {
		return list;
	}

	public void setList(List<SearchedPlaceBean> list) {
		this.list = list;
	}

}
