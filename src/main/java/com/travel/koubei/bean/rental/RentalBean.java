/*
 * A BaseEntity wrapping one RentalSearchEntity in its data field, null until set, with no other
 * logic.
 */
package com.travel.koubei.bean.rental;

import com.travel.koubei.bean.RentalSearchEntity;
import com.travel.koubei.bean.entity.BaseEntity;

public class RentalBean extends BaseEntity{

	private RentalSearchEntity data;

	public RentalSearchEntity getData() {
		return data;
	}

	public void setData(RentalSearchEntity data) {
		this.data = data;
	}
}
