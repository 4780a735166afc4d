/*
 * A BaseEntity holding a list of LandMarkBean items, null until set, with no other processing.
 */
package com.travel.koubei.bean.rental;

import com.travel.koubei.bean.entity.BaseEntity;

import java.util.List;

public class PlaceChooseBean extends BaseEntity{
	
	private List<LandMarkBean> list;

	public List<LandMarkBean> getList() {
		return list;
	}

	public void setList(List<LandMarkBean> list) {
		this.list = list;
	}
	
}
