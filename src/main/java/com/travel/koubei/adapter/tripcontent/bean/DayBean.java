/*
 * Holds one trip day's display data (day number, year, date, city text and city name pairs)
 * together with the gesture flags read through IGestureOpreation. A day can never be dragged,
 * while whether it may be changed or swapped is set per instance.
 */
package com.travel.koubei.adapter.tripcontent.bean;

import android.util.Pair;

import java.util.List;

public class DayBean implements IGestureOpreation, Cloneable {
	private int day;
	private int year;
	private String cities;
	private String fixCity;
	private String date;
	private List<Pair<String, String>> cityNames;
	private boolean isShrink;
	/**
	 * Both flags start true, so a new day accepts change and swap until a setter turns them off.
	 */
	private boolean isChangeable = true;
	private boolean isSwapable = true;

	public int getDay() {
		return day;
	}


	public String getCities() {
		return cities;
	}

	public void setCities(String cities) {
		this.cities = cities;
	}

	public String getFixCity() {
		return fixCity;
	}

	public void setFixCity(String fixCity) {
		this.fixCity = fixCity;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}


	public void setIsSwapable(boolean isSwapable) {
		this.isSwapable = isSwapable;
	}

	public void setDay(int day) {
		this.day = day;
	}

	@Override
	public boolean isDraggable() {
		return false;
	}

	@Override
	public boolean isChangeable() {
		return isChangeable;
	}

	@Override
	public boolean isSwapable() {
		return isSwapable;
	}

	public List<Pair<String, String>> getCityNames() {
		return cityNames;
	}

	public void setCityNames(List<Pair<String, String>> cityNames) {
		this.cityNames = cityNames;
	}

	public boolean isShrink() {
		return isShrink;
	}

	public void setIsShrink(boolean isShrink) {
		this.isShrink = isShrink;
	}

	public void setIsChangeable(boolean isChangeable) {
		this.isChangeable = isChangeable;
	}

	/**
	 * Object.clone makes a shallow copy, so the copy shares the same cityNames list and strings
	 * with the original. The null branch is reached only if cloning is refused, which implementing
	 * Cloneable prevents.
	 */
	@Override
	protected DayBean clone() {
		DayBean bean;
		try {
			bean = (DayBean) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			bean = null;
		}
		return bean;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}
}
