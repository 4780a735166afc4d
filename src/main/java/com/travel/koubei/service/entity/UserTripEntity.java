/*
 * Holds one user trip as mostly string fields plus a status code from the STATE_ constants, and
 * converts trip contents between UserTripContentEntity lists and JSON text. Planned items are
 * stored as an array of days, each day being an array of item objects. convertListsToString writes
 * that shape, and convertStringToLists reads it back into one flat list with a marker entry before
 * each day. Separate writers produce a flat item array, a hotel array, and id-to-name objects for
 * cities and countries.
 */
package com.travel.koubei.service.entity;

import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;
import com.travel.koubei.bean.entity.UserTripContentEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserTripEntity extends BaseEntity {
	// 网络行程
	public static final int STATE_NET = 0;
	// 本地行程
	public static final int STATE_LOCAL = 1;
	// 有更新，需要同步到服务器端的行程
	public static final int STATE_UPDATE = 2;
	// 需要在服务器端删除的行程
	public static final int STATE_DELETE = 3;
	// 推荐行程(内置)
	public static final int STATE_RECOMMEND = 4;
	// 推荐行程（网络下载）
	public static final int STATE_WORLD = 5;
	// 规划时，添加到unPlanList中的行程
	public static final int STATE_PLACE = 6;
	//在网络上下载下来的行程
	public static final int STATE_DOWNLOAD = 7;

	// 行程id
	private String id = "";
	// 用户id
	private String userId = "";
	// 行程localId
	private String localId = "";
	// 行程名
	private String name = "";
	// 行程未规划表
	private String unplanlist = "";
	// 行程已规划表
	private String planlist = "";
	// 创建时间
	private String cTime = "";
	// 修改时间
	private String mTime = "";
	// 出发地
	private String departure = "";
	// 涉及的城市
	private String citys = "";
	// 涉及的国家
	private String countrys = "";
	// 封面
	private String cover = "";
	private String hotels = "";
	// 状态
	private int status = 1;
	// 是否已经同步
	private int isSync = 0;
	private ArrayList<UserTripContentEntity> unPlanLists = new ArrayList<UserTripContentEntity>();
	private ArrayList<UserTripContentEntity> planLists = new ArrayList<UserTripContentEntity>();

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the userId
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * @param userId
	 *            the userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	/**
	 * @return the localId
	 */
	public String getLocalId() {
		return localId;
	}

	/**
	 * @param localId
	 *            the localId to set
	 */
	public void setLocalId(String localId) {
		this.localId = localId;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the unplanlist
	 */
	public String getUnplanlist() {
		return unplanlist;
	}

	/**
	 * @param unplanlist
	 *            the unplanlist to set
	 */
	public void setUnplanlist(String unplanlist) {
		this.unplanlist = unplanlist;
	}

	/**
	 * @return the planlist
	 */
	public String getPlanlist() {
		return planlist;
	}

	/**
	 * @param planlist
	 *            the planlist to set
	 */
	public void setPlanlist(String planlist) {
		this.planlist = planlist;
	}

	/**
	 * @return the cTime
	 */
	public String getCTime() {
		return cTime;
	}

	/**
	 * @param cTime
	 *            the cTime to set
	 */
	public void setCTime(String cTime) {
		this.cTime = cTime;
	}

	/**
	 * @return the mTime
	 */
	public String getMTime() {
		return mTime;
	}

	/**
	 * @param mTime
	 *            the mTime to set
	 */
	public void setMTime(String mTime) {
		this.mTime = mTime;
	}

	/**
	 * @return the departure
	 */
	public String getDeparture() {
		return departure;
	}

	/**
	 * @param departure
	 *            the departure to set
	 */
	public void setDeparture(String departure) {
		this.departure = departure;
	}

	/**
	 * @return the citys
	 */
	public String getCitys() {
		return citys;
	}

	/**
	 * @param citys
	 *            the citys to set
	 */
	public void setCitys(String citys) {
		this.citys = citys;
	}

	/**
	 * @return the countrys
	 */
	public String getCountrys() {
		return countrys;
	}

	/**
	 * @param countrys
	 *            the countrys to set
	 */
	public void setCountrys(String countrys) {
		this.countrys = countrys;
	}

	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * @return the isSync
	 */
	public int getIsSync() {
		return isSync;
	}

	/**
	 * @param isSync
	 *            the isSync to set
	 */
	public void setIsSync(int isSync) {
		this.isSync = isSync;
	}

	public void setHotels(String hotels) {
		this.hotels = hotels;
	}

	public String getHotels() {
		return hotels;
	}

	/**
	 * Parses text shaped as an array of day arrays and flattens it: for day i it first adds a
	 * marker entity whose name is i as text and whose module is "day", then one entity per item.
	 * Example: [[a,b],[]] gives the entries day "0", a, b, day "1", four in all, so an empty day
	 * still leaves its marker.
	 */
	public ArrayList<UserTripContentEntity> convertStringToLists(
			String listString) {
		ArrayList<UserTripContentEntity> lists = new ArrayList<UserTripContentEntity>();
		try {
			JSONArray dayArray = JSONArrayInstrumentation.init(listString);
			for (int i = 0; i < dayArray.length(); i++) {
				UserTripContentEntity entity = new UserTripContentEntity();
				entity.setName(i + "");
				entity.setModule("day");
				lists.add(entity);
				// The cast assumes each top-level element is itself an array; a non-array element
				// throws ClassCastException, which the catch below does not handle.
				JSONArray dayContentArray = (JSONArray) dayArray.get(i);
				for (int j = 0; j < dayContentArray.length(); j++) {
					UserTripContentEntity userTripContentEntity = new UserTripContentEntity();
					JSONObject entityObj = dayContentArray.getJSONObject(j);
					// recordId is read as text and parsed with Integer.valueOf, so a non-numeric
					// value throws NumberFormatException, which is not caught here.
					userTripContentEntity.setRecordId(Integer.valueOf(entityObj
							.getString("recordId")));
					// Items without a parent key fall back to cityName; if neither key exists,
					// getString throws JSONException.
					userTripContentEntity.setParent(entityObj.has("parent")
							? entityObj.getString("parent")
							: entityObj.getString("cityName"));
					userTripContentEntity.setLat(entityObj.getString("lat"));
					userTripContentEntity.setLng(entityObj.getString("lng"));
					userTripContentEntity.setModule(entityObj
							.getString("module"));
					userTripContentEntity.setName(entityObj.getString("name"));
					lists.add(userTripContentEntity);
				}
			}
		} catch (JSONException e) {
			// A JSONException stops parsing, and the entries collected up to that point are
			// returned, so a bad item shortens the list instead of failing the call.
			e.printStackTrace();
		}
		return lists;
	}

	/**
	 * Writes the day-array shape: one inner array per inner list, in order, each item carrying
	 * recordId, name, parent, lat, lng and module plus cover, score and reviewCount. An empty
	 * inner list still produces an empty day array, so day positions are kept.
	 */
	public String convertListsToString(
			ArrayList<ArrayList<UserTripContentEntity>> lists) {
		JSONArray dayArray = new JSONArray();
		for (int i = 0; i < lists.size(); i++) {
			ArrayList<UserTripContentEntity> contentEntities = lists.get(i);
			JSONArray dayContentArray = new JSONArray();
			for (int j = 0; j < contentEntities.size(); j++) {
				UserTripContentEntity entity = contentEntities.get(j);
				JSONObject entityObj = new JSONObject();
				try {
					entityObj.put("recordId", entity.getRecordId());
					entityObj.put("name", entity.getName());
					entityObj.put("parent", entity.getParent());
					entityObj.put("lat", entity.getLat());
					entityObj.put("lng", entity.getLng());
					entityObj.put("module", entity.getModule());
					entityObj.put("cover", entity.getCover());
					entityObj.put("score", entity.getScore());
					entityObj.put("reviewCount", entity.getReviewCount());
					dayContentArray.put(entityObj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			dayArray.put(dayContentArray);
		}
		String listString;
		if (!(dayArray instanceof JSONArray)) {
			listString = dayArray.toString();
		} else {
			listString = JSONArrayInstrumentation.toString(dayArray);
		}
		return listString;
	}

	/**
	 * Writes one element per list position, each an object with a single hotel key wrapping the
	 * item fields. A null entity still adds an empty object, so positions line up with the input;
	 * a null list gives an empty array. Example: [h, null] becomes [{"hotel":{...}},{}].
	 */
	public String convertHotelListsToString(
			ArrayList<UserTripContentEntity> list) {
		JSONArray dayArray = new JSONArray();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				UserTripContentEntity entity = list.get(i);
				JSONObject entityObj = new JSONObject();
				if (entity != null) {
					try {
						JSONObject obj = new JSONObject();
						obj.put("recordId", entity.getRecordId());
						obj.put("name", entity.getName());
						obj.put("parent", entity.getParent());
						obj.put("lat", entity.getLat());
						obj.put("lng", entity.getLng());
						obj.put("module", entity.getModule());
						obj.put("cover", entity.getCover());
						entityObj.put("hotel", obj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				dayArray.put(entityObj);
			}
		}
		String listString;
		if (!(dayArray instanceof JSONArray)) {
			listString = dayArray.toString();
		} else {
			listString = JSONArrayInstrumentation.toString(dayArray);
		}
		return listString;
	}

	/**
	 * Flat writer: one object per entity with only recordId, name, parent, lat, lng and module.
	 * The result is a single array, not the array of days read by convertStringToLists.
	 */
	public String convertListsToStringUN(
			ArrayList<UserTripContentEntity> lists) {
		JSONArray dayArray = new JSONArray();
		for (int i = 0; i < lists.size(); i++) {
			UserTripContentEntity entity = lists.get(i);
			JSONObject entityObj = new JSONObject();
			try {
				entityObj.put("recordId", entity.getRecordId());
				entityObj.put("name", entity.getName());
				entityObj.put("parent", entity.getParent());
				entityObj.put("lat", entity.getLat());
				entityObj.put("lng", entity.getLng());
				entityObj.put("module", entity.getModule());
				dayArray.put(entityObj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		String listString;
		if (!(dayArray instanceof JSONArray)) {
			listString = dayArray.toString();
		} else {
			listString = JSONArrayInstrumentation.toString(dayArray);
		}
		return listString;
	}

	/**
	 * Builds object text by concatenation, pairing ids and names by index: ids [1,2] with names
	 * [A,B] give {"1":"A","2":"B"}. Ids and names go in unescaped, so they must hold no quotes or
	 * backslashes for the text to be valid JSON. cityNameList needs at least as many entries as
	 * cityIdList, or get throws IndexOutOfBoundsException.
	 */
	public String convertListsToCitys(ArrayList<String> cityIdList,
			ArrayList<String> cityNameList) {
		if (cityIdList.size() != 0) {
			String string = "{";
			for (int i = 0; i < cityIdList.size(); i++) {
				String id = cityIdList.get(i);
				String name = cityNameList.get(i);
				string += "\"" + id + "\":";
				string += "\"" + name + "\",";
			}
			// Each pass appends a trailing comma, and the final one is always the last character,
			// so cutting at lastIndexOf removes exactly that comma even when a name contains
			// commas.
			string = string.substring(0, string.lastIndexOf(","));
			string += "}";
			return string;
		} else {
			// No ids gives an empty string, not {}.
			return "";
		}
	}

	/**
	 * Same construction as convertListsToCitys over country ids and names, with the same index
	 * pairing and the same empty-string result for no ids.
	 */
	public String convertListsToCountrys(ArrayList<String> countryIdList,
			ArrayList<String> countryNameList) {
		if (countryIdList.size() != 0) {
			String string = "{";
			for (int i = 0; i < countryIdList.size(); i++) {
				String id = countryIdList.get(i);
				String name = countryNameList.get(i);
				string += "\"" + id + "\":";
				string += "\"" + name + "\",";
			}
			string = string.substring(0, string.lastIndexOf(","));
			string += "}";
			return string;
		} else {
			return "";
		}
	}
}
