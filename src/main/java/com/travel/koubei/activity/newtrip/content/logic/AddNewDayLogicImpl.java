/*
 * Appends one day after the trip's last day, dated the day after it, and carries an overnight
 * hotel into it. When the last hotel bean is a night on the current final day, a morning bean
 * cloned from it is added for the new day, and its city becomes that day's city. The dayBeans and
 * hotels lists passed in are mutated, and dayBeans itself is returned.
 */
package com.travel.koubei.activity.newtrip.content.logic;

import android.annotation.SuppressLint;
import android.util.Pair;

import com.travel.koubei.adapter.tripcontent.bean.DayBean;
import com.travel.koubei.adapter.tripcontent.bean.HotelBean;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.http.common.domain.repository.IListSyncRepository;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AddNewDayLogicImpl implements IListSyncRepository {

	private List<DayBean> dayBeans;
	private String fixCity;
	private List<HotelBean> hotels;
	private List<HotelBean> shrinkHotels;
	
	public AddNewDayLogicImpl(List<DayBean> dayBeans, String fixCity,
			List<HotelBean> hotels, List<HotelBean> shrinkHotels) {
		this.dayBeans = dayBeans;
		this.fixCity = fixCity;
		this.hotels = hotels;
		this.shrinkHotels = shrinkHotels;
	}

	@SuppressLint("SimpleDateFormat") @Override
	public List getList() {
		Date firstDate = null;
		try {
			DayBean dayBean = dayBeans.get(dayBeans.size() - 1);
			// The stored date holds only month and day, so the year is prefixed to fit the
			// yyyy.MM.dd pattern.
			String dateString = dayBean.getYear() + "." + dayBean.getDate();
			firstDate = new SimpleDateFormat("yyyy.MM.dd").parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar firstCalendar = Calendar.getInstance();
		firstCalendar.setTime(firstDate);
		// Adding through Calendar rolls month and year over, so a last day of 12.31 gives 01.01
		// with the year incremented.
		firstCalendar.add(Calendar.DATE, 1);
		DayBean dayBean = new DayBean();
		// Day numbers are 1-based and consecutive, so the new day is size + 1.
		dayBean.setDay(dayBeans.size() + 1);
		dayBean.setIsChangeable(false);
		dayBean.setIsShrink(false);
		dayBean.setYear(firstCalendar.get(Calendar.YEAR));
		dayBean.setCityNames(new ArrayList<Pair<String,String>>());
		dayBean.setFixCity(fixCity);
		dayBean.setCities("");
		// Calendar.MONTH is zero-based, hence the + 1; both parts are zero-padded, so month 3 and
		// day 7 give "03.07".
		int month = firstCalendar.get(Calendar.MONTH) + 1;
		int day = firstCalendar.get(Calendar.DAY_OF_MONTH);
		dayBean.setDate(
				(month < 10 ? "0" : "") + month
				+ "."
				+ (day < 10 ? "0" : "") + day);
		
		// The shrinkHotels list is checked only when hotels holds no night on the final day.
		if (hotels.size() > 0 && hotels.get(hotels.size() - 1).isNight()
				&& hotels.get(hotels.size() - 1).getEntity().getDay() == dayBeans.size()) {
			HotelBean hotelBean = hotels.get(hotels.size() - 1);
			if (hotelBean.isNight() && hotelBean.getEntity().getDay() == dayBeans.size()) {
				// The morning bean marks check-out from the hotel slept in on the previous night.
				HotelBean newHotelBean = new HotelBean();
				newHotelBean.setIsNight(false);
				UserTripContentEntity entity = hotelBean.getEntity().clone();
				entity.setDay(dayBeans.size() + 1);
				newHotelBean.setEntity(entity);
				hotels.add(newHotelBean);
				dayBean.getCityNames().add(new Pair<String, String>(entity.getRecordId(), TripContentLogicUtil.getCity(entity)));
				dayBean.setCities(TripContentLogicUtil.getCities(dayBean.getCityNames()));
			}
		} else if (shrinkHotels.size() > 0) {
			HotelBean hotelBean = shrinkHotels.get(shrinkHotels.size() - 1);
			if (hotelBean.isNight() && hotelBean.getEntity().getDay() == dayBeans.size()) {
				HotelBean newHotelBean = new HotelBean();
				newHotelBean.setIsNight(false);
				UserTripContentEntity entity = hotelBean.getEntity().clone();
				entity.setDay(dayBeans.size() + 1);
				newHotelBean.setEntity(entity);
				// The bean goes into hotels even when it comes from shrinkHotels, because the new
				// day is created unshrunk.
				hotels.add(newHotelBean);
				dayBean.getCityNames().add(new Pair<String, String>(entity.getRecordId(), TripContentLogicUtil.getCity(entity)));
				dayBean.setCities(TripContentLogicUtil.getCities(dayBean.getCityNames()));
			}
		}
		
		
		
		dayBeans.add(dayBean);
		return dayBeans;
	}

}
