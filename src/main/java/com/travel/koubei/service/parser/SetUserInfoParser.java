/*
 * Parses a user-info response into a single LoginEntity that pairs the top-level "sessionId" with
 * a UserEntity built from the "user" object. The map variant returns null. A non-success "ret"
 * throws a ServiceException with the server's code and message.
 */
package com.travel.koubei.service.parser;

import android.text.TextUtils;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.travel.koubei.service.entity.LoginEntity;
import com.travel.koubei.service.entity.UserEntity;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetUserInfoParser extends BaseParser {
	@Override
	public ArrayList<Map<String, Object>> executeToObject2(InputStream in)
			throws ServiceException {
		return null;
	}

	@Override
	public ArrayList<LoginEntity> executeToObject(InputStream in)
			throws ServiceException {
		ArrayList<LoginEntity> list = new ArrayList<LoginEntity>();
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

			JSONObject userObj = obj.getJSONObject("user");
			UserEntity user = new UserEntity();
			user.setId(userObj.getString("id"));
			user.setName(userObj.getString("name"));
			user.setSex(userObj.getString("sex"));
			// face is the only optional user field and becomes an empty string when absent; the
			// rest, including both third-party ids, must be present.
			user.setFace(userObj.optString("face"));
			user.setSinaUserId(userObj.getString("sinaUserId"));
			user.setQqUserId(userObj.getString("qqUserId"));
			LoginEntity loginEntity = new LoginEntity();
			loginEntity.setSessionId(obj.getString("sessionId"));
			loginEntity.setUser(user);
			list.add(loginEntity);
		} catch (JSONException e) {
			e.printStackTrace();
			// Unlike the other parsers, a JSON error here is printed and rethrown with code 10
			// rather than ErrorCode.JSON_PARSE_ERROR.
			throw new ServiceException(10, "");
		}
		return list;
	}
}
