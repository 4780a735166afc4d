/*
 * Parses a two-level JSON reply: the "continents" array gives ContinentEntity objects, and each
 * continent's nested "countrys" array gives its CountryEntity list. After the "ret" check, the
 * outer loop builds a continent and the inner loop builds all of its countries before the
 * continent is added. Each continent in the result therefore already holds its full country list.
 * Every id field must be integer text, any missing key ends the whole parse with JSON_PARSE_ERROR,
 * and executeToObject2 returns null.
 */
package com.travel.koubei.service.parser;

import android.text.TextUtils;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.travel.koubei.bean.ContinentEntity;
import com.travel.koubei.bean.entity.CountryEntity;
import com.travel.koubei.service.exception.ErrorCode;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountrysParser extends BaseParser {

	@Override
	public ArrayList<ContinentEntity> executeToObject(InputStream input)
			throws ServiceException {
		ArrayList<ContinentEntity> list = new ArrayList<ContinentEntity>();
		String jsonStr = StringUtils.converStreamToString(input);
		try {
			JSONObject json = JSONObjectInstrumentation.init(jsonStr);
			int ret = json.getInt("ret");
			if (ret != ERROR_CODE_SUCCESS) {
				String msg = json.getString("msg");
				msg = (TextUtils.isEmpty(msg) ? "Default Error Message!" : msg);
				throw new ServiceException(ret, msg);
			}

			JSONArray jsonArray = json.getJSONArray("continents");
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				ContinentEntity continentEntity = new ContinentEntity();
				continentEntity.setId(Integer.valueOf(jsonObject
						.getString("id")));
				// continentId is read from the continent object itself, and again from each
				// country below.
				continentEntity.setContinentId(Integer.valueOf(jsonObject
						.getString("continentId")));
				continentEntity.setName(jsonObject.getString("name"));
				continentEntity.setNameCn(jsonObject.getString("name_cn"));

				// Each continent must carry a "countrys" array, even an empty one; without it the
				// whole reply fails.
				JSONArray country = jsonObject.getJSONArray("countrys");
				int countryCount = country.length();
				// A new list is made for each continent, so continents never share a country list.
				ArrayList<CountryEntity> countryEntities = new ArrayList<CountryEntity>();
				for (int j = 0; j < countryCount; j++) {
					JSONObject countrysJsonObject = country.getJSONObject(j);
					CountryEntity countryEntity = new CountryEntity();
					countryEntity.setId(Integer.valueOf(countrysJsonObject
							.getString("id")));
					countryEntity.setContinentId(Integer
							.valueOf(countrysJsonObject
									.getString("continentId")));
					countryEntity.setName(countrysJsonObject.getString("name"));
					countryEntity.setNameCn(countrysJsonObject
							.getString("name_cn"));
					countryEntity.setCover(countrysJsonObject
							.getString("cover"));
					// capitalId must be integer text; a blank value throws NumberFormatException,
					// which escapes the JSONException catch.
					countryEntity.setCapitalId(Integer
							.valueOf(countrysJsonObject
									.getString("capitalId")));
					countryEntities.add(countryEntity);
				}
				continentEntity.setContryEntity(countryEntities);

				// Continents keep their order from the JSON array.
				list.add(continentEntity);
			}

		} catch (JSONException e) {
			throw new ServiceException(ErrorCode.JSON_PARSE_ERROR, "");
		}
		return list;
	}

	@Override
	public ArrayList<Map<String, Object>> executeToObject2(InputStream input)
			throws ServiceException {
		return null;
	}
}
