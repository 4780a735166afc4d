/*
 * Parses a list response whose top-level "places" array holds place summaries into PlaceEntity
 * objects, one per element, in server order. After the shared "ret"/"msg" check, every field read
 * is required, so one incomplete element fails the whole response with JSON_PARSE_ERROR.
 * executeToObject2 returns null.
 */
package com.travel.koubei.service.parser;

import android.text.TextUtils;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.travel.koubei.bean.PlaceEntity;
import com.travel.koubei.service.exception.ErrorCode;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlacesParser extends BaseParser {
	protected final String ENCODE="UTF-8";
	
	@Override
	public ArrayList<PlaceEntity> executeToObject(InputStream in) throws ServiceException {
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
			// An empty "places" array yields an empty list; a missing one is a parse error.
			JSONArray jsonArray = obj.getJSONArray("places");
			int count = jsonArray.length();
			for (int i = 0; i < count; i++) {
				JSONObject entityObj = jsonArray.getJSONObject(i);
				PlaceEntity entity=new PlaceEntity();
				// Ids and the five counts go through getString and Integer.valueOf, so 12 and "12"
				// both give 12; a value like "" throws NumberFormatException, which the JSON catch
				// does not wrap.
				entity.setId(Integer.valueOf(entityObj.getString("id")));
				entity.setContinentId(Integer.valueOf(entityObj.getString("continentId")));
				entity.setCountryId(Integer.valueOf(entityObj.getString("countryId")));
				// Unlike PlaceInfoParser.executeToObject, this reads continent, country and type,
				// but no detail value, Chinese info, background, review counts or photos.
				entity.setType(entityObj.getString("type"));
				entity.setName(entityObj.getString("name"));
				entity.setNameCn(entityObj.getString("name_cn"));
				entity.setLat(entityObj.getString("lat"));
				entity.setLng(entityObj.getString("lng"));
				entity.setCover(entityObj.getString("cover"));
				entity.setInfo(entityObj.getString("info"));
				entity.setHotelCount(Integer.valueOf(entityObj.getString("hotelCount")));
				entity.setRestaurantCount(Integer.valueOf(entityObj.getString("restaurantCount")));
				entity.setAttractionCount(Integer.valueOf(entityObj.getString("attractionCount")));
				entity.setActivityCount(Integer.valueOf(entityObj.getString("activityCount")));
				entity.setShoppingCount(Integer.valueOf(entityObj.getString("shoppingCount")));
				list.add(entity);
			}
		} catch (JSONException e) {
			throw new ServiceException(ErrorCode.JSON_PARSE_ERROR , "");
		}
		return list;
	}

	@Override
	public ArrayList<Map<String, Object>> executeToObject2(InputStream in)
			throws ServiceException {
		// Returns null, so only executeToObject yields data for this response.
		return null;
	}
}
