/*
 * Holds one UserTripEntity in a BaseEntity subclass; setTrip stores the reference as given and
 * getTrip returns it.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.bean.entity.UserTripEntity;

public class TripBean extends BaseEntity {

	private UserTripEntity trip;

	public UserTripEntity getTrip() {
		return trip;
	}

	public void setTrip(UserTripEntity trip) {
		this.trip = trip;
	}
	
}
