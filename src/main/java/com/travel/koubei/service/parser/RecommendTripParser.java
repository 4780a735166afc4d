/*
 * Parses a trip recommendation response whose "list" is an array of arrays, keeping that nesting:
 * each inner JSON array becomes one ArrayList of UserTripContentEntity, in server order. Only
 * executeToList parses; the two inherited methods return null, so callers must call executeToList
 * directly. The usual "ret"/"msg" check runs first, and any JSONException becomes
 * JSON_PARSE_ERROR.
 */
package com.travel.koubei.service.parser;

import android.text.TextUtils;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.service.exception.ErrorCode;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendTripParser extends BaseParser {

	@Override
	public ArrayList<UserTripContentEntity> executeToObject(InputStream in)
			throws ServiceException {

		return null;
	}

	@Override
	public ArrayList<Map<String, Object>> executeToObject2(InputStream in)
			throws ServiceException {
		return null;
	}

	public ArrayList<ArrayList<UserTripContentEntity>> executeToList(
			InputStream in) throws ServiceException {
		String jsonStr = StringUtils.converStreamToString(in);
		ArrayList<ArrayList<UserTripContentEntity>> list = new ArrayList<ArrayList<UserTripContentEntity>>();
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
			// Each element of "list" must itself be an array; a plain object there throws
			// JSONException.
			JSONArray jsonArray = obj.getJSONArray("list");

			int count = jsonArray.length();
			for (int i = 0; i < count; i++) {
				JSONArray jsonItemArray = jsonArray.getJSONArray(i);
				ArrayList<UserTripContentEntity> itemList = new ArrayList<UserTripContentEntity>();
				// An empty inner array still adds an empty group, so group positions match the
				// server's.
				for (int j = 0; j < jsonItemArray.length(); j++) {
					JSONObject entityObj = jsonItemArray.getJSONObject(j);
					UserTripContentEntity entity = new UserTripContentEntity();
					 if(entityObj.has("placeId"))
					 entity.setPlaceId(Integer.valueOf(entityObj
					 .getString("placeId")));
					 // Order matters here: "recordId" is applied after "id", so when both exist
					 // recordId wins; when only "id" exists, its value becomes the record id.
					 if(entityObj.has("id"))
					 entity.setRecordId(Integer.valueOf(entityObj
							 .getString("id")));
					 if(entityObj.has("recordId"))
						 entity.setRecordId(Integer.valueOf(entityObj
								 .getString("recordId")));
					// A non-empty "name_cn" is preferred; when it is empty or absent, "name" is
					// used and must then exist.
					if (entityObj.has("name_cn")) {
						String name = entityObj.getString("name_cn");
						if (TextUtils.isEmpty(name)) {
							name = entityObj.getString("name");
						}
						entity.setName(name);
					} else
						entity.setName(entityObj.getString("name"));
					
				 if(entityObj.has("score"))
					entity.setScore(entityObj.getString("score"));
				 if(entityObj.has("cover"))
					 entity.setCover(entityObj.getString("cover"));
				 if(entityObj.has("reviewCount"))
					 entity.setReviewCount(entityObj.getString("reviewCount"));
				 // "new" is parsed to an integer flag; a non-numeric value throws
				 // NumberFormatException, which is outside the JSON catch.
				 if(entityObj.has("new"))
					 entity.setNewTag(Integer.valueOf(entityObj.getString("new")));
				 if(entityObj.has("parent"))
					 entity.setParent(entityObj.getString("parent"));
				 // lat, lng and cityId are required for every element, unlike the optional fields
				 // around them.
				 entity.setLat(entityObj.getString("lat"));
				 entity.setLng(entityObj.getString("lng"));
				 entity.setCityId(entityObj.getString("cityId"));
				 if(entityObj.has("module"))
					 entity.setModule(entityObj.getString("module"));
					itemList.add(entity);
				}
				list.add(itemList);
			}
		} catch (JSONException e) {
			throw new ServiceException(ErrorCode.JSON_PARSE_ERROR,
					"");
		}
		return list;
	}

}
