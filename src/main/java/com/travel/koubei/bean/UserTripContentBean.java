/*
 * Carries an ArrayList of UserTripContentEntity in a Serializable BaseEntity subclass; it has the
 * same field and accessors as SingleRecommendBean and differs only in declaring Serializable.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.bean.entity.UserTripContentEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class UserTripContentBean extends BaseEntity implements Serializable {

	private ArrayList<UserTripContentEntity> list;

	public ArrayList<UserTripContentEntity> getList() {
		return list;
	}

	public void setList(ArrayList<UserTripContentEntity> list) {
		this.list = list;
	}

}
