/*
 * Parses the list of favourites. Each entry of the favours array holds favourite metadata plus an
 * item object describing the saved place. executeToObject2 flattens each entry into one map of the
 * item's keys plus some entry fields. executeToObject builds FavourEntity objects and attaches a
 * typed sub-entity chosen by the module string. Both methods first throw a ServiceException with
 * ret and msg on a non-success ret and turn entry-level JSON errors into JSON_PARSE_ERROR, but
 * executeToObject tolerates errors inside item.
 */
package com.travel.koubei.service.parser;

import android.text.TextUtils;
import android.util.Log;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.travel.koubei.service.entity.ActivityEntity;
import com.travel.koubei.service.entity.AttractionEntity;
import com.travel.koubei.bean.FavourEntity;
import com.travel.koubei.service.entity.HotelEntity;
import com.travel.koubei.service.entity.RestaurantEntity;
import com.travel.koubei.service.entity.ShoppingEntity;
import com.travel.koubei.service.exception.ErrorCode;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有收藏解析器
 *
 */
public class AllFavourParser extends BaseParser {

	@Override
	public ArrayList<Map<String, Object>> executeToObject2(InputStream inputStream) throws ServiceException {
		ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		String jsonStr = StringUtils.converStreamToString(inputStream);
		try {
			JSONObject obj = JSONObjectInstrumentation.init(jsonStr);
			int errorCode = obj.getInt("ret");
			if (errorCode != ERROR_CODE_SUCCESS) {  
				String errorMessage = obj.getString("msg");
				if (TextUtils.isEmpty(errorMessage)) {
					errorMessage = "Default Error Message!";
				}
				throw new ServiceException(errorCode, errorMessage);
			}
			
			// A missing favours key fails the call with JSON_PARSE_ERROR; an empty array returns
			// an empty list.
			JSONArray jsonArray = obj.getJSONArray("favours");
			int count = jsonArray.length();
			for (int i = 0; i < count; i++) {
				JSONObject entityObj = jsonArray.getJSONObject(i);
				// Every entry needs an item object here, otherwise the whole list is lost to
				// JSON_PARSE_ERROR.
				JSONObject jsonObj = entityObj.getJSONObject("item");
				Iterator<?> keyIter = jsonObj.keys();
				Map<String, Object> valueMap = new HashMap<String, Object>();
				while (keyIter.hasNext()) {
					String key = (String) keyIter.next();
					Object value = jsonObj.get(key);
					valueMap.put(key, value);
				}
				// These puts come after the item copy, so they overwrite item keys with the same
				// name: an item's cTime or userId is replaced by the entry's value. The entry id
				// is stored under favourID so it does not replace the item's own id. For example,
				// entry id 7 with item id 42 gives id 42 and favourID 7.
				valueMap.put("module", entityObj.getString("module"));
				valueMap.put("cTime", entityObj.getString("cTime"));
				valueMap.put("favourID", entityObj.getString("id"));
				valueMap.put("userId", entityObj.getString("userId"));
				list.add(valueMap);
			}
			
		} catch (JSONException e) {
			throw new ServiceException(ErrorCode.JSON_PARSE_ERROR, "");
		}
		return list;
	}
	
	
	@Override
	public ArrayList<FavourEntity> executeToObject(InputStream inputStream) throws ServiceException {
		ArrayList<FavourEntity> list = new ArrayList<FavourEntity>();
		String jsonStr = StringUtils.converStreamToString(inputStream);
		// Writes the whole response text to the info log under the tag msg before any checks run.
		Log.i("msg", "jsonStr = "+jsonStr);
		try {
			JSONObject obj = JSONObjectInstrumentation.init(jsonStr);
			int errorCode = obj.getInt("ret");
			if (errorCode != ERROR_CODE_SUCCESS) { // 系统错误
				String errorMessage = obj.getString("msg");
				if (TextUtils.isEmpty(errorMessage)) {
					errorMessage = "Default Error Message!";
				}
				throw new ServiceException(errorCode, errorMessage);
			}
			JSONArray jsonArray = obj.getJSONArray("favours"); 
			
			
			
			int count = jsonArray.length();
			for (int i = 0; i < count; i++) {
				JSONObject entityObj = jsonArray.getJSONObject(i);
				FavourEntity entity = new FavourEntity();
				// id must be numeric text, because Integer.valueOf throws NumberFormatException
				// otherwise, and neither JSONException handler catches it.
				entity.setId(Integer.valueOf(entityObj.getString("id")));
				// optInt gives 0 for a missing or non-numeric value, so userId, recordId,
				// countryId and cityId never fail the parse; the string fields read with getString
				// do.
				entity.setUserId(entityObj.optInt("userId"));
				entity.setModule(entityObj.getString("module"));
				entity.setRecordId(entityObj.optInt("recordId"));
				entity.setCountryId(entityObj.optInt("countryId"));
				entity.setCityId(entityObj.optInt("cityId"));
				entity.setCountryName(entityObj.getString("countryName"));
				entity.setCountryNameCn(entityObj.getString("countryNameCn")); 
				entity.setCityName(entityObj.getString("cityName"));
				entity.setCityNameCn(entityObj.getString("cityNameCn"));  
				entity.setCTime(entityObj.getString("cTime"));
				
				// The entity is added before its item is read. If the item part fails below, the
				// entity still appears in the result with its entry-level fields plus any item
				// fields set before the failure.
				list.add(entity);
				
				// JSONExceptions in this block are swallowed for each entry. A missing item or
				// item key stops filling that entry's remaining fields and its sub-entity, and the
				// loop goes on with the next entry.
				try {
					JSONObject itemObj = entityObj.getJSONObject("item"); 
					entity.setName(itemObj.getString("name"));
					// name_cn is optional for the shared fields, yet every typed branch below
					// reads it with getString, so an item without name_cn gets a name but no
					// sub-entity.
					if (itemObj.has("name_cn")) {
						entity.setNameCn(itemObj.getString("name_cn"));
					}
					entity.setLat(itemObj.getString("lat"));
					entity.setLng(itemObj.getString("lng"));
					entity.setCover(itemObj.getString("cover"));
					entity.setScore(itemObj.getString("score"));
					entity.setPrice(itemObj.getString("price"));  
					entity.setReviewCount(Integer.valueOf(itemObj.getString("reviewCount")));
					
					// The module string read above picks the typed entity. hotel, restaurant,
					// attraction and shopping each have a branch, and any other value falls
					// through to ActivityEntity. The branches read the same keys, except that
					// hotel also needs a numeric star.
					if (entity.getModule().equals("hotel")) { 
						HotelEntity itemEntity = new HotelEntity();
						itemEntity.setId(Integer.valueOf(itemObj.getString("id")));
						itemEntity.setCityId(Integer.valueOf(itemObj.getString("cityId")));
						itemEntity.setName(itemObj.getString("name"));
						itemEntity.setNameCn(itemObj.getString("name_cn"));
						itemEntity.setLat(itemObj.getString("lat"));
						itemEntity.setLng(itemObj.getString("lng"));
						itemEntity.setAddress(itemObj.getString("address"));
						itemEntity.setContact(itemObj.getString("contact"));
						itemEntity.setCover(itemObj.getString("cover"));
						itemEntity.setInfo(itemObj.optString("info"));
						itemEntity.setPrice(itemObj.getString("price"));
						itemEntity.setScore(itemObj.getString("score"));
						itemEntity.setReviewCount(Integer.valueOf(itemObj.getString("reviewCount")));
						// A missing star ends the hotel branch through the swallowed exception, so
						// the shared fields set above remain but no HotelEntity is attached.
						itemEntity.setStar(Integer.valueOf(itemObj.getString("star")));  //hotel特有
						entity.setHotelEntity(itemEntity);   
				
					} else if (entity.getModule().equals("restaurant")) {   
						RestaurantEntity itemEntity = new RestaurantEntity();
						itemEntity.setId(Integer.valueOf(itemObj.getString("id")));
						itemEntity.setCityId(Integer.valueOf(itemObj.getString("cityId")));
						itemEntity.setName(itemObj.getString("name"));
						itemEntity.setNameCn(itemObj.getString("name_cn"));
						itemEntity.setLat(itemObj.getString("lat"));
						itemEntity.setLng(itemObj.getString("lng"));
						itemEntity.setAddress(itemObj.getString("address"));
						itemEntity.setContact(itemObj.getString("contact"));
						itemEntity.setCover(itemObj.getString("cover"));
						itemEntity.setInfo(itemObj.optString("info"));
						itemEntity.setPrice(itemObj.getString("price"));
						itemEntity.setScore(itemObj.getString("score")); 
						itemEntity.setReviewCount(Integer.valueOf(itemObj.getString("reviewCount")));
						entity.setRestaurantEntity(itemEntity);
					} else if (entity.getModule().equals("attraction")) {
						AttractionEntity itemEntity = new AttractionEntity();
						itemEntity.setId(Integer.valueOf(itemObj.getString("id")));
						itemEntity.setCityId(Integer.valueOf(itemObj.getString("cityId")));
						itemEntity.setName(itemObj.getString("name"));
						itemEntity.setNameCn(itemObj.getString("name_cn"));
						itemEntity.setLat(itemObj.getString("lat"));
						itemEntity.setLng(itemObj.getString("lng"));
						itemEntity.setAddress(itemObj.getString("address"));
						itemEntity.setContact(itemObj.getString("contact"));
						itemEntity.setCover(itemObj.getString("cover"));
						itemEntity.setInfo(itemObj.optString("info"));
						itemEntity.setPrice(itemObj.getString("price"));
						itemEntity.setScore(itemObj.getString("score"));
						itemEntity.setReviewCount(Integer.valueOf(itemObj.getString("reviewCount")));
						entity.setAttractionEntity(itemEntity);
					
					} else if (entity.getModule().equals("shopping")) {
						ShoppingEntity itemEntity = new ShoppingEntity();
						itemEntity.setId(Integer.valueOf(itemObj.getString("id")));
						itemEntity.setCityId(Integer.valueOf(itemObj.getString("cityId")));
						itemEntity.setName(itemObj.getString("name"));
						itemEntity.setNameCn(itemObj.getString("name_cn"));
						itemEntity.setLat(itemObj.getString("lat"));
						itemEntity.setLng(itemObj.getString("lng"));
						itemEntity.setAddress(itemObj.getString("address"));
						itemEntity.setContact(itemObj.getString("contact"));
						itemEntity.setCover(itemObj.getString("cover"));
						itemEntity.setInfo(itemObj.optString("info"));  
						itemEntity.setPrice(itemObj.getString("price"));
						itemEntity.setScore(itemObj.getString("score"));
						itemEntity.setReviewCount(Integer.valueOf(itemObj.getString("reviewCount")));
						entity.setShoppingEntity(itemEntity);
					} else {
						ActivityEntity itemEntity = new ActivityEntity();
						itemEntity.setId(Integer.valueOf(itemObj.getString("id")));
						itemEntity.setCityId(Integer.valueOf(itemObj.getString("cityId")));
						itemEntity.setName(itemObj.getString("name"));
						itemEntity.setNameCn(itemObj.getString("name_cn"));
						itemEntity.setLat(itemObj.getString("lat"));
						itemEntity.setLng(itemObj.getString("lng"));
						itemEntity.setAddress(itemObj.getString("address"));
						itemEntity.setContact(itemObj.getString("contact"));
						itemEntity.setCover(itemObj.getString("cover"));
						itemEntity.setInfo(itemObj.optString("info"));
						itemEntity.setPrice(itemObj.getString("price"));
						itemEntity.setScore(itemObj.getString("score"));
						itemEntity.setReviewCount(Integer.valueOf(itemObj.getString("reviewCount")));
						entity.setActivityEntity(itemEntity);
					}
				} catch (JSONException e) {
					
				}
			}
		} catch (JSONException e) {
			// Only failures outside the item block reach this handler, and it throws away every
			// entry parsed so far.
			throw new ServiceException(ErrorCode.JSON_PARSE_ERROR, "");
		}
		return list;
	}

}
