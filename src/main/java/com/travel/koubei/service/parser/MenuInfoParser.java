/*
 * Parses a menu list response into MenuEntity objects, one per element of the top-level "menus"
 * array, after the shared "ret" status check. All four fields are required, so a missing key in
 * any element fails the whole call with JSON_PARSE_ERROR and no partial list is returned.
 */
package com.travel.koubei.service.parser;

import android.text.TextUtils;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.travel.koubei.service.entity.MenuEntity;
import com.travel.koubei.service.exception.ErrorCode;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuInfoParser extends BaseParser {

	@Override
	public ArrayList<MenuEntity> executeToObject(InputStream in)
			throws ServiceException {
		ArrayList<MenuEntity> list = new ArrayList<MenuEntity>();
		MenuEntity entity;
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

			// An empty "menus" array yields an empty list, not an error.
			JSONArray jsonArray = jsonObj.getJSONArray("menus");
			int itemcount = jsonArray.length();
			JSONObject itemObj;
			for (int j = 0; j < itemcount; j++) {
				itemObj = jsonArray.getJSONObject(j);
				entity = new MenuEntity();
				entity.setName(itemObj.getString("name"));
				entity.setUrl(itemObj.getString("url"));
				// Here numbers are read as strings and converted with Integer.valueOf, whereas
				// ItemInfoParser reads the same menu fields with getInt; e.g. "price":"35" yields
				// 35.
				entity.setRecommends(Integer.valueOf(itemObj.getString("recommends")));
				entity.setPrice(Integer.valueOf(itemObj.getString("price")));
				list.add(entity);
			}
		} catch (JSONException e) {
			throw new ServiceException(ErrorCode.JSON_PARSE_ERROR, "");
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
