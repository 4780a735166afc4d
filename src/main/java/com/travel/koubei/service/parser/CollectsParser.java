/*
 * Parses a reply listing collections into CollectEntity objects, one for each element of the
 * "collects" array. It reads the same seven top-level fields as the single-collection reply, but
 * no detail list. A "ret" other than ERROR_CODE_SUCCESS throws a ServiceException with the reply's
 * "msg" or DEFAULT_ERROR_MESSAGE, and JSONExceptions become JSON_PARSE_ERROR.
 */
package com.travel.koubei.service.parser;

import android.text.TextUtils;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.travel.koubei.service.entity.CollectEntity;
import com.travel.koubei.service.exception.ErrorCode;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectsParser extends BaseParser {

    protected final String ENCODE = "UTF-8";

    @Override
    public ArrayList<CollectEntity> executeToObject(InputStream inputStream)
            throws ServiceException {
        ArrayList<CollectEntity> datas = new ArrayList<CollectEntity>();
        String jsonStr = StringUtils.converStreamToString(inputStream);
        try {
            JSONObject jsonObject = JSONObjectInstrumentation.init(jsonStr);

            // 操作结果
            int errorCode = jsonObject.getInt("ret");
            if (errorCode == ERROR_CODE_SUCCESS) {
                JSONArray jsonArray = jsonObject.getJSONArray("collects");
                int count = jsonArray.length();
                for (int i = 0; i < count; i++) {
                    JSONObject itemSiteObj = jsonArray.getJSONObject(i);
                    final CollectEntity itemEntity = new CollectEntity();
                    // Every field is required, so one incomplete element fails the whole list. A
                    // non-numeric id throws NumberFormatException from Integer.valueOf, which the
                    // JSONException catch does not convert.
                    itemEntity.setId(Integer.valueOf(itemSiteObj.getString("id")));
                    itemEntity.setName(itemSiteObj.getString("name"));
                    itemEntity.setCover(itemSiteObj.getString("cover"));
                    itemEntity.setInfo(itemSiteObj.getString("info"));
                    itemEntity.setDesc(itemSiteObj.getString("desc"));
                    itemEntity.setMddIds(itemSiteObj.getString("mddIds"));
                    itemEntity.setTitle(itemSiteObj.getString("title"));
                    datas.add(itemEntity);
                }
            } else {


                // A failure reply without "msg" throws JSONException here and ends as
                // JSON_PARSE_ERROR.
                String message = jsonObject.getString("msg");
                message = TextUtils.isEmpty(message) ? DEFAULT_ERROR_MESSAGE : message;
                throw new ServiceException(errorCode, message);
            }

        } catch (JSONException e) {


            throw new ServiceException(ErrorCode.JSON_PARSE_ERROR,
                    "");
        }

        return datas;
    }

	@Override
	public ArrayList<Map<String, Object>> executeToObject2(
			InputStream inputStream) throws ServiceException {
		// Returns null; there is no map form for this reply.
		return null;
	}

}
