/*
 * Parses the "events" array of a JSON reply into EventEntity objects holding a cover and a URL,
 * after checking "ret" against ERROR_CODE_SUCCESS. A non-success code throws a ServiceException
 * with the server's message, and a missing key throws one with JSON_PARSE_ERROR; executeToObject2
 * returns null.
 */
package com.travel.koubei.service.parser;

import android.text.TextUtils;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.travel.koubei.service.entity.EventEntity;
import com.travel.koubei.service.exception.ErrorCode;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventsParser extends BaseParser {

	@Override
	public ArrayList<EventEntity> executeToObject(InputStream input)
			throws ServiceException {
		ArrayList<EventEntity> list = new ArrayList<EventEntity>();
		String jsonStr = StringUtils.converStreamToString(input);
		try {
			JSONObject json = JSONObjectInstrumentation.init(jsonStr);
			int ret = json.getInt("ret");
			if (ret != ERROR_CODE_SUCCESS) {
				String msg = json.getString("msg");
				msg = (TextUtils.isEmpty(msg) ? "Default Error Message!" : msg);
				throw new ServiceException(ret, msg);
			}
			// An empty "events" array gives an empty list, while a missing one is a parse error.
			JSONArray jsonArray = json.getJSONArray("events");
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				EventEntity eventEntity = new EventEntity();
				eventEntity.setCover(jsonObject.getString("cover"));
				// Both values are copied as sent, with no check on the URL's form.
				eventEntity.setUrl(jsonObject.getString("url"));
				list.add(eventEntity);
			}
		} catch (JSONException e) {
			throw new ServiceException(ErrorCode.JSON_PARSE_ERROR, "");
		}
		return list;
	}

	@Override
	public ArrayList<Map<String, Object>> executeToObject2(InputStream input)
			throws ServiceException {
		return null;
	}

}
