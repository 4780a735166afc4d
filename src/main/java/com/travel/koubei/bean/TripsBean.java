/*
 * Carries an ArrayList of UserTripEntity in a BaseEntity subclass that also declares Serializable,
 * so every element in the list must be serializable for the whole bean to serialize.
 */
package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;
import com.travel.koubei.bean.entity.UserTripEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class TripsBean extends BaseEntity implements Serializable{

	private ArrayList<UserTripEntity> trips;

	public ArrayList<UserTripEntity> getTrips() {
		return trips;
	}

	public void setTrips(ArrayList<UserTripEntity> trips) {
		this.trips = trips;
	}
	
}
