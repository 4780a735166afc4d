/*
 * Builds one AddableDayBean per trip day, holding that day's places, its city names and the nights
 * remaining, and marks one day as recommended for cityId. Days are laid out from citySelectBeans
 * in order, each city filling as many consecutive days as it is given. A place whose city matches
 * none of its day's cities adds that city to the day. Every place's day must fall within the total
 * number of days.
 */
package com.travel.koubei.activity.newtrip.content.logic;

import com.travel.koubei.adapter.tripcontent.bean.PlaceBean;
import com.travel.koubei.bean.AddableDayBean;
import com.travel.koubei.bean.CitySelectBean;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.http.common.domain.repository.IListSyncRepository;

import java.util.ArrayList;
import java.util.List;

public class AddableDaysLogicImpl implements IListSyncRepository {

	private String cityId;
	private List<CitySelectBean> citySelectBeans;
	private List<PlaceBean> places;
	private List<PlaceBean> shrinkPlaces;
	
	public AddableDaysLogicImpl(String cityId,
			List<CitySelectBean> citySelectBeans, List<PlaceBean> places,
			List<PlaceBean> shrinkPlaces) {
		this.cityId = cityId;
		this.citySelectBeans = citySelectBeans;
		this.places = places;
		this.shrinkPlaces = shrinkPlaces;
	}
	
	/**
	 * Per-day city entry; a place's city name is matched against either name or nameCn.
	 */
	private class CityBean {
		String id;
		String name;
		String nameCn;
	}

	@Override
	public List getList() {
		
		// init data
		int totalDay = 0;
		for (CitySelectBean citySelectBean : citySelectBeans) {
			totalDay += citySelectBean.getDays();
		}
		List<AddableDayBean> addableDayBeans = new ArrayList<AddableDayBean>();
		List<List<CityBean>> cityBeanLists = new ArrayList<List<CityBean>>();
		{
			// For city A with 2 days and city B with 1, days 1 and 2 start with A and day 3 starts
			// with B.
			int startDay = 0;
			for (CitySelectBean citySelectBean : citySelectBeans) {
				int duration = citySelectBean.getDays();
				for (int i = startDay; i < startDay + duration; i ++) {
					List<CityBean> cityBeanList = new ArrayList<CityBean>();
					CityBean cityBean = new CityBean();
					cityBean.id = citySelectBean.getId();
					cityBean.name = citySelectBean.getName();
					cityBean.nameCn = citySelectBean.getName_cn();
					cityBeanList.add(cityBean);
					cityBeanLists.add(cityBeanList);
					AddableDayBean addableDayBean = new AddableDayBean();
					addableDayBean.setPlaces(new ArrayList<UserTripContentEntity>());
					addableDayBeans.add(addableDayBean);
				}
				startDay += citySelectBean.getDays();
			}
		}
		
		for (PlaceBean placeBean : places) {
			// Place days are 1-based, so day 3 maps to index 2 in both per-day lists.
			int position = placeBean.getDay() - 1;
			addableDayBeans.get(position).getPlaces().add(placeBean.getEntity());
			boolean isFound = false;
			for (CityBean cityBean : cityBeanLists.get(position)) {
				String cityName = TripContentLogicUtil.getCity(placeBean.getEntity());
				if (cityName.equals(cityBean.name) || cityName.equals(cityBean.nameCn)) {
					isFound = true;
					break;
				}
			}
			if (!isFound) {
				String cityName = TripContentLogicUtil.getCity(placeBean.getEntity());
				CityBean cityBean = new CityBean();
				// A city taken from a place uses the same text for both names, and its city id can
				// still match cityId in the recommendation step.
				cityBean.id = placeBean.getEntity().getCityId();
				cityBean.name = cityName;
				cityBean.nameCn = cityName;
				cityBeanLists.get(position).add(cityBean);
			}
		}
		for (PlaceBean placeBean : shrinkPlaces) {
			int position = placeBean.getDay() - 1;
			addableDayBeans.get(position).getPlaces().add(placeBean.getEntity());
			boolean isFound = false;
			for (CityBean cityBean : cityBeanLists.get(position)) {
				String cityName = TripContentLogicUtil.getCity(placeBean.getEntity());
				if (cityName.equals(cityBean.name) || cityName.equals(cityBean.nameCn)) {
					isFound = true;
					break;
				}
			}
			if (!isFound) {
				String cityName = TripContentLogicUtil.getCity(placeBean.getEntity());
				CityBean cityBean = new CityBean();
				cityBean.id = placeBean.getEntity().getCityId();
				cityBean.name = cityName;
				cityBean.nameCn = cityName;
				cityBeanLists.get(position).add(cityBean);
			}
		}
		
		int recommendPlace = 0;
		
		// filter data
		{
			// A day containing cityId replaces the current pick only if it has no more cities and
			// strictly fewer places, so ties keep the earlier day. If no day holds cityId, day 1
			// is recommended. With A alone on days 1 and 2, holding 3 and 1 places, day 2 wins.
			int lastCount = Integer.MAX_VALUE;
			int lastCityCount = Integer.MAX_VALUE;
			int loopRun = 0;
			for (List<CityBean> cityBeanList : cityBeanLists) {
				for (CityBean cityBean : cityBeanList) {
					if (cityId.equals(cityBean.id)) {
						if (cityBeanList.size() > lastCityCount) {
							break;
						} else if (cityBeanList.size() <= lastCityCount) {
							int currentCount = addableDayBeans.get(loopRun).getPlaces().size();
							if (currentCount >= lastCount) {
								break;
							}
							lastCount = currentCount;
							lastCityCount = cityBeanList.size();
							recommendPlace = loopRun;
							break;
						}
					}
				}
				loopRun ++;
			}
		}
		
		// build response data
		{
			int i = 0;
			for (AddableDayBean addableDayBean : addableDayBeans) {
				StringBuffer stringBuffer = new StringBuffer();
				for (CityBean cityBean : cityBeanLists.get(i)) {
					stringBuffer.append(cityBean.name).append(" ");
				}
				// Removes the trailing space left after the last name.
				if (stringBuffer.length() > 0) {
					stringBuffer.deleteCharAt(stringBuffer.length() - 1);
				}
				addableDayBean.setName(stringBuffer.toString());
				
				stringBuffer = new StringBuffer();
				for (CityBean cityBean : cityBeanLists.get(i)) {
					stringBuffer.append(cityBean.nameCn).append(" ");
				}
				if (stringBuffer.length() > 0) {
					stringBuffer.deleteCharAt(stringBuffer.length() - 1);
				}
				addableDayBean.setNameCn(stringBuffer.toString());
				
				// i is incremented first, so it now equals the 1-based day, and maxHotelNight is
				// totalDay - day + 1: 5 for day 1 of a 5-day trip and 1 for its last day.
				addableDayBean.setDay(++ i);
				addableDayBean.setMaxHotelNight(totalDay - (i - 1));
				addableDayBean.setRecommend(i - 1 == recommendPlace);
			}
		}
		
		return addableDayBeans;
	}

}
