/*
 * Parses a hotel reply in two shapes. executeToObject2 copies every key of each "hotels" element
 * into a HashMap, so callers get the raw values without any fixed field list. executeToObject maps
 * elements to HotelEntity with fixed fields and reads the array from "hotels" or "list": "list"
 * wins when both exist, and the result is empty when neither does. Both methods first check "ret"
 * and turn JSON errors into JSON_PARSE_ERROR.
 */
package com.travel.koubei.service.parser;

import android.text.TextUtils;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.travel.koubei.service.entity.HotelEntity;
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

public class HotelsParser extends BaseParser {

	@Override
	public ArrayList<Map<String, Object>> executeToObject2(InputStream input)
			throws ServiceException {
		ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		String jsonStr = StringUtils.converStreamToString(input);
		try {
			JSONObject json = JSONObjectInstrumentation.init(jsonStr);
			int ret = json.getInt("ret");
			if (ret != ERROR_CODE_SUCCESS) {
				String msg = json.getString("msg");
				msg = (TextUtils.isEmpty(msg) ? "Default Error Message!" : msg);
				throw new ServiceException(ret, msg);
			}

			JSONArray jsonArray = json.getJSONArray("hotels");
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				// keys() walks the element's own keys, so each map holds exactly the keys sent,
				// and its values are the objects org.json holds, such as strings, numbers or
				// nested JSON objects.
				Iterator keys = jsonObject.keys();
				Map<String, Object> map = new HashMap<String, Object>();
				while (keys.hasNext()) {
					String next = (String) keys.next();
					Object obj = jsonObject.get(next);
					map.put(next, obj);
				}
				// One map per hotel, in array order.
				list.add(map);
			}

		} catch (JSONException e) {
			throw new ServiceException(ErrorCode.JSON_PARSE_ERROR, "");
		}
		return list;
	}

	@Override
	public ArrayList<HotelEntity> executeToObject(InputStream input)
			throws ServiceException {
		ArrayList<HotelEntity> list = new ArrayList<HotelEntity>();
		String jsonStr = StringUtils.converStreamToString(input);
		try {
			JSONObject json = JSONObjectInstrumentation.init(jsonStr);
			int ret = json.getInt("ret");
			if (ret != ERROR_CODE_SUCCESS) {
				String msg = json.getString("msg");
				msg = (TextUtils.isEmpty(msg) ? "Default Error Message!" : msg);
				throw new ServiceException(ret, msg);
			}
			// Starts empty so that a reply with neither array yields an empty list rather than an
			// error.
			JSONArray jsonArray = new JSONArray();
			try{
				jsonArray =json.getJSONArray("hotels");
			}catch (Exception e) {
				
			}
			
			try{
				// Runs after the "hotels" read, so when both keys exist the "list" array replaces
				// the hotels one; a failed read leaves the earlier value in place.
				jsonArray=json.getJSONArray("list");
			}catch (Exception e) {
				
			}
			
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				HotelEntity hotelEntity = new HotelEntity();
				hotelEntity.setId(Integer.valueOf(jsonObject.getString("id")));
				hotelEntity.setCityId(Integer.valueOf(jsonObject.getString("cityId")));
				hotelEntity.setName(jsonObject.getString("name"));
				hotelEntity.setNameCn(jsonObject.getString("name_cn"));
				hotelEntity.setLat(jsonObject.getString("lat"));
				hotelEntity.setLng(jsonObject.getString("lng"));
				hotelEntity.setAddress(jsonObject.getString("address"));
				hotelEntity.setContact(jsonObject.getString("contact"));
				hotelEntity.setCover(jsonObject.getString("cover"));
				// info uses optString, so a missing info gives an empty string instead of failing;
				// every other field here is required.
				hotelEntity.setInfo(jsonObject.optString("info"));
				hotelEntity.setPrice(jsonObject.getString("price"));
				hotelEntity.setScore(jsonObject.getString("score"));
				// Counts must be integer text; "" throws NumberFormatException, which the
				// JSONException catch does not handle.
				hotelEntity.setReviewCount(Integer.valueOf(jsonObject.getString("reviewCount")));
				hotelEntity.setPositionReviewCount(Integer.valueOf(jsonObject.getString("positiveReviewCount")));
				hotelEntity.setNeutralReviewCount(Integer.valueOf(jsonObject.getString("neutralReviewCount")));
				hotelEntity.setNegativeReviewCount(Integer.valueOf(jsonObject.getString("negativeReviewCount")));
				// star is optional: when it is absent, or its text is not an integer such as
				// "4.5", setStar is skipped and the entity keeps its default.
				if(jsonObject.has("star")){
					try{
						hotelEntity.setStar(Integer.valueOf(jsonObject.getString("star")));
					}catch (Exception e) {
						
					}
					
				}
				list.add(hotelEntity);
			}

		} catch (JSONException e) {
			throw new ServiceException(ErrorCode.JSON_PARSE_ERROR, "");
		}
		return list;
	}
}
