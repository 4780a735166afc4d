/*
 * Serializable holder for the filter settings of a service list, read back from an Intent extra by
 * ServiceMapActivity, which passes its scalar fields to TravelApi.searchPlacesByModule and
 * switches on getModule to pick a map module type. String filters start as empty strings,
 * maxDistance starts at 20000 and reservable at 0, so an unset filter is sent as those values. The
 * list and array fields hold filter-screen state and are carried along with the bean. Every field
 * must itself be serializable for the Intent round trip, which is why the nested GridItem
 * implements Serializable.
 */
package com.travel.koubei.activity.main.serviceList;

import com.travel.koubei.bean.ItemtagsEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

public class FilterBean implements Serializable{
	
	private int orderPos;
	/**
	 * Has no initializer, so it is null until set; ServiceMapActivity switches on it, and a switch
	 * on a null String throws NullPointerException, so it must be set before the bean is passed
	 * there.
	 */
	private String module;
	/**
	 * The empty-string defaults here and below are sent unchanged to the search request when no
	 * filter is chosen.
	 */
	private String order = "";
	private String score = "";
	/**
	 * Sent as a string through String.valueOf, so the default reaches the request as "20000".
	 */
	private int maxDistance = 20000;
	private String category = "";
	private String tag = "";
	private String facility = "";
	/**
	 * Passed to the search request as an int, with 0 as the unset value.
	 */
	private int reservable = 0;
	private String star = "";
	private String lowPrice = "";
	private String highPrice = "";
	private List<String> supplierNames;
	private List<Integer> starIds;
	private List<GridItem> gridItems;
	/**
	 * Generic arrays of lists and sets; each element is serialized along with the bean.
	 */
	private List<ItemtagsEntity>[] tagGroups;
	private Set<Integer>[] idGroups;
	
	public List<String> getSupplierNames() {
		return supplierNames;
	}
	public void setSupplierNames(List<String> supplierNames) {
		this.supplierNames = supplierNames;
	}
	public List<GridItem> getGridItems() {
		return gridItems;
	}
	public void setGridItems(List<GridItem> gridItems) {
		this.gridItems = gridItems;
	}
	public List<ItemtagsEntity>[] getTagGroups() {
		return tagGroups;
	}
	public void setTagGroups(List<ItemtagsEntity>[] tagGroups) {
		this.tagGroups = tagGroups;
	}
	public Set<Integer>[] getIdGroups() {
		return idGroups;
	}
	public void setIdGroups(Set<Integer>[] idGroups) {
		this.idGroups = idGroups;
	}
	public String getOrder() {
		return order;
	}
	public void setOrder(String order) {
		this.order = order;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public int getMaxDistance() {
		return maxDistance;
	}
	public void setMaxDistance(int maxDistance) {
		this.maxDistance = maxDistance;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getFacility() {
		return facility;
	}
	public void setFacility(String facility) {
		this.facility = facility;
	}
	public int getReservable() {
		return reservable;
	}
	public void setReservable(int reservable) {
		this.reservable = reservable;
	}
	public String getStar() {
		return star;
	}
	public void setStar(String star) {
		this.star = star;
	}
	public String getLowPrice() {
		return lowPrice;
	}
	public void setLowPrice(String lowPrice) {
		this.lowPrice = lowPrice;
	}
	public String getHighPrice() {
		return highPrice;
	}
	public void setHighPrice(String highPrice) {
		this.highPrice = highPrice;
	}
	public int getOrderPos() {
		return orderPos;
	}
	public void setOrderPos(int orderPos) {
		this.orderPos = orderPos;
	}
	public String getModule() {
		return module;
	}
	public void setModule(String module) {
		this.module = module;
	}
	public List<Integer> getStarIds() {
		return starIds;
	}
	public void setStarIds(List<Integer> starIds) {
		this.starIds = starIds;
	}
	/**
	 * One selectable grid cell with a name and its tags; it is Serializable because it sits inside
	 * the serialized gridItems list.
	 */
	public static class GridItem implements Serializable{
		private String name;
		private List<ItemtagsEntity> tags;
		private boolean selected;
		
		public boolean isSelected() {
			return selected;
		}
		public void setSelected(boolean selected) {
			this.selected = selected;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public List<ItemtagsEntity> getTags() {
			return tags;
		}
		public void setTags(List<ItemtagsEntity> tags) {
			this.tags = tags;
		}
		
	}
	
}
