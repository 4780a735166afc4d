/*
 * Wraps nested lists of UserTripContentEntity; getList returns the field as set, so it is null
 * until setList is called.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.bean.entity.UserTripContentEntity;

import java.util.List;

public class RouteRecommendBean extends BaseEntity {
	private List<List<UserTripContentEntity>> list;
    
    public List<List<UserTripContentEntity>> getList() {
		return list;
	}

	public void setList(List<List<UserTripContentEntity>> list) {
		this.list = list;
	}

}
