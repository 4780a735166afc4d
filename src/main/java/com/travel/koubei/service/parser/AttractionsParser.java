/*
 * Parses server replies that list attractions, either as raw key/value maps or as AttractionEntity
 * objects. Each method reads the stream to a string and checks the root "ret" against
 * ERROR_CODE_SUCCESS. On any other code it throws a ServiceException with the reply's "msg", or
 * DEFAULT_ERROR_MESSAGE when that is empty. JSONExceptions raised while reading become
 * JSON_PARSE_ERROR.
 */
package com.travel.koubei.service.parser;

import android.text.TextUtils;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.travel.koubei.service.entity.AttractionEntity;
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

public class AttractionsParser extends BaseParser {

    /**
     * Copies every key of each "attractions" element into a HashMap, keeping values as the
     * org.json objects they parse to: strings, numbers, nested JSONObject or JSONArray, or
     * JSONObject.NULL. HashMap does not keep the JSON key order.
     */
    @SuppressWarnings("unchecked")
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
                // Unlike executeToObject, this form accepts only the "attractions" key. A reply
                // that uses "list" throws and becomes JSON_PARSE_ERROR.
                JSONArray jsonArray = jsonObject.getJSONArray("attractions");
                int count = jsonArray.length();
                for (int i = 0; i < count; i++) {
                    JSONObject jo = jsonArray.getJSONObject(i);
                    Iterator<String> it = jo.keys();
                    Map<String, Object> map = new HashMap<String, Object>();
                    while (it.hasNext()) {
                        String key = it.next();
                        Object obj = jo.get(key);

                        map.put(key, obj);
                    }
                    list.add(map);
                }
            } else {


                String message = jsonObject.getString("msg");
                message = TextUtils.isEmpty(message) ? DEFAULT_ERROR_MESSAGE : message;
                throw new ServiceException(errorCode, message);
            }

        } catch (JSONException e) {


            throw new ServiceException(ErrorCode.JSON_PARSE_ERROR,"");
        }
        return list;
    
    }
    
    @Override
    public ArrayList<AttractionEntity> executeToObject(InputStream inputStream)
            throws ServiceException {
        ArrayList<AttractionEntity> datas = new ArrayList<AttractionEntity>();
        String jsonStr = StringUtils.converStreamToString(inputStream);
        try {
            JSONObject jsonObject = JSONObjectInstrumentation.init(jsonStr);

            // 操作结果
            int errorCode = jsonObject.getInt("ret");
            if (errorCode == ERROR_CODE_SUCCESS) {
            	// the array may come as "attractions" or as "list"
            	JSONArray jsonArray = new JSONArray();
            	try{
            		jsonArray = jsonObject.getJSONArray("attractions");
            	}catch(Exception e){}
            	// This runs after the "attractions" lookup, so when both keys exist "list" wins. A
            	// missing key is caught and leaves the earlier value in place.
            	try{
            		jsonArray = jsonObject.getJSONArray("list");
            	}catch(Exception e){}
                int count = jsonArray.length();
                for (int i = 0; i < count; i++) {
                    JSONObject itemSiteObj = jsonArray.getJSONObject(i);
                    final AttractionEntity itemEntity = new AttractionEntity();
                    // id, cityId and the four review counts come as strings and are parsed by
                    // Integer.valueOf. A non-numeric value throws NumberFormatException, which
                    // escapes the JSONException catch.
                    itemEntity.setId(Integer.valueOf(itemSiteObj.getString("id")));
                    itemEntity.setCityId(Integer.valueOf(itemSiteObj.getString("cityId")));
                    itemEntity.setName(itemSiteObj.getString("name"));
                    itemEntity.setNameCn(itemSiteObj.getString("name_cn"));
                    itemEntity.setLat(itemSiteObj.getString("lat"));
                    itemEntity.setLng(itemSiteObj.getString("lng"));
                    itemEntity.setAddress(itemSiteObj.getString("address"));
                    itemEntity.setContact(itemSiteObj.getString("contact"));
                    itemEntity.setCover(itemSiteObj.getString("cover"));
                    // info is the only optional field here: optString gives an empty string when
                    // it is missing, while each getString field is required.
                    itemEntity.setInfo(itemSiteObj.optString("info"));
                    itemEntity.setPrice(itemSiteObj.getString("price"));
                    itemEntity.setScore(itemSiteObj.getString("score"));
                    itemEntity.setReviewCount(Integer.valueOf(itemSiteObj.getString("reviewCount")));
                    // The value of the positiveReviewCount key is stored through
                    // setPositionReviewCount.
                    itemEntity.setPositionReviewCount(Integer.valueOf(itemSiteObj.getString("positiveReviewCount")));
                    itemEntity.setNeutralReviewCount(Integer.valueOf(itemSiteObj.getString("neutralReviewCount")));
                    itemEntity.setNegativeReviewCount(Integer.valueOf(itemSiteObj.getString("negativeReviewCount")));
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
