/*
 * Describes one place or search record (ids, names, parent names, time, coordinates) and turns its
 * textual module into an int type code. setModule stores the string and then, through
 * setModuleType, sets type to the matching MODULE_ constant; getModuleType reads it back. A module
 * string that matches none of the checks leaves type as it was, which for a fresh object is 1, the
 * hotel code. The getNameCn/getName_cn pair and the getParentCn/getParent_cn pair each read and
 * write the same field.
 */
package com.travel.koubei.bean.entity;

public class ContientEntity extends BaseEntity {
	/**
	 * 1=hotel,2=restaurant,3=attraction,4=shopping,5=activity 6=rental,
	 * 7=country,8=city
	 */
	public static final int MODULE_HOTEL = 1;
	public static final int MODULE_RESTAURANT = 2;
	public static final int MODULE_ATTRACTION = 3;
	public static final int MODULE_SHOPPING = 4;
	public static final int MODULE_ACTIVITY = 5;
	public static final int MODULE_RENTAL = 6;
	public static final int MODULE_COUNTRY = 7;
	public static final int MODULE_CITY = 8;
	/**
	 * Codes 9 to 12 go beyond the list in the comment above. setModule can reach 9, 10 and 12, but
	 * 11 is set only by a direct setModuleType call.
	 */
	public static final int MODULE_CURRENT_LOCATION = 9;
	public static final int MODULE_SET_LOCATION = 10;
	public static final int MODULE_HOT_SEARCH = 11;
	public static final int MODULE_HOT_SEARCH_CITY = 12;
	private int recordId = 0;
	private int countryId = 0;
	private String module = "";
	/**
	 * Defaults to 1, the value of MODULE_HOTEL, and keeps its current value when setModule sees an
	 * unknown string.
	 */
	private int type = 1;
	private String name = "";
	private String name_cn = "";
	private String parent = "";
	private String parent_cn = "";
	private String cTime = "";
	private String lat = "";
	private String lng = "";

	public int getRecordId() {
		return recordId;
	}

	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}

	public int getCountryId() {
		return countryId;
	}

	public void setCountryId(int countryId) {
		this.countryId = countryId;
	}

	public String getModule() {
		return module;
	}

	/**
	 * module must not be null, because module.equals throws a NullPointerException. Matching is
	 * exact and case-sensitive: "Hotel" matches nothing and leaves type unchanged. The checks are
	 * separate ifs, but the strings are distinct, so at most one of them fires.
	 */
	public void setModule(String module) {
		this.module = module;
		if (module.equals("hotel")) {
			setModuleType(MODULE_HOTEL);
		}
		if (module.equals("restaurant")) {
			setModuleType(MODULE_RESTAURANT);
		}
		if (module.equals("attraction")) {
			setModuleType(MODULE_ATTRACTION);
		}
		if (module.equals("shopping")) {
			setModuleType(MODULE_SHOPPING);
		}
		if (module.equals("activity")) {
			setModuleType(MODULE_ACTIVITY);
		}
		if (module.equals("rental")) {
			setModuleType(MODULE_RENTAL);
		}
		if (module.equals("country")) {
			setModuleType(MODULE_COUNTRY);
		}
		if (module.equals("city")) {
			setModuleType(MODULE_CITY);
		}
		// Example: setModule("currentLocation") stores that string and sets type to 9.
		if(module.equals("currentLocation")){
			setModuleType(MODULE_CURRENT_LOCATION);
		}
		if(module.equals("setLocation")){
			setModuleType(MODULE_SET_LOCATION);
		}
		// The string "hotcitysearch" maps to 12, MODULE_HOT_SEARCH_CITY.
		if(module.equals("hotcitysearch")){
			setModuleType(MODULE_HOT_SEARCH_CITY);
		}
	}

	public int getModuleType() {
		return type;
	}

	/**
	 * Stores any int without a range check and leaves module untouched, so after a direct call the
	 * code and the string can disagree.
	 */
	public void setModuleType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNameCn() {
		return name_cn;
	}

	public void setNameCn(String name_cn) {
		this.name_cn = name_cn;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public String getParentCn() {
		return parent_cn;
	}

	public void setParentCn(String parentCn) {
		this.parent_cn = parentCn;
	}

	public String getCTime() {
		return cTime;
	}

	public void setCTime(String cTime) {
		this.cTime = cTime;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	/**
	 * A second accessor pair for parent_cn, sharing the field with getParentCn/setParentCn.
	 */
	public String getParent_cn() {
		return parent_cn;
	}

	public void setParent_cn(String parent_cn) {
		this.parent_cn = parent_cn;
	}

	/**
	 * A second accessor pair for name_cn, sharing the field with getNameCn/setNameCn.
	 */
	public String getName_cn() {
		return name_cn;
	}

	public void setName_cn(String name_cn) {
		this.name_cn = name_cn;
	}
}
