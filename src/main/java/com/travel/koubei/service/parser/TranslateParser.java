/*
 * Extracts a translation: executeToObjectString joins the "dst" text of every entry in the
 * "trans_result" array, with no "ret" check. The list-returning overrides return null.
 */
package com.travel.koubei.service.parser;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.travel.koubei.service.entity.BaseEntity;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.StringUtils;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TranslateParser extends BaseParser{

	@Override
	public ArrayList<BaseEntity> executeToObject(InputStream inputStream) throws ServiceException {
		return null;
	}

	@Override
	public ArrayList<Map<String, Object>> executeToObject2(InputStream inputStream) throws ServiceException {
		return null;
	}

	public String executeToObjectString(InputStream inputStream) throws ServiceException {
		String jsonStr = StringUtils.converStreamToString(inputStream);
		
		String txt = null;
		try {
			JSONObject jsonObject = JSONObjectInstrumentation.init(jsonStr);
			JSONArray json = jsonObject.getJSONArray("trans_result");
			for(int i=0;i<json.length();i++){
				JSONObject data = (JSONObject) json.get(i);
				// Pieces are joined with no separator, so entries "Good" and " morning" give "Good
				// morning". An empty array leaves txt null, and the method then returns null.
				txt = (txt == null ? "" : txt) + data.getString("dst");
			}
		}catch(Exception e){
			// Any failure, including a missing array or an entry that is not an object, becomes
			// ServiceException with code 0 and message "noTranslate".
			throw new ServiceException(0, "noTranslate");
		}
		try {
			if (txt != null) {
				URLEncoder.encode(txt, "utf8");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return txt;
	}
}
