/*
 * Holds a list of HotPlaceEntity items behind a getter and setter. The class extends nothing, and
 * the list starts null until it is set.
 */
package com.travel.koubei.bean.entity;

import com.travel.koubei.service.entity.HotPlaceEntity;

import java.util.ArrayList;

public class HotPlacesEntity {

	private ArrayList<HotPlaceEntity> places;

	public ArrayList<HotPlaceEntity> getPlaces() {
		return places;
	}

	public void setPlaces(ArrayList<HotPlaceEntity> places) {
		this.places = places;
	}
	
}
