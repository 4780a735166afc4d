/*
 * Reads the reply to an add-trip request into a UserTripEntity. executeToBoolean logs the raw
 * response and rejects a non-success ret with a ServiceException carrying ret and msg. It then
 * fills the entity from the trip object, and JSON errors become JSON_PARSE_ERROR. The two list
 * methods return null.
 */
package com.travel.koubei.service.parser;

import android.text.TextUtils;
import android.util.Log;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.travel.koubei.service.entity.BaseEntity;
import com.travel.koubei.bean.entity.UserTripEntity;
import com.travel.koubei.service.exception.ErrorCode;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加行程解析器
*/
public class AddTripParser extends BaseParser {

	
	@Override
	public ArrayList<BaseEntity> executeToObject(InputStream inputStream)
			throws ServiceException {
		return null;
	}

	@Override
	public ArrayList<Map<String, Object>> executeToObject2(
			InputStream inputStream) throws ServiceException {
		return null;
	}

	public UserTripEntity executeToBoolean(InputStream inputStream)throws ServiceException {  
		String jsonStr = StringUtils.converStreamToString(inputStream); 
		Log.i("msgTag", jsonStr);
		// Stays null when the reply has no trip key, and the final return hands that null back to
		// the caller.
		UserTripEntity entity = null; 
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
			
			if (obj.has("trip")) {
				// getJSONObject throws when trip is not an object, so that case ends in
				// JSON_PARSE_ERROR rather than a null entity.
				JSONObject entityObj = obj.getJSONObject("trip"); 
				entity = new UserTripEntity();  
				if (entityObj!=null) {
					//赋值
					entity.setId(entityObj.getString("id"));
					// Each field is read with getString, so any missing key throws away the partly
					// filled entity and raises JSON_PARSE_ERROR.
					entity.setName(entityObj.getString("name"));
					entity.setUnplanlist(entityObj.getString("unplanlist"));
					entity.setPlanlist(entityObj.getString("planlist"));
					entity.setCTime(entityObj.getString("cTime"));
					entity.setUserId(entityObj.getString("userId"));
					entity.setDeparture(entityObj.getString("departure"));
					entity.setCitys(entityObj.getString("citys"));
					entity.setCover(entityObj.getString("cover"));
					entity.setCountrys(entityObj.getString("countrys"));
					
					return entity;   
				}
			}
		} catch (JSONException e) {  
			throw new ServiceException(ErrorCode.JSON_PARSE_ERROR, "");
		}
		return entity;
	}

}
