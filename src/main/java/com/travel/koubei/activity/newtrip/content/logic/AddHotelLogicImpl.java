/*
 * Rebuilds the hotel schedule after a hotel is booked for hotelDuration nights starting on day.
 * Both hotel lists are merged, beans the new stay overlaps are dropped, and morning and night
 * beans for the stay are added. Every bean is then sorted back into a normal or a collapsed list
 * by its day's shrink flag, and the city summary of each day from the booking day on is recomputed
 * in place. The input hotel lists are not changed; the result holds the new normal list at index 0
 * and the new collapsed list at index 1.
 */
package com.travel.koubei.activity.newtrip.content.logic;

import android.util.Pair;

import com.travel.koubei.adapter.tripcontent.bean.DayBean;
import com.travel.koubei.adapter.tripcontent.bean.HotelBean;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.http.common.domain.repository.IListSyncRepository;

import java.util.ArrayList;
import java.util.List;

public class AddHotelLogicImpl implements IListSyncRepository {
	
	private int day;
	private UserTripContentEntity hotelEntity;
	private int hotelDuration;
	private List<DayBean> days;
	private List<HotelBean> hotels;
	private List<HotelBean> shrinkHotels;
	
	public AddHotelLogicImpl(UserTripContentEntity hotelEntity, int day, int hotelDuration, List<DayBean> days,
			List<HotelBean> hotels, List<HotelBean> shrinkHotels) {
		this.hotelEntity = hotelEntity;
		this.day = day;
		this.hotelDuration = hotelDuration;
		this.days = days;
		this.hotels = hotels;
		this.shrinkHotels = shrinkHotels;
	}

	@Override
	public List getList() {
		List<HotelBean> tempMergeHotels = new ArrayList<HotelBean>();
		tempMergeHotels.addAll(hotels);
		tempMergeHotels.addAll(shrinkHotels);
		List<HotelBean> tempHotels = new ArrayList<HotelBean>();
		for (HotelBean hotelBean : tempMergeHotels) {
			int currentDay = hotelBean.getEntity().getDay();
			// Keeps only beans outside the stay: anything before day, the morning of day, anything
			// after day + hotelDuration and the night of that last day. For day 2 and duration 3
			// this drops the night of day 2, both beans of days 3 and 4 and the morning of day 5.
			if (currentDay < day || (currentDay == day && !hotelBean.isNight())
					|| currentDay > day + hotelDuration || (currentDay == day + hotelDuration && hotelBean.isNight())) {
				tempHotels.add(hotelBean);
			}
		}
		
		{
			HotelBean addedHotel = new HotelBean();
			// Each bean gets its own clone, so setting the day leaves hotelEntity and the other
			// beans unchanged.
			UserTripContentEntity innerEntity = hotelEntity.clone();
			innerEntity.setDay(day);
			addedHotel.setEntity(innerEntity);
			addedHotel.setIsNight(true);
			tempHotels.add(addedHotel);
		}
		
		// Middle days get both a morning and a night bean; with a duration of 1 this loop does not
		// run.
		for (int j = day + 1; j < day + hotelDuration; j ++) {
			{
				HotelBean addedHotel = new HotelBean();
				UserTripContentEntity innerEntity = hotelEntity.clone();
				innerEntity.setDay(j);
				addedHotel.setEntity(innerEntity);
				addedHotel.setIsNight(false);
				tempHotels.add(addedHotel);
			}
			{
				HotelBean addedHotel = new HotelBean();
				UserTripContentEntity innerEntity = hotelEntity.clone();
				innerEntity.setDay(j);
				addedHotel.setEntity(innerEntity);
				addedHotel.setIsNight(true);
				tempHotels.add(addedHotel);
			}
		}
		// The check-out morning is added only when that day exists: for day 4, duration 2 and four
		// days, 6 > 4, so no bean is added.
		if (day + hotelDuration <= days.size()) {
			HotelBean addedHotel = new HotelBean();
			UserTripContentEntity innerEntity = hotelEntity.clone();
			innerEntity.setDay(day + hotelDuration);
			addedHotel.setEntity(innerEntity);
			addedHotel.setIsNight(false);
			tempHotels.add(addedHotel);
		}

		List<HotelBean> newHotels = new ArrayList<HotelBean>();
		List<HotelBean> newShrinkHotels = new ArrayList<HotelBean>();
		// Walking the days in order yields lists sorted by day, with morning beans before the
		// night bean; the break in the city loop below depends on this order.
		for (DayBean dayBean : days) {
			int currentDay = dayBean.getDay();
			// Only the last night bean found for a day is kept, and it goes after that day's
			// morning beans.
			HotelBean tempNightBean = null;
			if (dayBean.isShrink()) {
				for (HotelBean hotelBean : tempHotels) {
					if (currentDay == hotelBean.getEntity().getDay()) {
						if (hotelBean.isNight()) {
							tempNightBean = hotelBean;
						} else {
							newShrinkHotels.add(hotelBean);
						}
					}
				}
				if (null != tempNightBean) {
					newShrinkHotels.add(tempNightBean);
				}
			} else {
				for (HotelBean hotelBean : tempHotels) {
					if (currentDay == hotelBean.getEntity().getDay()) {
						if (hotelBean.isNight()) {
							tempNightBean = hotelBean;
						} else {
							newHotels.add(hotelBean);
						}
					}
				}
				if (null != tempNightBean) {
					newHotels.add(tempNightBean);
				}
			}
		}
		
		for (int i = day - 1; i < days.size(); i ++) {
			DayBean dayBean = days.get(i);
			int tempDay = dayBean.getDay();
			// cityMap is the day's own list, so the helpers update it in place before it is turned
			// into the cities string.
			List<Pair<String, String>> cityMap = dayBean.getCityNames();
			for (HotelBean hotelBean : newHotels) {
				if (hotelBean.getEntity().getDay() > tempDay) {
					break;
				} else if (hotelBean.getEntity().getDay() == tempDay) {
					if (hotelBean.isNight()) {
						TripContentLogicUtil.addCities(cityMap, hotelBean.getEntity().getRecordId(), TripContentLogicUtil.getCity(hotelBean.getEntity()));
					} else {
						TripContentLogicUtil.addCitiesPre(cityMap, hotelBean.getEntity().getRecordId(), TripContentLogicUtil.getCity(hotelBean.getEntity()));
					}
				}
			}
			for (HotelBean hotelBean : newShrinkHotels) {
				if (hotelBean.getEntity().getDay() > tempDay) {
					break;
				} else if (hotelBean.getEntity().getDay() == tempDay) {
					if (hotelBean.isNight()) {
						TripContentLogicUtil.addCities(cityMap, hotelBean.getEntity().getRecordId(), TripContentLogicUtil.getCity(hotelBean.getEntity()));
					} else {
						TripContentLogicUtil.addCitiesPre(cityMap, hotelBean.getEntity().getRecordId(), TripContentLogicUtil.getCity(hotelBean.getEntity()));
					}
				}
			}
			dayBean.setCities(TripContentLogicUtil.getCities(cityMap));
		}

		List list = new ArrayList();
		list.add(newHotels);
		list.add(newShrinkHotels);
		return list;
		
	}

}
