/*
 * Parses a photo list response into PhotoEntity objects from the top-level "photos" array, after
 * checking the "ret" status. Each element must carry all seven keys. A missing key anywhere fails
 * the whole call with JSON_PARSE_ERROR and an empty message.
 */
package com.travel.koubei.service.parser;

import android.text.TextUtils;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.travel.koubei.service.entity.PhotoEntity;
import com.travel.koubei.service.exception.ErrorCode;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotosParser extends BaseParser {

	@Override
	public ArrayList<PhotoEntity> executeToObject(InputStream in)
			throws ServiceException {
		ArrayList<PhotoEntity> list = new ArrayList<PhotoEntity>();
		PhotoEntity entity;
		String jsonStr = StringUtils.converStreamToString(in);
		try {
			JSONObject jsonObj = JSONObjectInstrumentation.init(jsonStr);
			int errorCode = jsonObj.getInt("ret");
			if (ERROR_CODE_SUCCESS != errorCode) {
				String errorMessage = jsonObj.getString("msg");
				if (TextUtils.isEmpty(errorMessage)) {
					errorMessage = "Default Error Message!";
				}
				throw new ServiceException(errorCode, errorMessage);
			}

			// An empty "photos" array yields an empty list rather than an error.
			JSONArray jsonArray = jsonObj.getJSONArray("photos");
			int itemcount = jsonArray.length();
			JSONObject itemObj;
			for (int j = 0; j < itemcount; j++) {
				itemObj = jsonArray.getJSONObject(j);
				entity = new PhotoEntity();
				// id, width and height arrive as strings and are converted with Integer.valueOf,
				// e.g. "width":"640" becomes 640; url and time stay as strings.
				entity.setId(Integer.valueOf(itemObj.getString("id")));
				entity.setAuthor(itemObj.getString("author"));
				entity.setSiteName(itemObj.getString("siteName"));
				entity.setTime(itemObj.getString("time"));
				entity.setWidth(Integer.valueOf(itemObj.getString("width")));
				entity.setHeight(Integer.valueOf(itemObj.getString("height")));
				entity.setUrl(itemObj.getString("url"));
				list.add(entity);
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
		// Always null; this parser offers only the typed result.
		return null;
	}

	
}
