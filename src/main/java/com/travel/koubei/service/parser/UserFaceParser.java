/*
 * Reads an avatar response: after the "ret"/"msg" check, the "url" string becomes the face of a
 * new UserEntity, returned as the only item in the list. A missing "url" or malformed JSON becomes
 * JSON_PARSE_ERROR. executeToObject2 returns null.
 */
package com.travel.koubei.service.parser;

import android.text.TextUtils;
import android.util.Log;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.travel.koubei.service.entity.UserEntity;
import com.travel.koubei.service.exception.ErrorCode;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户头像解析对象
 * 
 */
public class UserFaceParser extends BaseParser {

	@Override
	public ArrayList<Map<String, Object>> executeToObject2(InputStream inputStream) throws ServiceException {
		return null;
	}

	@Override
	public ArrayList<UserEntity> executeToObject(InputStream inputStream) throws ServiceException {
		ArrayList<UserEntity> userlist = new ArrayList<UserEntity>();
		String jsonStr = StringUtils.converStreamToString(inputStream);
		Log.i("msg", "jsonStr = " + jsonStr);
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

			String imageUrl = jsonObject.getString("url");
			UserEntity userEntity = new UserEntity();
			userEntity.setFace(imageUrl);
			// On success the list holds exactly one entity, and no user field other than the face
			// is set.
			userlist.add(userEntity);
			return userlist;
		} catch (JSONException e) {
			throw new ServiceException(ErrorCode.JSON_PARSE_ERROR, "");
		}
	}

}
