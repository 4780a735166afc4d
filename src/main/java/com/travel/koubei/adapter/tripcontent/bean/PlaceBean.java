/*
 * Wraps a trip content entity as a place row that allows every gesture: drag, change and swap all
 * return true.
 */
package com.travel.koubei.adapter.tripcontent.bean;

import com.travel.koubei.bean.entity.UserTripContentEntity;

public class PlaceBean implements IGestureOpreation, Cloneable {
	private UserTripContentEntity entity;

	public UserTripContentEntity getEntity() {
		return entity;
	}

	public void setEntity(UserTripContentEntity entity) {
		this.entity = entity;
	}

	@Override
	public boolean isDraggable() {
		return true;
	}

	@Override
	public boolean isChangeable() {
		return true;
	}

	@Override
	public boolean isSwapable() {
		return true;
	}

	public int getDay() {
		return entity.getDay();
	}

	/**
	 * Shallow copy: the clone refers to the same entity object as the original.
	 */
	@Override
	protected PlaceBean clone() {
		PlaceBean bean;
		try {
			bean = (PlaceBean) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			bean = null;
		}
		return bean;
	}
}
