/*
 * Builds the sections of a place's detail page from the response's "detail" array, after the usual
 * "ret" check. Each array element becomes a PlaceDetailEntity with a title, an optional integer
 * "list" and the items of its required "section" array. Items that have neither usable content nor
 * a "list" key are filtered out. Only executeToObject parses; executeToObject2 returns null.
 */
package com.travel.koubei.service.parser;

import android.text.TextUtils;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.travel.koubei.service.entity.PlaceDetailEntity;
import com.travel.koubei.service.entity.PlaceDetailItemEntity;
import com.travel.koubei.service.exception.ErrorCode;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlacedetailParser extends BaseParser{
	@Override
	public ArrayList<PlaceDetailEntity> executeToObject(InputStream in)
			throws ServiceException {
		ArrayList<PlaceDetailEntity> list = new ArrayList<PlaceDetailEntity>();
		String jsonStr = StringUtils.converStreamToString(in);
		try {
			JSONObject obj = JSONObjectInstrumentation.init(jsonStr);
			int errorCode = obj.getInt("ret");
			if (errorCode != ERROR_CODE_SUCCESS) {
				String errorMessage = obj.getString("msg");
				if (TextUtils.isEmpty(errorMessage)) {
					errorMessage = "Default Error Message!";
				}
				throw new ServiceException(errorCode, errorMessage);
			}
			// "detail", and for each section "title" and "section", are required; if any one is
			// missing, the whole response fails as JSON_PARSE_ERROR instead of the section being
			// skipped.
			JSONArray jsonArray = obj.getJSONArray("detail");
			int count = jsonArray.length();
			for (int i = 0; i < count; i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				PlaceDetailEntity entity=new PlaceDetailEntity();
				entity.setTitle(jsonObject.getString("title"));
				if(jsonObject.has("list")){
					// The section-level "list" is parsed to an integer, unlike the item-level
					// "list" below, which is kept as a string; a non-numeric value throws
					// NumberFormatException outside the JSON catch.
					entity.setList(Integer.valueOf(jsonObject.getString("list")));
				}
				ArrayList<PlaceDetailItemEntity> itemLists = new ArrayList<PlaceDetailItemEntity>();
				JSONArray itemJsonArray = jsonObject.getJSONArray("section");
				int itemCount = itemJsonArray.length();
				for (int j = 0; j < itemCount; j++) {
					// Reset for each item so the keep check below never sees the previous item's
					// content.
					String content = "";
					JSONObject itemJsonObject = itemJsonArray.getJSONObject(j);
					PlaceDetailItemEntity itemEntity = new PlaceDetailItemEntity();
					// Only the item "title" is required; "name", "module", "list" and "content"
					// are copied only when present.
					itemEntity.setTitle(itemJsonObject.getString("title"));
					if (itemJsonObject.has("name"))
						itemEntity.setName(itemJsonObject.getString("name"));
					if (itemJsonObject.has("module"))
						itemEntity.setModule(itemJsonObject.getString("module"));
					if (itemJsonObject.has("list"))
						itemEntity.setList(itemJsonObject.getString("list"));
					if (itemJsonObject.has("content")) {
						content = itemJsonObject.getString("content");
						itemEntity.setContent(content);
					}
					// An item is kept if it has non-empty content or a "list" key. If it has both,
					// it is added once; if it has neither, it is dropped.
					if (itemJsonObject.has("content")
							&& !TextUtils.isEmpty(content)) {
						itemLists.add(itemEntity);
					} else if (itemJsonObject.has("list")) {
						itemLists.add(itemEntity);
					}
				}
				// A section is kept even when all its items were filtered out, so its item list
				// can be empty.
				entity.setPlaceDetailItems(itemLists);
				list.add(entity);
			}
		} catch (JSONException e) {
			throw new ServiceException(ErrorCode.JSON_PARSE_ERROR , "");
		}
		return list;
	}

	@Override
	public ArrayList<Map<String, Object>> executeToObject2(InputStream in)
			throws ServiceException {
		return null;
	}
}
