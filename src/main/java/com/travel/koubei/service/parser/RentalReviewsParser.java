/*
 * Parses a review-list JSON response into raw maps or ReviewEntity objects, both taken from the
 * "reviews" array. Each method logs the full response text and checks "ret" against
 * ERROR_CODE_SUCCESS. On failure it throws a ServiceException carrying the server's code and
 * "msg". A missing "reviews" array or any missing required key turns into
 * ErrorCode.JSON_PARSE_ERROR.
 */
package com.travel.koubei.service.parser;

import android.text.TextUtils;
import android.util.Log;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.bean.ReviewEntity;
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

public class RentalReviewsParser extends BaseParser {
	private CommonPreferenceDAO commonPreferenceDAO;

	@Override
	public ArrayList<Map<String, Object>> executeToObject2(InputStream in)
			throws ServiceException {
		ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		String jsonStr = StringUtils.converStreamToString(in);
		// The whole body is written to the log under tag "msg" before parsing, error responses
		// included.
		Log.i("msg", "jsonStr = " + jsonStr);
		try {
			JSONObject obj = JSONObjectInstrumentation.init(jsonStr);
			int errorCode = obj.getInt("ret");
			if (errorCode != ERROR_CODE_SUCCESS) {
				// An absent "msg" throws inside the try and is reported as JSON_PARSE_ERROR rather
				// than with the server's code; an empty one gets the default text.
				String errorMessage = obj.getString("msg");
				if (TextUtils.isEmpty(errorMessage)) {
					errorMessage = "Default Error Message!";
				}
				throw new ServiceException(errorCode, errorMessage);
			}
			JSONArray jsonArray = obj.getJSONArray("reviews");
			int count = jsonArray.length();
			for (int i = 0; i < count; i++) {
				JSONObject entityObj = jsonArray.getJSONObject(i);
				// Each element becomes its own HashMap holding every key with its raw value, and
				// an empty "reviews" array gives an empty list.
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
	public ArrayList<ReviewEntity> executeToObject(InputStream in)
			throws ServiceException {
		ArrayList<ReviewEntity> list = new ArrayList<ReviewEntity>();
		String jsonStr = StringUtils.converStreamToString(in);
		Log.i("msg", "jsonStr = " + jsonStr);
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
			JSONArray jsonArray = obj.getJSONArray("reviews");
			int count = jsonArray.length();
			for (int i = 0; i < count; i++) {
				JSONObject entityObj = jsonArray.getJSONObject(i);
				ReviewEntity entity = new ReviewEntity();
				// The id is read as text and converted, so 7 and "7" both give 7; a non-numeric id
				// throws NumberFormatException, which escapes the JSONException catch.
				entity.setId(Integer.valueOf(entityObj.getString("id")));
				entity.setSiteName(entityObj.getString("siteName"));
				entity.setAuthor(entityObj.getString("author"));
				entity.setUserFace(entityObj.getString("userface"));
				entity.setLocation(entityObj.getString("location"));
				// The timestamp comes from the "cTime" key.
				entity.setTime(entityObj.getString("cTime"));
				entity.setScore(entityObj.getString("score"));
				entity.setTitle(entityObj.getString("title"));
				entity.setComment(entityObj.getString("comment"));
				// "translate" may be absent; the entity keeps its default value then.
				if (entityObj.has("translate")) {
					// optString yields text even for a numeric value, so 1 becomes "1" and then 1;
					// an empty or non-numeric value throws NumberFormatException.
					entity.setTranslate(Integer.valueOf(entityObj.optString("translate")));
				}
				list.add(entity);
			}
		} catch (JSONException e) {
			throw new ServiceException(ErrorCode.JSON_PARSE_ERROR, "");
		}
		return list;
	}

}
