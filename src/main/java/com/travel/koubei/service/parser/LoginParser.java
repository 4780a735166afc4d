/*
 * Parses a login response into a list holding one LoginEntity, which pairs the top-level
 * "sessionId" with a UserEntity built from the "user" object. After the "ret" check, every user
 * field except "face" is required. Any JSONException is logged and rethrown as a ServiceException
 * with code 10 and an empty message.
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

/**
 * 登陆解析器
 */
public class LoginParser extends BaseParser {

	@Override
	public ArrayList<LoginEntity> executeToObject(InputStream in)
			throws ServiceException {
		ArrayList<LoginEntity> loginEntitys = new ArrayList<LoginEntity>();
		LoginEntity loginEntity;
		UserEntity userEntity;
		JSONObject jsonObj;
		String jsonStr = StringUtils.converStreamToString(in);

		try {
			jsonObj = JSONObjectInstrumentation.init(jsonStr);

			int errorCode = jsonObj.getInt("ret");
			if (ERROR_CODE_SUCCESS != errorCode) {
				String errorMessage = jsonObj.getString("msg");
				if (TextUtils.isEmpty(errorMessage)) {
					errorMessage = "Default Error Message!";
				}
				throw new ServiceException(errorCode, errorMessage);
			}
			// All user ids, including the social account ids, are kept as strings. "face" uses
			// optString, so a user without a picture gets an empty string instead of failing the
			// parse.
			JSONObject reObj = jsonObj.getJSONObject("user");
			userEntity = new UserEntity();
			
			userEntity.setId(reObj.getString("id"));
			userEntity.setName(reObj.getString("name"));
			userEntity.setSex(reObj.getString("sex"));
			userEntity.setFace(reObj.optString("face"));
			userEntity.setSinaUserId(reObj.getString("sinaUserId"));
			userEntity.setQqUserId(reObj.getString("qqUserId"));
			userEntity.setWxUserId(reObj.getString("wxUserId"));
			userEntity.setCell(reObj.getString("cell"));
			loginEntity = new LoginEntity();
			
			// sessionId is read from the top level, not from "user"; without it the whole login
			// parse fails.
			loginEntity.setSessionId(jsonObj.getString("sessionId"));
			loginEntity.setUser(userEntity);
			loginEntitys.add(loginEntity);
		} catch (JSONException e) {
			e.printStackTrace();
			// This parser uses the literal code 10 rather than ErrorCode.JSON_PARSE_ERROR, which
			// the other parsers here use.
			throw new ServiceException(10,"");
		}
		return loginEntitys;
	}

	@Override
	public ArrayList<Map<String, Object>> executeToObject2(InputStream in)
			throws ServiceException {
		// Always null; this parser offers only the typed result.
		return null;
	}

}
