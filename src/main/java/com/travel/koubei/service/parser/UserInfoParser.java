/*
 * Reads a user profile. After the "ret"/"msg" check, the "user" object's id, name, sex, face and
 * two external account ids are copied as strings into one UserEntity. That entity is returned as a
 * single-item list. executeToObject2 returns null.
 */
package com.travel.koubei.service.parser;

import android.text.TextUtils;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.travel.koubei.service.entity.UserEntity;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息解析对象
 * 
 */
public class UserInfoParser extends BaseParser {

	@Override
	public ArrayList<Map<String, Object>> executeToObject2(InputStream inputStream) throws ServiceException {
		return null;
	}

	@Override
	public ArrayList<UserEntity> executeToObject(InputStream inputStream) throws ServiceException {
		ArrayList<UserEntity> userlist = new ArrayList<UserEntity>();
		String jsonStr = StringUtils.converStreamToString(inputStream);
		try {
			JSONObject jsonObject = JSONObjectInstrumentation.init(jsonStr);
			int ret = jsonObject.getInt("ret");
			if (ERROR_CODE_SUCCESS != ret) {
				String errorMsg = jsonObject.getString("msg");
				if (TextUtils.isEmpty(errorMsg)) {
					errorMsg = "Default Error Message!";
				}
				throw new ServiceException(ret, errorMsg);
			}

			// Every field read from "user" is required; any missing one aborts the parse.
			JSONObject user = jsonObject.getJSONObject("user");
			UserEntity userEntity = new UserEntity();
			userEntity.setId(user.getString("id"));
			userEntity.setName(user.getString("name"));
			userEntity.setSex(user.getString("sex"));
			userEntity.setFace(user.getString("face"));
			userEntity.setSinaUserId(user.getString("sinaUserId"));
			userEntity.setQqUserId(user.getString("qqUserId"));
			userEntity.setFace(user.getString("face"));
			userlist.add(userEntity);
			return userlist;
		} catch (JSONException e) {
			// JSON failures here are reported with the literal code 10 and an empty message
			// instead of ErrorCode.JSON_PARSE_ERROR. This includes a missing "msg" on a failed
			// ret.
			throw new ServiceException(10, "");
		}
	}

}
