/*
 * Parses a review response into raw maps, or into one BaseReviewEntity that holds the summary
 * counts and the list of ReviewEntity objects. Both methods log the full body and check "ret"
 * against ERROR_CODE_SUCCESS. On failure they throw a ServiceException with the server's code and
 * "msg". The typed method returns a list with exactly one element, the summary, and attaches its
 * reviews after the loop. Missing required keys become ErrorCode.JSON_PARSE_ERROR.
 */
package com.travel.koubei.service.parser;

import android.text.TextUtils;
import android.util.Log;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.travel.koubei.service.dao.CommonPreferenceDAO;
import com.travel.koubei.service.entity.BaseReviewEntity;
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

public class ReviewsParser extends BaseParser {
	private CommonPreferenceDAO commonPreferenceDAO;

	@Override
	public ArrayList<Map<String, Object>> executeToObject2(InputStream in)
			throws ServiceException {
		ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		String jsonStr = StringUtils.converStreamToString(in);
		// The raw response is logged under tag "msg" before any check is made.
		Log.i("msg", "jsonStr = " + jsonStr);
		try {
			JSONObject obj = JSONObjectInstrumentation.init(jsonStr);
			int errorCode = obj.getInt("ret");
			if (errorCode != ERROR_CODE_SUCCESS) {
				// An absent "msg" throws here and is reported as JSON_PARSE_ERROR, while an empty
				// one gets the default text.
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
				// Every key of each review is copied with its raw value, and an empty "reviews"
				// array yields an empty list.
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
	public ArrayList<BaseReviewEntity> executeToObject(InputStream in)
			throws ServiceException {
		ArrayList<BaseReviewEntity> list = new ArrayList<BaseReviewEntity>();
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

			// All four counts are required top-level keys that are read as text and parsed, so
			// "12" or 12 gives 12; a non-numeric value throws NumberFormatException, which the
			// catch does not convert.
			BaseReviewEntity baseReviewEntity = new BaseReviewEntity();
			baseReviewEntity.setPositionReviewCount(Integer.parseInt(obj
					.getString("positiveReviewCount")));
			baseReviewEntity.setNeutralReviewCount(Integer.parseInt(obj
					.getString("neutralReviewCount")));
			baseReviewEntity.setNegativeReviewCount(Integer.parseInt(obj
					.getString("negativeReviewCount")));
			baseReviewEntity.setTotalReviewCount(Integer.parseInt(obj
					.getString("totalReviewCount")));
			// The summary goes into the result before the reviews are parsed, but any later
			// failure throws, so the caller never sees a summary without its reviews.
			list.add(baseReviewEntity);

			JSONArray jsonArray = obj.getJSONArray("reviews");
			int count = jsonArray.length();

			ArrayList<ReviewEntity> reviewEntities = new ArrayList<ReviewEntity>();
			for (int i = 0; i < count; i++) {
				JSONObject entityObj = jsonArray.getJSONObject(i);
				ReviewEntity entity = new ReviewEntity();
				entity.setId(Integer.valueOf(entityObj.getString("id")));
				entity.setSiteName(entityObj.getString("siteName"));
				entity.setAuthor(entityObj.getString("author"));
				entity.setUserFace(entityObj.getString("userface"));
				entity.setLocation(entityObj.getString("location"));
				// The timestamp comes from the "time" key.
				entity.setTime(entityObj.getString("time"));
				entity.setScore(entityObj.getString("score"));
				entity.setTitle(entityObj.getString("title"));
				entity.setPros(entityObj.getString("pros"));
				entity.setCons(entityObj.getString("cons"));
				entity.setComment(entityObj.getString("comment"));
				// The three *_cn fields are optional and become empty strings when absent.
				entity.setAuthorCn(entityObj.optString("author_cn"));
				entity.setTitleCn(entityObj.optString("title_cn"));
				entity.setCommentCn(entityObj.optString("comment_cn"));
				// An absent or non-numeric "translate" reads as 0.
				entity.setTranslate(entityObj.optInt("translate"));
				reviewEntities.add(entity);
			}
			// The reviews are attached only after every element has parsed.
			baseReviewEntity.setReviewEntity(reviewEntities);
		} catch (JSONException e) {
			throw new ServiceException(ErrorCode.JSON_PARSE_ERROR, "");
		}
		return list;
	}
}
