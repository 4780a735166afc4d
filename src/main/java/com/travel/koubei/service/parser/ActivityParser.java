/*
 * Turns an activity list response into either raw key/value maps or ActivityEntity objects. Both
 * methods read the whole stream into a string and build a JSONObject from it. When ret is not
 * ERROR_CODE_SUCCESS they throw a ServiceException carrying the server's ret and msg, and any
 * JSONException becomes a ServiceException with JSON_PARSE_ERROR and an empty message. Entries are
 * read only after that check, so a failed reply produces no partial list.
 */
package com.travel.koubei.service.parser;

import android.text.TextUtils;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.travel.koubei.service.entity.ActivityEntity;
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
 * 活动解析器
 *
 */
public class ActivityParser extends BaseParser {
	
	@Override
	public ArrayList<Map<String, Object>> executeToObject2(InputStream inputStream) throws ServiceException {
		ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		String jsonStr = StringUtils.converStreamToString(inputStream);
		try {
			JSONObject obj = JSONObjectInstrumentation.init(jsonStr);
			// A missing or non-integer ret raises JSONException, so the caller sees
			// JSON_PARSE_ERROR rather than a server code.
			int errorCode = obj.getInt("ret");
			if (errorCode != ERROR_CODE_SUCCESS) {  
				// getString throws when msg is absent, which also ends in JSON_PARSE_ERROR; the
				// default text below only covers an empty msg.
				String errorMessage = obj.getString("msg");
				if (TextUtils.isEmpty(errorMessage)) {
					errorMessage = "Default Error Message!";
				}
				throw new ServiceException(errorCode, errorMessage);
			}
			
			// Unlike executeToObject, only the attractions key is read here, and a missing key is
			// a parse error.
			JSONArray jsonArray = obj.getJSONArray("attractions");
			int count = jsonArray.length();
			for (int i = 0; i < count; i++) {
				JSONObject entityObj = jsonArray.getJSONObject(i);
				Iterator<?> keyIter = entityObj.keys();
				Map<String, Object> valueMap = new HashMap<String, Object>();
				while (keyIter.hasNext()) {
					String key = (String) keyIter.next();
					// Values are stored as org.json returns them, so nested objects and arrays
					// stay JSONObject or JSONArray, and a JSON null stays JSONObject.NULL.
					Object value = entityObj.get(key);
					valueMap.put(key, value);
				}
				list.add(valueMap);
			}
			
		} catch (JSONException e) {
			throw new ServiceException(ErrorCode.JSON_PARSE_ERROR, "");
		}
		return list;
	}
	
	@Override
	public ArrayList<ActivityEntity> executeToObject(InputStream inputStream)
			throws ServiceException {
		ArrayList<ActivityEntity> list = new ArrayList<ActivityEntity>();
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
			// Starts empty, so a reply with neither key gives an empty list. Both lookups run and
			// swallow their own failures; when both keys exist, list replaces attractions.
			JSONArray jsonArray = new JSONArray();
			try {
				jsonArray =obj.getJSONArray("attractions");  
			} catch (Exception e) {
			}
			try {
				jsonArray = obj.getJSONArray("list");
			} catch (Exception e) {
			}
			
			
			int count = jsonArray.length();
			for (int i = 0; i < count; i++) {
				JSONObject entityObj = jsonArray.getJSONObject(i);
				ActivityEntity entity = new ActivityEntity();
				// Integer.valueOf throws NumberFormatException for non-numeric text, and the
				// JSONException handler below does not catch it.
				entity.setId(Integer.valueOf(entityObj.getString("id")));
				entity.setCityId(Integer.valueOf(entityObj.getString("cityId")));
				entity.setName(entityObj.getString("name"));
				entity.setNameCn(entityObj.getString("name_cn"));
				entity.setLat(entityObj.getString("lat"));
				entity.setLng(entityObj.getString("lng"));
				entity.setAddress(entityObj.getString("address"));
				entity.setContact(entityObj.getString("contact"));
				entity.setCover(entityObj.getString("cover"));
				// info is the only optional field: optString gives an empty string when the key is
				// absent, while any other missing key aborts the whole parse.
				entity.setInfo(entityObj.optString("info"));
				entity.setPrice(entityObj.getString("price"));
				entity.setScore(entityObj.getString("score"));
				entity.setReviewCount(Integer.valueOf(entityObj
						.getString("reviewCount")));
				entity.setPositionReviewCount(Integer.valueOf(entityObj
						.getString("positiveReviewCount")));
				entity.setNeutralReviewCount(Integer.valueOf(entityObj
						.getString("neutralReviewCount")));
				entity.setNegativeReviewCount(Integer.valueOf(entityObj
						.getString("negativeReviewCount")));
				list.add(entity);
			}
		} catch (JSONException e) {
			throw new ServiceException(ErrorCode.JSON_PARSE_ERROR, "");
		}
		return list;
	}

}
