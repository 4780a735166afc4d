/*
 * Flattens a search response's top-level "places" array into one HashMap per place, copying every
 * key with its raw org.json value. This happens after the usual "ret"/"msg" status check. Only
 * executeToObject2 parses; executeToObject returns null, so callers must use the map form.
 */
package com.travel.koubei.service.parser;

import android.text.TextUtils;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.travel.koubei.service.entity.BaseEntity;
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

public class PlaceSearchParser extends BaseParser{
	@Override
	public ArrayList<Map<String,Object>> executeToObject2(InputStream in)
			throws ServiceException {
		ArrayList<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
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
			// "places" is required; if it is absent, the JSONException becomes JSON_PARSE_ERROR,
			// and an empty array gives an empty list.
			JSONArray jsonArray  = obj.getJSONArray("places");
			int count=jsonArray.length();
			
			for(int i=0;i<count;i++){
				JSONObject entityObj=jsonArray.getJSONObject(i);
				Iterator<String> keyIter=entityObj.keys(); 
		        String key; 
		        Object value; 
		        // A fresh map per element keeps the places separate; nested objects and arrays are
		        // stored as JSONObject or JSONArray and are not converted.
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
	public ArrayList<BaseEntity> executeToObject(InputStream in)
			throws ServiceException {
		// Returns null rather than an empty list, so callers of this method must check for null.
		return null;
	}

}
