/*
 * Builds a list of UserTripEntity objects from a server reply whose "trips" array holds one trip
 * per element. The root "ret" must equal ERROR_CODE_SUCCESS. Otherwise the reply's "msg", or
 * DEFAULT_ERROR_MESSAGE if it is empty, goes into a ServiceException, and any JSONException
 * becomes JSON_PARSE_ERROR.
 */
package com.travel.koubei.service.parser;

import android.text.TextUtils;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.travel.koubei.bean.entity.UserTripEntity;
import com.travel.koubei.service.exception.ErrorCode;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllTripParser extends BaseParser {

    @Override
    public ArrayList<UserTripEntity> executeToObject(
            InputStream inputStream) throws ServiceException {
        ArrayList<UserTripEntity> datas = new ArrayList<UserTripEntity>();
        String jsonStr = StringUtils.converStreamToString(inputStream);
        try {
            JSONObject jsonObject = JSONObjectInstrumentation.init(jsonStr);

            // 操作结果
            int errorCode = jsonObject.getInt("ret");
            if (errorCode == ERROR_CODE_SUCCESS) {
                JSONArray jsonArray = jsonObject.getJSONArray("trips");
                int count = jsonArray.length();
                for (int i = 0; i < count; i++) {
                    JSONObject itemSiteObj = jsonArray.getJSONObject(i);
                    final UserTripEntity itemEntity = new UserTripEntity();
                    // All eleven fields are read with getString, so a trip missing any of them
                    // aborts the whole list with JSON_PARSE_ERROR. id and userId stay strings here
                    // and are never parsed as numbers.
                    itemEntity.setId(itemSiteObj.getString("id"));
                    itemEntity.setName(itemSiteObj.getString("name"));
                    itemEntity.setUnplanlist(itemSiteObj.getString("unplanlist"));
                    itemEntity.setPlanlist(itemSiteObj.getString("planlist"));
                    itemEntity.setCTime(itemSiteObj.getString("cTime"));
                    itemEntity.setUserId(itemSiteObj.getString("userId"));
                    itemEntity.setDeparture(itemSiteObj.getString("departure"));
                    itemEntity.setCitys(itemSiteObj.getString("citys"));
                    itemEntity.setCover(itemSiteObj.getString("cover"));
                    itemEntity.setCountrys(itemSiteObj.getString("countrys"));
                    itemEntity.setHotels(itemSiteObj.getString("hotels"));
                    // Every parsed trip is tagged STATE_NET; this value does not come from the
                    // reply.
                    itemEntity.setStatus(UserTripEntity.STATE_NET);
                    datas.add(itemEntity);
                }
            } else {


                // A failure reply that lacks "msg" throws JSONException here and is reported as
                // JSON_PARSE_ERROR instead of with the server's code.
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
    public ArrayList<Map<String, Object>> executeToObject2(InputStream inputStream)
            throws ServiceException {
        // This parser offers no map form and returns null here, so callers of executeToObject2 on
        // it must handle null.
        return null;
    }

}
