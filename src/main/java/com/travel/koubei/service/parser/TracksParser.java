/*
 * Parses trip data in two shapes. executeToObject2 flattens each entry of a "favours" array into a
 * map built from its nested "item" plus the favourite's own metadata. executeToObject turns each
 * entry of a "tracks" array into a TrackEntity. Both first check "ret" against ERROR_CODE_SUCCESS
 * and throw ServiceException with the server code and "msg" on failure. Any JSONException, such as
 * a missing required key, becomes JSON_PARSE_ERROR.
 */
package com.travel.koubei.service.parser;

import android.text.TextUtils;
import android.util.Log;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.travel.koubei.bean.TrackEntity;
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

/**
 *我的行程部分的服务解析类
 *
 */
public class TracksParser extends BaseParser{

	@Override
	public ArrayList<Map<String, Object>> executeToObject2(InputStream inputStream) throws ServiceException {
		ArrayList<Map<String,Object>> traveltracker = new ArrayList<Map<String,Object>>();
		String jsonStr = StringUtils.converStreamToString(inputStream);
		try {
			JSONObject jsonObject = JSONObjectInstrumentation.init(jsonStr);
			int ret = jsonObject.getInt("ret");
			if ( ERROR_CODE_SUCCESS != ret ){
				String errorMsg = jsonObject.getString("msg");
				if ( TextUtils.isEmpty(errorMsg) ){
					errorMsg = "Default Error Message!";
				}
				throw new ServiceException(ret , errorMsg);
			}
			
			JSONArray jsonobject = jsonObject.getJSONArray("favours");
			int count = jsonobject.length();
			for ( int i=0 ; i < count ;i++ ){
				JSONObject tracks = jsonobject.getJSONObject(i);
				// Every favourite must carry an "item" object; one entry without it fails the
				// whole response.
				JSONObject tracks2 = tracks.getJSONObject("item");
				Iterator<String> iterator = tracks2.keys();
				Map<String,Object> contentsMap = new HashMap<String,Object>();
				while( iterator.hasNext() ){
					String tempKey = iterator.next();
					Object tempObject = tracks2.get(tempKey);
					contentsMap.put(tempKey, tempObject);
				}
				// These four values are written after the item's keys, so they replace any
				// same-named keys from the item. The favourite's "id" goes under "favourID",
				// leaving the item's own "id" intact. For example, item {id:5, name:"X"} inside
				// favourite {id:9, module:"hotel", ...} gives a map with id 5, favourID "9" and
				// module "hotel".
				contentsMap.put("module" , tracks.getString("module"));
				contentsMap.put("cTime", tracks.getString("cTime"));
				contentsMap.put("favourID", tracks.getString("id"));
				contentsMap.put("userId", tracks.getString("userId"));
				traveltracker.add(contentsMap);
			}
			return traveltracker;
		} catch (JSONException e) {
			throw new ServiceException(ErrorCode.JSON_PARSE_ERROR , "");
		}
	}

	@Override
	public ArrayList<TrackEntity> executeToObject(InputStream inputStream) throws ServiceException {
		ArrayList<TrackEntity> travelTracks = new ArrayList<TrackEntity>();
		String jsonStr = StringUtils.converStreamToString(inputStream);
		
		Log.i("msg", "jsonStr = " + jsonStr);
		try {
			JSONObject jsonObject = JSONObjectInstrumentation.init(jsonStr);
			int ret = jsonObject.getInt("ret");
			if ( ERROR_CODE_SUCCESS != ret ){
				String errorMsg = jsonObject.getString("msg");
				if ( TextUtils.isEmpty(errorMsg) ){
					errorMsg = "Default Error Message!";
				}
				throw new ServiceException(ret , errorMsg);
			}
			
			// Unlike the map form, the entity form reads the "tracks" array, not "favours".
			JSONArray jsonobject = jsonObject.getJSONArray("tracks");
			int count = jsonobject.length();
			
			for ( int i = 0 ; i < count ; i++ ){
				JSONObject tracks = jsonobject.getJSONObject(i);
				TrackEntity traveltrack = new TrackEntity();
				
				// Every key read in this loop is required. The five id fields must hold integer
				// text; a non-numeric one throws NumberFormatException, which escapes the
				// JSONException handler.
				traveltrack.setId(Integer.valueOf(tracks.getString("id")));
				traveltrack.setCityId(Integer.valueOf(tracks.getString("cityId")));
				traveltrack.setCountryId(Integer.valueOf(tracks.getString("countryId")));
				traveltrack.setUserId(Integer.valueOf(tracks.getString("userId")));
				traveltrack.setRecordId(Integer.valueOf(tracks.getString("recordId")));
				traveltrack.setModule(tracks.getString("module"));
				traveltrack.setName(tracks.getString("name"));
				traveltrack.setCTime(tracks.getString("cTime"));
				traveltrack.setDay(tracks.getString("day"));
				traveltrack.setScore(tracks.getString("score"));
				traveltrack.setLat(tracks.getString("lat"));
				traveltrack.setLng(tracks.getString("lng"));
				traveltrack.setCover(tracks.getString("cover"));
				traveltrack.setContent(tracks.getString("content"));
				traveltrack.setParent(tracks.getString("parent"));
				
				travelTracks.add(traveltrack);
			}
			
			return travelTracks;
		} catch (JSONException e) {
			throw new ServiceException(ErrorCode.JSON_PARSE_ERROR , "");
		}
	}
}
