package com.travel.koubei.activity.main.serviceList;

import com.travel.koubei.bean.ItemtagsEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

/**
 * Filter state handed to the map screen as a Serializable intent extra, so every field type must
 * stay serializable or the handoff fails.
 */
public class FilterBean implements Serializable{
	
	private int pageIndex;
	private String category;
	/**
	 * String filters default to "" rather than null because ServiceMapActivity passes them
	 * straight into the list request.
	 */
	private String dateRange = "";
	private String priceRange = "";
	/**
	 * Sent as a string with the list request; 20000 is the value used when nothing else was set.
	 */
	private int maxDistance = 20000;
	private String timeSlot = "";
	private String startTime = "";
	private String endTime = "";
	private int sortOrder = 0;
	private String areaId = "";
	private String dayPeriod = "";
	private String weekDay = "";
	private List<String> keywords;
	private List<Integer> categoryIds;
	private List<GridItem> gridItems;
	/**
	 * Arrays of generic collections cannot be created with a generic type, so whoever fills these
	 * builds raw arrays.
	 */
	private List<ItemtagsEntity>[] tagGroups;
	private Set<Integer>[] idGroups;
	
	public List<String> getKeywords() {
		return keywords;
	}
	public void setKeywords(List<String> keywords) {
		this.keywords = keywords;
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
	public String getDateRange() {
		return dateRange;
	}
	public void setDateRange(String dateRange) {
		this.dateRange = dateRange;
	}
	public String getPriceRange() {
		return priceRange;
	}
	public void setPriceRange(String priceRange) {
		this.priceRange = priceRange;
	}
	public int getMaxDistance() {
		return maxDistance;
	}
	public void setMaxDistance(int maxDistance) {
		this.maxDistance = maxDistance;
	}
	public String getTimeSlot() {
		return timeSlot;
	}
	public void setTimeSlot(String timeSlot) {
		this.timeSlot = timeSlot;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public int getSortOrder() {
		return sortOrder;
	}
	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}
	public String getAreaId() {
		return areaId;
	}
	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}
	public String getDayPeriod() {
		return dayPeriod;
	}
	public void setDayPeriod(String dayPeriod) {
		this.dayPeriod = dayPeriod;
	}
	public String getWeekDay() {
		return weekDay;
	}
	public void setWeekDay(String weekDay) {
		this.weekDay = weekDay;
	}
	public int getPageIndex() {
		return pageIndex;
	}
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public List<Integer> getCategoryIds() {
		return categoryIds;
	}
	public void setCategoryIds(List<Integer> categoryIds) {
		this.categoryIds = categoryIds;
	}
	/**
	 * One selectable cell of a filter grid; nested static so it serializes without the outer
	 * instance.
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
