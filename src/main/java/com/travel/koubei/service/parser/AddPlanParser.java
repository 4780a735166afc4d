/*
 * Checks the reply to an add-plan request for success. executeToBoolean reads the stream and
 * throws a ServiceException with the server's ret and msg, or a default text for an empty msg,
 * when ret is not ERROR_CODE_SUCCESS. JSON errors map to JSON_PARSE_ERROR. Otherwise it returns
 * true. Both list methods return null.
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

/**
 * 添加计划解析器
 *
 */
public class AddPlanParser extends BaseParser {

	
	@Override
	public ArrayList<BaseEntity> executeToObject(InputStream inputStream)
			throws ServiceException {
		// Returns null rather than an empty list, so a caller of the list form must check for
		// null.
		return null;
	}

	@Override
	public ArrayList<Map<String, Object>> executeToObject2(
			InputStream inputStream) throws ServiceException {
		return null;
	}

	public boolean executeToBoolean(InputStream inputStream)throws ServiceException {
		String jsonStr = StringUtils.converStreamToString(inputStream);
		try {
			JSONObject obj = JSONObjectInstrumentation.init(jsonStr);
			int errorCode = obj.getInt("ret");
			if (errorCode != ERROR_CODE_SUCCESS) { // 系统错误
				String errorMessage = obj.getString("msg");
				if (TextUtils.isEmpty(errorMessage)) {
					errorMessage = "Default Error Message!";
				}
				throw new ServiceException(errorCode, errorMessage);
			}
		} catch (JSONException e) {
			throw new ServiceException(ErrorCode.JSON_PARSE_ERROR, "");
		}
		// Reached only after a successful ret; every failure leaves this method as a
		// ServiceException.
		return true;
	}

}
