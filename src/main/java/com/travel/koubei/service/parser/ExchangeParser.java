/*
 * Reads one exchange rate from a JSON reply at query.results.rate.Rate and returns it as a double
 * through executeToObjectString; the two BaseParser methods return null.
 */
package com.travel.koubei.service.parser;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.travel.koubei.service.entity.BaseEntity;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class ExchangeParser extends BaseParser {
	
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
	
	public double executeToObjectString(InputStream input) throws ServiceException {
		// Assigned only inside the try, and every failing path throws, so it is set whenever the
		// method returns.
		double rate;
		String jsonStr=StringUtils.converStreamToString(input);
		try {
			JSONObject json = JSONObjectInstrumentation.init(jsonStr);
			JSONObject query=json.getJSONObject("query");
			JSONObject results=query.getJSONObject("results");
			JSONObject rateObject=results.getJSONObject("rate");
			// The rate arrives as text and is parsed with Double.parseDouble, so "6.8" gives 6.8.
			rate=Double.parseDouble(rateObject.getString("Rate"));
		} catch (Exception e) {
			// Missing objects and unparseable numbers both end here with code 0 and "noTranslate".
			throw new ServiceException(0, "noTranslate");
		}
		

		return rate;
	}
}
