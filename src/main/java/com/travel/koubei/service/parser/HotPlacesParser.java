/*
 * Parses the "places" array of a JSON reply into HotPlaceEntity objects, after the "ret" check
 * that turns a server error into a ServiceException with its message. Each element yields an
 * integer id plus string name, name_cn, pre and coordinate values, in array order. A missing key
 * gives JSON_PARSE_ERROR, and executeToObject2 returns null.
 */
package com.travel.koubei.service.parser;

import android.text.TextUtils;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.travel.koubei.service.entity.HotPlaceEntity;
import com.travel.koubei.service.exception.ErrorCode;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotPlacesParser extends BaseParser {

	@Override
	public ArrayList<HotPlaceEntity> executeToObject(InputStream input)
			throws ServiceException {
		ArrayList<HotPlaceEntity> list = new ArrayList<HotPlaceEntity>();
		String jsonStr = StringUtils.converStreamToString(input);
		try {
			JSONObject json = JSONObjectInstrumentation.init(jsonStr);
			int ret = json.getInt("ret");
			if (ret != ERROR_CODE_SUCCESS) {
				String msg = json.getString("msg");
				msg = (TextUtils.isEmpty(msg) ? "Default Error Message!" : msg);
				throw new ServiceException(ret, msg);
			}
			JSONArray jsonArray = json.getJSONArray("places");
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				HotPlaceEntity hotPlaceEntity = new HotPlaceEntity();
				// id must be integer text; any other text throws NumberFormatException rather than
				// a ServiceException.
				hotPlaceEntity.setId(Integer.valueOf(jsonObject
						.getString("id")));
				hotPlaceEntity.setName(jsonObject.getString("name"));
				hotPlaceEntity.setNameCn(jsonObject.getString("name_cn"));
				hotPlaceEntity.setPre(jsonObject.getString("pre"));
				// Coordinates are kept as strings, with no numeric check.
				hotPlaceEntity.setLat(jsonObject.getString("lat"));
				hotPlaceEntity.setLng(jsonObject.getString("lng"));
				list.add(hotPlaceEntity);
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
