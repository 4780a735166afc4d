/*
 * Reads a server JSON reply and turns it into one RentalCompanyCompareEntity that holds four lists
 * of rental-company records, taken from the "hot", "status", "service" and "price" arrays.
 * executeToObject first reads the whole stream to text and parses it. It then checks the "ret"
 * code against ERROR_CODE_SUCCESS before touching any data, and a failing code becomes a
 * ServiceException carrying the server's message. Each of the four arrays is walked with the same
 * field mapping, so the four blocks must be changed together. JSON errors such as a missing key
 * become a ServiceException with ErrorCode.JSON_PARSE_ERROR, and executeToObject2 returns null.
 */
package com.travel.koubei.service.parser;

import android.text.TextUtils;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.travel.koubei.service.entity.RentalCompanyCompareEntity;
import com.travel.koubei.service.entity.RentalCompanyEntity;
import com.travel.koubei.service.exception.ErrorCode;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares no fields of its own; all parsing state lives in local variables of executeToObject.
 */
public class CompanyParser extends BaseParser {

	/**
	 * When it returns normally, the list holds exactly one RentalCompanyCompareEntity, because the
	 * entity is added only after all four arrays are read and every failure before that throws.
	 */
	@Override
	public ArrayList<RentalCompanyCompareEntity> executeToObject(InputStream input)
			throws ServiceException {
		ArrayList<RentalCompanyCompareEntity>  list  = new ArrayList<RentalCompanyCompareEntity>();
		// The whole stream is buffered as one string before parsing, so the reply must fit in
		// memory.
		String jsonStr=StringUtils.converStreamToString(input);
		try {
			// The text is parsed into a JSONObject; JSON problems from here on end in the
			// JSON_PARSE_ERROR path at the bottom.
			JSONObject json = JSONObjectInstrumentation.init(jsonStr);
			// A missing or non-numeric "ret" throws JSONException, so such a reply is reported as
			// a parse error rather than as a server error.
			int ret = json.getInt("ret");
			if (ret != ERROR_CODE_SUCCESS) {
				// If "msg" is absent, getString throws JSONException and the caller sees
				// JSON_PARSE_ERROR instead of the server's ret code.
				String msg = json.getString("msg");
				// An empty message is replaced with a fixed fallback text, so the exception
				// carries some message.
				msg = (TextUtils.isEmpty(msg) ? "Default Error Message!" : msg);
				throw new ServiceException(ret, msg);
			}
			// Filled in step by step and only added to the result after all four arrays are read,
			// so a partly built entity never reaches the caller.
			RentalCompanyCompareEntity rentalCompanyCompareEntity = new RentalCompanyCompareEntity();
			
			// All four arrays are required: if "hot" is missing, getJSONArray throws and nothing
			// is returned, while an empty array is allowed and yields an empty list.
			JSONArray hotJsonArray=json.getJSONArray("hot");
			ArrayList<RentalCompanyEntity> hotJsonList=new ArrayList<RentalCompanyEntity>();
			for(int i=0;i<hotJsonArray.length();i++){
				JSONObject JsonRcj= hotJsonArray.getJSONObject(i);
				RentalCompanyEntity rentalCompanyEntity = new RentalCompanyEntity();
				// Ids and counts are read with getString and then Integer.valueOf, so the value
				// may be sent as a JSON string or number but must be plain integer text; "12"
				// gives 12, while "" or "12.0" throws NumberFormatException, which the
				// JSONException catch does not handle.
				rentalCompanyEntity.setId(Integer.valueOf(JsonRcj.getString("id")));
				rentalCompanyEntity.setName(JsonRcj.getString("name"));
				rentalCompanyEntity.setLogo(JsonRcj.getString("logo"));
				// The score is kept as the raw string, unlike the five rating fields below, which
				// are parsed to doubles.
				rentalCompanyEntity.setScore(JsonRcj.getString("score"));
				rentalCompanyEntity.setReviewCount(Integer.valueOf(JsonRcj.getString("reviewCount")));
				// The "positiveReviewCount" key feeds setPositionReviewCount.
				rentalCompanyEntity.setPositionReviewCount(Integer.valueOf(JsonRcj.getString("positiveReviewCount")));
				rentalCompanyEntity.setNegativeReviewCount(Integer.valueOf(JsonRcj.getString("negativeReviewCount")));
				rentalCompanyEntity.setNeutralReviewCount(Integer.valueOf(JsonRcj.getString("neutralReviewCount")));
				// The five ratings status, service, price, experience and value use
				// Double.valueOf, so "4.5" gives 4.5 and integer text such as "4" gives 4.0.
				rentalCompanyEntity.setStatus(Double.valueOf(JsonRcj.getString("status")));
				rentalCompanyEntity.setService(Double.valueOf(JsonRcj.getString("service")));
				rentalCompanyEntity.setPrice(Double.valueOf(JsonRcj.getString("price")));
				rentalCompanyEntity.setExperience(Double.valueOf(JsonRcj.getString("experience")));
				rentalCompanyEntity.setValue(Double.valueOf(JsonRcj.getString("value")));
				// Entries keep the order of the JSON array.
				hotJsonList.add(rentalCompanyEntity);
			}
			// The hot list is attached before the next array is read; a later failure still
			// discards the whole entity.
			rentalCompanyCompareEntity.setHotEntityList(hotJsonList);
			
			//status
			JSONArray statusJsonArray=json.getJSONArray("status");
			// Same mapping as the hot block, applied to the "status" array.
			ArrayList<RentalCompanyEntity> statusJsonList=new ArrayList<RentalCompanyEntity>();
			for(int i=0;i<statusJsonArray.length();i++){
				JSONObject JsonRcj= statusJsonArray.getJSONObject(i);
				RentalCompanyEntity rentalCompanyEntity = new RentalCompanyEntity();
				rentalCompanyEntity.setId(Integer.valueOf(JsonRcj.getString("id")));
				rentalCompanyEntity.setName(JsonRcj.getString("name"));
				rentalCompanyEntity.setLogo(JsonRcj.getString("logo"));
				rentalCompanyEntity.setScore(JsonRcj.getString("score"));
				rentalCompanyEntity.setReviewCount(Integer.valueOf(JsonRcj.getString("reviewCount")));
				rentalCompanyEntity.setPositionReviewCount(Integer.valueOf(JsonRcj.getString("positiveReviewCount")));
				rentalCompanyEntity.setNegativeReviewCount(Integer.valueOf(JsonRcj.getString("negativeReviewCount")));
				rentalCompanyEntity.setNeutralReviewCount(Integer.valueOf(JsonRcj.getString("neutralReviewCount")));
				rentalCompanyEntity.setStatus(Double.valueOf(JsonRcj.getString("status")));
				rentalCompanyEntity.setService(Double.valueOf(JsonRcj.getString("service")));
				rentalCompanyEntity.setPrice(Double.valueOf(JsonRcj.getString("price")));
				rentalCompanyEntity.setExperience(Double.valueOf(JsonRcj.getString("experience")));
				rentalCompanyEntity.setValue(Double.valueOf(JsonRcj.getString("value")));
				statusJsonList.add(rentalCompanyEntity);
			}
			rentalCompanyCompareEntity.setStatusEntityList(statusJsonList);
			
			//service
			JSONArray serviceJsonArray=json.getJSONArray("service");
			// Same mapping, applied to the "service" array.
			ArrayList<RentalCompanyEntity> serviceJsonList=new ArrayList<RentalCompanyEntity>();
			for(int i=0;i<serviceJsonArray.length();i++){
				JSONObject JsonRcj= serviceJsonArray.getJSONObject(i);
				RentalCompanyEntity rentalCompanyEntity = new RentalCompanyEntity();
				rentalCompanyEntity.setId(Integer.valueOf(JsonRcj.getString("id")));
				rentalCompanyEntity.setName(JsonRcj.getString("name"));
				rentalCompanyEntity.setLogo(JsonRcj.getString("logo"));
				rentalCompanyEntity.setScore(JsonRcj.getString("score"));
				rentalCompanyEntity.setReviewCount(Integer.valueOf(JsonRcj.getString("reviewCount")));
				rentalCompanyEntity.setPositionReviewCount(Integer.valueOf(JsonRcj.getString("positiveReviewCount")));
				rentalCompanyEntity.setNegativeReviewCount(Integer.valueOf(JsonRcj.getString("negativeReviewCount")));
				rentalCompanyEntity.setNeutralReviewCount(Integer.valueOf(JsonRcj.getString("neutralReviewCount")));
				rentalCompanyEntity.setStatus(Double.valueOf(JsonRcj.getString("status")));
				rentalCompanyEntity.setService(Double.valueOf(JsonRcj.getString("service")));
				rentalCompanyEntity.setPrice(Double.valueOf(JsonRcj.getString("price")));
				rentalCompanyEntity.setExperience(Double.valueOf(JsonRcj.getString("experience")));
				rentalCompanyEntity.setValue(Double.valueOf(JsonRcj.getString("value")));
				serviceJsonList.add(rentalCompanyEntity);
			}
			rentalCompanyCompareEntity.setServiceEntityList(serviceJsonList);
			
			//price
			JSONArray priceJsonArray=json.getJSONArray("price");
			// Same mapping, applied to the "price" array; once it finishes, the entity is
			// complete.
			ArrayList<RentalCompanyEntity> priceJsonList=new ArrayList<RentalCompanyEntity>();
			for(int i=0;i<priceJsonArray.length();i++){
				JSONObject JsonRcj= priceJsonArray.getJSONObject(i);
				RentalCompanyEntity rentalCompanyEntity = new RentalCompanyEntity();
				rentalCompanyEntity.setId(Integer.valueOf(JsonRcj.getString("id")));
				rentalCompanyEntity.setName(JsonRcj.getString("name"));
				rentalCompanyEntity.setLogo(JsonRcj.getString("logo"));
				rentalCompanyEntity.setScore(JsonRcj.getString("score"));
				rentalCompanyEntity.setReviewCount(Integer.valueOf(JsonRcj.getString("reviewCount")));
				rentalCompanyEntity.setPositionReviewCount(Integer.valueOf(JsonRcj.getString("positiveReviewCount")));
				rentalCompanyEntity.setNegativeReviewCount(Integer.valueOf(JsonRcj.getString("negativeReviewCount")));
				rentalCompanyEntity.setNeutralReviewCount(Integer.valueOf(JsonRcj.getString("neutralReviewCount")));
				rentalCompanyEntity.setStatus(Double.valueOf(JsonRcj.getString("status")));
				rentalCompanyEntity.setService(Double.valueOf(JsonRcj.getString("service")));
				rentalCompanyEntity.setPrice(Double.valueOf(JsonRcj.getString("price")));
				rentalCompanyEntity.setExperience(Double.valueOf(JsonRcj.getString("experience")));
				rentalCompanyEntity.setValue(Double.valueOf(JsonRcj.getString("value")));
				priceJsonList.add(rentalCompanyEntity);
			}
			rentalCompanyCompareEntity.setPriceEntityList(priceJsonList);
			// The single compare entity is the only element of the returned list.
			list.add(rentalCompanyCompareEntity);
		} catch (JSONException e) {
			// The original exception text is dropped; callers see only the error code with an
			// empty message.
			throw new ServiceException(ErrorCode.JSON_PARSE_ERROR, "");
		}
		return list;
	}

	/**
	 * This reply is not parsed into maps; the method returns null, so callers get nothing from it.
	 */
	@Override
	public ArrayList<Map<String, Object>> executeToObject2(InputStream input)
			throws ServiceException {

		return null;
	}
	
}
