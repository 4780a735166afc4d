/*
 * Holds four separate lists of RentalCompanyEntity items, reached through accessors named hot,
 * status, service and price. Each list starts empty, so a getter returns a non-null list until a
 * setter replaces it. Getters hand back the stored list itself, so a caller that adds to one
 * changes this object.
 */
package com.travel.koubei.bean.entity;

import com.travel.koubei.service.entity.RentalCompanyEntity;

import java.util.ArrayList;

public class RentalCompanyCompareEntity extends BaseEntity {

	/**
	 * Field names drop the "Entity" part that the accessor names carry: for example, hotList is
	 * read by getHotEntityList.
	 */
	private ArrayList<RentalCompanyEntity> hotList = new ArrayList<RentalCompanyEntity>();
	private ArrayList<RentalCompanyEntity> statusList = new ArrayList<RentalCompanyEntity>();
	private ArrayList<RentalCompanyEntity> serviceList = new ArrayList<RentalCompanyEntity>();
	private ArrayList<RentalCompanyEntity> priceList = new ArrayList<RentalCompanyEntity>();

	public ArrayList<RentalCompanyEntity> getHotEntityList() {
		return hotList;
	}

	public void setHotEntityList(ArrayList<RentalCompanyEntity> hotEntityList) {
		this.hotList = hotEntityList;
	}

	public ArrayList<RentalCompanyEntity> getStatusEntityList() {
		return statusList;
	}

	public void setStatusEntityList(
			ArrayList<RentalCompanyEntity> statusEntityList) {
		this.statusList = statusEntityList;
	}

	public ArrayList<RentalCompanyEntity> getServiceEntityList() {
		return serviceList;
	}

	public void setServiceEntityList(
			ArrayList<RentalCompanyEntity> serviceEntityList) {
		this.serviceList = serviceEntityList;
	}

	public ArrayList<RentalCompanyEntity> getPriceEntityList() {
		return priceList;
	}

	public void setPriceEntityList(ArrayList<RentalCompanyEntity> priceEntityList) {
		this.priceList = priceEntityList;
	}
}
