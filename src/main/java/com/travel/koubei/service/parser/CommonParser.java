/*
 * Checks only the status of a reply, for calls whose body carries nothing else to read. Success
 * yields an empty list, and failure yields a ServiceException.
 */
package com.travel.koubei.service.parser;

import android.text.TextUtils;
import android.util.Log;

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

public class CommonParser extends BaseParser {

    @Override
    public ArrayList<? extends BaseEntity> executeToObject(InputStream inputStream)
            throws ServiceException {
        // A null stream is rejected up front with NET_NULL_INPUTSTREAM_ERROR, before any reading.
        if (inputStream == null) {
            throw new ServiceException(ErrorCode.NET_NULL_INPUTSTREAM_ERROR, "NET_NULL_INPUTSTREAM_ERROR");
        }
        ArrayList<BaseEntity> datas = new ArrayList<BaseEntity>();
        String jsonStr = StringUtils.converStreamToString(inputStream);
        // Logs the raw reply under the tag "msg".
        Log.i("msg", "jsonStr = " + jsonStr);
        try {
            JSONObject jsonObject = JSONObjectInstrumentation.init(jsonStr);

            // 操作结果
            int errorCode = jsonObject.getInt("ret");
            // No payload is read on success, so the returned list is always empty.
            if (errorCode != ERROR_CODE_SUCCESS) {


                // A missing "msg" throws JSONException and becomes JSON_PARSE_ERROR. An empty one
                // is replaced with DEFAULT_ERROR_MESSAGE.
                String message = jsonObject.getString("msg");
                message = TextUtils.isEmpty(message) ? DEFAULT_ERROR_MESSAGE : message;
                throw new ServiceException(errorCode, message);
            }

        } catch (JSONException e) {


            throw new ServiceException(ErrorCode.JSON_PARSE_ERROR,"");
        }
        return datas;
    }

	@Override
	public ArrayList<Map<String, Object>> executeToObject2(
			InputStream inputStream) throws ServiceException {
		// Returns null; only executeToObject applies here.
		return null;
	}

}
