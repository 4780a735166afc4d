/*
 * Splits CarCityBean cities into two lists, domestic and foreign, each with its own getter and
 * setter; either list stays null until it is set.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

import java.util.List;

public class CarCityEntity extends BaseEntity {

	private List<CarCityBean> domestic;
	private List<CarCityBean> foreign;

	public List<CarCityBean> getDomestic() {
		return domestic;
	}

	public void setDomestic(List<CarCityBean> domestic) {
		this.domestic = domestic;
	}

	public List<CarCityBean> getForeign() {
		return foreign;
	}

	public void setForeign(List<CarCityBean> foreign) {
		this.foreign = foreign;
	}

}
