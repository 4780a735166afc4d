/*
 * Adds a set of places to one trip day. The day's shrink flag selects the normal or the collapsed
 * place list. The day's existing places are pulled out of that list, the new places not already
 * there are appended, and all of them are put back as clones stamped with the day, at the same
 * position. The city summary of that day and of every later day is then recomputed. The chosen
 * list is mutated, and the result holds only the entities that were actually added.
 */
package com.travel.koubei.activity.newtrip.content.logic;

import android.util.Pair;

import com.travel.koubei.adapter.tripcontent.bean.DayBean;
import com.travel.koubei.adapter.tripcontent.bean.PlaceBean;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.http.common.domain.repository.IListSyncRepository;

import java.util.ArrayList;
import java.util.List;

public class AddPlaceLogicImpl implements IListSyncRepository {

	private List<UserTripContentEntity> placeList;
	private int day;
	private List<DayBean> days;
	private List<PlaceBean> places;
	private List<PlaceBean> shrinkPlaces;
	
	public AddPlaceLogicImpl(List<UserTripContentEntity> placeList, int day,
			List<DayBean> days, List<PlaceBean> places,
			List<PlaceBean> shrinkPlaces) {
		this.placeList = placeList;
		this.day = day;
		this.days = days;
		this.places = places;
		this.shrinkPlaces = shrinkPlaces;
	}

	@Override
	public List getList() {

		List<UserTripContentEntity> newPlaceEntities = new ArrayList<UserTripContentEntity>();

		List<UserTripContentEntity> todayPlaces = new ArrayList<UserTripContentEntity>();
		// Scans until the first bean of a later day; beans for this day are removed without
		// advancing j, so j ends at the insertion point. For beans on days 1, 1, 2, 2, 3 and day
		// 2, both day-2 beans are removed and j stops at 2.
		int j = 0;
		if (days.get(this.day - 1).isShrink()) {
			for (; j < shrinkPlaces.size(); ) {
				int currentDay = shrinkPlaces.get(j).getDay();
				if (currentDay > this.day) {
					break;
				}
				boolean isRemove = false;
				if (currentDay == this.day) {
					todayPlaces.add(shrinkPlaces.remove(j).getEntity());
					isRemove = true;
				}
				if (!isRemove) {
					j ++;
				}
			}
			// Duplicates are checked only against the places the day already had, by record id, so
			// repeats within placeList itself are all kept.
			int size = todayPlaces.size();
			for (int i = 0; i < placeList.size(); i ++) {
				UserTripContentEntity addedPlace = placeList.get(i);
				boolean isDuplicate = false;
				for (int j2 = 0; j2 < size; j2 ++) {
					if (addedPlace.getRecordId().equals(todayPlaces.get(j2).getRecordId())) {
						isDuplicate = true;
						break;
					}
				}
				if (!isDuplicate) {
					todayPlaces.add(addedPlace);
					newPlaceEntities.add(addedPlace);
				}
			}
			for (UserTripContentEntity entity : todayPlaces) {
				PlaceBean placeBean = new PlaceBean();
				UserTripContentEntity innerEntity = entity.clone();
				innerEntity.setDay(day);
				placeBean.setEntity(innerEntity);
				// Inserting at an advancing j puts the existing places first and the new ones
				// after, in their given order.
				shrinkPlaces.add(j ++, placeBean);

			}
		} else {
			for (; j < places.size(); ) {
				int currentDay = places.get(j).getDay();
				if (currentDay > this.day) {
					break;
				}
				boolean isRemove = false;
				if (currentDay == this.day) {
					todayPlaces.add(places.remove(j).getEntity());
					isRemove = true;
				}
				if (!isRemove) {
					j ++;
				}
			}
			int size = todayPlaces.size();
			for (int i = 0; i < placeList.size(); i ++) {
				UserTripContentEntity addedPlace = placeList.get(i);
				boolean isDuplicate = false;
				for (int j2 = 0; j2 < size; j2 ++) {
					if (addedPlace.getRecordId().equals(todayPlaces.get(j2).getRecordId())) {
						isDuplicate = true;
						break;
					}
				}
				if (!isDuplicate) {
					todayPlaces.add(addedPlace);
					newPlaceEntities.add(addedPlace);
				}
			}
			for (UserTripContentEntity entity : todayPlaces) {
				PlaceBean placeBean = new PlaceBean();
				UserTripContentEntity innerEntity = entity.clone();
				innerEntity.setDay(day);
				placeBean.setEntity(innerEntity);
				places.add(j ++, placeBean);
			}
		}
		
		for (int i = day - 1; i < days.size(); i ++) {
			DayBean dayBean = days.get(i);
			int tempDay = dayBean.getDay();
			List<Pair<String, String>> cityMap = dayBean.getCityNames();
			// Both lists are ordered by day, so each scan stops at the first later day.
			for (PlaceBean placeBean1 : places) {
				if (placeBean1.getDay() > tempDay) {
					break;
				} else if (placeBean1.getDay() == tempDay) {
					TripContentLogicUtil.addCities(cityMap, placeBean1.getEntity().getRecordId(), TripContentLogicUtil.getCity(placeBean1.getEntity()));
				}
			}
			for (PlaceBean placeBean1 : shrinkPlaces) {
				if (placeBean1.getDay() > tempDay) {
					break;
				} else if (placeBean1.getDay() == tempDay) {
					TripContentLogicUtil.addCities(cityMap, placeBean1.getEntity().getRecordId(), TripContentLogicUtil.getCity(placeBean1.getEntity()));
				}
			}
			dayBean.setCities(TripContentLogicUtil.getCities(cityMap));
		}
		
		// The added entities are the originals from placeList, not the day-stamped clones stored
		// in the schedule.
		List l = new ArrayList();
		l.add(newPlaceEntities);
		
		return l;
	}

}
