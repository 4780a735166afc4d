/*
 * Parses a shopping response from an input stream, either into raw key/value maps or into
 * ShoppingEntity objects. Both methods read the whole stream into a string and check "ret" against
 * ERROR_CODE_SUCCESS. On failure they throw a ServiceException carrying that code and the server's
 * "msg"; otherwise they walk a JSON array of place records. Any JSONException becomes
 * JSON_PARSE_ERROR with an empty message, while a ServiceException thrown inside the try passes
 * through unchanged.
 */
package com.travel.koubei.service.parser;

import android.text.TextUtils;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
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
 * 购物解析类
 *
 */
public class ShoppingParser extends BaseParser{

	/**
	 * Map form: requires an "attractions" array, so a response without one ends in the parse error
	 * rather than an empty list.
	 */
	@Override
	public ArrayList<Map<String, Object>> executeToObject2(InputStream inputStream) throws ServiceException {
		ArrayList<Map<String,Object>> shoppingList = new ArrayList<Map<String,Object>>();
		String jsonStr = StringUtils.converStreamToString(inputStream);
		try {
			JSONObject jsonObject = JSONObjectInstrumentation.init(jsonStr);
			int ret = jsonObject.getInt("ret");
			if ( ERROR_CODE_SUCCESS != ret ){
				// If "msg" is absent, getString throws JSONException and the caller gets
				// JSON_PARSE_ERROR instead of the server's ret code. An empty "msg" gets the
				// default text.
				String errorMsg = jsonObject.getString("msg");
				if ( TextUtils.isEmpty(errorMsg) ){
					errorMsg = "Default Error Message!";
				}
				throw new ServiceException(ret , errorMsg);
			}
			
			JSONArray shoppingArray = jsonObject.getJSONArray("attractions");
			int count = shoppingArray.length();
			for ( int i  = 0; i < count ; i++ ){
				JSONObject shoppingTemp = shoppingArray.getJSONObject(i);
				// Every key is copied as-is, so values keep their org.json types: a nested object
				// stays a JSONObject and a JSON null stays JSONObject.NULL.
				Iterator<String> iterator = shoppingTemp.keys();
				Map<String,Object> shoppingMap = new HashMap<String,Object>();
				while( iterator.hasNext() ){
					String tempKey = iterator.next();
					Object tempObject = shoppingTemp.get(tempKey);
					shoppingMap.put(tempKey, tempObject);
				}
				shoppingList.add(shoppingMap);
			}
			
			return shoppingList;
		} catch (JSONException e) {
			throw new ServiceException(ErrorCode.JSON_PARSE_ERROR , "");
		}
	}

	/**
	 * Entity form: accepts either an "attractions" or a "list" array.
	 */
	@Override
	public ArrayList<ShoppingEntity> executeToObject(InputStream inputStream) throws ServiceException {
		ArrayList<ShoppingEntity> shoppingList = new ArrayList<ShoppingEntity>();
		String jsonStr = StringUtils.converStreamToString(inputStream);
		try {
			JSONObject jsonObject = JSONObjectInstrumentation.init(jsonStr);
			int ret = jsonObject.getInt("ret");
			if ( ERROR_CODE_SUCCESS != ret ){
				String errorMsg = jsonObject.getString("msg");
				if ( TextUtils.isEmpty(errorMsg) ){
					errorMsg = "Default Error Message!";
				}
				throw new ServiceException(ret , errorMsg);
			}
			
			// Starts empty, so a response with neither key yields an empty list. Each lookup
			// swallows its own failure, and when both keys exist "list" is read second and wins.
			JSONArray shoppingArray = new JSONArray();
			try{
				shoppingArray = jsonObject.getJSONArray("attractions");
			}catch(Exception e){}
			try {
				shoppingArray = jsonObject.getJSONArray("list");
			}catch(Exception e){}
			
			int count = shoppingArray.length();
			for ( int i  = 0; i < count ; i++ ){
				JSONObject shoppingTemp = shoppingArray.getJSONObject(i);
				ShoppingEntity shoppingTemp2 = new ShoppingEntity();
				// getString also returns numeric JSON values as text, so an id of 12 or "12" both
				// parse. A non-numeric id throws NumberFormatException, which the JSONException
				// handler does not catch.
				shoppingTemp2.setId(Integer.valueOf(shoppingTemp.getString("id")));
				shoppingTemp2.setCityId(Integer.valueOf(shoppingTemp.getString("cityId")));
				shoppingTemp2.setName(shoppingTemp.getString("name"));
				shoppingTemp2.setNameCn(shoppingTemp.getString("name_cn"));
				shoppingTemp2.setLat(shoppingTemp.getString("lat"));
				shoppingTemp2.setLng(shoppingTemp.getString("lng"));
				shoppingTemp2.setAddress(shoppingTemp.getString("address"));
				shoppingTemp2.setContact(shoppingTemp.getString("contact"));
				shoppingTemp2.setCover(shoppingTemp.getString("cover"));
				// Only "info" is optional here and becomes an empty string when absent; every
				// other key is required.
				shoppingTemp2.setInfo(shoppingTemp.optString("info"));
				shoppingTemp2.setPrice(shoppingTemp.getString("price"));
				shoppingTemp2.setScore(shoppingTemp.getString("score"));
				shoppingTemp2.setReviewCount(Integer.valueOf(shoppingTemp.getString("reviewCount")));
				shoppingTemp2.setPositionReviewCount(Integer.valueOf(shoppingTemp.getString("positiveReviewCount")));
				shoppingTemp2.setNeutralReviewCount(Integer.valueOf(shoppingTemp.getString("neutralReviewCount")));
				shoppingTemp2.setNegativeReviewCount(Integer.valueOf(shoppingTemp.getString("negativeReviewCount")));
				
				shoppingList.add(shoppingTemp2);
			}
			
			return shoppingList;
		} catch (JSONException e) {
			throw new ServiceException(ErrorCode.JSON_PARSE_ERROR , "");
		}
	}
}
