/*
 * Turns a place response, a JSON object with a "ret" status and a "place" object, into Java values
 * in one of two shapes. Both methods read the whole stream into a string and reject any "ret"
 * other than ERROR_CODE_SUCCESS by throwing a ServiceException with the server's "msg". Both map
 * any JSONException to a JSON_PARSE_ERROR ServiceException with an empty message. executeToObject2
 * returns the place's photo objects as raw key-value maps. executeToObject builds a one-element
 * list holding a PlaceEntity with its counts and, when present, its photos.
 */
package com.travel.koubei.service.parser;

import android.text.TextUtils;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.travel.koubei.service.entity.PhotoEntity;
import com.travel.koubei.bean.PlaceEntity;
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

public class PlaceInfoParser extends BaseParser{
	@Override
	public ArrayList<Map<String,Object>> executeToObject2(InputStream in)
			throws ServiceException {
		ArrayList<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
		String jsonStr = StringUtils.converStreamToString(in);
		try {
			JSONObject obj = JSONObjectInstrumentation.init(jsonStr);
			// "ret" must be present and numeric; a missing key throws JSONException, so it is
			// reported as a parse error rather than a server error.
			int errorCode = obj.getInt("ret");
			if (errorCode != ERROR_CODE_SUCCESS) {
				// getString throws if "msg" is absent, so a failure response without "msg" also
				// surfaces as JSON_PARSE_ERROR; an empty "msg" gets the default text instead.
				String errorMessage = obj.getString("msg");
				if (TextUtils.isEmpty(errorMessage)) {
					errorMessage = "Default Error Message!";
				}
				throw new ServiceException(errorCode, errorMessage);
			}
			// Both "place" and its "photos" array are required here, and either one missing ends
			// in JSON_PARSE_ERROR; an empty array yields an empty list.
			JSONArray jsonArray  = obj.getJSONObject("place").getJSONArray("photos");
			int count=jsonArray.length();
			
			for(int i=0;i<count;i++){
				JSONObject entityObj=jsonArray.getJSONObject(i);
				Iterator<String> keyIter=entityObj.keys(); 
		        String key; 
		        Object value; 
		        // Each photo gets its own HashMap with every top-level key copied as-is, so values
		        // keep their org.json types (strings, numbers, nested JSONObject or JSONArray) and
		        // key order is not kept.
		        Map<String,Object> valueMap = new HashMap<String,Object>();
		         while( keyIter.hasNext()){ 
		            key = keyIter.next(); 
		            value = entityObj.get(key); 
		            valueMap.put(key, value); 
		        }
		         list.add(valueMap);
			}
		} catch (JSONException e) {
			throw new ServiceException(ErrorCode.JSON_PARSE_ERROR , "");
		}
		return list;
	}

	@Override
	public ArrayList<PlaceEntity> executeToObject(InputStream in)
			throws ServiceException {
		ArrayList<PlaceEntity> list = new ArrayList<PlaceEntity>();
		String jsonStr = StringUtils.converStreamToString(in);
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
			JSONObject entityObj=obj.getJSONObject("place");
			PlaceEntity entity=new PlaceEntity();
			// Ids and counts are read with getString and then parsed, so the server may send 12 or
			// "12" and both give 12; a non-numeric value throws NumberFormatException, which this
			// JSONException catch does not convert.
			entity.setId(Integer.valueOf(entityObj.getString("id")));
			entity.setDetail(Integer.valueOf(entityObj.getString("detail")));
			entity.setName(entityObj.getString("name"));
			entity.setNameCn(entityObj.getString("name_cn"));
			entity.setLat(entityObj.getString("lat"));
			entity.setLng(entityObj.getString("lng"));
			entity.setCover(entityObj.getString("cover"));
			entity.setInfo(entityObj.getString("info"));
			entity.setInfoCn(entityObj.getString("info_cn"));
			// "background" is the only optional scalar here; every other field read with getString
			// must exist or the whole parse fails.
			if(entityObj.has("background")){
				entity.setBackground(entityObj.getString("background"));
			}
			entity.setHotelCount(Integer.valueOf(entityObj.getString("hotelCount")));
			entity.setRestaurantCount(Integer.valueOf(entityObj.getString("restaurantCount")));
			entity.setAttractionCount(Integer.valueOf(entityObj.getString("attractionCount")));
			entity.setActivityCount(Integer.valueOf(entityObj.getString("activityCount")));
			
			entity.setShoppingCount(Integer.valueOf(entityObj.getString("shoppingCount")));
			entity.setHotelReviewCount(Integer.valueOf(entityObj.getString("hotelReviewCount")));
			entity.setRestaurantReviewCount(Integer.valueOf(entityObj.getString("restaurantReviewCount")));
			entity.setAttractionReviewCount(Integer.valueOf(entityObj.getString("attractionReviewCount")));
			entity.setActivityReviewCount(Integer.valueOf(entityObj.getString("activityReviewCount")));
			entity.setShoppingReviewCount(Integer.valueOf(entityObj.getString("shoppingReviewCount")));
			// Without "photos", setPhotos is never called on the entity.
			if(entityObj.has("photos")){
			JSONArray jsonArray=entityObj.getJSONArray("photos");
			ArrayList<PhotoEntity> photos = new ArrayList<PhotoEntity>();
			int count = jsonArray.length();
			for (int i = 0; i < count; i++) {
				JSONObject photoObj  = jsonArray.getJSONObject(i);
				PhotoEntity photoEntity=new PhotoEntity();
				photoEntity.setId(Integer.valueOf(photoObj.getString("id")));
				photoEntity.setUrl(photoObj.getString("url"));
				photos.add(photoEntity);
			}
			entity.setPhotos(photos);
			}
			// On success the result holds exactly one entity.
			list.add(entity);
		} catch (JSONException e) {
			throw new ServiceException(ErrorCode.JSON_PARSE_ERROR , "");
		}
		return list;
	}


}
