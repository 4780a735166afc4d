/*
 * Parses a JSON reply whose "list" array holds place records into ContientEntity objects, one per
 * element and in array order. After the "ret" check, each record's recordId is required as integer
 * text and countryId is set only when non-empty. The name, module, parent and coordinate fields
 * are copied as strings. JSON errors become a ServiceException with JSON_PARSE_ERROR, and
 * executeToObject2 returns null.
 */
package com.travel.koubei.service.parser;

import android.text.TextUtils;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.travel.koubei.service.entity.ContientEntity;
import com.travel.koubei.service.exception.ErrorCode;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContientParser extends BaseParser {
	protected final String ENCODE = "UTF-8";

	public ContientParser(){
	}
	@Override
	public ArrayList<ContientEntity> executeToObject(InputStream input)
			throws ServiceException {
		ArrayList<ContientEntity> list = new ArrayList<ContientEntity>();
		String jsonStr = StringUtils.converStreamToString(input);
		try {
			JSONObject json = JSONObjectInstrumentation.init(jsonStr);
			int ret = json.getInt("ret");
			if (ret != ERROR_CODE_SUCCESS) {
				String msg = json.getString("msg");
				msg = (TextUtils.isEmpty(msg) ? "Default Error Message!" : msg);
				throw new ServiceException(ret, msg);
			}
			JSONArray jsonArray = json.getJSONArray("list");
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				ContientEntity contientEntity = new ContientEntity();
				// recordId must be integer text; "" or "abc" throws NumberFormatException, which
				// is not caught here.
				contientEntity.setRecordId(Integer.valueOf(jsonObject
						.getString("recordId")));
				String countryId = jsonObject.getString("countryId");
				// An empty countryId skips the setter, so the entity keeps its default country id
				// instead of failing in Integer.valueOf.
				if(!TextUtils.isEmpty(countryId)){
					contientEntity.setCountryId(Integer.valueOf(countryId));
				}
				contientEntity.setName(jsonObject.getString("name"));
				contientEntity.setNameCn(jsonObject.getString("name_cn"));
				contientEntity.setModule(jsonObject.getString("module"));
				contientEntity.setParent(jsonObject.getString("parent"));
				contientEntity.setParentCn(jsonObject.getString("parent_cn"));
				// Latitude and longitude stay strings, and no numeric check is done on them.
				contientEntity.setLat(jsonObject.getString("lat"));
				contientEntity.setLng(jsonObject.getString("lng"));
				list.add(contientEntity);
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
