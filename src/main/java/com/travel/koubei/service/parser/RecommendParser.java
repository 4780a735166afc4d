/*
 * Builds a recommendation list from an optional "places" array plus an optional "collect" object,
 * after the shared "ret"/"msg" check. Places become RecommendEntity objects in server order, and
 * the collect entry is then inserted near the front. The result can therefore be empty, places
 * only, collect only, or both. executeToObject2 returns null.
 */
package com.travel.koubei.service.parser;

import android.text.TextUtils;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.travel.koubei.service.entity.RecommendEntity;
import com.travel.koubei.service.exception.ErrorCode;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendParser extends BaseParser {
	protected final String ENCODE = "UTF-8";

	@Override
	public ArrayList<RecommendEntity> executeToObject(InputStream in)
			throws ServiceException {
		ArrayList<RecommendEntity> list = new ArrayList<RecommendEntity>();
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
			JSONArray jsonArray = new JSONArray();
			try {
				jsonArray = obj.getJSONArray("places");
			} catch (Exception e) {
				// "places" may be absent; keep the empty array
			}

			int count = jsonArray.length();
			for (int i = 0; i < count; i++) {
				JSONObject entityObj = jsonArray.getJSONObject(i);
				RecommendEntity entity = new RecommendEntity();
				// id, name, name_cn and cover are required for each place; "day" and "desc" fall
				// back to an empty string through optString.
				entity.setId(Integer.valueOf(entityObj.getString("id")));
				entity.setName(entityObj.getString("name"));
				entity.setNameCn(entityObj.getString("name_cn"));
				entity.setCover(entityObj.getString("cover"));
				entity.setDay(entityObj.optString("day"));
				entity.setDesc(entityObj.optString("desc"));
				list.add(entity);
			}

			if (obj.has("collect")) {
				JSONObject collectObj = obj.getJSONObject("collect");
				RecommendEntity entity = new RecommendEntity();
				entity.setId(Integer.valueOf(collectObj.getString("id")));
				entity.setName(collectObj.getString("name"));
				entity.setNameCn(collectObj.getString("name"));
				entity.setCover(collectObj.getString("cover"));
				// The collect entry takes its description from "info" rather than "desc", and its
				// day is not set.
				entity.setDesc(collectObj.optString("info"));
				// Inserts at index min(2, size). With no places it becomes the only element, with
				// one place it follows that place, and with five places it lands third, shifting
				// the rest back by one.
				list.add(Math.min(2, list.size()), entity);
			}
		} catch (JSONException e) {
			throw new ServiceException(ErrorCode.JSON_PARSE_ERROR,
					"");
		}
		return list;
	}

	@Override
	public ArrayList<Map<String, Object>> executeToObject2(InputStream in)
			throws ServiceException {
		// Returns null, so callers must use executeToObject for this response.
		return null;
	}

}
