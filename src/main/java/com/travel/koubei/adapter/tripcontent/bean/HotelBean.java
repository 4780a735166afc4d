/*
 * Wraps a trip content entity as a hotel row. It is never draggable and always changeable, and it
 * is swappable only after setIsSwapable(true), because the flag starts false.
 */
package com.travel.koubei.adapter.tripcontent.bean;

import com.travel.koubei.bean.entity.UserTripContentEntity;

public class HotelBean implements IGestureOpreation {
	private UserTripContentEntity entity;
	private boolean isNight;
	private boolean isSwapable;

	public UserTripContentEntity getEntity() {
		return entity;
	}

	public void setEntity(UserTripContentEntity entity) {
		this.entity = entity;
	}

	@Override
	public boolean isDraggable() {
		return false;
	}

	@Override
	public boolean isChangeable() {
		return true;
	}

	@Override
	public boolean isSwapable() {
		return isSwapable;
	}


	public void setIsSwapable(boolean isSwapable) {
		this.isSwapable = isSwapable;
	}

	public boolean isNight() {
		return isNight;
	}

	public void setIsNight(boolean isNight) {
		this.isNight = isNight;
	}

	/**
	 * Reads the day from the wrapped entity, so setEntity must be called first or this throws
	 * NullPointerException.
	 */
	public int getDay() {
		return entity.getDay();
	}
}
