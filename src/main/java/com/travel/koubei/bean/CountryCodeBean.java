/*
 * Serializable record of public fields: an id, three strings and an area number. It has no
 * methods.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

import java.io.Serializable;

public class CountryCodeBean extends BaseEntity implements Serializable {
	public int id;
	public String name, name_cn, pre;
	public int area;
}
