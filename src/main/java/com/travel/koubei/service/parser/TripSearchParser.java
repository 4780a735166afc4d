/*
 * Turns the "list" array of a search response into UserTripContentEntity objects, filling fields
 * the server omits from the city name and module given to the constructor. After the usual
 * "ret"/"msg" check, most keys are optional. "lat", "lng" and "cityId" are required, and so is
 * "name" when there is no usable "name_cn". A missing required key fails the whole response with
 * JSON_PARSE_ERROR. executeToObject2 returns null.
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

public class TripSearchParser extends BaseParser {
	protected final String ENCODE = "UTF-8";
	/**
	 * Fallback values fixed at construction, used only for entries that lack their own "cityName",
	 * "parent" or "module".
	 */
	private String cityName;
	private String module;

	public TripSearchParser(String cityName, String module) {
		this.cityName = cityName;
		this.module = module;
	}

	@Override
	public ArrayList<Map<String, Object>> executeToObject2(InputStream inputStream) throws ServiceException {
		return null;
	}

	@Override
	public ArrayList<UserTripContentEntity> executeToObject(InputStream inputStream) throws ServiceException {
		ArrayList<UserTripContentEntity> travelServices = new ArrayList<UserTripContentEntity>();
		String jsonStr = StringUtils.converStreamToString(inputStream);
		try {
			JSONObject jsonObject = JSONObjectInstrumentation.init(jsonStr);
			int ret = jsonObject.getInt("ret");
			if (ERROR_CODE_SUCCESS != ret) {
				String errorMsg = jsonObject.getString("msg");
				if (TextUtils.isEmpty(errorMsg)) {
					errorMsg = "Default Error Message!";
				}
				throw new ServiceException(ret, errorMsg);
			}

			JSONArray jsonobject = jsonObject.getJSONArray("list");
			int count = jsonobject.length();
			for (int i = 0; i < count; i++) {
				JSONObject services = jsonobject.getJSONObject(i);
				UserTripContentEntity travelService = new UserTripContentEntity();

				if (services.has("placeId")) {
					// Ids are read as text and parsed; a non-numeric value throws
					// NumberFormatException, which the JSONException handler does not catch.
					travelService.setPlaceId(Integer.valueOf(services.getString("placeId")));
				}

				if (services.has("id")) {
					travelService.setRecordId(Integer.valueOf(services.getString("id")));
				}

				// Checked after "id", so when both keys exist "recordId" overwrites the value
				// taken from "id".
				if (services.has("recordId")) {
					travelService.setRecordId(Integer.valueOf(services.getString("recordId")));
				}
				if (services.has("name_cn")) {
					String name = services.getString("name_cn");
					// An empty Chinese name falls back to "name", which must then exist.
					if (TextUtils.isEmpty(name)){
						name= services.getString("name");
					}
					travelService.setName(name);
				} else {
					travelService.setName(services.getString("name"));
				}
				if (services.has("module")) {
					travelService.setModule(services.getString("module"));
				} else {
					travelService.setModule(module);
				}
				if (services.has("parent")) {
					travelService.setParent(services.getString("parent"));
				} else {
					// With no "parent", the city name is written twice: cityName "Kyoto" gives
					// "Kyoto,Kyoto", and a null cityName gives "null,null".
					travelService.setParent(cityName + "," + cityName);
				}
				if (services.has("cityName")) {
					travelService.setCityName(services.getString("cityName"));
				} else {
					travelService.setCityName(cityName);
				}

				if (services.has("score")) {
					travelService.setScore(services.getString("score"));
				}

				if (services.has("cover")) {
					travelService.setCover(services.getString("cover"));
				}

				if (services.has("reviewCount")) {
					travelService.setReviewCount(services.getString("reviewCount"));
				}

				travelService.setLat(services.getString("lat"));
				travelService.setLng(services.getString("lng"));
				travelService.setCityId(services.getString("cityId"));
				travelServices.add(travelService);
			}

			return travelServices;
		} catch (JSONException e) {
			throw new ServiceException(ErrorCode.JSON_PARSE_ERROR, "");
		}
	}
}
