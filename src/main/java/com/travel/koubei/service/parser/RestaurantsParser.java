/*
 * Parses a restaurant JSON response into raw key/value maps or RestaurantEntity objects. Both
 * methods first check "ret" against ERROR_CODE_SUCCESS and throw a ServiceException with the
 * server's code and "msg" when it differs. The array can sit under different keys: the map variant
 * tries "restaurants" and then "restarurants", while the typed variant tries "restaurants" and
 * then "list". When both are present, the typed variant keeps the later one. JSON errors become
 * ErrorCode.JSON_PARSE_ERROR with an empty message.
 */
package com.travel.koubei.service.parser;

import android.text.TextUtils;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.travel.koubei.service.entity.RestaurantEntity;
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

public class RestaurantsParser extends BaseParser {

	@Override
	public ArrayList<Map<String, Object>> executeToObject2(InputStream in)
			throws ServiceException {

		ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		String jsonStr = StringUtils.converStreamToString(in);
		try {
			JSONObject obj = JSONObjectInstrumentation.init(jsonStr);
			int errorCode = obj.getInt("ret");
			if (errorCode != ERROR_CODE_SUCCESS) {
				// An absent "msg" throws here and ends as JSON_PARSE_ERROR, while an empty one is
				// replaced by the default text.
				String errorMessage = obj.getString("msg");
				if (TextUtils.isEmpty(errorMessage)) {
					errorMessage = "Default Error Message!";
				}
				throw new ServiceException(errorCode, errorMessage);
			}
			// The raw-map variant reads "restaurants", falling back to the key spelled
			// "restarurants"; a response with neither key fails as code 57.
			JSONArray jsonArray = obj.optJSONArray("restaurants");
			if (jsonArray == null) {
				jsonArray = obj.getJSONArray("restarurants");
			}
			int count = jsonArray.length();
			for (int i = 0; i < count; i++) {
				JSONObject entityObj = jsonArray.getJSONObject(i);
				// All keys are copied with their raw values, nested objects and arrays included.
				Iterator<String> keyIter = entityObj.keys();
				Map<String, Object> valueMap = new HashMap<String, Object>();
				while (keyIter.hasNext()) {
					String key = keyIter.next();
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
	public ArrayList<RestaurantEntity> executeToObject(InputStream in)
			throws ServiceException {
		ArrayList<RestaurantEntity> list = new ArrayList<RestaurantEntity>();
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
			// Starting from an empty array means a response with neither key returns an empty list
			// rather than failing.
			JSONArray jsonArray = new JSONArray();
			try {
				jsonArray=obj.getJSONArray("restaurants");
			} catch (Exception e) {
			}
			
			// This lookup runs even when "restaurants" was found, so a response carrying both keys
			// yields the "list" array.
			try {
				jsonArray=obj.getJSONArray("list");
			} catch (Exception e) {
			}
			
			int count = jsonArray.length();
			for (int i = 0; i < count; i++) {
				JSONObject entityObj = jsonArray.getJSONObject(i);
				RestaurantEntity entity = new RestaurantEntity();
				// Integer fields are read as text and converted, so 5 and "5" both give 5; a
				// non-numeric value throws NumberFormatException, outside the JSONException catch.
				entity.setId(Integer.valueOf(entityObj.getString("id")));
				entity.setCityId(Integer.valueOf(entityObj.getString("cityId")));
				entity.setName(entityObj.getString("name"));
				// Unlike in the rental entries, name_cn is required here, and its absence fails
				// the whole parse.
				entity.setNameCn(entityObj.getString("name_cn"));
				entity.setLat(entityObj.getString("lat"));
				entity.setLng(entityObj.getString("lng"));
				entity.setAddress(entityObj.getString("address"));
				entity.setContact(entityObj.getString("contact"));
				entity.setCover(entityObj.getString("cover"));
				// info is optional: optString gives an empty string when the key is missing.
				entity.setInfo(entityObj.optString("info"));
				entity.setPrice(entityObj.getString("price"));
				entity.setScore(entityObj.getString("score"));
				entity.setReviewCount(Integer.valueOf(entityObj
						.getString("reviewCount")));
				// The positive count is stored through setPositionReviewCount.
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
