/*
 * Parses a quote-list JSON reply into ExchangeEntity objects through executeToObjectString, while
 * the two BaseParser methods return null here. Unlike the "ret"-checking parsers, it reads no
 * status code: it walks list.resources, takes each element's resource.fields object, and copies
 * its text fields plus a numeric price. Every failure becomes ServiceException(0, "noTranslate").
 */
package com.travel.koubei.service.parser;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.travel.koubei.service.entity.BaseEntity;
import com.travel.koubei.bean.entity.ExchangeEntity;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExchangeAllParser extends BaseParser {
	@Override
	public ArrayList<BaseEntity> executeToObject(InputStream input)
			throws ServiceException {
		return null;
	}

	@Override
	public ArrayList<Map<String, Object>> executeToObject2(InputStream input)
			throws ServiceException {
		return null;
	}
	
	public ArrayList<ExchangeEntity> executeToObjectString(InputStream input) throws ServiceException {
		ArrayList<ExchangeEntity> list = new ArrayList<ExchangeEntity>();
		String jsonStr=StringUtils.converStreamToString(input);
		try {
			JSONObject json = JSONObjectInstrumentation.init(jsonStr);
			JSONObject jsonList=json.getJSONObject("list");
			// Starts as an empty array so that, when "resources" is missing or not an array, the
			// ignored exception below leaves it empty and the method returns an empty list instead
			// of failing.
			JSONArray jsonArray = new JSONArray();
			try{
				jsonArray=jsonList.getJSONArray("resources");
			}catch (Exception e) {
				
			}
			
			for(int i=0;i<jsonArray.length();i++){
				JSONObject jsonObject=jsonArray.getJSONObject(i);
				// Each element must hold resource.fields; if one lacks it, the whole call fails
				// rather than skipping that element.
				JSONObject rs=jsonObject.getJSONObject("resource");
				JSONObject fields=rs.getJSONObject("fields");
				
				ExchangeEntity exchangeEntity=new ExchangeEntity();
				exchangeEntity.setName(fields.getString("name"));
				exchangeEntity.setSymbol(fields.getString("symbol"));
				exchangeEntity.setTs(fields.getString("ts"));
				exchangeEntity.setType(fields.getString("type"));
				exchangeEntity.setUtctime(fields.getString("utctime"));
				exchangeEntity.setVolume(fields.getString("volume"));
				// price must be numeric text; "1.25" gives 1.25.
				exchangeEntity.setPrice(Double.valueOf(fields.getString("price")));
				
				list.add(exchangeEntity);
			}
			
		} catch (Exception e) {
			// Catches every exception, including NumberFormatException, so all failures reach the
			// caller with the same code and message.
			throw new ServiceException(0, "noTranslate");
		}
		return list;
	}
}
