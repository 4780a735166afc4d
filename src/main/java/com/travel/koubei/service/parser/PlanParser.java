/*
 * Parses two response kinds: a list of favourites, and a single plan with its posts.
 * executeToObject2 walks the "favours" array, copies each entry's nested "item" object into a map,
 * and then overlays four fields from the entry itself. executeToObject reads the "plan" object
 * into one PlanContentEntity, fills its scalar fields and attaches a PlanEntity for each element
 * of its "posts" array. It returns a one-element list. Both methods share the "ret"/"msg" check
 * and map JSONException to JSON_PARSE_ERROR.
 */
package com.travel.koubei.service.parser;

import android.text.TextUtils;
import android.util.Log;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.travel.koubei.bean.PlanContentEntity;
import com.travel.koubei.bean.PlanEntity;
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

public class PlanParser extends BaseParser {
	@Override
	public ArrayList<Map<String, Object>> executeToObject2(InputStream in)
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
			JSONArray jsonArray  = obj.getJSONArray("favours");
			int count=jsonArray.length();
			
			for(int i=0;i<count;i++){
				JSONObject entityObj=jsonArray.getJSONObject(i);
				
				// The payload fields come from "item"; the outer entry contributes only the
				// metadata added after the loop, and a missing "item" fails the parse.
				JSONObject jsonObj=entityObj.getJSONObject("item");
		        Iterator<String> keyIter=jsonObj.keys(); 
		        String key; 
		        Object value; 
		        Map<String,Object> valueMap = new HashMap<String,Object>();
		         while( keyIter.hasNext()){ 
		            key = keyIter.next(); 
		            value = jsonObj.get(key); 
		            valueMap.put(key, value); 
		        }
		         // These puts run after the item copy, so they override any item key with the same
		         // name; for example, an item "module" is replaced by the entry's. The entry's own
		         // "id" is stored under "favourID" so it does not clash with the item's "id".
		         valueMap.put("module", entityObj.getString("module"));
		         valueMap.put("cTime", entityObj.getString("cTime"));
		         valueMap.put("favourID", entityObj.getString("id"));
		         valueMap.put("userId", entityObj.getString("userId"));
		         list.add(valueMap);
			}
		} catch (JSONException e) {
			throw new ServiceException(ErrorCode.JSON_PARSE_ERROR , "");
		}
		return list;
	}
	
	@Override
	public ArrayList<PlanContentEntity> executeToObject(InputStream in)
			throws ServiceException {
		ArrayList<PlanContentEntity> list = new ArrayList<PlanContentEntity>();
		String jsonStr = StringUtils.converStreamToString(in);
		// Writes the full raw response to the Android log under the tag "msg" before parsing.
		Log.i("msg", "jsonStr = "+jsonStr);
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
			
			JSONObject planObject = obj.getJSONObject("plan");
			PlanContentEntity entity = new PlanContentEntity();
			// Only the plan "id" is strictly parsed. userId, placeId, type and attend use optInt
			// and become 0 when missing or non-numeric. content, day, lat, lng and cTime are
			// required strings.
			entity.setId(Integer.valueOf(planObject.getString("id")));
			entity.setUserId(planObject.optInt("userId"));
			entity.setPlaceId(planObject.optInt("placeId"));
			entity.setType(planObject.optInt("type"));
			entity.setContent(planObject.getString("content"));
			entity.setDay(planObject.getString("day"));
			entity.setLat(planObject.getString("lat"));
			entity.setLng(planObject.getString("lng"));
			entity.setCTime(planObject.getString("cTime"));
			entity.setAttend(planObject.optInt("attend"));
			
			// "posts" is required even when the plan has none; an empty array yields an empty post
			// list.
			JSONArray jsonArray=planObject.getJSONArray("posts");
			ArrayList<PlanEntity> postList=new ArrayList<PlanEntity>();
			int count=jsonArray.length();
			for(int i=0;i<count;i++){
				JSONObject entityObj=jsonArray.getJSONObject(i);
				PlanEntity postEntity=new PlanEntity();
				// Posts follow the same split: a required numeric "id" and required strings, with
				// planId, userId and replyId defaulting to 0 through optInt.
				postEntity.setId(Integer.valueOf(entityObj.getString("id")));
				postEntity.setPlanId(entityObj.optInt("planId"));
				postEntity.setUserId(entityObj.optInt("userId"));
				postEntity.setReplyId(entityObj.optInt("replyId"));
				postEntity.setContent(entityObj.getString("content"));
				postEntity.setUserFace(entityObj.getString("userFace"));
				postEntity.setUserName(entityObj.getString("userName"));
				postEntity.setCTime(entityObj.getString("cTime"));
				postList.add(postEntity);
			}
			
			entity.setPostList(postList);
			list.add(entity);
		} catch (JSONException e) {
			throw new ServiceException(ErrorCode.JSON_PARSE_ERROR , "");
		}
		return list;
	}
	
}
