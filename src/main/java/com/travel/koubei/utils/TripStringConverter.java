/*
 * Converts trip data between in-memory lists and the strings stored for a trip. Some writers build
 * plain strings: an id-to-name object assembled by hand for countries or cities, and a
 * comma-separated id list. Others use org.json to build arrays: a flat array of places, an array
 * of per-day place arrays, one hotel wrapper per day, and a list of city/day entries. getHotelList
 * and getPlaceList read the hotel and per-day formats back, setting each entity's day from its
 * 1-based array position. JSON errors are printed and swallowed, so callers get whatever was built
 * before the failure.
 */
package com.travel.koubei.utils;

import android.text.TextUtils;

import com.travel.koubei.bean.CitySelectBean;
import com.travel.koubei.bean.PlaceEntity;
import com.travel.koubei.bean.SearchedPlaceBean;
import com.travel.koubei.bean.entity.UserTripContentEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TripStringConverter {
	
	/**
	 * Keeps one entry per distinct country id, in first-seen order, then formats them. The name is
	 * the text after the last comma of the Chinese parent string, or of the default parent when
	 * the Chinese one has no comma. For example, "A,B,C" gives "C". If neither string has a comma,
	 * the name stays null.
	 */
	public static String convertListsToCountrys(List<SearchedPlaceBean> placeList){
		List<Integer> countryIdList = new ArrayList<Integer>();
		List<String> countryNameList = new ArrayList<String>();
		for(SearchedPlaceBean bean:placeList){
			int id = bean.getCountryId();
			// The autoboxed id is compared by value, so a later place with the same country id is
			// skipped even if its parent text differs.
			if(!countryIdList.contains(id)){
				countryIdList.add(id);
				String name = getLastComma(bean.getParent_cn());
				if(name == null){
					name = getLastComma(bean.getParent());
				}
				countryNameList.add(name);
			}
		}
		return convertListsToCountrys(countryIdList, countryNameList);
	}
	
	//取最后一个逗号之后的部分，没有逗号时返回null
	private static String getLastComma(String source){
		String s = null;
		if(source != null){
			int index = source.lastIndexOf(',');
			if(index != -1){
				// A trailing comma, as in "x,y,", yields the empty string rather than null, so the
				// caller's fallback to the default parent does not run.
				s = source.substring(index+1);
			}
		}
		return s;
	}
	
	/**
	 * Country and city maps share one format, so this only forwards to the city formatter.
	 */
	public static String convertListsToCountrys(List<Integer> countryIdList, List<String> countryNameList){
		return convertListsToCitys(countryIdList, countryNameList);
	}
	
	/**
	 * Pairs ids and names by index, so the name list must be at least as long as the id list. For
	 * ids [3,7] and names ["A","B"] the result is {"3":"A","7":"B"}. An empty id list gives ""
	 * rather than "{}".
	 */
	public static String convertListsToCitys(List<Integer> cityIdList, List<String> cityNameList){
		if(cityIdList.size() == 0){
			return "";
		}
		String string = "{";
		for(int i=0; i<cityIdList.size();i++){
			int id = cityIdList.get(i);
			String name = cityNameList.get(i);
			string += "\"" +id+"\":";
			string += "\"" +name+"\","; 
		}
		// The list is non-empty at this point, so a comma always exists, and lastIndexOf finds the
		// one after the final name.
		string = string.substring(0,string.lastIndexOf(","));
		string+= "}";
		return string;
	}
	
	/**
	 * Each display name comes from StringUtils.getLanguageString given the Chinese and default
	 * names. Unlike the country version, duplicate ids are kept.
	 */
	public static String convertListsToCitys(List<PlaceEntity> cityList){
		List<Integer> cityIdList = new ArrayList<Integer>();
		List<String> cityNameList = new ArrayList<String>();
		for(PlaceEntity bean:cityList){
			String cityName = StringUtils.getLanguageString(bean.getName_cn(), bean.getName());
			cityIdList.add(bean.getId());
			cityNameList.add(cityName);
		}
		return convertListsToCitys(cityIdList, cityNameList);
	}
	
	/**
	 * Joins ids with commas, so ids 5 and 9 give "5,9", and an empty list gives "".
	 */
	public static String convertListToCityIds(List<PlaceEntity> cityList){
		StringBuilder buffer = new StringBuilder();
		for(PlaceEntity bean:cityList){
			buffer.append(bean.getId()).append(',');
		}
		if(buffer.length()>0){
			buffer.deleteCharAt(buffer.length() - 1);
		}
		return buffer.toString();
	}
	
	/**
	 * Writes one flat array with six fields per entity. If a put throws, that entity is left out
	 * and the loop continues.
	 */
	public static String convertListsToStringUN(ArrayList<UserTripContentEntity> lists){
		JSONArray dayArray = new JSONArray();
		for(int i=0; i<lists.size(); i++){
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
		return dayArray.toString();
	}
	
	/**景点和活动的转换*/
	public static String convertListsToString(List<List<UserTripContentEntity>> lists){
		// The outer array index is the day index; getPlaceList reads it back as day i+1.
		JSONArray dayArray = new JSONArray();
		for(int i=0; i<lists.size(); i++){
			List<UserTripContentEntity> contentEntities = lists.get(i);
			JSONArray dayContentArray = new JSONArray();
			for(int j=0; j<contentEntities.size(); j++){
				UserTripContentEntity entity = contentEntities.get(j);
				JSONObject entityObj = new JSONObject();
				try {
					entityObj.put("recordId", entity.getRecordId());
					entityObj.put("name", entity.getName());
					entityObj.put("name_cn", entity.getName_cn());
					entityObj.put("parent", entity.getParent());
					entityObj.put("cityName", entity.getCityName());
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
			// Each day's array is added even when it is empty, so later days keep their positions.
			dayArray.put(dayContentArray);
		}
		return dayArray.toString();
	}
	
	/**酒店的转换*/
	public static String convertHotelListsToString(List<UserTripContentEntity> list){
		// The output has one element per input entry. A null entity becomes {}, which keeps the
		// array index equal to the day index, and getHotelList turns {} back into null.
		JSONArray dayArray = new JSONArray();
		if(list!=null){
			for(int i = 0;i<list.size();i++){
				UserTripContentEntity entity = list.get(i);
				JSONObject entityObj = new JSONObject();
				if(entity!=null){
					try {
						JSONObject obj = new JSONObject();
						obj.put("recordId", entity.getRecordId());
						obj.put("name", entity.getName());
						obj.put("name_cn", entity.getName_cn());
						obj.put("parent", entity.getParent());
						obj.put("cityName", entity.getCityName());
						obj.put("lat", entity.getLat());
						obj.put("lng", entity.getLng());
						obj.put("module", entity.getModule());
						obj.put("cover", entity.getCover());
						obj.put("score", entity.getScore());
						obj.put("reviewCount", entity.getReviewCount());
						// The fields sit under a "hotel" key. This put comes last, so if an
						// earlier put throws, the element stays {}.
						entityObj.put("hotel", obj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				dayArray.put(entityObj);
			}
		}
		return dayArray.toString();
	}
	
	/**解析成城市--天的关系存储*/
	public static String convertCityDaysToString(List<CitySelectBean> list){
		JSONArray dayArray = new JSONArray();
		if(list!=null){
			for(int i = 0;i<list.size();i++){
				CitySelectBean entity = list.get(i);
				if(entity!=null){
					try {
						JSONObject obj = new JSONObject();
						obj.put("id", entity.getId());
						obj.put("name", entity.getName());
						if(!TextUtils.isEmpty(entity.getName_cn())){
							obj.put("name_cn", entity.getName_cn());
						}
						obj.put("days", entity.getDays());
						if(entity.getLat()!=0)obj.put("lat", entity.getLat());
						if(entity.getLng()!=0)obj.put("lng", entity.getLng());
						if(entity.getRank()!=0)obj.put("rank", entity.getRank());
						dayArray.put(obj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return dayArray.toString();
	}
	
	/**酒店的转换*/
	public static List<UserTripContentEntity> getHotelList(String jsonString){
		UserTripContentEntity planEntity;
		List<UserTripContentEntity> hotelList = new ArrayList<UserTripContentEntity>();
		try {
			JSONArray planArray = new JSONArray(jsonString);
			int l = planArray.length();
			for(int j=0; j<l; j++){
				JSONObject object = (JSONObject) planArray.get(j);
				// An empty {} element, as written for a day without a hotel, becomes null, so list
				// index j still maps to day j+1.
				if(object != null && !object.toString().equals("{}")){
					// getJSONObject throws JSONException when "hotel" is missing, which ends the
					// parse and returns only the days read so far.
					object = object.getJSONObject("hotel");
					if(object != null && !object.toString().equals("{}")){
						planEntity = new UserTripContentEntity();
						// "recordId" is preferred. "id" is read only when recordId is absent, and
						// if neither exists the record id is left unset.
						if(object.has("recordId")){
							planEntity.setRecordId(String.valueOf(object.getString("recordId")));
						}else  if(object.has("id")){
							planEntity.setRecordId(String.valueOf(object.getString("id")));
						}
						if(object.has("parent")){
							planEntity.setParent(object.getString("parent"));
						}
						if(object.has("cityName")){
							planEntity.setCityName(object.getString("cityName"));
						}
						if(object.has("countryId")){
							planEntity.setCountryId(object.getString("countryId"));
						}
						// lat, lng, module and name are required. A missing one throws and stops
						// the whole parse, dropping this day and every later one.
						planEntity.setLat(object.getString("lat"));
						planEntity.setLng(object.getString("lng"));
						planEntity.setModule(object.getString("module"));
						planEntity.setName(object.getString("name"));
						if(object.has("name_cn")){
							planEntity.setName_cn(object.getString("name_cn"));
						}
						if(object.has("cover")){
							planEntity.setCover(object.getString("cover"));
						}
						if(object.has("score")){
							planEntity.setScore(object.getString("score"));
						}
						if(object.has("reviewCount")){
							planEntity.setReviewCount(object.getString("reviewCount"));
						}
						// Day numbers are 1-based from the array position: the first element is
						// day 1.
						planEntity.setDay(j+1);
						hotelList.add(planEntity);
					}else{
						hotelList.add(null);
					}
				}else{
					hotelList.add(null);
				}
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hotelList;
	}
	
	/**获取景点和活动列表*/
	public static List<List<UserTripContentEntity>> getPlaceList(String jsonString){
		JSONObject object;
		UserTripContentEntity planEntity;
		List<List<UserTripContentEntity>> placeList = new ArrayList<List<UserTripContentEntity>>();
		try {
			JSONArray planArray = new JSONArray(jsonString);
			for(int i=0; i<planArray.length();i++){
				List<UserTripContentEntity> dayList = new ArrayList<UserTripContentEntity>();
				// Each top-level element must be the JSON array for one day.
				JSONArray objectArray = (JSONArray) planArray.get(i);
				for(int j=0; j<objectArray.length(); j++){
					planEntity = new UserTripContentEntity();
					try{
						// A direct cast works for a JSONObject element. Any other element, such as
						// a string holding object text, fails the cast and is parsed from its
						// toString form instead.
						object = (JSONObject) objectArray.get(j);
					}catch (Exception e) {
						object = new JSONObject(objectArray.get(j).toString());
					}
					if(object.has("recordId")){
						planEntity.setRecordId(String.valueOf(object.getString("recordId")));
					}else  if(object.has("id")){
						planEntity.setRecordId(String.valueOf(object.getString("id")));
					}
					if(object.has("parent")){
						planEntity.setParent(object.getString("parent"));
					}
					if(object.has("cityName")){
						planEntity.setCityName(object.getString("cityName"));
					}
					if(object.has("countryId")){
						planEntity.setCountryId(object.getString("countryId"));
					}
					// These four keys are required here too. A missing one throws, discarding the
					// current day and all later days.
					planEntity.setLat(object.getString("lat"));
					planEntity.setLng(object.getString("lng"));
					planEntity.setModule(object.getString("module"));
					planEntity.setName(object.getString("name"));
					if(object.has("name_cn")){
						planEntity.setName_cn(object.getString("name_cn"));
					}
					if(object.has("cover")){
						planEntity.setCover(object.getString("cover"));
					}
					if(object.has("score")){
						planEntity.setScore(object.getString("score"));
					}
					if(object.has("reviewCount")){
						planEntity.setReviewCount(object.getString("reviewCount"));
					}
					planEntity.setDay(i+1);
					dayList.add(planEntity);
				}
				// Days with no places stay as empty lists, so the outer index keeps matching the
				// day.
				placeList.add(dayList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return placeList;
	}
}
