/*
 * Wraps a list of UserTripContentEntity items in a BaseEntity subclass; getList returns the same
 * ArrayList that setList received, or null if it was never set.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.bean.entity.UserTripContentEntity;

import java.util.ArrayList;

public class SingleRecommendBean extends BaseEntity {

	private ArrayList<UserTripContentEntity> list;

	public ArrayList<UserTripContentEntity> getList() {
		return list;
	}

	public void setList(ArrayList<UserTripContentEntity> list) {
		this.list = list;
	}
	
}
