/*
 * Converts a rental-car JSON response into either raw key/value maps or RentalEntity objects. Both
 * methods read the stream into a string, parse it, and check "ret" against ERROR_CODE_SUCCESS
 * before touching any data. When the code differs they throw a ServiceException with the server's
 * code and message. The map variant walks the "attractions" array, while the typed variant walks
 * "list" and treats a missing "list" as an empty result. A JSONException anywhere, such as a
 * missing required key, becomes ErrorCode.JSON_PARSE_ERROR with an empty message.
 */
package com.travel.koubei.service.parser;

import android.text.TextUtils;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.travel.koubei.service.entity.RentalEntity;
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

public class RentalParser extends BaseParser {

	@Override
	public ArrayList<Map<String, Object>> executeToObject2(InputStream in)
			throws ServiceException {

		ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		String jsonStr = StringUtils.converStreamToString(in);
		try {
			JSONObject obj = JSONObjectInstrumentation.init(jsonStr);
			int errorCode = obj.getInt("ret");
			if (errorCode != ERROR_CODE_SUCCESS) {
				// getString throws if "msg" is absent, so such a failure surfaces as
				// JSON_PARSE_ERROR instead of the server's code; only a present but empty message
				// is replaced by the default text.
				String errorMessage = obj.getString("msg");
				if (TextUtils.isEmpty(errorMessage)) {
					errorMessage = "Default Error Message!";
				}
				throw new ServiceException(errorCode, errorMessage);
			}
			// There is no fallback here: a missing "attractions" array fails the whole call as a
			// parse error.
			JSONArray jsonArray = obj.getJSONArray("attractions");
			int count = jsonArray.length();
			for (int i = 0; i < count; i++) {
				JSONObject entityObj = jsonArray.getJSONObject(i);
				// Values are copied as stored, so a nested object stays a JSONObject and a nested
				// array stays a JSONArray inside the map.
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
	public ArrayList<RentalEntity> executeToObject(InputStream in)
			throws ServiceException {
		ArrayList<RentalEntity> list = new ArrayList<RentalEntity>();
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
			// The empty array makes a response without "list" return an empty list, and the catch
			// also swallows a "list" value that is not an array.
			JSONArray jsonArray = new JSONArray();
			try {
				jsonArray = obj.getJSONArray("list");
			} catch (Exception e) {
			}

			int count = jsonArray.length();
			for (int i = 0; i < count; i++) {
				JSONObject entityObj = jsonArray.getJSONObject(i);
				RentalEntity entity = new RentalEntity();
				// getString coerces numbers to text, so 12 and "12" both give 12; a non-numeric
				// string throws NumberFormatException, which the JSONException catch below does
				// not convert.
				entity.setId(Integer.valueOf(entityObj.getString("id")));
				entity.setCountryId(Integer.valueOf(entityObj
						.getString("countryId")));
				entity.setCityId(Integer.valueOf(entityObj.getString("cityId")));
				entity.setCompanyId(Integer.valueOf(entityObj
						.getString("companyId")));
				entity.setName(entityObj.getString("name"));
				// name_cn is the only optional field of a rental entry; every other getString in
				// this loop throws when its key is missing.
				if(entityObj.has("name_cn")){
					entity.setNameCn(entityObj.getString("name_cn"));
				}
				entity.setLat(entityObj.getString("lat"));
				entity.setLng(entityObj.getString("lng"));
				entity.setAddress(entityObj.getString("address"));
				entity.setContact(entityObj.getString("contact"));
				entity.setCover(entityObj.getString("cover"));
				entity.setPrice(entityObj.getString("price"));
				// The JSON key "category" feeds setRentalClass, just as "logo" feeds
				// setCompanyLogo further down.
				entity.setRentalClass(entityObj.getString("category"));
				entity.setSeats(entityObj.getString("seats"));
				entity.setDoors(entityObj.getString("doors"));
				entity.setLuggage(entityObj.getString("luggage"));
				entity.setAirCondition(entityObj.getString("air_condition"));
				entity.setTransmission(entityObj.getString("transmission"));
				entity.setFuel(entityObj.getString("fuel"));
				entity.setPref(entityObj.getString("pref"));
				entity.setInsur(entityObj.getString("insur"));
				entity.setExtra(entityObj.getString("extra"));
				entity.setCompany(entityObj.getString("company"));
				entity.setCompanyLogo(entityObj.getString("logo"));
				entity.setScore(entityObj.getString("score"));
				entity.setInclude(entityObj.getString("include"));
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
			// One malformed element aborts the whole parse, so the caller never receives a partial
			// list.
			throw new ServiceException(ErrorCode.JSON_PARSE_ERROR, "");
		}
		return list;
	}
}
