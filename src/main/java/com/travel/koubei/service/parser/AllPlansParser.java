/*
 * Turns server JSON replies about saved plans into Java objects. Both methods read the whole
 * stream into a string, build the root JSONObject and compare its "ret" code with
 * ERROR_CODE_SUCCESS. Any other code becomes a ServiceException carrying the server's "msg", and
 * any JSONException becomes JSON_PARSE_ERROR. executeToObject2 flattens the "favours" array into
 * key/value maps. executeToObject builds one PlanEntity for each element of the "plans" array.
 */
package com.travel.koubei.service.parser;

import android.text.TextUtils;
import android.util.Log;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.travel.koubei.bean.PlanEntity;
import com.travel.koubei.service.exception.ErrorCode;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllPlansParser extends BaseParser {

    /**
     * Each map holds every key of the entry's nested "item" object plus four keys taken from the
     * entry itself. The list keeps the order of the JSON array.
     */
    @Override
    public ArrayList<Map<String, Object>> executeToObject2(InputStream inputStream)
            throws ServiceException {
        ArrayList<Map<String, Object>> list = new ArrayList<Map<String,Object>>(); 
        String jsonStr = StringUtils.converStreamToString(inputStream);
        try {
            JSONObject jsonObject = JSONObjectInstrumentation.init(jsonStr);

            // 操作结果
            int errorCode = jsonObject.getInt("ret");
            if (errorCode == ERROR_CODE_SUCCESS) {
                JSONArray jsonArray = jsonObject.getJSONArray("favours");
                int count = jsonArray.length();
                for (int i = 0; i < count; i++) {
                    JSONObject jo = jsonArray.getJSONObject(i);
                    // A favour entry without an "item" object throws JSONException, which fails
                    // the whole call rather than skipping that entry.
                    JSONObject itemobj = jo.getJSONObject("item");
                    Iterator<String> it = itemobj.keys();
                    Map<String, Object> map = new HashMap<String, Object>();
                    while (it.hasNext()) {
                        String key = it.next();
                        Object obj = itemobj.get(key);

                        map.put(key, obj);
                    }
                    // These puts run after the item copy, so they overwrite item keys with the
                    // same name. If the item has cTime "1" and the entry has cTime "2", the map
                    // ends with "2". The entry's "id" is stored as favourID, so an item "id" stays
                    // as it was.
                    map.put("module", jo.getString("module"));
                    map.put("cTime", jo.getString("cTime"));
                    map.put("favourID", jo.getString("id"));
                    map.put("userId", jo.getString("userId"));
                    list.add(map);
                }
            } else {


                // getString throws if "msg" is absent, so a failure reply without a message
                // surfaces as JSON_PARSE_ERROR. An empty message is replaced with
                // DEFAULT_ERROR_MESSAGE.
                String message = jsonObject.getString("msg");
                message = TextUtils.isEmpty(message) ? DEFAULT_ERROR_MESSAGE : message;
                // This is thrown inside the try but is not a JSONException, so it passes the catch
                // below and reaches the caller with the server's own code.
                throw new ServiceException(errorCode, message);
            }

        } catch (JSONException e) {


            throw new ServiceException(ErrorCode.JSON_PARSE_ERROR,"");
        }
        return list;
    }
    
    @Override
    public ArrayList<PlanEntity> executeToObject(InputStream inputStream)
            throws ServiceException {
        ArrayList<PlanEntity> datas = new ArrayList<PlanEntity>();
        String jsonStr = StringUtils.converStreamToString(inputStream);
        // Logs the full raw reply under the tag "msg" before parsing.
        Log.i("msg", "jsonStr = " + jsonStr);
        try {
            JSONObject jsonObject = JSONObjectInstrumentation.init(jsonStr);

            // 操作结果
            int errorCode = jsonObject.getInt("ret");
            if (errorCode == ERROR_CODE_SUCCESS) {
                JSONArray jsonArray = jsonObject.getJSONArray("plans");
                int count = jsonArray.length();
                for (int i = 0; i < count; i++) {
                    JSONObject itemSiteObj = jsonArray.getJSONObject(i);
                    final PlanEntity itemEntity = new PlanEntity();
                    // The id arrives as a string and is parsed with Integer.valueOf. A non-numeric
                    // value throws NumberFormatException, which the JSONException catch does not
                    // convert.
                    itemEntity.setId(Integer.valueOf(itemSiteObj.getString("id")));
                    // optInt yields 0 when the key is missing or not numeric, so userId, placeId
                    // and type never abort parsing. Each getString field below is required.
                    itemEntity.setUserId(itemSiteObj.optInt("userId"));
                    itemEntity.setPlaceId(itemSiteObj.optInt("placeId"));
                    itemEntity.setType(itemSiteObj.optInt("type"));
                    itemEntity.setProperty(itemSiteObj.getString("property"));
                    itemEntity.setContent(itemSiteObj.getString("content"));
                    itemEntity.setDay(itemSiteObj.getString("day"));
                    itemEntity.setLat(itemSiteObj.getString("lat"));
                    itemEntity.setLng(itemSiteObj.getString("lng"));
                    itemEntity.setUserFace(itemSiteObj.getString("userFace"));
                    itemEntity.setUserName(itemSiteObj.getString("userName"));
                    itemEntity.setCTime(itemSiteObj.getString("cTime"));
                    datas.add(itemEntity);
                }
            } else {


                String message = jsonObject.getString("msg");
                message = TextUtils.isEmpty(message) ? DEFAULT_ERROR_MESSAGE : message;
                throw new ServiceException(errorCode, message);
            }

        } catch (JSONException e) {


            throw new ServiceException(ErrorCode.JSON_PARSE_ERROR,"");
        }
        return datas;
    }

}
