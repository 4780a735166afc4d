/*
 * Reads a token from a server response. executeToObjectString checks "ret" like the other parsers,
 * throwing ServiceException with the server code and "msg" on failure, and otherwise returns the
 * "token" string. The two list-returning overrides return null.
 */
package com.travel.koubei.service.parser;

import android.text.TextUtils;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.travel.koubei.service.entity.BaseEntity;
import com.travel.koubei.service.exception.ErrorCode;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenParser extends BaseParser{

	@Override
	public ArrayList<BaseEntity> executeToObject(InputStream inputStream) throws ServiceException {
		return null;
	}

	@Override
	public ArrayList<Map<String, Object>> executeToObject2(InputStream inputStream) throws ServiceException {
		return null;
	}

	public String executeToObjectString(InputStream inputStream) throws ServiceException {
		String jsonStr = StringUtils.converStreamToString(inputStream);
		try {
			JSONObject jsonObject = JSONObjectInstrumentation.init(jsonStr);
			int ret = jsonObject.getInt("ret");
			if ( ERROR_CODE_SUCCESS != ret ){
				String errorMsg = jsonObject.getString("msg");
				if ( TextUtils.isEmpty(errorMsg) ){
					errorMsg = "Default Error Message!";
				}
				throw new ServiceException(ret , errorMsg);
			}
			
			// A missing "token" throws JSONException and surfaces as JSON_PARSE_ERROR rather than
			// as a null return.
			return jsonObject.getString("token");
		} catch (JSONException e) {
			throw new ServiceException(ErrorCode.JSON_PARSE_ERROR , "");
		}
	}
}
