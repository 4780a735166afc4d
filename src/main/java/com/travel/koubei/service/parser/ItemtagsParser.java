/*
 * Parses a tag list response into ItemtagsEntity objects. When external storage is mounted, it
 * also caches the raw "tags" array in a file named after the module given to the constructor.
 * After the "ret" check, the array is wrapped as {"urldata": [...]} and written under the external
 * storage root before any entity is built. The file therefore holds the server data even if a
 * later element fails to parse.
 */
package com.travel.koubei.service.parser;

import android.os.Environment;
import android.text.TextUtils;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.travel.koubei.bean.ItemtagsEntity;
import com.travel.koubei.service.exception.ErrorCode;
import com.travel.koubei.service.exception.ServiceException;
import com.travel.koubei.utils.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标签列表
 */
public class ItemtagsParser extends BaseParser{
	/**
	 * Used only as the file name prefix, e.g. "hotel" gives mta/hoteltags.txt.
	 */
	private String module;
	public ItemtagsParser(String module){
		this.module=module;
	}
	@Override
	public ArrayList<ItemtagsEntity> executeToObject(InputStream in) throws ServiceException {
		
		ArrayList<ItemtagsEntity>list=new ArrayList<ItemtagsEntity>();
		String jsonStr = StringUtils.converStreamToString(in);
		try {
			JSONObject jsonObj = JSONObjectInstrumentation.init(jsonStr);
			int errorCode = jsonObj.getInt("ret");
			if (ERROR_CODE_SUCCESS != errorCode) {
				String errorMessage = jsonObj.getString("msg");
				if (TextUtils.isEmpty(errorMessage)) {
					errorMessage = "Default Error Message!";
				}
				throw new ServiceException(errorCode, errorMessage);
			}
			String os;
			JSONArray jsonArray = jsonObj.getJSONArray("tags");
			// Wrapping the array under "urldata" makes the cached text a JSON object rather than a
			// bare array.
			JSONObject jsObject = new JSONObject();
			
			try {
				jsObject.put("urldata", jsonArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			 // Without mounted external storage the cache file is skipped and only the list is
			 // returned.
			 if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
			 
			os = Environment.getExternalStorageDirectory()
					+ File.separator
					+"mta" + File.separator + module
					+ "tags.txt";
			
			File file = new File(os);
			PrintStream out = null;
			
			// mkdirs creates the mta directory on first use. Its result is not checked, so a
			// failure surfaces as the FileNotFoundException below.
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			
			// FileOutputStream without append replaces any earlier cache. An open failure is only
			// logged, and parsing continues; finally closes the stream only if it was opened.
			try {
				out = new PrintStream(new FileOutputStream(file));
				out.print(JSONObjectInstrumentation.toString(jsObject));
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}finally{
				if(out != null){
					out.close();
				}
			}
			 }
			
			
			
			// An empty "tags" array yields an empty list and an empty cached array.
			int itemcount = jsonArray.length();
			ItemtagsEntity itemtagsEntity;
			JSONObject itemObj;
			for (int j = 0; j < itemcount; j++) {
				itemObj = jsonArray.getJSONObject(j);
				itemtagsEntity = new ItemtagsEntity();
				// The id arrives as a string and is converted, e.g. "7" gives 7; the other fields
				// stay as strings, and all six are required.
				itemtagsEntity.setId(Integer.valueOf(itemObj.getString("id")));
				itemtagsEntity.setType(itemObj.getString("type"));
				itemtagsEntity.setName(itemObj.getString("name"));
				itemtagsEntity.setNameCn(itemObj.getString("name_cn"));
				itemtagsEntity.setNum(itemObj.getString("num"));
				itemtagsEntity.setTitle(itemObj.getString("title"));
				list.add(itemtagsEntity);
			}
		} catch (JSONException e) {
			throw new ServiceException(ErrorCode.JSON_PARSE_ERROR, "");
		}
		return list;
	}
	
	public void saveObject(){
		
	}
	
	@Override
	public ArrayList<Map<String, Object>> executeToObject2(InputStream in)
			throws ServiceException {
		// Always null; this parser offers only the typed result.
		return null;
	}
}
