/*
 * Pulls the url string out of the reply to an add-picture request. executeToUrl reads the stream
 * and throws a ServiceException with ret and msg when ret is not ERROR_CODE_SUCCESS. Otherwise it
 * returns the url field, and any JSON error becomes JSON_PARSE_ERROR. The two list methods return
 * null.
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
 * 添加图片返回解析器
*/
public class AddPictureParser extends BaseParser {

	
	@Override
	public ArrayList<BaseEntity> executeToObject(InputStream inputStream)
			throws ServiceException {
		// Returns null; the only result this parser produces comes from executeToUrl.
		return null;
	}

	@Override
	public ArrayList<Map<String, Object>> executeToObject2(
			InputStream inputStream) throws ServiceException {
		return null;
	}

	public String executeToUrl(InputStream inputStream) throws ServiceException {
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

			// Even with a successful ret, a reply without a url key fails with JSON_PARSE_ERROR
			// instead of returning a value.
			String url = obj.getString("url");
			return url;
		} catch (JSONException e) {
			throw new ServiceException(ErrorCode.JSON_PARSE_ERROR, "");
		}
	}

}
