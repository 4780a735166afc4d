/*
 * Groups rental companies into four lists, named hot, status, service and price, that are set
 * separately and each start empty.
 */
package com.travel.koubei.service.entity;

import java.util.ArrayList;

public class RentalCompanyCompareEntity extends BaseEntity {
	private ArrayList<RentalCompanyEntity> hotList = new ArrayList<RentalCompanyEntity>();
    private ArrayList<RentalCompanyEntity> statusList = new ArrayList<RentalCompanyEntity>();
    private ArrayList<RentalCompanyEntity> serviceList = new ArrayList<RentalCompanyEntity>();
    private ArrayList<RentalCompanyEntity> priceList = new ArrayList<RentalCompanyEntity>();
    
    
    
	/**
	 * Getters return the stored lists themselves and setters replace them by reference, so a list
	 * shared with a caller can change under this entity. Passing null makes the matching getter
	 * return null. Nothing keeps the four lists in step with one another.
	 */
	public ArrayList<RentalCompanyEntity> getHotEntityList() {
		return hotList;
	}
	
	public void setHotEntityList( ArrayList<RentalCompanyEntity> hotList ) {
		this.hotList = hotList;
	}
	
	public ArrayList<RentalCompanyEntity> getStatusEntityList() {
		return statusList;
	}
	
	public void setStatusEntityList( ArrayList<RentalCompanyEntity> statusList ) {
		this.statusList = statusList;
	}
	
	public ArrayList<RentalCompanyEntity> getServiceEntityList() {
		return serviceList;
	}
	
	public void setServiceEntityList( ArrayList<RentalCompanyEntity> serviceList ) {
		this.serviceList = serviceList;
	}
	
	public ArrayList<RentalCompanyEntity> getPriceEntityList() {
		return priceList;
	}
	
	public void setPriceEntityList( ArrayList<RentalCompanyEntity> priceList ) {
		this.priceList = priceList;
	}
}
