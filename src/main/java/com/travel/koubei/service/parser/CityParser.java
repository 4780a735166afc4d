/*
 * Reads a reply describing one place and returns it as a single-element list of CityEntity. A
 * "ret" other than ERROR_CODE_SUCCESS raises a ServiceException with the reply's "msg", or
 * DEFAULT_ERROR_MESSAGE when that is empty. Any JSONException becomes JSON_PARSE_ERROR, and the
 * map form returns null.
 */
package com.travel.koubei.service.parser;

import android.text.TextUtils;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.travel.koubei.service.entity.CityEntity;
import com.travel.koubei.service.exception.ErrorCode;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CityParser extends BaseParser {

    protected final String ENCODE = "UTF-8";
    @Override
    public ArrayList<CityEntity> executeToObject(InputStream inputStream)
            throws ServiceException {
        ArrayList<CityEntity> datas = new ArrayList<CityEntity>();
        String jsonStr = StringUtils.converStreamToString(inputStream);
        try {
            JSONObject jsonObject = JSONObjectInstrumentation.init(jsonStr);
            int errorCode = jsonObject.getInt("ret");
            if (errorCode == ERROR_CODE_SUCCESS) {
                // "place" is a single object, not an array, so a successful reply yields exactly
                // one entity.
                JSONObject itemSiteObj = jsonObject.getJSONObject("place");
                final CityEntity entity = new CityEntity();
                // Every field here is required through getString. The five numeric fields arrive
                // as strings and pass through Integer.valueOf, so a non-numeric value throws
                // NumberFormatException, which the catch below does not convert.
                entity.setId(Integer.valueOf(itemSiteObj.getString("id")));
                entity.setContinentId(Integer.valueOf(itemSiteObj.getString("continentId")));
                entity.setCountryId(Integer.valueOf(itemSiteObj.getString("countryId")));
                entity.setType(itemSiteObj.getString("type"));
                entity.setName(itemSiteObj.getString("name"));
                entity.setNameCn(itemSiteObj.getString("name_cn"));
                entity.setLat(itemSiteObj.getString("lat"));
                entity.setLng(itemSiteObj.getString("lng"));
                entity.setCover(itemSiteObj.getString("cover"));
                entity.setInfo(itemSiteObj.getString("info"));
                entity.setHotelCount(Integer.valueOf(itemSiteObj.getString("hotelCount")));
                entity.setRestaurantCount(Integer.valueOf(itemSiteObj.getString("restaurantCount")));
                entity.setAttractionCount(Integer.valueOf(itemSiteObj.getString("attractionCount")));

                datas.add(entity);
            } else {
                // A failure reply without "msg" throws JSONException here and is reported as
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
		return null;
	}

}
