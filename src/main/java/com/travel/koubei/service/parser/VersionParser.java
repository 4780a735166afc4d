/*
 * Reads update information: after the "ret"/"msg" check, the "version" object's "ver", "url",
 * "size" and "info" fill one VersionEntity, returned as a single-item list. All four keys are
 * required. A missing key, or a "size" that cannot be read as an int, becomes JSON_PARSE_ERROR.
 * executeToObject2 returns null.
 */
package com.travel.koubei.service.parser;

import android.text.TextUtils;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.travel.koubei.service.entity.VersionEntity;
import com.travel.koubei.service.exception.ErrorCode;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionParser extends BaseParser {

	@Override
	public ArrayList<Map<String, Object>> executeToObject2(InputStream inputStream) throws ServiceException {
		return null;
	}

	@Override
	public ArrayList<VersionEntity> executeToObject(InputStream inputStream) throws ServiceException {
		ArrayList<VersionEntity> versionList = new ArrayList<VersionEntity>();
		String jsonStr = StringUtils.converStreamToString(inputStream);
		try {
			JSONObject jsonObject = JSONObjectInstrumentation.init(jsonStr);
			int ret = jsonObject.getInt("ret");
			// On a failed ret, the server's code and message are passed through, with an empty
			// message replaced by the default text.
			if ( ERROR_CODE_SUCCESS != ret ){
				String errorMsg = jsonObject.getString("msg");
				if ( TextUtils.isEmpty(errorMsg) ){
					errorMsg = "Default Error Message!";
				}
				throw new ServiceException(ret , errorMsg);
			}
			
			JSONObject jsonObj = jsonObject.getJSONObject("version");
			VersionEntity versionEntity = new VersionEntity();
			versionEntity.setVersion(jsonObj.getString("ver"));
			versionEntity.setUrl(jsonObj.getString("url"));
			// Unlike the other fields, size is read as a number rather than as text.
			versionEntity.setSize(jsonObj.getInt("size"));
			versionEntity.setInfo(jsonObj.getString("info"));
			versionList.add(versionEntity);
			return versionList;
		} catch (JSONException e) {
			throw new ServiceException(ErrorCode.JSON_PARSE_ERROR , "");
		}
	}
}
