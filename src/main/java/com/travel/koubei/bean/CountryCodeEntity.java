/*
 * Holds a list of CodeAreaBean entries in the field countrys, with a plain getter and setter.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

import java.util.List;

public class CountryCodeEntity extends BaseEntity {

	private List<CodeAreaBean> countrys;

	public List<CodeAreaBean> getCountrys() {
		return countrys;
	}

	public void setCountrys(List<CodeAreaBean> countrys) {
		this.countrys = countrys;
	}

}
